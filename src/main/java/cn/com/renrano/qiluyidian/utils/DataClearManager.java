/*
 * Measures and empties the app's internal and external cache directories. cacheDirs supplies both,
 * with the external one present only when storage is mounted and null otherwise. getTotalCacheSize
 * sums their file sizes recursively and formats the result, while clearAllCache deletes their
 * contents but keeps the directories themselves.
 */
package cn.com.renrano.qiluyidian.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

/**
 * Size and clearing of the app's caches (the internal and the external cache directory, which
 * also hold the image caches).
 */
public class DataClearManager {

    private static File[] cacheDirs(Context context) {
        File external = null;
        if (Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())) {
            external = context.getExternalCacheDir();
        }
        // The second entry may be null, and both getFolderSize and deleteContents return early for
        // null.
        return new File[]{context.getCacheDir(), external};
    }

    /**
     * Total size of the caches as text, e.g. "0KB", "356.5KB", "12.04MB".
     *
     * @param scale at most this many decimals (trailing zeros dropped)
     */
    public static String getTotalCacheSize(Context context, int scale) {
        long size = 0;
        for (File dir : cacheDirs(context)) {
            size += getFolderSize(dir);
        }
        return getFormatSize(size, scale);
    }

    /**
     * Deletes everything in the caches.
     */
    public static void clearAllCache(Context context) {
        for (File dir : cacheDirs(context)) {
            deleteContents(dir);
        }
    }

    private static long getFolderSize(File file) {
        if (file == null || !file.exists()) {
            return 0;
        }
        if (file.isFile()) {
            return file.length();
        }
        long size = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                size += getFolderSize(child);
            }
        }
        return size;
    }

    private static void deleteContents(File dir) {
        if (dir == null || !dir.isDirectory()) {
            return;
        }
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                deleteContents(child);
            }
            // A directory is emptied first because File.delete fails on a non-empty directory.
            child.delete();
        }
    }

    private static String getFormatSize(long bytes, int scale) {
        double kiloByte = bytes / 1024d;
        if (kiloByte < 1) {
            // Any total below 1024 bytes is reported as "0KB".
            return "0KB";
        }
        String[] units = {"KB", "MB", "GB", "TB"};
        double value = kiloByte;
        int unit = 0;
        // For example, 12625000 bytes is 12329.10 KB, and one division gives 12.04 MB. The loop
        // stops at TB however large the value is.
        while (value >= 1024 && unit < units.length - 1) {
            value /= 1024;
            unit++;
        }
        // Going through Double.toString keeps binary fraction digits out of the rounding, and a
        // negative scale is treated as zero.
        BigDecimal result = new BigDecimal(Double.toString(value)).setScale(Math.max(scale, 0), BigDecimal.ROUND_HALF_UP)
                .stripTrailingZeros();
        return result.toPlainString() + units[unit];
    }
}
