/*
 * Two no-argument callbacks signalling load progress and load completion.
 */
package cn.com.renrano.qiluyidian.listener;

public interface OnDataLoadListener {
    void onLoadProgress();

    void onLoadComplete();
}
