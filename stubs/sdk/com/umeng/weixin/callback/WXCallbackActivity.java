/**
 * Stand-in for Umeng share's WXCallbackActivity (Umeng share 6.x, not served): the activity WeChat
 * returns to after a sign-in or share. Those services are not rebuilt (the stand-in UMShareAPI and
 * ShareAction report their results themselves), so it just closes.
 */
package com.umeng.weixin.callback;

import android.app.Activity;
import android.os.Bundle;

public class WXCallbackActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        finish();
    }
}
