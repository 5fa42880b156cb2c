/*
 * One coupon in the user's own coupon list. Its id is inherited and has no setter, and the four
 * text fields mirror the JSON keys of the same names.
 */
package cn.com.renrano.qiluyidian.food.model;

/**
 * 我的美食券的一项 (keys id, titleUrl, title, date, coupcon).
 */
public class MyFoodCouponListModel extends FoodBaseModel {

    private String titleUrl;
    private String title;
    private String date;
    /**
     * The field name matches the JSON key coupcon as it stands.
     */
    private String coupcon;

    public String getTitleUrl() {
        return titleUrl;
    }

    public void setTitleUrl(String titleUrl) {
        this.titleUrl = titleUrl;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getCoupcon() {
        return coupcon;
    }

    public void setCoupcon(String coupcon) {
        this.coupcon = coupcon;
    }
}
