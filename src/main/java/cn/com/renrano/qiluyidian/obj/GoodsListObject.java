/*
 * Declares an empty class with no fields or methods.
 */
package cn.com.renrano.qiluyidian.obj;

public class GoodsListObject {

}
