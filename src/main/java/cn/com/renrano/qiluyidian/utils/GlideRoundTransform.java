/*
 * Rounds the corners of images loaded through Glide: the picture is centre-cropped to the
 * requested size, then drawn through a bitmap shader as a rounded rectangle onto a second bitmap,
 * and the intermediate bitmaps go back to Glide's pool or are freed.
 */
package cn.com.renrano.qiluyidian.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;
import com.bumptech.glide.load.resource.bitmap.TransformationUtils;

/**
 * Glide transformation: the picture cropped to the target size with rounded corners (4 dp).
 */
public class GlideRoundTransform extends BitmapTransformation {

    private final float radius;

    public GlideRoundTransform(Context context) {
        super(context);
        // The corner radius is 4 dp in pixels, e.g. 8 px at density 2.0 and 12 px at density 3.0.
        radius = 4 * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        Bitmap recycled = pool.get(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        Bitmap source = TransformationUtils.centerCrop(recycled, toTransform, outWidth, outHeight);
        // centerCrop need not draw into the pooled bitmap (when the input already has the target
        // size it returns the input itself), so an unused pooled bitmap goes back to the pool or
        // is freed.
        if (recycled != null && recycled != source && !pool.put(recycled)) {
            recycled.recycle();
        }
        if (source == null) {
            return null;
        }
        Bitmap result = pool.get(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(source, BitmapShader.TileMode.CLAMP, BitmapShader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        RectF rect = new RectF(0f, 0f, source.getWidth(), source.getHeight());
        canvas.drawRoundRect(rect, radius, radius, paint);
        // The cropped copy is only an intermediate; the caller's input is left alone because Glide
        // owns it.
        if (source != toTransform && !pool.put(source)) {
            source.recycle();
        }
        return result;
    }

    @Override
    public String getId() {
        // The radius is part of the cache key, so results made on screens of different density are
        // cached apart, e.g. the name followed by 12 at density 3.0.
        return getClass().getName() + Math.round(radius);
    }
}
