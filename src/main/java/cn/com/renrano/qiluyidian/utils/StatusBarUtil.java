package cn.com.renrano.qiluyidian.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

/**
 * Status bar helpers: dark icons on a light bar, bar colour, bar height.
 */
public class StatusBarUtil {

    /** StatusBarLightMode result: the system supports dark status-bar icons and they are set. */
    public static final int LIGHT_MODE_SET = 3;
    /** StatusBarLightMode result: the system (below Android 6.0) has no dark status-bar icons. */
    public static final int LIGHT_MODE_UNSUPPORTED = 0;

    /**
     * Dark status-bar icons and text, for screens with a light title bar (Android 6.0 and up).
     *
     * @return LIGHT_MODE_SET or LIGHT_MODE_UNSUPPORTED
     */
    public static int StatusBarLightMode(Activity activity) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            return LIGHT_MODE_UNSUPPORTED;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        View decor = window.getDecorView();
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        return LIGHT_MODE_SET;
    }

    /**
     * Sets the status bar to a colour resource (Android 5.0 and up).
     */
    public static void setStatusBarColor(Activity activity, int colorRes) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            return;
        }
        Window window = activity.getWindow();
        window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        window.setStatusBarColor(activity.getResources().getColor(colorRes));
    }

    /**
     * Height of the status bar in pixels (0 if the system does not say).
     */
    public static int getStatusBarHeight(Context context) {
        int id = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        return id > 0 ? context.getResources().getDimensionPixelSize(id) : 0;
    }
}
