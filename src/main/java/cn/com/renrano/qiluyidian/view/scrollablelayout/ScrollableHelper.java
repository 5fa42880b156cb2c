package cn.com.renrano.qiluyidian.view.scrollablelayout;

import android.view.View;

/**
 * Contract between a scrolling page container and the pages (fragments) it hosts.
 */
public class ScrollableHelper {

    /**
     * Implemented by a page: hands the container the view that scrolls the page's content.
     */
    public interface ScrollableContainer {
        View getScrollableView();
    }
}
