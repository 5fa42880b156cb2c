package cn.com.renrano.qiluyidian.ui.Spring.util;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;

/**
 * Numbered map markers for the spring map: a round pin with the spring's number. The selected
 * marker is larger and orange, the others blue.
 */
public class DrawableUtil {

    private static final int NORMAL_COLOR = Color.parseColor("#3d8ee6");
    private static final int SELECTED_COLOR = Color.parseColor("#fe6d34");

    /**
     * Marker of an unselected spring; index is the number shown, starting at 1.
     */
    public static Bitmap getDrawable(Context context, int index) {
        return drawMarker(context, index, 26, NORMAL_COLOR);
    }

    /**
     * Marker of the selected spring.
     */
    public static Bitmap getMarkerDrawable(Context context, int index) {
        return drawMarker(context, index, 34, SELECTED_COLOR);
    }

    /**
     * Draws a circle of sizeDp with a short point below it, so the point sits on the location.
     */
    private static Bitmap drawMarker(Context context, int index, int sizeDp, int color) {
        float density = context.getResources().getDisplayMetrics().density;
        int size = (int) (sizeDp * density + 0.5f);
        int tip = size / 4;
        Bitmap bitmap = Bitmap.createBitmap(size, size + tip, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(color);
        paint.setStyle(Paint.Style.FILL);
        float radius = size / 2f;
        Path pointer = new Path();
        pointer.moveTo(radius - tip, size - tip);
        pointer.lineTo(radius, size + tip);
        pointer.lineTo(radius + tip, size - tip);
        pointer.close();
        canvas.drawPath(pointer, paint);
        canvas.drawCircle(radius, radius, radius, paint);

        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(density * 1.5f);
        canvas.drawCircle(radius, radius, radius - density, paint);

        Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        textPaint.setColor(Color.WHITE);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(size * 0.5f);
        textPaint.setFakeBoldText(true);
        Paint.FontMetrics fm = textPaint.getFontMetrics();
        float baseline = radius - (fm.ascent + fm.descent) / 2f;
        canvas.drawText(String.valueOf(index), radius, baseline, textPaint);
        return bitmap;
    }
}
