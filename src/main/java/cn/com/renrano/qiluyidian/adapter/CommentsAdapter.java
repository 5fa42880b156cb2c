/*
 * Feeds a comment list to AbstractRecyclerViewFooterAdapter through three kinds of holder. A top
 * header shows a sum from the CommonTopData, comment rows are built from CommentObject items, and
 * a load-all footer closes the list. Each kind has its own create and bind hook here. Comment rows
 * use the Activity and DbFunction given to the constructor and forward taps to two optional
 * listeners.
 */
package cn.com.renrano.qiluyidian.adapter;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.holder.CommentRecycleHolder;
import cn.com.renrano.qiluyidian.holder.NewsCommentsTopHolder;
import cn.com.renrano.qiluyidian.holder.NewsLoadAllHolder;
import cn.com.renrano.qiluyidian.listener.RecycleOnItemLongClickListener;
import cn.com.renrano.qiluyidian.obj.CommentObject;
import cn.com.renrano.qiluyidian.obj.CommonFooterData;
import cn.com.renrano.qiluyidian.obj.CommonTopData;
import cn.com.renrano.qiluyidian.utils.DbFunction;

/**
 * 评论列表适配器
 */

public class CommentsAdapter extends AbstractRecyclerViewFooterAdapter<RecyclerView.ViewHolder, CommentObject,
        CommonFooterData, CommonTopData> {

    private Activity mContext;

    DbFunction dbFunction;


    public CommentsAdapter(Activity context, DbFunction dbFunction) {
        super();
        mContext = context;
        this.dbFunction = dbFunction;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateItemViewHolder(ViewGroup viewgroup, int viewType) {
        CommentRecycleHolder holder = null;
        View view = LayoutInflater.from(viewgroup.getContext()).inflate(R.layout.item_news_comment, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(lp);
        holder = new CommentRecycleHolder(view);
        // Comment holders are never recycled, so each keeps the views it was built with.
        holder.setIsRecyclable(false);
        return holder;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateFooterViewHolder(ViewGroup viewgroup, int i) {
        View view = LayoutInflater.from(viewgroup.getContext()).inflate(R.layout.view_load_all_bottom,
                viewgroup, false);
        NewsLoadAllHolder viewHolder = new NewsLoadAllHolder(view);
        return viewHolder;
    }

    @Override
    protected RecyclerView.ViewHolder onCreateTopViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.view_news_comments_top, viewGroup,
                false);
        NewsCommentsTopHolder holder = new NewsCommentsTopHolder(view);
        return holder;
    }

    @Override
    protected void onBindItemViewHolder(RecyclerView.ViewHolder recyclerView, final int position) {
        final CommentObject obj = getItem(position);
        final CommentRecycleHolder commentHolder = (CommentRecycleHolder) recyclerView;
        commentHolder.setIsRecyclable(false);
        // Unlike CommentListAdapter, every comment row here passes true to fillData. A null item
        // leaves the row unfilled, but its listeners are still wired.
        if (obj != null)
            commentHolder.fillData(obj, mContext, dbFunction, true);


        // The chat listener is handed to the holder at bind time along with
        // getItemPosition(position). setOnPushCommentBtnListener must therefore be called before
        // the rows bind; a later change reaches only rows bound after it.
        commentHolder.setListener(onPushCommentBtnListener, getItemPosition(position));
        commentHolder.getUserComment().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The listener is read at tap time and gets the position value this bind hook
                // received.
                if (recycleOnItemLongClickListener != null) {
                    recycleOnItemLongClickListener.OnItemLongClick(view, position);
                }
            }
        });
    }

    @Override
    protected void onBindFooterViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        NewsLoadAllHolder loadAllHolder = (NewsLoadAllHolder) viewHolder;
        // The footer takes no per-row data and is filled the same way on every bind.
        loadAllHolder.fillData("");

    }

    @Override
    protected void onBindTopViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        CommonTopData data = getTop();

        NewsCommentsTopHolder newsCommentsTopHolder = (NewsCommentsTopHolder) viewHolder;
        // getTop() must return data before the header binds, because its sum is read with no null
        // check.
        newsCommentsTopHolder.fillData(data.getSum());
    }
    private RecycleOnItemLongClickListener recycleOnItemLongClickListener = null;

    public void OnItemLongClick(RecycleOnItemLongClickListener recycleOnItemLongClickListener) {
        this.recycleOnItemLongClickListener = recycleOnItemLongClickListener;
    }

    /**
     * Public, and read at bind time rather than at tap time.
     */
    public OnPushCommentBtnListener onPushCommentBtnListener;

    /**
     * 评论聊天按钮监听
     *
     * @param onPushCommentBtnListener
     */
    public void setOnPushCommentBtnListener(OnPushCommentBtnListener onPushCommentBtnListener) {
        this.onPushCommentBtnListener = onPushCommentBtnListener;
    }

    public interface OnPushCommentBtnListener {
        void onPushCommentBtnClick(int position, int parentPosition);
    }

}
