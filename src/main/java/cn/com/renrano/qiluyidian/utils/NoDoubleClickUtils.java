/*
 * Reports a click as a double when it comes within 1000 ms of the previous call. Every call
 * updates the shared timestamp, including calls reported as doubles.
 */
package cn.com.renrano.qiluyidian.utils;

public class NoDoubleClickUtils {
	
	private static long lastClickTime = 0;
	private final static int SPACE_TIME = 1000;
	
	public NoDoubleClickUtils() {
		lastClickTime = 0;
	}
	
	public synchronized static boolean isDoubleClick() {
		
		boolean isClick = false ;
		
		long currentTime = System.currentTimeMillis();
		if(currentTime - lastClickTime > SPACE_TIME){
			isClick = false ;
		}else {
			isClick = true ;
		}

		lastClickTime = currentTime;
		
		return isClick;
	}
}
