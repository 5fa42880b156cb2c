package cn.com.renrano.qiluyidian.interestcircle.adapter;

import android.support.v7.widget.RecyclerView;

/**
 * Four-section list (header, rounder, items, footer) of the selected-posts and my-circle pages:
 * the same adapter as HomeCircleBaseRecyclerAdapter, except that getLastPosition is the adapter
 * position of the last item, because these pages compare it with the bound position.
 */
public abstract class SelectedPostBaseRecyclerAdapter<VH extends RecyclerView.ViewHolder, H, R, I, F>
		extends HomeCircleBaseRecyclerAdapter<VH, H, R, I, F> {

	/**
	 * Adapter position of the last item, e.g. 6 with a header, a rounder and 5 items.
	 */
	@Override
	public int getLastPosition() {
		int position = getItemsSize() - 1;
		if (hasHeader()) {
			position++;
		}
		if (hasRounder()) {
			position++;
		}
		return position;
	}
}
