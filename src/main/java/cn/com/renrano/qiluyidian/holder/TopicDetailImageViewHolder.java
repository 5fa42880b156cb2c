/*
 * Shows one topic detail image in a grid cell, loading its imgurl with Glide into the cell's
 * ImageView.
 */
package cn.com.renrano.qiluyidian.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.obj.TopicDetailImage;

import com.bumptech.glide.Glide;

public class TopicDetailImageViewHolder extends RecyclerView.ViewHolder
{

    public ImageView ivImage;

    private Context context;

    public TopicDetailImageViewHolder(View itemView)
    {
        super(itemView);
        context = itemView.getContext();

        ivImage = (ImageView) itemView.findViewById(R.id.iv_item_topic_detail_images);
    }


    public void fillData(TopicDetailImage image)
    {
        // default_long is displayed while the image loads.
        Glide.with(context).load(image.imgurl).placeholder(R.mipmap.default_long).into(ivImage);
    }

}
