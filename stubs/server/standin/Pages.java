/**
 * Stand-in for the app's backend (test code, not app code): plain HTML pages for the detail,
 * share and H5 URLs the seed hands out (/pages/<kind>/<id>.html) and for the fixed page hosts
 * and server pages the app's code names. Each page shows the title and text of the record it is
 * about, read from the state.
 */
package standin;

import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Pages {

    /** kind -> {table, id key, title key, text key} */
    private static final Map<String, String[]> KINDS = new LinkedHashMap<>();

    static {
        KINDS.put("news", new String[]{"news", "conentid", "conenttitle", "content"});
        KINDS.put("live", new String[]{"lives", "live_id", "title", "content"});
        KINDS.put("topic", new String[]{"topics", "topic_id", "topic_title", "content"});
        KINDS.put("post", new String[]{"posts", "postsid", "content", "content"});
        KINDS.put("circle", new String[]{"circles", "groupid", "groupname", "groupinfo"});
        KINDS.put("tip", new String[]{"tips", "source_id", "source_title", "source_content"});
        KINDS.put("goods", new String[]{"goods", "productid", "productname", "intro"});
        KINDS.put("activity", new String[]{"activities", "active_id", "title", "content"});
        KINDS.put("spring", new String[]{"springs", "innerid", "springname", "content"});
        KINDS.put("springspot", new String[]{"springSpots", "springid", "springname", "content"});
        KINDS.put("paper", new String[]{"paperContents", "contentid", "title", "content"});
        KINDS.put("account", new String[]{"accounts", "subid", "subtitle", "content"});
        KINDS.put("ad", new String[]{"splash", "inner_id", "title", "title"});
    }

    private static final Pattern LAST_ID = Pattern.compile("(\\d+)(?:\\.html?)?/?$");

    private final State st;

    Pages(State st) {
        this.st = st;
    }

    Res serve(Req r) {
        String path = r.path;
        if (path.startsWith("/pages/")) {
            String[] parts = path.substring("/pages/".length()).split("/");
            if (parts.length >= 2) {
                String id = parts[1].replaceFirst("\\.html?$", "");
                Res page = record(parts[0], id);
                if (page != null) {
                    return page;
                }
            }
            return Res.notFound();
        }
        if ("www.paper-host.example".equals(r.host)) {
            Res page = record("paper", lastId(path));
            return page != null ? page : Res.notFound();
        }
        if ("www.newsportal.example".equals(r.host) || "apppage.newsportal.example".equals(r.host)
                || "www.portal.example".equals(r.host)) {
            String id = lastId(path);
            String kind = path.contains("/Good/") ? "goods" : path.contains("/hotissue/") ? "topic" : "news";
            Res page = id.isEmpty() ? null : record(kind, id);
            if (page != null) {
                return page;
            }
            if (path.startsWith("/invitation/")) {
                return Res.html(html("邀请好友", "邀请码：" + r.q("i")));
            }
        }
        return Res.html(html(titleOf(path), "页面：" + r.host + path));
    }

    private Res record(String kind, String id) {
        String[] k = KINDS.get(kind);
        if (k == null) {
            return null;
        }
        JsonObject rec = st.find(k[0], k[1], id);
        if (rec == null) {
            return null;
        }
        String text = J.s(rec, k[3]);
        String title = J.s(rec, k[2]);
        if (text.startsWith("<")) {
            return Res.html(html(title, "").replace("<p></p>", text));
        }
        return Res.html(html(title, text));
    }

    private static String lastId(String path) {
        Matcher m = LAST_ID.matcher(path);
        return m.find() ? m.group(1) : "";
    }

    private static String titleOf(String path) {
        if (path.contains("lifepay")) {
            return "生活缴费";
        }
        if (path.contains("annual_report")) {
            return "年度报告";
        }
        if (path.contains("integral_help")) {
            return "积分说明";
        }
        if (path.contains("shuzibao")) {
            return "数字报";
        }
        if (path.contains("thirdLogin")) {
            return "积分商城";
        }
        return "页面";
    }

    static String html(String title, String text) {
        return "<!DOCTYPE html><html><head><meta charset=\"utf-8\">"
                + "<meta name=\"viewport\" content=\"width=device-width,initial-scale=1\">"
                + "<title>" + esc(title) + "</title></head><body><h1>" + esc(title) + "</h1><p>"
                + esc(text) + "</p></body></html>";
    }

    static String esc(String s) {
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }
}
