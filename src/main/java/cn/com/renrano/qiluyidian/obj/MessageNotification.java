/*
 * Data holder for one notification message: sender name and image, time text, type, content, title
 * and attached images, plus the product id, detail URL and source id that link it to a news page.
 * Through contentlist, one object can carry a list of child messages of the same shape. Every
 * field starts null until a setter or a JSON mapper fills it.
 */
package cn.com.renrano.qiluyidian.obj;

import java.util.ArrayList;

public class MessageNotification {
    /**
     * Its elements are of the enclosing type, so the structure can nest to any depth; the getter
     * returns the list itself, not a copy.
     */
    private ArrayList<MessageNotification> contentlist;
    private ArrayList<ImgObj> img_list;
    private String user_img;
    private String user_name;
    private String timestr;
    private String type;
    private String content;

    //通知消息链接 新闻页面
    private String productid;
    private String detailurl;
    private String source_id;

    public String getSource_id() {
        return source_id;
    }
    public void setSource_id(String source_id) {
        this.source_id = source_id;
    }
    public String getDetailurl() {
        return detailurl;
    }
    public void setDetailurl(String detailurl) {
        this.detailurl = detailurl;
    }

    public String getProductid() {
        return productid;
    }
    public void setProductid(String productid) {
        this.productid = productid;
    }
    public String getUser_img() {
        return user_img;
    }
    public void setUser_img(String user_img) {
        this.user_img = user_img;
    }
    public String getTimestr() {
        return timestr;
    }
    public void setTimestr(String timestr) {
        this.timestr = timestr;
    }
    public String getType() {
        return type;
    }
    public void setType(String type) {
        this.type = type;
    }
    public String getContent() {
        return content;
    }
    public void setContent(String content) {
        this.content = content;
    }
    public ArrayList<MessageNotification> getContentlist() {
        return contentlist;
    }
    public void setContentlist(ArrayList<MessageNotification> contentlist) {
        this.contentlist = contentlist;
    }
    public String getUser_name() {
        return user_name;
    }
    public void setUser_name(String user_name) {
        this.user_name = user_name;
    }
    /**
     * title is declared here among the accessors but is an ordinary private field like the rest.
     */
    private String title;
    public String getTitle() {
        return title;
    }
    public void setTitle(String title) {
        this.title = title;
    }
    public ArrayList<ImgObj> getImg_list() {
        return img_list;
    }
    public void setImg_list(ArrayList<ImgObj> img_list) {
        this.img_list = img_list;
    }

}
