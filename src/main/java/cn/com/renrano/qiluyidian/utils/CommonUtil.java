package cn.com.renrano.qiluyidian.utils;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.content.FileProvider;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.CycleInterpolator;
import android.view.animation.TranslateAnimation;
import android.view.inputmethod.InputMethodManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.renrano.qiluyidian.ActivitesDetailActivity;
import cn.com.renrano.qiluyidian.MyApplication;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.SubjectActivity;
import cn.com.renrano.qiluyidian.TopicDetailActivity;
import cn.com.renrano.qiluyidian.URLUtil;
import cn.com.renrano.qiluyidian.goods.GoodsDetailActivity;
import cn.com.renrano.qiluyidian.listener.IAlertDialogListener;
import cn.com.renrano.qiluyidian.login.AdActivity;
import cn.com.renrano.qiluyidian.login.LoginActivity;
import cn.com.renrano.qiluyidian.obj.Channel;
import cn.com.renrano.qiluyidian.ui.Live.LiveImageTextActivity;
import cn.com.renrano.qiluyidian.ui.Live.LivePlayActivity;
import cn.com.renrano.qiluyidian.ui.News.NewsImageDetailActivity;
import cn.com.renrano.qiluyidian.ui.News.NewsNormalDetailActivity;
import cn.com.renrano.qiluyidian.ui.video.VideoDetailActivity;

import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.utils.DistanceUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.igexin.sdk.PushManager;
import com.mcxiaoke.packer.helper.PackerNg;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.math.BigDecimal;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Pattern;

import javax.crypto.Cipher;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;

/**
 * 公共工具方法：登录状态、提示、尺寸换算、网络状态、设备信息、加密、日期与链接格式化、详情页跳转。
 */
public class CommonUtil {

    /**
     * DES body envelope of the login-type requests (login, third-party login, register, reset
     * password, bind/unbind, modify password/profile):
     * DES/ECB/PKCS5Padding over the UTF-8 bytes of the plain JSON, key = the 8 ASCII bytes of
     * BODY_DES_KEY, output Base64 (android.util.Base64.NO_WRAP). The server decodes it the same way.
     */
    private static final String BODY_DES_KEY = "qlydBody";
    /**
     * Same scheme (DES/ECB/PKCS5Padding, UTF-8, Base64 NO_WRAP) with the 8-byte key of the
     * newspaper-delivery partner, used for its "secret" form field.
     */
    private static final String PAPER_DES_KEY = "WBNPaper";
    private static final String DES_TRANSFORMATION = "DES/ECB/PKCS5Padding";

    /** Request code that the callers' onActivityResult use for a photo taken with the camera. */
    public static final int REQUEST_CODE_CAMERA = 10002;

    /** The file the last selectPicFromCamera asked the camera to write. */
    public static File cameraFile;

    private static Toast toast;
    private static long lastClickTime;
    private static String channelsId;

    private static final String SHARE_HOST = "http://www.newsportal.example";

    // ------------------------------------------------------------------ login

    /**
     * Logged in means a session token is stored (preference "TOKEN", cleared on logout).
     */
    public static boolean isLogin() {
        if (MyApplication.getInstance() == null) {
            return false;
        }
        return !isEmpty(MyApplication.getUserToken());
    }

    /**
     * Opens the login screen; the result comes back with request code
     * {@link ActivityRequestCode#LOGIN_IN}.
     */
    public static void login(Activity activity) {
        login(activity, ActivityRequestCode.LOGIN_IN);
    }

