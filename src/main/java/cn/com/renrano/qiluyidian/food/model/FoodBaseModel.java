package cn.com.renrano.qiluyidian.food.model;

/**
 * Base of the food list items: the id (JSON key id) the lists compare to drop repeated rows.
 */
public class FoodBaseModel {

    private String id;

    public String getId() {
        return id;
    }
}
