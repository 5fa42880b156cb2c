/*
 * Plays a press effect on a view: turnZoom shrinks it to 97% on both axes over 450 ms, and
 * turnDeploy grows it back from 97% to full size over 350 ms.
 */
package cn.com.renrano.qiluyidian.utils;

import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.view.View;

public class ViewTurnHelp {
	public static void turnZoom(View v) {
		ObjectAnimator scaleX = ObjectAnimator.ofFloat(v, "scaleX", 1f, 0.97f);
		scaleX.setDuration(450);
		ObjectAnimator scaleY = ObjectAnimator.ofFloat(v, "scaleY", 1f, 0.97f);
		scaleY.setDuration(450);
		AnimatorSet showAnim = new AnimatorSet();
		showAnim.playTogether(scaleX, scaleY);
		showAnim.start();
	}

	public static void turnDeploy(View v) {
		// The animation starts from 0.97 whatever the current scale is, so a view at full size
		// jumps to 97% first if turnZoom was not called before.
		ObjectAnimator scaleX = ObjectAnimator.ofFloat(v, "scaleX", 0.97f, 1f);
		scaleX.setDuration(350);
		ObjectAnimator scaleY = ObjectAnimator.ofFloat(v, "scaleY", 0.97f, 1f);
		scaleY.setDuration(350);
		AnimatorSet showAnim = new AnimatorSet();
		showAnim.playTogether(scaleX, scaleY);
		showAnim.start();
	}
}
