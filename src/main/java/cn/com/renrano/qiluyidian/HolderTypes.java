/*
 * Integer codes for list item view types, grouped by use: structured content, article image
 * layouts, comments, subscriptions and specials. Values repeat across groups (1, for instance,
 * appears in several), so a code identifies a type only together with its group.
 */
package cn.com.renrano.qiluyidian;

public class HolderTypes {
    public static final int PULL_DOWN_UNEDITABLE = 0;
    public static final int PULL_DOWN_EDITABLE = 1;

    /**
     * Negative codes (-1 here, -7 for photo sets) sit apart from the positive structured-content
     * codes.
     */
    public static final int HEADER_TYPE = -1;
    // 结构化：文字
    public static final int CHARACTER_TYPE = 1;
    // 结构化：图片
    public static final int PICTURE_TYPE = 2;
    // 结构化：视频
    public static final int VIDEO_TYPE = 3;
    //结构化：专题
    public static final int SUBJECT_TYPE = 4;
    // 结构化：商家
    public static final int SHOP_TYPE = 5;
    // 结构化：活动
    public static final int ACTIVITY_TYPE = 6;
    //结构化：专题
    public static final int TOPIC_TYPE = 7;
    //结构化：直播、点播
    public static final int LIVE_TYPE = 8;
    //结构化：图集
    public static final int BIGIV_TYPE = 9;
    //结构化：活动
    public static final int ACTIVITY_TOP_TYPE = 8;
    public static final int ACTIVITY_ITEM_TYPE = 9;
    public static final int ACTIVITY_CHECKER_TYPE = 10;
    public static final int LIVE_VIDEO_TYPE = 10;
    //推荐(广告)
    public static final int REC_TYPE = 11;
    public static final int BANNER = 1000;
    //外部链接
    public static final int EXLINKS = 12;
    //图集
    public static final int PHOTOS_TYPE = -7;


    // 文章无图
    public static final int TOPIC_NO_IMAGE = 0;
    // 文章大图
    public static final int TOPIC_BIG_IMAGE = 1;
    // 文章组图
    public static final int TOPIC_MORE_IMAGE = 2;

    // 评论： 空评论内容
    public static final int EMPTY_COMMENT = 1;
    // 评论： 字符串
    public static final int ITEM_COMMENT = 2;
    // 评论： 更多评论
    public static final int MORE_COMMENT = 3;

    // 订阅： 第一条目
    public static final int SUBSCRIBE_FIRST_ITEM = 5;
    // 订阅： 条目
    public static final int SUBSCRIBE_ITEM = 6;

    /**
     * Evaluates to 10086.
     */
    public static final int SUBSCRIBE_LIST_TYPE = 10000 + 86;

    public static final int  VR_TYPE = 30;
    /**
     * Evaluates to 30 + 69 = 99.
     */
    public static final int OLY_TYPE = VR_TYPE+69;

    /**
     * Evaluates to 101, next to SPRING_SPEC_TYPE at 102.
     */
    public static final int FOOD_SPEC_TYPE = 100+1;
    public static final int SPRING_SPEC_TYPE = 102;

}
