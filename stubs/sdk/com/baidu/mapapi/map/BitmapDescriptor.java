/**
 * Stand-in for Baidu map's BitmapDescriptor (Baidu LBS SDK, not served on Maven Central): the
 * image of a marker.
 */
package com.baidu.mapapi.map;

import android.graphics.Bitmap;

public class BitmapDescriptor {

    final Bitmap bitmap;

    BitmapDescriptor(Bitmap bitmap) {
        this.bitmap = bitmap;
    }
}
