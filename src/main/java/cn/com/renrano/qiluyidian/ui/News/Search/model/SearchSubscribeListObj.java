/*
 * Wraps a search's subscription results as one row item; the constructor keeps the caller's list
 * itself, and the getter returns that same list.
 */
package cn.com.renrano.qiluyidian.ui.News.Search.model;

import cn.com.renrano.qiluyidian.obj.SearchSubscribeObj;

import java.util.ArrayList;
import java.util.List;

public class SearchSubscribeListObj {
    List<SearchSubscribeObj> searchSubscribeObjs = new ArrayList<SearchSubscribeObj>();

    public SearchSubscribeListObj(List<SearchSubscribeObj> searchSubscribeObjs) {
        this.searchSubscribeObjs = searchSubscribeObjs;
    }

    public List<SearchSubscribeObj> getSearchSubscribeObjs() {
        return searchSubscribeObjs;
    }
}
