/*
 * Feeds a RecyclerView with a subject page made of a header row bound from the adapter's header
 * data, one row per news item in the subject's news list, and a load-all footer. getItemViewType
 * turns each news item's content type string into a view type. onCreateItemViewHolder maps that
 * type to a layout and holder class, and onBindItemViewHolder fills the holder according to its
 * class and the subscribe flag. The news holders share one DbFunction built from the application's
 * DbUtils. The subject must be set before layout, since view types are read from it, and a click
 * listener must be set before any row is tapped.
 */
package cn.com.renrano.qiluyidian.adapter;

import android.app.Activity;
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
import cn.com.renrano.qiluyidian.holder.NewsLoadAllHolder;
import cn.com.renrano.qiluyidian.holder.PhotosViewHolder;
import cn.com.renrano.qiluyidian.holder.ShopViewHolder;
import cn.com.renrano.qiluyidian.holder.SubjectHeaderHolder;
import cn.com.renrano.qiluyidian.holder.TopicViewHolder;
import cn.com.renrano.qiluyidian.libs.xutildata.DbUtils;
import cn.com.renrano.qiluyidian.listener.RecyclerOnItemClickListener;
import cn.com.renrano.qiluyidian.obj.CommonFooterData;
import cn.com.renrano.qiluyidian.obj.News;
import cn.com.renrano.qiluyidian.obj.Subject;
import cn.com.renrano.qiluyidian.obj.SubjectHeaderData;
import cn.com.renrano.qiluyidian.ui.Live.model.Live;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.DbFunction;
import cn.com.renrano.qiluyidian.utils.Logger;

import java.util.List;

