/*
 * Base RecyclerView holder for topic-comment rows. Subclasses assign commonLayout, call
 * commonFindView to bind the shared user, time and praise views, and fill their own data in
 * fillData. addPraise updates the row before any server reply. A repeat praise only re-checks the
 * box and shows a toast. A first praise plays the zan_add animation on tvAddPraise, increments the
 * stored count, marks the comment praised and posts the comment id to the praise endpoint.
 */
package cn.com.renrano.qiluyidian.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.CheckBox;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.URLUtil;
import cn.com.renrano.qiluyidian.libs.circleimageview.CircleImageView;
import cn.com.renrano.qiluyidian.obj.TopicComment;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.NetworkConnect;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class BaseCommentItemViewHolder extends RecyclerView.ViewHolder {
    protected Context context;
    /**
     * Never assigned here, so a subclass must set it before commonFindView runs, or the lookups
     * throw NullPointerException.
     */
    protected View commonLayout;
    public CircleImageView civUser;
    public TextView tvUser;
    public TextView tvTime;
    public TextView tvPraise;
    public CheckBox cbPraise;
    public TextView tvAddPraise;
    public TextView tvContent;

    public BaseCommentItemViewHolder(final View itemView) {
        super(itemView);
        this.context = itemView.getContext();
    }

    public abstract void fillData(TopicComment topicComment);

    /**
     * find公共控件
     */
    protected void commonFindView() {
        civUser = (CircleImageView) commonLayout.findViewById(R.id.civ_item_icon_comment);
        tvUser = (TextView) commonLayout.findViewById(R.id.tv_item_user_comment);
        tvTime = (TextView) commonLayout.findViewById(R.id.tv_item_time_comment);
        // The count, checkbox and label are searched inside this praise sub-layout, not directly
        // in commonLayout.
        View praiseLayout = commonLayout.findViewById(R.id.layout_item_comment_praise);
        tvPraise = (TextView) praiseLayout.findViewById(R.id.tv_praise_count);
        cbPraise = (CheckBox) praiseLayout.findViewById(R.id.cb_praise);
        tvAddPraise = (TextView) praiseLayout.findViewById(R.id.tv_praise_text);
    }

    /**
     * 点赞
     * @param topicComment
     */
    protected void addPraise(TopicComment topicComment) {
        // Already praised: the box is forced back to checked and only a toast is shown; no request
        // is sent.
        if (topicComment.isPraise) {
            cbPraise.setChecked(true);
            CommonUtil.showCustomToast(context, context.getString(R.string.zan_already));
        } else {
            tvAddPraise.setVisibility(View.VISIBLE);
            Animation anim = AnimationUtils.loadAnimation(context, R.anim.zan_add);
            anim.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // Hides the label again when the animation ends, so it only shows while
                    // animating.
                    tvAddPraise.setVisibility(View.INVISIBLE);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }
            });
            tvAddPraise.setAnimation(anim);
            // praisecount is stored as a string, so "5" becomes "6". A non-numeric count throws
            // here, before isPraise is set, though the animation has already been attached.
            topicComment.praisecount = String.valueOf((Integer.parseInt(topicComment.praisecount) + 1));
            topicComment.isPraise = true;
            tvPraise.setText(String.valueOf(topicComment.praisecount));
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("topiccomentid", topicComment.comment_id);
                // The response is not examined. The local count and flag were already changed,
                // whether or not the request succeeds.
                NetworkConnect.GetInstance().postNetwork(URLUtil.getInstance().getTOPIC_COMMENT_PRAISE(), jsonObject);
            } catch (JSONException e) {
                // On a JSON error no request is sent, but the local count and flag stay updated.
                e.printStackTrace();
            }

        }
    }
}
