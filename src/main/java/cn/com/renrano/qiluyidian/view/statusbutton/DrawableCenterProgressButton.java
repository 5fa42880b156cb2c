package cn.com.renrano.qiluyidian.view.statusbutton;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;

import cn.com.renrano.qiluyidian.view.DrawableCenterButton;

/**
 * ProgressButton that draws its left drawable and its text together in the middle of the button,
 * as DrawableCenterButton does.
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
        DrawableCenterButton.leftAlign(this);
    }

    @Override
    protected void drawContent(Canvas canvas) {
        canvas.save();
        canvas.translate(DrawableCenterButton.centerShift(this), 0);
        super.drawContent(canvas);
        canvas.restore();
    }
}
