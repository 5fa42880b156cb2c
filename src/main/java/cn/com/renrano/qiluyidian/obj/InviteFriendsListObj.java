/*
 * Holds one invited friend's invite time, mobile and credits as strings.
 */
package cn.com.renrano.qiluyidian.obj;

import com.google.gson.annotations.SerializedName;

/**
 * Comments:周边移动客户端我的积分
 */
public class InviteFriendsListObj {

    /**
     * Gson reads and writes this field under the JSON key "invite_time"; mobile and credits use
     * their own field names as keys.
     */
    @SerializedName("invite_time")
    private String inviteTime;
    private String mobile;
    private String credits;

    public String getInviteTime() {
        return inviteTime;
    }

    public void setInviteTime(String inviteTime) {
        this.inviteTime = inviteTime;
    }

    public String getMobile() {
        return mobile;
    }

    public void setMobile(String mobile) {
        this.mobile = mobile;
    }

    public String getCredits() {
        return credits;
    }

    public void setCredits(String credits) {
        this.credits = credits;
    }
}
