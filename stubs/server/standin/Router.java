/**
 * Stand-in for the app's backend (test code, not app code): routes each request by host and path.
 * The server's own address serves /qlwb/<name>.do (the API), /qlwb/**.html and /pages/** (web
 * pages), /media/** (images, videos) and /files/<name> (stored uploads). Requests for the other
 * hosts the app's code names arrive through the proxy and go to the same handlers: API hosts by
 * the last path segment (<name>.do), the upload host, the CDN/image hosts, the H5 page hosts and
 * the newspaper partner. Any other host gets a 404.
 */
package standin;

import com.google.gson.JsonObject;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

final class Router {

    interface Api {
        JsonObject call(Req r) throws Exception;
    }

    interface Raw {
        Res call(Req r) throws Exception;
    }

    /** Hosts whose *.do paths are the backend API (besides the server's own address). */
    static final Set<String> API_HOSTS = new HashSet<>(Arrays.asList(
            "api.newsapp.example", "api.newsportal.example", "api.news-app.example",
            "api.news-portal.example", "api.news.example", "api.example", "config.newsapp.example"));
    /** CDN and image hosts: uploaded objects by name, else a generated picture. */
    static final Set<String> MEDIA_HOSTS = new HashSet<>(Arrays.asList(
            "cdn.example", "images.example", "image.example", "img.example", "video.example",
            "video.newsapp.example", "img0.bdstatic.com", "img3.cache.netease.com", "img6.cache.netease.com"));
    /** Hosts of web pages (H5, share links) the app opens. */
    static final Set<String> PAGE_HOSTS = new HashSet<>(Arrays.asList(
            "www.newsportal.example", "apppage.newsportal.example", "www.portal.example",
            "www.paper-host.example", "login.example", "ds.partner.example", "ds.mall.example"));
    static final String UPLOAD_HOST = "upload.example";
    static final String PAPER_PARTNER_HOST = "paper.partner.example";

    private final State st;
    private final Map<String, Api> apis = new HashMap<>();
    private final Map<String, Raw> partner = new HashMap<>();
    private final Media media;
    private final Pages pages;
    private Raw upload;
    private static final boolean LOG = Boolean.getBoolean("standin.log");

    Router(State st) {
        this.st = st;
        this.media = new Media(st);
        this.pages = new Pages(st);
    }

    void api(String name, Api h) {
        apis.put(name, h);
    }

    void partner(String method, Raw h) {
        partner.put(method, h);
    }

    void upload(Raw h) {
        upload = h;
    }

    boolean knowsHost(String host) {
        return isOwn(host) || API_HOSTS.contains(host) || MEDIA_HOSTS.contains(host) || PAGE_HOSTS.contains(host)
                || UPLOAD_HOST.equals(host) || PAPER_PARTNER_HOST.equals(host);
    }

    static boolean isOwn(String host) {
        return "127.0.0.1".equals(host) || "localhost".equals(host);
    }

    Res route(Req r) {
        Res res;
        try {
            res = dispatch(r);
        } catch (Exception e) {
            e.printStackTrace();
            res = Res.json(J.obj("rc", 500, "des", "服务器内部错误"));
        }
        if (LOG) {
            System.out.println("[stand-in] " + r + " -> " + res.status + " " + r.json);
        }
        return res;
    }

    private Res dispatch(Req r) throws Exception {
        String host = r.host;
        String path = r.path;
        if (isOwn(host)) {
            if (path.startsWith("/qlwb/") && r.name.endsWith(".do")) {
                return api(r);
            }
            if (path.startsWith("/media/")) {
                return media.serve(r);
            }
            if (path.startsWith("/files/")) {
                return media.serve(r);
            }
            if (path.startsWith("/pages/") || (path.startsWith("/qlwb/") && path.endsWith(".html"))) {
                return pages.serve(r);
            }
            if (path.equals("/file/upload") && upload != null) {
                return upload.call(r);
            }
            return Res.notFound();
        }
        if (API_HOSTS.contains(host)) {
            if (r.name.endsWith(".do")) {
                return api(r);
            }
            return path.endsWith(".html") ? pages.serve(r) : Res.notFound();
        }
        if (MEDIA_HOSTS.contains(host)) {
            return media.serve(r);
        }
        if (PAGE_HOSTS.contains(host)) {
            return pages.serve(r);
        }
        if (UPLOAD_HOST.equals(host) && path.startsWith("/file/upload") && upload != null) {
            return upload.call(r);
        }
        if (PAPER_PARTNER_HOST.equals(host) && path.startsWith("/WBNPaper/")) {
            Raw h = partner.get(r.name);
            return h == null ? Res.notFound() : h.call(r);
        }
        return Res.notFound();
    }

    private Res api(Req r) throws Exception {
        Api h = apis.get(r.name);
        if (h == null) {
            return Res.text(404, "application/json; charset=utf-8", J.obj("rc", 404, "des", "接口不存在").toString());
        }
        JsonObject out;
        try {
            synchronized (st) {
                out = h.call(r);
            }
        } catch (ApiError e) {
            out = e.toJson();
        }
        if (!out.has("rc")) {
            out.addProperty("rc", 0);
        }
        if (!out.has("des")) {
            out.addProperty("des", "操作成功");
        }
        return Res.json(out);
    }
}
