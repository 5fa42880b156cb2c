package cn.com.renrano.qiluyidian.ui.Spring.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.Collections;
import java.util.List;

/**
 * Three-section adapter: header at 0 if set, then the items, then the footer as the last row if
 * set. The same design as base/HeaderRecyclerViewAdapter without its top row. For example, a
 * header and 3 items give 4 rows, with the items at positions 1 to 3.
 */
public abstract class AbstractAdapter<VH extends RecyclerView.ViewHolder, H, I, F> extends RecyclerView.Adapter<VH> {

    protected static final int TYPE_HEADER = -2;
    protected static final int TYPE_ITEM = -1;
    protected static final int TYPE_FOOTER = -3;

    private H header;
    private F footer;
    /**
     * Starts as an immutable empty list; setItems keeps the caller's list by reference.
     */
    private List<I> items = Collections.emptyList();

    protected abstract VH onCreateHeaderViewHolder(ViewGroup parent, int viewType);

    protected abstract VH onCreateItemViewHolder(ViewGroup parent, int viewType);

    protected abstract VH onCreateFooterViewHolder(ViewGroup parent, int viewType);

    protected abstract void onBindHeaderViewHolder(VH holder, int position);

    protected abstract void onBindItemViewHolder(VH holder, int position);

    protected abstract void onBindFooterViewHolder(VH holder, int position);

    @Override
    public VH onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == TYPE_HEADER) {
            return onCreateHeaderViewHolder(parent, viewType);
        } else if (viewType == TYPE_FOOTER) {
            return onCreateFooterViewHolder(parent, viewType);
        }
        return onCreateItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(VH holder, int position) {
        if (isHeaderPosition(position)) {
            onBindHeaderViewHolder(holder, position);
        } else if (isFooterPosition(position)) {
            onBindFooterViewHolder(holder, position);
        } else {
            onBindItemViewHolder(holder, position);
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (isHeaderPosition(position)) {
            return TYPE_HEADER;
        } else if (isFooterPosition(position)) {
            return TYPE_FOOTER;
        }
        return TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        int count = items.size();
        if (hasHeader()) {
            count++;
        }
        if (hasFooter()) {
            count++;
        }
        return count;
    }

    /**
     * Number of item rows, without header and footer.
     */
    public int getItemsSize() {
        return items.size();
    }

    /**
     * Takes an adapter position: with a header, position 1 is item 0.
     */
    public I getItem(int position) {
        int index = position;
        if (hasHeader()) {
            index--;
        }
        return items.get(index);
    }

    public H getHeader() {
        return header;
    }

    /**
     * Does not notify; call notifyDataSetChanged afterwards.
     */
    public void setHeader(H header) {
        this.header = header;
    }

    public F getFooter() {
        return footer;
    }

    /**
     * Does not notify either. A footer shows only when it is non-null.
     */
    public void setFooter(F footer) {
        this.footer = footer;
    }

    public void setItems(List<I> items) {
        if (items == null) {
            throw new IllegalArgumentException("You can't use a null List<Item> instance.");
        }
        this.items = items;
        notifyDataSetChanged();
    }

    public boolean isHeaderPosition(int position) {
        return hasHeader() && position == 0;
    }

    public boolean isFooterPosition(int position) {
        return hasFooter() && position == getItemCount() - 1;
    }

    protected boolean hasHeader() {
        return header != null;
    }

    protected boolean hasFooter() {
        return footer != null;
    }
}
