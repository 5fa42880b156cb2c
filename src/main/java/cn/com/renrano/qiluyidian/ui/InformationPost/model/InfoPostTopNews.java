/*
 * Read-only holder for one top news item of the post channel. Nothing in the class assigns its
 * fields, so whatever fills them must set the private fields directly by name, and each getter
 * hands its value back unchanged.
 */
package cn.com.renrano.qiluyidian.ui.InformationPost.model;

/**
 * 报料频道顶部的新闻, one item of the newsource_toplist.do contentlist (keys contentid, contenttitle,
 * contentimg, contenttype, detailurl, source_id, status).
 */
public class InfoPostTopNews {

    /**
     * Every value is kept as a string, including contenttype and status, so any check on them
     * compares text, not numbers.
     */
    private String contentid;
    private String contenttitle;
    private String contentimg;
    private String contenttype;
    private String detailurl;
    private String source_id;
    private String status;

    public String getContentid() {
        return contentid;
    }

    public String getContenttitle() {
        return contenttitle;
    }

    public String getContentimg() {
        return contentimg;
    }

    public String getContenttype() {
        return contenttype;
    }

    public String getDetailurl() {
        return detailurl;
    }

    public String getSource_id() {
        return source_id;
    }

    public String getStatus() {
        return status;
    }
}
