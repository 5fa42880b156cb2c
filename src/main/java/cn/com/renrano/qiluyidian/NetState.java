package cn.com.renrano.qiluyidian;

/**
 * 网络状态常量
 * 
 */
public class NetState {
	
	/**无网络*/
	public static short NO_CONNECTION = -1; 
	/**网络连接中断*/
	public static short CONNECTION_INTERRUPT = 0;
	/**网络重新连接*/
	public static short RECONNECT = 1;
	/**有网络*/
	public static short HAS_CONNECTED = 2;
	
	
}
