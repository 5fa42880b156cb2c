package cn.com.renrano.qiluyidian.interestcircle.model;

/**
 * 兴趣圈我的圈子的大头部的数据
 */
public class MyCircleHeaderModel {
}
