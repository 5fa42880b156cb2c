package cn.com.renrano.qiluyidian.obj;

/**
 * An uploaded picture, one item of the qlyduploadimg.do imglist (key url).
 */
public class UploadImgObj {

    private String url;

    public String getUrl() {
        return url;
    }
}
