package cn.com.renrano.qiluyidian.utils;

import android.content.Context;
import android.content.SharedPreferences;

import cn.com.renrano.qiluyidian.MyApplication;

/**
 * The app's settings, all in one preferences file ({@link #PREFS_NAME}) of the application, so the
 * context a caller passes only has to lead to it (some pages read settings before their activity
 * field is set and pass null).
 */
public class SharePrefUtil {

    public static final String PREFS_NAME = "qiluyidian";

    private static SharedPreferences prefs(Context context) {
        Context ctx = context == null ? MyApplication.getInstance()
                : context.getApplicationContext() != null ? context.getApplicationContext() : context;
        return ctx.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(Context context, String key, String defValue) {
        return prefs(context).getString(key, defValue);
    }

    public static void saveString(Context context, String key, String value) {
        prefs(context).edit().putString(key, value).commit();
    }

    public static boolean getBoolean(Context context, String key, boolean defValue) {
        return prefs(context).getBoolean(key, defValue);
    }

    public static void saveBoolean(Context context, String key, boolean value) {
        prefs(context).edit().putBoolean(key, value).commit();
    }

    public static int getInt(Context context, String key, int defValue) {
        return prefs(context).getInt(key, defValue);
    }

    public static void saveInt(Context context, String key, int value) {
        prefs(context).edit().putInt(key, value).commit();
    }

    public static long getLong(Context context, String key, long defValue) {
        return prefs(context).getLong(key, defValue);
    }

    public static void saveLong(Context context, String key, long value) {
        prefs(context).edit().putLong(key, value).commit();
    }
}
