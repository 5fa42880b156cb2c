/*
 * Holds one row of per-news button state: whether the item named by newsId is collected, loved or
 * reported. Extending LitePal's DataSupport lets each instance be saved and queried as a table
 * row.
 */
package cn.com.renrano.qiluyidian.ui.video.model.db;

import org.litepal.crud.DataSupport;

/**
 * 功能：视频按钮状态存储表
 */
public class VideoButton extends DataSupport {
    private int id;
    /**
     * Key that ties the row to a news item; nothing here stops two rows from sharing the same
     * newsId.
     */
    private String newsId;
    private boolean isCollect;
    private boolean isLove;
    private boolean isReport;

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getNewsId() {
        return newsId;
    }

    public void setNewsId(String newsId) {
        this.newsId = newsId;
    }

    public boolean isCollect() {
        return isCollect;
    }

    public void setIsCollect(boolean isCollect) {
        this.isCollect = isCollect;
    }

    public boolean isLove() {
        return isLove;
    }

    public void setIsLove(boolean isLove) {
        this.isLove = isLove;
    }

    public boolean isReport() {
        return isReport;
    }

    public void setIsReport(boolean isReport) {
        this.isReport = isReport;
    }
}
