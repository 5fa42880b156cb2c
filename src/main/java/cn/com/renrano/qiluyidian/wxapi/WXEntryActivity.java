/*
 * Activity for WeChat callbacks, with all behaviour inherited from WXCallbackActivity.
 */
package cn.com.renrano.qiluyidian.wxapi;

import com.umeng.weixin.callback.WXCallbackActivity;

public class WXEntryActivity extends WXCallbackActivity{

}
