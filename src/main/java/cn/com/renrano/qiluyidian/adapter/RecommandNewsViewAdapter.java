/*
 * Supplies the recommended-news list. getItemViewType maps each News to a numeric type, and
 * onCreateItemViewHolder turns that type into a layout and holder class. onBindItemViewHolder
 * dispatches by holder class to fill the data, sets the recommendation flag on most holders and
 * attaches the click listener. Footer rows get type -3 and a NewsLoadAllHolder, and no top view
 * holder is created. Footer detection and getItem come from the footer-aware base class, and every
 * holder except ShopViewHolder shares one DbFunction built from the application's DbUtils.
 */
package cn.com.renrano.qiluyidian.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView.ViewHolder;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.renrano.qiluyidian.MyApplication;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.holder.ActivityViewHolder;
import cn.com.renrano.qiluyidian.holder.BigIvNewsViewHolder;
import cn.com.renrano.qiluyidian.holder.CharacterNewsViewHolder;
import cn.com.renrano.qiluyidian.holder.FoodSpecNewsViewHolder;
import cn.com.renrano.qiluyidian.holder.LiveNewsViewHolder;
import cn.com.renrano.qiluyidian.holder.NewsLoadAllHolder;
import cn.com.renrano.qiluyidian.holder.OlymNewsViewHolder;
import cn.com.renrano.qiluyidian.holder.PhotosViewHolder;
import cn.com.renrano.qiluyidian.holder.RecNewsViewHolder;
import cn.com.renrano.qiluyidian.holder.ShopViewHolder;
import cn.com.renrano.qiluyidian.holder.SpringSpecNewsViewHolder;
import cn.com.renrano.qiluyidian.holder.SubjectNewsViewHolder;
import cn.com.renrano.qiluyidian.holder.TopicViewHolder;
import cn.com.renrano.qiluyidian.holder.VideoNewsViewHolder;
import cn.com.renrano.qiluyidian.libs.xutildata.DbUtils;
import cn.com.renrano.qiluyidian.listener.RecyclerOnItemClickListener;
import cn.com.renrano.qiluyidian.obj.CommonFooterData;
import cn.com.renrano.qiluyidian.obj.News;
import cn.com.renrano.qiluyidian.ui.Live.holder.LiveChannelHolder;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.DbFunction;
import cn.com.renrano.qiluyidian.utils.Logger;

import java.util.List;

/*
 * 新闻推荐部分
 */
