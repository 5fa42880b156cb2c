/*
 * Plain bean for one paper entry: an id, a data string, a count kept as text and a nested sub-info
 * object, with getters, setters and a toString for logging.
 */
package cn.com.renrano.qiluyidian.obj;

public class NewsPagerFaceObj {
	private String  paperid;
	private String paperdata;
	private String subcount;
	private NewsPagerSubInfoObj subinfo;

	public NewsPagerSubInfoObj getSubinfo() {
		return subinfo;
	}

	public void setSubinfo(NewsPagerSubInfoObj subinfo) {
		this.subinfo = subinfo;
	}

	public String getPaperid() {
		return paperid;
	}

	public void setPaperid(String paperid) {
		this.paperid = paperid;
	}

	public String getPaperdata() {
		return paperdata;
	}

	public void setPaperdata(String paperdata) {
		this.paperdata = paperdata;
	}

	public String getSubcount() {
		return subcount;
	}

	public void setSubcount(String subcount) {
		this.subcount = subcount;
	}

	/**
	 * The nested subinfo is printed through its own toString, or as null when unset.
	 */
	@Override
	public String toString() {
		return "NewsPagerFaceObj{" +
				"paperid='" + paperid + '\'' +
				", paperdata='" + paperdata + '\'' +
				", subcount='" + subcount + '\'' +
				", subinfo=" + subinfo +
				'}';
	}
}
