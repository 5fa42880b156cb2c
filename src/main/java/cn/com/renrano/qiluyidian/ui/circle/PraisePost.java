package cn.com.renrano.qiluyidian.ui.circle;

import org.litepal.crud.DataSupport;

/**
 * Local record of a circle post the user has praised, so the praised state survives a reload.
 * Rows are looked up and deleted by postId; the table needs a mapping entry in litepal.xml.
 */
public class PraisePost extends DataSupport {

    private String postId;
    private boolean praise;

    public void setPostId(String postId) {
        this.postId = postId;
    }

    public void setPraise(boolean praise) {
        this.praise = praise;
    }
}
