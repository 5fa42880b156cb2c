/*
 * Holds one chat message. Apart from its getters, it has two setters, praisecount and isPraise, so
 * the list can show a new like on the item itself.
 */
package cn.com.renrano.qiluyidian.obj;

/**
 * 直播聊天室的一条消息 (live_chat_room.do contentlist, publish_chat.do "data"). Field names are the JSON
 * keys; isPraise is the local "liked" flag.
 */
public class NewsLiveChatroomObj {

    private String contentid;
    private String user_img;
    private String user_name;
    private String publish_time;
    private String content;
    private String praisecount;
    private String credits;
    /**
     * Starts false on each new object, so the like state is not taken from the server keys shown
     * here.
     */
    private boolean isPraise;

    public String getContentid() {
        return contentid;
    }

    public String getUser_img() {
        return user_img;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getPublish_time() {
        return publish_time;
    }

    public String getContent() {
        return content;
    }

    public String getPraisecount() {
        return praisecount;
    }

    /**
     * Takes text, so a caller adding one like must parse the current value, which may be null, and
     * write the sum back as a string.
     */
    public void setPraisecount(String praisecount) {
        this.praisecount = praisecount;
    }

    public String getCredits() {
        return credits;
    }

    public boolean isPraise() {
        return isPraise;
    }

    public void setIsPraise(boolean isPraise) {
        this.isPraise = isPraise;
    }
}
