package cn.com.renrano.qiluyidian.adapter.prepared;

import android.widget.BaseAdapter;

import com.nhaarman.listviewanimations.appearance.ViewAnimator;
import com.nhaarman.listviewanimations.util.ListViewWrapper;

/**
 * List item appearance animation on ListViewAnimations' AnimationAdapter
 * (com.nhaarman.listviewanimations:lib-core). Subclasses give the delay between items and the
 * duration of each item's animation; they are applied to the library's ViewAnimator once the
 * list is attached through setAbsListView. The library always adds a fade-in to the animators a
 * subclass returns from getAnimators.
 */
public abstract class AnimationAdapter extends com.nhaarman.listviewanimations.appearance.AnimationAdapter {

	protected AnimationAdapter(BaseAdapter baseAdapter) {
		super(baseAdapter);
	}

	/**
	 * Delay between the animations of two consecutive items, in milliseconds.
	 */
	protected abstract long getAnimationDelayMillis();

	/**
	 * Duration of one item's animation, in milliseconds.
	 */
	protected abstract long getAnimationDurationMillis();

	@Override
	public void setListViewWrapper(ListViewWrapper listViewWrapper) {
		// The library creates its ViewAnimator here, so the timings can be applied right after.
		super.setListViewWrapper(listViewWrapper);
		ViewAnimator viewAnimator = getViewAnimator();
		if (viewAnimator != null) {
			viewAnimator.setAnimationDelayMillis((int) getAnimationDelayMillis());
			viewAnimator.setAnimationDurationMillis((int) getAnimationDurationMillis());
		}
	}
}
