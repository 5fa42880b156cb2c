/*
 * Holds one item of the live feed as Gson reads it, with a getter for every key. praisecount and
 * isPraise are the only fields with setters, so after a like the list can change the shown count
 * and the flag on the same object without a new request.
 */
package cn.com.renrano.qiluyidian.obj;

import java.util.List;

/**
 * 图文直播的一条 (live_contentlist.do contentlist). Field names are the JSON keys; live_type "1" shows
 * pictures (img_list), "2" a video; isPraise is the local "liked" flag.
 */
public class NewsLiveScene {

    private String content_id;
    private String title;
    private String content;
    private String publish_time;
    /**
     * Kept as text, so code that raises the count after a like must parse it and write a string
     * back through setPraisecount.
     */
    private String praisecount;
    private List<NewsLiveSceneImg> img_list;
    private String live_type;
    private String video_img;
    private String video_url;
    private String shareurl;
    private boolean isPraise;

    public String getContent_id() {
        return content_id;
    }

    public String getTitle() {
        return title;
    }

    public String getContent() {
        return content;
    }

    public String getPublish_time() {
        return publish_time;
    }

    public String getPraisecount() {
        return praisecount;
    }

    public void setPraisecount(String praisecount) {
        this.praisecount = praisecount;
    }

    public List<NewsLiveSceneImg> getImg_list() {
        return img_list;
    }

    public String getLive_type() {
        return live_type;
    }

    public String getVideo_img() {
        return video_img;
    }

    public String getVideo_url() {
        return video_url;
    }

    public String getShareurl() {
        return shareurl;
    }

    public boolean isPraise() {
        return isPraise;
    }

    public void setIsPraise(boolean isPraise) {
        this.isPraise = isPraise;
    }
}
