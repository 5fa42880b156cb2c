/*
 * Holds the header of one reader-post detail exactly as the server sends it, with getters only.
 * Its field names are the JSON keys, so renaming one stops it being filled. Text, media links,
 * location and counts are all kept unparsed for callers to convert.
 */
package cn.com.renrano.qiluyidian.obj;

import java.util.List;

/**
 * 报料详情的头部 (newsourcehome_detail.do "data"). Field names are the JSON keys; every value is text,
 * the coordinates included (callers parse them with Double.parseDouble).
 */
public class IntelligenceDetailTop {

    private String user_img;
    private String user_name;
    private String user_flag;
    private String timestr;
    private String address;
    private String content;
    /**
     * Stays null unless the parser sets it, so callers should check it before iterating.
     */
    private List<IntelligenceDetailImgUrlObj> imagelist;
    private String videoimg;
    private String videourl;
    /**
     * Double.parseDouble throws NullPointerException on null and NumberFormatException on text
     * that is not a number, so a missing or empty coordinate must be checked first.
     */
    private String user_latitude;
    private String user_longitude;
    private String show_distance;
    private String share_url;
    /**
     * A count as text; it must be parsed before it can be incremented or compared.
     */
    private String commentcount;

    public String getUser_img() {
        return user_img;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getUser_flag() {
        return user_flag;
    }

    public String getTimestr() {
        return timestr;
    }

    public String getAddress() {
        return address;
    }

    public String getContent() {
        return content;
    }

    public List<IntelligenceDetailImgUrlObj> getImagelist() {
        return imagelist;
    }

    public String getVideoimg() {
        return videoimg;
    }

    public String getVideourl() {
        return videourl;
    }

    public String getUser_latitude() {
        return user_latitude;
    }

    public String getUser_longitude() {
        return user_longitude;
    }

    public String getShow_distance() {
        return show_distance;
    }

    public String getShare_url() {
        return share_url;
    }

    public String getCommentcount() {
        return commentcount;
    }
}
