package cn.com.renrano.qiluyidian.interestcircle.model;

/**
 * 兴趣圈单个页面的大头部的数据
 */
public class SingleProfitHeaderModel {
}
