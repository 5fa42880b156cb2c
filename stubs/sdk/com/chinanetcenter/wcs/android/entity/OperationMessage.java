/**
 * Stand-in for the Wangsu cloud storage (WCS) SDK's OperationMessage (not served on Maven
 * Central): why an upload failed (HTTP status, 0 when no answer came, and the message or body).
 */
package com.chinanetcenter.wcs.android.entity;

public class OperationMessage {

    private final int status;
    private final String message;

    public OperationMessage(int status, String message) {
        this.status = status;
        this.message = message;
    }

    @Override
    public String toString() {
        return "OperationMessage{status=" + status + ", message=" + message + "}";
    }
}
