/**
 * Stand-in for Baidu map's Overlay (Baidu LBS SDK, not served on Maven Central): something added
 * to a BaiduMap.
 */
package com.baidu.mapapi.map;

public abstract class Overlay {

    int zIndex;

    Overlay() {
    }
}
