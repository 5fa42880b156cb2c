/*
 * Carries one event payload, either a screen status or a spring id; the field the chosen
 * constructor does not set stays 0 or empty.
 */
package cn.com.renrano.qiluyidian.ui.Spring.model;

public class EventBusObj {
    int screenStatus;
    String springid = "";

    public EventBusObj(int screenStatus){
        this.screenStatus = screenStatus;
    }

    public EventBusObj(String springid){
        this.springid = springid;
    }

    public int getScreenStatus() {
        return screenStatus;
    }

    public String getSpringid() {
        return springid;
    }
}
