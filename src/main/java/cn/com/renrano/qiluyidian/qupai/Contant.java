package cn.com.renrano.qiluyidian.qupai;

import java.util.UUID;

/**
 * Settings of the Qupai short-video recorder: the storage space the recordings are filed under
 * (one per app start) and the video bitrate of the recordings.
 */
public class Contant {

    /**
     * 默认码率 (bits per second).
     */
    public static int DEFAULT_BITRATE = 2000 * 1000;

    /**
     * 存储目录
     */
    public static String space = UUID.randomUUID().toString().replace("-", "");
}
