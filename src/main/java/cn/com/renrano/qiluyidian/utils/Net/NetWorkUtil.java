/*
 * Classifies the active connection from ConnectivityManager as NONE, mobile (CMWAP or CMNET) or
 * WIFI; NetworkStateReceiver uses getAPNType to choose between onConnect and onDisConnect.
 */
package cn.com.renrano.qiluyidian.utils.Net;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Kind of the current network connection.
 */
public class NetWorkUtil {

    /** WIFI (or another non-mobile link), mobile network (CMNET; CMWAP over a WAP gateway), NONE. */
    public enum NetType {
        WIFI, CMNET, CMWAP, NONE
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected();
    }

    public static NetType getAPNType(Context context) {
        NetworkInfo info = activeNetwork(context);
        // An active network that is not yet connected, e.g. one still connecting, counts as NONE.
        if (info == null || !info.isConnected()) {
            return NetType.NONE;
        }
        if (info.getType() == ConnectivityManager.TYPE_MOBILE) {
            String extra = info.getExtraInfo();
            // For mobile networks the extra info carries the access point name; one containing wap
            // in any case, e.g. CMWAP, gives CMWAP, and others such as cmnet give CMNET.
            if (extra != null && extra.toLowerCase().contains("wap")) {
                return NetType.CMWAP;
            }
            return NetType.CMNET;
        }
        // Every other connected type, not only Wi-Fi, is reported as WIFI.
        return NetType.WIFI;
    }
}
