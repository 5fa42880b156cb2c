/*
 * Declares a type with no fields or methods of its own.
 */
package cn.com.renrano.qiluyidian.obj;

public class MineFootData {
}
