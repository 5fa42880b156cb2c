/*
 * Models one comment, filled either through its constructors or by parsing JSON. parseArray reads
 * a response object, checks its rc code and hands each element of data.commentlist to parse. parse
 * builds the object through GsonTools and then splits the raw chat_content text into chatName and
 * chatContent. chatName and chatContent stay null unless parse finds at least two lines in that
 * text, so objects built by hand get them only through the eight-argument constructor or the
 * setters.
 */
package cn.com.renrano.qiluyidian.obj;

import cn.com.renrano.qiluyidian.utils.GsonTools;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 评论对象，从网络请求到的评论数据转成实体
 */
public class CommentObject extends ObjBaseState {

    private String publishtime;
    private String headimg;
    private String username;
    private String content;
    private String timestr;
    private int commentcount;
    private String commentid;
    private String praisecount;

    private String chatName;
    private String chatContent;

    /**
     * Starts false for every new object; only setIsZan changes it.
     */
    private boolean isZan = false;

    public String getTimestr() {
        return timestr;
    }

    public void setTimestr(String timestr) {
        this.timestr = timestr;
    }

    public CommentObject() {
    }

    /**
     * Leaves chatName, chatContent, commentid, timestr and the flags at their defaults.
     */
    public CommentObject(String headimg, String username, String content, String publishtime,
                         int commentcount, String praisecount) {
        this.headimg = headimg;
        this.username = username;
        this.content = content;
        this.publishtime = publishtime;
        this.commentcount = commentcount;
        this.praisecount = praisecount;
    }

    public CommentObject(String headimg, String username, String content, String publishtime,
                         int commentcount, String praisecount, String chatname, String chatcontent) {
        this.headimg = headimg;
        this.username = username;
        this.content = content;
        this.publishtime = publishtime;
        this.commentcount = commentcount;
        this.praisecount = praisecount;
        this.chatName = chatname;
        this.chatContent = chatcontent;
    }

    /**
     * Returns null when json is null. Otherwise the chat text is split only when it is neither
     * empty nor the literal "null". For "name\nline1\nline2" the first line becomes chatName, and
     * everything after the first newline, "line1\nline2", becomes chatContent. A single line
     * leaves both fields unchanged, and so does "name\n", because split drops the trailing empty
     * part.
     */
    public static CommentObject parse(JSONObject json) {
        CommentObject object = null;
        if (json != null) {
            String dataString = json.toString();
            object = GsonTools.changeGsonToBean(dataString, CommentObject.class);
            String chatInfoCurrent = object.getChat_content();
            if (chatInfoCurrent != null && !chatInfoCurrent.equals("") && !chatInfoCurrent.equals("null")) {
                // 第一行为对话名称，其余为对话内容
                String[] result = chatInfoCurrent.split("\n");
                if (result != null && result.length >= 2) {
                    object.setChatName(result[0]);
                    // The content is cut from the original string rather than rejoined from the
                    // split array, so later newlines and blank lines are kept exactly.
                    int start = chatInfoCurrent.indexOf("\n");
                    String c = chatInfoCurrent.substring(start + 1, chatInfoCurrent.length());
                    object.setChatContent(c);
                }
            }
        }
        return object;
    }

    /**
     * Returns an empty list when rc is anything but 0. A missing rc, data or commentlist key, or a
     * non-object element, raises a JSONException that is printed and caught here, so the list
     * comes back holding only the comments parsed before the failure.
     */
    public static ArrayList<CommentObject> parseArray(JSONObject json) {
        ArrayList<CommentObject> list = new ArrayList<>();
        try {
            int rc = json.getInt("rc");
            if ((rc == 0)) {
                JSONArray dataJson = json.getJSONObject("data").getJSONArray("commentlist");
                if (dataJson != null) {
                    list = new ArrayList<>();
                    for (int i = 0; i < dataJson.length(); i++) {
                        CommentObject object = CommentObject.parse(dataJson.getJSONObject(i));
                        list.add(object);
                    }
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }


    public String getCommentid() {
        return commentid;
    }

    public void setCommentid(String commentid) {
        this.commentid = commentid;
    }

    public String getHeadimg() {
        return headimg;
    }

    public void setHeadimg(String headimg) {
        this.headimg = headimg;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getPublishtime() {
        return publishtime;
    }

    public void setPublishtime(String publishtime) {
        this.publishtime = publishtime;
    }

    public int getCommentcount() {
        return commentcount;
    }

    public void setCommentcount(int commentcount) {
        this.commentcount = commentcount;
    }

    public String getPraisecount() {
        return praisecount;
    }

    public void setPraisecount(String praisecount) {
        this.praisecount = praisecount;
    }

    public boolean isZan() {
        return isZan;
    }

    public void setIsZan(boolean isZan) {
        this.isZan = isZan;
    }

    public String getChatName() {
        return chatName;
    }

    public void setChatName(String chatName) {
        this.chatName = chatName;
    }

    public String getChatContent() {
        return chatContent;
    }

    public void setChatContent(String chatContent) {
        this.chatContent = chatContent;
    }

    /**
     * Raw chat text as received; parse derives chatName and chatContent from it.
     */
    private String chat_content;

    public String getChat_content() {
        return chat_content;
    }

    public void setChat_content(String chat_content) {
        this.chat_content = chat_content;
    }

    private boolean isCheck;

    public boolean isCheck() {
        return isCheck;
    }

    public void setIsCheck(boolean isCheck) {
        this.isCheck = isCheck;
    }

    private String is_opt;

    public String getIs_opt() {
        return is_opt;
    }

    public void setIs_opt(String is_opt) {
        this.is_opt = is_opt;
    }
}
