/*
 * Feeds a RecyclerView that shows one post as header, rounder, item and footer rows, creating and
 * binding a holder for each row kind the generic base adapter asks for. Each onCreate method
 * inflates that kind's layout. Each onBind method casts the holder back and hands it the model
 * from the base's getHeader, getRounder, getItem or getFooter. The group id, post id and collect
 * flag are stored through setters after construction and passed to rounder and item holders at
 * bind time. One DbFunction built from the application's DbUtils is shared by every item row.
 */
package cn.com.renrano.qiluyidian.interestcircle.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.com.renrano.qiluyidian.MyApplication;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.interestcircle.holder.CheckedPostFooterHolder;
import cn.com.renrano.qiluyidian.interestcircle.holder.CheckedPostHeaderHolder;
import cn.com.renrano.qiluyidian.interestcircle.holder.CheckedPostItemerHolder;
import cn.com.renrano.qiluyidian.interestcircle.holder.CheckedPostRounderHolder;
import cn.com.renrano.qiluyidian.interestcircle.model.CheckedPostFooterModel;
import cn.com.renrano.qiluyidian.interestcircle.model.CheckedPostHeaderModel;
import cn.com.renrano.qiluyidian.interestcircle.model.CheckedPostItemModel;
import cn.com.renrano.qiluyidian.interestcircle.model.CheckedPostRounderModel;
import cn.com.renrano.qiluyidian.libs.xutildata.DbUtils;
import cn.com.renrano.qiluyidian.utils.DbFunction;

import java.util.ArrayList;

public class CheckedPostAdapter
        extends HomeCircleBaseRecyclerAdapter<RecyclerView.ViewHolder, CheckedPostHeaderModel, CheckedPostRounderModel, CheckedPostItemModel, CheckedPostFooterModel> {

    /**
     * Activity handed to every holder; its application object also supplies the database helper.
     */
    private Activity ctx;
    CheckedPostHeaderModel headerModel;
    CheckedPostRounderModel rounderModel;
    /**
     * Only its size is read here, to tell which item row is last.
     */
    ArrayList<CheckedPostItemModel> postItemModels;
    CheckedPostFooterModel footerModel;

    /**
     * These three stay null until their setters run. Each bind passes the current values to
     * holders, so a value set after rows are bound only reaches rows bound later.
     */
    private String groupId;
    private String postid;
    private String isCollect;
    /**
     * Handed only to item holders, when they are created.
     */
    private RelativeLayout container;

    /**
     * Built once in the constructor and shared by all item rows.
     */
    DbFunction dbFunction;

    public CheckedPostAdapter(Activity ctx, CheckedPostHeaderModel headerModel, CheckedPostRounderModel rounderModel,
                              ArrayList<CheckedPostItemModel> postItemModels, CheckedPostFooterModel footerModel,
                              RelativeLayout container) {
        this.container = container;
        this.ctx = ctx;
        this.headerModel = headerModel;
        this.rounderModel = rounderModel;
        this.postItemModels = postItemModels;
        this.footerModel = footerModel;
        // The cast requires the activity's application to be a MyApplication; any other
        // Application type throws ClassCastException here.
        MyApplication app = (MyApplication) ctx.getApplication();
        DbUtils db =app.getDbUtils();
        dbFunction= new DbFunction(db);
    }



    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setPostId(String postid) {
        this.postid = postid;
    }

    public void setIsCollect(String isCollect) {
        this.isCollect = isCollect;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int headerType) {
        // Inflating against parent with attachToRoot false gives the view the parent's layout
        // params without adding it, since RecyclerView attaches item views itself.
        View headerView = getLayoutInflater(parent).inflate
                (R.layout.circle_check_post_header_view, parent, false);
        return new CheckedPostHeaderHolder(ctx, headerView);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateRounderViewHolder(ViewGroup parent, int rounderType) {
        View headerView = getLayoutInflater(parent).inflate
                (R.layout.circle_check_post_rounder_view, parent, false);
        return new CheckedPostRounderHolder(headerView, ctx);

    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int itemType) {
        View headerView = getLayoutInflater(parent).inflate
                (R.layout.circle_check_post_itemer_view, parent, false);
        return new CheckedPostItemerHolder(headerView, ctx, container);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int footerType) {
        View headerView = getLayoutInflater(parent).inflate
                (R.layout.circle_empty_5, parent, false);
        return new CheckedPostFooterHolder(headerView, ctx);
    }

    @Override
    protected void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        CheckedPostHeaderModel headerData = getHeader();
        CheckedPostHeaderHolder headerHolder = (CheckedPostHeaderHolder) holder;
        headerHolder.fillData(headerData);
    }

    @Override
    protected void onBindRounderViewHolder(RecyclerView.ViewHolder holder, int position) {
        CheckedPostRounderModel rounderData = getRounder();
        CheckedPostRounderHolder rounderHolder = (CheckedPostRounderHolder) holder;
        rounderHolder.fillData(rounderData);
        // Group id and collect flag are pushed on every bind, after fillData, so the rounder
        // holder gets whatever the setters last stored.
        rounderHolder.setGroupId(groupId);
        rounderHolder.setIsCollect(isCollect);
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The raw adapter position is passed to getItem; any offset for the header and rounder
        // rows is left to the base class.
        CheckedPostItemModel item = getItem(position);
        // parseChat runs on every bind, so it repeats each time a row for this item is bound
        // again.
        item.parseChat();
        CheckedPostItemerHolder itemHolder = (CheckedPostItemerHolder) holder;
        boolean isLast= false;
        // Flags the last post on the assumption that two rows come before the items: with 3 posts
        // the items sit at positions 2, 3 and 4, and only position 4 equals size + 1.
        if (position == postItemModels.size() + 1) {
            isLast = true;
        }
        // The collect flag is set before fillData, so it is already in the holder when fillData
        // runs.
        itemHolder.setIsCollect(isCollect);
        itemHolder.fillData(item,dbFunction, groupId, postid, isLast);
    }

    @Override
    protected void onBindFooterViewHolder(RecyclerView.ViewHolder holder, int position) {
        CheckedPostFooterModel footerData = getFooter();
        CheckedPostFooterHolder footerHolder = (CheckedPostFooterHolder) holder;
        footerHolder.fillData(footerData);
    }

    /**
     * Takes the inflater from the parent's context rather than from the stored activity.
     */
    private LayoutInflater getLayoutInflater(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext());
    }

}
