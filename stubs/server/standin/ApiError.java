/**
 * Stand-in for the app's backend (test code, not app code): a failure answer of an endpoint,
 * turned by the router into {"rc":<rc>,"des":<des>, ...extra}.
 */
package standin;

import com.google.gson.JsonObject;

final class ApiError extends RuntimeException {

    private static final long serialVersionUID = 1L;

    final int rc;
    final String des;
    final JsonObject extra;

    ApiError(int rc, String des) {
        this(rc, des, null);
    }

    ApiError(int rc, String des, JsonObject extra) {
        super(rc + " " + des);
        this.rc = rc;
        this.des = des;
        this.extra = extra;
    }

    JsonObject toJson() {
        JsonObject o = J.obj("rc", rc, "des", des);
        if (extra != null) {
            J.merge(o, extra);
        }
        return o;
    }

    /** 404: no session for the token (not logged in, logged out or unknown). */
    static ApiError noLogin() {
        return new ApiError(404, "登录信息已失效，请重新登录");
    }

    static ApiError badParams() {
        return new ApiError(400, "参数错误");
    }

    static ApiError notFound(String what) {
        return new ApiError(417, what + "不存在");
    }
}
