/**
 * Stand-in for the app's backend (test code, not app code): uploads. The
 * upload-token calls (getWangsuUptoken / getWangsuVideoUptoken, GET or POST; getQiniuUptoken)
 * issue tokens; the upload host's POST /file/upload (multipart: token, desc, file) stores the
 * file under its object name when the token is one of them; stored files are served back by
 * name (Media) under /files/ and under every CDN prefix. Base64 pictures sent inline in JSON
 * bodies are stored the same way (storeImage).
 */
package standin;

import java.nio.charset.StandardCharsets;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

final class UploadApi {

    private static final AtomicInteger COUNTER = new AtomicInteger();

    private UploadApi() {
    }

    static void register(Router r) {
        r.api("getWangsuUptoken.do", req -> J.ok("uptoken", issue(req.st, "image")));
        r.api("getWangsuVideoUptoken.do", req -> J.ok("uptoken", issue(req.st, "video")));
        r.api("getQiniuUptoken.do", req -> J.ok("uptoken", issue(req.st, "qiniu")));
        r.upload(UploadApi::upload);
    }

    private static String issue(State st, String kind) {
        String token = "up" + Long.toHexString(System.nanoTime()) + COUNTER.incrementAndGet();
        st.insert("uptokens", null, J.obj("token", token, "kind", kind, "time", State.now()));
        return token;
    }

    /** The WCS form upload: 200 with {"key","url"} when stored; 401 for an unknown token. */
    private static Res upload(Req r) {
        if (!"POST".equals(r.method)) {
            return Res.notFound();
        }
        Map<String, Part> parts = multipart(r.header("content-type"), r.body);
        Part token = parts.get("token");
        Part file = parts.get("file");
        synchronized (r.st) {
            if (token == null || r.st.find("uptokens", "token", new String(token.data, StandardCharsets.UTF_8).trim()) == null) {
                return Res.text(401, "application/json; charset=utf-8", J.obj("code", 401, "message", "token无效").toString());
            }
            if (file == null || file.filename == null || file.filename.isEmpty()) {
                return Res.text(400, "application/json; charset=utf-8", J.obj("code", 400, "message", "缺少文件").toString());
            }
            String name = file.filename.substring(file.filename.lastIndexOf('/') + 1);
            r.st.putFile(name, file.data);
            r.st.insert("uploads", null, J.obj("name", name, "size", String.valueOf(file.data.length),
                    "desc", parts.containsKey("desc") ? new String(parts.get("desc").data, StandardCharsets.UTF_8) : "",
                    "time", State.now()));
            return Res.json(J.obj("code", 200, "key", name, "hash", Integer.toHexString(java.util.Arrays.hashCode(file.data)),
                    "url", r.st.fileUrl(name)));
        }
    }

    /** Stores an inline picture (Base64, data: URL tolerated) and gives its URL; a URL is kept. */
    static String storeImage(State st, String value, String prefix) {
        String v = value == null ? "" : value.trim();
        if (v.startsWith("http://") || v.startsWith("https://")) {
            return v;
        }
        int comma = v.startsWith("data:") ? v.indexOf(',') : -1;
        if (comma >= 0) {
            v = v.substring(comma + 1);
        }
        byte[] data;
        try {
            data = Base64.getMimeDecoder().decode(v);
        } catch (IllegalArgumentException e) {
            throw new ApiError(400, "图片数据有误");
        }
        if (data.length == 0) {
            throw new ApiError(400, "图片数据有误");
        }
        String name = "qlyd_" + prefix + "_" + System.currentTimeMillis() + "_" + COUNTER.incrementAndGet() + ".jpg";
        st.putFile(name, data);
        return st.fileUrl(name);
    }

    static final class Part {
        String filename;
        byte[] data;
    }

    /** The parts of a multipart/form-data body, by field name. */
    static Map<String, Part> multipart(String contentType, byte[] body) {
        Map<String, Part> out = new LinkedHashMap<>();
        int b = contentType.toLowerCase(Locale.ROOT).indexOf("boundary=");
        if (b < 0) {
            return out;
        }
        String boundary = contentType.substring(b + 9).split(";")[0].trim().replace("\"", "");
        byte[] delim = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
        int pos = indexOf(body, delim, 0);
        while (pos >= 0) {
            int start = pos + delim.length;
            if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
                break;
            }
            start += 2; // CRLF after the boundary
            int next = indexOf(body, delim, start);
            if (next < 0) {
                break;
            }
            int headEnd = indexOf(body, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), start);
            if (headEnd < 0 || headEnd > next) {
                break;
            }
            String head = new String(body, start, headEnd - start, StandardCharsets.UTF_8);
            int dataStart = headEnd + 4;
            int dataEnd = Math.max(dataStart, next - 2);
            Part p = new Part();
            p.data = java.util.Arrays.copyOfRange(body, dataStart, dataEnd);
            String name = null;
            for (String line : head.split("\r\n")) {
                if (line.toLowerCase(Locale.ROOT).startsWith("content-disposition")) {
                    name = param(line, "name");
                    p.filename = param(line, "filename");
                }
            }
            if (name != null) {
                out.put(name, p);
            }
            pos = next;
        }
        return out;
    }

    private static String param(String line, String key) {
        for (String piece : line.split(";")) {
            String t = piece.trim();
            if (t.startsWith(key + "=")) {
                return t.substring(key.length() + 1).replace("\"", "");
            }
        }
        return null;
    }

    private static int indexOf(byte[] hay, byte[] needle, int from) {
        outer:
        for (int i = Math.max(0, from); i <= hay.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (hay[i + j] != needle[j]) {
                    continue outer;
                }
            }
            return i;
        }
        return -1;
    }
}
