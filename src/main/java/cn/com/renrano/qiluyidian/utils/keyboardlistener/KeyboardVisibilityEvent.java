/*
 * Watches an activity's root view with a global-layout listener and tells the given listener each
 * time the soft keyboard switches between open and closed. setEventListener registers that layout
 * listener at once and ties its removal to the activity's destruction through application
 * lifecycle callbacks. registerEventListener returns the Unregistrar that undoes the layout
 * registration. The last known open flag lives inside the layout listener and starts false, so the
 * first notice comes only when the keyboard is first seen open.
 */
package cn.com.renrano.qiluyidian.utils.keyboardlistener;

import android.app.Activity;
import android.app.Application;
import android.graphics.Rect;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * Tells a listener when the soft keyboard of an activity opens or closes: the keyboard counts as
 * open while it covers more than 15% of the activity's root view. The listener is removed when
 * the activity is destroyed.
 */
public class KeyboardVisibilityEvent {

    private static final double KEYBOARD_MIN_HEIGHT_RATIO = 0.15;

    public static void setEventListener(final Activity activity, final KeyboardVisibilityEventListener listener) {
        final Unregistrar unregistrar = registerEventListener(activity, listener);
        activity.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity a, Bundle savedInstanceState) {
            }

            @Override
            public void onActivityStarted(Activity a) {
            }

            @Override
            public void onActivityResumed(Activity a) {
            }

            @Override
            public void onActivityPaused(Activity a) {
            }

            @Override
            public void onActivityStopped(Activity a) {
            }

            @Override
            public void onActivitySaveInstanceState(Activity a, Bundle outState) {
            }

            @Override
            public void onActivityDestroyed(Activity a) {
                // Every activity of the application reaches this callback, so only the activity
                // given to setEventListener triggers the cleanup.
                if (a == activity) {
                    unregistrar.unregister();
                    // The lifecycle callback removes itself as well; otherwise the application
                    // would keep holding it, and through it the activity, after destruction.
                    activity.getApplication().unregisterActivityLifecycleCallbacks(this);
                }
            }
        });
    }

    private static Unregistrar registerEventListener(Activity activity, final KeyboardVisibilityEventListener listener) {
        // getRootView climbs from the content frame to the top of the window's view hierarchy,
        // whose height is compared with the visible frame.
        final View root = ((ViewGroup) activity.findViewById(android.R.id.content)).getRootView();
        final ViewTreeObserver.OnGlobalLayoutListener layoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
            private final Rect r = new Rect();
            private boolean wasOpened = false;

            @Override
            public void onGlobalLayout() {
                // r is reused on every layout pass; getWindowVisibleDisplayFrame fills it with the
                // part of the window not covered by system windows such as the keyboard.
                root.getWindowVisibleDisplayFrame(r);
                int screenHeight = root.getHeight();
                // Before the first layout the root has no height, so there is nothing to compare
                // yet.
                if (screenHeight == 0) {
                    return;
                }
                int heightDiff = screenHeight - r.height();
                // Example: root 2000 px, visible frame 1200 px, so the difference is 800 > 300 and
                // the keyboard counts as open; a 100 px gap stays under 300 and counts as closed.
                boolean isOpen = heightDiff > screenHeight * KEYBOARD_MIN_HEIGHT_RATIO;
                // Only changes are reported; layout passes that keep the same state are silent.
                if (isOpen != wasOpened) {
                    wasOpened = isOpen;
                    listener.onVisibilityChanged(isOpen);
                }
            }
        };
        root.getViewTreeObserver().addOnGlobalLayoutListener(layoutListener);
        return new Unregistrar() {
            @Override
            public void unregister() {
                root.getViewTreeObserver().removeOnGlobalLayoutListener(layoutListener);
            }
        };
    }
}
