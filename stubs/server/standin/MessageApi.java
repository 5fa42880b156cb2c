/**
 * Stand-in for the app's backend (test code, not app code): push switches, the user's messages and
 * notifications, feedback threads: mypushsetinfo, mypushset, my_msginfo,
 * my_noticeinfo, clearmymsginfo, myfeedback_list, feedbackreply_list (also under the app's
 * trailing-space spelling), feedback_add, usereply_feedback. Replies to and likes of a user's
 * comment become that user's messages. A feedback thread reads oldest first: the feedback itself,
 * then the answers and the user's replies.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class MessageApi {

    private MessageApi() {
    }

    static void register(Router r) {
        r.api("mypushsetinfo.do", req -> {
            JsonArray list = new JsonArray();
            for (JsonObject d : req.st.table("pushDefaults")) {
                JsonObject mine = setting(req.st, req.owner(), J.s(d, "type"));
                list.add(J.obj("type", J.s(d, "type"), "setinfo", J.s(mine == null ? d : mine, "setinfo")));
            }
            return J.ok("contentlist", list);
        });
        r.api("mypushset.do", req -> {
            String type = req.s("type");
            String info = req.s("setinfo");
            if (req.st.find("pushDefaults", "type", type) == null || !("0".equals(info) || "1".equals(info))) {
                throw ApiError.badParams();
            }
            JsonObject mine = setting(req.st, req.owner(), type);
            if (mine == null) {
                mine = req.st.insert("pushSettings", null, J.obj("owner", req.owner(), "type", type));
            }
            mine.addProperty("setinfo", info);
            return J.ok("des", "设置成功");
        });
        r.api("my_msginfo.do", req -> {
            JsonObject u = req.needUser();
            String type = req.s("type", "1");
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject m : req.st.where("messages", "userid", J.s(u, "userid"))) {
                if (J.s(m, "type").equals(type)) {
                    mine.add(m);
                }
            }
            JsonArray list = new JsonArray();
            for (JsonObject m : req.page(mine)) {
                String from = J.s(m, "fromid");
                list.add(J.obj("user_name", AuthApi.name(req.st, from), "user_img", AuthApi.avatar(req.st, from),
                        "content", J.s(m, "content"), "chat_content", J.s(m, "chat_content"),
                        "timestr", State.timestr(J.s(m, "time")), "source_id", J.s(m, "source_id"),
                        "source_type", J.s(m, "source_type"), "detaiurl", J.s(m, "detaiurl")));
            }
            return J.ok("contentlist", list);
        });
        r.api("my_noticeinfo.do", req -> {
            JsonObject u = req.needUser();
            List<JsonObject> mine = new ArrayList<>();
            for (JsonObject n : req.st.table("notices")) {
                String to = J.s(n, "userid");
                if (to.isEmpty() || to.equals(J.s(u, "userid"))) {
                    mine.add(n);
                }
            }
            JsonArray list = new JsonArray();
            for (JsonObject n : req.page(mine)) {
                JsonObject o = J.copy(n);
                o.remove("userid");
                o.addProperty("timestr", State.timestr(J.s(n, "time")));
                list.add(o);
            }
            return J.ok("contentlist", list);
        });
        r.api("clearmymsginfo.do", req -> {
            JsonObject u = req.needUser();
            for (JsonObject m : req.st.where("messages", "userid", J.s(u, "userid"))) {
                req.st.remove("messages", m);
            }
            return J.ok();
        });
        r.api("myfeedback_list.do", req -> {
            JsonObject u = req.needUser();
            JsonArray list = new JsonArray();
            for (JsonObject f : req.page(req.st.where("feedback", "userid", J.s(u, "userid")))) {
                list.add(feedbackView(req.st, f));
            }
            return J.ok("contentlist", list);
        });
        Router.Api replies = req -> {
            JsonObject thread = thread(req);
            List<JsonObject> all = new ArrayList<>();
            all.add(thread);
            all.addAll(req.st.where("feedbackReplies", "feedid", req.s("feedid")));
            all.sort((a, b) -> J.s(a, "publish_time").compareTo(J.s(b, "publish_time")));
            JsonArray list = new JsonArray();
            for (JsonObject f : req.page(all)) {
                list.add(feedbackView(req.st, f));
            }
            return J.ok("contentlist", list);
        };
        r.api("feedbackreply_list.do", replies);
        r.api("feedback_add.do", req -> {
            JsonObject u = req.needUser();
            req.st.insert("feedback", "content_id", feedbackRecord(req, u));
            return J.ok("des", "反馈成功");
        });
        r.api("usereply_feedback.do", req -> {
            JsonObject u = req.needUser();
            JsonObject rec = feedbackRecord(req, u);
            rec.addProperty("feedid", J.s(thread(req), "content_id"));
            rec.addProperty("content_id", req.st.nextId("feedbackReplies", "content_id"));
            req.st.insert("feedbackReplies", null, rec);
            return J.ok("des", "回复成功");
        });
    }

    /** The user's own feedback thread named by the body's "feedid", or 417. */
    private static JsonObject thread(Req req) {
        JsonObject u = req.needUser();
        JsonObject thread = req.st.find("feedback", "content_id", req.s("feedid"));
        if (thread == null || !J.s(thread, "userid").equals(J.s(u, "userid"))) {
            throw ApiError.notFound("反馈");
        }
        return thread;
    }

    /** A feedback entry of the user: text (required) and the uploaded pictures' URLs. */
    private static JsonObject feedbackRecord(Req req, JsonObject u) {
        String content = req.s("content").trim();
        if (content.isEmpty()) {
            throw ApiError.badParams();
        }
        JsonArray imgs = new JsonArray();
        if (req.json.has("imglist") && req.json.get("imglist").isJsonArray()) {
            for (JsonObject img : J.objects(req.json.get("imglist"))) {
                String url = J.s(img, "imgurl").isEmpty() ? J.s(img, "imgbase64") : J.s(img, "imgurl");
                if (!url.isEmpty()) {
                    imgs.add(J.obj("imgurl", url));
                }
            }
        }
        JsonObject rec = J.obj("userid", J.s(u, "userid"), "content", content, "publish_time", State.now(),
                "feedback_type", "1", "is_official", "0");
        rec.add("imglist", imgs);
        return rec;
    }

    private static JsonObject setting(State st, String owner, String type) {
        for (JsonObject s : st.where("pushSettings", "owner", owner)) {
            if (J.s(s, "type").equals(type)) {
                return s;
            }
        }
        return null;
    }

    /** FeedBackObj: an official answer shows the service desk's name. */
    private static JsonObject feedbackView(State st, JsonObject f) {
        boolean official = "1".equals(J.s(f, "is_official"));
        String uid = J.s(f, "userid");
        JsonArray imgs = f.has("imglist") && f.get("imglist").isJsonArray() ? f.getAsJsonArray("imglist") : new JsonArray();
        return J.obj("content_id", J.s(f, "content_id"), "publish_time", J.s(f, "publish_time"),
                "content", J.s(f, "content"), "img_flag", imgs.size() > 0 ? "1" : "0",
                "username", official ? "本地新闻客服" : AuthApi.name(st, uid),
                "userimg", official ? st.serverRoot + "/media/avatar/service.png" : AuthApi.avatar(st, uid),
                "feedback_type", J.s(f, "feedback_type"), "is_official", official ? "1" : "0", "imglist", imgs);
    }

    /** Records a message for a user ("1" reply, "2" like) unless it is the user's own doing. */
    static void notify(State st, String toUserid, String type, JsonObject from, String content, String quoted,
            String sourceId, String sourceType, String url) {
        if (toUserid.isEmpty() || toUserid.equals(J.s(from, "userid")) || st.userById(toUserid) == null) {
            return;
        }
        st.insert("messages", "msgid", J.obj("userid", toUserid, "type", type, "fromid", J.s(from, "userid"),
                "content", content, "chat_content", quoted, "time", State.now(), "source_id", sourceId,
                "source_type", sourceType, "detaiurl", url, "read", "0"));
    }

    static boolean hasUnread(State st, JsonObject user) {
        for (JsonObject m : st.where("messages", "userid", J.s(user, "userid"))) {
            if (!"1".equals(J.s(m, "read"))) {
                return true;
            }
        }
        return false;
    }

    static void markRead(State st, JsonObject user) {
        for (JsonObject m : st.where("messages", "userid", J.s(user, "userid"))) {
            m.addProperty("read", "1");
        }
    }
}