public class RecommandNewsViewAdapter
        extends
        AbstractRecyclerViewFooterAdapter<ViewHolder, News, CommonFooterData, CommonFooterData> {
    /**
     * Used to build the inflater and passed on to VideoNewsViewHolder.
     */
    private Context context;
    private LayoutInflater inflater;
    /**
     * Read only when a row is clicked, so a listener set after binding still receives clicks on
     * rows that are already bound.
     */
    private RecyclerOnItemClickListener onItemClickListener;

    /**
     * Scratch field that each getItemViewType call overwrites; it holds the last item typed, not a
     * selected item.
     */
    private News news;
    private DbFunction dbFunction;

    public RecommandNewsViewAdapter(List<News> itemDataList, Context context,
                                    MyApplication app) {
        this.context = context;
        DbUtils dbUtils = app.getDbUtils();
        // A single DbFunction over the application's DbUtils is created here and handed to every
        // news holder this adapter builds.
        this.dbFunction = new DbFunction(dbUtils);
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    protected ViewHolder onCreateTopViewHolder(ViewGroup parent,
                                               int topViewType) {
        return null;
    }

    @Override
    protected ViewHolder onCreateFooterViewHolder(ViewGroup parent,
                                                  int footerViewType) {
        // onBindFooterViewHolder is empty, so whatever the footer shows comes from this layout and
        // NewsLoadAllHolder alone.
        View view = inflater.inflate(
                R.layout.view_load_all_bottom, parent, false);
        NewsLoadAllHolder viewHolder = new NewsLoadAllHolder(view);
        return viewHolder;
    }

    @Override
    protected void onBindTopViewHolder(ViewHolder holder, int position) {

    }

    @Override
    protected void onBindFooterViewHolder(ViewHolder holder, int position) {

    }

    @Override
    public ViewHolder onCreateItemViewHolder(ViewGroup parent,
                                             int viewType) {
        ViewHolder holder = null;
        View view;
        Logger.d("viewType------------------------------------------" + viewType);
        // Maps the type from getItemViewType to a holder. -7 and 2 share the photos layout, 8 and
        // 10 share the live layout, 9 uses BigIvNewsViewHolder and 11 uses RecNewsViewHolder. -1,
        // 0 and any unlisted value leave holder null.
        switch (viewType) {
            case -1:
                Logger.v("Holder ----- types ----- -1 ");
                break;
            case -7:
                view = inflater
                        .inflate(R.layout.layout_item_news_photos, parent, false);
                holder = new PhotosViewHolder(view, dbFunction);
                break;
            case 1:/*文字类型*/
                view = inflater.inflate(
                        R.layout.layout_item_news_normal, parent, false);
                holder = new CharacterNewsViewHolder(view, dbFunction);
                break;
            case 2: /*三图显示原有图预留*/
                view = inflater
                        .inflate(R.layout.layout_item_news_photos, parent, false);
                holder = new PhotosViewHolder(view, dbFunction);
                break;
            case 3:
                // Cases that inflate with a null root drop the row root's own layout params and
                // let the RecyclerView supply defaults; cases that pass parent with attachToRoot
                // false keep them.
                view = inflater.inflate(
                        R.layout.layout_item_news_video_new, null);
                holder = new VideoNewsViewHolder(view, dbFunction, context);
                break;
            case 4:
                view = inflater.inflate(
                        R.layout.layout_item_news_subject, null);
                holder = new SubjectNewsViewHolder(view, dbFunction);
                break;
            case 5:
                view = inflater.inflate(R.layout.view_life_item,
                        parent, false);
                holder = new ShopViewHolder(view);
                break;
            case 6: /*活动新闻类*/
                view = inflater.inflate(
                        R.layout.layout_item_news_activity, parent, false);
                holder = new ActivityViewHolder(view, dbFunction);
                break;
            case 7:
                view = inflater.inflate(
                        R.layout.layout_item_news_topic, parent, false);
                holder = new TopicViewHolder(view, dbFunction);
                break;
            case 8:
                view = inflater.inflate(
                        R.layout.layout_item_news_live, null);
                holder = new LiveNewsViewHolder(view, dbFunction);
                break;
            case 9:
                view = inflater.inflate(
                        R.layout.layout_item_news_bigiv, null);
                holder = new BigIvNewsViewHolder(view, dbFunction);
                break;
            case 10:
                view = inflater.inflate(
                        R.layout.layout_item_news_live, null);
                holder = new LiveNewsViewHolder(view, dbFunction);
                break;
            case 11:
                view = inflater.inflate(
                        R.layout.layout_item_news_rec, null);
                holder = new RecNewsViewHolder(view, dbFunction);
                break;
            case 99:
                view = inflater.inflate(
                        R.layout.layout_item_news_olym, null);
                holder = new OlymNewsViewHolder(view, dbFunction);
                break;
            case 101:
                view = inflater.inflate(
                        R.layout.layout_item_news_food_spec, null);
                holder = new FoodSpecNewsViewHolder(view, dbFunction);
                break;
            case 102:
                Logger.v("Holder ----- types -----SPRING");
                view = inflater.inflate(
                        R.layout.layout_item_news_spring_spec, null);
                holder = new SpringSpecNewsViewHolder(view, dbFunction);
                break;
        }
        // Fallback: any type without a case becomes a plain text row with layout_item_news_normal,
        // so the method never returns null.
        if (holder == null) {
            view = inflater.inflate(
                    R.layout.layout_item_news_normal, parent, false);
            holder = new CharacterNewsViewHolder(view, dbFunction);
        }
        return holder;
    }

    @Override
    public void onBindItemViewHolder(final ViewHolder holder,
                                     final int position) {
        News itemData = getItem(position);
        Logger.i("News - position=" + position);
        // Dispatches by holder class rather than view type, because several types share a holder
        // (8 and 10 both make LiveNewsViewHolder). Most branches set the recommendation flag
        // before fillData; the Topic, Olym, Rec, FoodSpec, SpringSpec and LiveChannel branches
        // fill without it.
        if (holder instanceof PhotosViewHolder) {
            PhotosViewHolder photosViewHolder = (PhotosViewHolder) holder;
            photosViewHolder.setIsRecom(true);
            photosViewHolder.fillData(itemData);
        } else if (holder instanceof ShopViewHolder) {
            ShopViewHolder shopViewHolder = (ShopViewHolder) holder;
            shopViewHolder.setIsRecom(true);
            shopViewHolder.fillData(itemData);
        } else if (holder instanceof ActivityViewHolder) {
            ActivityViewHolder activityViewHolder = (ActivityViewHolder) holder;
            activityViewHolder.setIsRecom(true);
            activityViewHolder.fillData(itemData);
        } else if (holder instanceof TopicViewHolder) {
            ((TopicViewHolder) holder).fillData(itemData);
        } else if (holder instanceof SubjectNewsViewHolder) {
            SubjectNewsViewHolder subjectNewsViewHolder = (SubjectNewsViewHolder) holder;
            subjectNewsViewHolder.setIsRecom(true);
            subjectNewsViewHolder.fillData(itemData);
        } else if (holder instanceof LiveNewsViewHolder) {
            LiveNewsViewHolder liveNewsViewHolder = (LiveNewsViewHolder) holder;
            liveNewsViewHolder.setIsRecom(true);
            liveNewsViewHolder.fillData(itemData);
        } else if (holder instanceof LiveChannelHolder) {
            ((LiveChannelHolder) holder).fillData(itemData);
        } else if (holder instanceof BigIvNewsViewHolder) {
            BigIvNewsViewHolder bigIvNewsViewHolder = (BigIvNewsViewHolder) holder;
            bigIvNewsViewHolder.setIsRecom(true);
            bigIvNewsViewHolder.fillData(itemData);
        } else if (holder instanceof OlymNewsViewHolder) {
            ((OlymNewsViewHolder) holder).fillData(itemData);
        } else if (holder instanceof RecNewsViewHolder) {
            ((RecNewsViewHolder) holder).fillData(itemData);
        } else if (holder instanceof FoodSpecNewsViewHolder) {
            ((FoodSpecNewsViewHolder) holder).fillData(itemData);
        } else if (holder instanceof SpringSpecNewsViewHolder) {
            ((SpringSpecNewsViewHolder) holder).fillData(itemData);
        } else if (holder instanceof VideoNewsViewHolder) {
            VideoNewsViewHolder videoViewHolder = (VideoNewsViewHolder) holder;
            videoViewHolder.setIsRecom(true);
            videoViewHolder.fillData(itemData);
        } else {
            // Every holder class built in onCreateItemViewHolder is matched above except
            // CharacterNewsViewHolder, so this cast holds for item rows.
            CharacterNewsViewHolder newsViewHolder = (CharacterNewsViewHolder) holder;
            newsViewHolder.setIsRecom(true);
            newsViewHolder.fillData(itemData);
        }
        // Olym, FoodSpec and SpringSpec rows get no row click handler; every other row forwards
        // its clicks to onItemClickListener.
        if (holder instanceof OlymNewsViewHolder || holder instanceof FoodSpecNewsViewHolder || holder instanceof SpringSpecNewsViewHolder) {

        } else {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (onItemClickListener != null) {
                        // Reports the position captured when the row was bound.
                        onItemClickListener.onItemClick(holder.itemView,
                                position);
                    }
                }
            });
        }
        holder.itemView.requestFocus();

    }

    @Override
    public int getItemViewType(int position) {
        int viewType = 0;
        // The footer gets -3, which differs from every type the switch handles.
        if (isFooterPosition(position)) {
            viewType = -3;
        } else {
            news = getItem(position);
            // The content type is parsed as an int and narrowed to a byte, so values outside
            // -128..127 wrap (for example "200" becomes -56). A non-numeric string throws
            // NumberFormatException.
            viewType = (byte) Integer.parseInt(news.getConenttype());
            // A text item (type 1) whose content_style parses to 2 is promoted to type 9. For
            // example, conenttype "1" with content_style "2" gives 9 and a BigIvNewsViewHolder.
            if ((byte) viewType == 1 && !CommonUtil.isEmpty(news.getContent_style()) && (byte) Integer.parseInt(news.getContent_style()) == 2) {
                viewType = 9;
            }
            String recT = news.getRecType();
            // A recType of "11" overrides everything above, including the style promotion, so such
            // items always get RecNewsViewHolder.
            if (!CommonUtil.isEmpty(recT) && recT.equals("11")) {
                viewType = 11;
            }
        }
        return viewType;
    }

    public void setOnItemClickListener(RecyclerOnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;

    }
}
