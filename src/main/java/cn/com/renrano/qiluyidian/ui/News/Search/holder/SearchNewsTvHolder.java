/*
 * Holds a row view for the search results list without finding or binding any child views.
 */
package cn.com.renrano.qiluyidian.ui.News.Search.holder;

import android.support.v7.widget.RecyclerView;
import android.view.View;

public class SearchNewsTvHolder extends RecyclerView.ViewHolder {
    public SearchNewsTvHolder(View itemView) {
        super(itemView);
    }
}
