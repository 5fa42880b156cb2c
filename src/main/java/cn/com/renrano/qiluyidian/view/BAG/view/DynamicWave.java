/*
 * Draws three layered sine waves that fill up from the bottom edge, and scrolls them left while a
 * timer runs. onSizeChanged samples one full sine period per wave across the view width into
 * arrays. Each onDraw rotates those samples by the wave's current offset through resetPositonY,
 * draws one vertical line per pixel column, then moves the offsets on. start() schedules a task
 * that posts an invalidate every 10 ms, and those redraws drive the motion. onDraw relies on
 * onSizeChanged having allocated the arrays.
 */
package cn.com.renrano.qiluyidian.view.BAG.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.DrawFilter;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import cn.com.renrano.qiluyidian.utils.CommonUtil;

import java.util.Timer;
import java.util.TimerTask;

/**
 * 动态波浪效果的View
 */
public class DynamicWave extends View {

	/**
	 * 第一条波纹
	 * X轴方向的波长
	 * 向左移动速度
	 */
	private float mCycleFactorW;//周期系数
	private int mTotalWidth, mTotalHeight;//控件宽高
	private float[] mYPositions1;//第一条波纹
	/**
	 * Rotated copy of mYPositions1 for the current frame, rewritten by resetPositonY before every
	 * draw.
	 */
	private float[] mResetOneYPositions;
	/**
	 * Pixel shift of the first wave, kept between 0 and width-1; it picks where the rotation
	 * starts.
	 */
	private int mXOneOffset;//第一条波纹X轴偏移量
	private int mXOffsetSpeedOne;//第一条波纹 向左移动速度

	/**
	 * 第二条波纹
	 * Y轴方向的位移偏差
	 * X轴方向的波长
	 * 向左移动速度
	 * 向左移动的偏移量
	 */
	private static final float STRETCH_FACTOR_B = 25;//第二条波纹Y轴方向的位移偏差
	private static final int OFFSET_Y1 = 0;

	private float[] mYPositions2;//第二条波纹
	private float[] mResetTwoYPositions;
	private int mXTwoOffset;//第二条波纹x轴偏移量
	private int mXOffsetSpeedTwo;//第二条波纹 向左移动速度

	/**
	 * 第三条波纹
	 * Y轴方向的位移偏差
	 * X轴方向的波长
	 * 向左移动速度
	 * 向左移动的偏移量
	 */
	private static final float STRETCH_FACTOR_C = 20;//第三条波纹Y轴方向的位移偏差
	private float[] mYPositions3;//第三条波纹
	private float[] mResetThreeYPositions;
	private int mXThreeOffset;//第三条波纹x轴偏移量
	private int mXOffsetSpeedThree;//第三条波纹 向左移动速度


	/**
	 * 共同的值
	 * 宽度一半的波长
	 * 画笔
	 * 拉伸系数
	 */
	private static final float STRETCH_FACTOR_A = 20;//Y轴方向的位移偏差
	private static final int TRANSLATE_X_SPEED_ONE = 15;//向左移动速度

	private static final int TRANSLATE_X_SPEED_TWO = 15;//向左移动速度
	private static final int TRANSLATE_X_SPEED_Three = 15;//向左移动速度

	private Paint mWavePaint,mWavePaint2,mWavePaint3;//画笔
	private DrawFilter mDrawFilter;//绘制过滤器

	private Timer timer;// 计时器
	private TimerTask task;// 任务

	private boolean startFlag = false; // 是开始还是结束


