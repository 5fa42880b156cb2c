package cn.com.renrano.qiluyidian.view.statusbutton;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.animation.LinearInterpolator;
import android.widget.Button;

/**
 * Subscribe/follow button with three looks: off (the text from the layout, e.g. "订阅"), on ("已"
 * plus that text, e.g. "已订阅") and busy (startRotate: the text gives way to a spinning arc in
 * the text colour until animOn/animOff). animOn/animOff fade the new text in; the Immediately
 * versions switch at once (for binding list rows). Colours and background are set by the callers.
 */
public class ProgressButton extends Button {
    private static final String DEFAULT_OFF_TEXT = "订阅";
    private static final long FADE_DURATION = 250;
    private static final long ROTATE_DURATION = 800;

    private final String offText;
    private final String onText;
    private final Paint arcPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcRect = new RectF();
    private boolean rotating;
    private float rotateAngle;
    private float textAlpha = 1f;
    private ValueAnimator rotateAnimator;
    private ValueAnimator fadeAnimator;

    public ProgressButton(Context context) {
        this(context, null);
    }

    public ProgressButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public ProgressButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        CharSequence text = getText();
        String off = text == null ? "" : text.toString().trim();
        if (TextUtils.isEmpty(off)) {
            off = DEFAULT_OFF_TEXT;
        }
        if (off.startsWith("已")) {
            onText = off;
            off = off.substring(1);
        } else {
            onText = "已" + off.replaceFirst("^[+＋\\s]+", "");
        }
        offText = off;
        arcPaint.setStyle(Paint.Style.STROKE);
        arcPaint.setStrokeCap(Paint.Cap.ROUND);
        arcPaint.setStrokeWidth(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 1.5f, getResources().getDisplayMetrics()));
    }

    /** Shows the on text with a fade. */
    public void animOn() {
        show(onText, true);
    }

    /** Shows the off text with a fade. */
    public void animOff() {
        show(offText, true);
    }

    /** Shows the on text at once. */
    public void animOnImmediately() {
        show(onText, false);
    }

    /** Shows the off text at once. */
    public void animOffImmediately() {
        show(offText, false);
    }

    /** Replaces the text by a spinning arc until the next anim call. */
    public void startRotate() {
        if (rotating) {
            return;
        }
        cancelFade();
        rotating = true;
        rotateAnimator = ValueAnimator.ofFloat(0f, 360f);
        rotateAnimator.setDuration(ROTATE_DURATION);
        rotateAnimator.setRepeatCount(ValueAnimator.INFINITE);
        rotateAnimator.setInterpolator(new LinearInterpolator());
        rotateAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                rotateAngle = (Float) animation.getAnimatedValue();
                invalidate();
            }
        });
        rotateAnimator.start();
        invalidate();
    }

    private void show(String text, boolean fade) {
        stopRotate();
        cancelFade();
        setText(text);
        if (fade) {
            textAlpha = 0f;
            fadeAnimator = ValueAnimator.ofFloat(0f, 1f);
            fadeAnimator.setDuration(FADE_DURATION);
            fadeAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
                @Override
                public void onAnimationUpdate(ValueAnimator animation) {
                    textAlpha = (Float) animation.getAnimatedValue();
                    invalidate();
                }
            });
            fadeAnimator.start();
        } else {
            textAlpha = 1f;
        }
        invalidate();
    }

    private void stopRotate() {
        rotating = false;
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
            rotateAnimator = null;
        }
    }

    private void cancelFade() {
        if (fadeAnimator != null) {
            fadeAnimator.cancel();
            fadeAnimator = null;
        }
        textAlpha = 1f;
    }

    @Override
    protected void onDetachedFromWindow() {
        // No animation runs off screen: a fade ends at once, a spinner starts again when back.
        if (rotateAnimator != null) {
            rotateAnimator.cancel();
            rotateAnimator = null;
        }
        cancelFade();
        super.onDetachedFromWindow();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (rotating && rotateAnimator == null) {
            rotating = false;
            startRotate();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (rotating) {
            drawSpinner(canvas);
            return;
        }
        if (textAlpha < 1f) {
            int save = canvas.saveLayerAlpha(getScrollX(), getScrollY(), getScrollX() + getWidth(),
                    getScrollY() + getHeight(), (int) (255 * textAlpha), Canvas.ALL_SAVE_FLAG);
            drawContent(canvas);
            canvas.restoreToCount(save);
        } else {
            drawContent(canvas);
        }
    }

    /** Draws the text (and compound drawables); subclasses may move it. */
    protected void drawContent(Canvas canvas) {
        super.onDraw(canvas);
    }

    private void drawSpinner(Canvas canvas) {
        float cx = getScrollX() + getWidth() / 2f;
        float cy = getScrollY() + getHeight() / 2f;
        float radius = Math.min(getWidth(), getHeight()) / 4f;
        if (radius <= 0) {
            return;
        }
        arcPaint.setColor(getCurrentTextColor());
        arcRect.set(cx - radius, cy - radius, cx + radius, cy + radius);
        canvas.drawArc(arcRect, rotateAngle, 270f, false, arcPaint);
    }
}
