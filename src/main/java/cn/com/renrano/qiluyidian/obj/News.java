/*
 * Describes one news list item, persisted through LitePal's DataSupport base and built from server
 * JSON by parseList. Some values arrive under two spellings (video_url and videourl, conenttitle
 * and newstitle, conenttype and newstype), and the getters choose between them, so both keys
 * matter when the JSON changes. conentid is held as a string but read and written as an int. An
 * item can also carry a list of OlympObj records and a list of RecommendSubscribe entries.
 */
package cn.com.renrano.qiluyidian.obj;

import android.text.TextUtils;

import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.GsonTools;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

/**
 * 新闻对象
 */
public class News extends DataSupport {
    /**
     * An int id kept apart from the string conentid and newsid.
     */
    private int id;
    /**
     * Stored as text but exposed as an int; see getConentid.
     */
    private String conentid;
    private String newsid;
    private String conenttitle;
    private String newstitle;
    private String conenttype;
    private String newstype;
    private String conentimg1;
    private String conentimg2;
    private String conentimg3;
    private String time;
    private String rid;
    private String title;
    private String timestr;
    private String channel_type;
    private String channel_name;
    private String detailurl;
    private String olympicurl;
    private String joincount;
    private String status;
    private String contactid;
    private String recType;
    private String viewcount;
    private String commentcount;
    private String content_style;
    /**
     * video_url and videourl hold the same kind of value under two JSON keys; getVideoUrl prefers
     * video_url.
     */
    private String video_url;
    private String videourl;
    /**
     * Starts false and is written by both setClick and setIsClick.
     */
    private boolean isClick = false;

    /**
     * Returns video_url unless it is null or empty, and otherwise videourl, which may itself be
     * null; for example, video_url "" and videourl "a.mp4" give "a.mp4".
     */
    public String getVideoUrl() {
        return !TextUtils.isEmpty(video_url) ? video_url : videourl;
    }

    /**
     * Writes both spellings so getVideoUrl returns this value whichever field it checks.
     */
    public void setVideoUrl(String videoUrl) {
        this.video_url = videoUrl;
        this.videourl = videoUrl;
    }

    private boolean reWre;
    public boolean isReWre() {
        return reWre;
    }

    public void setReWre(boolean reWre) {
        this.reWre = reWre;
    }

