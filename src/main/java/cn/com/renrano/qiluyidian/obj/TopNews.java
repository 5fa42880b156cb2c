/*
 * Bean for one pinned news item: an int id plus type, title, image, contact id, status and detail
 * url as strings, with getters, setters and a logging toString. NewsPage keeps these objects in
 * its toplist.
 */
package cn.com.renrano.qiluyidian.obj;

/*
置顶新闻
 */
public class TopNews{
	
	/**
	 * The content id is an int, while every other field is a string.
	 */
	private int conentid;
	private String conenttype;
	private String conenttitle;
	private String conentimg;
	private String contactid;
	private String status;
    /**大图模式下的内容url*/
	private String detailurl;

	public String getDetailurl() {
		return detailurl;
	}

	public void setDetailurl(String detailurl) {
		this.detailurl = detailurl;
	}

	public int getConentid() {
		return conentid;
	}
	public void setConentid(int conentid) {
		this.conentid = conentid;
	}
	public String getConenttype() {
		return conenttype;
	}
	public void setConenttype(String conenttype) {
		this.conenttype = conenttype;
	}
	public String getConenttitle() {
		return conenttitle;
	}
	public void setConenttitle(String conenttitle) {
		this.conenttitle = conenttitle;
	}
	public String getConentimg() {
		return conentimg;
	}
	public void setConentimg(String conentimg) {
		this.conentimg = conentimg;
	}
	public String getContactid() {
		return contactid;
	}
	public void setContactid(String contactid) {
		this.contactid = contactid;
	}
	public String getStatus() {
		return status;
	}
	public void setStatus(String status) {
		this.status = status;
	}
	/**
	 * Prints the detail url under the label detailUrl rather than the field name; null fields
	 * appear as the text null.
	 */
	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder("TopNews{");
		sb.append("conentid=").append(conentid);
		sb.append(", conenttype='").append(conenttype).append('\'');
		sb.append(", conenttitle='").append(conenttitle).append('\'');
		sb.append(", conentimg='").append(conentimg).append('\'');
		sb.append(", detailUrl='").append(detailurl).append('\'');
		sb.append(", contactid='").append(contactid).append('\'');
		sb.append(", status='").append(status).append('\'');
		sb.append('}');
		return sb.toString();
	}
}
