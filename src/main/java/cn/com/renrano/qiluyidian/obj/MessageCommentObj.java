package cn.com.renrano.qiluyidian.obj;

/**
 * 消息中心的评论/点赞消息, one item of the my_msginfo.do contentlist. Field names are the JSON keys
 * (detaiurl is spelled that way by the server).
 */
public class MessageCommentObj {

    private String user_img;
    private String user_name;
    private String timestr;
    private String chat_content;
    private String content;
    private String source_type;
    private String source_id;
    private String detaiurl;

    public String getUser_img() {
        return user_img;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getTimestr() {
        return timestr;
    }

    public String getChat_content() {
        return chat_content;
    }

    public String getContent() {
        return content;
    }

    public String getSource_type() {
        return source_type;
    }

    public String getSource_id() {
        return source_id;
    }

    public String getDetaiurl() {
        return detaiurl;
    }
}
