/*
 * Holds one item of a detail list: author name, avatar, time, content with its type, a reply
 * count, a comment id, images and nested items of the same type. parseChat turns the raw
 * chat_content into chatName and chatContent, and getChat_content runs it on every call. The two
 * derived fields therefore reflect chat_content only after that getter has been called. Before
 * then they keep their empty-string defaults or whatever was last set.
 */
package cn.com.renrano.qiluyidian.obj;

import java.util.ArrayList;

public class IntelligenceDetailListObj {

    private String replycount;

    private String source_id;
    private String source_title;
    private String user_name;
    private String public_time;
    private String user_img;
    private String user_flag = "";

    private String content;
    private String content_type;
    private String chat_content;
    /**
     * These default to "" rather than null, and parseChat may leave either one untouched, so an
     * old value can survive a later parse.
     */
    private String chatName = "";
    private String chatContent = "";
    private String commentid; //评论id

    public String getUser_name() {
        return user_name;
    }

    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }

    public String getContent_type() {
        return content_type;
    }

    public void setContent_type(String content_type) {
        this.content_type = content_type;
    }
    /**
     * Leaves every field at its declared default: user_flag, chatName and chatContent as "", the
     * rest null.
     */
    public IntelligenceDetailListObj(){}

    public IntelligenceDetailListObj(String user_name,String user_img, String public_time, String content,String content_type) {
        this.user_name = user_name;
        this.user_img = user_img;
        this.public_time = public_time;
        this.content = content;
        this.content_type = content_type;
    }

    /**
     * Same as the five-argument constructor but also sets source_id.
     */
    public IntelligenceDetailListObj(String source_id,String user_name,String user_img, String public_time, String content,String content_type) {
        this.source_id = source_id;
        this.user_name = user_name;
        this.user_img = user_img;
        this.public_time = public_time;
        this.content = content;
        this.content_type = content_type;
    }

    public ArrayList<IntelligenceListImageUrls> getImagelist() {
        return imagelist;
    }

    public void setImagelist(ArrayList<IntelligenceListImageUrls> imagelist) {
        this.imagelist = imagelist;
    }

    public ArrayList<IntelligenceDetailListObj> getContentlist() {
        return contentlist;
    }

    public void setContentlist(ArrayList<IntelligenceDetailListObj> contentlist) {
        this.contentlist = contentlist;
    }

    private ArrayList<IntelligenceListImageUrls> imagelist;
    /**
     * Holds items of this same type, which can carry their own contentlist, so the data can nest;
     * null until set.
     */
    private ArrayList<IntelligenceDetailListObj> contentlist;

    public String getSource_id() {
        return source_id;
    }

    public void setSource_id(String source_id) {
        this.source_id = source_id;
    }

    public String getSource_title() {
        return source_title;
    }

    public void setSource_title(String source_title) {
        this.source_title = source_title;
    }

    public String getPublic_time() {
        return public_time;
    }

    public void setPublic_time(String public_time) {
        this.public_time = public_time;
    }

    public String getUser_img() {
        return user_img;
    }

    public void setUser_img(String user_img) {
        this.user_img = user_img;
    }

    public String getUser_flag() {
        return user_flag;
    }

    public void setUser_flag(String user_flag) {
        this.user_flag = user_flag;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    // 以 "&&" 分隔对话名称与对话内容
    public void parseChat(String content) {
        // Nothing changes for null, "" or the literal "null". With "&&" present, "Tom&&hi&&there"
        // gives chatName "Tom" and chatContent "hi&&there", and "&&hi" gives an empty name and
        // "hi". "Tom&&" splits to one part, because trailing empty strings are dropped, so neither
        // field is set. Without "&&" the whole text becomes chatContent and chatName is kept.
        if (content != null && !content.equals("") && !content.equals("null")) {
            if (content.contains("&&")) {
                String[] result = content.split("&&");
                if (result != null && result.length >= 2) {
                    setChatName(result[0]);
                    int start = content.indexOf("&&");
                    // Skips the two characters of the first separator and keeps the rest verbatim,
                    // so any later "&&" stays in the content.
                    String c = content.substring(start + 2, content.length());
                    setChatContent(c);
                }
            } else {
                setChatContent(content);
            }
        }
    }

    public String getChat_content() {
        // Reparses on every read and overwrites chatName and chatContent as a side effect; the
        // returned value is the unchanged raw text.
        parseChat(chat_content);
        return chat_content;
    }

    public void setChat_content(String chat_content) {
        this.chat_content = chat_content;
    }

    public String getReplycount() {
        return replycount;
    }

    public void setReplycount(String replycount) {
        this.replycount = replycount;
    }

    public String getCommentid() {
        return commentid;
    }

    public void setCommentid(String commentid) {
        this.commentid = commentid;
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

    @Override
    public String toString() {
        // Reads fields directly, so it does not trigger parseChat; user_name, user_flag and
        // commentid are left out.
        return "IntelligenceDetailListObj{" +
                "source_id='" + source_id + '\'' +
                ", source_title='" + source_title + '\'' +
                ", public_time='" + public_time + '\'' +
                ", user_img='" + user_img + '\'' +
                ", content='" + content + '\'' +
                ", content_type='" + content_type + '\'' +
                ", replycount='" + replycount + '\'' +
                ", chat_content='" + chat_content + '\'' +
                ", chatName='" + chatName + '\'' +
                ", chatContent='" + chatContent + '\'' +
                ", imagelist=" + imagelist +
                ", contentlist=" + contentlist +
                '}';
    }
}
