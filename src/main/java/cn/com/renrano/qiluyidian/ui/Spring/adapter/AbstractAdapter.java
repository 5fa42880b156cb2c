package cn.com.renrano.qiluyidian.ui.Spring.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import cn.com.renrano.qiluyidian.base.HeaderRecyclerViewAdapter;

/**
 * Three-section adapter: header at 0 if set, then the items, then the footer as the last row if
 * set. It is base/HeaderRecyclerViewAdapter without its top row. For example, a header and 3
 * items give 4 rows, with the items at positions 1 to 3.
 */
public abstract class AbstractAdapter<VH extends RecyclerView.ViewHolder, H, I, F>
        extends HeaderRecyclerViewAdapter<VH, Void, H, I, F> {

    /**
     * No top row is ever set, so this is never called.
     */
    @Override
    protected final VH onCreateTopViewHolder(ViewGroup parent, int viewType) {
        return null;
    }

    @Override
    protected final void onBindTopViewHolder(VH holder, int position) {
    }

    /**
     * Number of item rows, without header and footer.
     */
    public int getItemsSize() {
        return getItemCount() - (hasHeader() ? 1 : 0) - (hasFooter() ? 1 : 0);
    }
}
