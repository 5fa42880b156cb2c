/*
 * Implements SwipeRefreshLayout.OnRefreshListener, so it can be registered on a SwipeRefreshLayout
 * to receive refresh events.
 */
package cn.com.renrano.qiluyidian.listener;

import android.support.v4.widget.SwipeRefreshLayout;

public class SearchNewsRefreshListener implements SwipeRefreshLayout.OnRefreshListener {
    private SwipeRefreshLayout refreshLayout;

    @Override
    public void onRefresh() {

    }
}
