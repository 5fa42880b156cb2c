package cn.com.renrano.qiluyidian.obj;

/**
 * 热门搜索词, one item of the search_hotkeywords.do contentlist (key keyword).
 */
public class HotSearchKeyWord {

    private String keyword;

    public String getKeyword() {
        return keyword;
    }
}
