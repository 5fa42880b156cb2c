package cn.com.renrano.qiluyidian.interestcircle.model;

/**
 * 圈子的更多商品, one item of the activieslistmore.do contentlist.
 * The same keys as {@link HomeCircleRounderChildModel}.
 */
public class SingleProfitGoodsModel extends HomeCircleRounderChildModel {
}
