/*
 * Turns push broadcasts into system notifications. onReceive reads an integer "action" extra. For
 * action 10001 it decodes the byte payload as text, parses it into a PushObject and passes it to
 * showNormalTest. showNormalTest picks a target activity from newsType, wraps it in a
 * PendingIntent and posts the notification. When the app is judged to be in the background, the
 * PendingIntent starts Main first with the target on top of it, so Back from the target leads to
 * the main screen.
 */
package cn.com.renrano.qiluyidian;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import cn.com.renrano.qiluyidian.goods.GoodsDetailActivity;
import cn.com.renrano.qiluyidian.login.AdActivity;
import cn.com.renrano.qiluyidian.obj.PushObject;
import cn.com.renrano.qiluyidian.ui.Main;
import cn.com.renrano.qiluyidian.ui.NewsLiveActivity;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.GsonTools;
import cn.com.renrano.qiluyidian.utils.Logger;

public class PushReceiver extends BroadcastReceiver {

    /**
     * Assigned on every call to showNormalTest and read only there, so it holds whichever manager
     * was fetched last.
     */
    private NotificationManager manager;

    @Override
    public void onReceive(Context context, Intent intent) {
        Bundle bundle = intent.getExtras();
        // Only 10001 and 10002 are handled; any other action value passes through the switch with
        // no effect.
        switch (bundle.getInt("action")) {
            case 10001://个推
                byte[] payload = bundle.getByteArray("payload");
                PushObject object = null;
                if (payload != null) {
                    // The bytes are decoded with the platform default charset, so the payload text
                    // must be in that encoding for the JSON parse to succeed.
                    String data = new String(payload);
                    Logger.e("data_" + data);
                    try {
                        // If parsing throws an Error, object stays null and no notification is
                        // posted for this payload.
                        object = GsonTools.changeGsonToBean(data, PushObject.class);
                    } catch (Error e) {
                        e.printStackTrace();
                    }
                    Logger.d("GetuiSdkDemo" + " receiver payload : " + data + " " + payload.length);
                    Logger.d("------------------------------------------------个推: " + data + " " + payload.length);
                    if (object != null) {
                        showNormalTest(context, object);
                    }
                }
                break;
            case 10002:// 获得cid
                bundle.getString("clientid");
                break;
        }
    }

    private void showNormalTest(Context context, PushObject object) {
        Intent resultIntent = null;
        Logger.d("-------------------PUSH--------------------" + object.newsId + "," + object.newsType);
        // Type "1" and type "3" open NewsDetailTextActivity with newstype and a "push" marker.
        // Types "2", "4", "8" and "5" pass only newsid to their own activity. Types "11" and "6"
        // pass detailurl and title instead, under the keys "url" and "deatilUrl" respectively.
        if ("1".equals(object.newsType)) {
            resultIntent = new Intent(context, NewsDetailTextActivity.class);
            resultIntent.putExtra("newsid", object.newsId);
            // parseInt cannot fail here, because this branch is only reached when newsType equals
            // "1"; the same holds for "3" below.
            resultIntent.putExtra("newstype", Integer.parseInt(object.newsType));
            resultIntent.putExtra("push", "push");
            Logger.d("-------------------PUSH--------------------" + object.newsId + "," + object.newsType);
        } else if (object.newsType.equals("2")) {
            resultIntent = new Intent(context, NewsDetailImageActivity.class);
            resultIntent.putExtra("newsid", object.newsId);
        } else if (object.newsType.equals("3")) {
            resultIntent = new Intent(context, NewsDetailTextActivity.class);
            resultIntent.putExtra("newsid", object.newsId);
            resultIntent.putExtra("newstype", Integer.parseInt(object.newsType));
            resultIntent.putExtra("push", "push");
            Logger.d("-------------------PUSH--------------------" + object.newsId + "," + object.newsType);
        } else if (object.newsType.equals("4")) {
            resultIntent = new Intent(context, SubjectActivity.class);
            resultIntent.putExtra("newsid", object.newsId);
        } else if (object.newsType.equals("8")) {
            resultIntent = new Intent(context, NewsLiveActivity.class);
            resultIntent.putExtra("newsid", object.newsId);
        } else if ("5".equals(object.newsType)) {
            resultIntent = new Intent(context, GoodsDetailActivity.class);
            resultIntent.putExtra("newsid", object.newsId);
        } else if ("11".equals(object.newsType)) {
            resultIntent = new Intent(context, AdActivity.class);
            resultIntent.putExtra("url", object.detailurl);
            resultIntent.putExtra("title", object.newsTitle);
            Logger.d("-------------------PUSH--------------------" + object.detailurl);
        } else if ("6".equals(object.newsType)) {
            resultIntent = new Intent(context, ActivitesDetailActivity.class);
            resultIntent.putExtra("deatilUrl", object.detailurl);
            resultIntent.putExtra("title", object.newsTitle);
        } else {
            // unknown type: no notification
            return;
        }

        // newsId is used as an int when it parses; otherwise (e.g. "11" and "6", which use only
        // detailurl) the hash of detailurl is used. The same value is the PendingIntent request code
        // and the notification id. A second push for the same news replaces the first notification,
        // and FLAG_UPDATE_CURRENT replaces its extras.
        int id;
        // For example, newsId "2345" gives id 2345. Integer.parseInt(null) also throws
        // NumberFormatException, so a missing newsId falls back to the hash. String.valueOf turns
        // a null detailurl into the text "null", so a hash is still produced.
        try {
            id = Integer.parseInt(object.newsId);
        } catch (NumberFormatException e) {
            id = String.valueOf(object.detailurl).hashCode();
        }
        manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        PendingIntent resultPendingIntent;
        // In the background case, makeRestartActivityTask starts Main as the root of a cleared
        // task. getActivities starts the array in order, so the target lands above Main. In the
        // foreground case, only the target is started on the current task.
        if (CommonUtil.isApplicationBroughtToBackground(context)) {
            Intent[] intents = {Intent.makeRestartActivityTask(new ComponentName(context, Main.class)), resultIntent};
            resultPendingIntent = PendingIntent.getActivities(context, id, intents, PendingIntent.FLAG_UPDATE_CURRENT);
            Logger.e("后台");
        } else {
            resultPendingIntent = PendingIntent.getActivity(context, id, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            Logger.e("前台");
        }
        // setAutoCancel removes the notification when it is tapped, and DEFAULT_ALL asks for the
        // default sound, vibration and lights.
        Bitmap bm = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
        Notification notification = new NotificationCompat.Builder(context)
                .setLargeIcon(bm)
                .setSmallIcon(R.mipmap.ic_launch_small)
                .setTicker(object.newsTitle)
                .setContentTitle(context.getString(R.string.app_name))
                .setContentText(object.newsTitle)
                .setWhen(System.currentTimeMillis())
                .setAutoCancel(true)
                .setDefaults(Notification.DEFAULT_ALL)
                .setContentIntent(resultPendingIntent)
                .build();
        // Posting with an id that is already showing replaces that notification rather than adding
        // a second one.
        manager.notify(id, notification);
    }


}
