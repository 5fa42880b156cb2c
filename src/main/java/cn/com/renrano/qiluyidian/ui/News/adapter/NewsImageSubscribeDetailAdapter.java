/*
 * Feeds a RecyclerView that shows one subscription's detail in dark layouts: a SubscribeObject
 * header, a list of News items and a CommonFooterData footer. The base HeaderRecyclerViewAdapter
 * calls the create and bind hooks here for each section. getItemViewType turns each news item's
 * content type string into a number, and onCreateItemViewHolder uses that number to pick a layout
 * and holder class. onBindItemViewHolder then dispatches on the holder's class rather than the
 * number, so the two mappings must stay in step. Item clicks are forwarded with their position to
 * the listener set through setOnItemClickListener.
 */
package cn.com.renrano.qiluyidian.ui.News.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.renrano.qiluyidian.MyApplication;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.base.HeaderRecyclerViewAdapter;
import cn.com.renrano.qiluyidian.holder.ActivityViewHolder;
import cn.com.renrano.qiluyidian.holder.BigIvNewsViewHolder;
import cn.com.renrano.qiluyidian.holder.CharacterNewsViewHolder;
import cn.com.renrano.qiluyidian.holder.PhotosViewHolder;
import cn.com.renrano.qiluyidian.holder.ShopViewHolder;
import cn.com.renrano.qiluyidian.holder.SubjectNewsViewHolder;
import cn.com.renrano.qiluyidian.holder.SubscribeEmptyViewHolder;
import cn.com.renrano.qiluyidian.holder.TopicViewHolder;
import cn.com.renrano.qiluyidian.libs.xutildata.DbUtils;
import cn.com.renrano.qiluyidian.listener.RecyclerOnItemClickListener;
import cn.com.renrano.qiluyidian.obj.CommonFooterData;
import cn.com.renrano.qiluyidian.obj.News;
import cn.com.renrano.qiluyidian.obj.SubscribeObject;
import cn.com.renrano.qiluyidian.ui.Live.model.Live;
import cn.com.renrano.qiluyidian.ui.News.holder.NewsImageSubscribeDetailBottomHolder;
import cn.com.renrano.qiluyidian.ui.News.holder.SubscribeHeaderBlackHolder;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.DbFunction;
import cn.com.renrano.qiluyidian.utils.Logger;

