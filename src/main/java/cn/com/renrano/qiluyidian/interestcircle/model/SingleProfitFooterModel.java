package cn.com.renrano.qiluyidian.interestcircle.model;

/**
 * 兴趣圈单个页面的大页脚的数据
 */
public class SingleProfitFooterModel {
}
