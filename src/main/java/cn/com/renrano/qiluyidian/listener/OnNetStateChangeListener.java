/*
 * Four no-argument callbacks, one for each network connection state change.
 */
package cn.com.renrano.qiluyidian.listener;

public interface OnNetStateChangeListener {
    void onConnecting();
    void onConnectionInterrupted();
    void onNoConnection();
    void onReConnected();
}
