/*
 * Binds a topic comment that carries several images into a list row. The constructor wires the
 * comment views shared through BaseCommentItemViewHolder, then the content text and a three-column
 * image grid. fillData fills in the avatar, name, text, time and praise state, and builds a fresh
 * grid adapter on each bind. A tap on a thumbnail opens PhotoPreviewActivity with
 * getAllImagePathList and the tapped position.
 */
package cn.com.renrano.qiluyidian.holder;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.adapter.CommentImagesGridAdapter;
import cn.com.renrano.qiluyidian.base.BaseCommentItemViewHolder;
import cn.com.renrano.qiluyidian.listener.RecyclerOnItemClickListener;
import cn.com.renrano.qiluyidian.obj.TopicComment;
import cn.com.renrano.qiluyidian.photos.PhotoPreviewActivity;
import cn.com.renrano.qiluyidian.utils.Logger;
import cn.com.renrano.qiluyidian.utils.TimeUtils;
import cn.com.renrano.qiluyidian.view.MeasureGridLayoutManager;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

public class TopicCommentMoreImageViewHolder extends BaseCommentItemViewHolder
{

    public RecyclerView rvImageList;

    private CommentImagesGridAdapter gridAdapter;

    public TopicCommentMoreImageViewHolder(View itemView)
    {
        super(itemView);
        // context and commonLayout are assigned before commonFindView runs. tvContent is looked up
        // after it, using this row type's own id.
        context = itemView.getContext();
        commonLayout = itemView.findViewById(R.id.layout_item_content_comment_more_img);
        commonFindView();
        tvContent = (TextView) itemView.findViewById(R.id.tv_item_content_comment_more_img);

        rvImageList = (RecyclerView) itemView.findViewById(R.id.rv_item_comment_more_img);
        // With three columns, five images lay out as a row of three and a row of two.
        MeasureGridLayoutManager layoutManager = new MeasureGridLayoutManager(context, 3);
        rvImageList.setLayoutManager(layoutManager);
    }

    @Override
    public void fillData(final TopicComment topicComment)
    {
        String userUrl = topicComment.icon;
        // Avatar loading is skipped for a null or empty icon URL.
        if (userUrl != null && !userUrl.equals("")) {
            Glide.with(context).load(userUrl).into(civUser);
        }
        tvUser.setText(topicComment.name);
        tvContent.setText(topicComment.content);
        // A publish_time that already contains 前 is shown as given, and any other value goes
        // through TimeUtils.getPassedTime. A null publish_time throws here.
        if (topicComment.publish_time.contains("前")) {
            tvTime.setText(topicComment.publish_time);
        } else {
            tvTime.setText(TimeUtils.getPassedTime(topicComment.publish_time));
        }
        tvPraise.setText(topicComment.praisecount);
        cbPraise.setChecked(topicComment.isPraise);
        // The add-praise label is hidden again on every bind.
        tvAddPraise.setVisibility(View.INVISIBLE);

        cbPraise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                addPraise(topicComment);
            }
        });

        // Tapping the count clicks the checkbox, so both paths toggle its checked state and call
        // addPraise once.
        tvPraise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                cbPraise.performClick();
            }
        });

        // The grid shows a copy of getAllImagePathListCommentshort, and its click listener is
        // replaced together with the adapter on every bind.
        gridAdapter = new CommentImagesGridAdapter(new ArrayList<>(topicComment.getAllImagePathListCommentshort()));
        gridAdapter.setOnItemClickListener(new RecyclerOnItemClickListener() {
            @Override
            public void onItemClick(View view, int position)
            {
                Logger.i("Topic More Image ------------------------- onItemClicked position=" + position);

                Intent intent = new Intent(context, PhotoPreviewActivity.class);

                Bundle bundle = new Bundle();
                // The preview receives getAllImagePathList rather than the grid's list. position
                // is the tapped grid index.
                bundle.putParcelableArrayList("photos", topicComment.getAllImagePathList());
                bundle.putInt("position", position);
                intent.putExtras(bundle);

                context.startActivity(intent);
            }

        });
        rvImageList.setAdapter(gridAdapter);
    }

}
