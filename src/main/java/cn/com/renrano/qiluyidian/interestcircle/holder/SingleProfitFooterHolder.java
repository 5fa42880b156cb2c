/*
 * Holds a list footer row. Neither constructor looks up child views or keeps the context it is
 * given.
 */
package cn.com.renrano.qiluyidian.interestcircle.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SingleProfitFooterHolder extends RecyclerView.ViewHolder {

    private Context ctx;

    public SingleProfitFooterHolder(View itemView) {
        super(itemView);
    }

    public SingleProfitFooterHolder(View v, Context ctx) {
        super(v);
    }
}
