/*
 * Declares an empty holder class with no fields or methods.
 */
package cn.com.renrano.qiluyidian.food.holder;

public class FoodCouponHolder {

}
