package cn.com.renrano.qiluyidian.ui.Goods.manager;

import java.util.ArrayList;
import java.util.List;

/**
 * Static registry of goods listeners: screens showing goods register here and are told when an
 * order or purchase changed a goods item. A listener is held at most once, compared with equals,
 * until it is unregistered.
 */
public class GoodsListenerManager {

    private static List<OnGoodsChangeListener> changeList = new ArrayList<OnGoodsChangeListener>();

    /**
     * Calls onGoodsChanged on each listener in registration order.
     */
    public static void changeItemState() {
        for (int i = 0; i < changeList.size(); i++) {
            OnGoodsChangeListener cl = changeList.get(i);
            if (cl != null) {
                cl.onGoodsChanged();
            }
        }
    }

    public static void registerGoodsListener(OnGoodsChangeListener listener) {
        if (!changeList.contains(listener)) {
            changeList.add(listener);
        }
    }

    public static void unRegisterGoodsListener(OnGoodsChangeListener listener) {
        if (changeList.contains(listener)) {
            changeList.remove(listener);
        }
    }

    public interface OnGoodsChangeListener {
        void onGoodsChanged();
    }
}
