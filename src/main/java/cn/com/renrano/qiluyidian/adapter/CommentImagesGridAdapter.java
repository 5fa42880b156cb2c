/*
 * Shows a grid of comment images in a RecyclerView. Each cell holder fills itself from one
 * TopicDetailImage and, when a click listener is set, reports the tapped position.
 */
package cn.com.renrano.qiluyidian.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.holder.CommentItemImageViewHolder;
import cn.com.renrano.qiluyidian.listener.RecyclerOnItemClickListener;
import cn.com.renrano.qiluyidian.obj.TopicDetailImage;

import java.util.List;

/**
 * Function:适配器评论的九宫格图片
 */
public class CommentImagesGridAdapter extends RecyclerView.Adapter{

    List<TopicDetailImage> imageList;
    RecyclerOnItemClickListener onItemClickListener;
    public CommentImagesGridAdapter(List<TopicDetailImage> imageList) {
        this.imageList = imageList;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // The cell is inflated against the parent without being attached, so it gets the parent's
        // layout params.
        View itemView = LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_topic_comment_more_imag,
                parent, false);
        return new CommentItemImageViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        CommentItemImageViewHolder itemHolder = (CommentItemImageViewHolder) holder;
        itemHolder.fillData(imageList.get(position));
        final int itemPosition = position;
        // The listener is read at bind time, so it must be set before the cells bind. A cell bound
        // before the listener was set has no click handler until it is bound again.
        if (onItemClickListener != null) {
            itemHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onItemClickListener.onItemClick(v, itemPosition);
                }
            });
        }
    }

    @Override
    public int getItemCount() {
        return imageList.size();
    }

    /**
     * Setting the listener does not rebind the cells already on screen.
     */
    public void setOnItemClickListener(RecyclerOnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

}
