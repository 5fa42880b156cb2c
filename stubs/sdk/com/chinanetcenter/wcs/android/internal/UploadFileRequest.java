/**
 * Stand-in for the Wangsu cloud storage (WCS) SDK's UploadFileRequest (not served on Maven
 * Central): the upload a progress report belongs to.
 */
package com.chinanetcenter.wcs.android.internal;

public class UploadFileRequest {

    private final String filePath;
    private final String fileName;

    public UploadFileRequest(String filePath, String fileName) {
        this.filePath = filePath;
        this.fileName = fileName;
    }

    @Override
    public String toString() {
        return "UploadFileRequest{" + fileName + " <- " + filePath + "}";
    }
}
