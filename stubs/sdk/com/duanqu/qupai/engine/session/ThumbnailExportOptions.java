/**
 * Stand-in for Qupai's ThumbnailExportOptions (Alibaba short-video recorder, not served on Maven
 * Central): how many thumbnails a recording would get.
 */
package com.duanqu.qupai.engine.session;

public class ThumbnailExportOptions {

    final int count;

    ThumbnailExportOptions(Builder builder) {
        this.count = builder.count;
    }

    public static class Builder {
        private int count;

        public Builder setCount(int count) {
            this.count = count;
            return this;
        }

        public ThumbnailExportOptions get() {
            return new ThumbnailExportOptions(this);
        }
    }
}
