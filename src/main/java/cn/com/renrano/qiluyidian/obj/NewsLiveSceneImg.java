package cn.com.renrano.qiluyidian.obj;

/**
 * One picture of a live feed item, element of NewsLiveScene.img_list (key url).
 */
public class NewsLiveSceneImg {

    private String url;

    public String getUrl() {
        return url;
    }
}
