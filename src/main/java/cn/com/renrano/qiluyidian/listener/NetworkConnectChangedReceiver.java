/*
 * Reacts to network broadcasts by logging Wi-Fi state and, on connectivity changes, stopping the
 * current video when the device goes onto mobile data or drops Wi-Fi. onReceive tests the intent
 * action against three actions in turn, and only the connectivity block does more than log. The
 * player is reached through the video library's static JCMediaManager and JCVideoPlayerManager, so
 * the receiver holds no playback state of its own. A standard player is followed by a local
 * broadcast, and a title-showing player by a sticky EventBus event.
 */
package cn.com.renrano.qiluyidian.listener;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Parcelable;
import android.support.v4.content.LocalBroadcastManager;

import cn.com.renrano.qiluyidian.utils.Logger;

import de.greenrobot.event.EventBus;

import fm.jiecao.jcvideoplayer_lib.JCMediaManager;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerManager;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandard;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandardShowTitle;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStatus;

/**
 * Logs Wi-Fi and connectivity broadcasts. Only CONNECTIVITY_ACTION changes anything: losing Wi-Fi
 * or switching to mobile data pauses the video that is playing.
 */
public class NetworkConnectChangedReceiver extends BroadcastReceiver {
	/**
	 * Only the one-argument constructor fills this. The no-argument constructor is the form
	 * Android needs to create a receiver declared in the manifest, and onReceive relies on its own
	 * context argument instead.
	 */
	Context mContext = null;

	public NetworkConnectChangedReceiver() {
		super();
	}

	public NetworkConnectChangedReceiver(Context context) {
		super();
		this.mContext = context;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (WifiManager.WIFI_STATE_CHANGED_ACTION.equals(intent.getAction())) {
			// A missing extra yields 0, which is still logged. The switch has only an empty case,
			// so this block changes nothing.
			int wifiState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, 0);
			Logger.e("wifiState:" + wifiState);
			switch (wifiState) {
				case WifiManager.WIFI_STATE_DISABLED:
					break;
			}
		}
		if (WifiManager.NETWORK_STATE_CHANGED_ACTION.equals(intent.getAction())) {
			Parcelable parcelableExtra = intent
					.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
			// The extra may be absent. The cast is needed because getParcelableExtra is read into
			// a plain Parcelable here.
			if (null != parcelableExtra) {
				NetworkInfo networkInfo = (NetworkInfo) parcelableExtra;
				NetworkInfo.State state = networkInfo.getState();
				boolean isConnected = state == NetworkInfo.State.CONNECTED;
				Logger.e("isConnected:" + isConnected);
			}
		}
		if (ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
			NetworkInfo info = intent.getParcelableExtra(ConnectivityManager.EXTRA_NETWORK_INFO);
			// With no NetworkInfo in the intent, nothing is logged or changed.
			if (info != null) {
				// Only a connected and available network counts as gained. Disconnected,
				// connecting or unavailable states all fall to the else branch and are treated as
				// a loss.
				if (NetworkInfo.State.CONNECTED == info.getState() && info.isAvailable()) {
					if (info.getType() == ConnectivityManager.TYPE_WIFI) {
						Logger.i(getConnectionType(info.getType()) + "连上");
					} else if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
						Logger.i(getConnectionType(info.getType()) + "连上");
						// Nothing is touched unless the shared media player is actually playing.
						if (JCMediaManager.instance().mediaPlayer.isPlaying()) {
							// The listener's concrete type decides how others are told. Both
							// branches first simulate a tap on the player's start button, as a
							// user press would.
							if (JCVideoPlayerManager.listener() instanceof JCVideoPlayerStandard) {
								((JCVideoPlayerStandard) JCVideoPlayerManager.listener()).startButton.performClick();
                                Intent intentNo = new Intent("NOWIFI");
                                // Sent through LocalBroadcastManager, so only receivers registered
                                // in this app's process hear "NOWIFI".
                                LocalBroadcastManager.getInstance(context).sendBroadcast(intentNo);
							}else if(JCVideoPlayerManager.listener() instanceof JCVideoPlayerStandardShowTitle){
                                ((JCVideoPlayerStandardShowTitle) JCVideoPlayerManager.listener()).startButton.performClick();
                                // A sticky post keeps the last status, so a subscriber that
                                // registers later still receives it.
                                EventBus.getDefault().postSticky(new JCVideoPlayerStatus(170));
                            }
						}
					}
				} else {
					Logger.i(getConnectionType(info.getType()) + "断开");
					// Here only losing Wi-Fi stops playback. Losing a mobile connection just logs.
					if (info.getType() == ConnectivityManager.TYPE_WIFI) {
						if (JCMediaManager.instance().mediaPlayer.isPlaying()) {
							if (JCVideoPlayerManager.listener() instanceof JCVideoPlayerStandard) {
								((JCVideoPlayerStandard) JCVideoPlayerManager.listener()).startButton.performClick();
                                Intent intentNo = new Intent("NONETWORK");
                                // "NONETWORK" and status 187 set the Wi-Fi-loss case apart from
                                // the mobile-switch case above, which used "NOWIFI" and 170.
                                LocalBroadcastManager.getInstance(context).sendBroadcast(intentNo);
							}else if(JCVideoPlayerManager.listener() instanceof JCVideoPlayerStandardShowTitle){
                                ((JCVideoPlayerStandardShowTitle) JCVideoPlayerManager.listener()).startButton.performClick();
                                EventBus.getDefault().postSticky(new JCVideoPlayerStatus(187));
                            }
						}

					}
				}
			}
		}
	}

	/**
	 * Builds the log prefix. For example, TYPE_WIFI plus "连上" logs "WIFI网络连上". Any other type
	 * gives an empty prefix, so only the suffix is logged.
	 */
	private String getConnectionType(int type) {
		String connType = "";
		if (type == ConnectivityManager.TYPE_MOBILE) {
			connType = "3G网络数据";
		} else if (type == ConnectivityManager.TYPE_WIFI) {
			connType = "WIFI网络";
		}
		return connType;
	}


}
