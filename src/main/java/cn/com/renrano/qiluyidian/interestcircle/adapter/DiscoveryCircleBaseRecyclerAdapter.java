package cn.com.renrano.qiluyidian.interestcircle.adapter;

import android.support.v7.widget.RecyclerView;

import cn.com.renrano.qiluyidian.ui.Spring.adapter.AbstractAdapter;

/**
 * Three-section list of the discover and my-circle pages: header at 0 if present, then the items,
 * then the footer as the last row; the same adapter as the Spring pages' AbstractAdapter
 * (base/HeaderRecyclerViewAdapter without its top row).
 */
public abstract class DiscoveryCircleBaseRecyclerAdapter<VH extends RecyclerView.ViewHolder, H, I, F>
		extends AbstractAdapter<VH, H, I, F> {
}
