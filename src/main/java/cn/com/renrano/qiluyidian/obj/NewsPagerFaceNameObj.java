package cn.com.renrano.qiluyidian.obj;

/**
 * 数字报版面名称, one item of the getnewspaperpagenolist.do pagenolist (key pagename).
 */
public class NewsPagerFaceNameObj {

    private String pagename;

    public String getPagename() {
        return pagename;
    }
}
