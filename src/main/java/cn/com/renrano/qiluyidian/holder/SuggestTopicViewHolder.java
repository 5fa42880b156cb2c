/*
 * Binds a Topic into a suggestion row: a rounded icon, the title, a tag name, a time text and a
 * comment count. The views are found once in the constructor. fillData sets every view on each
 * call, so a recycled row keeps none of the previous topic's text or icon.
 */
package cn.com.renrano.qiluyidian.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.obj.Topic;
import cn.com.renrano.qiluyidian.utils.GlideRoundTransform;

import com.bumptech.glide.Glide;

public class SuggestTopicViewHolder extends RecyclerView.ViewHolder {
    private Context context;
    public TextView tvComment;
    public TextView tvTitle, tvTag;
    public ImageView ivIcon;
    public TextView tvTime;

    public SuggestTopicViewHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        tvComment = (TextView) itemView.findViewById(R.id.tv_item_topic_comment);
        tvTitle = (TextView) itemView.findViewById(R.id.tv_item_topic_title);
        ivIcon = (ImageView) itemView.findViewById(R.id.iv_item_topic_icon);
        tvTag = (TextView) itemView.findViewById(R.id.tv_item_topic_tag);
        tvTime = (TextView) itemView.findViewById(R.id.tv_item_topic_time);
    }

    public void fillData(Topic topic) {
        String url = topic.icon;
        // Null or empty icons skip loading, and the icon view is cleared instead.
        if (url != null && !url.equals("")) {
            // The rounding transform is built from the holder's context on each load.
            Glide.with(context).load(url).transform(new GlideRoundTransform(context)).into(ivIcon);
        } else {
            // Going through Glide, rather than setting a drawable directly, also cancels any load
            // still pending on this recycled view from an earlier topic.
            Glide.with(context).load((String) null).into(ivIcon);
        }
        tvTitle.setText(topic.topic_title);
        // The tag is cleared when the name is null or empty.
        if (topic.name != null && !topic.name.equals("")) {
            tvTag.setText(topic.name);
        } else {
            tvTag.setText("");
        }

        // The time and the comment count are shown as received, without any formatting here.
        tvTime.setText(topic.timestr);
        tvComment.setText(topic.commentcount);
    }
}
