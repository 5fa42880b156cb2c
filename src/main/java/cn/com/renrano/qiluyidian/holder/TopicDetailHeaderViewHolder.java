/*
 * Binds the header of a topic detail list: the author's avatar, name, title, body and time,
 * followed by the topic's images. fillData picks the image layout from the number of images: one
 * goes in a plain ImageView, several go in a three-column grid, and with none both are hidden. For
 * the grid it builds a new layout manager, adapter and click listener on each call. A tap opens
 * PhotoPreviewActivity with the topic's path list and the tapped position.
 */
package cn.com.renrano.qiluyidian.holder;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.adapter.TopicDetailImagesAdapter;
import cn.com.renrano.qiluyidian.libs.circleimageview.CircleImageView;
import cn.com.renrano.qiluyidian.listener.RecyclerOnItemClickListener;
import cn.com.renrano.qiluyidian.obj.PhotoModel;
import cn.com.renrano.qiluyidian.obj.TopicDetail;
import cn.com.renrano.qiluyidian.obj.TopicDetailImage;
import cn.com.renrano.qiluyidian.photos.PhotoPreviewActivity;
import cn.com.renrano.qiluyidian.utils.Logger;
import cn.com.renrano.qiluyidian.view.MeasureGridLayoutManager;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class TopicDetailHeaderViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener
{

    public CircleImageView ivIcon;
    public TextView tvUser, tvTitle, tvContent, tvTime;
    public ImageView ivImage;
    public RecyclerView rvImageList;
    public TopicDetailImagesAdapter imagesAdapter;

    /**
     * Holds the last topic passed to fillData.
     */
    private TopicDetail topicDetail;

    private Context context;

    public TopicDetailHeaderViewHolder(View itemView)
    {
        super(itemView);
        context = itemView.getContext();

        ivIcon = (CircleImageView) itemView.findViewById(R.id.iv_head_icon_topic);
        tvUser = (TextView) itemView.findViewById(R.id.tv_head_name_topic);
        tvTitle = (TextView) itemView.findViewById(R.id.tv_head_title_topic);
        tvContent = (TextView) itemView.findViewById(R.id.tv_head_content_topic);
        tvTime = (TextView) itemView.findViewById(R.id.tv_head_time_topic);

        ivImage = (ImageView) itemView.findViewById(R.id.iv_head_image_topic);
        rvImageList = (RecyclerView) itemView.findViewById(R.id.rv_head_images_topic);
    }

    /**
     * Expects a non-null topicDetail. Both image views are shown or hidden on every call, so a
     * recycled header ends up matching the new topic's image count.
     */
    public void fillData(TopicDetail topicDetail)
    {
        this.topicDetail = topicDetail;
        String iconUrl = topicDetail.icon;
        if (iconUrl != null && !iconUrl.equals("")) {
            Glide.with(context).load(iconUrl).into(ivIcon);
        }
        tvUser.setText(topicDetail.name);
        tvTitle.setText(topicDetail.topic_title);
        tvContent.setText(topicDetail.content);
        // Unlike the comment rows, publish_time is shown here without TimeUtils formatting.
        tvTime.setText(topicDetail.publish_time);


        // A missing topicimagelist counts as no images.
        List<TopicDetailImage> imageList = topicDetail.topicimagelist == null ? new ArrayList<TopicDetailImage>() : topicDetail.topicimagelist;
        Logger.i("TopicDetailHeaderViewHolder --------- fillData --- 0 ------" + imageList.size());
        // Exactly one image uses ivImage and hides the grid. Two or more use the grid, so seven
        // images fill rows of 3, 3 and 1.
        if (imageList.size() == 1) {

            ivImage.setVisibility(View.VISIBLE);
            rvImageList.setVisibility(View.GONE);

            // Only the single entry at index 0 is loaded.
            Glide.with(context).load(imageList.get(0).imgurl).into(ivImage);

        } else if (imageList.size() > 1) {
            Logger.i("TopicDetailHeaderViewHolder --------- fillData --- 1");
            ivImage.setVisibility(View.GONE);
            rvImageList.setVisibility(View.VISIBLE);

            MeasureGridLayoutManager layoutManager = new MeasureGridLayoutManager(context, 3);
            rvImageList.setLayoutManager(layoutManager);
            // The adapter and click listener are created on every multi-image bind, so they follow
            // the current imageList and allImagePathList.
            {
                imagesAdapter = new TopicDetailImagesAdapter(imageList);
                rvImageList.setAdapter(imagesAdapter);

                // Captured on each bind, so the preview list follows the current topic.
                final ArrayList<PhotoModel> allImagePathList = topicDetail.getAllImagePathList();

                imagesAdapter.setOnItemClickListener(new RecyclerOnItemClickListener() {
                    @Override
                    public void onItemClick(View view, int position)
                    {
                        Intent intent = new Intent(context, PhotoPreviewActivity.class);

                        Bundle bundle = new Bundle();
                        bundle.putParcelableArrayList("photos", allImagePathList);
                        // position is the adapter index within imageList and becomes the start
                        // index in the preview list.
                        bundle.putInt("position", position);
                        intent.putExtras(bundle);

                        context.startActivity(intent);
                    }
                });
            }
        } else {
            Logger.i("TopicDetailHeaderViewHolder --------- fillData --- 2");
            ivImage.setVisibility(View.GONE);
            // With no images both views are GONE, so the header collapses to its text fields.
            rvImageList.setVisibility(View.GONE);
        }
        Logger.i("TopicDetailHeaderViewHolder --------- fillData --- 3");
    }


    @Override
    public void onClick(View v)
    {
        switch (v.getId()) {

        }
    }

    private void requestToAddPraise(String topicId)
    {
        JSONObject jsonObject = null;
        String jsonStr = "{\"topicid\":\"" + 43343 + "\"}";

        try {
            jsonObject = new JSONObject(jsonStr);

        } catch (JSONException e) {
            e.printStackTrace();
        }


    }
}
