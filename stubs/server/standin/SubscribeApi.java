/**
 * Stand-in for the app's backend (test code, not app code): subscription accounts and search:
 * opmysubchannel, getmyordersubchannel, channellist_extend,
 * getSubChannelNewsList, getsubchannelbase, all_subchannelinfo, subchannelbychannel,
 * getRecommondSubChannel, getRecommendSubChannelList, search_news_plus, search_news,
 * subchannelsearch, search_hotkeywords. Search matches the keyword inside titles (account names,
 * post texts) and nothing else.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Set;

final class SubscribeApi {

    private SubscribeApi() {
    }

    static void register(Router r) {
        r.api("opmysubchannel.do", SubscribeApi::subscribe);
        r.api("getmyordersubchannel.do", req -> {
            JsonArray list = accounts(req, mine(req.st, req.needUser()));
            return J.ok("subchannellist", list, "data", J.obj("subchannellist", list));
        });
        r.api("channellist_extend.do", SubscribeApi::hotOrNew);
        r.api("getSubChannelNewsList.do", SubscribeApi::newsOfMine);
        r.api("getsubchannelbase.do", SubscribeApi::accountBase);
        r.api("all_subchannelinfo.do", SubscribeApi::categories);
        r.api("subchannelbychannel.do", req -> {
            JsonArray list = accounts(req, req.st.where("accounts", "categoryid", req.s("parentid")));
            return J.ok("subchannellist", list, "data", J.obj("subchannellist", list));
        });
        r.api("getRecommondSubChannel.do", req -> {
            JsonArray list = accounts(req, req.page(req.st.where("accounts", "recommend", "1")));
            return J.ok("subchannellist", list, "data", J.obj("subchannellist", list));
        });
        r.api("getRecommendSubChannelList.do", SubscribeApi::recommendCards);
        r.api("search_news_plus.do", SubscribeApi::searchAll);
        r.api("search_news.do", req -> {
            JsonArray list = NewsApi.items(req.st, req.page(newsMatching(req.st, req.s("title"))));
            return J.ok("contentlist", list, "data", J.obj("contentlist", list));
        });
        r.api("subchannelsearch.do", req -> {
            JsonArray list = accounts(req, req.page(accountsMatching(req.st, req.s("title"))));
            return J.ok("subchannellist", list, "data", J.obj("subchannellist", list));
        });
        r.api("search_hotkeywords.do", req -> {
            JsonArray list = new JsonArray();
            for (JsonObject k : req.st.table("hotKeywords")) {
                list.add(J.pick(k, "keyword"));
            }
            return J.ok("contentlist", list);
        });
    }

    // ------------------------------------------------------------------ subscriptions

    static boolean subscribed(State st, String userid, String subid) {
        return subscription(st, userid, subid) != null;
    }

    private static JsonObject subscription(State st, String userid, String subid) {
        for (JsonObject s : st.where("subscriptions", "userid", userid)) {
            if (J.s(s, "subid").equals(subid)) {
                return s;
            }
        }
        return null;
    }

    static List<JsonObject> mine(State st, JsonObject user) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject s : st.where("subscriptions", "userid", J.s(user, "userid"))) {
            JsonObject a = st.find("accounts", "subid", J.s(s, "subid"));
            if (a != null) {
                out.add(a);
            }
        }
        return out;
    }

    /** Subscribes or cancels: op "1" subscribes (rc 1 when already subscribed), "2" cancels. */
    private static JsonObject subscribe(Req r) {
        JsonObject u = r.needUser();
        String subid = r.s("ownerid");
        JsonObject a = r.need("accounts", "subid", subid, "订阅号");
        String uid = J.s(u, "userid");
        JsonObject s = subscription(r.st, uid, subid);
        if ("2".equals(r.s("op"))) {
            if (s != null) {
                r.st.remove("subscriptions", s);
                J.inc(a, "follow", -1);
            }
            return J.ok("des", "已取消订阅", "credits", "0", "extra_credits", "0", "finish_flag", "0");
        }
        if (s != null) {
            throw new ApiError(1, "已订阅", J.obj("credits", "0"));
        }
        r.st.insert("subscriptions", null, J.obj("userid", uid, "subid", subid, "time", State.now()));
        J.inc(a, "follow", 1);
        return J.ok("des", "订阅成功", "credits", "0", "extra_credits", "0", "finish_flag", "0");
    }

    /** An account (SubscribeObject / SearchSubscribeObj / category member): every name the callers read. */
    static JsonObject account(State st, JsonObject a, JsonObject user) {
        boolean mine = user != null && subscribed(st, J.s(user, "userid"), J.s(a, "subid"));
        return J.obj("subid", J.s(a, "subid"), "channelid", J.s(a, "subid"),
                "subtitle", J.s(a, "subtitle"), "channelname", J.s(a, "subtitle"),
                "pic", J.s(a, "pic"), "logo", J.s(a, "pic"),
                "content", J.s(a, "content"), "intro", J.s(a, "content"),
                "follow", J.s(a, "follow"), "update", J.s(a, "update"),
                "iscollect", mine ? "1" : "2", "isCollect", mine ? "1" : "0");
    }

    private static JsonArray accounts(Req r, List<JsonObject> list) {
        JsonObject user = r.user();
        JsonArray out = new JsonArray();
        for (JsonObject a : list) {
            out.add(account(r.st, a, user));
        }
        return out;
    }

    /** Accounts by type: "1" popular (by followers), else newest. */
    private static JsonObject hotOrNew(Req r) {
        List<JsonObject> list = new ArrayList<>(r.st.table("accounts"));
        if ("1".equals(r.s("type", "1"))) {
            list.sort((a, b) -> Integer.compare(J.i(b, "follow", 0), J.i(a, "follow", 0)));
        } else {
            java.util.Collections.reverse(list);
        }
        JsonArray out = accounts(r, r.page(list));
        return J.ok("channellist", out, "data", J.obj("channellist", out));
    }

    /** News of the accounts the user follows ([] when logged out). */
    private static JsonObject newsOfMine(Req r) {
        JsonObject u = r.user();
        Set<String> ids = new HashSet<>();
        if (u != null) {
            for (JsonObject a : mine(r.st, u)) {
                ids.add(J.s(a, "subid"));
            }
        }
        List<JsonObject> news = new ArrayList<>();
        for (JsonObject n : r.st.table("news")) {
            if (ids.contains(J.s(n, "ownerid"))) {
                news.add(n);
            }
        }
        JsonArray list = NewsApi.items(r.st, r.page(news));
        return J.ok("contentlist", list, "data", J.obj("contentlist", list));
    }

    /** The account header, flat and under data; 417 when unknown. */
    private static JsonObject accountBase(Req r) {
        JsonObject a = r.need("accounts", "subid", r.s("ownerid"), "订阅号");
        JsonObject v = account(r.st, a, r.user());
        JsonObject out = J.merge(J.ok(), J.copy(v));
        out.add("data", v);
        return out;
    }

    /** Categories with their accounts. */
    private static JsonObject categories(Req r) {
        JsonObject user = r.user();
        JsonArray list = new JsonArray();
        for (JsonObject c : r.st.table("accountCategories")) {
            String id = J.s(c, "channelid");
            List<JsonObject> members = r.st.where("accounts", "categoryid", id);
            boolean any = false;
            for (JsonObject a : members) {
                any |= user != null && subscribed(r.st, J.s(user, "userid"), J.s(a, "subid"));
            }
            list.add(J.obj("channelid", id, "channelname", J.s(c, "channelname"), "subid", id,
                    "iscollect", any ? "1" : "2", "sublist", accounts(r, members)));
        }
        return J.ok("channellist", list, "data", J.obj("channellist", list));
    }

    /** Suggested accounts by score, paged by the last item's inner_id ("-1" = from the start). */
    private static JsonObject recommendCards(Req r) {
        List<JsonObject> list = new ArrayList<>(r.st.table("accounts"));
        list.sort((a, b) -> Integer.compare(J.i(b, "follow", 0), J.i(a, "follow", 0)));
        String last = r.s("last_id", "-1");
        int from = 0;
        for (int i = 0; i < list.size(); i++) {
            if (J.s(list.get(i), "subid").equals(last)) {
                from = i + 1;
            }
        }
        JsonObject user = r.user();
        JsonArray out = new JsonArray();
        for (JsonObject a : Req.slice(list, from, r.pagesize(5))) {
            boolean mine = user != null && subscribed(r.st, J.s(user, "userid"), J.s(a, "subid"));
            out.add(J.obj("inner_id", J.s(a, "subid"), "channel_name", J.s(a, "subtitle"), "logo", J.s(a, "pic"),
                    "channel_score", J.s(a, "follow"), "isCollect", mine ? "1" : "0"));
        }
        return J.ok("data", out);
    }

    // ------------------------------------------------------------------ search

    private static boolean holds(String text, String keyword) {
        return !keyword.isEmpty() && text.toLowerCase(Locale.ROOT).contains(keyword.toLowerCase(Locale.ROOT));
    }

    static List<JsonObject> newsMatching(State st, String keyword) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject n : st.table("news")) {
            if (holds(J.s(n, "conenttitle"), keyword)) {
                out.add(n);
            }
        }
        return out;
    }

    static List<JsonObject> accountsMatching(State st, String keyword) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject a : st.table("accounts")) {
            if (holds(J.s(a, "subtitle"), keyword)) {
                out.add(a);
            }
        }
        return out;
    }

    /** Accounts, news and circle posts holding the keyword; type "2" = accounts only. */
    private static JsonObject searchAll(Req r) {
        String kw = r.s("keyword");
        boolean accountsOnly = "2".equals(r.s("type"));
        JsonArray accounts = accounts(r, r.page(accountsMatching(r.st, kw)));
        JsonArray news = accountsOnly ? new JsonArray() : NewsApi.items(r.st, r.page(newsMatching(r.st, kw)));
        JsonArray posts = new JsonArray();
        if (!accountsOnly) {
            List<JsonObject> found = new ArrayList<>();
            for (JsonObject p : r.st.table("posts")) {
                if (holds(J.s(p, "content"), kw)) {
                    found.add(p);
                }
            }
            for (JsonObject p : r.page(found)) {
                posts.add(J.obj("postsid", J.s(p, "postsid"), "postscontent", J.s(p, "content"),
                        "poststimer", State.timestr(J.s(p, "publishtime"))));
            }
        }
        return J.ok("channellist", accounts, "newslist", news, "postslist", posts);
    }
}
