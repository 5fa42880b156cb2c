/*
 * Adds two row strings, addTitle1 and addTxt1, to FoodBaseModel; FoodShopListHolder shows both.
 */
package cn.com.renrano.qiluyidian.food.model;

public class FoodShopListModel extends FoodBaseModel{

    private String addTitle1;
    private String addTxt1;

    public String getAddTitle1() {
        return addTitle1;
    }

    public void setAddTitle1(String addTitle1) {
        this.addTitle1 = addTitle1;
    }

    public String getAddTxt1() {
        return addTxt1;
    }

    public void setAddTxt1(String addTxt1) {
        this.addTxt1 = addTxt1;
    }
}
