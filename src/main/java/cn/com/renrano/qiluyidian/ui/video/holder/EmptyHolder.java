package cn.com.renrano.qiluyidian.ui.video.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

import cn.com.renrano.qiluyidian.R;

/**
 * Footer of the video detail list, shown when there is no related news: an empty-state picture.
 */
public class EmptyHolder extends RecyclerView.ViewHolder {

    View emptyView;

    public EmptyHolder(View itemView) {
        super(itemView);
        emptyView = itemView.findViewById(R.id.empty_img);
    }

    /**
     * true shows the empty picture, false hides it.
     */
    public void fillData(boolean isEmpty) {
        if (emptyView != null) {
            emptyView.setVisibility(isEmpty ? View.VISIBLE : View.GONE);
        }
    }
}
