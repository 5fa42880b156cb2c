/**
 * Stand-in for Baidu location's LocationClient (Baidu LBS SDK, not served on Maven Central). The
 * location is a device: it reports the location the setting gives, read from system properties
 * at each start():
 * <ul>
 * <li>baidu.location.lat, baidu.location.lng: latitude and longitude in decimal degrees (taken as
 * the coordinate type asked for, e.g. bd09ll). Both set: a fix, getLocType() 161
 * TypeNetWorkLocation. Either missing or not a number: no fix, getLocType() 167 TypeServerError,
 * coordinates 4.9E-324 and no address.</li>
 * <li>baidu.location.province, baidu.location.city, baidu.location.district,
 * baidu.location.street, baidu.location.streetNumber, baidu.location.building: the address of a
 * fix (null when unset; only with setIsNeedAddress(true)).</li>
 * <li>baidu.location.radius (metres), baidu.location.direction (degrees): default 0.</li>
 * </ul>
 * start() reports a result to every registered listener on the main looper, then again every scan
 * span (setScanSpan, when at least 1000 ms) until stop(); stop() drops a pending report.
 */
package com.baidu.location;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

public class LocationClient {

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation location = readSetting(option.isNeedAddress);
            for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                listener.onReceiveLocation(location);
            }
            if (started && option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
    }

    public void registerLocationListener(BDLocationListener listener) {
        if (listener != null && !listeners.contains(listener)) {
            listeners.add(listener);
        }
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        started = true;
        handler.removeCallbacks(report);
        handler.post(report);
    }

    public boolean isStarted() {
        return started;
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(report);
    }

    private static BDLocation readSetting(boolean withAddress) {
        BDLocation location = new BDLocation();
        Double lat = number("baidu.location.lat");
        Double lng = number("baidu.location.lng");
        if (lat == null || lng == null) {
            return location;
        }
        location.locType = BDLocation.TypeNetWorkLocation;
        location.latitude = lat;
        location.longitude = lng;
        Double radius = number("baidu.location.radius");
        Double direction = number("baidu.location.direction");
        location.radius = radius == null ? 0f : radius.floatValue();
        location.direction = direction == null ? 0f : direction.floatValue();
        if (withAddress) {
            location.province = System.getProperty("baidu.location.province");
            location.city = System.getProperty("baidu.location.city");
            location.district = System.getProperty("baidu.location.district");
            location.street = System.getProperty("baidu.location.street");
            location.streetNumber = System.getProperty("baidu.location.streetNumber");
            location.buildingName = System.getProperty("baidu.location.building");
        }
        return location;
    }

    private static Double number(String property) {
        String value = System.getProperty(property);
        if (value == null) {
            return null;
        }
        try {
            return Double.valueOf(value.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }
}
