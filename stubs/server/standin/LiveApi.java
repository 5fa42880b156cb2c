/**
 * Stand-in for the app's backend (test code, not app code): live rooms:
 * isHadTopLiveInfo, getLiveVideoInfo, live_detail_topimg, live_contentlist (image-text feed),
 * live_chat_room, publish_chat, live_praise. Live status "1"/"4" = live now, "3"/"5" = ended.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

final class LiveApi {

    private LiveApi() {
    }

    static void register(Router r) {
        r.api("isHadTopLiveInfo.do", req -> {
            for (JsonObject l : req.st.table("lives")) {
                String s = J.s(l, "status");
                if ("1".equals(J.s(l, "ontop")) && ("1".equals(s) || "4".equals(s))) {
                    return J.merge(J.ok(), live(l));
                }
            }
            throw new ApiError(1, "暂无直播");
        });
        r.api("getLiveVideoInfo.do", req -> J.merge(J.ok(), live(find(req, req.s("live_id"), req.s("contactid")))));
        r.api("live_detail_topimg.do", req -> {
            JsonObject l = find(req, req.s("innerid"), "");
            return J.ok("img", J.s(l, "img"), "title", J.s(l, "title"), "share_url", J.s(l, "share_url"), "credits", "0");
        });
        r.api("live_contentlist.do", LiveApi::feed);
        r.api("live_chat_room.do", LiveApi::chat);
        r.api("publish_chat.do", LiveApi::publish);
        r.api("live_praise.do", req -> {
            JsonObject item = req.need("liveFeed", "content_id", req.s("content_id"), "内容");
            J.inc(item, "praisecount", 1);
            return J.ok("praisecount", J.s(item, "praisecount"));
        });
    }

    /** A live room by content id (or entry id), or 417. */
    private static JsonObject find(Req r, String liveId, String contactId) {
        JsonObject l = liveId.isEmpty() ? null : r.st.find("lives", "live_id", liveId);
        if (l == null && !contactId.isEmpty()) {
            l = r.st.find("lives", "contactid", contactId);
        }
        if (l == null) {
            throw ApiError.notFound("直播");
        }
        return l;
    }

    /** The Live model (flat). */
    static JsonObject live(JsonObject l) {
        JsonObject o = J.pick(l, "status", "title", "playerurl", "share_url", "ispot", "live_id", "live_type", "contactid", "img");
        o.addProperty("credits", "0");
        return o;
    }

    private static JsonObject feed(Req r) {
        JsonObject l = find(r, r.s("live_id"), "");
        JsonArray list = new JsonArray();
        for (JsonObject f : r.page(r.st.where("liveFeed", "live_id", J.s(l, "live_id")))) {
            JsonObject o = J.pick(f, "content_id", "content", "title", "publish_time", "praisecount",
                    "video_img", "video_url", "img_list");
            o.addProperty("live_type", J.s(l, "live_type"));
            o.addProperty("shareurl", J.s(l, "share_url"));
            if (!o.get("img_list").isJsonArray()) {
                o.add("img_list", new JsonArray());
            }
            list.add(o);
        }
        return J.ok("contentlist", list);
    }

    static JsonObject chatView(State st, JsonObject c) {
        String uid = J.s(c, "userid");
        return J.obj("contentid", J.s(c, "contentid"), "content", J.s(c, "content"),
                "user_name", AuthApi.name(st, uid), "user_img", AuthApi.avatar(st, uid),
                "publish_time", J.s(c, "publish_time"), "praisecount", String.valueOf(J.i(c, "praisecount", 0)),
                "credits", "0");
    }

    private static JsonObject chat(Req r) {
        JsonObject l = find(r, r.s("live_id"), "");
        JsonArray list = new JsonArray();
        for (JsonObject c : r.page(r.st.where("liveChat", "live_id", J.s(l, "live_id")))) {
            list.add(chatView(r.st, c));
        }
        return J.ok("contentlist", list);
    }

    private static JsonObject publish(Req r) {
        JsonObject u = r.needUser();
        JsonObject l = find(r, r.s("live_id"), "");
        if (r.s("content").isEmpty()) {
            throw ApiError.badParams();
        }
        JsonObject c = r.st.insert("liveChat", "contentid", J.obj("live_id", J.s(l, "live_id"),
                "userid", J.s(u, "userid"), "content", r.s("content"), "publish_time", State.now(), "praisecount", "0"));
        return J.ok("des", "发送成功", "data", chatView(r.st, c));
    }
}
