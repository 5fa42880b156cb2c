/**
 * Stand-in for Baidu map's BaiduMapNavigation (Baidu LBS SDK, not served on Maven Central).
 * Navigation hands over to the Baidu Maps app, which is not here; finish() has nothing to close.
 */
package com.baidu.mapapi.navi;

import android.content.Context;

public class BaiduMapNavigation {

    public static void finish(Context context) {
    }
}
