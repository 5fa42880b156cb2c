/**
 * Stand-in for Umeng share's SHARE_MEDIA (Umeng share 6.x, not served): the platforms the app
 * signs in and shares with.
 */
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    QQ, QZONE, SINA, WEIXIN, WEIXIN_CIRCLE
}
