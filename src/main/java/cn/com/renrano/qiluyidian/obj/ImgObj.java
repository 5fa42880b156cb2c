package cn.com.renrano.qiluyidian.obj;

/**
 * One picture of a notification, element of MessageNotification.img_list (key imgurl).
 */
public class ImgObj {

    private String imgurl;

    public String getImgurl() {
        return imgurl;
    }
}
