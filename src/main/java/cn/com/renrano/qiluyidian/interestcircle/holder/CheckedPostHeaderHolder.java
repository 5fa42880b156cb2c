/*
 * Wraps a header row view for a RecyclerView list and keeps the given context when built with the
 * two-argument constructor; fillData is the bind entry point for a CheckedPostHeaderModel.
 */
package cn.com.renrano.qiluyidian.interestcircle.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.interestcircle.model.CheckedPostHeaderModel;

public class CheckedPostHeaderHolder extends RecyclerView.ViewHolder {
    private Context ctx;

    private RelativeLayout layout;
    private ImageView headerImg;
    private TextView nameTxt;

    public CheckedPostHeaderHolder(View itemView) {
        super(itemView);
    }

    /**
     * Takes the context first and the view second, the reverse order of the footer holders'
     * two-argument constructors.
     */
    public CheckedPostHeaderHolder(Context ctx, View v) {
        super(v);
        this.ctx = ctx;

    }

    public void fillData(CheckedPostHeaderModel model) {

    }
}
