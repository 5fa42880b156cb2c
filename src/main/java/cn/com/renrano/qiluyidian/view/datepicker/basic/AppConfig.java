/*
 * Compile-time constants for a debug log tag and a debug switch, which is off.
 */
package cn.com.renrano.qiluyidian.view.datepicker.basic;

public class AppConfig {

    // Debug related
    public final static String DEBUG_TAG = "jdoe";

    public final static boolean DEBUG_ENABLE = false;

}
