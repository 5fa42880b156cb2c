package cn.com.renrano.qiluyidian.obj;

/**
 * One entry of the authurls.do contentlist: authurl is the server root the app switches to.
 */
public class AuthUrl {

    private String authurl;

    public String getAuthurl() {
        return authurl;
    }
}
