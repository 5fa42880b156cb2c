/*
 * Touch input moves a float pixel offset through scrollBy, which steps currentItem by one each
 * time the offset passes half a row and keeps the offset within half a row of rest. On release, a
 * fast UP starts an OverScroller fling; anything else calls settle, which starts a short scroll
 * back to offset 0. computeScroll feeds each frame's scroller delta into scrollBy, then settles
 * once a fling ends. onDraw lays out rows around currentItem, shifted by offset. The flags
 * touching, scrolling and flinging decide which of these steps runs when the scroller stops.
 */
package cn.com.renrano.qiluyidian.view.wheel;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.OverScroller;

import java.util.ArrayList;
import java.util.List;

/**
 * Vertical wheel of text items from a WheelAdapter: the item in the middle row is the current one.
 * Dragging or flinging turns the wheel, which then settles with an item in the middle. Each change
 * of the current item (by touch or by setCurrentItem) is reported to the OnWheelChangedListeners.
 * A cyclic wheel goes on from the last item to the first.
 */
public class WheelView extends View {
    /**
     * Rows the measured height holds; onDraw draws one more row on each side so partial rows fill
     * in while the wheel moves.
     */
    private static final int VISIBLE_ITEMS = 5;
    private static final int DEFAULT_TEXT_SIZE_SP = 16;
    private static final int COLOR_SELECTED = 0xFF333333;
    private static final int COLOR_NORMAL = 0xFF999999;
    private static final int COLOR_DIVIDER = 0xFFDDDDDD;
    /**
     * Milliseconds for the snap back to rest started by settle.
     */
    private static final int SETTLE_DURATION = 200;

    private WheelAdapter adapter;
    private int currentItem;
    private boolean cyclic;
    private boolean dividerVisible = true;
    private int dividerColor = COLOR_DIVIDER;

    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint();
    /**
     * Twice the text line height, set by setTextSize; while it is 0, onDraw draws no text and
     * scrollBy does nothing.
     */
    private int itemHeight;

    /** Pixel offset of the items from their rest position; positive means moved down. */
    private float offset;
    /**
     * Only read as deltas against lastScrollerY, which is reset to 0 whenever a fling or settle
     * starts.
     */
    private final OverScroller scroller;
    /**
     * True from a fling's start until computeScroll sees it end, which then calls settle instead
     * of snapping the offset to 0.
     */
    private boolean flinging;
    private int lastScrollerY;
    private VelocityTracker velocityTracker;
    private float lastTouchY;
    /**
     * touching covers only the time a finger is down; scrolling lasts from ACTION_DOWN until the
     * wheel is back at rest with offset 0.
     */
    private boolean touching;
    private boolean scrolling;
    /**
     * Both in pixels per second, scaled for the screen by ViewConfiguration.
     */
    private final int minFlingVelocity;
    private final int maxFlingVelocity;

