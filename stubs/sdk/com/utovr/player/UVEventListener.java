/**
 * Stand-in for UtoVR's UVEventListener (VR player SDK, not served on Maven Central). Playback
 * states: 3 buffering, 4 ready, 5 ended.
 */
package com.utovr.player;

public interface UVEventListener {

    void onStateChanged(int playbackState);

    void onError(Exception e, int errType);

    void onVideoSizeChanged(int width, int height);
}
