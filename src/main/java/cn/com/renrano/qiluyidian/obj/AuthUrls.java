/*
 * Wraps a list of AuthUrl that starts out empty; the setter replaces the list reference itself.
 */
package cn.com.renrano.qiluyidian.obj;

import java.util.ArrayList;
import java.util.List;

public class AuthUrls {
    List<AuthUrl> authUrls = new ArrayList<>();

    public List<AuthUrl> getAuthUrls() {
        return authUrls;
    }

    public void setAuthUrls(List<AuthUrl> authUrls) {
        this.authUrls = authUrls;
    }
}
