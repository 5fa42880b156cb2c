package cn.com.renrano.qiluyidian.wxapi;

/**
 * 微信支付参数 (qlydweixinpay.do / qlydweixinpay4active.do "data"), signed by the server and handed to
 * the WeChat SDK as they are. Field names are the JSON keys.
 */
public class WXParams {

    private String appid;
    private String partnerid;
    private String prepayid;
    private String packagevalue;
    private String noncestr;
    private String timestamp;
    private String sign;
    private String order_id;

    public String getAppid() {
        return appid;
    }

    public String getPartnerid() {
        return partnerid;
    }

    public String getPrepayid() {
        return prepayid;
    }

    public String getPackagevalue() {
        return packagevalue;
    }

    public String getNoncestr() {
        return noncestr;
    }

    public String getTimestamp() {
        return timestamp;
    }

    public String getSign() {
        return sign;
    }

    public String getOrder_id() {
        return order_id;
    }
}
