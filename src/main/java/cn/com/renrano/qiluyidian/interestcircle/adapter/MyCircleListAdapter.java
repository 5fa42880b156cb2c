/*
 * Shows the user's circles in a RecyclerView: every row is a MyCircleItemerHolder inflated from
 * circle_discovery_item_view and filled from the MyCircleItemModel at its position. The
 * constructor keeps the context for the holders and takes the item list, which can also arrive
 * later through setItems. The header and footer models passed in are never stored, so the header
 * and footer hooks build and bind nothing.
 */
package cn.com.renrano.qiluyidian.interestcircle.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.interestcircle.holder.MyCircleItemerHolder;
import cn.com.renrano.qiluyidian.interestcircle.model.MyCircleFooterModel;
import cn.com.renrano.qiluyidian.interestcircle.model.MyCircleHeaderModel;
import cn.com.renrano.qiluyidian.interestcircle.model.MyCircleItemModel;

import java.util.ArrayList;

/**
 * 我的圈子列表：每行一个圈子（图片、名称、主题数），点击打开圈子首页。
 * 头部和页脚的数据类没有内容，所以列表只有圈子行。
 */
public class MyCircleListAdapter extends DiscoveryCircleBaseRecyclerAdapter<RecyclerView.ViewHolder,
        MyCircleHeaderModel, MyCircleItemModel, MyCircleFooterModel> {

    /**
     * Handed to every item holder built in onCreateItemViewHolder.
     */
    private Context ctx;

    /**
     * headerModel and footerModel are accepted but not used.
     */
    public MyCircleListAdapter(Context ctx, MyCircleHeaderModel headerModel,
                               ArrayList<MyCircleItemModel> itemModels, MyCircleFooterModel footerModel) {
        this.ctx = ctx;
        // The caller may pass null here and hand the list over later through setItems.
        if (itemModels != null) {
            setItems(itemModels);
        }
    }

    /**
     * No header row is set, so this is never called.
     */
    @Override
    protected RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent, int headerType) {
        return null;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int itemType) {
        // attachToRoot is false because the RecyclerView adds the row view itself; the parent is
        // still passed so the layout's params resolve against it.
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.circle_discovery_item_view, parent, false);
        return new MyCircleItemerHolder(view, ctx);
    }

    /**
     * No footer row is set, so this is never called.
     */
    @Override
    protected RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int footerType) {
        return null;
    }

    @Override
    protected void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    /**
     * The cast holds because onCreateItemViewHolder builds only MyCircleItemerHolder rows.
     */
    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, int position) {
        ((MyCircleItemerHolder) holder).fillData(getItem(position));
    }

    @Override
    protected void onBindFooterViewHolder(RecyclerView.ViewHolder holder, int position) {
    }
}
