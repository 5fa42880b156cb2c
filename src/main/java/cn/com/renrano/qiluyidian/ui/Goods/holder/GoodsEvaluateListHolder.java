/*
 * Binds one review object to a recycled row. The constructor looks up the views once, and fillData
 * writes the name, time, text, star score and avatar on each bind.
 */
package cn.com.renrano.qiluyidian.ui.Goods.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.obj.GoodsReviewObject;
import cn.com.renrano.qiluyidian.view.CustomRatingBar;

import com.bumptech.glide.Glide;

/**
 * One review row: the reviewer's avatar and name, the time, the stars given and the text.
 */
public class GoodsEvaluateListHolder extends RecyclerView.ViewHolder {

    Context context;
    ImageView userLogo;
    TextView userName;
    TextView commentTime;
    TextView userComment;
    CustomRatingBar ratingBar;

    public GoodsEvaluateListHolder(View itemView) {
        super(itemView);
        // The item view's context is kept for Glide, which ties each avatar load to it.
        context = itemView.getContext();
        userLogo = (ImageView) itemView.findViewById(R.id.user_logo);
        userName = (TextView) itemView.findViewById(R.id.user_name);
        commentTime = (TextView) itemView.findViewById(R.id.comment_time);
        userComment = (TextView) itemView.findViewById(R.id.user_comment);
        ratingBar = (CustomRatingBar) itemView.findViewById(R.id.rb_starbar);
    }

    /**
     * A score that is empty or not a number shows no stars.
     */
    public void fillData(GoodsReviewObject.Commentlist item) {
        // A null item leaves the row showing whatever its previous bind wrote, since the recycled
        // views are not cleared.
        if (item == null) {
            return;
        }
        userName.setText(item.getUsername());
        commentTime.setText(item.getPublishtime());
        userComment.setText(item.getContent());
        float score = 0;
        if (!TextUtils.isEmpty(item.getScore())) {
            try {
                // The score is trimmed before parsing, so " 4.5 " gives 4.5 stars; "abc" throws
                // and falls back to 0.
                score = Float.parseFloat(item.getScore().trim());
            } catch (NumberFormatException e) {
                score = 0;
            }
        }
        ratingBar.setStar(score);
        // The placeholder shows while the avatar loads. Loading into the view also replaces any
        // load still pending from this row's previous item.
        Glide.with(context).load(item.getHeadimg()).placeholder(R.mipmap.user_mine_default).into(userLogo);
    }
}
