/*
 * Wraps a list row view for RecyclerView and ignores the Activity argument.
 */
package cn.com.renrano.qiluyidian.interestcircle.holder;

import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class HomeCircleFooterHolder extends RecyclerView.ViewHolder {
    public HomeCircleFooterHolder(View itemView, Activity context) {
        super(itemView);
    }
}
