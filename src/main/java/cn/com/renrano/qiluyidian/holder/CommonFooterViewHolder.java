/*
 * Holds the single text view of a list footer row so that an adapter can set its text.
 */
package cn.com.renrano.qiluyidian.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.R;

/**
 * 通用 ViewHolder
 */

public class CommonFooterViewHolder extends RecyclerView.ViewHolder {
    public TextView tvFooter;

    public CommonFooterViewHolder(View itemView) {
        super(itemView);
        tvFooter = (TextView) itemView.findViewById(R.id.tv_footer_common);
    }
}
