/**
 * Stand-in for the app's backend (test code, not app code): talk topics:
 * topic_list_v4, getTopicDetail, topic_comment_list_v4, topic_praise, topic_comment_praise,
 * publish_topic (a comment with pictures sent inline as Base64, stored and served back).
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class TopicApi {

    private TopicApi() {
    }

    static void register(Router r) {
        r.api("topic_list_v4.do", req -> {
            JsonArray list = new JsonArray();
            for (JsonObject t : req.page(req.st.table("topics"))) {
                list.add(listItem(req.st, t));
            }
            return J.ok("data", J.obj("topiclist", list));
        });
        r.api("getTopicDetail.do", req -> J.ok("data", detail(req.st, topic(req))));
        r.api("topic_comment_list_v4.do", req -> {
            JsonArray list = new JsonArray();
            for (JsonObject c : req.page(req.st.where("topicComments", "topic_id", J.s(topic(req), "topic_id")))) {
                list.add(comment(req.st, c));
            }
            return J.ok("data", J.obj("topiccommentlist", list));
        });
        r.api("topic_praise.do", req -> J.ok("praisecount", String.valueOf(J.inc(topic(req), "praisecount", 1))));
        r.api("topic_comment_praise.do", req -> {
            JsonObject c = req.need("topicComments", "comment_id", req.s("topiccomentid"), "评论");
            return J.ok("praisecount", String.valueOf(J.inc(c, "praisecount", 1)));
        });
        r.api("publish_topic.do", TopicApi::publish);
    }

    private static JsonObject topic(Req r) {
        return r.need("topics", "topic_id", r.s("topicid"), "话题");
    }

    private static String count(State st, JsonObject t) {
        return String.valueOf(st.where("topicComments", "topic_id", J.s(t, "topic_id")).size());
    }

    static JsonObject listItem(State st, JsonObject t) {
        JsonObject o = J.pick(t, "topic_id", "topic_title", "channelid", "channel_name", "channel_img", "name", "icon");
        o.addProperty("commentcount", count(st, t));
        o.addProperty("timestr", State.timestr(J.s(t, "publish_time")));
        o.addProperty("topic_img", firstImage(t));
        return o;
    }

    private static String firstImage(JsonObject t) {
        List<JsonObject> imgs = J.objects(t.get("topicimagelist"));
        return imgs.isEmpty() ? "" : J.s(imgs.get(0), "imgurl");
    }

    private static JsonObject detail(State st, JsonObject t) {
        JsonObject o = J.pick(t, "topic_id", "topic_title", "content", "icon", "name", "channelid",
                "praisecount", "share_url", "publish_time", "topicimagelist");
        if (!t.has("topicimagelist")) {
            o.remove("topicimagelist"); // a topic without pictures: its detail has no picture list
        }
        o.addProperty("commentcount", count(st, t));
        return o;
    }

    private static JsonObject comment(State st, JsonObject c) {
        String uid = J.s(c, "userid");
        JsonObject o = J.pick(c, "comment_id", "content", "publish_time", "imglist");
        o.addProperty("praisecount", String.valueOf(J.i(c, "praisecount", 0)));
        o.addProperty("publish_time", State.millis(J.s(c, "publish_time")));
        o.addProperty("name", AuthApi.name(st, uid));
        o.addProperty("icon", AuthApi.avatar(st, uid));
        if (!o.get("imglist").isJsonArray()) {
            o.add("imglist", new JsonArray());
        }
        return o;
    }

    /** Publishes a comment on the topic; its inline pictures are stored and their URLs kept. */
    private static JsonObject publish(Req r) {
        JsonObject u = r.needUser();
        JsonObject t = topic(r);
        if (r.s("content").isEmpty()) {
            throw ApiError.badParams();
        }
        List<String> urls = new ArrayList<>();
        for (JsonObject img : J.objects(r.json.get("imglist"))) {
            urls.add(UploadApi.storeImage(r.st, J.s(img, "imgbase64"), "topic"));
        }
        r.st.insert("topicComments", "comment_id", J.obj("topic_id", J.s(t, "topic_id"), "userid", J.s(u, "userid"),
                "content", r.s("content"), "publish_time", State.now(), "praisecount", "0",
                "imglist", J.urls("imgurl", urls)));
        return J.ok("des", "发布成功", "credits", r.st.award(u, ArticleApi.COMMENT_CREDITS),
                "extra_credits", "0", "finish_flag", "0");
    }
}
