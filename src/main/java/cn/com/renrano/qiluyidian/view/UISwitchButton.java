/*
 * Draws a CheckBox as a sliding switch. knobPosition, from 0 to 1, is the only drawing state.
 * setChecked either animates it or sets it at once, and onDraw turns it into both the track colour
 * and the knob's place along the track. onMeasure asks for a 51 x 31 dp box plus padding, and
 * onDraw fits the track shape into whatever size it gets.
 */
package cn.com.renrano.qiluyidian.view;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.widget.CheckBox;

/**
 * iOS-style on/off switch. It is a CheckBox (setChecked, setOnCheckedChangeListener, a tap
 * toggles), drawn as a rounded track with a round knob that slides to the right when checked.
 */
public class UISwitchButton extends CheckBox {
    private static final int COLOR_ON = 0xFF4CD964;
    private static final int COLOR_OFF = 0xFFE5E5E5;
    private static final int COLOR_KNOB = 0xFFFFFFFF;
    private static final int COLOR_KNOB_EDGE = 0x33000000;
    private static final long ANIM_DURATION = 150;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF track = new RectF();
    /**
     * Set only after the super constructor returns, so they are still 0 while the super
     * constructor runs; setChecked relies on that.
     */
    private final int defaultWidth;
    private final int defaultHeight;
    /** 0 = knob at the left (off), 1 = knob at the right (on). */
    private float knobPosition;
    private ValueAnimator animator;

    public UISwitchButton(Context context) {
        this(context, null);
    }

    public UISwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.checkboxStyle);
    }

    public UISwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        defaultWidth = dp(51);
        defaultHeight = dp(31);
        // Removes the stock check box image and background, so only what onDraw paints is visible.
        setButtonDrawable(null);
        setBackgroundDrawable(null);
        // Picks up a checked state set during the super constructor, when setChecked returned
        // early.
        knobPosition = isChecked() ? 1 : 0;
    }

    private int dp(float value) {
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, getResources().getDisplayMetrics());
    }

    @Override
    public void setChecked(boolean checked) {
        // Read before super.setChecked, since afterwards isChecked() already equals checked.
        boolean changed = checked != isChecked();
        super.setChecked(checked);
        if (defaultWidth == 0) {
            // Called from the super constructor; the fields are not set up yet.
            return;
        }
        float target = checked ? 1 : 0;
        // A cancelled animation leaves knobPosition mid-way, so the next one starts from there:
        // toggling back at 0.4 runs 0.4 to 0.
        if (animator != null) {
            animator.cancel();
        }
        // If the view is detached, not yet laid out, or the state did not change, the knob jumps
        // to its place without animating.
        if (changed && isAttachedToWindowCompat() && getWidth() > 0) {
            animator = ValueAnimator.ofFloat(knobPosition, target);
            animator.setDuration(ANIM_DURATION);
            animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    knobPosition = (Float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            animator.start();
        } else {
            knobPosition = target;
            invalidate();
        }
    }

    private boolean isAttachedToWindowCompat() {
        return getWindowToken() != null;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize takes the exact size for EXACTLY, and the smaller of wanted and given for
        // AT_MOST.
        int width = resolveSize(defaultWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(defaultHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        float availableHeight = getHeight() - getPaddingTop() - getPaddingBottom();
        // Keeps the track's 51:31 shape, centred in the space given.
        float h = Math.min(availableHeight, availableWidth * defaultHeight / defaultWidth);
        float w = h * defaultWidth / defaultHeight;
        float left = getPaddingLeft() + (availableWidth - w) / 2;
        float top = getPaddingTop() + (availableHeight - h) / 2;
        track.set(left, top, left + w, top + h);
        float radius = h / 2;

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(blend(COLOR_OFF, COLOR_ON, knobPosition));
        canvas.drawRoundRect(track, radius, radius, paint);

        // The inset is never below 1 px; at h = 31 it is about 1.94.
        float inset = Math.max(1, h / 16);
        float knobRadius = radius - inset;
        // Runs from left + radius when off to left + w - radius when on.
        float cx = left + radius + (w - 2 * radius) * knobPosition;
        float cy = top + radius;
        paint.setColor(COLOR_KNOB_EDGE);
        // The shadow is drawn half an inset lower first, so the knob covers all of it but a thin
        // lower rim.
        canvas.drawCircle(cx, cy + inset / 2, knobRadius, paint);
        paint.setColor(COLOR_KNOB);
        canvas.drawCircle(cx, cy, knobRadius, paint);
        if (!isEnabled()) {
            // A translucent white layer over track and knob greys out the disabled switch.
            paint.setColor(0x66FFFFFF);
            canvas.drawRoundRect(track, radius, radius, paint);
        }
    }

    private static int blend(int from, int to, float ratio) {
        // Each channel is interpolated on its own; at 0.5 the red goes from 229 to 76 and lands on
        // 152. The unsigned shift keeps the alpha byte free of sign bits.
        int a = (int) (((from >>> 24) & 0xff) + (((to >>> 24) & 0xff) - ((from >>> 24) & 0xff)) * ratio);
        int r = (int) (((from >> 16) & 0xff) + (((to >> 16) & 0xff) - ((from >> 16) & 0xff)) * ratio);
        int g = (int) (((from >> 8) & 0xff) + (((to >> 8) & 0xff) - ((from >> 8) & 0xff)) * ratio);
        int b = (int) ((from & 0xff) + ((to & 0xff) - (from & 0xff)) * ratio);
        return (a << 24) | (r << 16) | (g << 8) | b;
    }
}
