package cn.com.renrano.qiluyidian.ui.VRPlay;

import android.view.View;

/**
 * Helpers of the VR player screen.
 */
public class Utils {

    /**
     * Shows or hides the buffering indicator; a null view is ignored.
     */
    public static void setBufferVisibility(View layoutLoading, boolean visible) {
        if (layoutLoading == null) {
            return;
        }
        layoutLoading.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /**
     * Formats milliseconds as m:ss, or h:mm:ss from one hour on: 75000 gives "1:15".
     */
    public static String formatTime(long ms) {
        long totalSeconds = Math.max(0, ms) / 1000;
        long seconds = totalSeconds % 60;
        long minutes = (totalSeconds / 60) % 60;
        long hours = totalSeconds / 3600;
        if (hours > 0) {
            return String.format("%d:%02d:%02d", hours, minutes, seconds);
        }
        return String.format("%d:%02d", minutes, seconds);
    }
}
