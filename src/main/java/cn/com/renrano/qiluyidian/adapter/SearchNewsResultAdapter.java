/*
 * Feeds a RecyclerView of search-result News rows, choosing among several row layouts for each
 * item. getItemViewType turns each item's content type, content style and rec type into a small
 * number. onCreateViewHolder maps that number to a layout and holder class. onBindViewHolder then
 * dispatches on the holder's class and calls its fillData with the item at that position. The
 * adapter shares one list reference with its callers through the constructor, getItemData and
 * setItemData, so edits to that list appear in the rows once the RecyclerView is notified. One
 * optional listener, read at click time, receives the row view and its bound position for any row
 * tap.
 */
package cn.com.renrano.qiluyidian.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.holder.ActivityViewHolder;
import cn.com.renrano.qiluyidian.holder.BigIvNewsViewHolder;
import cn.com.renrano.qiluyidian.holder.CharacterNewsViewHolder;
import cn.com.renrano.qiluyidian.holder.FoodSpecNewsViewHolder;
import cn.com.renrano.qiluyidian.holder.LiveNewsViewHolder;
import cn.com.renrano.qiluyidian.holder.OlymNewsViewHolder;
import cn.com.renrano.qiluyidian.holder.PhotosViewHolder;
import cn.com.renrano.qiluyidian.holder.RecNewsViewHolder;
import cn.com.renrano.qiluyidian.holder.ShopViewHolder;
import cn.com.renrano.qiluyidian.holder.SpringSpecNewsViewHolder;
import cn.com.renrano.qiluyidian.holder.SubjectNewsViewHolder;
import cn.com.renrano.qiluyidian.holder.TopicViewHolder;
import cn.com.renrano.qiluyidian.listener.RecyclerOnItemClickListener;
import cn.com.renrano.qiluyidian.obj.News;
import cn.com.renrano.qiluyidian.ui.VRPlay.holder.VRChannelHolder;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.Logger;

import java.util.List;

/**
 * 搜索新闻关键字搜索列表
 *
 */
public class SearchNewsResultAdapter extends RecyclerView.Adapter {
    /**
     * Optional and read only when a row is tapped, so a listener set after rows are bound still
     * gets their clicks; while it is null, taps do nothing.
     */
    private RecyclerOnItemClickListener onItemClickListener;
    /**
     * Held by reference and not copied: the constructor and setItemData keep the given list, and
     * getItemData returns it. getItemCount and getItemViewType read its size without a null check,
     * so the list must be non-null once it is shown.
     */
    private List<News> itemDataList;

    /**
     * @param itemDataList 列表数据
     */
    public SearchNewsResultAdapter(List<News> itemDataList) {
        this.itemDataList = itemDataList;
    }

