/**
 * Stand-in for UtoVR's UVPlayerCallBack (VR player SDK, not served on Maven Central): implemented
 * by the Activity that owns a UVMediaPlayer, which calls createEnv() once its view is ready and
 * updateProgress() when the playback position changes.
 */
package com.utovr.player;

public interface UVPlayerCallBack {

    void createEnv();

    void updateProgress(long position);
}
