/**
 * Stand-in for Qupai's ProjectOptions (Alibaba short-video recorder, not served on Maven Central):
 * size, frame rate and length range of a recording.
 */
package com.duanqu.qupai.engine.session;

public class ProjectOptions {

    final int videoWidth;
    final int videoHeight;
    final int videoFrameRate;
    final float minDuration;
    final float maxDuration;

    ProjectOptions(Builder builder) {
        this.videoWidth = builder.videoWidth;
        this.videoHeight = builder.videoHeight;
        this.videoFrameRate = builder.videoFrameRate;
        this.minDuration = builder.minDuration;
        this.maxDuration = builder.maxDuration;
    }

    public static class Builder {
        private int videoWidth;
        private int videoHeight;
        private int videoFrameRate;
        private float minDuration;
        private float maxDuration;

        public Builder setVideoSize(int width, int height) {
            this.videoWidth = width;
            this.videoHeight = height;
            return this;
        }

        public Builder setVideoFrameRate(int frameRate) {
            this.videoFrameRate = frameRate;
            return this;
        }

        public Builder setDurationRange(float min, float max) {
            this.minDuration = min;
            this.maxDuration = max;
            return this;
        }

        public ProjectOptions get() {
            return new ProjectOptions(this);
        }
    }
}
