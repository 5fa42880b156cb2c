/*
 * Holds a list of ApatchObj items behind a getter and a setter, and the setter replaces the field
 * with the list it is given.
 */
package cn.com.renrano.qiluyidian.obj;

import java.util.ArrayList;

public class ApatchList {

	ArrayList<ApatchObj> apatchObjs = new ArrayList<ApatchObj>();

	public ArrayList<ApatchObj> getApatchObjs() {
		return apatchObjs;
	}

	public void setApatchObjs(ArrayList<ApatchObj> apatchObjs) {
		this.apatchObjs = apatchObjs;
	}
	
}
