package cn.com.renrano.qiluyidian.obj;

/**
 * 生活页的广告（顶部轮播与区域广告）。Gson fills it from the items of adv_toplist and adv_arealist (keys
 * adv_title, adv_url, img_url, product_id, type); SplashFragment also builds empty ones to pad a
 * page.
 */
public class ADInfo {

    private String adv_title;
    private String adv_url;
    private String img_url;
    private String product_id;
    private String type;

    public String getAdv_title() {
        return adv_title;
    }

    public void setAdv_title(String adv_title) {
        this.adv_title = adv_title;
    }

    public String getAdv_url() {
        return adv_url;
    }

    public void setAdv_url(String adv_url) {
        this.adv_url = adv_url;
    }

    public String getImg_url() {
        return img_url;
    }

    public void setImg_url(String img_url) {
        this.img_url = img_url;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }
}
