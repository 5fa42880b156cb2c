/**
 * Stand-in for Umeng share's UMImage (Umeng share 6.x, not served): an image resource to share.
 */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {

    final int resId;

    public UMImage(Context context, int resId) {
        this.resId = resId;
    }
}
