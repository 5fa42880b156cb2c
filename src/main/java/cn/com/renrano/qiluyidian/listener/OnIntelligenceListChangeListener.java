/*
 * Change notifications; the comment list and comment count callbacks carry an id string.
 */
package cn.com.renrano.qiluyidian.listener;

public interface OnIntelligenceListChangeListener {
    void onUserIntelligenceChanged();
    void onUserCommentListChanged(String id);
    void onUserCommentCountChanged(String id);
}
