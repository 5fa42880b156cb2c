package cn.com.renrano.qiluyidian.obj;

/**
 * 数字报文章信息 (getNewsContentInfo_ext.do); only the title is used, as the share title.
 */
public class DitigalDetailObj {

    private String title;

    public String getTitle() {
        return title;
    }
}
