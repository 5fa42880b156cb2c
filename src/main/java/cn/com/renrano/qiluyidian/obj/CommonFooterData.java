/*
 * Holds a footer's sub id, text and empty flag. Each constructor sets at most one field. subId and
 * isEmpty have no setters, so they are fixed after construction, while footerText is filled in
 * later through its setter.
 */
package cn.com.renrano.qiluyidian.obj;

/**
 * Comments:下拉刷新底部对象
 */
public class CommonFooterData {
    private String subId;
    private String footerText;
    private boolean isEmpty =false;

    public CommonFooterData(){}

    public CommonFooterData(String subId) {
        this.subId = subId;
    }

    public CommonFooterData(boolean isEmpty){
        this.isEmpty = isEmpty;
    }

    public String getSubId() {
        return subId;
    }

    public String getFooterText() {
        return footerText;
    }
    public void setFooterText(String footerText) {
        this.footerText = footerText;
    }

    public boolean isEmpty() {
        return isEmpty;
    }
}
