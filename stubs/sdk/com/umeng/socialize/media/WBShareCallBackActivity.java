/**
 * Stand-in for Umeng share's WBShareCallBackActivity (Umeng share 6.x, not served): the activity
 * Weibo returns to after a share. Sharing is a service not rebuilt (the stand-in ShareAction
 * reports its result itself), so it just closes.
 */
package com.umeng.socialize.media;

import android.app.Activity;
import android.os.Bundle;

public class WBShareCallBackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
