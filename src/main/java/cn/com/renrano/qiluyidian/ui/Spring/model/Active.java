package cn.com.renrano.qiluyidian.ui.Spring.model;

/**
 * 泉水活动提示 (keys rc, is_showtop, source_id, biz_url, share_url, top_img); rc "1" means there is
 * one to show.
 */
public class Active {

    private String rc;
    private String is_showtop;
    private String source_id;
    private String biz_url;
    private String share_url;
    private String top_img;

    public String getRc() {
        return rc;
    }

    public String getIs_showtop() {
        return is_showtop;
    }

    public String getSource_id() {
        return source_id;
    }

    public String getBiz_url() {
        return biz_url;
    }

    public String getShare_url() {
        return share_url;
    }

    public String getTop_img() {
        return top_img;
    }
}
