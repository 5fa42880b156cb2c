package cn.com.renrano.qiluyidian.obj;

/**
 * One picture of a reader post (element of IntelligenceObj.imagelist and
 * IntelligenceDetailListObj.imagelist, key imgurl). loaded is a local flag set once the
 * thumbnail has been shown; it is transient, so drafts saved with Gson do not keep it.
 */
public class IntelligenceListImageUrls {

    private String imgurl;

    private transient boolean loaded;

    public IntelligenceListImageUrls() {
    }

    public IntelligenceListImageUrls(String imgurl) {
        this.imgurl = imgurl;
    }

    public String getImgurl() {
        return imgurl;
    }

    public boolean isLoaded() {
        return loaded;
    }

    public void setLoaded(boolean loaded) {
        this.loaded = loaded;
    }
}
