/*
 * Listens for connectivity broadcasts and turns "some mobile or Wi-Fi link is up" into a
 * transition state. The last state is kept in a static field shared by all broadcasts, so the
 * result depends on the state before it. Each result is passed to NetStateManager and saved in
 * MyApplication.
 */
package cn.com.renrano.qiluyidian;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import cn.com.renrano.qiluyidian.control.NetStateManager;
import cn.com.renrano.qiluyidian.utils.Logger;

/**
 * 网络变化监听类
 * 
 */
public class NetStateChangeReceiver extends BroadcastReceiver {

	/**
	 * -100 matches no NetState constant, so it marks that no broadcast has been handled yet.
	 */
	private static short netState = -100;	//临时变量存放网络状态
	private MyApplication myApplication;
	
	@Override
	public void onReceive(Context context, Intent intent) {
		myApplication = (MyApplication) context.getApplicationContext();
		ConnectivityManager connectMgr = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);

		NetworkInfo mobNetInfo = connectMgr
				.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
		NetworkInfo wifiNetInfo = connectMgr
				.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// On the first broadcast, the state saved in MyApplication is used as the previous state.
		if (netState == -100) { // 首次接收时取应用中保存的网络状态
			netState = myApplication.getNetState();
		}
		
		 if ((mobNetInfo == null || !mobNetInfo.isConnected()) 
		 		&& (wifiNetInfo == null || !wifiNetInfo.isConnected())) {
		 	findNextNetState(false); // 无任何网络连接
			myApplication.setNetState(NetState.NO_CONNECTION);
			NetStateManager.changeNetState(netState);
			
		 }else{ // 有某种连接
		 	findNextNetState(true);
			myApplication.setNetState(NetState.HAS_CONNECTED);
			NetStateManager.changeNetState(netState);
		 }
		// Overwrites the plain connected or disconnected value set above with the transition
		// state.
		myApplication.setNetState(netState);
		Logger.i("状态改变:" + netState );
	}

	/**
	 * 根据状态及当前的网络连接情况判断下一个需要切换的状态
	 * 
	 * @param isNetConnecting
	 *            网络是否连接
	 * @return 新的网络状态
	 */
	private static short findNextNetState(boolean isNetConnecting) {
		
		
		Logger.i("findNextNetState start ----------isConnecting=" + isNetConnecting + " oldNetState=" + netState);
		
		// For example, from HAS_CONNECTED (2), a disconnected broadcast gives CONNECTION_INTERRUPT
		// (0) and a second one gives NO_CONNECTION (-1). From CONNECTION_INTERRUPT, a connected
		// broadcast gives RECONNECT (1), and the next one gives HAS_CONNECTED.
		if (isNetConnecting) {// 有网络连接

			if (netState == NetState.NO_CONNECTION) {
				netState = NetState.HAS_CONNECTED;
			} else if (netState == NetState.CONNECTION_INTERRUPT) {
				netState = NetState.RECONNECT;
			} else if (netState == NetState.HAS_CONNECTED) {
				netState = NetState.HAS_CONNECTED;
			} else if (netState == NetState.RECONNECT) {
				netState = NetState.HAS_CONNECTED;
			}

		} else {// 无网络连接

			if (netState == NetState.NO_CONNECTION) {
				netState = NetState.NO_CONNECTION;
			} else if (netState == NetState.CONNECTION_INTERRUPT) {
				netState = NetState.NO_CONNECTION;
			} else if (netState == NetState.HAS_CONNECTED) {
				netState = NetState.CONNECTION_INTERRUPT;
			} else if (netState == NetState.RECONNECT) {
				netState = NetState.CONNECTION_INTERRUPT;
			}
		}

		return netState;
	}

}
