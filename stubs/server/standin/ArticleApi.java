/**
 * Stand-in for the app's backend (test code, not app code): article detail, comments on news and
 * favourites: commennews_content, imgnews_content, newsdetail,
 * subjectnews_content_ext, life_news_detail, news_praise, news_tread, newsinfo_report,
 * news_comment_v4, news_comment_add, news_comment_add_v4, newscomment_opt, newscomment_praise,
 * news_collect, my_news_collect.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class ArticleApi {

    static final int COMMENT_CREDITS = 2;

    private ArticleApi() {
    }

    static void register(Router r) {
        r.api("commennews_content.do", req -> J.ok("data", detail(req, news(req)), "credits", "0"));
        r.api("life_news_detail.do", req -> J.ok("data", detail(req, news(req)), "credits", "0"));
        r.api("imgnews_content.do", req -> J.ok("data", detail(req, news(req)), "credits", "0"));
        r.api("newsdetail.do", req -> J.ok("data", detail(req, news(req)), "credits", "0"));
        r.api("subjectnews_content_ext.do", ArticleApi::subject);
        r.api("news_praise.do", req -> J.ok("praisecount", String.valueOf(J.inc(news(req), "praisecount", 1))));
        r.api("news_tread.do", req -> J.ok("trample_sum", String.valueOf(J.inc(news(req), "trample_sum", 1))));
        r.api("newsinfo_report.do", ArticleApi::report);
        r.api("news_comment_v4.do", ArticleApi::comments);
        r.api("news_comment_add.do", ArticleApi::addComment);
        r.api("news_comment_add_v4.do", ArticleApi::addComment);
        r.api("newscomment_opt.do", ArticleApi::deleteComment);
        r.api("newscomment_praise.do", ArticleApi::praiseComment);
        r.api("news_collect.do", ArticleApi::collect);
        r.api("my_news_collect.do", ArticleApi::favourites);
    }

    /** The news record of the body's "newsid", or 417. */
    private static JsonObject news(Req r) {
        return r.need("news", "conentid", r.s("newsid"), "新闻");
    }

    // ------------------------------------------------------------------ detail

    /** NewsObject and its subclasses (text, photo set, video/VR, live): one superset. */
    static JsonObject detail(Req r, JsonObject n) {
        State st = r.st;
        JsonObject user = r.user();
        String id = J.s(n, "conentid");
        JsonObject o = NewsApi.item(st, n);
        o.addProperty("id", id);
        o.addProperty("newsId", id);
        o.addProperty("content", J.s(n, "content"));
        o.addProperty("publishtime", J.s(n, "publishtime"));
        o.addProperty("praisecount", String.valueOf(J.i(n, "praisecount", 0)));
        o.addProperty("trample_sum", String.valueOf(J.i(n, "trample_sum", 0)));
        o.addProperty("share_url", J.s(n, "share_url").isEmpty() ? NewsApi.detailurl(st, n) : J.s(n, "share_url"));
        o.addProperty("iscollect", user != null && favourite(st, J.s(user, "userid"), id) != null ? "1" : "2");
        o.addProperty("tags", J.s(n, "tags"));
        o.addProperty("headimg", J.s(n, "conentimg1"));
        o.addProperty("videourl", J.s(n, "video_url"));
        String owner = J.s(n, "ownerid");
        JsonObject acc = owner.isEmpty() ? null : st.find("accounts", "subid", owner);
        if (acc != null) {
            o.addProperty("ownertype", "3");
            o.addProperty("ownername", J.s(acc, "subtitle"));
            o.addProperty("channelid", owner);
            o.addProperty("channelname", J.s(acc, "subtitle"));
            o.addProperty("channelimg", J.s(acc, "pic"));
            o.addProperty("isubscribe", user != null && SubscribeApi.subscribed(st, J.s(user, "userid"), owner) ? "1" : "2");
        } else {
            o.addProperty("ownertype", "1");
            o.addProperty("ownerid", "");
            o.addProperty("ownername", J.s(n, "source"));
            o.addProperty("channelid", J.s(o, "channel_type"));
            o.addProperty("channelname", J.s(o, "channel_name"));
            o.addProperty("channelimg", "");
            o.addProperty("isubscribe", "2");
        }
        JsonArray imgs = new JsonArray();
        for (JsonObject img : J.objects(n.get("imglist"))) {
            imgs.add(J.pick(img, "url", "content"));
        }
        o.add("imglist", imgs);
        JsonArray related = new JsonArray();
        List<JsonObject> candidates = new ArrayList<>(st.where("news", "conenttype", J.s(n, "conenttype")));
        candidates.addAll(NewsApi.inChannel(st, J.s(o, "channel_type")));
        List<JsonObject> picked = new ArrayList<>();
        for (JsonObject other : candidates) {
            // related reads: news of the same kind first (videos for a video), then text news of its channel
            if (related.size() < 3 && other != n && !picked.contains(other)
                    && ("1".equals(J.s(other, "conenttype")) || J.s(n, "conenttype").equals(J.s(other, "conenttype")))) {
                picked.add(other);
                related.add(J.obj("source", J.s(other, "source"), "news_id", J.s(other, "conentid"),
                        "title", J.s(other, "conenttitle"), "detailurl", NewsApi.detailurl(st, other),
                        "timestr", State.timestr(J.s(other, "publishtime")), "channel_type", J.s(o, "channel_type"),
                        "news_img", J.s(other, "conentimg1"), "news_type", J.s(other, "conenttype"),
                        "commentcount", String.valueOf(commentCount(st, J.s(other, "conentid")))));
            }
        }
        o.add("recommendReads", related);
        JsonArray first = new JsonArray();
        for (JsonObject c : Req.slice(st.where("comments", "newsid", id), 0, 3)) {
            first.add(commentView(st, c, user));
        }
        o.add("commentList", first);
        o.addProperty("credits", "0");
        o.addProperty("extra_credits", "0");
        o.addProperty("finish_flag", "0");
        return o;
    }

    /** A special topic, flat (and under "data"), with its news list. */
    private static JsonObject subject(Req r) {
        JsonObject n = news(r);
        JsonObject d = detail(r, n);
        d.addProperty("source", J.s(n, "source"));
        d.add("newlist", NewsApi.items(r.st, NewsApi.newsByIds(r.st, J.strings(n.get("newlist")))));
        JsonObject out = J.merge(J.ok(), J.copy(d));
        out.add("data", d);
        return out;
    }

    private static JsonObject report(Req r) {
        JsonObject u = r.needUser();
        if (r.s("news_id").isEmpty() || r.s("content").isEmpty()) {
            throw ApiError.badParams();
        }
        r.st.insert("reports", "reportid", J.obj("userid", J.s(u, "userid"), "news_id", r.s("news_id"),
                "news_type", r.s("news_type"), "content", r.s("content"), "time", State.now()));
        return J.ok("des", "举报成功");
    }

    // ------------------------------------------------------------------ comments

    static int commentCount(State st, String newsid) {
        return st.where("comments", "newsid", newsid).size();
    }

    /** obj.CommentObject; is_opt "1" on the viewer's own comments, "2" on others'. */
    static JsonObject commentView(State st, JsonObject c, JsonObject viewer) {
        String uid = J.s(c, "userid");
        String id = J.s(c, "commentid");
        return J.obj("commentid", id, "newsid", J.s(c, "newsid"),
                "headimg", AuthApi.avatar(st, uid), "username", AuthApi.name(st, uid),
                "content", J.s(c, "content"), "publishtime", J.s(c, "publishtime"),
                "timestr", State.timestr(J.s(c, "publishtime")),
                "commentcount", st.where("comments", "parentid", id).size(),
                "praisecount", String.valueOf(J.i(c, "praisecount", 0)),
                "chat_content", J.s(c, "chat_content"),
                "is_opt", viewer != null && J.s(viewer, "userid").equals(uid) ? "1" : "2");
    }

    /** Comments, newest first; the list both at the top level and under data, with data.count. */
    private static JsonObject comments(Req r) {
        List<JsonObject> all = r.st.where("comments", "newsid", r.s("newsid"));
        JsonObject viewer = r.user();
        JsonArray list = new JsonArray();
        for (JsonObject c : r.page(all)) {
            list.add(commentView(r.st, c, viewer));
        }
        return J.ok("commentlist", list, "data", J.obj("count", String.valueOf(all.size()), "commentlist", list));
    }

    /** A comment, or a reply when comment_id names a parent (quoted in chat_content). */
    private static JsonObject addComment(Req r) {
        JsonObject u = r.needUser();
        JsonObject n = news(r);
        String content = r.s("content");
        if (content.isEmpty()) {
            throw ApiError.badParams();
        }
        String parentId = r.s("comment_id", "-1");
        JsonObject parent = null;
        if (!"-1".equals(parentId)) {
            parent = r.st.find("comments", "commentid", parentId);
            if (parent == null) {
                throw ApiError.notFound("评论");
            }
        }
        JsonObject c = J.obj("newsid", J.s(n, "conentid"), "userid", J.s(u, "userid"), "content", content,
                "publishtime", State.now(), "praisecount", "0", "parentid", parent == null ? "" : parentId,
                "chat_content", parent == null ? "" : AuthApi.name(r.st, J.s(parent, "userid")) + "\n" + J.s(parent, "content"));
        r.st.insert("comments", "commentid", c);
        if (parent != null) {
            MessageApi.notify(r.st, J.s(parent, "userid"), "1", u, content, J.s(parent, "content"),
                    J.s(n, "conentid"), J.s(n, "conenttype"), NewsApi.detailurl(r.st, n));
        }
        return J.ok("des", "评论成功", "commentid", J.s(c, "commentid"),
                "credits", r.st.award(u, COMMENT_CREDITS), "extra_credits", "0", "finish_flag", "0");
    }

    private static JsonObject deleteComment(Req r) {
        JsonObject u = r.needUser();
        JsonObject c = r.need("comments", "commentid", r.s("comment_id"), "评论");
        if (!J.s(c, "userid").equals(J.s(u, "userid"))) {
            throw new ApiError(1, "只能删除自己的评论");
        }
        r.st.remove("comments", c);
        return J.ok("des", "删除成功");
    }

    /** A like on a news comment or on a live chat message. */
    private static JsonObject praiseComment(Req r) {
        String id = r.s("newscommentid");
        JsonObject c = r.st.find("comments", "commentid", id);
        if (c == null) {
            c = r.st.find("liveChat", "contentid", id);
        }
        if (c == null) {
            throw ApiError.notFound("评论");
        }
        J.inc(c, "praisecount", 1);
        JsonObject u = r.user();
        JsonObject n = r.st.find("news", "conentid", J.s(c, "newsid"));
        if (u != null && n != null) {
            MessageApi.notify(r.st, J.s(c, "userid"), "2", u, "赞了你的评论", J.s(c, "content"),
                    J.s(n, "conentid"), J.s(n, "conenttype"), NewsApi.detailurl(r.st, n));
        }
        return J.ok("praisecount", J.s(c, "praisecount"));
    }

    // ------------------------------------------------------------------ favourites

    static JsonObject favourite(State st, String userid, String newsid) {
        for (JsonObject f : st.where("favourites", "userid", userid)) {
            if (J.s(f, "newsid").equals(newsid)) {
                return f;
            }
        }
        return null;
    }

    /** Adds or removes favourites: operateid "1" adds, "2" removes; newsids may be a comma list. */
    private static JsonObject collect(Req r) {
        JsonObject u = r.needUser();
        String uid = J.s(u, "userid");
        String op = r.s("operateid", "1");
        for (String id : r.s("newsids").split(",")) {
            id = id.trim();
            if (id.isEmpty()) {
                continue;
            }
            JsonObject f = favourite(r.st, uid, id);
            if ("2".equals(op)) {
                if (f != null) {
                    r.st.remove("favourites", f);
                }
            } else if (f == null) {
                if (r.st.find("news", "conentid", id) == null) {
                    throw ApiError.notFound("新闻");
                }
                r.st.insert("favourites", null, J.obj("userid", uid, "newsid", id, "time", State.now()));
            }
        }
        return J.ok("des", "2".equals(op) ? "已取消收藏" : "收藏成功");
    }

    /** The user's favourites, newest first, as FavorObject. */
    private static JsonObject favourites(Req r) {
        JsonObject u = r.needUser();
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject f : r.st.where("favourites", "userid", J.s(u, "userid"))) {
            JsonObject n = r.st.find("news", "conentid", J.s(f, "newsid"));
            if (n != null) {
                list.add(n);
            }
        }
        JsonArray out = new JsonArray();
        for (JsonObject n : r.page(list)) {
            JsonObject it = NewsApi.item(r.st, n);
            out.add(J.obj("newsid", J.s(n, "conentid"), "newstype", J.s(n, "conenttype"),
                    "title", J.s(n, "conenttitle"), "source", J.s(n, "source"),
                    "publishtime", J.s(n, "publishtime"), "publishTime", J.s(n, "publishtime"),
                    "detailurl", J.s(it, "detailurl"), "logo", J.s(n, "conentimg1"),
                    "conentimg1", J.s(n, "conentimg1"), "conentimg2", J.s(n, "conentimg2"),
                    "conentimg3", J.s(n, "conentimg3"), "viewcount", J.s(it, "viewcount"),
                    "commentcount", J.s(it, "commentcount"), "content_style", J.s(it, "content_style")));
        }
        return J.ok("newslist", out);
    }
}
