package cn.com.renrano.qiluyidian.obj;

/**
 * One menu row of the "mine" page: an icon resource and a title. Not JSON.
 */
public class MineItem {

    private int imageResourceId;
    private String title;

    public MineItem(int imageResourceId, String title) {
        this.imageResourceId = imageResourceId;
        this.title = title;
    }

    public int getImageResourceId() {
        return imageResourceId;
    }

    public String getTitle() {
        return title;
    }
}
