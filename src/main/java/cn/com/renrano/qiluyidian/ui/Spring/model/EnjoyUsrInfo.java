/*
 * Holds one user's entry of the spring ranking as strings; with no setters, each getter returns
 * null unless the fields are set by other means.
 */
package cn.com.renrano.qiluyidian.ui.Spring.model;

/**
 * 泉水排行中的用户 (enjoySpringRanklist.do records, mySpringRecord.do flat): keys user_logo, user_name,
 * enjoys, credits, ranking.
 */
public class EnjoyUsrInfo {

    private String user_logo;
    private String user_name;
    /**
     * Counts and ranks are text, so callers must parse them before comparing or adding.
     */
    private String enjoys;
    private String credits;
    private String ranking;

    public String getUser_logo() {
        return user_logo;
    }

    public String getUser_name() {
        return user_name;
    }

    public String getEnjoys() {
        return enjoys;
    }

    public String getCredits() {
        return credits;
    }

    public String getRanking() {
        return ranking;
    }
}
