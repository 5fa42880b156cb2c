/*
 * Shows the comment-count heading of a comment list. fillData writes the number followed by a
 * fixed suffix, so 12 becomes "12条评论".
 */
package cn.com.renrano.qiluyidian.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.R;

public class NewsCommentsTopHolder extends RecyclerView.ViewHolder {

    Context context;
    TextView tvNum;

    public NewsCommentsTopHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        tvNum = (TextView) itemView.findViewById(R.id.comments_num);
    }

    public void fillData(int num) {
        tvNum.setText(num + "条评论");
    }
}
