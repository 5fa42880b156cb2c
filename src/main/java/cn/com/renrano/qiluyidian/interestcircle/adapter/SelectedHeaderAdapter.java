/*
 * Declares an empty public class with no fields, methods or supertype.
 */
package cn.com.renrano.qiluyidian.interestcircle.adapter;

public class SelectedHeaderAdapter
{
}
