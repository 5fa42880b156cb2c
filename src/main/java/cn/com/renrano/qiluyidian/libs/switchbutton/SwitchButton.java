/*
 * Draws a CompoundButton as a switch: a pill-shaped track filled with the on or off colour, and a
 * white circle at its right end when checked or its left end when not. CompoundButton keeps the
 * checked state and flips it when clicked. The overrides of setChecked and setEnabled add
 * invalidate, so onDraw repaints with the new state. The wanted size is 50 by 30 dp plus padding,
 * unless the parent's measure spec says otherwise.
 */
package cn.com.renrano.qiluyidian.libs.switchbutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.CompoundButton;

/**
 * An on/off switch drawn as a rounded track with a round thumb (on: thumb right, coloured
 * track). A tap toggles it; setOnCheckedChangeListener reports the change.
 */
public class SwitchButton extends CompoundButton {

    private static final int DEFAULT_WIDTH_DP = 50;
    private static final int DEFAULT_HEIGHT_DP = 30;
    private static final int COLOR_ON = Color.parseColor("#FE6D34");
    private static final int COLOR_OFF = Color.parseColor("#E5E5E5");
    private static final int COLOR_THUMB = Color.WHITE;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF rect = new RectF();
    private final float density;

    public SwitchButton(Context context) {
        this(context, null);
    }

    public SwitchButton(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SwitchButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Converts dp to pixels for the default size and for the thumb inset.
        density = context.getResources().getDisplayMetrics().density;
        setClickable(true);
        setFocusable(true);
        // The standard button drawable and the background are removed, so only what onDraw paints
        // is shown.
        setButtonDrawable(null);
        setBackgroundDrawable(null);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize keeps the wanted size unless the spec is EXACTLY, or AT_MOST with a smaller
        // limit. At density 2 and no padding, the wish is 100 by 60 px.
        int width = resolveSize((int) (DEFAULT_WIDTH_DP * density) + getPaddingLeft() + getPaddingRight(),
                widthMeasureSpec);
        int height = resolveSize((int) (DEFAULT_HEIGHT_DP * density) + getPaddingTop() + getPaddingBottom(),
                heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getWidth() - getPaddingRight();
        float bottom = getHeight() - getPaddingBottom();
        // Returns early when the padding leaves no area, so no track or thumb is drawn with a zero
        // or negative radius.
        if (right <= left || bottom <= top) {
            return;
        }
        // Half the height makes both ends of the track full semicircles; a track 60 px tall gives
        // radius 30.
        float radius = (bottom - top) / 2f;
        // A disabled switch is drawn at half opacity, and the same alpha is applied to both track
        // and thumb.
        int alpha = isEnabled() ? 255 : 128;

        paint.setStyle(Paint.Style.FILL);
        paint.setColor(isChecked() ? COLOR_ON : COLOR_OFF);
        // setColor also replaces the paint's alpha with the colour's own alpha, so setAlpha must
        // come after it. The same holds for the thumb below.
        paint.setAlpha(alpha);
        rect.set(left, top, right, bottom);
        canvas.drawRoundRect(rect, radius, radius, paint);

        // The thumb radius is 2 dp smaller than the track radius, leaving a ring of track visible
        // around it. At density 2 and radius 30, the thumb radius is 26.
        float inset = 2 * density;
        float thumbRadius = radius - inset;
        // The centre sits one track radius in from the chosen end, so the thumb fits in the
        // rounded cap. With width 100 and radius 30, it is at 70 when checked and 30 when not.
        float cx = isChecked() ? right - radius : left + radius;
        paint.setColor(COLOR_THUMB);
        paint.setAlpha(alpha);
        canvas.drawCircle(cx, top + radius, thumbRadius, paint);
    }

    @Override
    public void setChecked(boolean checked) {
        // The invalidate comes after the state change so the next draw shows the new state. The
        // same applies to setEnabled below.
        super.setChecked(checked);
        invalidate();
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        invalidate();
    }
}
