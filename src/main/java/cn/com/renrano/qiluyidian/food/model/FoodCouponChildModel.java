/*
 * Holds the name, phone and address strings of a store under a coupon, read and written only
 * through plain getters and setters.
 */
package cn.com.renrano.qiluyidian.food.model;

/**
 * 优惠券子项bean
 */
public class FoodCouponChildModel {

    private String storename;//商家名称
    private String phones;//电话
    private String storead;//地址

    public String getPhones() {
        return phones;
    }

    public void setPhones(String phones) {
        this.phones = phones;
    }

    public String getStoread() {
        return storead;
    }

    public void setStoread(String storead) {
        this.storead = storead;
    }

    public String getStorename() {
        return storename;
    }

    public void setStorename(String storename) {
        this.storename = storename;
    }
}
