/*
 * Draws three filled sine waves that rise from the bottom edge, with the lowest wave the most
 * opaque, and scrolls them left while a timer runs. Each onDraw rebuilds the three closed paths
 * from the current width, height and per-wave offsets, fills them in order, then moves the offsets
 * on by 6 px. start() schedules a task that posts an invalidate every 20 ms. The timer is
 * cancelled when the view leaves its window, and the animation resumes on reattach if it was still
 * started.
 */
package cn.com.renrano.qiluyidian.view.BAG.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import java.util.Timer;
import java.util.TimerTask;

/**
 *
 *  横向整个函数图像 X轴拆分成多个点位进行绘制；
 *
 */
public class DynamicWave2 extends View {

    private int mWidth;//画布的宽度
    private int mHeight;//画布的高度

    private Path firstPath = new Path();

    private Path twoPath = new Path();

    private Path threePath = new Path();

    /**
     * Radians per pixel, recomputed by each path builder so that one period always spans the
     * current width.
     */
    private float sin_cycle ;

    //沿X轴的变化量
    private int mXOneOffset;//第一条波纹X轴偏移量
    private int mXTwoOffset;
    private int mXThreeOffset;

    private int firstPaintColor=Color.parseColor("#ffffff");
    private int twoPaintColor= Color.parseColor("#88ffffff");
    private int threePaintColor=Color.parseColor("#33ffffff");


    /**
     * True between start() and stop(); it decides whether start() cancels an existing task and
     * whether reattaching resumes the animation.
     */
    private boolean isStart=false;
    private boolean isRun=false;
    private boolean isStop=false;

    private TimerTask task;


    private Paint firstPaint;
    private Paint twoPaint;
    private Paint threePaint;

    private static final int TRANSLATE_X_SPEED_ONE = 2;//向左移动速度
    private static final int TRANSLATE_X_SPEED_THREE = 2;//向左移动速度
    private static final int TRANSLATE_X_SPEED_TWO = 2;//向左移动速度
    /**
     * Pixels each wave scrolls per frame. With the 20 ms timer period that is about 300 px per
     * second when redraws keep up.
     */
    private int mXOffsetSpeedOne = 6;//第一条波纹 移动速度
    private int mXOffsetSpeedTwo = 6;//第二条波纹 移动速度
    private int mXOffsetSpeedThree = 6;//第三条波纹 移动速度

    private Timer timer;

    public DynamicWave2(Context context) {
        this(context, null);
    }

