/**
 * Stand-in for PLDroidPlayer 1.x's AVOptions (Qiniu/Pili player, not served on Maven Central):
 * integer player options by key. The stand-in player honours KEY_START_ON_PREPARED (default 1).
 */
package com.pili.pldroid.player;

import java.util.HashMap;
import java.util.Map;

public class AVOptions {

    public static final String KEY_PREPARE_TIMEOUT = "timeout";
    public static final String KEY_GET_AV_FRAME_TIMEOUT = "get-av-frame-timeout";
    public static final String KEY_LIVE_STREAMING = "live-streaming";
    public static final String KEY_DELAY_OPTIMIZATION = "delay-optimization";
    public static final String KEY_MEDIACODEC = "mediacodec";
    public static final String KEY_START_ON_PREPARED = "start-on-prepared";

    private final Map<String, Integer> values = new HashMap<String, Integer>();

    public void setInteger(String key, int value) {
        values.put(key, value);
    }

    public int getInteger(String key) {
        Integer value = values.get(key);
        return value == null ? 0 : value;
    }

    public boolean containsKey(String key) {
        return values.containsKey(key);
    }
}
