/**
 * Stand-in for Qupai's VideoSessionCreateInfo (Alibaba short-video recorder, not served on Maven
 * Central): camera and export settings of a recording session.
 */
package com.duanqu.qupai.engine.session;

public class VideoSessionCreateInfo {

    final int cameraFacing;
    final int beautyProgress;
    final boolean beautySkinOn;
    final MovieExportOptions movieExportOptions;
    final ThumbnailExportOptions thumbnailExportOptions;

    VideoSessionCreateInfo(Builder builder) {
        this.cameraFacing = builder.cameraFacing;
        this.beautyProgress = builder.beautyProgress;
        this.beautySkinOn = builder.beautySkinOn;
        this.movieExportOptions = builder.movieExportOptions;
        this.thumbnailExportOptions = builder.thumbnailExportOptions;
    }

    public static class Builder {
        private int cameraFacing;
        private int beautyProgress;
        private boolean beautySkinOn;
        private MovieExportOptions movieExportOptions;
        private ThumbnailExportOptions thumbnailExportOptions;

        public Builder setCameraFacing(int cameraFacing) {
            this.cameraFacing = cameraFacing;
            return this;
        }

        public Builder setBeautyProgress(int beautyProgress) {
            this.beautyProgress = beautyProgress;
            return this;
        }

        public Builder setBeautySkinOn(boolean beautySkinOn) {
            this.beautySkinOn = beautySkinOn;
            return this;
        }

        public Builder setMovieExportOptions(MovieExportOptions options) {
            this.movieExportOptions = options;
            return this;
        }

        public Builder setThumbnailExportOptions(ThumbnailExportOptions options) {
            this.thumbnailExportOptions = options;
            return this;
        }

        public VideoSessionCreateInfo build() {
            return new VideoSessionCreateInfo(this);
        }
    }
}