	public DynamicWave(Context context, AttributeSet attrs) {
		super(context, attrs);
		// 将dp转化为px，用于控制不同分辨率上移动速度基本一致
		mXOffsetSpeedOne = CommonUtil
				.dip2px(context, TRANSLATE_X_SPEED_ONE);
		mXOffsetSpeedTwo = CommonUtil
				.dip2px(context, TRANSLATE_X_SPEED_TWO);
		mXOffsetSpeedThree = CommonUtil
				.dip2px(context, TRANSLATE_X_SPEED_Three);
		// 初始绘制波纹的画笔
		mWavePaint = new Paint();
		mWavePaint2 = new Paint();
		mWavePaint3 = new Paint();

		mWavePaint.setAntiAlias(true);
		mWavePaint2.setAntiAlias(true);
		mWavePaint3.setAntiAlias(true);

		mWavePaint.setStyle(Paint.Style.FILL);
		mWavePaint2.setStyle(Paint.Style.FILL);
		mWavePaint3.setStyle(Paint.Style.FILL);

		// The opaque first wave is drawn first, so the 0x88 and 0x33 alpha waves layered over it
		// blend with it and with the background.
		mWavePaint.setColor(0xFFFFFFFF);//第一条波纹
		mWavePaint2.setColor(0x88FFFFFF);//第二条波纹
		mWavePaint3.setColor(0x33FFFFFF);//第三条波纹

		// Only the first paint gets a 3-pixel stroke; the other two keep the default width for
		// their per-column lines.
		mWavePaint.setStrokeWidth(3);

	}


	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		// Must run before the loop so the drawn arrays reflect the offsets left by the previous
		// frame.
		resetPositonY();//刷新y坐标

		// Column i gets a vertical line from the bottom edge up to the wave height. With the first
		// wave's sample at its peak of 20, the line ends at mTotalHeight - 120; at its trough of
		// -20 it ends at mTotalHeight - 80.
		for (int i = 0; i < mTotalWidth; i++) {
			// 减去的常量只是为了控制波纹绘制的y的在屏幕的位置
			canvas.drawLine(i, mTotalHeight,i,mTotalHeight - mResetOneYPositions[i]-100, mWavePaint);
			// The second and third waves sit higher (130 and 150 px, plus up to 25 and 20) and are
			// translucent, so their tops show above the first wave.
			canvas.drawLine(i, mTotalHeight,i,mTotalHeight - mResetTwoYPositions[i]-130, mWavePaint2);
			canvas.drawLine(i, mTotalHeight,i,mTotalHeight - mResetThreeYPositions[i]-150, mWavePaint3);
		}

		/**第一条波纹*/
		// 改变三条波纹的移动点
		mXOneOffset += mXOffsetSpeedOne;
		// Wraps to 0 once the shift reaches the width, so the source index used in resetPositonY
		// stays inside the array.
		if (mXOneOffset >= mTotalWidth) {mXOneOffset = 0;}


		/**第二条波纹*/
		mXTwoOffset += mXOffsetSpeedTwo;
		// Uses > rather than >=, so this offset may equal the width. resetPositonY then copies
		// nothing in its first step and the whole array in its second, which gives the unshifted
		// wave.
		if (mXTwoOffset > mTotalWidth) {
			mXTwoOffset = 0;
		}

