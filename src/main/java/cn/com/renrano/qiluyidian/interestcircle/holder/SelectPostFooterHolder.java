/*
 * Holds one RecyclerView row for the footer position; the two-argument constructor also keeps the
 * caller's Context, and fillData accepts a SelectedHeaderModel without changing any view of the
 * row.
 */
package cn.com.renrano.qiluyidian.interestcircle.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.interestcircle.model.SelectedHeaderModel;

public class SelectPostFooterHolder extends RecyclerView.ViewHolder {
    private Context context;
    private RelativeLayout headerLayout;
    private TextView myCircleTv;
    private TextView moreTv;

    public SelectPostFooterHolder(View itemView) {
        super(itemView);
    }

    public SelectPostFooterHolder(View itemView, Context context) {
        super(itemView);
        this.context = context;
    }


    public void fillData(SelectedHeaderModel model) {

    }
}
