/*
 * Draws its own five star paths on a LinearLayout, measured from 20 dp stars with 6 dp gaps plus
 * padding. The score lives in star: setStar clamps it and redraws, and onDraw fills each star by
 * the part of the score that reaches it. onTouchEvent turns a touch x into a whole number of
 * stars, stores it through setStar and then passes it to the listener. Touches are taken only
 * while a listener is set and the view is enabled.
 */
package cn.com.renrano.qiluyidian.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * Row of five stars showing a score from 0 to 5 (half stars drawn half filled). Once an
 * OnRatingChangeListener is set, a tap or drag on the row sets a whole-star score and reports it;
 * without a listener the bar only shows the score set by setStar.
 */
public class CustomRatingBar extends LinearLayout {
    private static final int STAR_COUNT = 5;
    private static final int COLOR_FILL = 0xFFFFB400;
    private static final int COLOR_EMPTY = 0xFFDDDDDD;

    public interface OnRatingChangeListener {
        void onRatingChange(float ratingCount);
    }

    private OnRatingChangeListener onRatingChangeListener;
    /**
     * Always within 0 to 5 once set, since every write goes through setStar.
     */
    private float star;
    private final float starSize;
    private final float starSpacing;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path starPath = new Path();

    public CustomRatingBar(Context context) {
        this(context, null);
    }

    public CustomRatingBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // A ViewGroup skips onDraw by default, and the stars would not appear without this call.
        setWillNotDraw(false);
        starSize = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 20, getResources().getDisplayMetrics());
        starSpacing = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 6, getResources().getDisplayMetrics());
        paint.setStyle(Paint.Style.FILL);
    }

    public void setOnRatingChangeListener(OnRatingChangeListener listener) {
        this.onRatingChangeListener = listener;
    }

    /**
     * Shows star as the score; values outside 0 to 5 are clamped. Does not call the listener.
     */
    public void setStar(float star) {
        // NaN must be checked first, because every comparison with NaN is false and it would pass
        // both range tests.
        if (Float.isNaN(star) || star < 0) {
            star = 0;
        } else if (star > STAR_COUNT) {
            star = STAR_COUNT;
        }
        this.star = star;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // At density 2 a star is 40 px and a gap 12 px, so the width is 5*40 + 4*12 = 248 plus
        // padding; resolveSize then fits this to the parent's spec.
        int width = (int) Math.ceil(getPaddingLeft() + getPaddingRight() + STAR_COUNT * starSize
                + (STAR_COUNT - 1) * starSpacing);
        int height = (int) Math.ceil(getPaddingTop() + getPaddingBottom() + starSize);
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Centers the row of stars vertically in the space between the paddings; if the view is
        // shorter than a star, the max keeps it at the top padding.
        float top = getPaddingTop() + Math.max(0, (getHeight() - getPaddingTop() - getPaddingBottom() - starSize) / 2);
        for (int i = 0; i < STAR_COUNT; i++) {
            float left = getPaddingLeft() + i * (starSize + starSpacing);
            buildStar(left, top);
            paint.setColor(COLOR_EMPTY);
            canvas.drawPath(starPath, paint);
            // For example, with star 3.5, stars 0 to 2 get 1 (fully filled), star 3 gets 0.5 (left
            // half) and star 4 gets -0.5 (left grey).
            float fill = Math.min(1f, star - i);
            if (fill > 0) {
                // The clip limits the fill to the left fill fraction of the star; restore removes
                // the clip before the next star.
                canvas.save();
                canvas.clipRect(left, top, left + starSize * fill, top + starSize);
                paint.setColor(COLOR_FILL);
                canvas.drawPath(starPath, paint);
                canvas.restore();
            }
        }
    }

    /**
     * Rebuilds the shared path for the star whose box starts at left, top: ten points 36 degrees
     * apart, alternating between the outer radius and 0.4 of it.
     */
    private void buildStar(float left, float top) {
        starPath.reset();
        float r = starSize / 2;
        float inner = r * 0.4f;
        float cx = left + r;
        float cy = top + r;
        for (int i = 0; i < 10; i++) {
            // The minus pi/2 starts the path at the top point, so each star stands upright.
            double angle = Math.PI / 5 * i - Math.PI / 2;
            float radius = i % 2 == 0 ? r : inner;
            float x = cx + (float) (radius * Math.cos(angle));
            float y = cy + (float) (radius * Math.sin(angle));
            if (i == 0) {
                starPath.moveTo(x, y);
            } else {
                starPath.lineTo(x, y);
            }
        }
        starPath.close();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a listener the bar does not take touches, so it stays a display.
        if (onRatingChangeListener == null || !isEnabled()) {
            return super.onTouchEvent(event);
        }
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                float x = event.getX() - getPaddingLeft();
                // With a 52 px pitch (40 + 12), x 45 gives 1, x 53 gives 2 and x 0 gives 0, which
                // is then raised to 1; a touch in a gap counts toward the next star.
                int count = (int) Math.ceil(x / (starSize + starSpacing));
                if (count < 1) {
                    count = 1;
                } else if (count > STAR_COUNT) {
                    count = STAR_COUNT;
                }
                boolean down = event.getActionMasked() == MotionEvent.ACTION_DOWN;
                // A tap always reports, even on the score already shown; a drag reports changes.
                if (down || count != star) {
                    setStar(count);
                    onRatingChangeListener.onRatingChange(count);
                }
                // After the down, scrolling parents may not take the gesture away, so a horizontal
                // drag keeps setting the score.
                if (down && getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                return true;
            // Other actions, such as a cancel, are also consumed, so the bar stays the target of
            // the whole gesture.
            default:
                return true;
        }
    }
}
