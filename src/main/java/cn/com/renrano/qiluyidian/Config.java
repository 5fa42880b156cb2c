package cn.com.renrano.qiluyidian;

/**
 * App-wide configuration, set up once from MyApplication.onCreate: the addresses URLUtil leaves
 * empty, where the launcher asks for the server address (authurls.do) and the food coupon's detail
 * and claim (on the online server).
 */
public class Config {

    private static final Config INSTANCE = new Config();

    private Config() {
    }

    public static Config get() {
        return INSTANCE;
    }

    public void init() {
        URLUtil.getInstance().AUTHURLS_BASE = URLUtil.AUTHURLS_BASE_ONLINE;
        URLUtil.getInstance().FOOD_COUPON = URLUtil.SERVER_URL_ONLINE + "food_coupon.do";
        URLUtil.getInstance().FOOD_TICKET = URLUtil.SERVER_URL_ONLINE + "food_ticket.do";
    }
}
