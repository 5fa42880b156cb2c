/*
 * Keeps two static listener lists: one is notified when the login state changes and one when the
 * user is not logged in. Callers register a listener, the matching notify method calls every entry
 * in order, and a listener stays in its list until it is unregistered. Registering the same
 * instance twice is skipped, so each listener runs once per notification.
 */
package cn.com.renrano.qiluyidian.interestcircle;

import java.util.ArrayList;
import java.util.List;

public class LoginListenManager {

    /**
     * These static lists live as long as the process, so any registered listener stays referenced,
     * and keeps being called, until it is unregistered.
     */
    private static List<OnLoginChangeListener> changeList = new ArrayList<OnLoginChangeListener>();
    private static List<OnUnLoginListener> unList = new ArrayList<OnUnLoginListener>();

    public static void changeItemState() {
        // Null entries are skipped rather than failing the loop, and every listener is called
        // through onUserLoginChanged.
        for (int i = 0; i < changeList.size(); i++) {
            OnLoginChangeListener cl = changeList.get(i);
            if (cl != null) {
                cl.onUserLoginChanged();

            }
        }
    }

    public static void registerItemState(OnLoginChangeListener listener) {
        if (!changeList.contains(listener)) {
            changeList.add(listener);
        }
    }

    public static void unRegisterItemState(OnLoginChangeListener listener) {
        if (changeList.contains(listener)) {
            changeList.remove(listener);
        }
    }

    /***未登录监听**/
    public static void changeItemState2() {
        for (int i = 0; i < unList.size(); i++) {
            OnUnLoginListener cl = unList.get(i);
            if (cl != null) {
                cl.onUserUnLogin();
            }
        }
    }

    public static void registerItemState2(OnUnLoginListener listener) {
        if (!unList.contains(listener)) {
            unList.add(listener);
        }
    }

    public static void unRegisterItemState2(OnUnLoginListener listener) {
        if (unList.contains(listener)) {
            unList.remove(listener);
        }
    }

    public interface OnUnLoginListener {
        void onUserUnLogin();
    }

    public interface OnLoginChangeListener {
        void onUserLoginChanged();
        void onUserLoinChanged(String btnType);
    }
}
