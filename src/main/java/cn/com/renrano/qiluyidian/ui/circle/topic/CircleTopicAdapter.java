/*
 * Binds the topic list in three parts: a header showing the topic title, one row per post model,
 * and a footer view. The base class supplies the item, header text and last-position lookups.
 * Tapping a row opens the post detail screen with that post's group id and post id.
 */
package cn.com.renrano.qiluyidian.ui.circle.topic;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.adapter.AbstractRecyclerViewFooterAdapter;
import cn.com.renrano.qiluyidian.interestcircle.CheckPostActivity;
import cn.com.renrano.qiluyidian.interestcircle.holder.SelectPostFooterHolder;
import cn.com.renrano.qiluyidian.interestcircle.holder.SelectPostItemerHolder;
import cn.com.renrano.qiluyidian.interestcircle.model.SelectedFooterModel;
import cn.com.renrano.qiluyidian.interestcircle.model.SelectedItemModel;
import cn.com.renrano.qiluyidian.utils.CommonUtil;

import java.util.ArrayList;

/**
 * 话题帖子列表适配器：头部话题、帖子列表、底部
 */
public class CircleTopicAdapter extends AbstractRecyclerViewFooterAdapter<RecyclerView.ViewHolder, SelectedItemModel, SelectedFooterModel, String> {

    /**
     * Built from the activity and used only for the header; rows and the footer inflate through
     * the parent's context.
     */
    private LayoutInflater inflater;//控件转换为视图
    //数据列表
    private ArrayList<SelectedItemModel> itemModelList;
    private SelectedFooterModel footerModel;
    private Activity ctx;//上下文

    public CircleTopicAdapter(Activity ctx) {
        this.ctx = ctx;
        inflater = LayoutInflater.from(ctx);
    }

    /**
     * 创建TopViewHolder
     *
     * @param parent
     * @param viewType
     */
    @Override
    protected RecyclerView.ViewHolder onCreateTopViewHolder(ViewGroup parent, int viewType) {
        // Header layout is inflated without attaching, and the RecyclerView adds it itself.
        return new TopicHeaderHolder(inflater.inflate(R.layout.view_topic_header, parent, false));
    }

    /**
     * 创建ItemViewHolder
     *
     * @param parent
     * @param viewType
     */
    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup parent, int viewType) {
        View itemView = getLayoutInflater(parent).inflate(R.layout.circle_select_post_item_view, parent, false);
        return new SelectPostItemerHolder(itemView, ctx);
    }

    /**
     * 创建FooterViewHolder
     *
     * @param parent
     * @param viewType
     */
    @Override
    protected RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup parent, int viewType) {
        View itemView = getLayoutInflater(parent).inflate(R.layout.circle_select_post_footer_view, parent, false);
        return new SelectPostFooterHolder(itemView, ctx);

    }

    /**
     * 绑定帖子数据，点击进入帖子详情
     *
     * @param holder
     * @param position
     */
    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final SelectedItemModel model = getItem(position);
        SelectPostItemerHolder itemHolder = (SelectPostItemerHolder) holder;
        // Blanks the topic title on the model before filling the row, changing the model object
        // itself.
        model.setTopic_title("");
        // The third argument is true only for the last position, so the last row can be drawn
        // differently.
        itemHolder.fillData(model, false, position == getLastPosition());
        itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The detail screen gets the post's group id and post id, with "isCollect" fixed
                // at "-1".
                Intent intent = new Intent(ctx, CheckPostActivity.class);
                intent.putExtra("groupid", model.getGroupid());
                intent.putExtra("postsid", model.getPostsid());
                intent.putExtra("isCollect", "-1");
                ctx.startActivity(intent);
            }
        });
    }

    /**
     * 底部ViewHolder不绑定数据
     *
     * @param holder
     * @param position
     */
    @Override
    protected void onBindFooterViewHolder(RecyclerView.ViewHolder holder, int position) {
    }

    /**
     * 绑定TopViewHolder的数据
     *
     * @param holder
     * @param position
     */
    @Override
    protected void onBindTopViewHolder(RecyclerView.ViewHolder holder, int position) {
        String topStr = getTop();
        // The header is filled only when the title set through setTop is non-empty; otherwise it
        // keeps whatever the inflated layout or an earlier bind left in it.
        if (!CommonUtil.isEmpty(topStr)) {
            TopicHeaderHolder headerHolder = (TopicHeaderHolder) holder;
            headerHolder.fillData(topStr);
        }
    }

    private LayoutInflater getLayoutInflater(ViewGroup parent) {
        return LayoutInflater.from(parent.getContext());
    }

}
