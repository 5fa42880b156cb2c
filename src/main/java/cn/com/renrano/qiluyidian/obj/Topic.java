/*
 * Public string fields for one topic in a list: ids, title, channel, comment count, name, icon and
 * a time string.
 */
package cn.com.renrano.qiluyidian.obj;

/**
 * 话题的数据对象
 * 
 */
public class Topic {
	public String topic_id;
	public String topic_title;
	public String channelid;
	public String channel_name;
	public String channel_img;
	public String commentcount;
	public String name;
	public String icon;
	public String timestr;

}
