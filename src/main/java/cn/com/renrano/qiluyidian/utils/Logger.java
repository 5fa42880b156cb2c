/*
 * Static logging helpers that write to Android Log under one fixed tag. Each level is gated by the
 * public isDebug flag, which any caller can switch off at runtime. getInstance hands out a lazily
 * created instance, though every log method is static.
 */
package cn.com.renrano.qiluyidian.utils;

import android.util.Log;

public class Logger {
	  
	 private  static final String PACKAGE_NAME = "c" ;
	 static  Logger instance = null;

	    public static Logger getInstance() {
	        if (instance == null)
	            instance = new Logger();
	        return instance;
	    }
    
	
	 public static  boolean isDebug = true  ;
	
	 
	    public static void v (String msg) {
	        if (isDebug == true) {
	            Log.v(PACKAGE_NAME, msg);
	        }

	    }

	    public static  void i (String msg) {
	        if (isDebug == true) {
	            Log.i(PACKAGE_NAME, msg);
	        }
	    }

	    public static void w (String msg) {
	        if (isDebug == true) {
	            Log.w(PACKAGE_NAME, msg);
	        }
	    }

	    public static void d (String msg) {
	        if (isDebug == true) {
	            Log.d(PACKAGE_NAME, msg);
	        }
	    }

	    public  static void e (String msg) {
	        if (isDebug == true) {
	            Log.e(PACKAGE_NAME, msg);
	        }
	    }

}