public class HeadSubjectRecyclerAdapter extends
        HeaderRecyclerViewAdapter<RecyclerView.ViewHolder, Live, SubjectHeaderData, News, CommonFooterData> {
    /**
     * Receives each item row tap together with the position the row was bound at; the click
     * handler calls it directly, so it must be set before rows can be tapped.
     */
    private RecyclerOnItemClickListener onItemClickListener;
    /**
     * getItemViewType reads its newlist on every layout pass, so it must be non-null before the
     * RecyclerView first lays out.
     */
    private Subject subject;//总数据源

    /**
     * When true, the photo, big-image and text holders get false as their second fillData
     * argument; when false, PhotosViewHolder uses its one-argument fillData and the other two get
     * true.
     */
    private boolean isSubscribe = false;


    private Activity mActivity;

    /**
     * One instance is passed to every photo, text, topic and big-image holder this adapter
     * creates; shop and activity holders are built without it.
     */
    private DbFunction dbFunction;

    public HeadSubjectRecyclerAdapter(Activity activity, MyApplication app) {
        this.mActivity = activity;
        DbUtils dbUtils = app.getDbUtils();
        dbFunction = new DbFunction(dbUtils);
    }

    /**
     * Everything is rebound because the flag is only read in onBindItemViewHolder, so rows already
     * on screen would keep their old fill otherwise.
     */
    public void setSubscribe(boolean isSubscribe) {
        this.isSubscribe = isSubscribe;
        notifyDataSetChanged();
    }

    @Override
    protected RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        View headView = getLayoutInflater(parent)
                .inflate(R.layout.layout_subject_header, parent, false);
        final SubjectHeaderHolder headerHolder = new SubjectHeaderHolder(headView);

        return headerHolder;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateTopViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater layoutInflater = getLayoutInflater(parent);
        View itemView = null;
        RecyclerView.ViewHolder viewHolder = null;
        // viewType is the value from getItemViewType: the news content type, or 9 for a text news
        // item whose content style is 2. Any type not listed here, including -1, falls back to the
        // normal text layout and holder.
        switch (viewType) {
            case -7://图集
                Logger.v("Holder ----- types -----Photo");
                itemView = layoutInflater.inflate(R.layout.layout_item_news_photos, parent, false);
                viewHolder = new PhotosViewHolder(itemView, dbFunction);
                break;

            case 1://文字新闻
                itemView = layoutInflater.inflate(R.layout.layout_item_news_normal, parent, false);
                viewHolder = new CharacterNewsViewHolder(itemView, dbFunction);
                break;
            case 2://图集
                Logger.v("Holder ----- types -----Pictrue");
                itemView = layoutInflater.inflate(R.layout.layout_item_news_photos, parent, false);
                viewHolder =  new PhotosViewHolder(itemView, dbFunction);
                break;
            case 3://视频
                Logger.v("Holder ----- types -----VEDIO");
                itemView = layoutInflater.inflate(R.layout.layout_item_news_video, null);
                viewHolder =  new CharacterNewsViewHolder(itemView ,dbFunction);
                break;
            case 4:
                Logger.v("Holder ----- types -----Subject");
                itemView = layoutInflater.inflate(R.layout.layout_item_news_normal, null);
                viewHolder =  new CharacterNewsViewHolder(itemView ,dbFunction);
                break;
            case 5://商城
                Logger.v("Holder ----- types -----Shop");
                itemView = layoutInflater.inflate(R.layout.layout_item_life_purchase, parent, false);
                viewHolder =  new ShopViewHolder(itemView);
                break;
            case 6://活动
                Logger.v("Holder ----- types -----Activity");
                itemView = layoutInflater.inflate(R.layout.layout_item_news_activity, parent, false);
                viewHolder =  new ActivityViewHolder(itemView);
                break;
            case 7://专题
                Logger.v("Holder ----- types -----Topic");
                itemView = layoutInflater.inflate(R.layout.layout_item_news_topic, parent, false);
                viewHolder =  new TopicViewHolder(itemView, dbFunction);
                break;
            // getItemViewType produces this type only by remapping type 1 when the content style
            // is 2.
            case 9://大图
                itemView = layoutInflater.inflate(R.layout.layout_item_news_bigiv, null);
                viewHolder = new BigIvNewsViewHolder(itemView, dbFunction);
                break;

            default:
                itemView = layoutInflater.inflate(R.layout.layout_item_news_normal, parent, false);
                viewHolder = new CharacterNewsViewHolder(itemView, dbFunction);
                break;
        }
        return viewHolder;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {

        final View footView = getLayoutInflater(parent)
                .inflate(R.layout.view_load_all_bottom, parent, false);
        final NewsLoadAllHolder viewHolder = new NewsLoadAllHolder(footView);
        return viewHolder;
    }

    @Override
    protected void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The header row is filled from the adapter's stored header data, not from the subject.
        final SubjectHeaderData headerData = getHeader();
        final SubjectHeaderHolder headerHolder = (SubjectHeaderHolder) holder;
        headerHolder.fillData(headerData);
    }

    @Override
    protected void onBindTopViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        // Captured so the click listener reports the position this row had when it was bound.
        final int itemPosition = position;
        final News itemData = getItem(itemPosition);

        // Dispatch goes by holder class rather than by view type, so types 1, 3, 4 and any unknown
        // type all reach the final CharacterNewsViewHolder branch.
        if(viewHolder instanceof PhotosViewHolder)
        {
            PhotosViewHolder holder = (PhotosViewHolder)viewHolder;
            if(isSubscribe == true)
            {
                holder.fillData(itemData, false);
            }
            else
            {
                holder.fillData(itemData);
            }
        }
        else if(viewHolder instanceof ShopViewHolder)
        {
            ShopViewHolder holder = (ShopViewHolder)viewHolder;
            holder.fillData(itemData);
        }
        else if(viewHolder instanceof BigIvNewsViewHolder)
        {
            BigIvNewsViewHolder holder = (BigIvNewsViewHolder)viewHolder;
            if(isSubscribe == true)
            {
                holder.fillData(itemData, false);
            }
            else
            {
                holder.fillData(itemData, true);
            }
        }
        else if(viewHolder instanceof ActivityViewHolder){
            ActivityViewHolder holder = (ActivityViewHolder)viewHolder;
            holder.fillData(itemData);
        }
        else if(viewHolder instanceof TopicViewHolder)
        {
            TopicViewHolder holder = (TopicViewHolder)viewHolder;
            holder.fillData(itemData);
        }
        else
        {
            // Every item holder not matched above was created as a CharacterNewsViewHolder in
            // onCreateItemViewHolder, so this cast holds for all remaining types.
            CharacterNewsViewHolder holder = (CharacterNewsViewHolder)viewHolder;
            if(isSubscribe == true)
            {
                holder.fillData(itemData, false);
            }
            else
            {
                holder.fillData(itemData, true);
            }
        }

        viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onItemClickListener.onItemClick(view, itemPosition);
            }
        });
    }

    @Override
    protected void onBindFooterViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    public int getItemViewType(int position) {
        // Header and footer checks come first, and the remaining positions are treated as 1-based
        // indexes into newlist, so position 1 reads index 0.
        final List<News> itemDataList = subject.newlist;

        int types = -1;

        if (isHeaderPosition(position)) {
            types = -2;
        } else if (isFooterPosition(position)) {
            types = -3;
        } else if (position <= itemDataList.size() && position > 0) {
            final News news = itemDataList.get(position - 1);
            // The content type must be a numeric string, because Integer.parseInt throws
            // NumberFormatException on anything else.
            types = Integer.parseInt(news.getConenttype());
            // text news with content style 2 is shown as a big image item
            if(types == 1)
            {
                // For content type "1", a content style of "2" yields 9. An empty style is skipped
                // before parsing, and a style of "0" keeps 1.
                if(CommonUtil.isEmpty(news.getContent_style()) == false)
                {
                    if(Integer.parseInt(news.getContent_style()) == 2)
                    {
                        types = 9;
                    }

                }
            }
        }

        return types;
    }

    /**
     * Inflating from the parent's context gives each row the theme of the RecyclerView it is
     * placed in.
     */
    protected LayoutInflater getLayoutInflater(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext());
    }


    public void setOnItemClickListener(RecyclerOnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public Subject getSubject() {
        return subject;
    }

    /**
     * No change notification is sent here; the new list is only read on the next layout or rebind.
     */
    public void setSubject(Subject subject) {
        this.subject = subject;
    }
}
