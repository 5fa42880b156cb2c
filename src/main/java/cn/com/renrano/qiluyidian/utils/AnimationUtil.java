/*
 * Both methods clear any running animation on the view before starting a plain alpha fade.
 * showAnim makes the view visible before fading it in, while hideAnim leaves it visible until its
 * fade ends and then sets it GONE.
 */
package cn.com.renrano.qiluyidian.utils;

import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;

/**
 * Fades a view in or out.
 */
public class AnimationUtil {

    /** Makes the view visible, fading in over duration milliseconds. */
    public static void showAnim(View view, long duration) {
        if (view == null) {
            return;
        }
        Animation current = view.getAnimation();
        // A visible view with no running animation needs nothing; a visible view still fading out
        // is restarted as a fade-in.
        if (view.getVisibility() == View.VISIBLE && (current == null || current.hasEnded())) {
            return;
        }
        if (current != null) {
            // Removing the listener of a running hideAnim fade stops its onAnimationEnd from
            // setting the view GONE once this fade-in starts.
            current.setAnimationListener(null);
        }
        view.clearAnimation();
        AlphaAnimation anim = new AlphaAnimation(0f, 1f);
        anim.setDuration(duration);
        view.setVisibility(View.VISIBLE);
        view.startAnimation(anim);
    }

    /** Fades the view out over duration milliseconds and then hides it (GONE). */
    public static void hideAnim(final View view, long duration) {
        // An invisible or gone view is left as it is; a call made during a fade-out restarts the
        // fade from fully opaque.
        if (view == null || view.getVisibility() != View.VISIBLE) {
            return;
        }
        view.clearAnimation();
        AlphaAnimation anim = new AlphaAnimation(1f, 0f);
        anim.setDuration(duration);
        anim.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
            }

            @Override
            public void onAnimationEnd(Animation animation) {
                view.setVisibility(View.GONE);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {
            }
        });
        view.startAnimation(anim);
    }
}
