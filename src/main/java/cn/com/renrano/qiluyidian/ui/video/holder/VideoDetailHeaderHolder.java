package cn.com.renrano.qiluyidian.ui.video.holder;

import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.ChannelNewsActivity;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.obj.NewsObject;
import cn.com.renrano.qiluyidian.obj.NewsVideoObject;
import cn.com.renrano.qiluyidian.personal.SubscribeDetailActivity;
import cn.com.renrano.qiluyidian.utils.ActivityRequestCode;

import com.bumptech.glide.Glide;

import java.util.ArrayList;

/**
 * Header of the video detail list: the title, source and time, and the bar of the channel or
 * subscription account the video belongs to.
 */
public class VideoDetailHeaderHolder extends RecyclerView.ViewHolder {

    Activity ctx;
    TextView title;
    TextView time;
    View channelLayout;
    ImageView channelImg;
    TextView channelName;

    public VideoDetailHeaderHolder(Activity ctx, View itemView) {
        super(itemView);
        this.ctx = ctx;
        title = (TextView) itemView.findViewById(R.id.video_channel_tittle);
        time = (TextView) itemView.findViewById(R.id.time);
        channelLayout = itemView.findViewById(R.id.subscribe_layout);
        channelImg = (ImageView) itemView.findViewById(R.id.subscribe_img);
        channelName = (TextView) itemView.findViewById(R.id.subscribe_name);
    }

    /**
     * rounder is the related-news list shown below the header; it is not drawn here. A header
     * without a title (the placeholder set before the detail arrives) shows empty texts and no
     * channel bar.
     */
    public void fillData(final NewsVideoObject header, ArrayList<NewsObject.RelateNews> rounder) {
        if (header == null) {
            return;
        }
        title.setText(header.getTitle() == null ? "" : header.getTitle());
        StringBuilder sb = new StringBuilder();
        if (!TextUtils.isEmpty(header.getSource())) {
            sb.append(header.getSource());
        }
        if (!TextUtils.isEmpty(header.getPublishtime())) {
            if (sb.length() > 0) {
                sb.append("  ");
            }
            sb.append(header.getPublishtime());
        }
        time.setText(sb.toString());

        // Subscription accounts (owner type 3) show the account, other owners their channel.
        String name = header.getOwnertype() == 3 ? header.getOwnername() : header.getChannelname();
        if (TextUtils.isEmpty(name)) {
            channelLayout.setVisibility(View.GONE);
            channelLayout.setOnClickListener(null);
            return;
        }
        channelLayout.setVisibility(View.VISIBLE);
        channelName.setText(name);
        Glide.with(ctx).load(header.getChannelimg()).placeholder(R.mipmap.qlyd_default_c).into(channelImg);
        channelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent();
                if (header.getOwnertype() == 3) {
                    // The account page returns "issub", which the video screen reads back under this request code.
                    intent.setClass(ctx, SubscribeDetailActivity.class);
                    intent.putExtra("subId", header.getOwnerid());
                    intent.putExtra("source", "news_detail");
                    ctx.startActivityForResult(intent, ActivityRequestCode.SUBSCRIBE_VIDEO_DETAIL);
                } else {
                    intent.setClass(ctx, ChannelNewsActivity.class);
                    intent.putExtra("channelId", header.getChannelid());
                    intent.putExtra("channelName", header.getChannelname());
                    intent.putExtra("newsTitle", header.getTitle());
                    intent.putExtra("newsid", header.getNewsId());
                    ctx.startActivity(intent);
                }
            }
        });
    }
}
