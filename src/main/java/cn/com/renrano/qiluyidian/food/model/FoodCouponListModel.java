/*
 * One coupon in the food coupon list: the inherited id plus its picture address img.
 */
package cn.com.renrano.qiluyidian.food.model;

/**
 * 美食券列表的一项 (keys id, img).
 */
public class FoodCouponListModel extends FoodBaseModel {

    private String img;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }
}
