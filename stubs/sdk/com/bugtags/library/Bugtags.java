/**
 * Stand-in for Bugtags (bug-report SDK, not served on Maven Central). Reporting is a service not
 * rebuilt: the calls pass through (log() goes to the Android log); nothing is sent, so the
 * before/after-sending callbacks are kept but never run.
 */
package com.bugtags.library;

import android.app.Activity;
import android.app.Application;
import android.util.Log;
import android.view.MotionEvent;

public class Bugtags {

    private static final String TAG = "Bugtags";
    private static BugtagsCallback sBeforeSending;
    private static BugtagsCallback sAfterSending;

    public static void start(String appKey, Application application, int invokeEvent, BugtagsOptions options) {
        Log.d(TAG, "start " + (options == null ? "" : options.versionName));
    }

    public static void onResume(Activity activity) {
    }

    public static void onPause(Activity activity) {
    }

    public static void onDispatchTouchEvent(Activity activity, MotionEvent event) {
    }

    public static void log(String message) {
        Log.i(TAG, message);
    }

    public static void setBeforeSendingCallback(BugtagsCallback callback) {
        sBeforeSending = callback;
    }

    public static void setAfterSendingCallback(BugtagsCallback callback) {
        sAfterSending = callback;
    }
}
