package cn.com.renrano.qiluyidian.obj;

import java.util.ArrayList;

/**
 * 数字报的一个版面: the page image and its clickable article areas (keys img, blocklist).
 */
public class NewsPagerSubInfoObj {

    private String img;
    private ArrayList<BlockObj> blocklist;

    public String getImg() {
        return img;
    }

    public ArrayList<BlockObj> getBlocklist() {
        return blocklist;
    }
}
