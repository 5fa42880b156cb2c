/**
 * Stand-in for Qupai's UploadService (Alibaba short-video recorder, not served on Maven Central).
 * Qupai's licence server always refuses this app, so its cloud takes no upload: startUpload()
 * fails with IllegalArgumentException.
 */
package com.duanqu.qupai.upload;

import android.content.Context;

import com.duanqu.qupai.bean.QupaiUploadTask;

import java.io.File;

public class UploadService {

    private static final UploadService sInstance = new UploadService();

    public static UploadService getInstance() {
        return sInstance;
    }

    public QupaiUploadTask createTask(Context context, String userKey, File video, File thumbnail, String bizInfo,
                                      String location, int fakeLongitude, String title, String description) {
        return new QupaiUploadTask(video, thumbnail);
    }

    public void startUpload(QupaiUploadTask task) {
        throw new IllegalArgumentException("Qupai upload refused: the app is not authorized");
    }
}
