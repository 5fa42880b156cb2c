/*
 * Watches every global layout of the activity's decor view and compares the window's visible
 * height with the last recorded height. The first layout only records a baseline. Later, a drop or
 * rise larger than MIN_CHANGE calls keyBoardShow or keyBoardHide with the difference and moves the
 * baseline.
 */
package cn.com.renrano.qiluyidian.listener;

import android.app.Activity;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells a listener when the soft keyboard of an activity is shown or hidden, with the keyboard's
 * height (the change of the visible height of the window; more than 200 px counts).
 */
public class SoftKeyBoardListener {

    private static final int MIN_CHANGE = 200;

    private final View rootView;
    private int rootViewVisibleHeight;
    private OnSoftKeyBoardChangeListener listener;

    private SoftKeyBoardListener(Activity activity) {
        rootView = activity.getWindow().getDecorView();
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                Rect r = new Rect();
                rootView.getWindowVisibleDisplayFrame(r);
                int visibleHeight = r.height();
                // Zero means no baseline yet, so the first layout records one and reports nothing.
                if (rootViewVisibleHeight == 0) {
                    rootViewVisibleHeight = visibleHeight;
                    return;
                }
                if (rootViewVisibleHeight == visibleHeight) {
                    return;
                }
                // Example: with a baseline of 1800 and a visible height of 1000, the drop is 800,
                // which is above 200, so keyBoardShow(800) is called. A drop of 150 is ignored and
                // the baseline stays at 1800.
                if (rootViewVisibleHeight - visibleHeight > MIN_CHANGE) {
                    if (listener != null) {
                        listener.keyBoardShow(rootViewVisibleHeight - visibleHeight);
                    }
                    // The baseline moves only when an event fires, so small changes add up until
                    // one crosses MIN_CHANGE.
                    rootViewVisibleHeight = visibleHeight;
                } else if (visibleHeight - rootViewVisibleHeight > MIN_CHANGE) {
                    if (listener != null) {
                        listener.keyBoardHide(visibleHeight - rootViewVisibleHeight);
                    }
                    rootViewVisibleHeight = visibleHeight;
                }
            }
        });
    }

    /**
     * The new instance is not returned; the layout listener on the decor view keeps it reachable.
     */
    public static void setListener(Activity activity, OnSoftKeyBoardChangeListener listener) {
        SoftKeyBoardListener softKeyBoardListener = new SoftKeyBoardListener(activity);
        softKeyBoardListener.listener = listener;
    }

    public interface OnSoftKeyBoardChangeListener {
        void keyBoardShow(int height);

        void keyBoardHide(int height);
    }
}
