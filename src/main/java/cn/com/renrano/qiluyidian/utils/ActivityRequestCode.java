/*
 * Collects integer request codes for moving between screens, so a result coming back can be
 * matched to the screen that asked for it. The values are plain constants with no grouping: most
 * are small numbers, and a few sit at 451 and in the 7000 range.
 */
package cn.com.renrano.qiluyidian.utils;

/**
 * 功能：Activity跳转常量
 */
public class ActivityRequestCode {


    /**
     * 判断是否是订阅列表
     */
    public static final int SUBSCRIBE_LIST = 13;
    /**
     * 判断是否是Intell页面返回主页
     */
    public static final int INTELL_RETURN_MAIN = 451;
    /**
     * These codes have no doc comment. Every value in this class is distinct, and any new code
     * must not reuse one that the same screen already handles, or two results would be confused.
     */
    public static final int CIRCLE_RETURN_SELECT = 7003;
    public static final int INFORMATION_SELECT_JOB = 7004;
    public static final int INFORMATION_SELECT_INTERSET = 7005;
    /***
     * 判断是否是订阅详情
     ***/
    public static final int SUBSCRIBE_DETIAL = 3;
    /**
     * 判断是否是子订阅文章详情
     **/
    public static final int SUBSCRIBE_NEWS_DETAIL = 4;
    /**
     * 已收藏
     **/
    public static final int FAVOUR_DETAIL = 5;
    /**
     * 城市选择
     **/
    public static final int CITY_LOCATION = 6;
    /**
     * 编辑信息
     **/
    public static final int EDIT_USER_INFO = 7;
    /**
     * 投稿
     **/
    public static final int SUBMIT_POST = 7002;
    /**
     * 用户登入
     */
    public static final int LOGIN_IN = 1;
    /**
     * 活动详情
     */
    public static final int ACTIVITY_LOGIN_IN = 8;
    /**
     * 订阅文章选择
     */
    public static final int SUBSCRIBE_NEWS_ADD = 22;
    /**
     * Undocumented codes; the numbers do not fall in any ordered sequence, so check all existing
     * values before adding one.
     */
    public static final int ORDER_COMMENT = 31;
    public static final int SUBSCRIBE_VIDEO_DETAIL = 32;
    public static final int BIND_MOBILE = 9;
    public static final int GUIDE = 11;
    /**
     * 报纸刊登申请
     */
    public static final int NEWS_PAPER_ORDER = 12;
    /**
     * 添加订阅，登入入口
     */
    public static final int ADD_SUBSCRIBE_LOGIN_IN = 15;
    /**
     * 服务预约订单详情
     */
    public static final int ORDER_DETAIL = 14;
    /**
     * 编辑订阅，queue item传给视图
     */
    public static final int EDIT_SUBSCRIBE_ITEM_FROM_VIEWS = 23;

    /***
     * 订阅 下面 推荐的订阅
     ****/

    public static final int SUGGEST_SUBSCRIBE_ITEM = 21;
}
