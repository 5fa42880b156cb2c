/*
 * Feeds a RecyclerView a header banner followed by activity entries, using
 * HeaderRecyclerViewAdapter's split into header, top, item and footer rows. Header rows inflate a
 * banner sized from the screen and are filled with the header list, the header listener and type.
 * Item rows each show one ActivityObject and report clicks to the item listener. Only header and
 * item holders are built here; the top and footer factories return null.
 */
package cn.com.renrano.qiluyidian.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.base.HeaderRecyclerViewAdapter;
import cn.com.renrano.qiluyidian.holder.ActivitiesHeaderHolder;
import cn.com.renrano.qiluyidian.holder.ActivitiesItemHolder;
import cn.com.renrano.qiluyidian.listener.RecyclerOnItemClickListener;
import cn.com.renrano.qiluyidian.obj.ActivityObject;
import cn.com.renrano.qiluyidian.obj.CommonFooterData;
import cn.com.renrano.qiluyidian.ui.Live.model.Live;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.Logger;

import java.util.ArrayList;

public class ActivitysAdapter
        extends
        HeaderRecyclerViewAdapter<//
                RecyclerView.ViewHolder,//  view holder
                Live,// origin data type
                ArrayList<ActivityObject>,// header type
                ActivityObject,// item data type
                CommonFooterData//footer data
                > {
    private RecyclerOnItemClickListener onItemClickListener;
    private ActivitiesHeaderHolder.ActivityHeaderListener onHeaderListener;
    private Context context;
    /**
     * Passed to the header holder on each bind. setType does not refresh the list, so a change
     * appears only when the header is next bound.
     */
    private int type= 0;

    public ActivitysAdapter(Context context) {

        this.context = context;
    }

    public void setType(int type){
        this.type=type;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int viewType) {
        final View view = getLayoutInflater(parent).inflate(R.layout.activities_header,parent,false);
        RelativeLayout top_vp = (RelativeLayout) view.findViewById(R.id.top_vp);

        ViewGroup.LayoutParams lp= top_vp.getLayoutParams();
        // The banner box is sized from the second entry of CommonUtil.getScreen: the width equals
        // it and the height is 340/640 of it. The multiply comes before the divide to keep integer
        // precision, so 1080 gives 1080*340/640 = 573.
        int[] screen = CommonUtil.getScreen(context);
        lp.width= screen[1];
        lp.height=screen[1]*340/640;
        top_vp.setLayoutParams(lp);

        return new ActivitiesHeaderHolder(view);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateTopViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View view = getLayoutInflater(parent).inflate(R.layout.activities_item, parent, false);
        view.setLayoutParams(new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        return new ActivitiesItemHolder(view);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    protected void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        ActivitiesHeaderHolder headerHolder = (ActivitiesHeaderHolder) holder;
        ArrayList<ActivityObject> headerList = getHeader();
        headerHolder.fillData(headerList, onHeaderListener,type);
        // Marks the header holder as not recyclable, so RecyclerView does not put it into the
        // shared pool for reuse.
        headerHolder.setIsRecyclable(false);
    }

    @Override
    protected void onBindTopViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    @Override
    protected void onBindItemViewHolder(final RecyclerView.ViewHolder holder, final int position) {

        ActivitiesItemHolder itemHolder = (ActivitiesItemHolder) holder;
        ActivityObject itemData = getItem(position);
        Logger.i(position+"__"+itemData.getHtmlUrl());

        itemHolder.fillData(itemData);
        // The click handler uses the position captured at bind time. The null check makes clicks
        // do nothing until setOnItemClickListener is called.
        itemHolder.getItemLayout().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener!=null){
                    onItemClickListener.onItemClick(v, position);
                }
            }
        });

    }

    @Override
    protected void onBindFooterViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    /**
     * Inflates with the parent's context rather than the context stored by the constructor.
     */
    protected LayoutInflater getLayoutInflater(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext());
    }

    /**
     * Can be set or replaced at any time, because the click handler reads this field when a click
     * happens, not when the row is bound.
     */
    public void setOnItemClickListener(RecyclerOnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    /**
     * Unlike the item listener, this one is handed to the header holder at bind time, so a
     * replacement reaches it only on the next header bind.
     */
    public void setOnHeaderListener(ActivitiesHeaderHolder.ActivityHeaderListener onHeaderListener){
        this.onHeaderListener= onHeaderListener;
    }
}
