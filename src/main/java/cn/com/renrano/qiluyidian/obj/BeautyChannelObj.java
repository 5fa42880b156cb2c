/*
 * Extends NewsObject with the fields of one channel list item: the channel name, a numeric content
 * id, up to three image strings, title, type, two time strings, two click flags and a position.
 * Numeric fields start at 0, the flags start false and the strings start null.
 */
package cn.com.renrano.qiluyidian.obj;

public class BeautyChannelObj extends NewsObject{
	private String channel_name;
	private int conentid;
	private String conentimg1;
	private String conentimg2;
	private String conentimg3;
	private String conenttitle;
	private String conenttype;
	/**
	 * The two click flags are read through isClickHerd() and isClickLike() and written through
	 * setIsClickHerd and setIsClickLike.
	 */
	private boolean isClickHerd;
	private boolean isClickLike;
	private String time;
	private String timestr;
	private int position;
	public String getChannel_name() {
		return channel_name;
	}
	public void setChannel_name(String channel_name) {
		this.channel_name = channel_name;
	}
	public int getConentid() {
		return conentid;
	}
	public void setConentid(int conentid) {
		this.conentid = conentid;
	}
	public String getConentimg1() {
		return conentimg1;
	}
	public void setConentimg1(String conentimg1) {
		this.conentimg1 = conentimg1;
	}
	public String getConentimg2() {
		return conentimg2;
	}
	public void setConentimg2(String conentimg2) {
		this.conentimg2 = conentimg2;
	}
	public String getConentimg3() {
		return conentimg3;
	}
	public void setConentimg3(String conentimg3) {
		this.conentimg3 = conentimg3;
	}
	public String getConenttitle() {
		return conenttitle;
	}
	public void setConenttitle(String conenttitle) {
		this.conenttitle = conenttitle;
	}
	public String getConenttype() {
		return conenttype;
	}
	public void setConenttype(String conenttype) {
		this.conenttype = conenttype;
	}
	public String getTime() {
		return time;
	}
	public void setTime(String time) {
		this.time = time;
	}
	public String getTimestr() {
		return timestr;
	}
	public void setTimestr(String timestr) {
		this.timestr = timestr;
	}

	public boolean isClickHerd() {
		return isClickHerd;
	}

	public void setIsClickHerd(boolean isClickHerd) {
		this.isClickHerd = isClickHerd;
	}

	public boolean isClickLike() {
		return isClickLike;
	}

	public void setIsClickLike(boolean isClickLike) {
		this.isClickLike = isClickLike;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}
}
