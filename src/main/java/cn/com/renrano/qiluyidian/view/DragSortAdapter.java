package cn.com.renrano.qiluyidian.view;

import android.graphics.Point;
import android.graphics.PointF;
import android.support.v7.widget.RecyclerView;
import android.view.DragEvent;
import android.view.MotionEvent;
import android.view.View;

/**
 * RecyclerView adapter whose rows can be reordered by dragging. A row starts a drag with
 * ViewHolder.startDrag() (typically from a long click); while the shadow moves over another row the
 * adapter calls move(from, to) and, when that returns true, shows the move. getDraggingId() tells
 * onBindViewHolder which row is being dragged (to hide it); it is RecyclerView.NO_ID otherwise.
 * Items are identified by getItemId, with getPositionForId giving an id's current position.
 */
public abstract class DragSortAdapter<VH extends DragSortAdapter.ViewHolder> extends RecyclerView.Adapter<VH> {
    private final RecyclerView recyclerView;
    private final PointF lastTouchPoint = new PointF();
    private long draggingId = RecyclerView.NO_ID;

    public DragSortAdapter(RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        setHasStableIds(true);
        recyclerView.addOnItemTouchListener(new RecyclerView.SimpleOnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                // Remembered so that a drag started by a long click knows where the finger is.
                lastTouchPoint.set(e.getX(), e.getY());
                return false;
            }
        });
        recyclerView.setOnDragListener(new View.OnDragListener() {
            @Override
            public boolean onDrag(View v, DragEvent event) {
                return handleDrag(event);
            }
        });
    }

    /** Current position of the item with this id, or RecyclerView.NO_POSITION. */
    public abstract int getPositionForId(long id);

    /** Moves the item at fromPosition to toPosition in the data; returns whether it moved. */
    public abstract boolean move(int fromPosition, int toPosition);

    /** Id of the item being dragged, or RecyclerView.NO_ID. */
    public long getDraggingId() {
        return draggingId;
    }

    private boolean handleDrag(DragEvent event) {
        if (!(event.getLocalState() instanceof DragInfo) || ((DragInfo) event.getLocalState()).adapter != this) {
            // Someone else's drag: not ours to handle.
            return false;
        }
        switch (event.getAction()) {
            case DragEvent.ACTION_DRAG_STARTED:
                return true;
            case DragEvent.ACTION_DRAG_LOCATION:
                moveTo(event.getX(), event.getY());
                return true;
            case DragEvent.ACTION_DROP:
                return true;
            case DragEvent.ACTION_DRAG_ENDED:
                endDrag();
                return true;
            default:
                return true;
        }
    }

    private void moveTo(float x, float y) {
        if (draggingId == RecyclerView.NO_ID) {
            return;
        }
        int fromPosition = getPositionForId(draggingId);
        View under = recyclerView.findChildViewUnder(x, y);
        if (fromPosition == RecyclerView.NO_POSITION || under == null) {
            return;
        }
        int toPosition = recyclerView.getChildAdapterPosition(under);
        if (toPosition == RecyclerView.NO_POSITION || toPosition == fromPosition) {
            return;
        }
        if (move(fromPosition, toPosition)) {
            // Ids may follow positions; the dragged item now has the id of its new position.
            draggingId = getItemId(toPosition);
            notifyItemMoved(fromPosition, toPosition);
        }
    }

    private void endDrag() {
        if (draggingId == RecyclerView.NO_ID) {
            return;
        }
        int position = getPositionForId(draggingId);
        draggingId = RecyclerView.NO_ID;
        if (position != RecyclerView.NO_POSITION && position < getItemCount()) {
            notifyItemChanged(position);
        } else {
            notifyDataSetChanged();
        }
    }

    private void startDrag(ViewHolder holder) {
        int position = holder.getAdapterPosition();
        if (position == RecyclerView.NO_POSITION) {
            // Right after notifyDataSetChanged (as a long click may do) only the layout position
            // is known.
            position = holder.getLayoutPosition();
        }
        if (position == RecyclerView.NO_POSITION || position >= getItemCount()) {
            return;
        }
        View itemView = holder.itemView;
        Point touchPoint = new Point((int) (lastTouchPoint.x - itemView.getX()),
                (int) (lastTouchPoint.y - itemView.getY()));
        View.DragShadowBuilder shadowBuilder = holder.getShadowBuilder(itemView, touchPoint);
        long id = getItemId(position);
        @SuppressWarnings("deprecation")
        boolean started = itemView.startDrag(null, shadowBuilder, new DragInfo(this), 0);
        if (started) {
            draggingId = id;
            notifyItemChanged(position);
        }
    }

    /** Marks drags started by this adapter. */
    private static final class DragInfo {
        final DragSortAdapter<?> adapter;

        DragInfo(DragSortAdapter<?> adapter) {
            this.adapter = adapter;
        }
    }

    public abstract static class ViewHolder extends RecyclerView.ViewHolder {
        private final DragSortAdapter<?> adapter;

        public ViewHolder(DragSortAdapter<?> adapter, View itemView) {
            super(itemView);
            this.adapter = adapter;
        }

        /** Starts dragging this row. */
        public final void startDrag() {
            adapter.startDrag(this);
        }

        /**
         * Shadow shown under the finger while dragging; touchPoint is where the finger is on
         * itemView.
         */
        public View.DragShadowBuilder getShadowBuilder(View itemView, Point touchPoint) {
            return new NoForegroundShadowBuilder(itemView, touchPoint);
        }
    }
}
