package cn.com.renrano.qiluyidian.obj;

/**
 * One picture of a photo set, element of NewsImageObject.imglist (keys url, content). isDownload
 * is a local flag for a picture already saved to the phone.
 */
public class NewsImagePageObject {

    private String url;
    private String content;
    private boolean isDownload;

    public String getUrl() {
        return url;
    }

    public String getContent() {
        return content;
    }

    public boolean getIsDownload() {
        return isDownload;
    }

    public void setIsDownload(boolean isDownload) {
        this.isDownload = isDownload;
    }
}
