/**
 * Stand-in for Baidu map's SDKInitializer (Baidu LBS SDK, not served on Maven Central). The map
 * draws nothing (MapView is a plain view), so there is nothing to load; it only records the call.
 */
package com.baidu.mapapi;

import android.content.Context;

public class SDKInitializer {

    private static boolean sInitialized;

    public static void initialize(Context context) {
        sInitialized = true;
    }
}