    public static void login(Activity activity, int requestCode) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        Intent intent = new Intent(activity, LoginActivity.class);
        activity.startActivityForResult(intent, requestCode);
    }

    /**
     * Opens the login screen from any context (no result comes back).
     */
    public static void login2(Context context) {
        if (context == null) {
            return;
        }
        Intent intent = new Intent(context, LoginActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    // ------------------------------------------------------------------ toasts and dialogs

    private static Context appContext(Context context) {
        if (context != null) {
            return context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
        return MyApplication.getInstance();
    }

    public static void makeText(Context context, String text, int duration) {
        Context ctx = appContext(context);
        if (ctx == null) {
            return;
        }
        cancleToast();
        toast = Toast.makeText(ctx, text, duration);
        toast.show();
    }

    public static void cancleToast() {
        if (toast != null) {
            toast.cancel();
            toast = null;
        }
    }

    public static void showCustomToast(String text) {
        showCustomToast(MyApplication.getInstance(), text, Toast.LENGTH_SHORT);
    }

    public static void showCustomToast(Context context, String text) {
        showCustomToast(context, text, Toast.LENGTH_SHORT);
    }

    /**
     * A toast with the app's toast body (layout_toast_body), near the bottom of the screen.
     */
    public static void showCustomToast(Context context, String text, int duration) {
        showToastView(context, text, duration, Gravity.BOTTOM);
    }

    private static void showToastView(Context context, String text, int duration, int gravity) {
        Context ctx = appContext(context);
        if (ctx == null || isEmpty(text)) {
            return;
        }
        cancleToast();
        toast = new Toast(ctx);
        toast.setDuration(duration);
        if (gravity == Gravity.CENTER) {
            toast.setGravity(Gravity.CENTER, 0, 0);
        } else {
            toast.setGravity(Gravity.BOTTOM, 0, dip2px(ctx, 60));
        }
        View view = LayoutInflater.from(ctx).inflate(R.layout.layout_toast_body, null);
        TextView textView = (TextView) view.findViewById(R.id.tv_toast);
        textView.setText(text);
        toast.setView(view);
        toast.show();
    }

    private static boolean hasCredits(String credits) {
        if (isEmpty(credits)) {
            return false;
        }
        try {
            return new BigDecimal(credits.trim()).signum() > 0;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    private static String creditText(String credits, String info) {
        StringBuilder sb = new StringBuilder();
        if (!isEmpty(info)) {
            sb.append(info);
        }
        if (hasCredits(credits)) {
            if (sb.length() > 0) {
                sb.append("，");
            }
            sb.append("积分+").append(credits.trim());
        }
        return sb.toString();
    }

    /**
     * Shows the optional message and, when credits is a positive number, the credits earned.
     */
    public static void creditShowInfo(Context context, String credits, String info) {
        showToastView(context, creditText(credits, info), Toast.LENGTH_SHORT, Gravity.BOTTOM);
    }

    /**
     * Like creditShowInfo, in the middle of the screen.
     */
    public static void creditShowInfoCenter(Context context, String credits, String info) {
        showToastView(context, creditText(credits, info), Toast.LENGTH_SHORT, Gravity.CENTER);
    }

    /**
     * Credits earned by a comment.
     */
    public static void creditAddPrompt(Activity activity, String credits) {
        creditShowInfo(activity, credits, "评论成功");
    }

    /**
     * Asks for confirmation with "确定"/"取消"; back cancels (onCancel).
     */
    public static void showAlertDialog(Activity activity, String message, IAlertDialogListener listener) {
        showAlertDialog(activity, message, listener, true);
    }

    /**
     * @param cancelable whether back may close the dialog (then onCancel is called)
     */
    public static void showAlertDialog(Activity activity, String message, final IAlertDialogListener listener,
                                       boolean cancelable) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        AlertDialog.Builder builder = submitDialog(activity, message, listener, cancelable)
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onCancel();
                        }
                    }
                });
        if (cancelable) {
            builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (listener != null) {
                        listener.onCancel();
                    }
                }
            });
        }
        show(builder);
    }

    /**
     * A notice with the single button "确定" (onSubmit); it cannot be dismissed otherwise.
     */
    public static void showAlertDialogSingle(Activity activity, String message, IAlertDialogListener listener) {
        if (activity == null || activity.isFinishing()) {
            return;
        }
        show(submitDialog(activity, message, listener, false));
    }

    /**
     * The message with the button "确定", which closes the dialog and calls onSubmit.
     */
    private static AlertDialog.Builder submitDialog(Activity activity, String message,
                                                    final IAlertDialogListener listener, boolean cancelable) {
        return new AlertDialog.Builder(activity)
                .setMessage(message)
                .setCancelable(cancelable)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        if (listener != null) {
                            listener.onSubmit();
                        }
                    }
                });
    }

    /**
     * A touch outside never closes these dialogs.
     */
    private static void show(AlertDialog.Builder builder) {
        AlertDialog dialog = builder.create();
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
    }

    /**
     * Shakes the view sideways, e.g. to point at an empty or invalid input.
     */
    public static void startShakeAnim(Context context, View view) {
        if (view == null) {
            return;
        }
        TranslateAnimation shake = new TranslateAnimation(0, dip2px(view.getContext(), 6), 0, 0);
        shake.setInterpolator(new CycleInterpolator(4));
        shake.setDuration(500);
        view.startAnimation(shake);
    }

    // ------------------------------------------------------------------ keyboard

    public static void hideSoftKeybord(Activity activity) {
        if (activity == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        View focus = activity.getCurrentFocus();
        if (imm != null) {
            if (focus != null) {
                imm.hideSoftInputFromWindow(focus.getWindowToken(), 0);
            } else if (activity.getWindow() != null) {
                imm.hideSoftInputFromWindow(activity.getWindow().getDecorView().getWindowToken(), 0);
            }
        }
    }

    public static void forceOpenSoftKeyboard(Context context) {
        if (context == null) {
            return;
        }
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    // ------------------------------------------------------------------ sizes

    public static int dip2px(Context context, float dpValue) {
        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    private static DisplayMetrics metrics(Context context) {
        return context.getResources().getDisplayMetrics();
    }

    /**
     * @return {heightPixels, widthPixels}
     */
    public static int[] getScreen(Context context) {
        DisplayMetrics dm = metrics(context);
        return new int[]{dm.heightPixels, dm.widthPixels};
    }

    public static int getWidthPixels(Activity activity) {
        return metrics(activity).widthPixels;
    }

    public static int getHeightPixels(Activity activity) {
        return metrics(activity).heightPixels;
    }

    /**
     * Sets the view's height; unless onlyHeight, also its width, which makes a square cell.
     */
    public static void setViewHeight2(View view, int height, boolean onlyHeight) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams lp = view.getLayoutParams();
        if (lp == null) {
            lp = new ViewGroup.LayoutParams(onlyHeight ? ViewGroup.LayoutParams.MATCH_PARENT : height, height);
        } else {
            lp.height = height;
            if (!onlyHeight) {
                lp.width = height;
            }
        }
        view.setLayoutParams(lp);
    }

    /**
     * Scroll distance of a list whose first row sits under the sliding header: the offset of the
     * first visible row plus, once it has scrolled past the first row, the header's height.
     */
    public static int getRecyclerViewScrollY(RecyclerView recyclerView, RelativeLayout header) {
        int y = getInfoRecyclerViewScrollY(recyclerView);
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        if (lm instanceof LinearLayoutManager && header != null
                && ((LinearLayoutManager) lm).findFirstVisibleItemPosition() >= 1) {
            y += header.getHeight();
        }
        return y;
    }

    /**
     * Scroll distance of a list with rows of the first visible row's height.
     */
    public static int getInfoRecyclerViewScrollY(RecyclerView recyclerView) {
        if (recyclerView == null) {
            return 0;
        }
        RecyclerView.LayoutManager lm = recyclerView.getLayoutManager();
        if (!(lm instanceof LinearLayoutManager)) {
            return recyclerView.computeVerticalScrollOffset();
        }
        int position = ((LinearLayoutManager) lm).findFirstVisibleItemPosition();
        if (position == RecyclerView.NO_POSITION) {
            return 0;
        }
        View first = lm.findViewByPosition(position);
        if (first == null) {
            return 0;
        }
        return position * first.getHeight() - first.getTop();
    }

    // ------------------------------------------------------------------ network

    /**
     * @return 0 no network, 1 Wi-Fi (or another unmetered link), 2 mobile 2G/3G, 3 mobile 4G or newer
     */
    public static int isNetworkAvailable(Context context) {
        if (context == null) {
            return 0;
        }
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return 0;
        }
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) {
            return 0;
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            int subtype = info.getSubtype();
            if (subtype == TelephonyManager.NETWORK_TYPE_LTE || subtype == TelephonyManager.NETWORK_TYPE_NR
                    || subtype == TelephonyManager.NETWORK_TYPE_IWLAN) {
                return 3;
            }
            return 2;
        }
        return 1;
    }

    public static boolean isNetworkConnected(Context context) {
        return isNetworkAvailable(context) != 0;
    }

    /**
     * "wifi", "2g/3g", "4g" or "none".
     */
    public static String getNetType(Context context) {
        switch (isNetworkAvailable(context)) {
            case 1:
                return "wifi";
            case 2:
                return "2g/3g";
            case 3:
                return "4g";
            default:
                return "none";
        }
    }

    // ------------------------------------------------------------------ device and app

    public static String getImei(Context context) {
        String id = null;
        try {
            TelephonyManager tm = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
            if (tm != null) {
                id = tm.getDeviceId();
            }
        } catch (Exception e) {
            // no READ_PHONE_STATE, or not allowed on this system version
            id = null;
        }
        if (isEmpty(id)) {
            id = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
        }
        return id == null ? "" : id;
    }

    public static String getLocalMacAddress(Context context) {
        try {
            WifiManager wifi = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
            if (wifi != null) {
                WifiInfo info = wifi.getConnectionInfo();
                if (info != null && info.getMacAddress() != null) {
                    return info.getMacAddress();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return "";
    }

    /**
     * The distribution channel written into the package (empty when there is none).
     */
    public static String getChannelsid(Context context) {
        if (channelsId == null) {
            String market = null;
            if (MyApplication.getInstance() != null) {
                market = MyApplication.getInstance().getMarket();
            }
            if (isEmpty(market) && context != null) {
                try {
                    market = PackerNg.getMarket(context, "");
                } catch (Exception e) {
                    market = "";
                }
            }
            channelsId = market == null ? "" : market;
        }
        return channelsId;
    }

    /**
     * The push client id of this installation ("" until the push service has one).
     */
    public static String getClientId(Context context) {
        String id = null;
        try {
            id = PushManager.getInstance().getClientid(context);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return id == null ? "" : id;
    }

    public static String getMachinemodel() {
        return asciiOnly(Build.MODEL);
    }

    public static String getVersionMobile() {
        return asciiOnly(Build.VERSION.RELEASE);
    }

    public static String getSystemVersion() {
        return asciiOnly(Build.VERSION.RELEASE);
    }

    /** Header values must be printable ASCII. */
    private static String asciiOnly(String s) {
        if (s == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < s.length(); i++) {
            char c = s.charAt(i);
            if (c >= 0x20 && c < 0x7f) {
                sb.append(c);
            }
        }
        return sb.toString();
    }

    private static PackageInfo packageInfo(Context context) {
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
        } catch (Exception e) {
            return null;
        }
    }

    public static String getVersionName(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null || info.versionName == null ? "" : info.versionName;
    }

    /**
     * Compares dotted version names part by part as numbers, so "1.10.0" is newer than "1.9.0". A
     * missing part counts as 0; a part that is not a number is compared as text.
     */
    public static int compareVersion(String a, String b) {
        String[] x = a.split("\\."), y = b.split("\\.");
        for (int i = 0; i < Math.max(x.length, y.length); i++) {
            String p = i < x.length ? x[i] : "0", q = i < y.length ? y[i] : "0";
            int c;
            try {
                c = Long.compare(Long.parseLong(p), Long.parseLong(q));
            } catch (NumberFormatException e) {
                c = p.compareTo(q);
            }
            if (c != 0) {
                return c;
            }
        }
        return 0;
    }

    public static String getVersion(Context context) {
        return getVersionName(context);
    }

    public static int getVersionCode(Context context) {
        PackageInfo info = packageInfo(context);
        return info == null ? 0 : info.versionCode;
    }

    public static boolean isInstallApplication(Context context, String packageName) {
        if (context == null || isEmpty(packageName)) {
            return false;
        }
        try {
            return context.getPackageManager().getPackageInfo(packageName, 0) != null;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /**
     * The apps the user installed, as a JSON array of {"appname","packagename","versionname"}.
     */
    public static String getAllApk(Context context) {
        JSONArray array = new JSONArray();
        PackageManager pm = context.getPackageManager();
        List<PackageInfo> packages = pm.getInstalledPackages(0);
        for (PackageInfo info : packages) {
            ApplicationInfo ai = info.applicationInfo;
            if (ai == null || (ai.flags & ApplicationInfo.FLAG_SYSTEM) != 0) {
                continue;
            }
            try {
                JSONObject o = new JSONObject();
                o.put("appname", String.valueOf(ai.loadLabel(pm)));
                o.put("packagename", info.packageName);
                o.put("versionname", info.versionName == null ? "" : info.versionName);
                array.put(o);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return array.length() == 0 ? "" : array.toString();
    }

    /**
     * True when no process of this app is in the foreground.
     */
    public static boolean isApplicationBroughtToBackground(Context context) {
        ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        if (am == null) {
            return true;
        }
        List<ActivityManager.RunningAppProcessInfo> processes = am.getRunningAppProcesses();
        if (processes == null) {
            return true;
        }
        String pkg = context.getPackageName();
        for (ActivityManager.RunningAppProcessInfo p : processes) {
            if (p.processName != null && (p.processName.equals(pkg) || p.processName.startsWith(pkg + ":"))
                    && p.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
                return false;
            }
        }
        return true;
    }

    public static void tel(Activity activity, String number) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
        activity.startActivity(intent);
    }

    public static void launchActivity(Activity activity, Class<?> cls, Bundle bundle) {
        Intent intent = new Intent(activity, cls);
        if (bundle != null) {
            intent.putExtras(bundle);
        }
        activity.startActivity(intent);
    }

    /**
     * Starts the camera; the photo is written to {@link #cameraFile} and the result comes back
     * with request code {@link #REQUEST_CODE_CAMERA}.
     */
    public static void selectPicFromCamera(Activity activity) {
        File dir = activity.getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        if (dir == null) {
            dir = new File(activity.getFilesDir(), "camera");
        }
        if (!dir.exists() && !dir.mkdirs()) {
            showCustomToast(activity, "无法保存照片，请检查存储空间");
            return;
        }
        cameraFile = new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
        Uri uri;
        String authority = activity.getPackageName() + ".fileprovider";
        if (activity.getPackageManager().resolveContentProvider(authority, 0) != null) {
            uri = FileProvider.getUriForFile(activity, authority, cameraFile);
        } else {
            uri = Uri.fromFile(cameraFile);
        }
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION | Intent.FLAG_GRANT_READ_URI_PERMISSION);
        try {
            activity.startActivityForResult(intent, REQUEST_CODE_CAMERA);
        } catch (Exception e) {
            cameraFile = null;
            showCustomToast(activity, "无法打开相机");
        }
    }

    // ------------------------------------------------------------------ checks

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * Null, empty, blank or the text "null".
     */
    public static boolean isNull(String s) {
        return s == null || s.trim().length() == 0 || "null".equalsIgnoreCase(s.trim());
    }

    /** Only decimal digits (at least one). */
    public static boolean isNumeric(String s) {
        if (isEmpty(s)) {
            return false;
        }
        for (int i = 0; i < s.length(); i++) {
            if (!Character.isDigit(s.charAt(i))) {
                return false;
            }
        }
        return true;
    }

    public static boolean IsNumber(String s) {
        return isNumeric(s);
    }

    private static final Pattern POSITIVE_DECIMAL = Pattern.compile("\\+?[0-9]+(\\.[0-9]+)?");

    /** A number without sign or with "+", e.g. "36.66" or "117"; null and "" are not. */
    public static boolean isPositiveDecimal(String s) {
        return s != null && POSITIVE_DECIMAL.matcher(s.trim()).matches();
    }

    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /** An 11-digit mainland mobile number. */
    public static boolean mobilePatten(String mobile) {
        return mobile != null && MOBILE.matcher(mobile.trim()).matches();
    }

    /**
     * Checks a mobile number and tells the user when it is not one.
     */
    public static boolean judgePhoneNums(Context context, String phone) {
        if (isEmpty(phone)) {
            showCustomToast(context, "请输入手机号");
            return false;
        }
        if (!mobilePatten(phone)) {
            showCustomToast(context, "手机号码输入有误");
            return false;
        }
        return true;
    }

    /**
     * True for a second tap within one second.
     */
    public static synchronized boolean isFastClick() {
        long now = System.currentTimeMillis();
        boolean fast = now - lastClickTime < 1000;
        lastClickTime = now;
        return fast;
    }

    /** The file exists and decodes as an image. */
    public static boolean isImageExist(String path) {
        if (isEmpty(path)) {
            return false;
        }
        File file = new File(path);
        if (!file.exists() || file.length() == 0) {
            return false;
        }
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        return options.outWidth > 0 && options.outHeight > 0;
    }

    // ------------------------------------------------------------------ crypto and random

    /** Lower-case hex MD5 of the UTF-8 bytes. */
    public static String md5(String s) {
        if (s == null) {
            return "";
        }
        try {
            MessageDigest md = MessageDigest.getInstance("MD5");
            byte[] digest = md.digest(s.getBytes("UTF-8"));
            StringBuilder sb = new StringBuilder();
            for (byte b : digest) {
                sb.append(String.format(Locale.US, "%02x", b & 0xff));
            }
            return sb.toString();
        } catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    private static String desEncode(String plain, String key) {
        if (plain == null) {
            return "";
        }
        try {
            SecretKeyFactory factory = SecretKeyFactory.getInstance("DES");
            SecretKey secretKey = factory.generateSecret(new DESKeySpec(key.getBytes("US-ASCII")));
            Cipher cipher = Cipher.getInstance(DES_TRANSFORMATION);
            cipher.init(Cipher.ENCRYPT_MODE, secretKey);
            byte[] out = cipher.doFinal(plain.getBytes("UTF-8"));
            return Base64.encodeToString(out, Base64.NO_WRAP);
        } catch (Exception e) {
            throw new IllegalStateException("DES encryption failed", e);
        }
    }

    /**
     * The "body" of the login-type requests (see BODY_DES_KEY for the scheme).
     */
    public static String desEncodeBody(String body) {
        return desEncode(body, BODY_DES_KEY);
    }

    /**
     * The "secret" field of the newspaper-delivery partner requests.
     */
    public static String desEncodePaper(String key) {
        return desEncode(key, PAPER_DES_KEY);
    }

    private static final String RANDOM_CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
    private static final SecureRandom RANDOM = new SecureRandom();

    /** Letters and digits. */
    public static String getRandomString(int length) {
        StringBuilder sb = new StringBuilder(length);
        for (int i = 0; i < length; i++) {
            sb.append(RANDOM_CHARS.charAt(RANDOM.nextInt(RANDOM_CHARS.length())));
        }
        return sb.toString();
    }

    // ------------------------------------------------------------------ numbers and lists

    /**
     * num * price, computed in decimal; 0 when the price is not a number.
     */
    public static Float mul(int num, String price) {
        if (isEmpty(price)) {
            return 0f;
        }
        try {
            return new BigDecimal(num).multiply(new BigDecimal(price.trim())).floatValue();
        } catch (NumberFormatException e) {
            return 0f;
        }
    }

    /**
     * Splits the list into n groups whose sizes differ by at most one, keeping the order; always
     * returns n groups (some may be empty).
     */
    public static <T> List<List<T>> averageAssign(List<T> source, int n) {
        List<List<T>> result = new ArrayList<List<T>>();
        int size = source == null ? 0 : source.size();
        int number = size / n;
        int remainder = size % n;
        int offset = 0;
        for (int i = 0; i < n; i++) {
            int count = number + (i < remainder ? 1 : 0);
            List<T> group = new ArrayList<T>();
            if (count > 0) {
                group.addAll(source.subList(offset, offset + count));
            }
            offset += count;
            result.add(group);
        }
        return result;
    }

    /** Stores a list of strings as a JSON array text (read back with stringToList). */
    public static String listToString(List<String> list) {
        return new Gson().toJson(list == null ? new ArrayList<String>() : list);
    }

    public static List<String> stringToList(String s) {
        List<String> list = null;
        if (!isEmpty(s)) {
            try {
                list = new Gson().fromJson(s, new TypeToken<List<String>>() {
                }.getType());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return list == null ? new ArrayList<String>() : list;
    }

    // ------------------------------------------------------------------ dates

    /** Epoch seconds. */
    public static int getTimestamp() {
        return (int) (System.currentTimeMillis() / 1000);
    }

    public static String getCurrentTime(String format) {
        return new SimpleDateFormat(format, Locale.CHINA).format(new Date());
    }

    /** Now as "yyyy-MM-dd HH:mm:ss". */
    public static String getStringDate() {
        return getCurrentTime("yyyy-MM-dd HH:mm:ss");
    }

    /** Today as "yyyy-MM-dd". */
    public static String getStringDateYMD() {
        return getCurrentTime("yyyy-MM-dd");
    }

    /** Epoch seconds (10 digits) or milliseconds (13 digits) as a date; null if not a time. */
    private static Date parseTime(String time) {
        if (isEmpty(time)) {
            return null;
        }
        String t = time.trim();
        if (isNumeric(t)) {
            long v = Long.parseLong(t);
            if (t.length() <= 10) {
                v = v * 1000;
            }
            return new Date(v);
        }
        String[] patterns = {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy/MM/dd HH:mm:ss", "yyyy-MM-dd"};
        for (String p : patterns) {
            try {
                return new SimpleDateFormat(p, Locale.CHINA).parse(t);
            } catch (Exception ignored) {
                // try the next pattern
            }
        }
        return null;
    }

    /**
     * A publish time (epoch seconds/milliseconds or a date text) as "yyyy-MM-dd HH:mm"; other
     * text is returned as it is.
     */
    public static String formatDate(String time) {
        return formatTime(time, "yyyy-MM-dd HH:mm");
    }

    /**
     * A publish time as "MM-dd HH:mm"; other text is returned as it is.
     */
    public static String formatDatess(String time) {
        return formatTime(time, "MM-dd HH:mm");
    }

    private static String formatTime(String time, String pattern) {
        Date d = parseTime(time);
        if (d == null) {
            return time == null ? "" : time;
        }
        return new SimpleDateFormat(pattern, Locale.CHINA).format(d);
    }

    // ------------------------------------------------------------------ urls

    /** The URL without its query ("?..."), trimmed. */
    public static String TruncateUrlPage(String url) {
        if (url == null) {
            return null;
        }
        String u = url.trim();
        int q = u.indexOf('?');
        return q >= 0 ? u.substring(0, q) : u;
    }

    /** Asks the image host for a picture scaled to fill width x height. */
    public static String formatUrlCustom(String url, int width, int height) {
        if (isEmpty(url)) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + "imageView2/1/w/" + width + "/h/" + height;
    }

    /** Asks the image host for a picture scaled to the given width. */
    public static String formatUrlWidth(String url, int width) {
        if (isEmpty(url)) {
            return url;
        }
        return url + (url.contains("?") ? "&" : "?") + "imageView2/2/w/" + width;
    }

    /**
     * The public web page of a news item, by content type (same scheme as the list adapters'
     * share links); "" for types without a page.
     */
    public static String getShareUrl(String newsId, int newsType) {
        if (isEmpty(newsId)) {
            return "";
        }
        StringBuilder sbf = new StringBuilder(SHARE_HOST);
        switch (newsType) {
            case 0:
                sbf.append("/invitation/index.html?i=").append(newsId);
                break;
            case 1:
                sbf.append("/news/show/source/app/id/").append(newsId).append(".html");
                break;
            case 2:
            case 9:
                sbf.append("/news/images/source/app/id/").append(newsId).append(".html");
                break;
            case 3:
                sbf.append("/news/video/source/app/id/").append(newsId).append(".html");
                break;
            case 4:
                sbf.append("/news/subject/source/app/id/").append(newsId).append(".html");
                break;
            case 5:
                sbf.append("/Good/Index/id/").append(newsId);
                break;
            case 7:
                sbf.append("/hotissue/hotissuenews/topic_id/").append(newsId).append(".html");
                break;
            case 8:
                sbf.append("/Speeding/Index/source/app/id/").append(newsId).append(".html");
                break;
            default:
                return "";
        }
        return sbf.toString();
    }

    /**
     * The payment page of a utility ("water.html", "power.html", "gas.html", "heat.html") on the
     * app server, for the given mobile number.
     */
    public static String lifePayUrl(String page, String mobile) {
        String m = mobile == null ? "" : mobile;
        try {
            m = URLEncoder.encode(m, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            // UTF-8 is always there
        }
        return URLUtil.getInstance().getSERVER_URL() + "html5/lifepay/" + page + "?mobile=" + m;
    }

    // ------------------------------------------------------------------ places

    /**
     * The channel of the list whose name is part of the located city name (e.g. "济南" for
     * "济南市"); the first channel (the default city) when none matches.
     */
    public static Channel getCityChannelByCityName(ArrayList<Channel> list, String city) {
        if (list == null || list.isEmpty()) {
            return null;
        }
        if (!isEmpty(city)) {
            for (Channel channel : list) {
                if (channel != null && !isEmpty(channel.channelname)
                        && (city.contains(channel.channelname) || channel.channelname.contains(city))) {
                    return channel;
                }
            }
        }
        return list.get(0);
    }

    /**
     * Distance between two points as "350m" or "1.2km"; "" when it cannot be computed.
     */
    public static String getDistance(LatLng from, LatLng to) {
        if (from == null || to == null) {
            return "";
        }
        double meters = DistanceUtil.getDistance(from, to);
        if (Double.isNaN(meters) || meters < 0) {
            return "";
        }
        if (meters < 1000) {
            return (int) Math.round(meters) + "m";
        }
        return new BigDecimal(meters / 1000).setScale(1, BigDecimal.ROUND_HALF_UP).toPlainString() + "km";
    }

    // ------------------------------------------------------------------ detail pages

    /**
     * Opens the detail screen of a content item by its type, like the news list does:
     * 1 article, 2/9 photo set, 3 video, 4 subject, 5 goods, 6 activity, 7 talk topic,
     * 8 image-text live, 13 video live, 100 activity page, 101 web page (detailUrl).
     * Unknown types open nothing.
     *
     * @param forResult   start with startActivityForResult(intent, requestCode)
     */
    public static void jumpActivityDetail(int type, String id, String detailUrl, Activity activity,
                                          boolean forResult, int requestCode) {
        if (activity == null) {
            return;
        }
        String url = detailUrl == null ? "" : detailUrl;
        Intent intent = null;
        switch (type) {
            case 1:
                intent = new Intent(activity, NewsNormalDetailActivity.class);
                break;
            case 2:
            case 9:
                intent = new Intent(activity, NewsImageDetailActivity.class);
                break;
            case 3:
                intent = new Intent(activity, VideoDetailActivity.class);
                break;
            case 4:
                intent = new Intent(activity, SubjectActivity.class);
                break;
            case 5:
                intent = new Intent(activity, GoodsDetailActivity.class);
                break;
            case 6:
            case 100:
                intent = new Intent(activity, ActivitesDetailActivity.class);
                intent.putExtra("deatilUrl", url);
                break;
            case 7:
                intent = new Intent(activity, TopicDetailActivity.class);
                intent.putExtra("topicId", id);
                break;
            case 8:
                intent = new Intent(activity, LiveImageTextActivity.class);
                break;
            case 13:
                intent = new Intent(activity, LivePlayActivity.class);
                intent.putExtra("live_id", id);
                intent.putExtra("contentid", id);
                break;
            case 101:
                if (!isEmpty(url)) {
                    intent = new Intent(activity, AdActivity.class);
                    intent.putExtra("url", url);
                    intent.putExtra("backtomain", false);
                }
                break;
            default:
                break;
        }
        if (intent == null) {
            return;
        }
        intent.putExtra("newsid", id);
        intent.putExtra("newstype", type);
        intent.putExtra("detailUrl", url);
        if (forResult) {
            activity.startActivityForResult(intent, requestCode);
        } else {
            activity.startActivity(intent);
        }
    }
}
