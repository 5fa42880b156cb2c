package cn.com.renrano.qiluyidian.obj;

import java.util.ArrayList;

/**
 * 商城订单 (qlydmall_order_product.do / my_productorderinfo_ext.do "data", the payed and no_pay
 * lists of my_productorderlist58.do). Field names are the JSON keys; goods/OrderListActivity
 * also hands the lists back to its web page with the same names. type 1 is a goods order with a
 * postal address, 2 a voucher; ispay is set by the app from the list the order came from or
 * after a payment.
 */
public class OrderObject {

    private String orderid;
    private String ordernum;
    private String ordertype;
    private String productid;
    private String productname;
    private String price;
    private int num = 1;
    private String pic;
    private String tel;
    private String address;
    private String post;
    private String remarks;
    private String username;
    private boolean ispay;
    private String is_eticket;
    private String comment_flag;
    private String scorecount;
    private String code_url;
    private ArrayList<Codelists> codelists;
    private String virtualcode0;
    private int type;

    public String getOrderid() {
        return orderid;
    }

    public void setOrderid(String orderid) {
        this.orderid = orderid;
    }

    public String getOrdernum() {
        return ordernum;
    }

    public String getOrdertype() {
        return ordertype;
    }

    public String getProductid() {
        return productid;
    }

    public void setProductid(String productid) {
        this.productid = productid;
    }

    public String getProductname() {
        return productname;
    }

    public void setProductname(String productname) {
        this.productname = productname;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public String getPic() {
        return pic;
    }

    public String getTel() {
        return tel;
    }

    public void setTel(String tel) {
        this.tel = tel;
    }

    public String getAddress() {
        return address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getPost() {
        return post;
    }

    public void setPost(String post) {
        this.post = post;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public boolean getIspay() {
        return ispay;
    }

    public void setIspay(boolean ispay) {
        this.ispay = ispay;
    }

    public String getIs_eticket() {
        return is_eticket;
    }

    public String getComment_flag() {
        return comment_flag;
    }

    public void setComment_flag(String comment_flag) {
        this.comment_flag = comment_flag;
    }

    public String getScorecount() {
        return scorecount;
    }

    public String getCode_url() {
        return code_url;
    }

    public ArrayList<Codelists> getCodelists() {
        return codelists;
    }

    public String getVirtualcode0() {
        return virtualcode0;
    }

    public int getType() {
        return type;
    }

    /**
     * The voucher code the user entered on the order page; read back with getVirtualcode0.
     */
    public void setVirtualcode(String virtualcode) {
        this.virtualcode0 = virtualcode;
    }

    /**
     * One electronic ticket of the order: its code, "0" while not yet used, and its QR code image.
     */
    public static class Codelists {
        private String virtualcode;
        private String verify_flag;
        private String code_url;

        public String getVirtualcode() {
            return virtualcode;
        }

        public String getVerify_flag() {
            return verify_flag;
        }

        public String getCode_url() {
            return code_url;
        }
    }
}
