package cn.com.renrano.qiluyidian.qupai;

import android.content.Intent;
import android.os.Bundle;

/**
 * The recorder's answer to showRecordPage, read from the result Intent: the bundle under
 * RESULT_KEY holds the video path and its thumbnail paths.
 */
public class RecordResult {

    public static final String RESULT_KEY = "qupai.edit.result";
    public static final String XTRA_PATH = "path";
    public static final String XTRA_THUMBNAIL = "thumbnail";

    private final Bundle bundle;

    public RecordResult(Intent intent) {
        Bundle result = intent == null ? null : intent.getBundleExtra(RESULT_KEY);
        bundle = result != null ? result : new Bundle();
    }

    /**
     * The recorded video file, or null when the Intent carries no recording.
     */
    public String getPath() {
        return bundle.getString(XTRA_PATH);
    }

    /**
     * The thumbnail files of the video, or null when the Intent carries no recording.
     */
    public String[] getThumbnail() {
        return bundle.getStringArray(XTRA_THUMBNAIL);
    }
}
