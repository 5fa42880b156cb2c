package cn.com.renrano.qiluyidian.view.statusbutton;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;

/**
 * ProgressButton that draws its left drawable and its text together in the middle of the button.
 */
public class DrawableCenterProgressButton extends ProgressButton {

    public DrawableCenterProgressButton(Context context) {
        this(context, null);
    }

    public DrawableCenterProgressButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public DrawableCenterProgressButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Laid out from the left, then moved to the middle in drawContent.
        setGravity(Gravity.LEFT | (getGravity() & Gravity.VERTICAL_GRAVITY_MASK));
    }

    @Override
    protected void drawContent(Canvas canvas) {
        canvas.save();
        canvas.translate(centerShift(), 0);
        super.drawContent(canvas);
        canvas.restore();
    }

    /** How far to move the drawing right so that left drawable plus text sit in the middle. */
    private float centerShift() {
        Drawable left = getCompoundDrawables()[0];
        CharSequence text = getText();
        float textWidth = text == null || text.length() == 0 ? 0 : getPaint().measureText(text.toString());
        float contentWidth = textWidth;
        if (left != null) {
            int drawableWidth = left.getBounds().width() > 0 ? left.getBounds().width() : left.getIntrinsicWidth();
            contentWidth += Math.max(0, drawableWidth) + (textWidth > 0 ? getCompoundDrawablePadding() : 0);
        }
        float available = getWidth() - getPaddingLeft() - getPaddingRight();
        return Math.max(0, (available - contentWidth) / 2);
    }
}
