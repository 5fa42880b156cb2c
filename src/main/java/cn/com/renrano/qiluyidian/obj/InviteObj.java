/*
 * Holds a personal code, an invite count and a share URL, all as strings, for reading from or
 * writing to JSON with Gson.
 */
package cn.com.renrano.qiluyidian.obj;

import com.google.gson.annotations.SerializedName;

/**
 * Comments:周边移动客户端我的积分
 */
public class InviteObj {

    @SerializedName("personal_code")
    private String personalCode;
    @SerializedName("invite_num")
    private String inviteNum;
    @SerializedName("share_url")
    private String shareUrl;

    public String getPersonalCode() {
        return personalCode;
    }

    public void setPersonalCode(String personalCode) {
        this.personalCode = personalCode;
    }

    public String getInviteNum() {
        return inviteNum;
    }

    public void setInviteNum(String inviteNum) {
        this.inviteNum = inviteNum;
    }

    public String getShareUrl() {
        return shareUrl;
    }

    public void setShareUrl(String shareUrl) {
        this.shareUrl = shareUrl;
    }

}
