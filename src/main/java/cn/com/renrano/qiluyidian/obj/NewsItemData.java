/*
 * Wraps a list of News items given at construction; the field is package-private and has no
 * setter.
 */
package cn.com.renrano.qiluyidian.obj;

import java.util.List;

public class NewsItemData {

    List<News> newsList;

    public NewsItemData(List<News> newsList) {
        this.newsList = newsList;
    }

    public List<News> getNewsList() {
        return newsList;
    }
}
