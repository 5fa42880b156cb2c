/*
 * Builds a drag shadow by drawing the dragged view with its foreground drawable removed, then puts
 * the same drawable back. The shadow is sized to the view, with the touch point kept inside it.
 * Android asks for the metrics before it asks for the drawing when a drag starts.
 */
package cn.com.renrano.qiluyidian.view;

import android.graphics.Canvas;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Drag shadow that looks like the dragged view without its foreground (for instance without the
 * pressed highlight of a long press), held at the point where the finger touched the view.
 */
public class NoForegroundShadowBuilder extends View.DragShadowBuilder {
    /**
     * Finger position in the view's own coordinates; null puts the shadow's centre under the
     * finger.
     */
    private final Point touchPoint;

    public NoForegroundShadowBuilder(View view, Point touchPoint) {
        super(view);
        this.touchPoint = touchPoint;
    }

    @Override
    public void onProvideShadowMetrics(Point shadowSize, Point shadowTouchPoint) {
        View view = getView();
        if (view == null) {
            super.onProvideShadowMetrics(shadowSize, shadowTouchPoint);
            return;
        }
        // At least 1 px each way, so a view with zero width or height still reports a positive
        // shadow size.
        shadowSize.set(Math.max(1, view.getWidth()), Math.max(1, view.getHeight()));
        if (touchPoint != null) {
            shadowTouchPoint.set(clamp(touchPoint.x, shadowSize.x), clamp(touchPoint.y, shadowSize.y));
        } else {
            shadowTouchPoint.set(shadowSize.x / 2, shadowSize.y / 2);
        }
    }

    private static int clamp(int value, int size) {
        // Keeps the point within 0..size-1. For example, x = 130 on a 120 px wide view becomes
        // 119, and -5 becomes 0.
        return Math.max(0, Math.min(size - 1, value));
    }

    @Override
    public void onDrawShadow(Canvas canvas) {
        View view = getView();
        if (view == null) {
            return;
        }
        Drawable foreground = null;
        if (Build.VERSION.SDK_INT >= 23) {
            // View.getForeground exists only from API 23; before that, only FrameLayout has a
            // foreground.
            foreground = view.getForeground();
            view.setForeground(null);
        } else if (view instanceof FrameLayout) {
            foreground = ((FrameLayout) view).getForeground();
            ((FrameLayout) view).setForeground(null);
        }
        // Drawn while the foreground is unset; restoring it right after keeps the on-screen view
        // unchanged.
        view.draw(canvas);
        if (foreground != null) {
            if (Build.VERSION.SDK_INT >= 23) {
                view.setForeground(foreground);
            } else {
                ((FrameLayout) view).setForeground(foreground);
            }
        }
    }
}
