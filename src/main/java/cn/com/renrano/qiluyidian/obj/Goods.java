/*
 * Five public string fields for one product, with no behavior.
 */
package cn.com.renrano.qiluyidian.obj;

/**
 * 免费购指定的物品实体
 */
public class Goods {
    public String productid;
    public String productname;
    public String begintime;
    public String listimg;
    public String timestr;
}
