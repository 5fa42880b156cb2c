package cn.com.renrano.qiluyidian.utils;

import cn.com.renrano.qiluyidian.view.MyScrollview;

/**
 * ScrollView滚动监听类
 */
public interface ScrollViewListener {
	  /**
	   *  滚动条改变的监听
	   * @param myScrollView
	   * @param x  x轴的坐标
	   * @param y  y轴的坐标
	   * @param oldX  上次改变的x轴坐标
	   * @param oldY  上次改变的y轴坐标
	   */
	  void onScrollChanged(MyScrollview myScrollView, int x, int y, int oldX, int oldY);  
}
