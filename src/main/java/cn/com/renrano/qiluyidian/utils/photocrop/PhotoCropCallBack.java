package cn.com.renrano.qiluyidian.utils.photocrop;

import android.net.Uri;

/**
 * 照片裁剪结果回调
 */
public interface PhotoCropCallBack {
    /**
     * 照片裁剪成功
     *
     * @param uri
     */
    void onPhotoCropped(Uri uri);

    /**
     * 照片裁剪失败
     */
    void onFailed(String message);
}
