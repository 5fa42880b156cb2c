/**
 * Stand-in for the app's backend (test code, not app code): baoliao posts ("报料", tips) and their
 * comments, the reporter-agent status: newsourcehome_list_v473,
 * newsource_toplist, newsourcehome_detail, newsourcehome_commentlist_v473,
 * newsource_comment_add_v473, newsource_comment_second, newsource_comment_list_v473,
 * newsource_praise_add, newsource_add_v55, newsource_add_v48, my_newsource_list, delMyNewsource,
 * my_newsource_detail, my_newsource_append, intelligenceUserStatus, intelligenceUserApply,
 * getJobAndInterests.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class TipApi {

    static final int TIP_CREDITS = 5;

    private TipApi() {
    }

    static void register(Router r) {
        r.api("newsourcehome_list_v473.do", TipApi::feed);
        r.api("newsource_toplist.do", req -> J.ok("contentlist", J.arr(req.st.table("tipTop"))));
        r.api("newsourcehome_detail.do", req -> J.ok("data", detail(req.st, tip(req, req.s("sourceid")))));
        r.api("newsourcehome_commentlist_v473.do", TipApi::comments);
        r.api("newsource_comment_add_v473.do", req -> addComment(req, req.s("sourceid"), null));
        r.api("newsource_comment_second.do", req -> addComment(req, req.s("contentid"), req.s("comment_id")));
        r.api("newsource_comment_list_v473.do", TipApi::oldComments);
        r.api("newsource_praise_add.do", req -> {
            JsonObject c = req.need("tipComments", "commentid", req.s("comment_id"), "评论");
            return J.ok("praisecount", String.valueOf(J.inc(c, "praisecount", 1)));
        });
        r.api("newsource_add_v55.do", TipApi::submit);
        r.api("newsource_add_v48.do", TipApi::submitInline);
        r.api("my_newsource_list.do", TipApi::mine);
        r.api("delMyNewsource.do", req -> {
            JsonObject t = ownTip(req, req.s("detailid"));
            t.addProperty("deleted", "1");
            return J.ok("des", "删除成功");
        });
        r.api("my_newsource_detail.do", req -> {
            JsonObject t = tip(req, req.s("detailid"));
            return J.ok("data", J.obj("answer_content", J.s(t, "answer_content"), "answer_time", J.s(t, "answer_time")));
        });
        r.api("my_newsource_append.do", req -> {
            JsonObject t = ownTip(req, req.s("sourceid"));
            if (req.s("content").isEmpty()) {
                throw ApiError.badParams();
            }
            JsonArray appends = t.has("appends") && t.get("appends").isJsonArray() ? t.getAsJsonArray("appends") : new JsonArray();
            appends.add(J.obj("content", req.s("content"), "time", State.now()));
            t.add("appends", appends);
            return J.ok("des", "补充成功");
        });
        r.api("intelligenceUserStatus.do", req -> J.ok("status", agentStatus(req.st, req.needUser())));
        r.api("intelligenceUserApply.do", TipApi::apply);
        r.api("getJobAndInterests.do", req -> {
            JsonArray list = new JsonArray();
            for (JsonObject d : req.st.where("dictionary", "type", req.s("type"))) {
                list.add(J.pick(d, "dicid", "dicvalue"));
            }
            return J.ok("contents", list);
        });
    }

    // ------------------------------------------------------------------ lookups and views

    private static JsonObject tip(Req r, String id) {
        JsonObject t = r.st.find("tips", "source_id", id);
        if (t == null || "1".equals(J.s(t, "deleted"))) {
            throw ApiError.notFound("报料");
        }
        return t;
    }

    private static JsonObject ownTip(Req r, String id) {
        JsonObject u = r.needUser();
        JsonObject t = tip(r, id);
        if (!J.s(t, "userid").equals(J.s(u, "userid"))) {
            throw new ApiError(1, "只能操作自己的报料");
        }
        return t;
    }

    /** "0" none, "1" under review, "2" approved, "3" rejected. */
    static String agentStatus(State st, JsonObject user) {
        JsonObject a = st.find("agentApplications", "userid", J.s(user, "userid"));
        return a == null ? "0" : J.s(a, "status");
    }

    private static String userFlag(State st, JsonObject t) {
        if (!J.s(t, "user_flag").isEmpty()) {
            return J.s(t, "user_flag");
        }
        JsonObject u = st.userById(J.s(t, "userid"));
        return u != null && "2".equals(agentStatus(st, u)) ? "1" : "0";
    }

    private static String commentCount(State st, JsonObject t) {
        return String.valueOf(st.where("tipComments", "source_id", J.s(t, "source_id")).size());
    }

    /** A feed item (obj.IntelligenceObj). */
    private static JsonObject item(State st, JsonObject t) {
        String uid = J.s(t, "userid");
        JsonObject o = J.pick(t, "source_id", "source_title", "source_content", "address", "is_top", "city_id",
                "user_latitude", "user_longitude", "is_video", "videourl", "videoimg", "type", "show_distance");
        o.add("imagelist", images(t));
        o.addProperty("timestr", State.timestr(J.s(t, "publishtime")));
        o.addProperty("commentcount", commentCount(st, t));
        o.addProperty("user_flag", userFlag(st, t));
        o.addProperty("user_name", AuthApi.name(st, uid));
        o.addProperty("user_img", AuthApi.avatar(st, uid));
        return o;
    }

    private static JsonArray images(JsonObject t) {
        return t.has("imagelist") && t.get("imagelist").isJsonArray() ? t.getAsJsonArray("imagelist") : new JsonArray();
    }

    /** The detail of a post (IntelligenceDetailTop). */
    private static JsonObject detail(State st, JsonObject t) {
        JsonObject o = item(st, t);
        o.addProperty("content", J.s(t, "source_content"));
        o.addProperty("share_url", st.serverRoot + "/pages/tip/" + J.s(t, "source_id") + ".html");
        return o;
    }

    /**
     * A comment (IntelligenceDetailListObj) with its replies nested; a reply quotes "name&&text".
     * content_type: "1" the editors' answer, "2" a reader's comment (the app's row types).
     */
    private static JsonObject commentView(State st, JsonObject t, JsonObject c) {
        String uid = J.s(c, "userid");
        String id = J.s(c, "commentid");
        boolean official = "1".equals(J.s(c, "is_official"));
        JsonArray replies = new JsonArray();
        List<JsonObject> rs = st.where("tipComments", "parentid", id);
        for (JsonObject rep : rs) {
            replies.add(commentView(st, t, rep));
        }
        return J.obj("commentid", id, "source_id", J.s(t, "source_id"), "source_title", J.s(t, "source_title"),
                "user_name", official ? "本地新闻" : AuthApi.name(st, uid), "user_img", official ? "" : AuthApi.avatar(st, uid),
                "user_flag", official ? "-1" : "0", "public_time", State.timestr(J.s(c, "publishtime")),
                "content", J.s(c, "content"), "content_type", official ? "1" : "2",
                "chat_content", J.s(c, "chat_content"), "replycount", String.valueOf(rs.size()),
                "praisecount", String.valueOf(J.i(c, "praisecount", 0)),
                "imagelist", c.has("imagelist") ? c.get("imagelist") : new JsonArray(), "contentlist", replies);
    }

    // ------------------------------------------------------------------ endpoints

    /** The city's posts (city channel id, default 34) and those for every city; pinned first. */
    private static JsonObject feed(Req r) {
        String city = r.s("city_id", "34");
        List<JsonObject> pinned = new ArrayList<>();
        List<JsonObject> rest = new ArrayList<>();
        for (JsonObject t : r.st.table("tips")) {
            String c = J.s(t, "city_id");
            if ("1".equals(J.s(t, "deleted")) || !(c.isEmpty() || c.equals(city))) {
                continue;
            }
            (J.s(t, "is_top").isEmpty() ? rest : pinned).add(t);
        }
        pinned.sort((a, b) -> Integer.compare(J.i(a, "is_top", 99), J.i(b, "is_top", 99)));
        pinned.addAll(rest);
        JsonArray list = new JsonArray();
        for (JsonObject t : r.page(pinned)) {
            list.add(item(r.st, t));
        }
        return J.ok("contentlist", list);
    }

    /**
     * The comments (or the official ones), newest first or hottest first. Replies are rows of
     * the list too, each quoting its parent in chat_content (the app draws the quote, not a tree).
     */
    private static JsonObject comments(Req r) {
        JsonObject t = tip(r, r.s("detail_id"));
        boolean official = "1".equals(r.s("is_official"));
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject c : r.st.where("tipComments", "source_id", J.s(t, "source_id"))) {
            if (official == "1".equals(J.s(c, "is_official"))) {
                list.add(c);
            }
        }
        if ("2".equals(r.s("orderflag"))) {
            list.sort((a, b) -> Integer.compare(heat(r.st, b), heat(r.st, a)));
        }
        JsonArray out = new JsonArray();
        for (JsonObject c : r.page(list)) {
            JsonObject row = commentView(r.st, t, c);
            // every row carries the list's total (the old detail screen shows "回复 N" from the first row)
            row.addProperty("replycount", String.valueOf(list.size()));
            out.add(row);
        }
        return J.ok("contentlist", out);
    }

    private static int heat(State st, JsonObject c) {
        return J.i(c, "praisecount", 0) + st.where("tipComments", "parentid", J.s(c, "commentid")).size();
    }

    private static JsonObject addComment(Req r, String tipId, String parentId) {
        JsonObject u = r.needUser();
        JsonObject t = tip(r, tipId);
        if (r.s("content").isEmpty()) {
            throw ApiError.badParams();
        }
        JsonObject parent = null;
        if (parentId != null) {
            parent = r.st.find("tipComments", "commentid", parentId);
            if (parent == null) {
                throw ApiError.notFound("评论");
            }
        }
        r.st.insert("tipComments", "commentid", J.obj("source_id", J.s(t, "source_id"), "userid", J.s(u, "userid"),
                "content", r.s("content"), "parentid", parent == null ? "" : parentId, "is_official", "0",
                "praisecount", "0", "publishtime", State.now(),
                "chat_content", parent == null ? "" : AuthApi.name(r.st, J.s(parent, "userid")) + "&&" + J.s(parent, "content")));
        return J.ok("des", "评论成功", "credits", r.st.award(u, ArticleApi.COMMENT_CREDITS),
                "extra_credits", "0", "finish_flag", "0");
    }

    /** The old comment list (IntelligenceCommentObj), under "commentlist". */
    private static JsonObject oldComments(Req r) {
        JsonObject t = tip(r, r.s("contentid"));
        JsonArray out = new JsonArray();
        for (JsonObject c : r.page(r.st.where("tipComments", "source_id", J.s(t, "source_id")))) {
            String uid = J.s(c, "userid");
            out.add(J.obj("commentid", J.s(c, "commentid"), "content", J.s(c, "content"),
                    "headimg", AuthApi.avatar(r.st, uid), "username", AuthApi.name(r.st, uid),
                    "praisecount", String.valueOf(J.i(c, "praisecount", 0)), "publishtime", J.s(c, "publishtime")));
        }
        return J.ok("commentlist", out);
    }

    /** A post with uploaded pictures/video; "data" is there on every answer. */
    private static JsonObject submit(Req r) {
        String flag = r.s("flagid");
        JsonObject u = r.user();
        if (u == null) {
            throw new ApiError(404, "登录信息已失效，请重新登录", J.obj("data", J.obj("flagid", flag, "innerid", "", "credits", "0")));
        }
        if (r.s("content").isEmpty()) {
            throw new ApiError(400, "请填写报料内容", J.obj("data", J.obj("flagid", flag, "innerid", "", "credits", "0")));
        }
        List<String> urls = new ArrayList<>();
        for (JsonObject img : J.objects(r.json.get("imglist"))) {
            if (!J.s(img, "imgbase64").isEmpty()) {
                urls.add(UploadApi.storeImage(r.st, J.s(img, "imgbase64"), "tip"));
            }
        }
        JsonObject t = newTip(r, u, r.s("title"), urls);
        t.addProperty("user_longitude", r.s("user_longitude", "0"));
        t.addProperty("user_latitude", r.s("user_latitude", "0"));
        t.addProperty("address", r.s("user_location"));
        t.addProperty("videourl", r.s("videourl"));
        t.addProperty("videoimg", r.s("videoimg"));
        t.addProperty("is_video", r.s("videourl").isEmpty() ? "2" : "1");
        t.addProperty("type", r.s("type"));
        t.addProperty("flagid", flag);
        return J.ok("des", "报料成功", "data", J.obj("flagid", flag, "innerid", J.s(t, "source_id"),
                "credits", r.st.award(u, TIP_CREDITS)));
    }

    /** A post with pictures inline as Base64. */
    private static JsonObject submitInline(Req r) {
        JsonObject u = r.needUser();
        if (r.s("content").isEmpty()) {
            throw ApiError.badParams();
        }
        List<String> urls = new ArrayList<>();
        for (JsonObject img : J.objects(r.json.get("imglist"))) {
            urls.add(UploadApi.storeImage(r.st, J.s(img, "imgbase64"), "tip"));
        }
        String content = r.s("content");
        JsonObject t = newTip(r, u, content.length() > 18 ? content.substring(0, 18) : content, urls);
        return J.ok("des", "报料成功", "data", J.obj("credits", r.st.award(u, TIP_CREDITS), "innerid", J.s(t, "source_id")));
    }

    private static JsonObject newTip(Req r, JsonObject u, String title, List<String> urls) {
        String city = r.s("city_id");
        JsonObject cityRec = r.st.find("cities", "city_id", city);
        if (cityRec != null) {
            city = J.s(cityRec, "channelid");
        }
        return r.st.insert("tips", "source_id", J.obj("userid", J.s(u, "userid"), "source_title", title,
                "source_content", r.s("content"), "city_id", city, "address", "", "user_latitude", "0",
                "user_longitude", "0", "is_video", "2", "videourl", "", "videoimg", "",
                "imagelist", J.urls("imgurl", urls), "is_top", "", "type", "", "show_distance", "0",
                "publishtime", State.now(), "answer_content", "", "answer_time", ""));
    }

    /** The user's posts (MybaoLiaoObj). */
    private static JsonObject mine(Req r) {
        JsonObject u = r.needUser();
        List<JsonObject> own = new ArrayList<>();
        for (JsonObject t : r.st.where("tips", "userid", J.s(u, "userid"))) {
            if (!"1".equals(J.s(t, "deleted"))) {
                own.add(t);
            }
        }
        JsonArray out = new JsonArray();
        for (JsonObject t : r.page(own)) {
            // has_img: "1" pictures, "2" a video (the row's mark), "0" text only
            String media = "1".equals(J.s(t, "is_video")) ? "2" : images(t).size() > 0 ? "1" : "0";
            out.add(J.obj("source_id", J.s(t, "source_id"), "source_title", J.s(t, "source_title"),
                    "publish_time", J.s(t, "publishtime"), "is_reply", J.s(t, "answer_content").isEmpty() ? "0" : "1",
                    "img_flag", media, "has_img", media));
        }
        return J.ok("contentlist", out);
    }

    /** An application to become a reporter agent (status "1" = under review). */
    private static JsonObject apply(Req r) {
        JsonObject u = r.needUser();
        String status = agentStatus(r.st, u);
        if ("1".equals(status) || "2".equals(status)) {
            throw new ApiError(1, "已提交过申请");
        }
        JsonObject a = r.st.find("agentApplications", "userid", J.s(u, "userid"));
        if (a != null) {
            r.st.remove("agentApplications", a);
        }
        r.st.insert("agentApplications", null, J.obj("userid", J.s(u, "userid"), "status", "1", "sex", r.s("sex"),
                "job", r.s("job"), "address_pro", r.s("address_pro"), "address_city", r.s("address_city"),
                "interests", r.s("interests"), "time", State.now()));
        return J.ok("des", "申请已提交，请等待审核");
    }
}
