/*
 * A callback that receives a string tag together with an int array.
 */
package cn.com.renrano.qiluyidian.utils;

public interface ObserArray {

    public void update(String tag, int[] array);

}
