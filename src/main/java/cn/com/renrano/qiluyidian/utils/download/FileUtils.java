package cn.com.renrano.qiluyidian.utils.download;

import android.content.Context;

import java.io.File;

/**
 * The folder downloads are saved in: init(name, context) makes it under the app's external files
 * folder (the internal files folder when there is no external storage).
 */
public class FileUtils {

    private static String downDir;

    public static void init(String dirName, Context context) {
        File base = context.getExternalFilesDir(null);
        if (base == null) {
            base = context.getFilesDir();
        }
        File dir = new File(base, dirName);
        if (!dir.exists()) {
            dir.mkdirs();
        }
        downDir = dir.getAbsolutePath();
    }

    /**
     * The download folder; null before init.
     */
    public static String getDownDir() {
        return downDir;
    }
}
