/*
 * Declares an empty adapter class with no fields or methods.
 */
package cn.com.renrano.qiluyidian.adapter;

public class HeaderAdapter {
}
