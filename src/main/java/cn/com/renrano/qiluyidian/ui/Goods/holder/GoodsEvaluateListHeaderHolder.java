package cn.com.renrano.qiluyidian.ui.Goods.holder;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.view.CustomRatingBar;

/**
 * Top row of the review list: the product's average score as stars and as text.
 */
public class GoodsEvaluateListHeaderHolder extends RecyclerView.ViewHolder {

    CustomRatingBar ratingBar;
    TextView tvScore;

    public GoodsEvaluateListHeaderHolder(View itemView) {
        super(itemView);
        ratingBar = (CustomRatingBar) itemView.findViewById(R.id.rb_starbar);
        tvScore = (TextView) itemView.findViewById(R.id.tv_evaluate);
    }

    /**
     * item is the total score sent by the server, e.g. "4.5". An empty or non-numeric score shows
     * no stars and no text.
     */
    public void fillData(String item) {
        float score = 0;
        if (!TextUtils.isEmpty(item)) {
            try {
                score = Float.parseFloat(item.trim());
            } catch (NumberFormatException e) {
                score = 0;
                item = null;
            }
        }
        ratingBar.setStar(score);
        if (TextUtils.isEmpty(item)) {
            tvScore.setText("");
        } else {
            tvScore.setText(item.trim() + "分");
        }
    }
}
