package cn.com.renrano.qiluyidian.view.RecyclerViewGallery;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.LinearSnapHelper;
import android.support.v7.widget.RecyclerView;
import android.view.View;

/**
 * Makes a horizontal RecyclerView a card gallery: after a scroll the nearest card snaps to the
 * middle, and cards shrink (to SCALE) the further they are from the middle, so the current card
 * stands out between its peeking neighbours. getCurrentItemPos() is the position of the middle card.
 */
public class CardScaleHelper {
    /** Size of a card one card-width or more away from the middle. */
    private static final float SCALE = 0.9f;

    private RecyclerView recyclerView;
    private final LinearSnapHelper snapHelper = new LinearSnapHelper();
    private int currentItemPos;

    /**
     * Hooks the gallery behaviour onto recyclerView, which must use a horizontal
     * LinearLayoutManager. The card at setCurrentItemPos is brought to the middle once laid out.
     */
    public void attachToRecyclerView(final RecyclerView recyclerView) {
        this.recyclerView = recyclerView;
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView rv, int newState) {
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    updateCurrentItemPos();
                }
            }

            @Override
            public void onScrolled(RecyclerView rv, int dx, int dy) {
                updateCurrentItemPos();
                scaleCards();
            }
        });
        snapHelper.attachToRecyclerView(recyclerView);
        recyclerView.post(new Runnable() {
            @Override
            public void run() {
                RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
                int count = recyclerView.getAdapter() == null ? 0 : recyclerView.getAdapter().getItemCount();
                if (lm instanceof LinearLayoutManager && currentItemPos > 0 && currentItemPos < count) {
                    // Puts the card in the middle: its start at (gallery width - card width) / 2.
                    View any = lm.getChildCount() > 0 ? lm.getChildAt(0) : null;
                    int offset = any == null ? 0 : (recyclerView.getWidth() - any.getWidth()) / 2;
                    ((LinearLayoutManager) lm).scrollToPositionWithOffset(currentItemPos, offset);
                }
                scaleCards();
            }
        });
    }

    /**
     * The card to bring to the middle when attached (before attachToRecyclerView), or the card
     * considered current until the gallery has been laid out.
     */
    public void setCurrentItemPos(int currentItemPos) {
        this.currentItemPos = currentItemPos;
    }

    /**
     * Position of the card in the middle of the gallery; kept within the adapter's items (0 when
     * there are none).
     */
    public int getCurrentItemPos() {
        updateCurrentItemPos();
        if (recyclerView != null && recyclerView.getAdapter() != null) {
            int count = recyclerView.getAdapter().getItemCount();
            if (currentItemPos >= count) {
                currentItemPos = Math.max(0, count - 1);
            }
        }
        return currentItemPos;
    }

    private void updateCurrentItemPos() {
        if (recyclerView == null || recyclerView.getLayoutManager() == null) {
            return;
        }
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        View snapView = snapHelper.findSnapView(lm);
        if (snapView != null) {
            int position = lm.getPosition(snapView);
            if (position != RecyclerView.NO_POSITION) {
                currentItemPos = position;
            }
        }
    }

    private void scaleCards() {
        if (recyclerView == null || recyclerView.getLayoutManager() == null) {
            return;
        }
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        float center = (recyclerView.getPaddingLeft() + recyclerView.getWidth() - recyclerView.getPaddingRight()) / 2f;
        for (int i = 0; i < lm.getChildCount(); i++) {
            View child = lm.getChildAt(i);
            if (child == null || child.getWidth() == 0) {
                continue;
            }
            float childCenter = (child.getLeft() + child.getRight()) / 2f;
            float fraction = Math.min(1f, Math.abs(childCenter - center) / child.getWidth());
            float scale = 1f - (1f - SCALE) * fraction;
            child.setScaleY(scale);
        }
    }
}
