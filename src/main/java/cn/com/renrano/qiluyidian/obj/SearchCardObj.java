/*
 * Plain bean for one post shown in search results, keeping its id, text and time as strings with
 * no checks.
 */
package cn.com.renrano.qiluyidian.obj;

public class SearchCardObj {
	private String postsid;//帖子ID
	private String postscontent;//帖子名
	private String poststimer;//帖子时间

	public String getPostsid() {
		return postsid;
	}

	public void setPostsid(String postsid) {
		this.postsid = postsid;
	}

	public String getPostscontent() {
		return postscontent;
	}

	public void setPostscontent(String postscontent) {
		this.postscontent = postscontent;
	}

	public String getPoststimer() {
		return poststimer;
	}

	public void setPoststimer(String poststimer) {
		this.poststimer = poststimer;
	}

}
