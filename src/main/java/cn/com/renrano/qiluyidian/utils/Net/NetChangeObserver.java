package cn.com.renrano.qiluyidian.utils.Net;

/**
 * Told by NetworkStateReceiver when the network comes or goes.
 */
public interface NetChangeObserver {

    /** A network is connected; type tells which kind. */
    void onConnect(NetWorkUtil.NetType type);

    /** No network is connected any more. */
    void onDisConnect();
}
