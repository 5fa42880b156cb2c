/*
 * Feeds a subscribed channel's news into a RecyclerView, built on
 * AbstractRecyclerViewFooterAdapter, which supplies the top, footer and item positions.
 * getItemViewType turns each News item's content type, content style and recommendation type into
 * an integer code. onCreateItemViewHolder maps that code to a layout and holder, and
 * onBindItemViewHolder picks the fill call by holder class and wires the shared click listener.
 * One DbFunction built in the constructor is handed to most holders, and the isRecom flag set from
 * outside is passed at bind time to the holders that accept it.
 */
package cn.com.renrano.qiluyidian.ui.Subscribe.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.renrano.qiluyidian.MyApplication;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.adapter.AbstractRecyclerViewFooterAdapter;
import cn.com.renrano.qiluyidian.holder.ActivityViewHolder;
import cn.com.renrano.qiluyidian.holder.BannerHolder;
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
import cn.com.renrano.qiluyidian.ui.Subscribe.holder.SubscribeChannelHeaderHolder;
import cn.com.renrano.qiluyidian.ui.VRPlay.holder.VRChannelHolder;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.DbFunction;
import cn.com.renrano.qiluyidian.utils.Logger;

public class SubscribeChannelNewsListAdapter extends
        AbstractRecyclerViewFooterAdapter<RecyclerView.ViewHolder, News, CommonFooterData, CommonFooterData> {


    LayoutInflater mInflater;
    Context context;

    /**
     * Optional. The null check happens at click time, so rows bound while this is null still
     * respond once it is set later.
     */
    RecyclerOnItemClickListener onItemClickListener;

    /**
     * Read at bind time, so changing it affects only rows bound afterwards; rows already on screen
     * keep the old value until they are rebound.
     */
    private boolean isRecom = false;

    public void setIsRecom(boolean isRecom){
        this.isRecom = isRecom;
    }

    /**
     * Created once from the application's DbUtils and shared by every holder that takes it.
     */
    DbFunction dbFunction;

    /**
     * MyApplication's instance must be set up before this adapter is built, since the DbUtils
     * comes from it.
     */
    public SubscribeChannelNewsListAdapter(Context context) {
        this.context = context;
        DbUtils dbUtils = MyApplication.getInstance().getDbUtils();
        dbFunction = new DbFunction(dbUtils);
        mInflater = LayoutInflater.from(context);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view;
        RecyclerView.ViewHolder holder = null;
        // viewType is the code from getItemViewType, and every code it can return needs a case
        // here that builds a holder; -1 logs and, like any code without a case, gets the normal
        // character layout. -7 and 2 share the photos layout, and 8 and 10
        // share the live layout.
        switch (viewType) {
            case -7:
                view = mInflater.inflate(R.layout.layout_item_news_photos, parent, false);
                holder = new PhotosViewHolder(view, dbFunction);
                break;
            case -1:
                Logger.v("Holder ----- types ----- -1 ");
                view = mInflater.inflate(R.layout.layout_item_news_normal, parent, false);
                holder = new CharacterNewsViewHolder(view, dbFunction);
                break;

            case 1:
                view = mInflater.inflate(R.layout.layout_item_news_normal, parent, false);
                holder = new CharacterNewsViewHolder(view, dbFunction);
                break;
            case 2:
                view = mInflater.inflate(R.layout.layout_item_news_photos, parent, false);
                holder = new PhotosViewHolder(view, dbFunction);
                break;
            case 3:
                // Inflated without a parent here and in the other null-root cases, so the layout
                // root's XML layout params are not applied and RecyclerView gives the row default
                // params.
                view = mInflater.inflate(R.layout.layout_item_news_video_new, null);
                holder = new VideoNewsViewHolder(view, dbFunction,context);
                break;
            case 4:
                view = mInflater.inflate(R.layout.layout_item_news_subject, null);
                holder = new SubjectNewsViewHolder(view, dbFunction);
                break;
            case 5:
                view = mInflater.inflate(R.layout.view_life_item, parent, false);
                // Shop rows, and below them the banner and VR rows, are built without the
                // DbFunction.
                holder = new ShopViewHolder(view);
                break;
            case 6://活动
                view = mInflater.inflate(R.layout.layout_item_news_activity, parent, false);
                holder = new ActivityViewHolder(view, dbFunction);
                break;
            case 7://话题
                view = mInflater.inflate(R.layout.layout_item_news_topic, parent, false);
                holder = new TopicViewHolder(view, dbFunction);
                break;
            case 8:
                view = mInflater.inflate(R.layout.layout_item_news_live, null);
                holder = new LiveNewsViewHolder(view, dbFunction);
                break;
            case 9:
                view = LayoutInflater.from(context).inflate(R.layout.layout_item_news_bigiv,null);
                holder = new BigIvNewsViewHolder(view, dbFunction);
            break;
            case 10:
                view = mInflater.inflate(R.layout.layout_item_news_live, null);
                holder = new LiveNewsViewHolder(view, dbFunction);
                break;
            case 11:
                view = mInflater.inflate(R.layout.layout_item_news_rec, null);
                holder = new RecNewsViewHolder(view, dbFunction);
                break;
            case 99:
                view = mInflater.inflate(R.layout.layout_item_news_olym, null);
                holder = new OlymNewsViewHolder(view, dbFunction);
                break;
            case 101:
                view = mInflater.inflate(R.layout.layout_item_news_food_spec, null);
                holder = new FoodSpecNewsViewHolder(view, dbFunction);
                break;
            case 102:
                view = mInflater.inflate(R.layout.layout_item_news_spring_spec, null);
                holder = new SpringSpecNewsViewHolder(view, dbFunction);
                break;
            case 1000:
                view = mInflater.inflate(R.layout.layout_item_banner, null);
                holder = new BannerHolder(view);
                break;
            case 30:
                view = mInflater.inflate(R.layout.layout_item_vr, null);
                holder = new VRChannelHolder(view);
                break;
            // Codes with no case, such as 0 or 12, fall back to the normal text layout instead of
            // failing.
            default:
                view = mInflater.inflate(R.layout.layout_item_news_normal, parent, false);
                holder = new CharacterNewsViewHolder(view, dbFunction);
                break;
        }
        return holder;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        // Every footer uses the load-all bottom layout, whatever the viewType.
        View view = mInflater.inflate(R.layout.view_load_all_bottom, parent, false);
        NewsLoadAllHolder viewHolder = new NewsLoadAllHolder(view);
        return viewHolder;
    }


    @Override
    protected RecyclerView.ViewHolder onCreateTopViewHolder(ViewGroup parent, int viewType) {
        // The top row always uses the subscribe-add layout.
        View view = mInflater.inflate(R.layout.layout_item_subscribe_add, parent, false);
        return new SubscribeChannelHeaderHolder(view);
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position1) {
        final RecyclerView.ViewHolder viewHolder = holder;
        // The holder class, not the view type code, decides which fill call runs, so codes that
        // share a holder class, like 2 and -7, bind the same way.
        News news = this.getItem(position1);
        // Photos, subject, big-image and plain-text rows use fillSubData and the others use
        // fillData; isRecom reaches only the holders that call setIsRecom here.
        if (holder instanceof PhotosViewHolder) {
            PhotosViewHolder ph = (PhotosViewHolder) viewHolder;
            ph.setIsRecom(isRecom);
            ph.fillSubData(news);
        } else if (holder instanceof ShopViewHolder){
            ShopViewHolder holder1 = (ShopViewHolder) viewHolder;
            holder1.setIsRecom(isRecom);
            holder1.fillData(news);
        }else if (holder instanceof ActivityViewHolder){
            ActivityViewHolder holder1 = (ActivityViewHolder) viewHolder;
            holder1.setIsRecom(isRecom);
            holder1.fillData(news);
        }else if (holder instanceof TopicViewHolder){
            TopicViewHolder topicViewHolder = (TopicViewHolder) viewHolder;
            topicViewHolder.fillData(news);
        } else if (holder instanceof SubjectNewsViewHolder) {
            SubjectNewsViewHolder subjectNewsViewHolder = (SubjectNewsViewHolder) viewHolder;
            subjectNewsViewHolder.setIsRecom(isRecom);
            subjectNewsViewHolder.fillSubData(news);
        } else if (holder instanceof LiveNewsViewHolder) {
            LiveNewsViewHolder liveNewsViewHolder = (LiveNewsViewHolder) viewHolder;
            liveNewsViewHolder.setIsRecom(isRecom);
            // The live, video and VR rows all pass false as the second fillData argument.
            liveNewsViewHolder.fillData(news, false);
        } else if (holder instanceof LiveChannelHolder) {
            LiveChannelHolder liveNewsViewHolder = (LiveChannelHolder) viewHolder;
            liveNewsViewHolder.fillData(news);
        } else if (holder instanceof BigIvNewsViewHolder) {
            BigIvNewsViewHolder bigIvNewsViewHolder = (BigIvNewsViewHolder) viewHolder;
            bigIvNewsViewHolder.setIsRecom(isRecom);
            bigIvNewsViewHolder.fillSubData(news);
        } else if (holder instanceof OlymNewsViewHolder) {
            OlymNewsViewHolder olymNewsHolder = (OlymNewsViewHolder) viewHolder;
            olymNewsHolder.fillData(news);
        } else if (holder instanceof RecNewsViewHolder) {
            RecNewsViewHolder recNewsViewHolder = (RecNewsViewHolder) viewHolder;
            recNewsViewHolder.fillData(news);
        } else if (holder instanceof FoodSpecNewsViewHolder) {
            FoodSpecNewsViewHolder foodSpecNewsHolder = (FoodSpecNewsViewHolder) viewHolder;
            foodSpecNewsHolder.fillData(news);
        } else if (holder instanceof SpringSpecNewsViewHolder) {
            SpringSpecNewsViewHolder springSpecNewsViewHolder = (SpringSpecNewsViewHolder) viewHolder;
            springSpecNewsViewHolder.fillData(news);
        }else if (holder instanceof VideoNewsViewHolder){
            VideoNewsViewHolder videoViewHolder = (VideoNewsViewHolder) viewHolder;
            videoViewHolder.setIsRecom(isRecom);
            videoViewHolder.fillData(news,false);
        }else if (holder instanceof BannerHolder){
            BannerHolder viewHolder2 = (BannerHolder) holder;
            viewHolder2.fillData(news);
        }else if (holder instanceof VRChannelHolder){
            VRChannelHolder videoViewHolder = (VRChannelHolder) viewHolder;
            videoViewHolder.fillData(news,false);
        }else{
            CharacterNewsViewHolder characterNewsViewHolder = (CharacterNewsViewHolder) viewHolder;
            characterNewsViewHolder.setIsRecom(isRecom);
            characterNewsViewHolder.fillSubData(news);
        }
        // OlymNewsViewHolder, FoodSpecNewsViewHolder and SpringSpecNewsViewHolder rows get no
        // adapter click listener, so taps on them never reach onItemClickListener. Views are
        // reused only within their own view type, so these rows never inherit a listener from
        // another type.
        if (!(holder instanceof OlymNewsViewHolder)
                && !(holder instanceof FoodSpecNewsViewHolder)
                && !(holder instanceof SpringSpecNewsViewHolder)) {
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (onItemClickListener != null) {
                        // The listener gets the row's itemView and the position1 this bind
                        // received, captured when the row was bound.
                        onItemClickListener.onItemClick(viewHolder.itemView, position1);
                    }
                }
            });
        }
        // Asks each bound row in turn to take focus; this works only if the item view is
        // focusable, and then the last row bound ends up focused.
        holder.itemView.requestFocus();
    }

    @Override
    protected void onBindFooterViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    @Override
    protected void onBindTopViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    public void setOnItemClickListener(RecyclerOnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    @Override
    public int getItemViewType(int position) {
        // -2 and -3 mark the top and footer rows, so content types must not use those codes.
        if (isTopPosition(position)) {
            return -2;
        } else if (isFooterPosition(position)) {
            return -3;
        }
        News news = this.getItem(position);
        // Integer.parseInt throws NumberFormatException if the content type is null or not a whole
        // number, and that exception leaves getItemViewType.
        int type = Integer.parseInt(news.getConenttype());
        // Example: content type "1" with content style "2" becomes code 9, the big-image layout;
        // content style is parsed only when it is non-empty and the type is 1.
        if (type == 1 && !CommonUtil.isEmpty(news.getContent_style()) && Integer.parseInt(news.getContent_style()) == 2) {//大图
            type = 9;
        }
        // A recommendation type of "11" overrides every code above, so content type "1" with style
        // "2" and rec type "11" ends up as 11, not 9.
        if (!CommonUtil.isEmpty(news.getRecType())){
            String recType = news.getRecType();
            if (!CommonUtil.isEmpty(recType) && recType.equals("11")){
                type = 11;
            }
        }
        return type;
    }


}
