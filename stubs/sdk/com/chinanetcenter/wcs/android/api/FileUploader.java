/**
 * Stand-in for the Wangsu cloud storage (WCS) SDK's FileUploader (not served on Maven Central),
 * working: upload() sends the file as a real multipart/form-data POST to
 * setUploadUrl() + "/file/upload" (through the JVM's proxy settings) on a background thread, with
 * the form fields "token" (the upload token), every callback-body entry, and the file part "file"
 * whose filename is ParamsConf.fileName (the file's own name when unset). The listener hears
 * onProgress while the file is sent, then onSuccess(status, body as JSON, {} when the body is not
 * JSON) for a 2xx answer or onFailure(OperationMessage) otherwise, on the main thread.
 * cancelRequests(context) stops that context's uploads; no callback follows.
 */
package com.chinanetcenter.wcs.android.api;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.chinanetcenter.wcs.android.ClientConfig;
import com.chinanetcenter.wcs.android.entity.OperationMessage;
import com.chinanetcenter.wcs.android.internal.UploadFileRequest;
import com.chinanetcenter.wcs.android.listener.FileUploaderListener;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadFactory;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class FileUploader {

    /** Path of the upload endpoint on the upload host. */
    private static final String UPLOAD_PATH = "/file/upload";

    private static final Handler sMainHandler = new Handler(Looper.getMainLooper());
    private static final List<Upload> sUploads = new ArrayList<Upload>();
    private static ClientConfig sClientConfig = new ClientConfig();
    private static ThreadPoolExecutor sExecutor;
    private static String sUploadUrl;
    private static ParamsConf sParams;

    public static synchronized void setClientConfig(ClientConfig config) {
        sClientConfig = config;
        if (sExecutor != null) {
            int threads = Math.max(1, config.getMaxConcurrentRequest());
            if (threads > sExecutor.getMaximumPoolSize()) {
                sExecutor.setMaximumPoolSize(threads);
                sExecutor.setCorePoolSize(threads);
            } else {
                sExecutor.setCorePoolSize(threads);
                sExecutor.setMaximumPoolSize(threads);
            }
        }
    }

    public static synchronized void setUploadUrl(String uploadUrl) {
        sUploadUrl = uploadUrl;
    }

    /** Parameters of the uploads started from now on. */
    public static synchronized void setParams(ParamsConf params) {
        sParams = params;
    }

    public static synchronized void upload(Context context, String token, String filePath,
                                           HashMap<String, String> callbackBody, FileUploaderListener listener) {
        String base = sUploadUrl == null ? "" : sUploadUrl.replaceAll("/+$", "");
        String fileName = sParams != null && sParams.fileName != null ? sParams.fileName : new File(filePath).getName();
        Upload upload = new Upload(context, base + UPLOAD_PATH, token, filePath, fileName,
                callbackBody == null ? new HashMap<String, String>() : new HashMap<String, String>(callbackBody), listener);
        sUploads.add(upload);
        executor().execute(upload);
    }

    public static synchronized void cancelRequests(Context context) {
        for (Upload upload : new ArrayList<Upload>(sUploads)) {
            if (upload.context == context) {
                upload.cancel();
                sUploads.remove(upload);
            }
        }
    }

    private static synchronized void finished(Upload upload) {
        sUploads.remove(upload);
    }

    private static ThreadPoolExecutor executor() {
        if (sExecutor == null) {
            int threads = Math.max(1, sClientConfig.getMaxConcurrentRequest());
            sExecutor = new ThreadPoolExecutor(threads, threads, 30, TimeUnit.SECONDS,
                    new LinkedBlockingQueue<Runnable>(), new ThreadFactory() {
                @Override
                public Thread newThread(Runnable r) {
                    Thread thread = new Thread(r, "wcs-upload");
                    thread.setDaemon(true);
                    return thread;
                }
            });
            sExecutor.allowCoreThreadTimeOut(true);
        }
        return sExecutor;
    }

    /** One upload: the POST, then its callbacks on the main thread unless cancelled. */
    private static final class Upload implements Runnable {
        final Context context;
        final String url;
        final String token;
        final String filePath;
        final String fileName;
        final Map<String, String> fields;
        final FileUploaderListener listener;
        final UploadFileRequest request;
        volatile boolean cancelled;
        volatile HttpURLConnection connection;

        Upload(Context context, String url, String token, String filePath, String fileName,
               Map<String, String> fields, FileUploaderListener listener) {
            this.context = context;
            this.url = url;
            this.token = token;
            this.filePath = filePath;
            this.fileName = fileName;
            this.fields = fields;
            this.listener = listener;
            this.request = new UploadFileRequest(filePath, fileName);
        }

        void cancel() {
            cancelled = true;
            HttpURLConnection c = connection;
            if (c != null) {
                c.disconnect();
            }
        }

        @Override
        public void run() {
            try {
                File file = new File(filePath);
                if (!file.isFile()) {
                    fail(new OperationMessage(0, "file not found: " + filePath));
                    return;
                }
                String boundary = "----wcs" + UUID.randomUUID().toString().replace("-", "");
                StringBuilder head = new StringBuilder();
                field(head, boundary, "token", token);
                for (Map.Entry<String, String> entry : fields.entrySet()) {
                    field(head, boundary, entry.getKey(), entry.getValue());
                }
                String type = URLConnection.guessContentTypeFromName(fileName);
                head.append("--").append(boundary).append("\r\n")
                        .append("Content-Disposition: form-data; name=\"file\"; filename=\"")
                        .append(fileName.replace("\"", "")).append("\"\r\n")
                        .append("Content-Type: ").append(type == null ? "application/octet-stream" : type)
                        .append("\r\n\r\n");
                byte[] headBytes = head.toString().getBytes("UTF-8");
                byte[] tailBytes = ("\r\n--" + boundary + "--\r\n").getBytes("UTF-8");
                final long total = file.length();

                HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
                connection = c;
                if (cancelled) {
                    return;
                }
                c.setRequestMethod("POST");
                c.setDoOutput(true);
                c.setConnectTimeout(30000);
                c.setReadTimeout(60000);
                c.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
                c.setFixedLengthStreamingMode(headBytes.length + total + tailBytes.length);
                OutputStream out = c.getOutputStream();
                InputStream in = new FileInputStream(file);
                try {
                    out.write(headBytes);
                    byte[] buffer = new byte[64 * 1024];
                    long sent = 0;
                    for (int n; (n = in.read(buffer)) > 0; ) {
                        out.write(buffer, 0, n);
                        sent += n;
                        progress(sent, total);
                    }
                    out.write(tailBytes);
                } finally {
                    in.close();
                    out.close();
                }
                final int status = c.getResponseCode();
                InputStream body = status >= 400 ? c.getErrorStream() : c.getInputStream();
                String text = body == null ? "" : read(body);
                c.disconnect();
                if (status >= 200 && status < 300) {
                    succeed(status, text);
                } else {
                    fail(new OperationMessage(status, text));
                }
            } catch (IOException e) {
                fail(new OperationMessage(0, e.toString()));
            } finally {
                finished(this);
            }
        }

        private void progress(final long current, final long total) {
            sMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!cancelled) {
                        listener.onProgress(request, current, total);
                    }
                }
            });
        }

        private void succeed(final int status, final String text) {
            JSONObject json;
            try {
                json = new JSONObject(text);
            } catch (JSONException e) {
                json = new JSONObject();
            }
            final JSONObject response = json;
            sMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!cancelled) {
                        listener.onSuccess(status, response);
                    }
                }
            });
        }

        private void fail(final OperationMessage message) {
            sMainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (!cancelled) {
                        listener.onFailure(message);
                    }
                }
            });
        }

        private static void field(StringBuilder out, String boundary, String name, String value) {
            out.append("--").append(boundary).append("\r\n")
                    .append("Content-Disposition: form-data; name=\"").append(name.replace("\"", "")).append("\"\r\n\r\n")
                    .append(value == null ? "" : value).append("\r\n");
        }

        private static String read(InputStream in) throws IOException {
            try {
                ByteArrayOutputStream bytes = new ByteArrayOutputStream();
                byte[] buffer = new byte[8192];
                for (int n; (n = in.read(buffer)) > 0; ) {
                    bytes.write(buffer, 0, n);
                }
                return bytes.toString("UTF-8");
            } finally {
                in.close();
            }
        }
    }
}
