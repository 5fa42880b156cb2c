/*
 * Carries one string read flag, null until set.
 */
package cn.com.renrano.qiluyidian.obj;

public class MessageHasNewObj {
	private String readflag;

	public String getReadflag() {
		return readflag;
	}

	public void setReadflag(String readflag) {
		this.readflag = readflag;
	}
}
