package cn.com.renrano.qiluyidian.obj;

/**
 * 数字报目录的一条, one item of the newspapersearch_index.do contentlist (keys contentid, title,
 * isfirst).
 */
public class NewsPagerContentsObj {

    private String contentid;
    private String title;
    private String isfirst;

    public String getContentid() {
        return contentid;
    }

    public String getTitle() {
        return title;
    }

    public String getIsfirst() {
        return isfirst;
    }
}
