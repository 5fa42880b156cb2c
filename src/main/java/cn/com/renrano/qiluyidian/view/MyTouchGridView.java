/*
 * Classifies each gesture as a blank tap or not. ACTION_DOWN records the start point and whether
 * it missed every cell. ACTION_MOVE drops the candidate once the finger strays past the touch
 * slop, and ACTION_UP fires the listener only if the lift point also misses every cell. The grid's
 * own handling still runs on every event, and the flag is cleared on UP and CANCEL so no state
 * carries into the next gesture.
 */
package cn.com.renrano.qiluyidian.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ViewConfiguration;

/**
 * Non-scrolling grid (see MyGridView) that also reports a tap on its empty area, that is a tap that
 * starts and ends outside every cell, to an OnTouchBlankPositionListener.
 */
public class MyTouchGridView extends MyGridView {

    public interface OnTouchBlankPositionListener {
        void onTouchBlank(MotionEvent event);
    }

    private OnTouchBlankPositionListener onTouchBlankPositionListener;
    /**
     * System touch slop in pixels: a finger that moves further than this from the down point is
     * dragging, not tapping.
     */
    private final int touchSlop;
    private float downX;
    private float downY;
    private boolean downOnBlank;

    public MyTouchGridView(Context context) {
        this(context, null);
    }

    public MyTouchGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * Null removes the listener.
     */
    public void setOnTouchBlankPositionListener(OnTouchBlankPositionListener listener) {
        this.onTouchBlankPositionListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // With no listener, or when disabled, the grid acts exactly like its parent and keeps no
        // blank-tap state.
        if (onTouchBlankPositionListener == null || !isEnabled()) {
            return super.onTouchEvent(event);
        }
        int position = pointToPosition((int) event.getX(), (int) event.getY());
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                downY = event.getY();
                downOnBlank = position == INVALID_POSITION;
                break;
            case MotionEvent.ACTION_MOVE:
                if (Math.abs(event.getX() - downX) > touchSlop || Math.abs(event.getY() - downY) > touchSlop) {
                    downOnBlank = false;
                }
                break;
            case MotionEvent.ACTION_UP:
                // Read before the reset below. For example, a down in a gap, a wobble within the
                // slop, and an up in another gap still make one blank tap.
                boolean blankTap = downOnBlank && position == INVALID_POSITION;
                downOnBlank = false;
                // Super still gets the UP on a blank tap, so the grid can end its own gesture
                // before the listener runs.
                boolean handled = super.onTouchEvent(event);
                if (blankTap) {
                    onTouchBlankPositionListener.onTouchBlank(event);
                    return true;
                }
                return handled;
            case MotionEvent.ACTION_CANCEL:
                downOnBlank = false;
                break;
            default:
                break;
        }
        boolean handled = super.onTouchEvent(event);
        // A gesture that starts on the blank area must be kept, or ACTION_UP never arrives here.
        return handled || downOnBlank;
    }
}
