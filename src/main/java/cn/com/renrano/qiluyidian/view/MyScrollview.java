/*
 * Forwards each scroll-offset change of a ScrollView to one optional listener, passing the view
 * and its new and old offsets; scrolling itself behaves as in a plain ScrollView.
 */
package cn.com.renrano.qiluyidian.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ScrollView;

import cn.com.renrano.qiluyidian.utils.ScrollViewListener;

/**
 * ScrollView that reports every scroll change to a utils.ScrollViewListener.
 */
public class MyScrollview extends ScrollView {
    private ScrollViewListener scrollViewListener;

    public MyScrollview(Context context) {
        super(context);
    }

    public MyScrollview(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MyScrollview(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Null removes the listener.
     */
    public void setScrollViewListener(ScrollViewListener scrollViewListener) {
        this.scrollViewListener = scrollViewListener;
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        // Super runs first, so the ScrollView's own scroll-change handling finishes before the
        // listener is told.
        super.onScrollChanged(x, y, oldX, oldY);
        if (scrollViewListener != null) {
            // The null check runs on every change, so clearing the listener takes effect from the
            // next scroll.
            scrollViewListener.onScrollChanged(this, x, y, oldX, oldY);
        }
    }
}
