/*
 * Binds a text-only topic comment row. The constructor resolves the shared comment views through
 * the base class and then its content text, and fillData sets the avatar, name, content, time and
 * praise state.
 */
package cn.com.renrano.qiluyidian.holder;

import android.view.View;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.base.BaseCommentItemViewHolder;
import cn.com.renrano.qiluyidian.obj.TopicComment;
import cn.com.renrano.qiluyidian.utils.TimeUtils;

import com.bumptech.glide.Glide;

public class TopicCommentNoImageViewHolder extends BaseCommentItemViewHolder
{
    public TopicCommentNoImageViewHolder(View itemView)
    {
        super(itemView);
        context = itemView.getContext();
        commonLayout = itemView.findViewById(R.id.layout_item_content_comment_no_img);
        commonFindView();

        tvContent = (TextView) itemView.findViewById(R.id.tv_item_content_comment_no_img);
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
        // Times containing 前 are shown as they are, and others are formatted by
        // TimeUtils.getPassedTime. A null publish_time throws here.
        if (topicComment.publish_time.contains("前")) {
            tvTime.setText(topicComment.publish_time);
        } else {
            tvTime.setText(TimeUtils.getPassedTime(topicComment.publish_time));
        }
        tvPraise.setText(topicComment.praisecount);
        cbPraise.setChecked(topicComment.isPraise);
        tvAddPraise.setVisibility(View.INVISIBLE);

        cbPraise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                addPraise(topicComment);
            }
        });

        // The count forwards taps to cbPraise, so addPraise runs through a single listener and the
        // checkbox state toggles with it.
        tvPraise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v)
            {
                cbPraise.performClick();
            }
        });
    }
}
