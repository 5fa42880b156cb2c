/*
 * Holds one favourite read from the server. Its field names are the JSON keys, so renaming a
 * field, the conentimg spelling included, stops that value being filled. The server values have
 * getters only, and isCheck alone can be changed.
 */
package cn.com.renrano.qiluyidian.obj;

/**
 * 我的收藏的一条, one item of the my_news_collect.do newslist. Field names are the JSON keys; isCheck
 * is the local edit-mode checkbox and does not come from the server.
 */
public class FavorObject {

    private String newsid;
    private String newstype;
    private String title;
    private String publishTime;
    private String source;
    private String logo;
    private String detailurl;
    /**
     * Counts arrive as text and stay null if the key is missing, so callers must check and parse
     * before doing arithmetic.
     */
    private String commentcount;
    private String viewcount;
    private String conentimg1;
    private String conentimg2;
    private String conentimg3;
    private String content_style;
    /**
     * Starts false on each new object, so edit mode begins with nothing checked.
     */
    private boolean isCheck;

    public String getNewsid() {
        return newsid;
    }

    public String getNewstype() {
        return newstype;
    }

    public String getTitle() {
        return title;
    }

    public String getPublishTime() {
        return publishTime;
    }

    public String getSource() {
        return source;
    }

    public String getLogo() {
        return logo;
    }

    public String getDetailurl() {
        return detailurl;
    }

    public String getCommentcount() {
        return commentcount;
    }

    public String getViewcount() {
        return viewcount;
    }

    public String getConentimg1() {
        return conentimg1;
    }

    public String getConentimg2() {
        return conentimg2;
    }

    public String getConentimg3() {
        return conentimg3;
    }

    public String getContent_style() {
        return content_style;
    }

    public boolean isCheck() {
        return isCheck;
    }

    /**
     * The only setter, used to toggle the edit-mode checkbox.
     */
    public void setIsCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }
}
