/*
 * Gets a square picture in steps that span activity results: cropForCamera or cropForGallery
 * starts a picker, and handlerOnActivtyResult takes its result and passes the picture to crop.
 * crop either starts a crop screen and waits for a second result, or cuts the middle square itself
 * through cropCenter. cameraFile and cropFile carry state between these calls: each is set before
 * the screen or step that writes it and read when its result comes back. A result other than
 * RESULT_OK is dropped without a callback; otherwise each handled result ends in another started
 * screen or in one call to onPhotoCropped or onFailed.
 */
package cn.com.renrano.qiluyidian.utils.photocrop;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;

import cn.com.renrano.qiluyidian.utils.image.ImageUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * A square picture (e.g. an avatar) from the camera or the gallery: the system crop screen cuts it
 * when the device has one, otherwise the middle square is cut here. The result is a file in the
 * app's cache, given to PhotoCropCallBack.onPhotoCropped as a file Uri; problems go to onFailed.
 * The activity passes its onActivityResult on to handlerOnActivtyResult.
 */
public class SysPhotoCropper {

    /**
     * Distinct request codes let handlerOnActivtyResult tell its own results from any others the
     * activity receives.
     */
    private static final int REQUEST_CAMERA = 4101;
    private static final int REQUEST_GALLERY = 4102;
    private static final int REQUEST_CROP = 4103;
    /**
     * Side of the square result in pixels; it is asked of the crop screen and also used by
     * cropCenter.
     */
    private static final int OUTPUT_SIZE = 300;

    private final Activity activity;
    private final PhotoCropCallBack callBack;
    /**
     * Set by cropForCamera before the camera starts and read back when REQUEST_CAMERA returns; the
     * camera writes into it through EXTRA_OUTPUT.
     */
    private File cameraFile;
    /**
     * Set anew by crop each time, whether the crop screen or cropCenter writes the picture.
     */
    private File cropFile;

    public SysPhotoCropper(Activity activity, PhotoCropCallBack callBack) {
        this.activity = activity;
        this.callBack = callBack;
    }

    /**
     * getExternalCacheDir returns null when external storage is unavailable, so the internal cache
     * is used. The timestamp in the name normally gives a later call a new file.
     */
    private File cacheFile(String prefix) {
        File base = activity.getExternalCacheDir();
        if (base == null) {
            base = activity.getCacheDir();
        }
        File dir = new File(base, "crop");
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return new File(dir, prefix + System.currentTimeMillis() + ".jpg");
    }

    private Uri shareableUri(File file) {
        // A content Uri is used only when a provider with the package name plus ".fileprovider" is
        // declared; otherwise a plain file Uri is returned.
        String authority = activity.getPackageName() + ".fileprovider";
        if (activity.getPackageManager().resolveContentProvider(authority, 0) != null) {
            return FileProvider.getUriForFile(activity, authority, file);
        }
        return Uri.fromFile(file);
    }

