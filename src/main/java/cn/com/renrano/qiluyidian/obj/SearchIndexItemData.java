/*
 * Declares a type with no fields or methods.
 */
package cn.com.renrano.qiluyidian.obj;

public class SearchIndexItemData {
}
