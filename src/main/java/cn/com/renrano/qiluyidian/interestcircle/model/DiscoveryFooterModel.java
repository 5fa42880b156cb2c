package cn.com.renrano.qiluyidian.interestcircle.model;

/**
 * 兴趣圈的发现页面的大页脚的数据
 */
public class DiscoveryFooterModel {
}
