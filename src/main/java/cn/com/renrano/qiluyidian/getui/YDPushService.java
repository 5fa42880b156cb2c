/*
 * Does no work of its own: it only logs its creation and destruction, and stays started while the
 * system allows.
 */
package cn.com.renrano.qiluyidian.getui;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import cn.com.renrano.qiluyidian.utils.Logger;

/**
 * 个推推送服务：Main 用 PushManager.initialize(context, YDPushService.class) 把它交给个推 SDK，
 * 由 SDK 启动。透传消息和 cid 由 {@link YDIntentService} 接收，这个服务自己不处理消息。
 * 它不提供绑定，被系统回收后重新启动。
 */
public class YDPushService extends Service {

	@Override
	public void onCreate() {
		super.onCreate();
		Logger.d("YDPushService -------- onCreate");
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		super.onStartCommand(intent, flags, startId);
		// After the system kills the service it recreates it and calls onStartCommand again with a
		// null intent, which this method ignores.
		return START_STICKY;
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means any bindService call gets no connection.
		return null;
	}

	@Override
	public void onDestroy() {
		Logger.d("YDPushService -------- onDestroy");
		super.onDestroy();
	}
}
