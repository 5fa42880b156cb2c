/*
 * Holds one image view from a row and loads a TopicDetailImage's URL into it with Glide, showing a
 * default image until the load completes. The context is taken from the item view once, in the
 * constructor, and reused by every fillData call.
 */
package cn.com.renrano.qiluyidian.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.obj.TopicDetailImage;

import com.bumptech.glide.Glide;

public class CommentItemImageViewHolder extends RecyclerView.ViewHolder{

    private Context context;
    public ImageView ivImage;
    public CommentItemImageViewHolder(View itemView) {
        super(itemView);
        this.context = itemView.getContext();
        ivImage = (ImageView) itemView.findViewById(R.id.iv_item_topic_comment_images);
    }

    public void fillData(TopicDetailImage image){
        Glide.with(context)
            .load(image.imgurl)
            .placeholder(R.mipmap.image_default)
            .into(ivImage);
    }
}
