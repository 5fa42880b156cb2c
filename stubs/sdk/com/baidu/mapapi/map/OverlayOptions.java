/**
 * Stand-in for Baidu map's OverlayOptions (Baidu LBS SDK, not served on Maven Central): the
 * description of an overlay BaiduMap.addOverlay creates.
 */
package com.baidu.mapapi.map;

public abstract class OverlayOptions {

    abstract Overlay createOverlay();
}
