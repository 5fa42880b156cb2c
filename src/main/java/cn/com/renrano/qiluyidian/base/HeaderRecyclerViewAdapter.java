/*
 * Generic RecyclerView adapter that lays out an optional top row, an optional header row, the
 * items and an optional footer, in that order. Each row gets a negative view type that selects
 * which abstract create and bind methods handle it. Top and header exist while their objects are
 * non-null, and the footer also needs showFooter. Adapter positions and item indexes are converted
 * by adding or subtracting the top and header rows.
 */
package cn.com.renrano.qiluyidian.base;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.List;

public abstract class HeaderRecyclerViewAdapter<VH extends RecyclerView.ViewHolder, T, H, I, F> extends RecyclerView.Adapter<VH> {

	/**
	 * [-4 : Top] [-2 : Header] [-1 : Items] [-3 : Footer]
	 */
	protected static final int TYPE_TOP = -4;
	protected static final int TYPE_HEADER = -2;
	protected static final int TYPE_ITEM = -1;
	protected static final int TYPE_FOOTER = -3;

	private F footer;
	private H header;
	private T top;
	/**
	 * Starts as an immutable empty list, so addDataPosition and notifyItemChange throw until
	 * setItems supplies a mutable list.
	 */
	private List<I> items = Collections.emptyList();

	private boolean showFooter = true;

	protected abstract VH onCreateTopViewHolder(ViewGroup parent, int viewType);

	protected abstract VH onCreateHeaderViewHolder(ViewGroup parent, int viewType);

	protected abstract VH onCreateFooterViewHolder(ViewGroup parent, int viewType);

	protected abstract VH onCreateItemViewHolder(ViewGroup parent, int viewType);

	protected abstract void onBindTopViewHolder(VH holder, int position);

	protected abstract void onBindHeaderViewHolder(VH holder, int position);

	protected abstract void onBindFooterViewHolder(VH holder, int position);

	protected abstract void onBindItemViewHolder(VH holder, int position);

	@Override
	public VH onCreateViewHolder(ViewGroup parent, int viewType) {
		VH result;
		if (isTopType(viewType)) {
			result = onCreateTopViewHolder(parent, viewType);
		} else if (isHeaderType(viewType)) {
			result = onCreateHeaderViewHolder(parent, viewType);
		} else if (isFooterType(viewType)) {
			result = onCreateFooterViewHolder(parent, viewType);
		} else {
			// Every other view type, including TYPE_ITEM, is created as an item holder.
			result = onCreateItemViewHolder(parent, viewType);
		}
		return result;
	}

	@Override
	public void onBindViewHolder(VH holder, int position) {

		if (isTopPosition(position)) {
			onBindTopViewHolder(holder, position);
		} else if (isHeaderPosition(position)) {
			onBindHeaderViewHolder(holder, position);
		} else if (isFooterPosition(position)) {
			onBindFooterViewHolder(holder, position);
		} else {
			onBindItemViewHolder(holder, position);
		}
	}

	@Override
	public int getItemViewType(int position) {
		int result = TYPE_ITEM;
		if (isTopPosition(position)) {
			result = TYPE_TOP;
		} else if (isHeaderPosition(position)) {
			result = TYPE_HEADER;
		} else if (isFooterPosition(position)) {
			result = TYPE_FOOTER;
		}

		return result;
	}

	@Override
	public int getItemCount() {
		// One row per item plus one per present extra row. For example, top, header, 3 items and a
		// shown footer give 5.
		int result = items.size();
		if (hasTop()) {
			result = result + 1;
		}
		if (hasHeader()) {
			result = result + 1;
		}

		if (hasFooter()) {
			result = result + 1;
		}

		return result;
	}

	public T getTop() {
		return top;
	}

	public H getHeader() {
		return header;
	}

	public I getItem(int position) {
		int index = position;
		// Subtracts the top and header rows only when items exist. For example, with both present,
		// adapter position 2 maps to items index 0.
		if (hasTop() && hasItems())
			index--;
		if (hasHeader() && hasItems())
			index--;
		return items.get(index);
	}

	public void addDataPosition(int position, I item) {
		items.add(position, item);
		// position is an index into items, so shift it by the top/header rows
		notifyItemInserted(getItemChangedPosition(position));
	}

	public void notifyItemChange(int position, I item) {
		items.set(position, item);
		notifyItemChanged(getItemChangedPosition(position));
	}

	/**
	 * Reverse of getItem's mapping. With top and header present, items index 0 becomes adapter
	 * position 2; unlike getItem, it does not check for items.
	 */
	public int getItemChangedPosition(int position) {
		int index = position;
		if (hasTop())
			index++;
		if (hasHeader())
			index++;
		return index;
	}

	public int getItemPosition(int position) {
		int index = position;
		// Same mapping as getItem without the lookup; the position comes back unchanged when items
		// is empty.
		if (hasTop() && hasItems())
			index--;
		if (hasHeader() && hasItems())
			index--;
		return index;
	}

	public F getFooter() {
		return footer;
	}

	public void setHeader(H header) {
		// Unlike setTop and setItems, setHeader and setFooter do not notify, so callers must
		// refresh the list themselves.
		this.header = header;
	}

	public void setItems(List<I> items) {
		validateItems(items);
		// The caller's list is stored as is, so the adapter reads later changes made to it.
		this.items = items;
		notifyDataSetChanged();
	}

	public void setFooter(F footer) {
		this.footer = footer;
	}

	public void setTop(T top) {
		this.top = top;
		notifyDataSetChanged();
	}

	public void showFooter() {
		this.showFooter = true;
		notifyDataSetChanged();
	}

	public void hideFooter() {
		this.showFooter = false;
		notifyDataSetChanged();
	}

	public boolean isHeaderPosition(int position) {
		// The header sits at position 1 when a top row precedes it, otherwise at 0.
		return hasTop() ? hasHeader() && position == 1 : hasHeader() && position == 0;
	}

	public boolean isTopPosition(int position) {
		return hasTop() && position == 0;
	}

	public boolean isFooterPosition(int position) {
		// The footer is always the last adapter position.
		return hasFooter() && position == getItemCount() - 1;
	}

	protected boolean isHeaderType(int viewType) {
		return viewType == TYPE_HEADER;
	}

	protected boolean isFooterType(int viewType) {
		return viewType == TYPE_FOOTER;
	}

	protected boolean isTopType(int viewType) {
		return viewType == TYPE_TOP;
	}

	protected boolean hasHeader() {
		return getHeader() != null;
	}

	protected boolean hasFooter() {
		// A footer that is set still counts as absent while hideFooter is in effect.
		return (getFooter() != null && showFooter);
	}

	protected boolean hasTop() {
		return getTop() != null;
	}

	private boolean hasItems() {
		return items.size() > 0;
	}

	private void validateItems(List<I> items) {
		// Null is rejected here, while an empty list is accepted.
		if (items == null)
			throw new IllegalArgumentException("You can't use a null List<Item> instance.");
	}
}
