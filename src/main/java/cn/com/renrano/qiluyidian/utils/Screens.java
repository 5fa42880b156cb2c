/*
 * Returns the display's width and height in pixels from the context's resources, as they stand in
 * the current orientation.
 */
package cn.com.renrano.qiluyidian.utils;

import android.content.Context;
import android.util.DisplayMetrics;

/**
 * Screen size in pixels.
 */
public class Screens {

    /**
     * @return {widthPixels, heightPixels}
     */
    public static int[] getScreenSize(Context context) {
        DisplayMetrics dm = context.getResources().getDisplayMetrics();
        return new int[]{dm.widthPixels, dm.heightPixels};
    }
}
