package cn.com.renrano.qiluyidian;

import cn.com.renrano.qiluyidian.fragment.SearchResultFragment;

/**
 * The search screen the search fragments name: SearchActivity1 with the keyword hand-over that a
 * tap on a recent search calls.
 */
public class SearchActivity extends SearchActivity1 {

    /**
     * 当前搜索的关键字
     */
    private String searchTag = "";

    public void setSearchTag(String searchTag) {
        this.searchTag = searchTag;
    }

    /**
     * 展示搜索结果Panel，用 setSearchTag 设置的关键字搜索
     */
    public void showSearchResultFragment2() {
        SearchResultFragment resultFragment = new SearchResultFragment();
        resultFragment.setKeywords(searchTag);
        getFragmentManager().beginTransaction().replace(R.id.fl_content_search, resultFragment).commit();
    }
}
