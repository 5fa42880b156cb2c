/*
 * Wraps a given item view as a RecyclerView row holder that binds no data and keeps no fields.
 */
package cn.com.renrano.qiluyidian.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class CommentEmptyHolder extends RecyclerView.ViewHolder{

    public CommentEmptyHolder(View itemView) {
        super(itemView);
    }
}
