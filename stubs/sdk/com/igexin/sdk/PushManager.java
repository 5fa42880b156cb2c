/**
 * Stand-in for Getui's PushManager (push SDK, not served on Maven Central): the push host on this
 * device. initialize() and registerPushIntentService() remember the app's classes; once both are
 * known, the registered GTIntentService is told the service pid, the client id and "online" (on
 * the main thread). The client id is made once per install (SharedPreferences "getui").
 * The host (e.g. a test) delivers a pass-through message with deliverTransmitMessage(); each
 * delivery creates the registered GTIntentService with its no-arg constructor (no base context is
 * attached: the callbacks get the host's Context). sendFeedbackMessage() answers the receipt with
 * a FeedbackCmdMessage (action 10006, result "ok") to onReceiveCommandResult.
 */
package com.igexin.sdk;

import android.app.Service;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;
import android.os.Process;

import com.igexin.sdk.message.FeedbackCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;

import java.util.UUID;

public class PushManager {

    private static final PushManager sInstance = new PushManager();

    private final Handler handler = new Handler(Looper.getMainLooper());
    private Context context;
    private Class<? extends Service> pushServiceClass;
    private Class<? extends GTIntentService> intentServiceClass;
    private boolean announced;

    public static PushManager getInstance() {
        return sInstance;
    }

    public synchronized void initialize(Context context, Class<? extends Service> userServiceClass) {
        this.context = context.getApplicationContext();
        this.pushServiceClass = userServiceClass;
        announce();
    }

    public synchronized void registerPushIntentService(Context context, Class<? extends GTIntentService> serviceClass) {
        this.context = context.getApplicationContext();
        if (serviceClass != intentServiceClass) {
            announced = false;
        }
        this.intentServiceClass = serviceClass;
        announce();
    }

    /** The client id of this install. */
    public synchronized String getClientid(Context context) {
        SharedPreferences prefs = context.getApplicationContext().getSharedPreferences("getui", Context.MODE_PRIVATE);
        String cid = prefs.getString("cid", null);
        if (cid == null) {
            cid = UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString("cid", cid).apply();
        }
        return cid;
    }

    /** Receipt for a delivered message; false when the push host is not set up or an id is missing. */
    public synchronized boolean sendFeedbackMessage(final Context context, String taskId, String messageId, int actionId) {
        if (!ready() || taskId == null || messageId == null) {
            return false;
        }
        final FeedbackCmdMessage result = new FeedbackCmdMessage(appId(context), taskId, String.valueOf(actionId),
                "ok", System.currentTimeMillis(), getClientid(context));
        final GTIntentService service = newService();
        handler.post(new Runnable() {
            @Override
            public void run() {
                service.onReceiveCommandResult(context, result);
            }
        });
        return true;
    }

    /**
     * Host side: delivers a pass-through message to the registered GTIntentService, on the calling
     * thread. False when initialize/registerPushIntentService have not run yet.
     */
    public boolean deliverTransmitMessage(Context context, GTTransmitMessage message) {
        GTIntentService service;
        synchronized (this) {
            if (!ready()) {
                return false;
            }
            if (message.getAppid() == null) {
                message.setAppid(appId(context));
            }
            if (message.getPkgName() == null) {
                message.setPkgName(context.getPackageName());
            }
            if (message.getClientId() == null) {
                message.setClientId(getClientid(context));
            }
            service = newService();
        }
        service.onReceiveMessageData(context, message);
        return true;
    }

    private boolean ready() {
        return pushServiceClass != null && intentServiceClass != null;
    }

    private void announce() {
        if (!ready() || announced) {
            return;
        }
        announced = true;
        final Context ctx = context;
        final String cid = getClientid(ctx);
        final GTIntentService service = newService();
        handler.post(new Runnable() {
            @Override
            public void run() {
                service.onReceiveServicePid(ctx, Process.myPid());
                service.onReceiveClientId(ctx, cid);
                service.onReceiveOnlineState(ctx, true);
            }
        });
    }

    private GTIntentService newService() {
        try {
            return intentServiceClass.getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("cannot create " + intentServiceClass.getName(), e);
        }
    }

    /** The Getui app id the manifest gives as meta-data PUSH_APPID, or null. */
    private static String appId(Context context) {
        try {
            ApplicationInfo info = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            return info.metaData == null ? null : info.metaData.getString("PUSH_APPID");
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        }
    }
}
