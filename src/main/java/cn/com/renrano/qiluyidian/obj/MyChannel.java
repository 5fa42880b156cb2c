/*
 * Holds the subscribed and unsubscribed channel lists and can strip the channel with id "5" from
 * the subscribed list, recording whether it was there in a static flag and in shared preferences.
 */
package cn.com.renrano.qiluyidian.obj;

import cn.com.renrano.qiluyidian.MyApplication;
import cn.com.renrano.qiluyidian.utils.SharePrefUtil;

import java.util.ArrayList;

/**
 * 我的频道
 */
public class MyChannel {
	public static boolean isHaveTj = false;
	private ArrayList<Channel> haschannellist;
	private ArrayList<Channel> nochannellist;

	public ArrayList<Channel> getNochannellist() {
		return nochannellist;
	}

	public void setNochannellist(ArrayList<Channel> nochannellist) {
		this.nochannellist = nochannellist;
	}

	public ArrayList<Channel> getHaschannellist() {
		return haschannellist;
	}

	public void setHaschannellist(ArrayList<Channel> haschannellist) {
		this.haschannellist = haschannellist;
	}
	
	/**
	 * Writes false first so the stored flag stays false when no channel matches; stops at the
	 * first match, so a later duplicate stays, and haschannellist and every channelid it reaches
	 * must be non-null.
	 */
	public void notifyChannelList() {
		isHaveTj = false;
		SharePrefUtil.saveBoolean(MyApplication.getInstance().getApplicationContext(),"channel_cache_tuijian",isHaveTj);  
		for(int i=0;i<haschannellist.size();i++){
			Channel c = haschannellist.get(i);
			if(c.channelid.equals("5")){
				haschannellist.remove(i);
				isHaveTj = true;
				SharePrefUtil.saveBoolean(MyApplication.getInstance().getApplicationContext(),"channel_cache_tuijian",isHaveTj);  
				break;
			}
		}
	}
}