    public void cropForCamera() {
        cameraFile = cacheFile("camera_");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, shareableUri(cameraFile));
        // The grant flags let the camera app write into the content Uri it is given.
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivityForResult(intent, REQUEST_CAMERA);
        } catch (ActivityNotFoundException e) {
            callBack.onFailed("无法打开相机");
        }
    }

    public void cropForGallery() {
        Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        try {
            activity.startActivityForResult(intent, REQUEST_GALLERY);
        } catch (ActivityNotFoundException e) {
            callBack.onFailed("无法打开相册");
        }
    }

    /**
     * Handles the results of the camera, gallery and crop screens it started; other request codes
     * are ignored.
     */
    public void handlerOnActivtyResult(int requestCode, int resultCode, Intent data) {
        // Results of other request codes return before resultCode is read, so the activity can
        // pass every result here.
        if (requestCode != REQUEST_CAMERA && requestCode != REQUEST_GALLERY && requestCode != REQUEST_CROP) {
            return;
        }
        // Cancelled or failed screens end here with no callback, so the caller gets neither
        // onPhotoCropped nor onFailed.
        if (resultCode != Activity.RESULT_OK) {
            return;
        }
        switch (requestCode) {
            case REQUEST_CAMERA:
                // The camera can answer OK without writing the file; length 0 also catches an
                // empty file.
                if (cameraFile == null || !cameraFile.exists() || cameraFile.length() == 0) {
                    callBack.onFailed("拍照失败，请重试");
                } else {
                    // sourceFile is passed so cropCenter can fall back to decoding the file and
                    // read its EXIF orientation.
                    crop(shareableUri(cameraFile), cameraFile);
                }
                break;
            case REQUEST_GALLERY:
                if (data == null || data.getData() == null) {
                    callBack.onFailed("未选择图片");
                } else {
                    // A gallery pick has no file; null makes cropCenter take the orientation from
                    // the media provider.
                    crop(data.getData(), null);
                }
                break;
            case REQUEST_CROP:
                // The file is checked instead of data, because the crop screen was asked to write
                // to EXTRA_OUTPUT with return-data false.
                if (cropFile != null && cropFile.exists() && cropFile.length() > 0) {
                    callBack.onPhotoCropped(Uri.fromFile(cropFile));
                } else {
                    callBack.onFailed("裁剪图片失败");
                }
                break;
            default:
                break;
        }
    }

    private void crop(Uri source, File sourceFile) {
        // The REQUEST_CROP branch reads this field, so it must be set before the crop screen
        // starts.
        cropFile = cacheFile("crop_");
        // A crop screen is looked up by this action; when none resolves or starting it throws, the
        // middle square is cut here.
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(source, "image/*");
        intent.putExtra("crop", "true");
        // aspectX/aspectY 1:1 and outputX/outputY ask the crop screen for an OUTPUT_SIZE square;
        // this code only passes these extras on.
        intent.putExtra("aspectX", 1);
        intent.putExtra("aspectY", 1);
        intent.putExtra("outputX", OUTPUT_SIZE);
        intent.putExtra("outputY", OUTPUT_SIZE);
        intent.putExtra("scale", true);
        intent.putExtra("return-data", false);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(cropFile));
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            try {
                activity.startActivityForResult(intent, REQUEST_CROP);
                // The result comes later through REQUEST_CROP, so the fallback below must not run.
                return;
            } catch (RuntimeException e) {
                // fall back to cutting it here
            }
        }
        // The fallback reports at once, with no activity result in between.
        if (cropCenter(source, sourceFile, cropFile)) {
            callBack.onPhotoCropped(Uri.fromFile(cropFile));
        } else {
            callBack.onFailed("裁剪图片失败");
        }
    }

    /**
     * Asks the media provider for the item's orientation column; a null cursor, an empty row, a
     * null value or a runtime error all give 0.
     */
    private int galleryRotation(Uri source) {
        Cursor cursor = null;
        try {
            cursor = activity.getContentResolver().query(source,
                    new String[]{MediaStore.Images.ImageColumns.ORIENTATION}, null, null, null);
            if (cursor != null && cursor.moveToFirst() && !cursor.isNull(0)) {
                return cursor.getInt(0);
            }
        } catch (RuntimeException e) {
            // orientation unknown
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return 0;
    }

    /** Cuts the middle square of the picture, upright, OUTPUT_SIZE px, into target. */
    private boolean cropCenter(Uri source, File sourceFile, File target) {
        Bitmap bitmap = null;
        InputStream in = null;
        try {
            in = activity.getContentResolver().openInputStream(source);
            // The Uri is tried first for both sources; for the camera it is the shareable Uri of
            // cameraFile.
            bitmap = BitmapFactory.decodeStream(in);
        } catch (IOException | SecurityException e) {
            bitmap = null;
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                    // decoded already
                }
            }
        }
        // Only the camera has a file to fall back on when the stream cannot be read or decoded.
        if (bitmap == null && sourceFile != null) {
            bitmap = BitmapFactory.decodeFile(sourceFile.getAbsolutePath());
        }
        if (bitmap == null) {
            return false;
        }
        // Camera pictures take their turn from EXIF; gallery pictures take it from the media
        // provider.
        int rotation = sourceFile != null ? ImageUtil.readRotation(sourceFile.getAbsolutePath())
                : galleryRotation(source);
        // maxSide equal to the longest side keeps the scale at 1, so the call only turns the
        // picture, and with 0 degrees it returns the bitmap unchanged.
        if (sourceFile != null || rotation != 0) {
            bitmap = ImageUtil.scaleAndRotate(bitmap, rotation,
                    Math.max(bitmap.getWidth(), bitmap.getHeight()));
        }
        // Example: 4000x3000 gives side 3000 and a cut from x 500, y 0; that square is then scaled
        // to 300x300.
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight());
        Bitmap square = Bitmap.createBitmap(bitmap, (bitmap.getWidth() - side) / 2, (bitmap.getHeight() - side) / 2,
                side, side);
        Bitmap scaled = Bitmap.createScaledBitmap(square, OUTPUT_SIZE, OUTPUT_SIZE, true);
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(target);
            // JPEG quality 90; when compress answers false, crop reports onFailed.
            return scaled.compress(Bitmap.CompressFormat.JPEG, 90, out);
        } catch (IOException e) {
            return false;
        } finally {
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                    // written already
                }
            }
        }
    }
}
