package cn.com.renrano.qiluyidian.interestcircle.model;

/**
 * 每一个圈子首页大的页脚Model
 */
public class HomeCircleFooterModel {
}
