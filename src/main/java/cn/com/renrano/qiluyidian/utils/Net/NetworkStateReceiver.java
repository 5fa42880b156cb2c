package cn.com.renrano.qiluyidian.utils.Net;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;

import java.util.ArrayList;

/**
 * Watches connectivity changes and tells the registered NetChangeObservers (onConnect with the
 * network kind, or onDisConnect). Screens register the receiver and themselves while open; the
 * receiver stays registered (on the application context) until every screen that registered it
 * has unregistered it.
 */
public class NetworkStateReceiver extends BroadcastReceiver {

    private static NetworkStateReceiver receiver;
    private static int registrations;
    private static final ArrayList<NetChangeObserver> observers = new ArrayList<NetChangeObserver>();

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!ConnectivityManager.CONNECTIVITY_ACTION.equals(intent.getAction())) {
            return;
        }
        NetWorkUtil.NetType type = NetWorkUtil.getAPNType(context);
        ArrayList<NetChangeObserver> copy;
        synchronized (observers) {
            copy = new ArrayList<NetChangeObserver>(observers);
        }
        for (NetChangeObserver observer : copy) {
            if (type == NetWorkUtil.NetType.NONE) {
                observer.onDisConnect();
            } else {
                observer.onConnect(type);
            }
        }
    }

    public static synchronized void registerNetworkStateReceiver(Context context) {
        if (receiver == null) {
            receiver = new NetworkStateReceiver();
            IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            context.getApplicationContext().registerReceiver(receiver, filter);
        }
        registrations++;
    }

    public static synchronized void unregisterNetworkStateReceiver(Context context) {
        if (registrations > 0) {
            registrations--;
        }
        if (registrations == 0 && receiver != null) {
            try {
                context.getApplicationContext().unregisterReceiver(receiver);
            } catch (IllegalArgumentException e) {
                // not registered any more
            }
            receiver = null;
        }
    }

    public static void registerObserver(NetChangeObserver observer) {
        synchronized (observers) {
            if (observer != null && !observers.contains(observer)) {
                observers.add(observer);
            }
        }
    }

    public static void unregisterObserver(NetChangeObserver observer) {
        synchronized (observers) {
            observers.remove(observer);
        }
    }

    /**
     * Drops the remaining observers once no screen keeps the receiver registered.
     */
    public static synchronized void close() {
        if (registrations == 0) {
            synchronized (observers) {
                observers.clear();
            }
        }
    }
}
