/*
 * Overrides only RecyclerView.fling and passes on reduced velocities for both axes; dragging and
 * programmatic scrolling are unchanged.
 */
package cn.com.renrano.qiluyidian.view.RecyclerViewGallery;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * RecyclerView whose fling is slower (half speed, at most 8000 px/s), so a swipe of the card
 * gallery moves about one card.
 */
public class SpeedRecyclerView extends RecyclerView {
    private static final float FLING_SCALE_DOWN_FACTOR = 0.5f;
    private static final int FLING_MAX_VELOCITY = 8000;

    public SpeedRecyclerView(Context context) {
        super(context);
    }

    public SpeedRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public SpeedRecyclerView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    @Override
    public boolean fling(int velocityX, int velocityY) {
        // The result is RecyclerView's own, so a velocity slowed below its minimum fling speed may
        // start no fling and return false.
        return super.fling(slow(velocityX), slow(velocityY));
    }

    /**
     * Halve, then clamp to ±8000. For example, 12000 becomes 6000, 20000 becomes 8000, -30000
     * becomes -8000, and 1 becomes 0 through the int cast.
     */
    private static int slow(int velocity) {
        int v = (int) (velocity * FLING_SCALE_DOWN_FACTOR);
        if (v > FLING_MAX_VELOCITY) {
            return FLING_MAX_VELOCITY;
        }
        if (v < -FLING_MAX_VELOCITY) {
            return -FLING_MAX_VELOCITY;
        }
        return v;
    }
}
