/*
 * Lets callers pick the speed of smooth scrolls: each smoothScrollToPosition builds a
 * LinearSmoothScroller whose milliseconds per pixel come from the speed field, falling back to the
 * platform default while that field is 0.
 */
package cn.com.renrano.qiluyidian.utils;

import android.content.Context;
import android.graphics.PointF;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSmoothScroller;
import android.support.v7.widget.RecyclerView;
import android.util.DisplayMetrics;

/**
 * A LinearLayoutManager whose smoothScrollToPosition speed can be set: setSpeedSlow() for
 * gliding to the next item, setSpeedFast() for a quick jump (e.g. back to the top).
 */
public class ScrollSpeedLinearLayoutManager extends LinearLayoutManager {

    /**
     * Slow is ten times the fast value, so the same distance takes ten times as long.
     */
    private static final float SLOW_MS_PER_PX = 0.3f;
    private static final float FAST_MS_PER_PX = 0.03f;

    /** Milliseconds per pixel; 0 means the platform's speed. */
    private float millisecondsPerPixel = 0f;

    public ScrollSpeedLinearLayoutManager(Context context) {
        super(context);
    }

    public void setSpeedSlow() {
        millisecondsPerPixel = SLOW_MS_PER_PX;
    }

    public void setSpeedFast() {
        millisecondsPerPixel = FAST_MS_PER_PX;
    }

    @Override
    public void smoothScrollToPosition(RecyclerView recyclerView, RecyclerView.State state, int position) {
        LinearSmoothScroller scroller = new LinearSmoothScroller(recyclerView.getContext()) {
            @Override
            public PointF computeScrollVectorForPosition(int targetPosition) {
                // The scroller needs the direction to a target that is not laid out yet;
                // LinearLayoutManager works it out from the layout orientation.
                return ScrollSpeedLinearLayoutManager.this.computeScrollVectorForPosition(targetPosition);
            }

            @Override
            protected float calculateSpeedPerPixel(DisplayMetrics displayMetrics) {
                // A scroll lasts roughly its distance times this value, e.g. 1000 px takes about
                // 300 ms at the slow speed and 30 ms at the fast one.
                if (millisecondsPerPixel > 0) {
                    return millisecondsPerPixel;
                }
                return super.calculateSpeedPerPixel(displayMetrics);
            }
        };
        scroller.setTargetPosition(position);
        startSmoothScroll(scroller);
    }
}
