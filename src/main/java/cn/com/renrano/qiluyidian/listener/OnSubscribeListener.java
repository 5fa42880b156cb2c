/*
 * Callbacks for requesting the next page and for subscribing by news list id.
 */
package cn.com.renrano.qiluyidian.listener;

public interface OnSubscribeListener {
    void onNextPage();
    void doSubscribe(String newsListId);
}
