/*
 * Callback pair reporting whether a file download succeeded or failed.
 */
package cn.com.renrano.qiluyidian.listener;

public interface FileDownloadListener {
    void onSuccess();
    void onFail();
}
