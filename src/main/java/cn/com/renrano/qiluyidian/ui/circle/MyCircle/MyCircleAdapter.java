/*
 * Feeds a RecyclerView with four kinds of rows (header, rounder, item and footer), each built from
 * its own post-selection layout and holder. The base adapter decides which create and bind hook
 * runs for a position. Each create hook inflates its layout and wraps it in the matching holder
 * along with the activity. Bind hooks take the model from the base class and pass it to the
 * holder's fillData. Item rows also get a click listener that opens CheckPostActivity for that
 * post.
 */
package cn.com.renrano.qiluyidian.ui.circle.MyCircle;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.interestcircle.CheckPostActivity;
import cn.com.renrano.qiluyidian.interestcircle.adapter.SelectedPostBaseRecyclerAdapter;
import cn.com.renrano.qiluyidian.interestcircle.holder.SelectPostFooterHolder;
import cn.com.renrano.qiluyidian.interestcircle.holder.SelectPostHeaderHolder;
import cn.com.renrano.qiluyidian.interestcircle.holder.SelectPostItemerHolder;
import cn.com.renrano.qiluyidian.interestcircle.holder.SelectPostRounderHolder;
import cn.com.renrano.qiluyidian.interestcircle.model.SelectedFooterModel;
import cn.com.renrano.qiluyidian.interestcircle.model.SelectedHeaderModel;
import cn.com.renrano.qiluyidian.interestcircle.model.SelectedItemModel;
import cn.com.renrano.qiluyidian.interestcircle.model.SelectedRounderModel;

import java.util.ArrayList;

public class MyCircleAdapter extends SelectedPostBaseRecyclerAdapter<RecyclerView.ViewHolder, SelectedHeaderModel, SelectedRounderModel, SelectedItemModel, SelectedFooterModel>{

    private SelectedHeaderModel headerModel;
    private SelectedRounderModel roundModel;
    private ArrayList<SelectedItemModel> itemModelList;
    private SelectedFooterModel footerModel;
    /**
     * Serves as the holders' context and as the context that builds and starts the post Intent; as
     * an Activity it can call startActivity without a new-task flag.
     */
    private Activity ctx;
    public MyCircleAdapter(Activity ctx,SelectedHeaderModel headerModel, SelectedRounderModel roundModel,ArrayList<SelectedItemModel> itemModelList, SelectedFooterModel footerModel)
    {
        this.ctx = ctx;
        this.headerModel = headerModel;
        this.roundModel = roundModel;
        this.itemModelList = itemModelList;
        this.footerModel = footerModel;
    }
    @Override
    protected RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent,int viewType) {
        // Passing parent with attachToRoot false applies the root's layout params but leaves
        // attaching the view to the RecyclerView, which would fail if the view already had a
        // parent.
        View headerView = getLayoutInflater(parent).inflate(R.layout.circle_select_post_header_view, parent, false);
        return new SelectPostHeaderHolder(headerView,ctx);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateRounderViewHolder(ViewGroup parent, int viewType) {
        View rounderView = getLayoutInflater(parent).inflate(R.layout.circle_select_post_rounder_view, parent, false);
        return new SelectPostRounderHolder(rounderView,ctx);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = getLayoutInflater(parent).inflate(R.layout.circle_select_post_item_view, parent, false);
        return new SelectPostItemerHolder(itemView,ctx);
    }

    @Override
    protected RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        View itemView = getLayoutInflater(parent).inflate(R.layout.circle_select_post_footer_view, parent, false);
        return new SelectPostFooterHolder(itemView,ctx);
    }

    @Override
    protected void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        SelectedHeaderModel model = getHeader();
        // The cast assumes this holder came from onCreateHeaderViewHolder; a holder of another
        // type would throw ClassCastException.
        SelectPostHeaderHolder childHolder = (SelectPostHeaderHolder)holder;
        childHolder.fillData(model);
    }

    @Override
    protected void onBindRounderViewHolder(RecyclerView.ViewHolder holder, int position) {
        SelectedRounderModel model = getRounder();
        SelectPostRounderHolder childHolder = (SelectPostRounderHolder)holder;
        childHolder.fillData(model);
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Declared final so the anonymous listener can capture it. Because the listener is set
        // again on every bind, a recycled row opens the post it now shows, not an earlier one.
        final SelectedItemModel model = getItem(position);
        SelectPostItemerHolder childHolder = (SelectPostItemerHolder)holder;
        // The holder is told about the header before fillData, so fillData can take it into
        // account.
        childHolder.setIsHaveHeader(hasHeader());
        // The last argument is true only when this position equals the base class's last position.
        childHolder.fillData(model, true, position == getLastPosition());
        childHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(ctx, CheckPostActivity.class);
                intent.putExtra("groupid", model.getGroupid());
                intent.putExtra("postsid", model.getPostsid());
                intent.putExtra("isCollect", "");
                ctx.startActivity(intent);
            }
        });
    }

    @Override
    protected void onBindFooterViewHolder(RecyclerView.ViewHolder holder, int position) {

    }

    /**
     * Inflating from the parent's context gives the rows the parent's theme.
     */
    private LayoutInflater getLayoutInflater(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext());
    }
}