    /**
     * Maps a view type from getItemViewType to a layout and holder. Types 1, 3, 4 and any unlisted
     * value, including 0, share the normal layout. Types 2 and -7 share the photo layout, and 8
     * and 10 share the live layout. Every case inflates against the parent without attaching it,
     * so the root's layout_ attributes are applied.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        View view;
        LayoutInflater inflater = getLayoutInflater(parent);

        Logger.d("ItemViewType -- " + viewType);

        switch (viewType) {
            case 1:
                view = inflater.inflate(R.layout.layout_item_news_normal, parent, false);
                holder = new CharacterNewsViewHolder(view);
                break;
            case 2:
                view = inflater.inflate(R.layout.layout_item_news_photos, parent, false);
                holder = new PhotosViewHolder(view);
                break;
            case 3:
                view = inflater.inflate(R.layout.layout_item_news_normal, parent, false);
                holder = new CharacterNewsViewHolder(view);
                break;
            case 4:
                view = inflater.inflate(R.layout.layout_item_news_normal, parent, false);
                holder = new CharacterNewsViewHolder(view);
                break;
            // -7 comes from the byte cast in getItemViewType: a content type of 249 becomes 249 -
            // 256 = -7.
            case -7:
                view = inflater.inflate(R.layout.layout_item_news_photos, parent, false);
                holder = new PhotosViewHolder(view);
                break;
            case 5:
                view = inflater.inflate(R.layout.layout_item_life_purchase, parent, false);
                holder = new ShopViewHolder(view);
                break;
            case 6:
                view = inflater.inflate(R.layout.layout_item_news_activity, parent, false);
                holder = new ActivityViewHolder(view);
                break;
            case 7:
                view = inflater.inflate(R.layout.layout_item_news_topic, parent, false);
                holder = new TopicViewHolder(view);
                break;
            case 8:
                Logger.v("Holder ----- types -----LIVE_TYPE");
                view = inflater.inflate(R.layout.layout_item_news_live, parent, false);
                holder = new LiveNewsViewHolder(view);
                break;
            // getItemViewType yields 9 both for content type 9 itself and for content type 1 with
            // content style 2.
            case 9:
                Logger.v("Holder ----- types -----BIGIV_TYPE");
                view = inflater.inflate(R.layout.layout_item_news_bigiv, parent, false);
                holder = new BigIvNewsViewHolder(view);
                break;
            case 10:
                view = inflater.inflate(R.layout.layout_item_news_live, parent, false);
                holder = new LiveNewsViewHolder(view);
                break;
            // getItemViewType also forces 11 whenever the item's rec type is "11", whatever its
            // content type.
            case 11:
                view = inflater.inflate(R.layout.layout_item_news_rec, parent, false);
                holder = new RecNewsViewHolder(view);
                break;

            case 99:
                view = inflater.inflate(R.layout.layout_item_news_olym, parent, false);
                holder = new OlymNewsViewHolder(view);
                break;
            case 101:
                view = inflater.inflate(R.layout.layout_item_news_food_spec, parent, false);
                holder = new FoodSpecNewsViewHolder(view);
                break;
            case 102:
                Logger.v("Holder ----- types -----SPRING");
                view = inflater.inflate(R.layout.layout_item_news_spring_spec, parent, false);
                holder = new SpringSpecNewsViewHolder(view);
                break;

            case 30:
                view = inflater.inflate(R.layout.layout_item_vr, parent, false);
                holder = new VRChannelHolder(view);
                break;

            default:
                view = inflater.inflate(R.layout.layout_item_news_normal, parent, false);
                holder = new CharacterNewsViewHolder(view);
                break;
        }
        return holder;
    }

    /**
     * Picks the fill call by the holder's runtime class, not by view type, so each holder built in
     * onCreateViewHolder reaches its own fillData. CharacterNewsViewHolder, created for types 1,
     * 3, 4 and the default, is handled by the final else. A null item skips filling, so the holder
     * keeps whatever it last showed, but the click listener is still attached.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int position) {
        // Copied into finals so the anonymous listener can capture them. The position is the one
        // at bind time, so a row that moves without being rebound still reports its old position.
        final int itemPosition = position;
        final RecyclerView.ViewHolder holder = viewHolder;

        if (itemDataList != null && itemDataList.size() > 0) {
            News itemData = itemDataList.get(position);

            if (itemData != null) {
                if (viewHolder instanceof PhotosViewHolder) {
                    PhotosViewHolder photosViewHolder = (PhotosViewHolder) holder;
                    photosViewHolder.fillData(itemData);
                } else if (viewHolder instanceof ShopViewHolder) {
                    ShopViewHolder shopViewHolder = (ShopViewHolder) holder;
                    shopViewHolder.fillData(itemData);
                } else if (viewHolder instanceof ActivityViewHolder) {
                    ActivityViewHolder activityViewHolder = (ActivityViewHolder) holder;
                    activityViewHolder.fillData(itemData);
                } else if (viewHolder instanceof TopicViewHolder) {
                    TopicViewHolder topicViewHolder = (TopicViewHolder) holder;
                    topicViewHolder.fillData(itemData);
                } else if (viewHolder instanceof LiveNewsViewHolder) {
                    LiveNewsViewHolder liveNewsViewHolder = (LiveNewsViewHolder) holder;
                    liveNewsViewHolder.fillData(itemData);
                } else if (viewHolder instanceof BigIvNewsViewHolder) {
                    BigIvNewsViewHolder bigIvNewsViewHolder = (BigIvNewsViewHolder) holder;
                    bigIvNewsViewHolder.fillData(itemData);
                } else if (viewHolder instanceof SubjectNewsViewHolder) {
                    SubjectNewsViewHolder subjectNewsViewHolder = (SubjectNewsViewHolder) holder;
                    subjectNewsViewHolder.fillData(itemData);
                } else if (viewHolder instanceof OlymNewsViewHolder) {
                    OlymNewsViewHolder tjHolder = (OlymNewsViewHolder) holder;
                    tjHolder.fillData(itemData);
                } else if (viewHolder instanceof RecNewsViewHolder) {
                    RecNewsViewHolder tjHolder = (RecNewsViewHolder) holder;
                    tjHolder.fillData(itemData);
                } else if (viewHolder instanceof FoodSpecNewsViewHolder) {
                    FoodSpecNewsViewHolder tjHolder = (FoodSpecNewsViewHolder) holder;
                    tjHolder.fillData(itemData);
                } else if (viewHolder instanceof SpringSpecNewsViewHolder) {
                    SpringSpecNewsViewHolder tjHolder = (SpringSpecNewsViewHolder) holder;
                    tjHolder.fillData(itemData);
                }else if (viewHolder instanceof VRChannelHolder) {
                    ((VRChannelHolder) holder).fillData(itemData, false);
                }else {
                    // Reached by every holder class not matched above; the cast succeeds only for
                    // CharacterNewsViewHolder or a subtype of it.
                    CharacterNewsViewHolder newsViewHolder = (CharacterNewsViewHolder) holder;
                    newsViewHolder.fillData(itemData);
                }
            }
        }

        // Set again on each bind and replaces the listener left from the holder's previous item,
        // so the reported position matches the item now bound.
        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(holder.itemView, itemPosition);
                }
            }
        });


        holder.itemView.requestFocus();

    }

    /**
     * Null entries count as rows too: they get view type 0 and are left unfilled.
     */
    @Override
    public int getItemCount() {
        return itemDataList.size();
    }

