/*
 * Holds credits, extra credits and a finish flag as strings. Extending LitePal's DataSupport lets
 * instances be saved to and loaded from the local database through LitePal, with these private
 * fields as the stored columns.
 */
package cn.com.renrano.qiluyidian.obj;

import org.litepal.crud.DataSupport;

/**
 * 积分的对象
 */
public class Credits extends DataSupport {

    private String credits;
    private String extra_credits;
    private String finish_flag;

    public String getCredits() {
        return credits;
    }

    public void setCredits(String credits) {
        this.credits = credits;
    }

    public String getExtra_credits() {
        return extra_credits;
    }

    public void setExtra_credits(String extra_credits) {
        this.extra_credits = extra_credits;
    }

    public String getFinish_flag() {
        return finish_flag;
    }

    public void setFinish_flag(String finish_flag) {
        this.finish_flag = finish_flag;
    }
}
