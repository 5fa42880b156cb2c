package cn.com.renrano.qiluyidian.obj;

/**
 * 数字报版面上可点击的文章区域。Element of NewsPagerSubInfoObj.blocklist (keys blockid, left, top, width,
 * height); the position values are numbers in text form, read with Integer.valueOf.
 */
public class BlockObj {

    private String blockid;
    private String left;
    private String top;
    private String width;
    private String height;

    public String getBlockid() {
        return blockid;
    }

    public String getLeft() {
        return left;
    }

    public String getTop() {
        return top;
    }

    public String getWidth() {
        return width;
    }

    public String getHeight() {
        return height;
    }
}
