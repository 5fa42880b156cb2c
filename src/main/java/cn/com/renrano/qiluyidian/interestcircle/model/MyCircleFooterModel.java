package cn.com.renrano.qiluyidian.interestcircle.model;

/**
 * 兴趣圈我的圈子的大页脚的数据
 */
public class MyCircleFooterModel {
}
