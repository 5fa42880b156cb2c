/*
 * A minimal RecyclerView view holder that stores the item view and the Context passed to it.
 */
package cn.com.renrano.qiluyidian.ui.circle.MyCircle;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;

public class MyCircleHolder extends RecyclerView.ViewHolder {

    private Context context;

    public MyCircleHolder(final View itemView, Context context) {
        super(itemView);
        this.context = context;

    }

}
