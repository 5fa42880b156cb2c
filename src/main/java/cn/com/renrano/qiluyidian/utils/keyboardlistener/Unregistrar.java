package cn.com.renrano.qiluyidian.utils.keyboardlistener;

/**
 * Handle for removing a previously registered listener.
 */
public interface Unregistrar {

    /**
     * Unregister the previously registered listener.
     */
    void unregister();
}
