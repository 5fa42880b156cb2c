/**
 * Stand-in for UtoVR's UVMediaType (VR player SDK, not served on Maven Central): the kind of
 * source given to UVMediaPlayer.setSource.
 */
package com.utovr.player;

public enum UVMediaType {
    UVMEDIA_TYPE_M3U8, UVMEDIA_TYPE_MP4
}
