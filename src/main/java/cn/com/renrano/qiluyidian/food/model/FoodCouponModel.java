/*
 * Detail of one food coupon. Each field carries the JSON key of the same name, and price and time
 * stay text as received.
 */
package cn.com.renrano.qiluyidian.food.model;

import java.util.ArrayList;

/**
 * 美食券详情 (keys top_img, name, price, time, content, storelist).
 */
public class FoodCouponModel {

    private String top_img;
    private String name;
    private String price;
    private String time;
    private String content;
    /**
     * Has only a getter. It stays null when nothing fills it, so callers should check it before
     * iterating the stores.
     */
    private ArrayList<FoodCouponChildModel> storelist;

    public String getTop_img() {
        return top_img;
    }

    public void setTop_img(String top_img) {
        this.top_img = top_img;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public ArrayList<FoodCouponChildModel> getStorelist() {
        return storelist;
    }
}
