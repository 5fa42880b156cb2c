/**
 * Stand-in for the app's backend (test code, not app code): one request as the handlers see it,
 * whether it came to the HTTP server or through the proxy. The body is read as JSON (a DES
 * envelope {"timestamp","body"} is opened with the app's scheme; a plain-JSON "body" is accepted
 * too) or as form fields; values are read as text whatever their JSON type.
 */
package standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

final class Req {

    final State st;
    final String method;
    /** Host name, lower case, without port. */
    final String host;
    /** Decoded path, e.g. "/qlwb/channel_list.do". */
    final String path;
    /** Raw query string (may be null). */
    final String query;
    final Map<String, String> headers;
    final byte[] body;
    final JsonObject json;
    /** True when the body came DES-enveloped. */
    final boolean enveloped;
    /** The endpoint name: last path segment, trimmed ("feedbackreply_list.do " -> "feedbackreply_list.do"). */
    final String name;

    Req(State st, String method, String host, String path, String query, Map<String, String> headers, byte[] body) {
        this.st = st;
        this.method = method;
        this.host = host == null ? "" : host.toLowerCase(Locale.ROOT);
        this.path = path == null || path.isEmpty() ? "/" : path;
        this.query = query;
        this.headers = headers;
        this.body = body == null ? new byte[0] : body;
        this.name = this.path.substring(this.path.lastIndexOf('/') + 1).trim();
        JsonObject parsed = new JsonObject();
        boolean env = false;
        String type = header("content-type").toLowerCase(Locale.ROOT);
        String text = new String(this.body, StandardCharsets.UTF_8).trim();
        if (type.contains("x-www-form-urlencoded") && !text.startsWith("{")) {
            for (Map.Entry<String, String> e : parseForm(text).entrySet()) {
                parsed.addProperty(e.getKey(), e.getValue());
            }
        } else if (text.startsWith("{")) {
            try {
                JsonElement e = J.parse(text);
                if (e.isJsonObject()) {
                    parsed = e.getAsJsonObject();
                }
            } catch (RuntimeException ignored) {
                // not JSON: no fields
            }
            JsonElement inner = parsed.get("body");
            if (parsed.has("timestamp") && inner != null) {
                JsonObject opened = open(inner);
                if (opened != null) {
                    parsed = opened;
                    env = true;
                }
            }
        }
        this.json = parsed;
        this.enveloped = env;
    }

    /** The plain JSON inside an envelope's "body": DES text, or plain JSON (object or text). */
    private static JsonObject open(JsonElement inner) {
        if (inner.isJsonObject()) {
            return inner.getAsJsonObject();
        }
        if (!inner.isJsonPrimitive()) {
            return null;
        }
        String b = inner.getAsString().trim();
        String plain = b.startsWith("{") ? b : Des.decode(b, Des.BODY_KEY);
        if (plain == null) {
            return null;
        }
        try {
            JsonElement e = J.parse(plain);
            return e.isJsonObject() ? e.getAsJsonObject() : null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    static Map<String, String> parseForm(String text) {
        Map<String, String> m = new LinkedHashMap<>();
        if (text == null || text.isEmpty()) {
            return m;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            m.put(decode(k), decode(v));
        }
        return m;
    }

    static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8");
        } catch (UnsupportedEncodingException | IllegalArgumentException e) {
            return s;
        }
    }

    String header(String name) {
        String v = headers.get(name.toLowerCase(Locale.ROOT));
        return v == null ? "" : v;
    }

    /** A body field as text ("" when absent). */
    String s(String key) {
        return J.s(json, key).trim();
    }

    String s(String key, String def) {
        String v = s(key);
        return v.isEmpty() ? def : v;
    }

    int i(String key, int def) {
        return J.i(json, key, def);
    }

    boolean has(String key) {
        return json.has(key) && !s(key).isEmpty();
    }

    /** A query parameter ("" when absent). */
    String q(String key) {
        String v = parseForm(query == null ? "" : query).get(key);
        return v == null ? "" : v;
    }

    String token() {
        return s("token");
    }

    /** The logged-in user of the body's token, or null. */
    JsonObject user() {
        return st.userByToken(token());
    }

    String userid() {
        return J.s(user(), "userid");
    }

    /** The logged-in user, or the 404 answer the app reads as "log in again". */
    JsonObject needUser() {
        JsonObject u = user();
        if (u == null) {
            throw ApiError.noLogin();
        }
        return u;
    }

    /** The row of table whose key is value, or the 417 answer "what不存在". */
    JsonObject need(String table, String key, String value, String what) {
        JsonObject row = st.find(table, key, value);
        if (row == null) {
            throw ApiError.notFound(what);
        }
        return row;
    }

    /** Whose per-device settings these are: the user when logged in, else the device IMEI. */
    String owner() {
        JsonObject u = user();
        if (u != null) {
            return "user:" + J.s(u, "userid");
        }
        String imei = s("imei");
        if (imei.isEmpty()) {
            imei = header("client_imei");
        }
        return "imei:" + imei;
    }

    int pageno() {
        return Math.max(1, i("pageno", 1));
    }

    int pagesize(int def) {
        int n = i("pagesize", def);
        return n <= 0 ? def : n;
    }

    /** One page of the list, by the body's pageno/pagesize (1-based; default size 10). */
    <T> List<T> page(List<T> all) {
        return page(all, 10);
    }

    <T> List<T> page(List<T> all, int defSize) {
        return slice(all, (pageno() - 1) * pagesize(defSize), pagesize(defSize));
    }

    static <T> List<T> slice(List<T> all, int from, int size) {
        if (from >= all.size() || size <= 0) {
            return Collections.emptyList();
        }
        return all.subList(Math.max(0, from), Math.min(all.size(), from + size));
    }

    @Override
    public String toString() {
        return method + " " + host + path + (query == null ? "" : "?" + query);
    }
}
