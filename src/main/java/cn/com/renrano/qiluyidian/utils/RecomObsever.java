/*
 * Process-wide holder for one boolean flag, created on the first getInstance call; the flag starts
 * false and is changed only through setFlag.
 */
package cn.com.renrano.qiluyidian.utils;

public class RecomObsever {
	private static RecomObsever instance = null;
	private boolean isTuijian = false;
	
	public static RecomObsever getInstance(){
		if(instance == null){
			instance = new RecomObsever();
		}
		
		return instance;
	}
	
	public void setFlag(boolean isTuijian){
		
		this.isTuijian = isTuijian;
	}
	
	public boolean getFlag(){
		
		return isTuijian;
	}
	
	
	
}
