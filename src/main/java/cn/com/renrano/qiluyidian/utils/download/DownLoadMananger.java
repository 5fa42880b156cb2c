/*
 * Runs file downloads queued on a single background thread, so they run one at a time in call
 * order. execute posts START, the progress and then SUCCESS or FAIL to the listener through a
 * main-thread Handler; download streams the body into a .part file next to the target and renames
 * it only once the body is complete, while fileName picks the target name from the DownInfo name
 * and the URL.
 */
package cn.com.renrano.qiluyidian.utils.download;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import cn.com.renrano.qiluyidian.utils.Logger;
import cn.com.renrano.qiluyidian.utils.download.info.DownInfo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads files over HTTP(S), one after the other on a background thread, into
 * DownInfo.getPath()/DownInfo.getName() (a name without extension gets the extension of the
 * URL). The listener is called on the main thread with a RespObj whose status is
 * STATUS_START, then STATUS_DOWNLOADING (a {@link Progress}) while data arrives, and at the end
 * STATUS_SUCCESS (the file is complete) or STATUS_FAIL (nothing is left behind).
 */
public class DownLoadMananger {

    public static final int STATUS_START = 1;
    public static final int STATUS_DOWNLOADING = 3;
    public static final int STATUS_SUCCESS = 4;
    public static final int STATUS_FAIL = 5;

    /**
     * Applies to connecting and to each read separately, so a slow but steady download is not cut
     * off.
     */
    private static final int TIMEOUT_MS = 20000;

    private static DownLoadMananger instance;

    private final ExecutorService executor = Executors.newSingleThreadExecutor();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private DownLoadMananger() {
    }

    public static synchronized DownLoadMananger getInstance(Context context) {
        if (instance == null) {
            instance = new DownLoadMananger();
        }
        return instance;
    }

    /**
     * A download under way: bytes received so far and the total (-1 when the server does not say).
     */
    public static class Progress extends RespObj {
        private final long downloaded;
        private final long total;

        Progress(long downloaded, long total) {
            super(STATUS_DOWNLOADING);
            this.downloaded = downloaded;
            this.total = total;
        }

        @Override
        public String toString() {
            return "Progress{" + downloaded + "/" + total + "}";
        }
    }

    /**
     * All three stages post to the same main-thread Handler in the order they are made, so the
     * listener sees START first and the final status last, even when download fails at once.
     */
    public void execute(final DownInfo info, final IDownloadListener listener) {
        executor.execute(new Runnable() {
            @Override
            public void run() {
                deliver(listener, new RespObj(STATUS_START));
                boolean ok = download(info, listener);
                deliver(listener, new RespObj(ok ? STATUS_SUCCESS : STATUS_FAIL));
            }
        });
    }

    private void deliver(final IDownloadListener listener, final RespObj respObj) {
        // Without a listener the file is still downloaded; only the messages are dropped.
        if (listener == null) {
            return;
        }
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                listener.onResponse(respObj);
            }
        });
    }

    static String fileName(DownInfo info) {
        String name = info.getName();
        String url = info.getUrl();
        String urlPath = url.contains("?") ? url.substring(0, url.indexOf('?')) : url;
        String urlName = urlPath.substring(urlPath.lastIndexOf('/') + 1);
        if (name == null || name.length() == 0) {
            return urlName.length() == 0 ? "download" : urlName;
        }
        int dot = urlName.lastIndexOf('.');
        if (name.indexOf('.') < 0 && dot > 0) {
            return name + urlName.substring(dot);
        }
        return name;
    }

    private boolean download(DownInfo info, IDownloadListener listener) {
        if (info == null || info.getUrl() == null || info.getPath() == null) {
            return false;
        }
        File dir = new File(info.getPath());
        if (!dir.exists() && !dir.mkdirs()) {
            return false;
        }
        File target = new File(dir, fileName(info));
        // Writing to name.part keeps a half-written file from ever sitting under the final name.
        File part = new File(dir, target.getName() + ".part");
        HttpURLConnection conn = null;
        InputStream in = null;
        OutputStream out = null;
        try {
            conn = (HttpURLConnection) new URL(info.getUrl()).openConnection();
            conn.setConnectTimeout(TIMEOUT_MS);
            conn.setReadTimeout(TIMEOUT_MS);
            conn.setInstanceFollowRedirects(true);
            int code = conn.getResponseCode();
            // Any status but 200, e.g. 404 or 206, fails the download.
            if (code != HttpURLConnection.HTTP_OK) {
                Logger.d("download " + info.getUrl() + ": HTTP " + code);
                return false;
            }
            // This is -1 when the server sends no length; then the completeness check below is
            // skipped.
            long total = conn.getContentLength();
            in = conn.getInputStream();
            out = new FileOutputStream(part);
            byte[] buffer = new byte[8192];
            long downloaded = 0;
            int lastPercent = -1;
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
                downloaded += n;
                // a step is one percent, or 64 KiB when the size is not known
                int percent = total > 0 ? (int) (downloaded * 100 / total) : (int) (downloaded >> 16);
                if (percent != lastPercent) {
                    lastPercent = percent;
                    deliver(listener, new Progress(downloaded, total));
                }
            }
            // Closed and set to null before the checks, so the finally block does not delete the
            // finished file.
            out.flush();
            out.close();
            out = null;
            // A body shorter than the announced length, e.g. from a dropped connection, is not
            // kept.
            if (total > 0 && downloaded != total) {
                part.delete();
                return false;
            }
            // An existing file of that name is replaced; if it cannot be removed, the new one is
            // dropped.
            if (target.exists() && !target.delete()) {
                part.delete();
                return false;
            }
            return part.renameTo(target);
        } catch (IOException e) {
            Logger.d("download " + info.getUrl() + " failed: " + e);
            part.delete();
            return false;
        } finally {
            // out is still open only when the loop was left by an exception; it is closed before
            // its file is deleted.
            if (out != null) {
                try {
                    out.close();
                } catch (IOException ignored) {
                    // failed write, file removed below
                }
                part.delete();
            }
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                    // nothing more to read
                }
            }
            if (conn != null) {
                conn.disconnect();
            }
        }
    }
}
