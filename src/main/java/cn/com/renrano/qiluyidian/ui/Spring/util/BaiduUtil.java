package cn.com.renrano.qiluyidian.ui.Spring.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import cn.com.renrano.qiluyidian.utils.CommonUtil;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;

/**
 * Baidu location and navigation for the spring screens. One location client runs at a time:
 * starting again replaces the previous client and its listener.
 */
public class BaiduUtil {

    private static BaiduUtil instance;

    private LocationClient locationClient;

    private BaiduUtil() {
    }

    public static synchronized BaiduUtil get() {
        if (instance == null) {
            instance = new BaiduUtil();
        }
        return instance;
    }

    /**
     * Starts locating with address lookup in bd09ll coordinates, repeating every 5 s until stop().
     * The listener receives every fix (GPS, network or offline); failed attempts are not passed on.
     */
    public void startLocation(Activity activity, final BDListener listener) {
        stop();
        if (CommonUtil.isNetworkAvailable(activity) == 0) {
            CommonUtil.showCustomToast(activity, "请检查网络连接");
        }
        locationClient = new LocationClient(activity.getApplicationContext());
        locationClient.registerLocationListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation location) {
                if (location != null && listener != null && isFix(location.getLocType())) {
                    listener.onReceiveLocation(location);
                }
            }
        });
        LocationClientOption option = new LocationClientOption();
        option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);
        option.setCoorType("bd09ll");
        option.setScanSpan(5 * 1000);
        option.setIsNeedAddress(true);
        option.setOpenGps(true);
        locationClient.setLocOption(option);
        locationClient.start();
    }

    private static boolean isFix(int locType) {
        return locType == BDLocation.TypeGpsLocation || locType == BDLocation.TypeNetWorkLocation
                || locType == BDLocation.TypeOffLineLocation;
    }

    /**
     * Stops the running client; safe to call when none runs.
     */
    public void stop() {
        if (locationClient != null) {
            if (locationClient.isStarted()) {
                locationClient.stop();
            }
            locationClient = null;
        }
    }

    /**
     * Opens driving directions in the Baidu Maps app, from the current position to the spring. A
     * null start (no fix yet) lets the map app start from its own position. Without the app a toast
     * says so.
     */
    public void startNavi(Activity activity, LatLng from, LatLng to, String fromName, String toName) {
        if (to == null) {
            return;
        }
        StringBuilder uri = new StringBuilder("baidumap://map/direction?");
        if (from != null) {
            uri.append("origin=").append(point(from, fromName)).append('&');
        }
        uri.append("destination=").append(point(to, toName));
        uri.append("&mode=driving&coord_type=bd09ll");
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri.toString()));
        if (intent.resolveActivity(activity.getPackageManager()) != null) {
            activity.startActivity(intent);
        } else {
            Toast.makeText(activity, "请先安装百度地图", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * "latlng:36.6,117.0|name:趵突泉" with the name URL-encoded; an empty name is left out.
     */
    private String point(LatLng latLng, String name) {
        String p = "latlng:" + latLng.latitude + "," + latLng.longitude;
        if (!CommonUtil.isEmpty(name)) {
            p = p + "|name:" + Uri.encode(name);
        }
        return p;
    }

    /**
     * Location callback the screens override with onReceiveLocation(BDLocation). Created as
     * BaiduUtil.get().new BDListener() { ... }.
     */
    public abstract class BDListener implements BDLocationListener {
    }
}
