/*
 * Fires a load-more callback when a RecyclerView is scrolled near its last item. Call
 * bindLoadMoreListener with the layout type to attach a scroll listener. On each scroll-state
 * change, that listener compares the item counts with the first visible position. hasMore,
 * isLoading and lastLoadItemCount persist across events, so only one load fires each time the item
 * count grows.
 */
package cn.com.renrano.qiluyidian.listener;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public class RecyclerLoadMoreListener {

    public static final int GRID_TYPE = 0;//网格布局
    public static final int LIST_TYPE = 1;//线性布局

    private boolean hasMore = true;
    private boolean isLoading;
    /**
     * Item count when the last load fired; a higher count later re-enables loading.
     */
    private int lastLoadItemCount;

    private OnLoadMore loadMore;
    private RecyclerView recyclerView;

    public RecyclerLoadMoreListener(OnLoadMore loadMore, RecyclerView recyclerView) {
        this.loadMore = loadMore;
        this.recyclerView = recyclerView;
    }

    public void bindLoadMoreListener(final int layoutManagerType){
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                boolean atLeaveEnd;
                int visibleItemCount = recyclerView.getChildCount();
                int totalItemCount = 0;
                int firstVisibleItem = 0;
                int visibleThreshold = 1;
                // The type must match the attached layout manager, or the cast throws
                // ClassCastException.
                switch (layoutManagerType ){
                    case GRID_TYPE:
                        GridLayoutManager gridLayoutManager = (GridLayoutManager) recyclerView.getLayoutManager();
                        totalItemCount = gridLayoutManager.getItemCount();
                        firstVisibleItem = gridLayoutManager.findFirstVisibleItemPosition();
                        visibleThreshold = 5;
                        break;
                    case LIST_TYPE:
                        LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                        totalItemCount = layoutManager.getItemCount();
                        firstVisibleItem = layoutManager.findFirstVisibleItemPosition();
                        visibleThreshold = 1;
                        break;
                    default:
                        break;
                }
                // Example: with 20 items, 6 children, first visible 10 and grid threshold 5, the
                // check is 14 <= 15, so the end is reached.
                atLeaveEnd = totalItemCount - visibleItemCount <= firstVisibleItem + visibleThreshold;
                // Growth since the last load re-arms hasMore; after a load at 20 items, loading
                // stays blocked until the count exceeds 20.
                if (totalItemCount > lastLoadItemCount){
                    hasMore = true;
                }
                if (!isLoading && atLeaveEnd && hasMore){
                    isLoading = true;
                    lastLoadItemCount = totalItemCount;
                    loadMore.doLoadMore();
                    // doLoadMore runs synchronously, so isLoading resets as soon as it returns;
                    // hasMore stays false until the item count grows.
                    isLoading = false;
                    hasMore = false;
                }
            }
        });
    }

    public interface OnLoadMore{
        void doLoadMore();
    }
}
