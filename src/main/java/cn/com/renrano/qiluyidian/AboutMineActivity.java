/*
 * Shows the About screen with the installed version name, opens AbstractActivity, and runs a
 * manual update check. update() posts the local version to appupdate.do. On rc 0, a newer server
 * version that does not equal the stored cancel_version opens showDialogUpdate. Confirming that
 * dialog builds the progress notification and starts a worker thread for downLoadFile. When the
 * received byte count reaches the reported length, the APK is opened for install only if its
 * package name and signatures match the installed app; otherwise it is deleted.
 */
package cn.com.renrano.qiluyidian;

import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.http.HttpManagerUtil;
import cn.com.renrano.qiluyidian.http.listener.HttpOnNextListener;
import cn.com.renrano.qiluyidian.http.protocol.MineService;
import cn.com.renrano.qiluyidian.http.util.HttpUtil;
import cn.com.renrano.qiluyidian.obj.AppObj;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.GsonTools;
import cn.com.renrano.qiluyidian.utils.Logger;
import cn.com.renrano.qiluyidian.utils.SharePrefUtil;
import cn.com.renrano.qiluyidian.utils.StatusBarUtil;
import cn.com.renrano.qiluyidian.utils.ToastTool;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import io.bugtags.agent.instrumentation.HttpInstrumentation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

public class AboutMineActivity extends BaseActivity implements View.OnClickListener {
    private TextView abstractTxt;
    private TextView versionCode;
    private Button update;

    /**
     * Captured once when the class loads; getSDPath uses it only while external storage reports
     * MEDIA_MOUNTED.
     */
    private static String mSdRootPath = Environment.getExternalStorageDirectory().getPath();

    private TextView about_title;

    /**
     * Fallback root for getSDPath when external storage is not mounted. It already ends in a
     * separator, and getSDPath adds another, giving a path shaped like
     * <root>/qiluwanbao//qiluyidian.
     */
    String mDataRootPath = Environment.getRootDirectory() + "/qiluwanbao/";
    /**
     * Loop guard for downLoadFile. It is reset to true at each download start and set to false
     * once the full reported length has arrived, which ends the read loop.
     */
    private boolean isDownload = true;
    /**
     * Same object as this; kept as the context handed to HttpManagerUtil.Builder.
     */
    protected RxAppCompatActivity act;
    /**
     * Target APK of the latest download; each downLoadFile call reassigns it.
     */
    private File file;
    /**
     * Both notification fields stay null until the dialog's update button is tapped. downLoadFile
     * and openFile dereference them, so those may only run after that click handler has filled
     * them; every notify and cancel uses id 1.
     */
    public NotificationManager downloadNM;
    public Notification downloadNotification;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        act = this;
        StatusBarUtil.StatusBarLightMode(this);
        setContentView(R.layout.activity_about_mine);

        abstractTxt = (TextView) findViewById(R.id.about_mine_abstract);
        abstractTxt.setOnClickListener(this);

