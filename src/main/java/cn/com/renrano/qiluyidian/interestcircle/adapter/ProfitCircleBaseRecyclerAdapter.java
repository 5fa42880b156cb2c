package cn.com.renrano.qiluyidian.interestcircle.adapter;

import android.support.v7.widget.RecyclerView;

/**
 * Three-section list (header, items, footer) of the circle profit pages; the same adapter as
 * DiscoveryCircleBaseRecyclerAdapter. These pages set no header, so the position given to
 * onBindItemViewHolder is the item index.
 */
public abstract class ProfitCircleBaseRecyclerAdapter<VH extends RecyclerView.ViewHolder, H, I, F>
		extends DiscoveryCircleBaseRecyclerAdapter<VH, H, I, F> {
}
