/*
 * Extends Credits with owner, time, text, image, source and share fields plus a list of related
 * News.
 */
package cn.com.renrano.qiluyidian.obj;

import java.util.List;

/**
 * 本地广场中涉及专区的数据对象
 * 
 */
public class Subject extends Credits {
	public String ownerid;
	public String ownername;
	public String ownertype;
	public String publishtime;
	public String content;
	public String headimg;
	public String source;
	public List<News> newlist;
	public String share_url;
}
