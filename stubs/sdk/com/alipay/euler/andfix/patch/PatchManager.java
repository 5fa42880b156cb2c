/**
 * Stand-in for AndFix's PatchManager (hot-fix SDK, not served on Maven Central). It keeps the
 * patch files: addPatch copies the file into files/apatch (IOException when it is missing),
 * loadPatch lists what is there, init drops the patches of another app version. Applying a patch
 * to the running code is not rebuilt.
 */
package com.alipay.euler.andfix.patch;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

public class PatchManager {

    private static final String TAG = "PatchManager";

    private final Context context;
    private final File patchDir;
    private final List<File> patches = new ArrayList<File>();

    public PatchManager(Context context) {
        this.context = context.getApplicationContext();
        this.patchDir = new File(this.context.getFilesDir(), "apatch");
    }

    /** Removes the stored patches when the app version changed since they were added. */
    public void init(String appVersion) {
        SharedPreferences prefs = context.getSharedPreferences("_andfix_", Context.MODE_PRIVATE);
        if (appVersion != null && !appVersion.equals(prefs.getString("version", null))) {
            File[] files = patchDir.listFiles();
            if (files != null) {
                for (File file : files) {
                    file.delete();
                }
            }
            patches.clear();
            prefs.edit().putString("version", appVersion).apply();
        }
        patchDir.mkdirs();
    }

    public void loadPatch() {
        patches.clear();
        File[] files = patchDir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.getName().endsWith(".apatch")) {
                    patches.add(file);
                }
            }
        }
        Log.d(TAG, "patches: " + patches);
    }

    public void addPatch(String path) throws IOException {
        File source = new File(path);
        if (!source.isFile()) {
            throw new FileNotFoundException(path);
        }
        patchDir.mkdirs();
        File target = new File(patchDir, source.getName());
        InputStream in = new FileInputStream(source);
        try {
            OutputStream out = new FileOutputStream(target);
            try {
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    out.write(buffer, 0, n);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
        if (!patches.contains(target)) {
            patches.add(target);
        }
    }
}
