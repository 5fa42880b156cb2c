/**
 * Stand-in for the app's backend (test code, not app code): one HTTP answer (status, type, bytes),
 * written either by the HttpServer adapter or by the proxy.
 */
package standin;

import com.google.gson.JsonElement;

import java.nio.charset.StandardCharsets;

final class Res {

    final int status;
    final String type;
    final byte[] body;

    Res(int status, String type, byte[] body) {
        this.status = status;
        this.type = type;
        this.body = body;
    }

    static Res json(JsonElement json) {
        return text(200, "application/json; charset=utf-8", json.toString());
    }

    static Res text(int status, String type, String text) {
        return new Res(status, type, text.getBytes(StandardCharsets.UTF_8));
    }

    static Res html(String html) {
        return text(200, "text/html; charset=utf-8", html);
    }

    static Res notFound() {
        return text(404, "text/plain; charset=utf-8", "404 未找到");
    }
}
