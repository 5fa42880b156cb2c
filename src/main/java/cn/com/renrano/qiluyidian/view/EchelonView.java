/*
 * Fills a four-sided shape with one paint colour, placed by screen coordinates rather than view
 * size. The left edge rises rectHeight (165 dp) above the screen bottom and the right edge rises
 * height (235 dp), so the top edge slopes upward to the right.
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

public class EchelonView extends View {
	public EchelonView(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Both sizes come from the whole screen, so the shape sits on the view's bottom edge only
		// when the view is as tall and wide as the screen.
		screenWidth = Screens.getScreenSize(context)[0];
		screenHeight = Screens.getScreenSize(context)[1];
		height = CommonUtil.dip2px(context, 235);
		rectHeight = CommonUtil.dip2px(context, 165);
		// 创建画笔
		initPaint();
	}

	private Paint mPaint = new Paint();

	private int screenWidth;

	private int screenHeight;

	private int height;

	private int rectHeight;

	private Path path = new Path();

	public void initPaint() {
		mPaint.setColor(getContext().getResources().getColor(R.color.transparent_t));
		// 设置绘制样式
		mPaint.setStyle(Paint.Style.FILL);
		// 设置粗细
		mPaint.setStrokeWidth((float) 10.0);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		canvas.drawColor(getContext().getResources().getColor(R.color.transparent));
		// For example, with a screen height of 1920 px and a rectHeight of 495 px, the left top
		// corner lands at y = 1425.
		path.moveTo(0, screenHeight); // 此点为多边形的起点
		path.lineTo(0, screenHeight - rectHeight);
		path.lineTo(screenWidth, screenHeight - height);
		path.lineTo(screenWidth, screenHeight);
		path.close(); // 使这些点构成封闭的多边形
		canvas.drawPath(path, mPaint);
	}
}
