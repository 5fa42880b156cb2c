/*
 * Extends News with a source id, content image and type, all starting as empty strings rather than
 * null.
 */
package cn.com.renrano.qiluyidian.obj;

public class Banner extends News {
	String sourceid = "";
	String conentimg = "";
	String type = "";

	public String getSourceid() {
		return sourceid;
	}

	public void setSourceid(String sourceid) {
		this.sourceid = sourceid;
	}

	public String getConentimg() {
		return conentimg;
	}

	public void setConentimg(String conentimg) {
		this.conentimg = conentimg;
	}

	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

}
