/*
 * Runs a background health check: three minutes after the service is created, and then repeatedly,
 * it walks a fixed chain of six POST requests (news list, news detail, info station list, info
 * detail, circle list, circle detail). Each request's callback starts the next request whether it
 * succeeded or failed, so one tick always runs the whole chain in order. Every failure posts a
 * system notification naming the step and the time. The isRequest flag is shared by the timer and
 * the last callback so that only one chain runs at a time.
 */
package cn.com.renrano.qiluyidian.mttest;

import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.support.v4.app.NotificationCompat;

import cn.com.renrano.qiluyidian.MyApplication;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.URLUtil;
import cn.com.renrano.qiluyidian.ui.Main;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.Logger;
import cn.com.renrano.qiluyidian.utils.NetworkConnect;
import cn.com.renrano.qiluyidian.utils.SharePrefUtil;

import com.android.volley.VolleyError;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

import org.json.JSONException;
import org.json.JSONObject;

public class MtCheckService extends Service {
    private RxAppCompatActivity act;
    /**
     * Set when a chain starts and cleared only by the last step's callbacks or by a tick that
     * finds no network, so ticks that arrive mid-chain are skipped.
     */
    boolean isRequest=false;
    /**
     * Shared by every error callback to stamp notifications as month, day and time, for example
     * "03月15日 14:05:09".
     */
    SimpleDateFormat formatter    =   new SimpleDateFormat("MM月dd日 HH:mm:ss");
    public MtCheckService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Binding always throws, so the service works only through startService.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // First check runs 3 minutes (180000 ms) after creation; later runs are scheduled by the
        // handler below.
        handler.postDelayed(able,1000*60*3);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The pending tick is removed before the service asks to be started again, so the old
        // instance posts no more ticks.
        handler.removeCallbacks(able);
        startService();
    }
    private void startService(){
        Intent s=new Intent(this, MtCheckService.class);
        startService(s);
    }
    /**
     * Overriding dispatchMessage means that every posted Runnable, after super runs it, is posted
     * again with a 5-minute delay; this keeps the check repeating every 5 minutes after the first
     * run.
     */
    Handler handler=new Handler(){
        @Override
        public void dispatchMessage(Message msg) {
            super.dispatchMessage(msg);
            handler.postDelayed(able,1000*60*5);
        }
    };
    Runnable able=new Runnable() {
        @Override
        public void run() {
            // With no network the flag is cleared, so the first tick that finds a connection
            // starts a new chain even if an earlier one never finished.
            if(!CommonUtil.isNetworkConnected(MtCheckService.this)){
                isRequest=false;
            }else{
                if(!isRequest){
                    isRequest=true;
                    requestNewestData();
                }
            }

        }
    };
    @Override
    public void onLowMemory() {
        super.onLowMemory();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Returning START_STICKY_COMPATIBILITY asks the system to keep the service running after
        // it is killed; the start intent is not used.
        return START_STICKY_COMPATIBILITY;
    }
    /**
     * First step of the chain: posts a fixed first-page query for channel 1 and ignores the
     * response body, using it only to move on to the news detail step.
     */
    public void requestNewestData() {
        JSONObject jsonObject = new JSONObject();
        try {

            jsonObject.put("channelid", "1");
            jsonObject.put("pagesize", "10");
            jsonObject.put("version", "4");
            jsonObject.put("token", MyApplication.getUserToken());
            String endid = "0";
            jsonObject.put("endid", endid);
        } catch (JSONException e) {
            // If a put fails the error is only printed and the request is still sent with the
            // fields added so far.
            e.printStackTrace();
        }
        // This callback is built once and reused on every tick, while the later steps create a new
        // callback on each call.
        if (firstPageCallBack == null) {
            firstPageCallBack = new NetworkConnect.NetworkResoponeInterface() {
                @Override
                public void onResponse(JSONObject jsonObject) {
                    requestNewsDetailData();
                }
                @Override
                public void onErrorResponse(VolleyError volleyError) {
                    Date curDate =  new Date(System.currentTimeMillis());//获取当前时间
                    String  str  =  formatter.format(curDate);
                    showNotifation(getApplicationContext(),"1","<新闻列表>服务异常 "+str);
                    requestNewsDetailData();
                }
            };
        }
        String url = URLUtil.getInstance().getCONTENT_ALL();
        NetworkConnect.GetInstance().postNetwork(url, jsonObject, firstPageCallBack);
    }
    private NetworkConnect.NetworkResoponeInterface firstPageCallBack;
    /**
     * Second step: fetches one fixed news item and then always moves on to the info station list.
     */
    public void requestNewsDetailData() {
        String newsId = "3960857";
        JSONObject object = new JSONObject();
        CommonUtil.getVersionCode(this);
        try {
            object.put("token", MyApplication.getUserToken());
            object.put("newsid", newsId);
            object.put("version","7");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        String url = URLUtil.getInstance().getTEXT_NEWS();
        NetworkConnect.NetworkResoponeInterface networkResoponeInterface = new NetworkConnect.NetworkResoponeInterface() {
            @Override
            public void onResponse(JSONObject response) {
                requestInfoData();
            }
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Date curDate =  new Date(System.currentTimeMillis());//获取当前时间
                String  str  =  formatter.format(curDate);
                showNotifation(getApplicationContext(),"1","<新闻详情"+"3960857>服务异常 "+str);
                requestInfoData();
            }
        };
        NetworkConnect.GetInstance().postNetwork(url, object,networkResoponeInterface);
    }

    // 情报站
    private void requestInfoData() {
        JSONObject j = new JSONObject();
        try {
            // The saved city channel is a JSON string; empty means none has been chosen.
            String channel = SharePrefUtil.getString(this, "city_channel", "");
           Logger.d("------------------频道：" + channel);
        if(!CommonUtil.isEmpty(channel)){
            // For example a stored value of {"channelid":12} gives city_id 12. If the JSON cannot
            // be parsed, the exception skips the remaining puts and the request goes out with none
            // of pageno, pagesize or token.
            int cityId = new JSONObject(channel).getInt("channelid");
            j.put("city_id",cityId);
        }else{
            // Fallback city id, sent as a string here while the branch above sends an int.
            j.put("city_id","34");
        }
            j.put("pageno", "1");
            j.put("pagesize", "10");
            j.put("token", MyApplication.getUserToken());

        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetworkConnect.GetInstance().postNetwork(URLUtil.getInstance().getNEWSOURCEHOME_LIST(), j, new NetworkConnect.NetworkResoponeInterface() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                requestInfoDetailData();
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Date curDate =  new Date(System.currentTimeMillis());//获取当前时间
                String  str  =  formatter.format(curDate);
                showNotifation(getApplicationContext(),"1","<情报站列表>服务异常 "+str);
                requestInfoDetailData();
            }
        });
    }

    /**
     * Fourth step: fetches one fixed info station item and then moves on to the circle list.
     */
    public void requestInfoDetailData() {
        String id = "233713";
        JSONObject j = new JSONObject();
        try {
            j.put("sourceid", id);
            j.put("version", "7");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetworkConnect.GetInstance().postNetwork(URLUtil.getInstance().getNEWSOURCEHOME_DETAIL(), j, new NetworkConnect.NetworkResoponeInterface() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                requestCircleData();
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Date curDate =  new Date(System.currentTimeMillis());//获取当前时间
                String  str  =  formatter.format(curDate);
                showNotifation(getApplicationContext(),"1","<情报站详情"+"233713>服务异常 "+str);
                requestCircleData();
            }
        });
    }

    // 圈子
    public void requestCircleData() {
        // Fifth step: first page of posts for an empty group id, then always moves on to the
        // circle detail.
        int pagePostNum = 1;
        JSONObject j = new JSONObject();
        try {
            j.put("groupid","");
            j.put("pageno", pagePostNum);
            j.put("pagesize", "10");
            j.put("token", MyApplication.getUserToken());
            j.put("version", "4.8");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetworkConnect.GetInstance().postNetwork(URLUtil.getInstance().getMY_POSTS(), j, new NetworkConnect.NetworkResoponeInterface() {
            @Override
            public void onResponse(JSONObject jsonObject) {
                requestCircleDetailData();
            }

            @Override
            public void onErrorResponse(VolleyError volleyError) {
                Date curDate =  new Date(System.currentTimeMillis());//获取当前时间
                String  str  =  formatter.format(curDate);
                showNotifation(getApplicationContext(),"1","<圈子列表>服务异常 "+str);
                requestCircleDetailData();
            }
        });
    }

    /**
     * Last step: on either outcome it clears isRequest, which lets the next tick start a new
     * chain.
     */
    public void requestCircleDetailData() {
        String postId = "335921";
        int pagePostNum = 1;
        JSONObject j = new JSONObject();
        try {
            j.put("contentid", postId);
            j.put("pageno", pagePostNum);
            j.put("pagesize", 10);
            j.put("token", MyApplication.getUserToken());
            j.put("version", "4.8");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetworkConnect.GetInstance().postNetwork(URLUtil.getInstance().getPOST_COMMENTLIST(), j, new NetworkConnect.NetworkResoponeInterface() {
            @Override
            public void onResponse(JSONObject jsonObject) {
             isRequest=false;
            }
            @Override
            public void onErrorResponse(VolleyError volleyError) {
                isRequest=false;
                Date curDate =  new Date(System.currentTimeMillis());//获取当前时间
                String  str  =  formatter.format(curDate);
                showNotifation(getApplicationContext(),"1","<圈子详情"+"335921>服务异常 "+str);
            }
        });
    }

    /**
     * Posts a notification whose text is the given title; tapping it opens Main with the random id
     * as the "contentid" extra.
     */
    public void showNotifation(Context context, String liveId, String title) {
        Random r = new Random();
        // The random id (0 to 9999) is used as the notification id, the PendingIntent request code
        // and the extra, so separate failures usually appear as separate notifications. For
        // example, 4821 gives contentid "4821" and notification id 4821.
        int _id = r.nextInt(10000);
        String s = _id + "";
        Intent resultIntent = new Intent(context, Main.class);
        resultIntent.putExtra("contentid", s);
        int id = Integer.parseInt(s);
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        PendingIntent resultPendingIntent = null;
        // When the app is in the background, a restarted Main task is placed under the result
        // intent so that the activities open in that order.
        if (CommonUtil.isApplicationBroughtToBackground(context)) {
            // 应用在后台：重建任务栈后再打开
            Intent[] intents = new Intent[2];
            intents[0] = Intent.makeRestartActivityTask(new ComponentName(context, Main.class));
            intents[1] = resultIntent;
            resultPendingIntent = PendingIntent.getActivities(context, id, intents, PendingIntent.FLAG_UPDATE_CURRENT);
            Logger.e("后台");
        } else {
            resultPendingIntent = PendingIntent.getActivity(context, id, resultIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            Logger.e("前台");
        }
        Bitmap largeIcon = BitmapFactory.decodeResource(context.getResources(), R.mipmap.ic_launcher);
        // The title is used both as the ticker and as the content text, with the app name as the
        // heading; default sound, vibration and lights are on, and tapping the notification
        // dismisses it.
        Notification notification = new NotificationCompat.Builder(context).setLargeIcon(largeIcon).setSmallIcon(R.mipmap.ic_launch_small).setTicker(title).setContentTitle(context.getString(R.string.app_name)).setContentText(title).setWhen(System.currentTimeMillis()).setAutoCancel(true).setDefaults(NotificationCompat.DEFAULT_ALL).setContentIntent(resultPendingIntent).build();
        manager.notify(id, notification);
    }
}