    public DynamicWave2(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DynamicWave2(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);


        firstPaint = new Paint();
        firstPaint.setColor(firstPaintColor);
        firstPaint.setAntiAlias(true);
        firstPaint.setStyle(Paint.Style.FILL);

        twoPaint = new Paint();
        twoPaint.setColor(twoPaintColor);
        twoPaint.setAntiAlias(true);
        twoPaint.setStyle(Paint.Style.FILL);


        threePaint = new Paint();
        threePaint.setColor(threePaintColor);
        threePaint.setAntiAlias(true);
        threePaint.setStyle(Paint.Style.FILL);

        firstPath.setFillType(Path.FillType.EVEN_ODD);
        twoPath.setFillType(Path.FillType.EVEN_ODD);
        threePath.setFillType(Path.FillType.EVEN_ODD);

        // stop() only cancels the task, so start() after stop() reuses this timer. It is released
        // when the view leaves its window and created again by start().
        timer = new Timer();
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Restarts only if detaching released the timer while the animation was started; start()
        // then rebuilds both the task and the timer.
        if (isStart && timer == null) {
            start();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        if (timer != null) {
            timer.cancel();
            // Setting this to null lets start() create a new Timer, since a cancelled one refuses
            // new tasks. isStart is left set for the check on reattach.
            timer = null;
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        mHeight = h;//画布高度
        mWidth = w;//画布宽度

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // The opaque wave is filled first, then the 0x88 and 0x33 alpha waves, so the translucent
        // layers blend over what is already drawn.
        canvas.drawPath(firstPath(),firstPaint);

        canvas.drawPath(secondPath(),twoPaint);

        canvas.drawPath(threePath(),threePaint);

        mXOneOffset += mXOffsetSpeedOne;
        mXTwoOffset += mXOffsetSpeedTwo;
        mXThreeOffset+=mXOffsetSpeedThree;

        // Because one period equals the width, an offset of exactly mWidth draws the same wave as
        // 0. With width 1080 and speed 6, the offset reaches 1080 after 180 frames and wraps
        // without a visible jump.
        if (mXOneOffset >= mWidth) {
            mXOneOffset = 0;
        }

        if (mXTwoOffset >= mWidth) {
            mXTwoOffset = 0;
        }

        if (mXThreeOffset >= mWidth) {
            mXThreeOffset = 0;
        }
    }



    /**
     *
     该Path使用三部分创建:

     使用MoveTo()方法，移动起始位置到屏幕左下角.
     使用for循环，以宽度为波长初始化一次整个周期内的波形轨迹.
     用lineTo()方法将Path封闭.
     */
    private Path firstPath() {
        // The same Path object is reused each frame; reset clears the previous frame's points
        // before rebuilding.
        firstPath.reset();

        firstPath.moveTo(0, mHeight);

        float y1;

        sin_cycle = (float) (2 * Math.PI / mWidth);


        // The inclusive bound gives mWidth + 1 points, so the last one lands on the right edge at
        // x = mWidth.
        for (float i = 0; i <= mWidth; i++) {//mWidth为一个周期的量
            // The offset is in pixels and is scaled by sin_cycle, so a speed of 6 scrolls the
            // wave left by 6 px each frame.
            y1 = (float) (20 * Math.sin(sin_cycle  * (i+ mXOneOffset) ));
            // The baseline is 80 px above the bottom. With amplitude 20 the crest ranges from 60
            // to 100 px above the bottom edge, and subtracting y1 puts positive sine values higher
            // on screen.
            firstPath.lineTo(i,mHeight-20-60-y1);
        }
        // Dropping to the bottom-right corner, then the bottom-left, and closing turns the curve
        // into a filled region under the wave.
        firstPath.lineTo(mWidth, mHeight);
        firstPath.lineTo(0, mHeight);
        firstPath.close();
        return firstPath;
    }

    private Path secondPath() {
        twoPath.reset();

        twoPath.moveTo(0, mHeight);

        float y1;

        sin_cycle = (float) (2 * Math.PI / mWidth);


        for (float i = 0; i <= mWidth; i++) {//mWidth为一个周期的量
            // Same scroll as the first wave, but with amplitude 25 and the integer width/5 added
            // as a phase in radians, so its shift relative to the others depends on the width.
            y1 = (float) (25 * Math.sin(sin_cycle *(i + mXTwoOffset) + mWidth / 5));
            // The baseline is 130 px up, so this crest spans 105 to 155 px above the bottom and
            // rises above the first wave.
            twoPath.lineTo(i,mHeight-20-110-y1);
        }
        twoPath.lineTo(mWidth, mHeight);

        twoPath.lineTo(0, mHeight);

        twoPath.close();
        return twoPath;
    }

    private Path threePath() {
        threePath.reset();

        threePath.moveTo(0, mHeight);

        float y1;

        sin_cycle = (float) (2 * Math.PI / mWidth);


        for (float i = 0; i <= mWidth; i++) {//mWidth为一个周期的量
            // No phase term here, so this wave moves in step with the first, only 70 px higher.
            y1 = (float) (20 * Math.sin(sin_cycle * (i + mXThreeOffset)));
            threePath.lineTo(i,mHeight-20-130-y1);
        }
        threePath.lineTo(mWidth, mHeight);
        threePath.lineTo(0, mHeight);
        threePath.close();
        return threePath;
    }


    // 开启动画
    public void start() {
        // 已在运行时先取消当前任务
        if ( task != null && isStart) {
            // Cancelling before rebuilding stops a second start() call from stacking two redraw
            // tasks. A cancelled TimerTask cannot be scheduled again, so a new one is made below.
            task.cancel();
            isStart = false;
        }

        if (!isStart ) {

            // 创建任务
            task = new TimerTask() {
                public void run() {
                    // 重新绘制
                    postInvalidate();
                }
            };
            if (timer == null) {
                timer = new Timer();
            }
            // The first redraw comes after 50 ms, then one every 20 ms, and the paths are rebuilt
            // on each of them.
            timer.schedule(task, 50, 20);
            isStart=true;

        }
    }

    // 停止动画
    public void stop() {
        if (task != null && isStart) {
            // Only the task is cancelled; the Timer and its thread remain for the next start()
            // until the view is detached.
            task.cancel();
            isStart = false;
        }
    }


}