    private final List<OnWheelChangedListener> changingListeners = new ArrayList<>();

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public WheelView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        scroller = new OverScroller(context);
        ViewConfiguration configuration = ViewConfiguration.get(context);
        minFlingVelocity = configuration.getScaledMinimumFlingVelocity();
        maxFlingVelocity = configuration.getScaledMaximumFlingVelocity();
        textPaint.setTextAlign(Paint.Align.CENTER);
        // At least 1 px, so the divider stays visible on low-density screens.
        dividerPaint.setStrokeWidth(Math.max(1, dp(0.5f)));
        // Also sets itemHeight, which onMeasure, onDraw and scrollBy all depend on.
        setTextSize(DEFAULT_TEXT_SIZE_SP);
    }

    private float dp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    public void setAdapter(WheelAdapter adapter) {
        this.adapter = adapter;
        // Drops any half-finished scroll over the old items and resets offset to 0.
        stopScrolling();
        int count = getItemsCount();
        // Keeps the index inside the new items; with no items it becomes 0. Listeners are not told
        // about this change.
        if (currentItem >= count) {
            currentItem = Math.max(0, count - 1);
        }
        requestLayout();
        invalidate();
    }

    public WheelAdapter getAdapter() {
        return adapter;
    }

    private int getItemsCount() {
        return adapter == null ? 0 : adapter.getItemsCount();
    }

    public int getCurrentItem() {
        return currentItem;
    }

    /**
     * Makes index (clamped to the items) the current item, without animation; reports the change.
     */
    public void setCurrentItem(int index) {
        stopScrolling();
        int count = getItemsCount();
        // With no items the current index is left as it is.
        if (count == 0) {
            return;
        }
        // Clamps the index, e.g. with 10 items 12 becomes 9 and -3 becomes 0.
        index = Math.max(0, Math.min(count - 1, index));
        if (index != currentItem) {
            int old = currentItem;
            currentItem = index;
            notifyChanged(old, index);
        }
        invalidate();
    }

    public void setCyclic(boolean cyclic) {
        this.cyclic = cyclic;
        invalidate();
    }

    /** Text size in sp. */
    public void setTextSize(int sp) {
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, sp, getResources().getDisplayMetrics()));
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float lineHeight = fm.descent - fm.ascent;
        if (lineHeight <= 0) {
            // Some renderers report no font metrics; a line is then about 1.2 text sizes.
            lineHeight = textPaint.getTextSize() * 1.2f;
        }
        // E.g. a 21.3 px line gives rows of ceil(42.6) = 43 px, so five rows measure 215 px plus
        // padding.
        itemHeight = (int) Math.ceil(lineHeight * 2f);
        requestLayout();
        invalidate();
    }

    /** Whether lines are drawn above and below the middle row. */
    public void setDividerVisible(boolean visible) {
        this.dividerVisible = visible;
        invalidate();
    }

    public void setDividerColor(int color) {
        this.dividerColor = color;
        invalidate();
    }

    public void addChangingListener(OnWheelChangedListener listener) {
        changingListeners.add(listener);
    }

    private void notifyChanged(int oldValue, int newValue) {
        // Iterates over a copy, so a listener that adds a listener does not break the loop.
        for (OnWheelChangedListener listener : new ArrayList<>(changingListeners)) {
            listener.onChanged(this, oldValue, newValue);
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int maxLength = adapter == null ? 0 : Math.max(0, adapter.getMaximumLength());
        // Twice the width of "0" per character, with room for at least two characters; e.g. a 10
        // px "0" and a maximum length of 4 give 80 px.
        int textWidth = (int) Math.ceil(textPaint.measureText("0") * Math.max(maxLength, 2) * 2);
        int width = textWidth + getPaddingLeft() + getPaddingRight();
        int height = itemHeight * VISIBLE_ITEMS + getPaddingTop() + getPaddingBottom();
        // resolveSize keeps the wanted size unless the parent's spec is exact or smaller.
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int count = getItemsCount();
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float centerX = getPaddingLeft() + (getWidth() - getPaddingLeft() - getPaddingRight()) / 2f;
        // Dividers are drawn even when there are no items.
        if (dividerVisible) {
            dividerPaint.setColor(dividerColor);
            float top = centerY - itemHeight / 2f;
            float bottom = centerY + itemHeight / 2f;
            canvas.drawLine(getPaddingLeft(), top, getWidth() - getPaddingRight(), top, dividerPaint);
            canvas.drawLine(getPaddingLeft(), bottom, getWidth() - getPaddingRight(), bottom, dividerPaint);
        }
        if (count == 0 || itemHeight == 0) {
            return;
        }
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        // Shifts the baseline so the glyphs are centred on y; e.g. ascent -16 and descent 4 give a
        // shift of 6.
        float baselineShift = -(fm.ascent + fm.descent) / 2f;
        // half is 3, so rows -3..3 around the current item are visited.
        int half = VISIBLE_ITEMS / 2 + 1;
        for (int i = -half; i <= half; i++) {
            int index = currentItem + i;
            if (cyclic) {
                // Wraps negative indices too: with 10 items, current item 0 and i = -2, (-2 % 10 +
                // 10) % 10 = 8.
                index = ((index % count) + count) % count;
            } else if (index < 0 || index >= count) {
                continue;
            }
            String text = adapter.getItem(index);
            if (text == null) {
                continue;
            }
            float y = centerY + i * itemHeight + offset;
            float distance = Math.abs(y - centerY) / itemHeight;
            if (distance > half) {
                continue;
            }
            // Only the row within half a row of the centre gets the selected colour.
            boolean middle = distance < 0.5f;
            textPaint.setColor(middle ? COLOR_SELECTED : COLOR_NORMAL);
            // Items further from the middle fade out.
            int alpha = (int) (255 * Math.max(0.2f, 1f - distance * 0.3f));
            textPaint.setAlpha(alpha);
            canvas.drawText(text, centerX, y + baselineShift, textPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // A disabled or empty wheel does not take the touch, so it reaches other views.
        if (!isEnabled() || getItemsCount() == 0) {
            return false;
        }
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(event);
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (getParent() != null) {
                    // Keeps scrolling parents from taking over the vertical drag.
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                // A touch catches a running fling or settle where it is; offset is kept, so the
                // drag goes on from the current position.
                scroller.forceFinished(true);
                flinging = false;
                lastTouchY = event.getY();
                touching = true;
                scrolling = true;
                return true;
            case MotionEvent.ACTION_MOVE:
                // dy is measured from the previous event; moving the finger down moves the items
                // down, towards earlier items.
                float dy = event.getY() - lastTouchY;
                lastTouchY = event.getY();
                scrollBy(dy);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touching = false;
                // 1000 gives pixels per second, capped at the system's maximum fling speed.
                velocityTracker.computeCurrentVelocity(1000, maxFlingVelocity);
                int velocity = (int) velocityTracker.getYVelocity();
                velocityTracker.recycle();
                velocityTracker = null;
                // A cancelled gesture never flings, however fast it moved.
                if (Math.abs(velocity) > minFlingVelocity && event.getActionMasked() == MotionEvent.ACTION_UP) {
                    flinging = true;
                    lastScrollerY = 0;
                    // The huge bounds keep the scroller from stopping at its own limits; on a
                    // non-cyclic wheel, computeScroll stops it at the first or last item.
                    scroller.fling(0, 0, 0, velocity, 0, 0, -Integer.MAX_VALUE / 2, Integer.MAX_VALUE / 2);
                    postInvalidateOnAnimation();
                } else {
                    settle();
                }
                return true;
            default:
                return true;
        }
    }

    /** Moves the items by dy pixels, changing the current item as rows pass the middle. */
    private void scrollBy(float dy) {
        int count = getItemsCount();
        if (count == 0 || itemHeight == 0) {
            return;
        }
        offset += dy;
        int old = currentItem;
        // Each pass brings the previous item to the middle; e.g. with 40 px rows an offset of 25
        // becomes -15 and the index drops by one, and a big dy steps several items in one call.
        while (offset > itemHeight / 2f) {
            // A non-cyclic wheel stops half a row past its first item; the symmetric loop below
            // does the same at the last item.
            if (!cyclic && currentItem == 0) {
                offset = Math.min(offset, itemHeight / 2f);
                break;
            }
            currentItem = cyclic ? (currentItem - 1 + count) % count : currentItem - 1;
            offset -= itemHeight;
        }
        while (offset < -itemHeight / 2f) {
            if (!cyclic && currentItem == count - 1) {
                offset = Math.max(offset, -itemHeight / 2f);
                break;
            }
            currentItem = cyclic ? (currentItem + 1) % count : currentItem + 1;
            offset += itemHeight;
        }
        // One notification per call, from the index before the move to the one after, even if
        // several items passed.
        if (currentItem != old) {
            notifyChanged(old, currentItem);
        }
        invalidate();
    }

    /** Moves the current item to the middle row. */
    private void settle() {
        flinging = false;
        // Within half a pixel of rest: no animation, just finish.
        if (Math.round(offset) == 0) {
            offset = 0;
            scrolling = false;
            invalidate();
            return;
        }
        lastScrollerY = 0;
        // Scrolls by -offset over SETTLE_DURATION; since |offset| is at most half a row, this
        // never changes the item. Rounding can leave a fraction, which computeScroll clears when
        // the scroll ends.
        scroller.startScroll(0, 0, 0, -Math.round(offset), SETTLE_DURATION);
        postInvalidateOnAnimation();
    }

    @Override
    public void computeScroll() {
        // Once the scroller is done, an ended fling hands over to settle and an ended settle snaps
        // to rest; while a finger is down nothing is reset.
        if (!scroller.computeScrollOffset()) {
            if (scrolling && !touching) {
                if (flinging) {
                    settle();
                } else {
                    offset = 0;
                    scrolling = false;
                    invalidate();
                }
            }
            return;
        }
        int y = scroller.getCurrY();
        // Only the change since the last frame is applied, because scrollBy adds to offset.
        int dy = y - lastScrollerY;
        lastScrollerY = y;
        scrollBy(dy);
        if (flinging && !cyclic && atEnd()) {
            // Hit the first or last item: no further to go.
            scroller.forceFinished(true);
        }
        postInvalidateOnAnimation();
    }

    private boolean atEnd() {
        // Within 1 px of the half-row limit at which scrollBy clamps the offset at either end.
        return (currentItem == 0 && offset >= itemHeight / 2f - 1)
                || (currentItem == getItemsCount() - 1 && offset <= -itemHeight / 2f + 1);
    }

    /**
     * Stops without notifying listeners and drops any partial offset.
     */
    private void stopScrolling() {
        scroller.forceFinished(true);
        flinging = false;
        offset = 0;
        scrolling = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        // Stops the animation so computeScroll no longer runs for a detached view.
        stopScrolling();
        super.onDetachedFromWindow();
    }
}
