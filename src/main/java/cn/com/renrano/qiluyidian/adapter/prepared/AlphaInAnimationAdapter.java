/*
 * Reports a 100 ms animation delay and a 300 ms duration to AnimationAdapter for the wrapped
 * BaseAdapter, but returns an empty animator array instead of building any animators.
 */
package cn.com.renrano.qiluyidian.adapter.prepared;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.nineoldandroids.animation.Animator;

/**
 * {@link AnimationAdapter} subclass that supplies no animators of its own.
 */
public class AlphaInAnimationAdapter extends AnimationAdapter {

	public AlphaInAnimationAdapter(BaseAdapter baseAdapter) {
		super(baseAdapter);
	}

	@Override
	protected long getAnimationDelayMillis() {
		return 100;
	}

	@Override
	protected long getAnimationDurationMillis() {
		return 300;
	}

	@Override
	public Animator[] getAnimators(ViewGroup parent, View view) {
		return new Animator[0];
	}
}
