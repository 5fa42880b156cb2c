/*
 * Three no-argument change callbacks, one of them for clearing the view.
 */
package cn.com.renrano.qiluyidian.listener;

public interface OnSubscribeListChangeListener {
    void onUserSubscribeChanged();
    void onNewsListUserSubscribeChanged();

    void onViewClear();
}
