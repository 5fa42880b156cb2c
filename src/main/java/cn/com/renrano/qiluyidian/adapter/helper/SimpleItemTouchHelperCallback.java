/*
 * ItemTouchHelper calls this during a drag. getMovementFlags sets the allowed directions by layout
 * manager, and onMove forwards each swap of adapter positions to the adapter, whose answer says
 * whether the item moved. The select and clear hooks let the holder change its look while lifted
 * and restore it afterwards.
 */
package cn.com.renrano.qiluyidian.adapter.helper;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.helper.ItemTouchHelper;

/**
 * 频道拖动排序：把 ItemTouchHelper 的移动和滑出交给 {@link ItemTouchHelperAdapter}，
 * 选中和放下交给实现了 {@link ItemTouchHelperViewHolder} 的 ViewHolder。
 * 拖动只由适配器在编辑状态下调用 startDrag 开始，长按不会开始拖动，也不能滑动删除。
 */
public class SimpleItemTouchHelperCallback extends ItemTouchHelper.Callback {

    /**
     * Owns the data and receives each move.
     */
    private final ItemTouchHelperAdapter mAdapter;

    public SimpleItemTouchHelperCallback(ItemTouchHelperAdapter adapter) {
        mAdapter = adapter;
    }

    @Override
    public boolean isLongPressDragEnabled() {
        return false;
    }

    @Override
    public boolean isItemViewSwipeEnabled() {
        return false;
    }

    /**
     * A grid moves in all four directions, a list only up and down. Nothing is swiped.
     */
    @Override
    public int getMovementFlags(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        int dragFlags;
        if (recyclerView.getLayoutManager() instanceof GridLayoutManager) {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN | ItemTouchHelper.LEFT | ItemTouchHelper.RIGHT;
        } else {
            dragFlags = ItemTouchHelper.UP | ItemTouchHelper.DOWN;
        }
        // The second argument 0 gives no swipe directions.
        return makeMovementFlags(dragFlags, 0);
    }

    @Override
    public boolean onMove(RecyclerView recyclerView, RecyclerView.ViewHolder source, RecyclerView.ViewHolder target) {
        // Items of different view types are not swapped.
        if (source.getItemViewType() != target.getItemViewType()) {
            return false;
        }
        // Returning true tells ItemTouchHelper the item moved, so it goes on to look for the next
        // target.
        return mAdapter.onItemMove(source.getAdapterPosition(), target.getAdapterPosition());
    }

    @Override
    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
        // Not reached while swiping is disabled and the swipe flags are zero.
        mAdapter.onItemDismiss(viewHolder.getAdapterPosition());
    }

    @Override
    public void onSelectedChanged(RecyclerView.ViewHolder viewHolder, int actionState) {
        // The end of a drag arrives as ACTION_STATE_IDLE, so only its start calls onItemSelected,
        // and clearView handles the end.
        if (actionState != ItemTouchHelper.ACTION_STATE_IDLE
                && viewHolder instanceof ItemTouchHelperViewHolder) {
            ((ItemTouchHelperViewHolder) viewHolder).onItemSelected();
        }
        super.onSelectedChanged(viewHolder, actionState);
    }

    @Override
    public void clearView(RecyclerView recyclerView, RecyclerView.ViewHolder viewHolder) {
        // The library first resets the view's translation and elevation, and then the holder
        // restores its own look.
        super.clearView(recyclerView, viewHolder);
        if (viewHolder instanceof ItemTouchHelperViewHolder) {
            ((ItemTouchHelperViewHolder) viewHolder).onItemClear();
        }
    }
}
