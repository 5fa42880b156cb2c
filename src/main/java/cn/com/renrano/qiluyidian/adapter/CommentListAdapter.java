/*
 * Lists comments in a RecyclerView with one holder per row, and that holder is never recycled.
 * Each holder fills itself from its CommentObject, the hosting Activity and the DbFunction passed
 * in. Taps on the comment text and on the chat button go to optional listeners along with the row
 * position. The last row is filled with a different flag from the rest.
 */
package cn.com.renrano.qiluyidian.adapter;

import android.app.Activity;
import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.holder.CommentRecycleHolder;
import cn.com.renrano.qiluyidian.listener.RecycleOnItemLongClickListener;
import cn.com.renrano.qiluyidian.obj.CommentObject;
import cn.com.renrano.qiluyidian.utils.DbFunction;

import java.util.ArrayList;

public class CommentListAdapter extends RecyclerView.Adapter {
    private Context mContext;
    private ArrayList<CommentObject> commentList;
    private RecycleOnItemLongClickListener recycleOnItemLongClickListener = null;
    DbFunction dbFunction;//数据库数据


    public CommentListAdapter(ArrayList<CommentObject> list, Context context, DbFunction dbFunction) {
        super();
        commentList = list;
        mContext = context;
        this.dbFunction = dbFunction;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewgroup, int viewType) {
        CommentRecycleHolder holder = null;
        View view = LayoutInflater.from(viewgroup.getContext()).inflate(R.layout.item_news_comment, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(lp);
        // Holders are marked non-recyclable both here and at bind, so each row keeps the views it
        // was created with.
        holder = new CommentRecycleHolder(view);
        holder.setIsRecyclable(false);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder recyclerView, final int position) {
        final CommentObject obj = commentList.get(position);
        final CommentRecycleHolder commentHolder = (CommentRecycleHolder) recyclerView;
        commentHolder.setIsRecyclable(false);
        if (commentList != null && commentList.size() > 0) {
            // Only the last row passes true to fillData: with 4 comments, position 3 gets true and
            // positions 0 to 2 get false. mContext is cast to Activity, so the adapter must be
            // built with an Activity context.
            if (commentList.size() - 1 == position) {// 最新 按钮操作
                if (obj != null) {
                    commentHolder.fillData(obj, (Activity) mContext, dbFunction, true);
                }
            } else {// 非发布按钮操作
                if (obj != null) {
                    commentHolder.fillData(obj, (Activity) mContext, dbFunction, false);
                }
            }
        }
        // A tap on the comment text goes to the OnItemLongClick listener. The null check runs at
        // tap time, so the listener may be set after the rows bind.
        commentHolder.getUserComment().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (recycleOnItemLongClickListener != null) {
                    recycleOnItemLongClickListener.OnItemLongClick(view, position);
                }
            }
        });
        commentHolder.getChatPubBtn().setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                if (onPushCommentBtnListener != null) {
                    onPushCommentBtnListener.onPushCommentBtnClick(position);
                }
            }
        });

    }

    @Override
    public int getItemViewType(int position) {
        // A bound position is always below the list size, so this returns the position itself and
        // each row gets its own view type.
        return commentList.size() == position ? commentList.size() : position;
    }

    @Override
    public int getItemCount() {
        return commentList == null ? 0 : commentList.size();
    }

    /**
     * Stores the listener for taps on the comment text; passing null stops the taps being
     * forwarded.
     */
    public void OnItemLongClick(RecycleOnItemLongClickListener recycleOnItemLongClickListener) {
        this.recycleOnItemLongClickListener = recycleOnItemLongClickListener;
    }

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
        void onPushCommentBtnClick(int position);
    }
}
