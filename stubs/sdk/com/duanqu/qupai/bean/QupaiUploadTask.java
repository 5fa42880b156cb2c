/**
 * Stand-in for Qupai's QupaiUploadTask (Alibaba short-video recorder, not served on Maven
 * Central): a recording to upload to Qupai's cloud.
 */
package com.duanqu.qupai.bean;

import java.io.File;

public class QupaiUploadTask {

    final File video;
    final File thumbnail;

    public QupaiUploadTask(File video, File thumbnail) {
        this.video = video;
        this.thumbnail = thumbnail;
    }
}
