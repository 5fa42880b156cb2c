/*
 * Shows a topic comment with one large image. It binds the avatar, name, text, time, praise count
 * and the first attached image. It also wires both the praise checkbox and the count label to the
 * base class's addPraise, so a tap on either one goes through the same path. The base-class views
 * such as civUser, tvUser, tvTime and cbPraise are used after commonFindView has run in the
 * constructor.
 */
package cn.com.renrano.qiluyidian.holder;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.base.BaseCommentItemViewHolder;
import cn.com.renrano.qiluyidian.obj.TopicComment;
import cn.com.renrano.qiluyidian.utils.TimeUtils;

import com.bumptech.glide.Glide;

/*
 * 话题评论大图布局
 */
public class TopicCommentBigImageViewHolder extends BaseCommentItemViewHolder {
    private Context context;
    private TopicComment topicComment;
    public ImageView ivImage1;

    public TopicCommentBigImageViewHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        commonLayout = itemView.findViewById(R.id.layout_item_content_comment_big_img);
        commonFindView();
        tvContent = (TextView) itemView.findViewById(R.id.tv_item_content_comment_big_img);
        ivImage1 = (ImageView) itemView.findViewById(R.id.iv_item_image1_comment_big_img);

    }

    @Override
    public void fillData(final TopicComment topicComment) {
        // The comment is also kept in a field, while the listeners capture the final parameter.
        this.topicComment = topicComment;
        String userUrl = topicComment.icon;
        // Only a non-empty avatar URL triggers a load. The null and empty cases leave civUser as
        // it is.
        if (userUrl != null && !userUrl.equals("")) {
            Glide.with(context).load(userUrl).into(civUser);
        }
        tvUser.setText(topicComment.name);
        tvContent.setText(topicComment.content);

        // A time that already contains "前" is relative text and is shown as given. Any other time
        // is converted by TimeUtils.getPassedTime.
        if (topicComment.publish_time.contains("前")) {
            tvTime.setText(topicComment.publish_time);
        } else {
            tvTime.setText(TimeUtils.getPassedTime(topicComment.publish_time));
        }
        tvPraise.setText(topicComment.praisecount);
        // imglist must be non-null and hold at least one entry. Only the first image is shown.
        String imgUrl = topicComment.imglist.get(0).imgurl;
        if (imgUrl != null && !imgUrl.equals("")) {
            Glide.with(context).load(imgUrl).into(ivImage1);
        } else {
            Glide.with(context).load((String) null).into(ivImage1);
        }
        cbPraise.setChecked(topicComment.isPraise);
        // The added-praise label is made invisible on every bind, so a recycled row does not keep
        // showing it.
        tvAddPraise.setVisibility(View.INVISIBLE);
        cbPraise.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                addPraise(topicComment);
            }
        });
        tvPraise.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // performClick toggles the checkbox and runs its listener, so a tap on the count
                // ends in the same addPraise call as a tap on the box.
                cbPraise.performClick();
            }
        });
    }


}
