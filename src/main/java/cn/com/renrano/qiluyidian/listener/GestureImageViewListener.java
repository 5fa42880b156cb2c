/*
 * Reports image position, image scale and touch coordinates as float values.
 */
package cn.com.renrano.qiluyidian.listener;

public interface GestureImageViewListener {
    public void onPosition(float xImage, float yImage);
    public void onScale(float scaleImage);
    public void onTouch(float x, float y);
}
