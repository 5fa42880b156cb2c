/*
 * Holds one product with its prices, stock counts, time stamps, description, share link and a list
 * of images. Everything is kept as a string except the image list and the bought flag. No value is
 * parsed or checked here. The only conversion is in setIsbuy, which turns a string flag into a
 * boolean, so the getter and setter for that flag take different types.
 */
package cn.com.renrano.qiluyidian.obj;

import java.util.ArrayList;

/**
 * 商品对象
 */
public class GoodsObject {
    private String id;
    private String topimg;
    private String currentprice;
    private String oldprice;
    private String productname;
    private String goodscount;
    private String leftcount;
    private String beginstamp;
    private String endstamp;
    private String intro;
    private String is_panicbuying;
    private String type;
    /**
     * Entries are the inner GoodsImageListObject type, each pairing an image url with an image id;
     * null until set.
     */
    private ArrayList<GoodsImageListObject> imglist;
    /**
     * Stored as a boolean but written through a String setter; it stays false until setIsbuy sees
     * "1".
     */
    private boolean isbuy;

    private String share_url;

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTopimg() {
        return topimg;
    }

    public void setTopimg(String topimg) {
        this.topimg = topimg;
    }

    public String getCurrentprice() {
        return currentprice;
    }

    public void setCurrentprice(String currentprice) {
        this.currentprice = currentprice;
    }

    public String getOldprice() {
        return oldprice;
    }

    public void setOldprice(String oldprice) {
        this.oldprice = oldprice;
    }

    public String getProductname() {
        return productname;
    }

    public void setProductname(String productname) {
        this.productname = productname;
    }

    public String getGoodscount() {
        return goodscount;
    }

    public void setGoodscount(String goodscount) {
        this.goodscount = goodscount;
    }

    public String getLeftcount() {
        return leftcount;
    }

    public void setLeftcount(String leftcount) {
        this.leftcount = leftcount;
    }

    public String getBeginstamp() {
        return beginstamp;
    }

    public void setBeginstamp(String beginstamp) {
        this.beginstamp = beginstamp;
    }

    public String getEndstamp() {
        return endstamp;
    }

    public void setEndstamp(String endstamp) {
        this.endstamp = endstamp;
    }


    public String getIntro() {
        return intro;
    }

    public void setIntro(String intro) {
        this.intro = intro;
    }

    public ArrayList<GoodsImageListObject> getImglist() {
        return imglist;
    }

    public void setImglist(ArrayList<GoodsImageListObject> imglist) {
        this.imglist = imglist;
    }

    public boolean getIsbuy() {
        return isbuy;
    }

    // "1" 表示已购买
    public void setIsbuy(String is) {
        // Only the exact string "1" gives true; "0", "true" or " 1" all give false. A null
        // argument throws NullPointerException because equals is called on it.
        isbuy = (is.equals("1")) ? true : false;
    }

    public String getIs_panicbuying() {
        return is_panicbuying;
    }

    public void setIs_panicbuying(String is_panicbuying) {
        this.is_panicbuying = is_panicbuying;
    }


    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getShare_url() {
        return share_url;
    }

    public void setShare_url(String share_url) {
        this.share_url = share_url;
    }


    /**
     * Non-static inner class, so an instance can only be created through an enclosing GoodsObject,
     * as in outer.new GoodsImageListObject().
     */
    public class GoodsImageListObject {
        private String url;
        private String imgid;

        public String getImgid() {
            return imgid;
        }

        public void setImgid(String imgid) {
            this.imgid = imgid;
        }

        public String getUrl() {
            return url;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

}
