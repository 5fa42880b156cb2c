package cn.com.renrano.qiluyidian.interestcircle.model;

/**
 * 兴趣圈精选页面的大页脚的数据
 */
public class SelectedFooterModel {
}
