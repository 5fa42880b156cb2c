/*
 * Plain holder for one live broadcast. All nine fields are strings with getters only, and no
 * setter or constructor assigns them, so they are filled from outside, directly by field name.
 */
package cn.com.renrano.qiluyidian.ui.Live.model;

/**
 * 直播信息 (getLiveVideoInfo.do, isHadTopLiveInfo.do; flat in the response). Field names are the
 * JSON keys; status "1" or "4" means live now.
 */
public class Live {

    /**
     * status is text, so live checks such as NewsLiveTopHolder's compare it with "1" and "4" using
     * equals, not numbers.
     */
    private String status;
    private String title;
    private String playerurl;
    private String share_url;
    private String ispot;
    private String credits;
    private String live_id;
    private String live_type;
    private String contactid;

    public String getStatus() {
        return status;
    }

    public String getTitle() {
        return title;
    }

    public String getPlayerurl() {
        return playerurl;
    }

    public String getShare_url() {
        return share_url;
    }

    public String getIspot() {
        return ispot;
    }

    public String getCredits() {
        return credits;
    }

    public String getLive_id() {
        return live_id;
    }

    public String getLive_type() {
        return live_type;
    }

    public String getContactid() {
        return contactid;
    }
}
