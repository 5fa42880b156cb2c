/**
 * Stand-in for UtoVR's UVInfoListener (VR player SDK, not served on Maven Central): network
 * loading reports of the player.
 */
package com.utovr.player;

public interface UVInfoListener {

    void onBandwidthSample(int elapsedMs, long bytes, long bitrateEstimate);

    void onLoadStarted();

    void onLoadCompleted();
}