        versionCode = (TextView) findViewById(R.id.about_mine_version);
        // Shown with a leading v, so version name 2.3.1 displays as v2.3.1.
        versionCode.setText("v" + CommonUtil.getVersionName(getApplicationContext()));
        update = (Button) findViewById(R.id.about_mine_update);
        update.setOnClickListener(this);
        findViewById(R.id.back_about_mine).setOnClickListener(this);


    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {
            case R.id.back_about_mine:
                AboutMineActivity.this.finish();
                break;
            case R.id.about_mine_abstract:
                intent = new Intent(AboutMineActivity.this, AbstractActivity.class);
                startActivity(intent);
                break;
            case R.id.about_mine_update:
                update();
                break;
        }
    }

    /**
     * Sends the installed version name with clientype 1 to appupdate.do. A response whose rc is
     * not 0 is ignored with no feedback, and a JSON error while reading it is only logged. A
     * network error shows the network_fail_info toast.
     */
    public void update() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("version", CommonUtil.getVersionName(getApplicationContext()));
            jsonObject.put("clientype", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new HttpManagerUtil.Builder(act)
                .setUrl("appupdate.do")
                .setOnNextListener(new HttpOnNextListener() {
                    @Override
                    public void onNext(JSONObject response, String url) {
                        try {
                            Logger.d("客户端升级————————————" + response.toString());
                            int rc = response.getInt("rc");
                            if (rc == 0) {
                                String data = GsonTools.removeBeanInfo(response);
                                AppObj appObj = GsonTools.changeGsonToBean(data, AppObj.class);
                                String downurl = appObj.getDownurl();
                                String updatecontent = appObj.getUpdatecontent();
                                String version = appObj.getVersion();
                                String localVersion = CommonUtil.getVersionName(AboutMineActivity.this);
                                // Compared part by part as numbers: "1.10.0" vs "1.9.0" gives > 0,
                                // so the server version counts as newer.
                                if (CommonUtil.compareVersion(version, localVersion) > 0) {
                                    // A newer version equal to the stored cancel_version string
                                    // gets neither the dialog nor a toast; 000 is returned when
                                    // the key is absent.
                                    String cancelVersion = SharePrefUtil.getString(AboutMineActivity.this, "cancel_version", "000");
                                    //判断版本是否被取消了更新
                                    if (!cancelVersion.equals(version)) {
                                        showDialogUpdate(downurl, version, updatecontent);
                                    }
                                } else {
                                    ToastTool.showToast("当前已是最新版本！");
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Exception e, String url) {
                        ToastTool.showToast(getResources().getString(R.string.network_fail_info));
                    }
                })
                .create()
                .excute(HttpManagerUtil.createService(MineService.class).getAppUpdate(HttpUtil.getRequestBody(jsonObject)));
    }

    @Override
    protected void onPause() {
        super.onPause();
        CommonUtil.cancleToast();
    }

    /**
     * Shows the custom update_dialog with the server version prefixed by v and its change notes.
     * Cancel only dismisses the dialog; the update button dismisses it, posts the progress
     * notification and starts the download thread.
     */
    protected void showDialogUpdate(final String downpath, String versions, String updateContents) {
        RelativeLayout view = (RelativeLayout) LayoutInflater.from(this).inflate(R.layout.update_dialog, null);
        final AlertDialog dialog = new AlertDialog.Builder(this).create();
        // show() runs before setContentView because AlertDialog installs its own content when
        // first shown, which would replace a view set earlier.
        dialog.show();
        Window window = dialog.getWindow();
        window.setContentView(view);

        TextView version = (TextView) view.findViewById(R.id.update_version);
        version.setText("v" + versions);
        TextView updateContent = (TextView) view.findViewById(R.id.update_content);
        updateContent.setText(updateContents);
        TextView update = (TextView) view.findViewById(R.id.go_update);
        TextView cancle = (TextView) view.findViewById(R.id.no_update);

        update.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {
                dialog.dismiss();
                //通知栏显示
                downloadNM = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                // The progress bar starts at 0 of 100 with 0% text, and FLAG_AUTO_CANCEL lets a
                // tap dismiss it. Id 1 is reused by every later notify and cancel for this
                // download.
                downloadNotification = new Notification(R.mipmap.ic_launcher, "下载…", System.currentTimeMillis());
                downloadNotification.flags = Notification.FLAG_AUTO_CANCEL;
                downloadNotification.contentView = new RemoteViews(getPackageName(), R.layout.app_update_notification);
                downloadNotification.contentView.setProgressBar(R.id.progressBar, 100, 0, false);
                downloadNotification.contentView.setTextViewText(R.id.down_rate, "0%");
                downloadNM.notify(1, downloadNotification);
                Logger.d("---------升级地址----------" + downpath);

                //下载文件
                new Thread() {
                    @Override
                    public void run() {
                        downLoadFile(downpath);
                    }
                }.start();
            }
        });

        cancle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Writes to getSDPath() + "ql1d.apk". getSDPath has no trailing separator, so the file is
     * named like "/storage/emulated/0/qiluyidianql1d.apk". Runs on a worker thread and returns the
     * file even when the download did not finish; after an I/O error that file is deleted.
     */
    protected File downLoadFile(String httpUrl) {
        int contentLength = 0;
        int downloadCount = 0;
        int updateCount = 1;
        int down_step = 1;
        file = new File(getSDPath() + "ql1d.apk");
        isDownload = true;
        try {
            URL url = new URL(httpUrl);
            try {
                HttpURLConnection conn = (HttpURLConnection) HttpInstrumentation.openConnection(url.openConnection());
                // The progress maths below divides by contentLength / 10, so it runs only for a
                // reported length of at least 10 bytes (not for -1, an unknown length).
                // downloadCount * 10 must stay within int, which means files under about 214 MB.
                contentLength = conn.getContentLength();
                InputStream is = conn.getInputStream();
                FileOutputStream fos = new FileOutputStream(file);

                // Progress is evaluated once per read call, so each refresh of the notification
                // follows a chunk of up to 1 MB.
                byte[] buf = new byte[1024 * 1024];

                int numRead = 0;
                conn.connect();
                // A status of 400 or more shows the 连接超时 toast and writes no bytes; the file
                // created above stays empty and the notification keeps its last state.
                if (conn.getResponseCode() >= 400) {
                    ToastTool.showToast("连接超时");
                } else {
                    while (isDownload && is != null) {
                        if (is != null) {
                            numRead = is.read(buf);
                            // read returns -1 at end of stream. With an unknown length (-1) the
                            // equality check below never holds, so the loop ends here without
                            // opening the installer.
                            if (numRead <= 0) {
                                break;
                            } else {
                                fos.write(buf, 0, numRead);
                                downloadCount += numRead;
                                Logger.d("-----downloadCount------" + downloadCount + "------contentLength------" + contentLength + "------" + (contentLength >= 10 ? (downloadCount * 10) / (contentLength / 10) : -1) + "%");
                                if (downloadCount != contentLength) {
                                    // Worked example for length 5,000,000: the divisor is 500,000,
                                    // and after a 1,048,576-byte chunk (downloadCount * 10) /
                                    // 500,000 = 20. With updateCount 1 and down_step 1, 20 - 1 >=
                                    // 1 passes, so the notification is refreshed and updateCount
                                    // becomes 2. Each refresh raises updateCount by one, so there
                                    // is at most one refresh per read.
                                    if (contentLength >= 10 && ((downloadCount * 10) / (contentLength / 10) - down_step) >= updateCount) {
                                        updateCount += down_step;
                                        Logger.d("----------2001下载进度---------" + updateCount);
                                        // Max and progress are both scaled by 1/10, so the bar
                                        // shows the same ratio as the percentage text.
                                        downloadNotification.contentView.setProgressBar(R.id.progressBar, contentLength / 10, downloadCount / 10, false);
                                        //修改下载进度百分比
                                        downloadNotification.contentView.setTextViewText(R.id.down_rate, ((downloadCount * 10) / (contentLength / 10)) + "%");
                                        downloadNM.notify(1, downloadNotification);
                                    }
                                } else {
                                    // Reached only when the byte count equals the reported length
                                    // exactly. The notification is set to 100%, its layout
                                    // container is emptied, and it is re-posted before the
                                    // signature check.
                                    downloadNotification.contentView.setProgressBar(R.id.progressBar, 100, 100, false);
                                    downloadNotification.contentView.setTextViewText(R.id.down_rate, "100%");
                                    downloadNotification.contentView.removeAllViews(R.id.notification_layout);
                                    //点击安装PendingIntent
                                    Intent intent = new Intent();
                                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                    intent.setAction(Intent.ACTION_VIEW);
                                    intent.setDataAndType(Uri.fromFile(new File(getSDPath() + "ql1d.apk")), "application/vnd.android.package-archive");
                                    PendingIntent.getActivity(this, 0, intent, 0);
                                    downloadNM.notify(1, downloadNotification);
                                    // Stops the loop after this chunk, whether or not the APK
                                    // passes the check below.
                                    isDownload = false;
                                    // Installs only an archive that declares this app's package
                                    // name and carries matching signatures. Otherwise the
                                    // notification is removed and the file deleted.
                                    if (hasInstalledAppSignature(file)) {
                                        openFile(file);
                                    } else {
                                        downloadNM.cancel(1);
                                        file.delete();
                                    }
                                }
                            }
                        }
                    }
                }
                // Runs after the read loop ends or after the error-status branch.
                conn.disconnect();
                fos.close();
                is.close();

            } catch (IOException e) {
                // Any I/O failure removes the notification and the partial file, then posts the
                // network_fail_info toast to the UI thread.
                e.printStackTrace();
                downloadNM.cancel(1);
                file.delete();
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        ToastTool.showToast(getString(R.string.network_fail_info));
                    }
                });
            }
        } catch (MalformedURLException e) {
            // A malformed download URL is only logged; the File object is still returned.
            e.printStackTrace();
        }
        return file;
    }

    /**
     * True only when the archive parses, declares this app's package name, and its signature array
     * equals the installed package's, element by element and in order. A parse failure or a
     * missing installed package gives false.
     */
    private boolean hasInstalledAppSignature(File apk) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apk.getPath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            return Arrays.equals(archive.signatures, installed.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * Hands the APK to the system installer through ACTION_VIEW with the APK MIME type, then
     * removes the progress notification.
     */
    private void openFile(File file) {
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        String type = "application/vnd.android.package-archive";
        intent.setDataAndType(Uri.fromFile(file), type);
        startActivity(intent);
        downloadNM.cancel(1);
    }

    /**
     * Returns the prefix <root>/qiluyidian, where root is the external storage path when mounted
     * and mDataRootPath otherwise; no directory is created here.
     */
    public String getSDPath() {
        String mRootPath;
        String mFilePath;
        boolean exist = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        if (exist) {
            mRootPath = mSdRootPath;
        } else {
            mRootPath = mDataRootPath;
        }
        mFilePath = mRootPath + File.separator + "qiluyidian";
        return mFilePath;
    }
}
