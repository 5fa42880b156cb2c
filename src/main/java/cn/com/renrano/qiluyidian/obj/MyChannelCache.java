/*
 * Keeps one shared pair of channel lists, subscribed and unsubscribed, reached through
 * getInstance, which builds the instance on its first call. Both lists start null and go back to
 * null after clearChannelCache, so callers must check for null before use.
 */
package cn.com.renrano.qiluyidian.obj;

import java.util.ArrayList;

/**
 * 我的频道
 */
public class MyChannelCache {

	public static MyChannelCache instance;

	public static MyChannelCache getInstance() {
		if (MyChannelCache.instance == null) {
			instance = new MyChannelCache();
		}
		return instance;
	}

	/**
	 * The constructor is public, so separate instances can still be made outside getInstance.
	 */
	public MyChannelCache() {
		super();
		setHaschannellist(null);
		setNochannellist(null);
		isFirstLoadThisTurn = true;
	}

	private ArrayList<Channel> haschannellist;
	private ArrayList<Channel> nochannellist;
	private boolean isFirstLoadThisTurn;

	public ArrayList<Channel> getHaschannellist() {
		return haschannellist;
	}

	public void setHaschannellist(ArrayList<Channel> haschannellist) {
		this.haschannellist = haschannellist;
	}

	public ArrayList<Channel> getNochannellist() {
		return nochannellist;
	}

	public void setNochannellist(ArrayList<Channel> nochannellist) {
		this.nochannellist = nochannellist;
	}

	public void clearChannelCache() {
		setHaschannellist(null);
		setNochannellist(null);
	}

}
