package cn.com.renrano.qiluyidian.obj;

/**
 * Header of a subscription account's news list: its logo, follower count and introduction, taken
 * from the account's SubscribeObject. Not JSON.
 */
public class SubscribeHeaderObject extends SubjectHeaderData {

    private String follow;

    public SubscribeHeaderObject(String pic, String follow, String content) {
        super(pic, content);
        this.follow = follow;
    }

    public String getLogoUrl() {
        return getImgUrl();
    }

    /**
     * The follower count as the server sends it, for the subscribe_number text.
     */
    public String getOrderNumberFormat() {
        return follow;
    }

    public String getDescribe() {
        return getContent();
    }
}
