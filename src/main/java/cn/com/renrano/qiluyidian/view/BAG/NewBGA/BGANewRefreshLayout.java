/*
 * Pull-to-refresh layout whose delegate receives the layout typed as this subclass. setDelegate
 * wraps such a delegate in an adapter for the base delegate interface, so each base callback
 * reaches the caller with this instance instead of the base reference.
 */
package cn.com.renrano.qiluyidian.view.BAG.NewBGA;

import android.content.Context;
import android.util.AttributeSet;

import cn.com.renrano.qiluyidian.view.BAG.BGARefreshLayout;

/**
 * 直播页使用的下拉刷新、上拉加载更多容器。
 * <p>
 * Works exactly like {@link BGARefreshLayout}; only its delegate type names this class.
 */
public class BGANewRefreshLayout extends BGARefreshLayout {

    public BGANewRefreshLayout(Context context) {
        super(context);
    }

    public BGANewRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置下拉刷新、上拉加载更多的代理
     */
    public void setDelegate(final BGANewRefreshLayoutDelegate delegate) {
        if (delegate == null) {
            // The cast picks the base class overload; a bare null would match both setDelegate
            // methods and not compile.
            setDelegate((BGARefreshLayoutDelegate) null);
            return;
        }
        setDelegate(new BGARefreshLayoutDelegate() {
            @Override
            public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
                // Passes this layout rather than the refreshLayout argument, so the callback gets
                // the subclass type without a cast.
                delegate.onBGARefreshLayoutBeginRefreshing(BGANewRefreshLayout.this);
            }

            @Override
            public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
                // The answer goes back to the base layout as is, so it still decides whether
                // loading starts.
                return delegate.onBGARefreshLayoutBeginLoadingMore(BGANewRefreshLayout.this);
            }
        });
    }

    /**
     * 下拉刷新、上拉加载更多的代理
     */
    public interface BGANewRefreshLayoutDelegate {
        /**
         * 开始刷新
         */
        void onBGARefreshLayoutBeginRefreshing(BGANewRefreshLayout refreshLayout);

        /**
         * 开始加载更多。返回 true 表示已开始加载（直到 endLoadingMore），false 表示没有更多数据
         */
        boolean onBGARefreshLayoutBeginLoadingMore(BGANewRefreshLayout refreshLayout);
    }
}
