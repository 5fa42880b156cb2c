/*
 * Holds one RecyclerView row for the header position; only the two-argument constructor stores the
 * Context, and no view fields are looked up in either constructor, so fillData leaves the row as
 * it was inflated.
 */
package cn.com.renrano.qiluyidian.interestcircle.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.interestcircle.model.SelectedHeaderModel;

public class SelectPostHeaderHolder extends RecyclerView.ViewHolder {
    private Context context;
    private RelativeLayout headerLayout;
    private RelativeLayout moreLayout;
    private TextView myCircleTv;
    private ImageView flag;
    private TextView moreTv;

    public SelectPostHeaderHolder(View itemView) {
        super(itemView);
    }

    public SelectPostHeaderHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
    }


    public void fillData(SelectedHeaderModel model) {

    }
}
