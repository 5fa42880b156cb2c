/**
 * Stand-in for the Wangsu cloud storage (WCS) SDK's FileUploaderListener (not served on Maven
 * Central): told on the main thread how an upload goes.
 */
package com.chinanetcenter.wcs.android.listener;

import com.chinanetcenter.wcs.android.entity.OperationMessage;
import com.chinanetcenter.wcs.android.internal.UploadFileRequest;

import org.json.JSONObject;

public abstract class FileUploaderListener {

    public abstract void onSuccess(int status, JSONObject responseJson);

    public abstract void onProgress(UploadFileRequest request, long currentSize, long totalSize);

    public abstract void onFailure(OperationMessage operationMessage);
}
