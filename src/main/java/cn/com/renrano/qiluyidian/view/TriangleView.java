/*
 * Draws a filled triangle from the left edge at rectHeight to the top right corner and down to the
 * bottom right, over a transparent background. The width is the first value from
 * Screens.getScreenSize and the height is 165 passed through CommonUtil.dip2px, both fixed at
 * construction.
 */
package cn.com.renrano.qiluyidian.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.Screens;

public class TriangleView extends View {

    private Paint mPaint = new Paint();
    private Path path = new Path();
    private int screenWidth,rectHeight;

    public TriangleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        screenWidth= Screens.getScreenSize(context)[0];
        rectHeight= CommonUtil.dip2px(context,165);
        initPaint();
    }

    public void initPaint() {
        mPaint.setColor(getContext().getResources().getColor(R.color.transparent_t));
        mPaint.setStyle(Paint.Style.FILL);
        mPaint.setStrokeWidth(10);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // Fills the whole canvas with the transparent colour before the path is drawn.
        canvas.drawColor(getContext().getResources().getColor(R.color.transparent));
        //设置起点位置
        path.moveTo(0,rectHeight);
        //划线
        path.lineTo(screenWidth, 0);
        // The path closes back to (0, rectHeight), so the filled area is the right-hand part below
        // the diagonal.
        path.lineTo(screenWidth, rectHeight);
        path.close();
        canvas.drawPath(path, mPaint);
    }

}
