/*
 * A callback with one method that receives an action string.
 */
package cn.com.renrano.qiluyidian.utils;

public interface Obsever {

    public void update(String action);

}
