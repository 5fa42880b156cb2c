/**
 * Stand-in for Qupai's MovieExportOptions (Alibaba short-video recorder, not served on Maven
 * Central): how a recording would be encoded.
 */
package com.duanqu.qupai.engine.session;

import java.util.HashMap;
import java.util.Map;

public class MovieExportOptions {

    final int videoBitrate;
    final Map<String, String> muxerOptions;

    MovieExportOptions(Builder builder) {
        this.videoBitrate = builder.videoBitrate;
        this.muxerOptions = builder.muxerOptions;
    }

    public static class Builder {
        private int videoBitrate;
        private final Map<String, String> muxerOptions = new HashMap<String, String>();

        public Builder setVideoBitrate(int videoBitrate) {
            this.videoBitrate = videoBitrate;
            return this;
        }

        public Builder configureMuxer(String key, String value) {
            muxerOptions.put(key, value);
            return this;
        }

        public MovieExportOptions build() {
            return new MovieExportOptions(this);
        }
    }
}
