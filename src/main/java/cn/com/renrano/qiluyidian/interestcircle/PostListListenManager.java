/*
 * Static hub for post-list changes with two mechanisms: a list of item listeners, all called by
 * changeItemState, and a single post listener that receives added items and deleted group ids.
 * Registering a post listener replaces any earlier one. Unregistering clears it only when the same
 * instance is passed, so a screen that was already replaced cannot clear its successor's
 * registration.
 */
package cn.com.renrano.qiluyidian.interestcircle;

import cn.com.renrano.qiluyidian.interestcircle.model.CheckedPostItemModel;

import java.util.ArrayList;
import java.util.List;

public class PostListListenManager {

    private static List<OnItemChangeListener> changeList = new ArrayList<OnItemChangeListener>();
    /**
     * Only one post listener is held at a time; while it is null, add and delete notifications are
     * dropped.
     */
    private static onPostChangeListener postChangeListener;

    public static void changeItemState() {
        // Null entries are skipped, and every list entry is called through onUserItemChanged with
        // no button type.
        for (int i = 0; i < changeList.size(); i++) {
            OnItemChangeListener cl = changeList.get(i);
            if (cl != null) {
                cl.onUserItemChanged();
            }
        }
    }

    public static void registerItemState(OnItemChangeListener listener) {
        if (!changeList.contains(listener)) {
            changeList.add(listener);
        }
    }

    public static void unRegisterItemState(OnItemChangeListener listener) {
        if (changeList.contains(listener)) {
            changeList.remove(listener);
        }
    }

    public static void changeItemStateAdd(CheckedPostItemModel item){
        // If no post listener is registered, the added item is discarded without any error.
        if (postChangeListener != null) {
            postChangeListener.onUserItemChangedAdd(item);
        }
    }

    public static void changeItemStateDel(String groupId){
        if (postChangeListener != null) {
            postChangeListener.onUserItemChangedDel(groupId);
        }
    }

    public static void registerPostState(onPostChangeListener listener) {
        postChangeListener = listener;
    }

    public static void unRegisterPostState(onPostChangeListener listener) {
        // This is an identity comparison. Example: A registers, then B registers and replaces A;
        // when A later unregisters, B stays registered.
        if (postChangeListener == listener) {
            postChangeListener = null;
        }
    }

    public interface OnItemChangeListener {
        void onUserItemChanged();

        public void onUserItemChanged(String btnType);
    }

    public interface onPostChangeListener {
        void onUserItemChangedAdd(CheckedPostItemModel item);
        void onUserItemChangedDel(String groupId);
    }

}