    private String source;
    private String seqid;

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }
    public String getRecType() {
        return recType;
    }
    public void setRecType(String recType) {
        this.recType = recType;
    }
    public String getOlympicurl() {
        return olympicurl;
    }
    public void setOlympicurl(String olympicurl) {
        this.olympicurl = olympicurl;
    }
    private ArrayList<OlympObj> records;
    public ArrayList<OlympObj> getRecords() {
        return records;
    }
    public void setRecords(ArrayList<OlympObj> records) {
        this.records = records;
    }

    /**
     * Same effect as setIsClick; both write isClick.
     */
    public void setClick(boolean isClick) {
        this.isClick = isClick;
    }

    public String getDetailurl() {
        return detailurl;
    }

    public void setDetailurl(String detailurl) {
        this.detailurl = detailurl;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getContactid() {
        return contactid;
    }

    public void setContactid(String contactid) {
        this.contactid = contactid;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    /**
     * Starts as an empty list, so getSubscribeObjects returns null only if null is set explicitly.
     */
    private List<RecommendSubscribe> subscribeObjects = new ArrayList<>();

    public void setSubscribeObjects(List<RecommendSubscribe> subscribeObjects) {
        this.subscribeObjects = subscribeObjects;
    }

    public List<RecommendSubscribe> getSubscribeObjects() {
        return subscribeObjects;
    }

    /**
     * Returns items only when "rc" is 0, taking them from the "contentlist" array under "data" and
     * converting each element to News through GsonTools.changeGsonToBean in array order. A
     * non-zero rc gives an empty list; a missing "rc", "data" or "contentlist" key makes org.json
     * throw JSONException, which is caught and also yields an empty list. For example, rc 0 with a
     * two-element contentlist gives two News objects.
     */
    public static ArrayList<News> parseList(JSONObject jsonObj) {
        ArrayList<News> mArrayList = new ArrayList<News>();
        try {
            int rc = jsonObj.getInt("rc");
            if (rc == 0) {
                JSONObject dataJosnObject = jsonObj.getJSONObject("data");
                if (dataJosnObject != null) {
                    JSONArray dataArray = dataJosnObject
                            .getJSONArray("contentlist");
                    if (dataArray != null) {
                        for (int i = 0; i < dataArray.length(); i++) {
                            News mObject = GsonTools.changeGsonToBean(
                                    dataArray.get(i).toString(), News.class);
                            mArrayList.add(mObject);
                        }
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mArrayList;
    }

    public String getViewcount() {
        return viewcount;
    }

    public void setViewcount(String viewcount) {
        this.viewcount = viewcount;
    }

    public String getContent_style() {
        return content_style;
    }

    public void setContent_style(String content_style) {
        this.content_style = content_style;
    }

    /**
     * Gives 0 when CommonUtil.isEmpty reports the text empty, otherwise Integer.parseInt, which
     * throws NumberFormatException on non-numeric text; "1024" gives 1024.
     */
    public int getConentid() {
        return CommonUtil.isEmpty(conentid) ? 0 : Integer.parseInt(conentid);
    }

    /**
     * Stores the int as decimal text, so 7 becomes "7".
     */
    public void setConentid(int conentid) {
        this.conentid = "" + conentid;
    }

    /**
     * Falls back to newstitle only when conenttitle is null; an empty conenttitle is returned as
     * is.
     */
    public String getConenttitle() {
        return conenttitle != null ? conenttitle : newstitle;
    }

    public void setConenttitle(String conenttitle) {
        this.conenttitle = conenttitle;
    }

    /**
     * Same null-only fallback as getConenttitle, here to newstype.
     */
    public String getConenttype() {
        return conenttype != null ? conenttype : newstype;
    }

    public void setConenttype(String conenttype) {
        this.conenttype = conenttype;
    }


    public String getConentimg1() {
        return conentimg1;
    }

    public void setConentimg1(String conentimg1) {
        this.conentimg1 = conentimg1;
    }

    public String getConentimg2() {
        return conentimg2;
    }

    public void setConentimg2(String conentimg2) {
        this.conentimg2 = conentimg2;
    }

    public String getConentimg3() {
        return conentimg3;
    }

    public void setConentimg3(String conentimg3) {
        this.conentimg3 = conentimg3;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getCommentcount() {
        return commentcount;
    }

    public void setCommentcount(String commentcount) {
        this.commentcount = commentcount;
    }


    public String getTimestr() {
        return timestr;
    }

    public void setTimestr(String timestr) {
        this.timestr = timestr;
    }


    public boolean isClick() {
        return isClick;
    }

    public void setIsClick(boolean isClick) {
        this.isClick = isClick;
    }

    public String getChannel_name() {
        return channel_name;
    }

    public void setChannel_name(String channel_name) {
        this.channel_name = channel_name;
    }

    public String getJoincount() {
        return joincount;
    }

    public void setJoincount(String joincount) {
        this.joincount = joincount;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getChannel_type() {
        return channel_type;
    }

    public void setChannel_type(String channel_type) {
        this.channel_type = channel_type;
    }

    public String getNewstype() {
        return newstype;
    }

    public void setNewstype(String newstype) {
        this.newstype = newstype;
    }

    public String getNewstitle() {
        return newstitle;
    }

    public void setNewstitle(String newstitle) {
        this.newstitle = newstitle;
    }

    public String getNewsid() {
        return newsid;
    }

    public void setNewsid(String newsid) {
        this.newsid = newsid;
    }

    /**
     * Covers only the id, content, image, time, comment-count, style and click fields, not the
     * URLs, channel or video values.
     */
    @Override
    public String toString() {
        return "News{"
                + "id=" + id + "conentid=" + conentid + ", conenttitle='" + conenttitle + '\''
                + ", conenttype='" + conenttype + '\'' + ", conentimg1='" + conentimg1 + '\''
                + ", conentimg2='" + conentimg2 + '\'' + ", conentimg3='" + conentimg3 + '\''
                + ", time='" + time + '\'' + ", timestr='" + timestr + '\'' + ", commentcount='"
                + commentcount + '\'' + ", content_style='" + content_style + '\'' + ", isClick="
                + isClick + '}';
    }

    public String getSeqid() {
        return seqid;
    }

    public void setSeqid(String seqid) {
        this.seqid = seqid;
    }

    public String getRid() {
        return rid;
    }

    public void setRid(String rid) {
        this.rid = rid;
    }
}
