package cn.com.renrano.qiluyidian.interestcircle.model;

/**
 * 圈子的更多活动, one item of the activieslistmore.do contentlist.
 * The same keys as {@link HomeCircleRounderChildModel}.
 */
public class SingleProfitActivitiModel extends HomeCircleRounderChildModel {
}
