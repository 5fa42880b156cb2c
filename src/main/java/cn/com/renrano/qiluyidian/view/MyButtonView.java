/*
 * Draws a view cut along a diagonal into two filled quadrilaterals, blue on the left and yellow on
 * the right, and reports a tap on either half to a ButtonClickListener. onSizeChanged rebuilds
 * both paths and their hit regions from the new size. onTouchEvent tests touch points against
 * those regions and stores the pressed half in currentFlag, which onDraw paints red. A click fires
 * only when the finger goes down and comes up in the same half.
 */
package cn.com.renrano.qiluyidian.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class MyButtonView extends View {

    public interface ButtonClickListener {

        public void onLeftClicked();

        public void onRightClicked();
    }

    protected Context mCtx;

    protected int mViewWidth;
    protected int mViewHeight;
    protected ButtonClickListener mListener = null;
    private Path leftPath;
    private Paint leftPaint;
    private Path rightPath;
    private Paint rightPaint;
    private Region leftRegion;
    private Region rightRegion;
    /**
     * LEFT and RIGHT match the 1 and 2 that getTouchedPath returns.
     */
    int LEFT = 1;
    int RIGHT = 2;
    /**
     * currentFlag is the half drawn as pressed and touchFlag the half where the gesture began; -1
     * means none.
     */
    int currentFlag = -1;
    int touchFlag = -1;

    public MyButtonView(Context context) {
        this(context, null);
    }

    public MyButtonView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyButtonView(Context context, AttributeSet attrs,
                        int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mCtx = context;
        leftPath = new Path();
        rightPath = new Path();
        leftPaint = new Paint();
        rightPaint = new Paint();
        leftPaint.setColor(Color.BLUE);
        leftPaint.setAntiAlias(true);
        rightPaint.setColor(Color.YELLOW);
        rightPaint.setAntiAlias(true);
        leftRegion = new Region();
        rightRegion = new Region();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // 画左右两边
        canvas.drawPath(leftPath, leftPaint);
        canvas.drawPath(rightPath, rightPaint);

        // 画点击特效
        leftPaint.setColor(Color.RED);
        if (currentFlag == LEFT) {
            canvas.drawPath(leftPath, leftPaint);
        } else if (currentFlag == RIGHT) {
            canvas.drawPath(rightPath, leftPaint);
        }
        leftPaint.setColor(Color.BLUE);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mViewWidth = w;
        mViewHeight = h;
        // Clip for setPath, so each region only covers pixels inside the view.
        Region globalRegion = new Region(0, 0, w, h);

        leftPath.reset();
        rightPath.reset();
        leftPath.moveTo(0, mViewHeight);
        leftPath.lineTo(0, 0);
        // The diagonal runs from two thirds across the top to one third across the bottom;
        // division happens first, so width 100 gives 66 at the top and 33 at the bottom.
        leftPath.lineTo(mViewWidth / 3 * 2, 0);
        leftPath.lineTo(mViewWidth / 3, mViewHeight);
        leftPath.close();
        leftRegion.setPath(leftPath, globalRegion);

        // The right path shares the same diagonal, so together the two halves fill the view.
        rightPath.moveTo(mViewWidth, mViewHeight);
        rightPath.lineTo(mViewWidth, 0);
        rightPath.lineTo(mViewWidth / 3 * 2, 0);
        rightPath.lineTo(mViewWidth / 3, mViewHeight);
        rightPath.close();
        rightPath.close();
        rightRegion.setPath(rightPath, globalRegion);

    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float[] pts = new float[2];
        pts[0] = event.getX();
        // Uses view coordinates, so hits line up wherever the view is placed.
        pts[1] = event.getY();

        int x = (int) pts[0];
        int y = (int) pts[1];
        final int action = event.getActionMasked();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
                // The half under the finger at ACTION_DOWN is kept for the whole gesture.
                touchFlag = getTouchedPath(x, y);
                currentFlag = touchFlag;
                break;
            case MotionEvent.ACTION_UP:
                currentFlag = getTouchedPath(x, y);
                // A press on the left half followed by a release on the right half fires nothing.
                if (currentFlag == touchFlag && currentFlag != -1) {
                    if (mListener != null) {
                        if (currentFlag == LEFT) {
                            mListener.onLeftClicked();
                        } else if (currentFlag == RIGHT) {
                            mListener.onRightClicked();
                        }
                    }
                }
                // Cleared on every release, so the highlight disappears on the next draw.
                currentFlag = touchFlag = -1;
                break;
            case MotionEvent.ACTION_MOVE:
                // Moving off both halves sets -1 and removes the highlight, while touchFlag keeps
                // the starting half.
                currentFlag = getTouchedPath(x, y);
                break;
            case MotionEvent.ACTION_CANCEL:
                currentFlag = touchFlag = -1;
                break;
            default:
                break;
        }
        this.invalidate();
        // Returning true claims the gesture, so MOVE and UP events keep arriving here.
        return true;
    }

    int getTouchedPath(int x, int y) {
        // Left is tested first, so a point that lies in both regions along the diagonal counts as
        // left.
        if (leftRegion.contains(x, y))
            return 1;
        else if (rightRegion.contains(x, y))
            return 2;
        return -1;
    }

    public void setListener(ButtonClickListener listener) {
        mListener = listener;
    }

}
