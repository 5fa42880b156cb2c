/*
 * Holds the list of top news items for an information post header; the constructor and setter
 * store the given list itself, and the getter returns that same reference.
 */
package cn.com.renrano.qiluyidian.ui.InformationPost.model;

import java.util.List;

public class InfoPostHeaderData {
    private List<InfoPostTopNews> topNewsList;

    public InfoPostHeaderData() {
    }

    public InfoPostHeaderData(List<InfoPostTopNews> topNewsList) {
        this.topNewsList = topNewsList;
    }

    public List<InfoPostTopNews> getTopNewsList() {
        return topNewsList;
    }

    public void setTopNewsList(List<InfoPostTopNews> topNewsList) {
        this.topNewsList = topNewsList;
    }
}
