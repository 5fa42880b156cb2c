package cn.com.renrano.qiluyidian.interestcircle.model;

/**
 * 帖子关联的活动/商品, one item of the posts_activieslist.do contentlist.
 * The same keys as {@link HomeCircleRounderChildModel}.
 */
public class PostProfitItemModel extends HomeCircleRounderChildModel {
}
