/*
 * Holds one activity entry read by Gson, with three JSON keys mapped onto differently named
 * fields. It also builds the activity's page address by adding the user's token, mobile, nickname
 * and head image plus news and activity ids as query parameters.
 */
package cn.com.renrano.qiluyidian.obj;

import com.google.gson.annotations.SerializedName;

public class ActivityObject {
    @SerializedName("active_id")
    private String id;
    private String title;

    /**
     * Chooses "&" when the stored URL already has a "?" after its first character, and "?"
     * otherwise. For example "page?x=1" becomes "page?x=1&token=...&activeid=..." and "page"
     * becomes "page?token=...". A null htmlUrl or info throws.
     */
    public String getHtmlIdFormat(UserInfo info,String newid,String activeid) {
        String fformat;
        if(htmlUrl.indexOf("?")>0){
            fformat = "%1$s&token=%2$s&mobile=%3$s&nickname=%4$s&head_img=%5$s&newid=%6$s&activeid=%7$s";
        }else{
            fformat = "%1$s?token=%2$s&mobile=%3$s&nickname=%4$s&head_img=%5$s&newid=%6$s&activeid=%7$s";
        }

        String htmlUrl = String.format(fformat, this.htmlUrl, info.getToken(), info.getMobile(), info.getNickname(), info.getHeadpic(), newid, activeid);
        return htmlUrl;
    }

    @SerializedName("head_img")
    private String headImg;
    private String list_img;
    @SerializedName("html_id")
    private String htmlUrl;
    private String isneedlogin;

    public boolean getIsNeedLogin(){
        // True only for the exact string "1"; a null value throws.
        if(isneedlogin.equals("1")){
            return true;
        }else{
            return false;
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getHeadImg() {
        return headImg;
    }

    public String getList_img() {
        return list_img;
    }

    public void setList_img(String list_img) {
        this.list_img = list_img;
    }

    public void setHeadImg(String headImg) {
        this.headImg = headImg;
    }

    public String getHtmlUrl() {
        return htmlUrl;
    }

    public void setHtmlUrl(String htmlUrl) {
        this.htmlUrl = htmlUrl;
    }

    public String getIsneedlogin() {
        return isneedlogin;
    }

    public void setIsneedlogin(String isneedlogin) {
        this.isneedlogin = isneedlogin;
    }

    /**
     * Same construction as getHtmlIdFormat, but applied to a URL passed in instead of the stored
     * one.
     */
    public static String getHtmlIdFormatDef(String _url,UserInfo info,String newid,String activeid) {
        String fformat;
        if(_url.indexOf("?")>0){
            fformat = "%1$s&token=%2$s&mobile=%3$s&nickname=%4$s&head_img=%5$s&newid=%6$s&activeid=%7$s";
        }else{
            fformat = "%1$s?token=%2$s&mobile=%3$s&nickname=%4$s&head_img=%5$s&newid=%6$s&activeid=%7$s";
        }
        String htmlUrl = String.format(fformat, _url, info.getToken(), info.getMobile(), info.getNickname(), info.getHeadpic(), newid, activeid);
        return htmlUrl;
    }

}
