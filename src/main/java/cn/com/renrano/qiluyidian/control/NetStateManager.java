/*
 * Sends a network state code to the listeners registered under string tags in a static map.
 * Callers add or remove listeners by tag, and changeNetState turns each of four known codes into
 * one listener callback. Any other code gets only the opening log line and calls no listener.
 */
package cn.com.renrano.qiluyidian.control;

import cn.com.renrano.qiluyidian.NetState;
import cn.com.renrano.qiluyidian.listener.OnNetStateChangeListener;
import cn.com.renrano.qiluyidian.utils.Logger;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class NetStateManager {

	/**
	 * Keyed by tag, so registering a second listener under the same tag replaces the first.
	 * HashMap iteration order is unspecified, so the order in which listeners are called is not
	 * fixed.
	 */
	private static HashMap<String, OnNetStateChangeListener> connectionMap = new HashMap<String, OnNetStateChangeListener>();
	public static void changeNetState(short netState) {
		Logger.i("changeNetState ------------- start --------"+netState);
		if (connectionMap.size() > 0) {
			Iterator<Map.Entry<String, OnNetStateChangeListener>> iterator = connectionMap
					.entrySet().iterator();
			while (iterator.hasNext()) {
				Map.Entry<String, OnNetStateChangeListener> entry = iterator.next();
				OnNetStateChangeListener listener = entry.getValue();
				// A null value stops the whole dispatch, not just this entry, so listeners the
				// iterator has not reached yet get no callback.
				if (listener == null) {
					return;
				}
				// HAS_CONNECTED is delivered as onConnecting, not as a separate connected
				// callback.
				if (netState == NetState.HAS_CONNECTED) {
					Logger.i("changeNetState --------------------- HAS_CONNECTED");
					listener.onConnecting();
				} else if (netState == NetState.NO_CONNECTION) {
					Logger.i("changeNetState --------------------- NO_CONNECTION");
					listener.onNoConnection();
				} else if (netState == NetState.CONNECTION_INTERRUPT) {
					Logger.i("changeNetState --------------------- CONNECTION_INTERRUPT");
					listener.onConnectionInterrupted();
				} else if (netState == NetState.RECONNECT){
					Logger.i("changeNetState --------------------- RECONNECT");
					listener.onReConnected();
				}
			}
		}
	}
	
	public static void registerOnNetStateChangeListener(String tag,OnNetStateChangeListener netListener){
		connectionMap.put(tag, netListener);
	}
	
	/**
	 * Removing a tag that was never registered leaves the map unchanged.
	 */
	public static void unRegisterOnNetStateChangeListener(String tag){
		connectionMap.remove(tag);
	}
}
