/*
 * Wraps a list of TopNews items given at construction; with no setter, the reference cannot be
 * replaced.
 */
package cn.com.renrano.qiluyidian.obj;

import java.util.List;

public class NewsHeaderData {
    private List<TopNews> dataList;

    public NewsHeaderData(List<TopNews> dataList) {
        this.dataList = dataList;
    }

    public List<TopNews> getDataList() {
        return dataList;
    }

}