public class NewsImageSubscribeDetailAdapter extends
        HeaderRecyclerViewAdapter<RecyclerView.ViewHolder, Live,SubscribeObject,News, CommonFooterData> {
    /**
     * 订阅内容为空
     */
    public static final int SUBSCRIBE_EMPTY = 10;//订阅内容为空
    /**
     * Receives every item row click; it must be set before the first click, since the row handler
     * calls it without a null check.
     */
    private RecyclerOnItemClickListener onItemClickListener;
    private DbFunction dbFunction;
    /**
     * Builds DbFunction from the application's DbUtils; only the subject holder for type 4
     * receives it.
     */
    public NewsImageSubscribeDetailAdapter(MyApplication app) {
        DbUtils dbUtils = app.getDbUtils();
        dbFunction = new DbFunction(dbUtils);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        View headView;
        // The header always uses the same dark subscription header layout, whatever viewType is
        // passed.
        headView = getLayoutInflater(parent).inflate(R.layout.item_subscribe_header_black, parent, false);
        return new SubscribeHeaderBlackHolder(headView);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateTopViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    /**
     * viewType comes from getItemViewType. It is the item's content type, or 9 for big-image text
     * items, or SUBSCRIBE_EMPTY. Any type not listed here gets the plain text holder.
     */
    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = getLayoutInflater(parent);
        View view;
        RecyclerView.ViewHolder holder = null;
        Logger.i(viewType+"_");
        switch (viewType){
            case 1:
                view = inflater.inflate(R.layout.layout_item_news_normal_black,parent,false);
                holder = new CharacterNewsViewHolder(view);
                break;

            case 2:
                Logger.v("Holder ----- types -----Pictrue");
                view = inflater.inflate(R.layout.layout_item_news_photos_black,parent,false);
                holder = new PhotosViewHolder(view);
                break;
            // A content type of -7 shares the photo layout with type 2; because getItemViewType
            // narrows to byte, a value such as 249 also lands here (249 - 256 = -7).
            case -7:
                Logger.v("Holder ----- types -----Photo");
                view = inflater.inflate(R.layout.layout_item_news_photos_black,parent,false);
                holder = new PhotosViewHolder(view);
                break;
            case 3:
                Logger.v("Holder ----- types -----VEDIO");
                // Video items reuse the plain text holder class with a video layout, and this
                // layout is inflated without a parent.
                view = inflater.inflate(R.layout.layout_item_news_video_black,null);
                holder = new CharacterNewsViewHolder(view);
                break;
            case 7:
                Logger.v("Holder ----- types -----Topic");
                view = inflater.inflate(R.layout.layout_item_news_topic_black,parent,false);
                holder = new TopicViewHolder(view);
                break;
            case 4:
                Logger.i("Holder ----- types -----Subject");
                view = inflater.inflate(R.layout.layout_item_news_subject_black,null);
                // The subject holder is the only one given database access, through the shared
                // DbFunction.
                holder = new SubjectNewsViewHolder(view,dbFunction);
                break;
            case 5:
                Logger.v("Holder ----- types -----Shop");
                view = inflater.inflate(R.layout.view_life_item_black,parent,false);
                holder = new ShopViewHolder(view);
                break;
            case 6:
                Logger.v("Holder ----- types -----Activity");
                view = inflater.inflate(R.layout.layout_item_news_activity_black,parent,false);
                holder = new ActivityViewHolder(view);
                break;
            // Type 9 also comes from getItemViewType, which assigns it to text items whose content
            // style is 2.
            case 9:
                view = inflater.inflate(R.layout.layout_item_news_bigiv_black, null);
                holder = new BigIvNewsViewHolder(view);
                break;
            case SUBSCRIBE_EMPTY:
                Logger.v("Holder ----- types -----Empty");
                view = inflater.inflate(R.layout.subscribe_detail_empty_black,parent,false);
                holder = new SubscribeEmptyViewHolder(view);
                break;
            default:
                view = inflater.inflate(R.layout.layout_item_news_normal_black,parent,false);
                holder = new CharacterNewsViewHolder(view);
                break;
        }
        return holder;
    }

    @Override
    protected void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        SubscribeObject headerData = getHeader();

        // The cast holds as long as header views come only from onCreateHeaderViewHolder above.
        SubscribeHeaderBlackHolder headerHolder = (SubscribeHeaderBlackHolder) holder;
        headerHolder.fillData(headerData);

    }

    @Override
    protected void onBindTopViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The holder's class, not the view type, decides which fillData runs; a holder matching
        // none of the branches keeps its old data but still gets a click handler.
        News itemData = getItem(position);
        if(holder instanceof PhotosViewHolder){
            PhotosViewHolder photosViewHolder = (PhotosViewHolder)holder;
            photosViewHolder.fillData(itemData,false);
        }else  if(holder instanceof ShopViewHolder) {
            ShopViewHolder shopViewHolder = (ShopViewHolder) holder;
            shopViewHolder.fillData(itemData);
        }else if(holder instanceof ActivityViewHolder) {
            ActivityViewHolder activityViewHolder = (ActivityViewHolder) holder;
            activityViewHolder.fillData(itemData);
        }else if(holder instanceof TopicViewHolder) {
            TopicViewHolder topicViewHolder = (TopicViewHolder) holder;
            topicViewHolder.fillData(itemData);
        }else if (holder instanceof CharacterNewsViewHolder) {
            CharacterNewsViewHolder newsViewHolder = (CharacterNewsViewHolder) holder;
            newsViewHolder.fillData(itemData,false);
        }
        else if (holder instanceof SubjectNewsViewHolder) {
            SubjectNewsViewHolder subjectNewsViewHolder = (SubjectNewsViewHolder) holder;
            subjectNewsViewHolder.fillData(itemData,false);
        }else if(holder instanceof BigIvNewsViewHolder){
            BigIvNewsViewHolder bigIvNewsViewHolder = (BigIvNewsViewHolder) holder;
            bigIvNewsViewHolder.fillData(itemData, false);
        }
        // The position is fixed when the row is bound, so a click reports the position from the
        // most recent bind.
        final int itemPosition = position;
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onItemClickListener.onItemClick(v,itemPosition);
            }
        });
    }

    @Override
    protected RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        View view = getLayoutInflater(parent).inflate(R.layout.view_subscribe_detail_bottom_scan_more, parent, false);
        NewsImageSubscribeDetailBottomHolder viewHolder = new NewsImageSubscribeDetailBottomHolder(view);
        return viewHolder;
    }

    @Override
    protected void onBindFooterViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast relies on footer views coming only from onCreateFooterViewHolder, and the data
        // comes from the base adapter's getFooter.
        NewsImageSubscribeDetailBottomHolder viewHolder = (NewsImageSubscribeDetailBottomHolder) holder;
        CommonFooterData footerData = getFooter();
        viewHolder.fillData(footerData);
    }

    @Override
    public int getItemViewType(int position) {
        // -1 stays for any position that is not the header, not the footer and not inside 1 to
        // getItemCount() - 1, including position 0 when it is not the header; it matches no case
        // in onCreateItemViewHolder and so gets the plain text holder.
        int types = -1;
        if (isHeaderPosition(position)) {
            types =  -2;
        } else if (isFooterPosition(position)) {
            types =  -3;
        } else if (position < getItemCount()&&position>0) {
            News news =  getItem(position);
            // Integer.parseInt throws NumberFormatException for a non-numeric content type, and
            // the byte cast wraps values outside -128 to 127, so 300 becomes 44.
            types = (byte)Integer.parseInt(news.getConenttype());
            // plain text news with content style 2 is shown as a big image item
            if(types == 1
                    &&!CommonUtil.isEmpty(news.getContent_style())
                    &&((byte)Integer.parseInt(news.getContent_style()))== 2){
                // Reached only for type 1 with a non-empty style that parses to 2; the emptiness
                // check keeps a missing style away from parseInt, and any other style keeps type
                // 1.
                types = 9;
            }
        }
        return types;
    }

    /**
     * Protected so a subclass can supply another inflater; every create hook here goes through it.
     */
    protected LayoutInflater getLayoutInflater(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext());
    }

    /**
     * Stores the listener that every row's click handler calls with that row's bound position.
     */
    public void setOnItemClickListener(RecyclerOnItemClickListener onItemClickListener){
        this.onItemClickListener = onItemClickListener;
    }
}
