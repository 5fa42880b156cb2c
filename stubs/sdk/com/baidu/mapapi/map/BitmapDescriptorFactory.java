/**
 * Stand-in for Baidu map's BitmapDescriptorFactory (Baidu LBS SDK, not served on Maven Central).
 */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public class BitmapDescriptorFactory {

    public static BitmapDescriptor fromBitmap(Bitmap bitmap) {
        return new BitmapDescriptor(bitmap);
    }
}
