package cn.com.renrano.qiluyidian.utils.keyboardlistener;

/**
 * Listener for soft keyboard visibility changes.
 */
public interface KeyboardVisibilityEventListener {

    /**
     * isOpen是否打开键盘
     *
     * @param isOpen 打开键盘
     */
    void onVisibilityChanged(boolean isOpen);
}
