package cn.com.renrano.qiluyidian;

/**
 * App-wide configuration, set up once from MyApplication.onCreate: the address the launcher asks
 * for the server address (authurls.do), which URLUtil leaves empty.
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
    }
}
