/*
 * Holds one check-in record as strings; with no setters, each getter returns null unless the
 * fields are set by other means.
 */
package cn.com.renrano.qiluyidian.ui.Spring.model;

/**
 * 我的打卡记录的一条 (mySpringRecordList.do records): keys logo, springname, time ("yyyy-MM-dd
 * HH:mm:ss"), credits.
 */
public class SpringNote {

    private String logo;
    private String springname;
    /**
     * DateUtils.formateDate can rewrite this for display and returns it unchanged if it fails to
     * parse.
     */
    private String time;
    private String credits;

    public String getLogo() {
        return logo;
    }

    public String getSpringname() {
        return springname;
    }

    public String getTime() {
        return time;
    }

    public String getCredits() {
        return credits;
    }
}
