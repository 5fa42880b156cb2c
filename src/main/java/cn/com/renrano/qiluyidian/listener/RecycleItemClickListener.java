/*
 * Two click callbacks: one receives an int page, the other a SubscribeObject.
 */
package cn.com.renrano.qiluyidian.listener;

import cn.com.renrano.qiluyidian.obj.SubscribeObject;

public interface RecycleItemClickListener {
    void onItemClick(int page);
    void onOrderClick(SubscribeObject subscribeObject);

}
