/*
 * Downloads a file from a URL on a background thread into a folder named qiluyidian. The folder is
 * on external storage when it is mounted and in the app cache directory otherwise. downFile
 * resolves the URL, opens an HTTP stream, writes it under a name ending in .png, asks the media
 * scanner to index the result and posts 0 or 1 to a Handler. The Handler turns that code into
 * onSuccess or onFail on the registered listener.
 */
package cn.com.renrano.qiluyidian.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;

import cn.com.renrano.qiluyidian.listener.FileDownloadListener;

import io.bugtags.agent.instrumentation.HttpInstrumentation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;

public class FileDownLoad {

    private Context mContext;
    private URL url = null;
    /**
     * Read once when the class loads, so it holds the external storage path as it was at that
     * moment.
     */
    private static String mSdRootPath = Environment.getExternalStorageDirectory().getPath();
    private static final String FOLDER_NAME = "qiluyidian";
    private String filePath = "";
    private FileDownloadListener listener;

    /**
     * Chooses the target folder once per instance; later downloads keep writing to the path chosen
     * here even if storage changes.
     */
    public FileDownLoad(Context context) {
        this.mContext = context;
        String mDataRootPath = context.getCacheDir().getPath();
        String sttate = Environment.getExternalStorageState();
        if (sttate.equals(Environment.MEDIA_MOUNTED)) {
            filePath = mSdRootPath + File.separator + FOLDER_NAME;
        } else {
            filePath = mDataRootPath + File.separator + FOLDER_NAME;
        }
    }

    public void setFileListener(FileDownloadListener listener) {
        this.listener = listener;
    }

    /**
     * Clearing the listener stops delivery of a result still in flight, because the Handler checks
     * the listener only when the message arrives.
     */
    public void removeListener() {
        listener = null;
    }


    /**
     * Made with the no-argument Handler constructor, so it binds to the Looper of the thread that
     * creates this object, and callbacks run on that thread. A what of 0 means success; any other
     * value means failure.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (listener != null) {
                if (msg.what == 0) {
                    listener.onSuccess();
                } else {
                    listener.onFail();
                }
            }
        }
    };

    public void downFile(String fileUrl) {
        final String url = CommonUtil.TruncateUrlPage(fileUrl);
        // Starts a new thread on every call; calls running at the same time share the url field
        // and the Handler.
        new Thread() {
            @Override
            public void run() {
                try {
                    Message msg = handler.obtainMessage();
                    String imageUrl = FileUtils.getFilePath(url);
                    Logger.i(imageUrl);
                    InputStream input = getInputStream(imageUrl);
                    String name = FileUtils.getFileName(imageUrl);
                    // The .png suffix is added whatever the real format of the downloaded data.
                    name += ".png";
                    if (CommonUtil.isEmpty(name)) {
                        msg.what = 1;
                    } else {
                        File file = write2SDFromInput(name, input);
                        if (file != null) {
                            msg.what = 0;
                            if (mContext != null) {
                                // Broadcasting a scan request for the saved file lets media apps
                                // pick it up.
                                mContext.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.parse("file://" + file.getAbsolutePath())));
                            }
                        } else {
                            msg.what = 1;
                        }
                    }
                    handler.sendMessage(msg);
                } catch (IOException e) {
                    e.printStackTrace();
                    // An I/O failure skips the normal path and reports failure directly.
                    handler.sendEmptyMessage(1);
                }
            }
        }.start();
    }

    /**
     * Returns null instead of throwing when the URL string is malformed; write2SDFromInput then
     * fails on the null stream, deletes the empty file and returns null.
     */
    private InputStream getInputStream(String urlStr) throws IOException {
        InputStream is = null;
        try {
            url = new URL(urlStr);
            HttpURLConnection urlConn = (HttpURLConnection) HttpInstrumentation.openConnection(url.openConnection());
            is = urlConn.getInputStream();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        return is;
    }

    private File write2SDFromInput(String fileName, InputStream input) {
        File file = null;
        OutputStream output = null;
        try {
            // Creates the folder first, then the file. Any failure in these steps or in the copy
            // deletes the partial file and returns null.
            creatSDDir();
            file = creatSDFile(fileName);
            output = new FileOutputStream(file);
            // Copies in 4 KB chunks until read returns -1 at the end of the stream.
            byte buffer[] = new byte[4 * 1024];
            int lenght;
            while ((lenght = input.read(buffer)) != -1) {
                output.write(buffer, 0, lenght);
            }
            output.flush();

        } catch (Exception e) {
            e.printStackTrace();
            if (file != null) {
                file.delete();
            }
            file = null;
        } finally {
            // Closes the input stream as well as the output, so the stream from getInputStream is
            // finished here.
            try {
                if (input != null) {
                    input.close();
                }
                if (output != null) {
                    output.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
        return file;
    }

    private void creatSDDir() {
        File dir = new File(filePath);
        if (!dir.exists()) {
            // mkdir creates only the final folder, which is enough because its parent is the
            // storage root or cache directory chosen in the constructor.
            dir.mkdir();
        }
    }

    private File creatSDFile(String fileName) throws IOException {
        File file = new File(filePath + File.separator + fileName);
        // createNewFile does nothing if the file already exists; the FileOutputStream opened next
        // then overwrites that file from the start.
        file.createNewFile();
        return file;
    }
}