		/**第三条波纹*/
		mXThreeOffset += mXOffsetSpeedThree;
		// Same wrap as the second wave, which also lets the offset reach the width.
		if (mXThreeOffset > mTotalWidth) {
			mXThreeOffset = 0;
		}
	}



	/**
	 * 按当前偏移量循环移位原始y值，得到本次绘制用的y值
	 */
	private void resetPositonY() {

		/**第一条波纹*/
		// mYPositions的长度和控件宽度一致
		// mXOneOffset代表当前第一条波纹的x偏移量
		// mResetOneYPositions保存顺序错乱以后的y值
		int yOneInterval = mYPositions1.length - mXOneOffset;

		// 将mYPositions中下标从mXOneOffset到mYPositions.length的数据复制到mResetOneYPositions中下标从0到mYPositions.length-mXOneOffset
		System.arraycopy(mYPositions1, mXOneOffset, mResetOneYPositions, 0,yOneInterval);

		/**第二条波纹*/
		// mYPositions的长度和控件宽度一致
		// mXTwoOffset代表当前第二条波纹的x偏移量
		// mResetTwoYPositions保存顺序错乱以后的y值
		int yTwoInterval = mYPositions2.length - mXTwoOffset;
		// 将mYPositions中下标从mXTwoOffset到mYPositions.length的数据复制到mResetTwoYPositions中下标从0到mYPositions.length-mXTwoOffset
		System.arraycopy(mYPositions2, mXTwoOffset, mResetTwoYPositions, 0,yTwoInterval);

		/**第三条波纹*/
		int yThreeInterval = mYPositions3.length - mXThreeOffset;
		// Together with the copies below, this makes a left rotation: result[j] = source[(j +
		// offset) % width]. For width 1000 and offset 300, source[300..999] lands in
		// result[0..699] and source[0..299] in result[700..999], so the wave appears moved 300 px
		// left.
		System.arraycopy(mYPositions3, mXThreeOffset, mResetThreeYPositions, 0,yThreeInterval);

		/**第一条波纹*/
		// 将mYPositions中下标从0到mXOneOffset的数据复制到mResetOneYPositions中下标从mYPositions.length-mXOneOffset到mResetOneYPositions.length
		System.arraycopy(mYPositions1, 0, mResetOneYPositions,yOneInterval, mXOneOffset);

		/**第二条波纹*/
		System.arraycopy(mYPositions2, 0, mResetTwoYPositions,yTwoInterval, mXTwoOffset);

		/**第三条波纹*/
		System.arraycopy(mYPositions3, 0, mResetThreeYPositions,yThreeInterval, mXThreeOffset);


	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		// onDraw and resetPositonY depend on the six arrays sized here, one entry per pixel
		// column; the offsets are not cleared on a resize.
		mTotalWidth = w;//控件宽度
		mTotalHeight = h;//控件高度

		// 用于保存原始波纹的y值
		mYPositions1 = new float[mTotalWidth];//保存原始的y
		mYPositions2 = new float[mTotalWidth];
		mYPositions3 = new float[mTotalWidth];

		// 用于保存新波纹 第一次y坐标
		mResetOneYPositions = new float[mTotalWidth];//保存替代的y
		mResetTwoYPositions = new float[mTotalWidth];
		mResetThreeYPositions = new float[mTotalWidth];

		// 将周期定为屏幕内控件宽度
		mCycleFactorW = (float) (2 * Math.PI / mTotalWidth);

		// 得到原始的波纹的y值,波底，波峰
		for (int i = 0; i < mTotalWidth; i++) {
			mYPositions1[i] = (float) (OFFSET_Y1 + STRETCH_FACTOR_A * Math.sin(mCycleFactorW * i));//原始Y坐标
			// The integer width/5 and width/2 are added to the angle in radians as phase shifts,
			// so how far these waves sit from the first depends on the view width; 25 and 20 set
			// their amplitudes.
			mYPositions2[i] = (float) (OFFSET_Y1 + STRETCH_FACTOR_B * Math.sin(mCycleFactorW * i + (mTotalWidth/5)));
			mYPositions3[i] = (float) (OFFSET_Y1 + STRETCH_FACTOR_C * Math.sin(mCycleFactorW * i + (mTotalWidth/2)));

		}
	}

	// 开启动画
	public void start() {
		// 任务已在运行
		if (task != null) {
			// A scheduled task means the animation is running, so a second call does nothing
			// instead of adding a second redraw task.
			return;
		}
		// 定时器为空
		if (timer == null) {
			timer = new Timer();
		}
		// 任务为空
		if (task == null) {
			// 创建任务
			task = new TimerTask() {
				// Runs on the Timer's background thread; postInvalidate queues the redraw for the
				// UI thread.
				public void run() {
					// 重新绘制
					postInvalidate();
				}
			};
		}

		if (timer != null && task != null) {
			// 开启任务，1毫秒后开始，每隔10毫秒执行一次
			timer.schedule(task, 1, 10);
		}
	}

	// 停止动画
	public void stop() {
		if (timer != null) {
			// A cancelled Timer or TimerTask cannot be scheduled again, so both are set to null
			// and start() builds new ones.
			timer.cancel();
			timer = null;
		}
		if (task != null) {
			task.cancel();
			task = null;
		}
	}

}