    private LayoutInflater getLayoutInflater(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext());
    }

    /**
     * Returns the adapter's own list, so changes made through it alter what the adapter shows.
     */
    public List<News> getItemData() {
        return itemDataList;
    }

    /**
     * Only swaps the reference. The caller must notify the RecyclerView, for example with
     * notifyDataSetChanged, before the new rows appear.
     */
    public void setItemData(List<News> itemList) {
        this.itemDataList = itemList;
    }

    /**
     * Reduces an item to a byte-sized view type for onCreateViewHolder; positions outside the list
     * and null items give 0, the normal row.
     */
    @Override
    public int getItemViewType(int position) {
        byte viewType = 0;
        if (position <= itemDataList.size() - 1 && position >= 0) {

            News news = itemDataList.get(position);
            if (news != null) {
                // A null or non-numeric content type or content style falls back to the normal
                // row.
                try {
                    // The cast keeps only the low 8 bits: content type 1 stays 1, while 249 wraps
                    // to -7 and 257 wraps to 1.
                    viewType = (byte) Integer.parseInt(news.getConenttype());

                    //类型为1且内容样式为2时使用大图样式
                    if (viewType == 1 && !CommonUtil.isEmpty(news.getContent_style())
                            && ((byte) Integer.parseInt(news.getContent_style()) == 2)) {
                        viewType = 9;
                    }
                } catch (NumberFormatException e) {
                    viewType = 0;
                }
                // Checked after the try, so a rec type of "11" overrides both a parsed type and
                // the 0 from a parse failure; for example, content type "abc" with rec type "11"
                // gives 11.
                String recT = news.getRecType();
                if(!CommonUtil.isEmpty(recT)){
                    if(recT.equals("11")){
                        viewType = 11;
                    }
                }
            }
        }
        Logger.d("ItemViewType -- " + viewType);
        return viewType;
    }

    /**
     * Replaces any earlier listener; passing null makes taps do nothing.
     */
    public void setOnItemClickListener(RecyclerOnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

}
