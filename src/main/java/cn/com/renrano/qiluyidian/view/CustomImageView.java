/*
 * An ImageView that paints a rectangle over itself to mark a screenshot region, and is driven
 * through the ObserArray update callback. update stores a state string and four coordinates.
 * onDraw fills the rectangle with a translucent black for "down" and with transparent paint for
 * "up" and "rest". Any other state draws nothing extra.
 */
package cn.com.renrano.qiluyidian.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.ImageView;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.utils.ObserArray;

/**
 * 截图view，用来实时显示截图区域
 */
public class CustomImageView extends ImageView implements ObserArray{

	private Context context;
	private Rect rect;
	private Paint paint = new Paint();

	private String up_down = "";//标识手指滑动状态
	/**
	 * Coordinate order is left, right, top, bottom. For example, {10, 200, 30, 300} becomes
	 * Rect(10, 30, 200, 300).
	 */
	private int[] arr_size = new int[4];
	
	public CustomImageView(Context context) {
		super(context);
		this.context = context;
	}
	
	public CustomImageView(Context context,AttributeSet attrs){
		super(context,attrs);
		this.context = context;
	}
	
	@Override
	protected void onDraw(Canvas canvas){
		if("down".equals(up_down)){
			rect = new Rect(arr_size[0],arr_size[2],arr_size[1],arr_size[3]);
			paint.setColor(context.getResources().getColor(R.color.black_transtent));
			canvas.drawRect(rect, paint);
		}
		if("up".equals(up_down)){
			rect = new Rect(arr_size[0],arr_size[2],arr_size[1],arr_size[3]);
			// Transparent paint with the default blend mode leaves the canvas unchanged, so the
			// marked area stops being darkened.
			paint.setColor(Color.TRANSPARENT);
			canvas.drawRect(rect, paint);
		}
		if("rest".equals(up_down)){
			rect = new Rect(arr_size[0],arr_size[2],arr_size[1],arr_size[3]);
			paint.setColor(Color.TRANSPARENT);
			canvas.drawRect(rect, paint);
		}
	}

	@Override
	public void update(String up_down, int[] arr_size) {
		this.up_down = up_down;
		// The caller's array is kept as given, and no invalidate is done, so the caller must
		// trigger a redraw to see the change.
		this.arr_size = arr_size;
	}

}
