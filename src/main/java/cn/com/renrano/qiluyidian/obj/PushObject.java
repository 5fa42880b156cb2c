package cn.com.renrano.qiluyidian.obj;

/**
 * 推送消息. Gson reads the push payload into the public fields (keys newsId, newsType, newsTitle,
 * detailurl); the pushes kept for the message list also carry the day they came (time, "MM-dd").
 */
public class PushObject {

    private String time;

    public String newsId;
    public String newsType;
    public String newsTitle;
    public String detailurl;

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }
}
