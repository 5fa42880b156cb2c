/*
 * Plain bean for one topic entry, holding its title, id, type and detail url as strings, each with
 * a getter and setter. No value is checked, so unset fields stay null.
 */
package cn.com.renrano.qiluyidian.obj;

/*
专题对象
 */
public class OlympObj {
    private String olympictitle;
    private String olympicid;
    private String olympictype;
    private String olympicdetailurl;

    public String getOlympictitle() {
        return olympictitle;
    }

    public void setOlympictitle(String olympictitle) {
        this.olympictitle = olympictitle;
    }

    public String getOlympicid() {
        return olympicid;
    }

    public void setOlympicid(String olympicid) {
        this.olympicid = olympicid;
    }

    public String getOlympictype() {
        return olympictype;
    }

    public void setOlympictype(String olympictype) {
        this.olympictype = olympictype;
    }

    public String getOlympicdetailurl() {
        return olympicdetailurl;
    }

    public void setOlympicdetailurl(String olympicdetailurl) {
        this.olympicdetailurl = olympicdetailurl;
    }
}
