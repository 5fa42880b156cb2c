package cn.com.renrano.qiluyidian.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.RelativeLayout;

/**
 * Header shown above the first row of a vertical RecyclerView without being one of its items:
 * attachTo() puts the header over the top of the list, makes room for it above the first row and
 * moves it up with the list as the list scrolls. A vertical drag that starts on the header scrolls
 * the list.
 */
public class RecyclerViewHeader extends RelativeLayout {
    private RecyclerView recyclerView;
    private LinearLayoutManager layoutManager;
    private int headerHeight;
    private final int touchSlop;
    private float downY;
    private boolean dragging;

    public RecyclerViewHeader(Context context) {
        this(context, null);
    }

    public RecyclerViewHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    /**
     * A header holding the content of the layout layoutRes.
     */
    public static RecyclerViewHeader fromXml(Context context, int layoutRes) {
        RecyclerViewHeader header = new RecyclerViewHeader(context);
        View.inflate(context, layoutRes, header);
        return header;
    }

    /**
     * Attaches the header to recyclerView, which must already have a vertical LinearLayoutManager
     * and a parent. The list is put into a FrameLayout together with the header unless its parent is
     * a FrameLayout already.
     */
    public void attachTo(RecyclerView recyclerView) {
        if (!(recyclerView.getLayoutManager() instanceof LinearLayoutManager)
                || ((LinearLayoutManager) recyclerView.getLayoutManager()).getOrientation() != LinearLayoutManager.VERTICAL) {
            throw new IllegalStateException("RecyclerViewHeader needs a vertical LinearLayoutManager set first");
        }
        if (!(recyclerView.getParent() instanceof ViewGroup)) {
            throw new IllegalStateException("RecyclerViewHeader needs the RecyclerView to have a parent");
        }
        this.recyclerView = recyclerView;
        this.layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();

        ViewGroup parent = (ViewGroup) recyclerView.getParent();
        FrameLayout.LayoutParams headerParams = new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        if (parent instanceof FrameLayout) {
            parent.addView(this, parent.indexOfChild(recyclerView) + 1, headerParams);
        } else {
            int index = parent.indexOfChild(recyclerView);
            ViewGroup.LayoutParams listParams = recyclerView.getLayoutParams();
            parent.removeViewAt(index);
            FrameLayout wrapper = new FrameLayout(recyclerView.getContext());
            wrapper.addView(recyclerView, new FrameLayout.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            wrapper.addView(this, headerParams);
            parent.addView(wrapper, index, listParams);
        }

        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                if (parent.getChildAdapterPosition(view) == 0) {
                    outRect.set(0, headerHeight, 0, 0);
                } else {
                    outRect.set(0, 0, 0, 0);
                }
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                followList();
            }
        });
        addOnLayoutChangeListener(new OnLayoutChangeListener() {
            @Override
            public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                       int oldLeft, int oldTop, int oldRight, int oldBottom) {
                int height = bottom - top;
                if (height != headerHeight) {
                    headerHeight = height;
                    RecyclerViewHeader.this.recyclerView.invalidateItemDecorations();
                }
                followList();
            }
        });
    }

    /**
     * Puts the header right above the first row, or out of sight when the first row has scrolled
     * away.
     */
    private void followList() {
        if (layoutManager == null) {
            return;
        }
        View first = layoutManager.findViewByPosition(0);
        if (first == null) {
            setVisibility(layoutManager.getItemCount() == 0 ? VISIBLE : INVISIBLE);
            setTranslationY(layoutManager.getItemCount() == 0 ? recyclerView.getPaddingTop() : -headerHeight);
            return;
        }
        setVisibility(VISIBLE);
        setTranslationY(layoutManager.getDecoratedTop(first) + recyclerView.getTop() - getTop());
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        if (recyclerView == null) {
            return super.onInterceptTouchEvent(ev);
        }
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downY = ev.getRawY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging && Math.abs(ev.getRawY() - downY) > touchSlop) {
                    // A vertical drag: from here on the list gets the events.
                    dragging = true;
                    MotionEvent down = MotionEvent.obtain(ev);
                    down.setAction(MotionEvent.ACTION_DOWN);
                    forward(down);
                    down.recycle();
                    return true;
                }
                break;
            default:
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (recyclerView != null && dragging) {
            forward(event);
            int action = event.getActionMasked();
            if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
                dragging = false;
            }
            return true;
        }
        return super.onTouchEvent(event);
    }

    /** Hands event to the list, moved from header coordinates to list coordinates. */
    private void forward(MotionEvent event) {
        MotionEvent copy = MotionEvent.obtain(event);
        copy.offsetLocation(getLeft() + getTranslationX() - recyclerView.getLeft(),
                getTop() + getTranslationY() - recyclerView.getTop());
        recyclerView.onTouchEvent(copy);
        copy.recycle();
    }
}
