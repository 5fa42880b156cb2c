package cn.com.renrano.qiluyidian.obj;

/**
 * 推送开关, one item of the mypushsetinfo.do contentlist: type "1" praise, "2" reply, "3" news push;
 * setinfo "1" on, "0" off.
 */
public class PushSettingData {

    private String type;
    private String setinfo;

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getSetinfo() {
        return setinfo;
    }

    public void setSetinfo(String setinfo) {
        this.setinfo = setinfo;
    }
}
