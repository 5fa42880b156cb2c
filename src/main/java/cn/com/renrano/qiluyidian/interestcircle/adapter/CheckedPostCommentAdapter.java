/*
 * Declares an empty public class in this package, with no members.
 */
package cn.com.renrano.qiluyidian.interestcircle.adapter;

public class CheckedPostCommentAdapter {
}
