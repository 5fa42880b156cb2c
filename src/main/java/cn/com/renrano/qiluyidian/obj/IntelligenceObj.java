/*
 * Holds one entry with a title, content, time, address, comment count, city, user coordinates,
 * video fields, an image list, a second list of strings and nested entries of the same type. It
 * also carries state set by other code: a status using the three int constants, a type string, a
 * compressed flag, a distance text and a deletion flag. Values are stored as given; nothing here
 * validates or converts them.
 */
package cn.com.renrano.qiluyidian.obj;

import java.util.ArrayList;

/**
 * Comments:周边移动客户端智库实体
 */
public class IntelligenceObj {

    /**
     * Possible values of status. Every new object starts at SUCESS (1), and setStatus accepts any
     * int, not only these three.
     */
    public static final int SUCESS = 1;
    public static final int UPDATE = 2;
    public static final int FILED = 3;

    private String source_id;
    private String source_title;
    private String timestr;
    private String address;
    private String is_top;
    private String commentcount;
    private String city_id;
    /**
     * Coordinates are kept as strings, so any numeric use must parse them first.
     */
    private String user_latitude;
    private String user_longitude;
    /**
     * The video fields start with these defaults instead of null, so reads before any setter
     * return "2" and empty strings.
     */
    private String is_video = "2";
    private String videourl = "";
    private String videoimg = "";
    private String source_content;
    /**
     * Both lists start empty rather than null, so callers can add to them at once; the setters can
     * still replace them with null.
     */
    private ArrayList<IntelligenceListImageUrls> imagelist = new ArrayList<IntelligenceListImageUrls>();
    private ArrayList<String> localImageList = new ArrayList<String>();


    /**
     * Unlike the two lists above, it has no initial value, so getContentlist returns null until
     * setContentlist is called.
     */
    private ArrayList<IntelligenceObj> contentlist;
    private String user_flag = "";

    private int status = SUCESS;
    private String type = "";
    /**
     * These three have package access, so classes in this package can read or change them without
     * the accessors.
     */
    boolean isCompressed = false;
    String show_distance = "";
    boolean isNeedDel = false;

    public String getSource_title() {
        return source_title;
    }

    public void setSource_title(String source_title) {
        this.source_title = source_title;
    }


    public ArrayList<IntelligenceObj> getContentlist() {
        return contentlist;
    }


    public String getSource_content() {
        return source_content;
    }

    public void setSource_content(String source_content) {
        this.source_content = source_content;
    }


    public String getIs_video() {
        return is_video;
    }

    public void setIs_video(String is_video) {
        this.is_video = is_video;
    }

    public String getVideourl() {
        return videourl;
    }

    public void setVideourl(String videourl) {
        this.videourl = videourl;
    }

    public String getIs_top() {
        return is_top;
    }

    public void setIs_top(String is_top) {
        this.is_top = is_top;
    }


    public void setContentlist(ArrayList<IntelligenceObj> contentlist) {
        this.contentlist = contentlist;
    }

    public String getVideoimg() {
        return videoimg;
    }

    public void setVideoimg(String videoimg) {
        this.videoimg = videoimg;
    }

    public ArrayList<IntelligenceListImageUrls> getImagelist() {
        return imagelist;
    }

    public void setImagelist(ArrayList<IntelligenceListImageUrls> imagelist) {
        this.imagelist = imagelist;
    }

    public String getSource_id() {
        return source_id;
    }

    public void setSource_id(String source_id) {
        this.source_id = source_id;
    }

    public String getTimestr() {
        return timestr;
    }

    public void setTimestr(String timestr) {
        this.timestr = timestr;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getCommentcount() {
        return commentcount;
    }

    public void setCommentcount(String commentcount) {
        this.commentcount = commentcount;
    }

    public String getCity_id() {
        return city_id;
    }

    public void setCity_id(String city_id) {
        this.city_id = city_id;
    }

    public String getUser_latitude() {
        return user_latitude;
    }

    public void setUser_latitude(String user_latitude) {
        this.user_latitude = user_latitude;
    }

    public String getUser_longitude() {
        return user_longitude;
    }

    public void setUser_longitude(String user_longitude) {
        this.user_longitude = user_longitude;
    }

    public ArrayList<String> getLocalImageList() {
        return localImageList;
    }

    public void setLocalImageList(ArrayList<String> localImageList) {
        this.localImageList = localImageList;
    }

    public String getUser_flag() {
        return user_flag;
    }

    public void setUser_flag(String user_flag) {
        this.user_flag = user_flag;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public boolean isCompressed() {
        return isCompressed;
    }

    public void setCompressed(boolean compressed) {
        isCompressed = compressed;
    }

    public String getShow_distance() {
        return show_distance;
    }

    public void setShow_distance(String show_distance) {
        this.show_distance = show_distance;
    }

    public boolean isNeedDel() {
        return isNeedDel;
    }

    public void setNeedDel(boolean needDel) {
        isNeedDel = needDel;
    }
}
