package cn.com.renrano.qiluyidian.obj;

/**
 * Every field is a String, so join must be parsed before any arithmetic.
 */
public class ActivityNews extends ShopNews {
    public String tag;//活动标签
    public String date;//活动时间
    public String conduct;//活动进度
    public String join;//参与人数
}
