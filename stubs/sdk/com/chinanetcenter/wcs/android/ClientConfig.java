/**
 * Stand-in for the Wangsu cloud storage (WCS) SDK's ClientConfig (not served on Maven Central):
 * how many uploads FileUploader runs at once.
 */
package com.chinanetcenter.wcs.android;

public class ClientConfig {

    private int maxConcurrentRequest = 5;

    public void setMaxConcurrentRequest(int maxConcurrentRequest) {
        this.maxConcurrentRequest = maxConcurrentRequest;
    }

    public int getMaxConcurrentRequest() {
        return maxConcurrentRequest;
    }
}
