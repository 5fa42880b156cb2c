/**
 * Stand-in for the app's backend (test code, not app code): interest circles and their posts:
 * find_groupcontentlist, findtopimglist, my_grouplist, groupdetail,
 * postslist, myPostsList, group_activieslist, activieslistmore (temp=1 activities, temp=2 goods),
 * posts_activieslist, postsdetail, posts_commentlist, newposts_add, newposts_reply,
 * newposts_2reply, newposts_praise, postscomment_praise, postscomment_opt, delMyPostsInfo,
 * groupfollow_opt, group_isfollow, groupTopicList. posts_commentlist without a post id is what the
 * food-coupon screens call: it answers the food coupons.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class CircleApi {

    static final int POST_CREDITS = 2;

    private CircleApi() {
    }

    static void register(Router r) {
        r.api("find_groupcontentlist.do", req -> {
            JsonArray list = new JsonArray();
            for (JsonObject c : req.page(req.st.table("circles"))) {
                list.add(discovery(req.st, c, req.user()));
            }
            return J.ok("contentlist", list);
        });
        r.api("findtopimglist.do", req -> J.ok("contentlist", J.arr(req.page(req.st.table("circleBanners")))));
        r.api("my_grouplist.do", CircleApi::myCircles);
        r.api("groupdetail.do", req -> J.ok("data", header(req.st, circle(req, req.s("groupid")), req.user())));
        r.api("postslist.do", CircleApi::posts);
        r.api("myPostsList.do", req -> {
            JsonObject u = req.needUser();
            return J.ok("contentlist", postItems(req, req.page(live(req.st.where("posts", "userid", J.s(u, "userid"))))));
        });
        r.api("group_activieslist.do", CircleApi::circleItems);
        r.api("activieslistmore.do", CircleApi::moreItems);
        r.api("posts_activieslist.do", req -> J.ok("contentlist",
                itemViews(req.page(req.st.where("circleItems", "postsid", req.s("postsid"))))));
        r.api("postsdetail.do", req -> J.ok("data", postDetail(req, post(req, req.s("contentid")))));
        r.api("posts_commentlist.do", CircleApi::comments);
        r.api("newposts_add.do", CircleApi::addPost);
        r.api("newposts_reply.do", CircleApi::reply);
        r.api("newposts_2reply.do", CircleApi::replyToComment);
        r.api("newposts_praise.do", req -> J.ok("praisecount", String.valueOf(J.inc(post(req, req.s("posts_id")), "praisecount", 1))));
        r.api("postscomment_praise.do", req -> J.ok("praisecount", String.valueOf(J.inc(comment(req, req.s("commentid")), "praisecount", 1))));
        r.api("postscomment_opt.do", req -> {
            JsonObject u = req.needUser();
            JsonObject c = comment(req, req.s("comment_id"));
            own(u, c);
            req.st.remove("postComments", c);
            return J.ok("des", "删除成功");
        });
        r.api("delMyPostsInfo.do", req -> {
            JsonObject u = req.needUser();
            JsonObject p = post(req, req.s("postsid"));
            own(u, p);
            p.addProperty("deleted", "1");
            return J.ok("des", "删除成功");
        });
        r.api("groupfollow_opt.do", CircleApi::follow);
        r.api("group_isfollow.do", req -> {
            JsonObject u = req.user();
            circle(req, req.s("group_id"));
            boolean member = u != null && member(req.st, J.s(u, "userid"), req.s("group_id")) != null;
            return J.obj("rc", member ? 1 : 0, "des", member ? "已加入" : "未加入");
        });
        r.api("groupTopicList.do", req -> {
            JsonArray list = new JsonArray();
            for (JsonObject t : req.page(req.st.where("circleTopics", "groupid", req.s("groupid")))) {
                list.add(J.pick(t, "topic_id", "title"));
            }
            return J.ok("contentlist", list);
        });
    }

    // ------------------------------------------------------------------ lookups

    private static JsonObject circle(Req r, String id) {
        return r.need("circles", "groupid", id, "圈子");
    }

    /** A post that is not deleted, or 415 ("post unavailable"). */
    private static JsonObject post(Req r, String id) {
        JsonObject p = r.st.find("posts", "postsid", id);
        if (p == null || "1".equals(J.s(p, "deleted"))) {
            throw new ApiError(415, "该帖子已被删除");
        }
        return p;
    }

    private static JsonObject comment(Req r, String id) {
        return r.need("postComments", "commentid", id, "评论");
    }

    private static void own(JsonObject user, JsonObject rec) {
        if (!J.s(rec, "userid").equals(J.s(user, "userid"))) {
            throw new ApiError(1, "只能删除自己发布的内容");
        }
    }

    static JsonObject member(State st, String userid, String groupid) {
        for (JsonObject m : st.where("circleMembers", "userid", userid)) {
            if (J.s(m, "groupid").equals(groupid)) {
                return m;
            }
        }
        return null;
    }

    private static List<JsonObject> live(List<JsonObject> posts) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject p : posts) {
            if (!"1".equals(J.s(p, "deleted"))) {
                out.add(p);
            }
        }
        return out;
    }

    private static String postCount(State st, String groupid) {
        return String.valueOf(live(st.where("posts", "groupid", groupid)).size());
    }

    // ------------------------------------------------------------------ views

    private static JsonObject discovery(State st, JsonObject c, JsonObject user) {
        String id = J.s(c, "groupid");
        boolean in = user != null && member(st, J.s(user, "userid"), id) != null;
        return J.obj("contentid", id, "contentname", J.s(c, "groupname"), "imgurl", J.s(c, "groupimg"),
                "isfocus", in ? "1" : "0", "themecount", postCount(st, id),
                "groupid", id, "groupname", J.s(c, "groupname"), "groupinfo", J.s(c, "groupinfo"));
    }

    private static JsonObject header(State st, JsonObject c, JsonObject user) {
        String id = J.s(c, "groupid");
        boolean in = user != null && member(st, J.s(user, "userid"), id) != null;
        String owner = J.s(c, "ownerid");
        return J.obj("groupid", id, "groupinfo", J.s(c, "groupinfo"), "groupname", J.s(c, "groupname"),
                "iscollect", in ? "1" : "0", "share_url", st.serverRoot + "/pages/circle/" + id + ".html",
                "username", AuthApi.name(st, owner), "groupimg", J.s(c, "groupimg"),
                "userimg", AuthApi.avatar(st, owner), "themecount", postCount(st, id),
                "membercount", String.valueOf(st.where("circleMembers", "groupid", id).size()));
    }

    /** A post in a list (SelectedItemModel / HomeCircleItemModel). */
    private static JsonObject postItem(Req r, JsonObject p) {
        State st = r.st;
        JsonObject viewer = r.user();
        String id = J.s(p, "postsid");
        String uid = J.s(p, "userid");
        JsonObject c = st.find("circles", "groupid", J.s(p, "groupid"));
        JsonObject topic = st.find("circleTopics", "topic_id", J.s(p, "topic_id"));
        List<JsonObject> comments = st.where("postComments", "postsid", id);
        JsonArray first = new JsonArray();
        for (JsonObject cm : Req.slice(comments, 0, 2)) {
            first.add(commentView(st, cm, viewer, p));
        }
        boolean in = viewer != null && member(st, J.s(viewer, "userid"), J.s(p, "groupid")) != null;
        return J.obj("postsid", id, "content", J.s(p, "content"), "groupid", J.s(p, "groupid"),
                "groupname", J.s(c, "groupname"), "groupimg", J.s(c, "groupimg"),
                "imglist", p.has("imglist") ? p.get("imglist") : new JsonArray(),
                "praisecount", String.valueOf(J.i(p, "praisecount", 0)),
                "commentcount", String.valueOf(comments.size()),
                "timestr", State.timestr(J.s(p, "publishtime")), "publishtime", J.s(p, "publishtime"),
                "topic_id", J.s(p, "topic_id"), "topic_title", J.s(topic, "title"),
                "user_img", AuthApi.avatar(st, uid), "user_name", AuthApi.name(st, uid),
                "userimg", AuthApi.avatar(st, uid), "username", AuthApi.name(st, uid), "usertype", "1",
                "iscollect", in ? "1" : "0", "share_url", st.serverRoot + "/pages/post/" + id + ".html",
                "active_count", String.valueOf(st.where("circleItems", "postsid", id).size()),
                "commentlist", first);
    }

    private static JsonArray postItems(Req r, List<JsonObject> posts) {
        JsonArray a = new JsonArray();
        for (JsonObject p : posts) {
            a.add(postItem(r, p));
        }
        return a;
    }

    /** The post detail (CheckedPostRounderModel): the list item has every field it reads. */
    private static JsonObject postDetail(Req r, JsonObject p) {
        return postItem(r, p);
    }

    /** A post comment (CheckedPostItemModel); a reply quotes its parent as "name\ntext". */
    private static JsonObject commentView(State st, JsonObject c, JsonObject viewer, JsonObject post) {
        String uid = J.s(c, "userid");
        String id = J.s(c, "commentid");
        boolean in = viewer != null && member(st, J.s(viewer, "userid"), J.s(post, "groupid")) != null;
        return J.obj("commentid", id, "postid", J.s(c, "postsid"), "postsid", J.s(c, "postsid"),
                "content", J.s(c, "content"), "headimg", AuthApi.avatar(st, uid), "username", AuthApi.name(st, uid),
                "imglist", c.has("imglist") ? c.get("imglist") : new JsonArray(),
                "praisecount", String.valueOf(J.i(c, "praisecount", 0)),
                "commentcount", String.valueOf(st.where("postComments", "parentid", id).size()),
                "publishtime", J.s(c, "publishtime"), "timestr", State.timestr(J.s(c, "publishtime")),
                "is_opt", viewer != null && J.s(viewer, "userid").equals(uid) ? "1" : "2",
                "chat_content", J.s(c, "chat_content"), "iscollect", in ? "1" : "0");
    }

    /** Activity / goods cards of a circle (HomeCircleRounderChildModel and its kin). */
    private static JsonArray itemViews(List<JsonObject> items) {
        JsonArray a = new JsonArray();
        for (JsonObject it : items) {
            a.add(J.pick(it, "contentid", "contentype", "type", "title", "imgurl", "price", "begintime",
                    "endtime", "publishtime", "leftcount", "peoplecount", "groupid", "postsid"));
        }
        return a;
    }

    // ------------------------------------------------------------------ endpoints

    private static JsonObject myCircles(Req r) {
        JsonObject u = r.needUser();
        List<JsonObject> mine = new ArrayList<>();
        for (JsonObject m : r.st.where("circleMembers", "userid", J.s(u, "userid"))) {
            JsonObject c = r.st.find("circles", "groupid", J.s(m, "groupid"));
            if (c != null) {
                mine.add(c);
            }
        }
        JsonArray list = new JsonArray();
        for (JsonObject c : r.page(mine)) {
            String id = J.s(c, "groupid");
            list.add(J.obj("cententid", id, "contentid", id, "contentname", J.s(c, "groupname"),
                    "contentimg", J.s(c, "groupimg"), "themecount", postCount(r.st, id)));
        }
        return J.ok("contentlist", list);
    }

    /** Posts of a circle ("" = all), optionally of one topic. */
    private static JsonObject posts(Req r) {
        String group = r.s("groupid");
        String topic = r.s("topic_id");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject p : live(r.st.table("posts"))) {
            if ((group.isEmpty() || J.s(p, "groupid").equals(group)) && (topic.isEmpty() || J.s(p, "topic_id").equals(topic))) {
                list.add(p);
            }
        }
        return J.ok("contentlist", postItems(r, r.page(list)));
    }

    /** The first cards of a circle, with how many there are. */
    private static JsonObject circleItems(Req r) {
        List<JsonObject> all = r.st.where("circleItems", "groupid", r.s("groupid"));
        return J.ok("contentlist", itemViews(Req.slice(all, 0, 4)),
                "data", J.obj("contentsize", String.valueOf(all.size()), "ismore", all.size() > 4 ? "1" : "0"));
    }

    /** More cards, temp=1 activities, temp=2 goods. */
    private static JsonObject moreItems(Req r) {
        String kind = "2".equals(r.q("temp")) ? "2" : "1";
        String group = r.s("groupid");
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject it : r.st.table("circleItems")) {
            if (J.s(it, "contentype").equals(kind) && (group.isEmpty() || J.s(it, "groupid").equals(group))) {
                list.add(it);
            }
        }
        return J.ok("contentlist", itemViews(r.page(list)));
    }

    /** A post's comments; without a post id (the food screens), the food coupons. */
    private static JsonObject comments(Req r) {
        String id = r.s("contentid");
        if (id.isEmpty()) {
            return J.ok("contentlist", J.arr(r.page(r.st.table("foodCoupons"))));
        }
        JsonObject p = post(r, id);
        JsonObject viewer = r.user();
        JsonArray list = new JsonArray();
        for (JsonObject c : r.page(r.st.where("postComments", "postsid", id))) {
            list.add(commentView(r.st, c, viewer, p));
        }
        return J.ok("contentlist", list);
    }

    private static JsonArray images(Req r, String prefix) {
        List<String> urls = new ArrayList<>();
        for (JsonObject img : J.objects(r.json.get("imglist"))) {
            String v = J.s(img, "imgbase64");
            if (!v.isEmpty()) {
                urls.add(UploadApi.storeImage(r.st, v, prefix));
            }
        }
        return J.urls("imgurl", urls);
    }

    private static JsonObject addPost(Req r) {
        JsonObject u = r.needUser();
        circle(r, r.s("groupid"));
        JsonArray imgs = images(r, "post");
        if (r.s("content").isEmpty() && imgs.size() == 0) {
            throw ApiError.badParams();
        }
        JsonObject p = r.st.insert("posts", "postsid", J.obj("groupid", r.s("groupid"), "userid", J.s(u, "userid"),
                "content", r.s("content"), "imglist", imgs, "praisecount", "0", "topic_id", r.s("topic_id"),
                "publishtime", State.now()));
        return J.ok("des", "发布成功", "data", J.obj("credits", r.st.award(u, POST_CREDITS), "postsid", J.s(p, "postsid")));
    }

    private static JsonObject reply(Req r) {
        JsonObject u = r.needUser();
        JsonObject p = post(r, r.s("postsid"));
        JsonArray imgs = images(r, "comment");
        if (r.s("content").isEmpty() && imgs.size() == 0) {
            throw ApiError.badParams();
        }
        JsonObject c = r.st.insert("postComments", "commentid", J.obj("postsid", J.s(p, "postsid"),
                "userid", J.s(u, "userid"), "content", r.s("content"), "imglist", imgs, "praisecount", "0",
                "parentid", "", "chat_content", "", "publishtime", State.now()));
        return J.ok("des", "评论成功", "data", J.obj("credits", r.st.award(u, ArticleApi.COMMENT_CREDITS),
                "commentid", J.s(c, "commentid")));
    }

    private static JsonObject replyToComment(Req r) {
        JsonObject u = r.needUser();
        JsonObject p = post(r, r.s("postsid"));
        JsonObject parent = comment(r, r.s("replyid"));
        if (r.s("content").isEmpty()) {
            throw ApiError.badParams();
        }
        r.st.insert("postComments", "commentid", J.obj("postsid", J.s(p, "postsid"), "userid", J.s(u, "userid"),
                "content", r.s("content"), "imglist", new JsonArray(), "praisecount", "0",
                "parentid", J.s(parent, "commentid"),
                "chat_content", AuthApi.name(r.st, J.s(parent, "userid")) + "\n" + J.s(parent, "content"),
                "publishtime", State.now()));
        return J.ok("des", "回复成功", "credits", r.st.award(u, ArticleApi.COMMENT_CREDITS),
                "extra_credits", "0", "finish_flag", "0");
    }

    /** Joins or leaves a circle: opt "1" joins (rc 1 when already a member), "2" leaves. */
    private static JsonObject follow(Req r) {
        JsonObject u = r.needUser();
        String id = r.s("group_id");
        circle(r, id);
        JsonObject m = member(r.st, J.s(u, "userid"), id);
        if ("2".equals(r.s("opt_id"))) {
            if (m != null) {
                r.st.remove("circleMembers", m);
            }
            return J.ok("des", "已退出圈子", "credits", "0");
        }
        if (m != null) {
            throw new ApiError(1, "已加入该圈子", J.obj("credits", "0"));
        }
        r.st.insert("circleMembers", null, J.obj("userid", J.s(u, "userid"), "groupid", id, "time", State.now()));
        return J.ok("des", "加入成功", "credits", "0", "extra_credits", "0", "finish_flag", "0");
    }
}
