package cn.com.renrano.qiluyidian.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.TextView;

/**
 * Button that draws its left drawable and its text together in the middle, instead of the drawable
 * at the left edge and the text in the middle.
 */
public class DrawableCenterButton extends Button {

    public DrawableCenterButton(Context context) {
        this(context, null);
    }

    public DrawableCenterButton(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.buttonStyle);
    }

    public DrawableCenterButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        leftAlign(this);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.translate(centerShift(this), 0);
        super.onDraw(canvas);
        canvas.restore();
    }

    /**
     * Lays the content out from the left (keeping the vertical gravity), so that centerShift can
     * move drawable and text to the middle together.
     */
    public static void leftAlign(TextView view) {
        view.setGravity(Gravity.LEFT | (view.getGravity() & Gravity.VERTICAL_GRAVITY_MASK));
    }

    /**
     * How far to move the drawing right so that the left drawable plus the single-line text sit in
     * the middle of the view.
     */
    public static float centerShift(TextView view) {
        Drawable left = view.getCompoundDrawables()[0];
        CharSequence text = view.getText();
        float textWidth = text == null || text.length() == 0 ? 0 : view.getPaint().measureText(text.toString());
        float contentWidth = textWidth;
        if (left != null) {
            int drawableWidth = left.getBounds().width() > 0 ? left.getBounds().width() : left.getIntrinsicWidth();
            contentWidth += Math.max(0, drawableWidth) + (textWidth > 0 ? view.getCompoundDrawablePadding() : 0);
        }
        float available = view.getWidth() - view.getPaddingLeft() - view.getPaddingRight();
        return Math.max(0, (available - contentWidth) / 2);
    }
}
