/**
 * Stand-in for Baidu location's BDLocationListener (Baidu LBS SDK, not served on Maven Central).
 */
package com.baidu.location;

public interface BDLocationListener {

    void onReceiveLocation(BDLocation location);
}
