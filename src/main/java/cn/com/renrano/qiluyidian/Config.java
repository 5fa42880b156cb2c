package cn.com.renrano.qiluyidian;

/**
 * App-wide configuration, set up once from MyApplication.onCreate. Nothing in the app reads a
 * setting from it yet, so init() has nothing to load.
 */
public class Config {

    private static final Config INSTANCE = new Config();

    private Config() {
    }

    public static Config get() {
        return INSTANCE;
    }

    public void init() {
    }
}
