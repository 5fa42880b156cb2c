/**
 * Stand-in for Bugtags' BugtagsOptions (not served on Maven Central): the options the app builds;
 * the stand-in Bugtags reports nothing, so they are only kept.
 */
package com.bugtags.library;

public class BugtagsOptions {

    final String versionName;
    final int versionCode;

    private BugtagsOptions(Builder builder) {
        this.versionName = builder.versionName;
        this.versionCode = builder.versionCode;
    }

    public static class Builder {
        private String versionName;
        private int versionCode;

        /**
         * These tracking and screenshot setters drop their value; the real Bugtags builder keeps
         * each switch.
         */
        public Builder trackingLocation(boolean value) {
            return this;
        }

        public Builder trackingCrashLog(boolean value) {
            return this;
        }

        public Builder trackingConsoleLog(boolean value) {
            return this;
        }

        public Builder trackingUserSteps(boolean value) {
            return this;
        }

        public Builder crashWithScreenshot(boolean value) {
            return this;
        }

        public Builder versionName(String versionName) {
            this.versionName = versionName;
            return this;
        }

        public Builder versionCode(int versionCode) {
            this.versionCode = versionCode;
            return this;
        }

        public BugtagsOptions build() {
            return new BugtagsOptions(this);
        }
    }
}
