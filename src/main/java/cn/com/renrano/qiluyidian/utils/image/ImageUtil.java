package cn.com.renrano.qiluyidian.utils.image;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;

import cn.com.renrano.qiluyidian.utils.FileUtils;
import cn.com.renrano.qiluyidian.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * Prepares pictures for upload.
 */
public class ImageUtil {

    /** Longest side of a picture prepared for upload, in pixels. */
    private static final int MAX_SIDE = 1280;
    private static final int JPEG_QUALITY = 80;

    /**
     * Saves a copy of the picture for upload: turned upright (EXIF orientation), scaled down to
     * at most 1280 px on its longest side, as JPEG in the app's cache ("upload" folder). GIFs are
     * not changed (their own path is returned).
     *
     * @return the path of the copy, or null when the file is missing or not a picture
     */
    public static String transformImageToSave(String path, Context context) {
        if (path == null || path.length() == 0) {
            return null;
        }
        File source = new File(path);
        if (!source.isFile()) {
            return null;
        }
        if (FileUtils.isGif(path)) {
            return path;
        }
        BitmapFactory.Options bounds = new BitmapFactory.Options();
        bounds.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, bounds);
        if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
            return null;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize(bounds.outWidth, bounds.outHeight, MAX_SIDE);
        Bitmap bitmap = BitmapFactory.decodeFile(path, options);
        if (bitmap == null) {
            return null;
        }
        bitmap = scaleAndRotate(bitmap, readRotation(path), MAX_SIDE);

        File dir = uploadDir(context);
        if (dir == null) {
            bitmap.recycle();
            return null;
        }
        File out = new File(dir, "img_" + System.currentTimeMillis() + "_" + Math.abs(path.hashCode()) + ".jpg");
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(out);
            if (!bitmap.compress(Bitmap.CompressFormat.JPEG, JPEG_QUALITY, fos)) {
                return null;
            }
            fos.flush();
            return out.getAbsolutePath();
        } catch (IOException e) {
            Logger.e("ImageUtil: " + e.getMessage());
            return null;
        } finally {
            bitmap.recycle();
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException ignored) {
                    // already written or failed above
                }
            }
        }
    }

    static File uploadDir(Context context) {
        File base = context.getExternalCacheDir();
        if (base == null) {
            base = context.getCacheDir();
        }
        File dir = new File(base, "upload");
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        return dir;
    }

    /** The largest power of two that keeps the longest side at least maxSide. */
    public static int sampleSize(int width, int height, int maxSide) {
        int sample = 1;
        int longest = Math.max(width, height);
        while (longest / (sample * 2) >= maxSide) {
            sample *= 2;
        }
        return sample;
    }

    /** Degrees the picture file must be turned to be upright (from its EXIF data). */
    public static int readRotation(String path) {
        try {
            ExifInterface exif = new ExifInterface(path);
            switch (exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL)) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    return 90;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    return 180;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    return 270;
                default:
                    return 0;
            }
        } catch (IOException e) {
            return 0;
        }
    }

    /** Turns the bitmap by degrees and scales it down to at most maxSide; recycles the input if a new one is made. */
    public static Bitmap scaleAndRotate(Bitmap bitmap, int degrees, int maxSide) {
        int longest = Math.max(bitmap.getWidth(), bitmap.getHeight());
        float scale = longest > maxSide ? (float) maxSide / longest : 1f;
        if (degrees == 0 && scale == 1f) {
            return bitmap;
        }
        Matrix matrix = new Matrix();
        matrix.postScale(scale, scale);
        matrix.postRotate(degrees);
        Bitmap result = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        if (result != bitmap) {
            bitmap.recycle();
        }
        return result;
    }
}
