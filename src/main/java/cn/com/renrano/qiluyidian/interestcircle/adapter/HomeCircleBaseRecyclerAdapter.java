package cn.com.renrano.qiluyidian.interestcircle.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.List;

/**
 * Four-section list: header at 0 if present, then the rounder, then the items, then the footer as
 * the last row. Same design as base/HeaderRecyclerViewAdapter, whose top and header rows are the
 * header and rounder here.
 */
public abstract class HomeCircleBaseRecyclerAdapter<VH extends RecyclerView.ViewHolder, H, R, I, F> extends RecyclerView.Adapter<VH> {

	/**
	 * [-4 : Header] [-2 : Rounder] [-1 : Items] [-3 : Footer]
	 */
	protected static final int TYPE_HEADER = -4;
	protected static final int TYPE_ROUNDER = -2;
	protected static final int TYPE_ITEM = -1;
	protected static final int TYPE_FOOTER = -3;

	private H header;
	private R rounder;
	private List<I> items = Collections.emptyList();
	private F footer;

	protected abstract VH onCreateHeaderViewHolder(ViewGroup parent, int viewType);

	protected abstract VH onCreateRounderViewHolder(ViewGroup parent, int viewType);

	protected abstract VH onCreateItemViewHolder(ViewGroup parent, int viewType);

	protected abstract VH onCreateFooterViewHolder(ViewGroup parent, int viewType);

	protected abstract void onBindHeaderViewHolder(VH holder, int position);

	protected abstract void onBindRounderViewHolder(VH holder, int position);

	protected abstract void onBindItemViewHolder(VH holder, int position);

	protected abstract void onBindFooterViewHolder(VH holder, int position);

	@Override
	public VH onCreateViewHolder(ViewGroup parent, int viewType) {
		VH result;
		if (viewType == TYPE_HEADER) {
			result = onCreateHeaderViewHolder(parent, viewType);
		} else if (viewType == TYPE_ROUNDER) {
			result = onCreateRounderViewHolder(parent, viewType);
		} else if (viewType == TYPE_FOOTER) {
			result = onCreateFooterViewHolder(parent, viewType);
		} else {
			// Any view type other than the three fixed ones builds an item holder.
			result = onCreateItemViewHolder(parent, viewType);
		}
		return result;
	}

	/**
	 * Every hook gets the adapter position.
	 */
	@Override
	public void onBindViewHolder(VH holder, int position) {
		if (isHeaderPosition(position)) {
			onBindHeaderViewHolder(holder, position);
		} else if (isRounderPosition(position)) {
			onBindRounderViewHolder(holder, position);
		} else if (isFooterPosition(position)) {
			onBindFooterViewHolder(holder, position);
		} else {
			onBindItemViewHolder(holder, position);
		}
	}

	@Override
	public int getItemViewType(int position) {
		int result = TYPE_ITEM;
		if (isHeaderPosition(position)) {
			result = TYPE_HEADER;
		} else if (isRounderPosition(position)) {
			result = TYPE_ROUNDER;
		} else if (isFooterPosition(position)) {
			result = TYPE_FOOTER;
		}
		return result;
	}

	@Override
	public int getItemCount() {
		// E.g. header, rounder, 5 items and a footer give 8 rows.
		int result = items.size();
		if (hasHeader()) {
			result++;
		}
		if (hasRounder()) {
			result++;
		}
		if (hasFooter()) {
			result++;
		}
		return result;
	}

	public H getHeader() {
		return header;
	}

	public R getRounder() {
		return rounder;
	}

	public F getFooter() {
		return footer;
	}

	/**
	 * The item at an adapter position, e.g. with header and rounder, position 2 is item 0.
	 */
	public I getItem(int position) {
		return items.get(getItemPosition(position));
	}

	/**
	 * Converts an adapter position to an index into the items.
	 */
	public int getItemPosition(int position) {
		int index = position;
		if (hasHeader() && hasItems()) {
			index--;
		}
		if (hasRounder() && hasItems()) {
			index--;
		}
		return index;
	}

	/**
	 * Index of the last item in the item list, or -1 when there are none.
	 */
	public int getLastPosition() {
		return items.size() - 1;
	}

	/**
	 * Does not notify; call notifyDataSetChanged or set it before the items.
	 */
	public void setHeader(H header) {
		this.header = header;
	}

	/**
	 * Does not notify; call notifyDataSetChanged or set it before the items.
	 */
	public void setRounder(R rounder) {
		this.rounder = rounder;
	}

	/**
	 * The list is kept by reference, so later changes to it need a notify call. Null counts as no
	 * items.
	 */
	public void setItems(List<I> items) {
		this.items = items != null ? items : Collections.<I>emptyList();
		notifyDataSetChanged();
	}

	/**
	 * Does not notify; the footer shows once it is non-null.
	 */
	public void setFooter(F footer) {
		this.footer = footer;
	}

	public boolean isHeaderPosition(int position) {
		return hasHeader() && position == 0;
	}

	/**
	 * The rounder sits at position 1 when a header exists, otherwise at 0.
	 */
	public boolean isRounderPosition(int position) {
		return hasRounder() && position == (hasHeader() ? 1 : 0);
	}

	public boolean isFooterPosition(int position) {
		return hasFooter() && position == getItemCount() - 1;
	}

	protected boolean hasHeader() {
		return header != null;
	}

	protected boolean hasRounder() {
		return rounder != null;
	}

	protected boolean hasFooter() {
		return footer != null;
	}

	protected boolean hasItems() {
		return items.size() > 0;
	}

	/**
	 * Number of items, without the header, rounder and footer rows.
	 */
	protected int getItemsSize() {
		return items.size();
	}
}
