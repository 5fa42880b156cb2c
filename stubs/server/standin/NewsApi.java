/**
 * Stand-in for the app's backend (test code, not app code): news lists and channels:
 * channel_list, channel_contentlist, recommend_contentlist, getbannerlists,
 * user_channel, modify_user_channel, city_channelinfo, newsource_topclick (news, tips and banners).
 * List items say whether the logged-in user keeps them as favourites. Also the list-item
 * view of a news record that the other areas reuse.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

final class NewsApi {

    private NewsApi() {
    }

    static void register(Router r) {
        r.api("channel_list.do", req -> firstPage(req, req.s("channelid", "1")));
        r.api("recommend_contentlist.do", req -> firstPage(req, req.s("channelid", "5")));
        r.api("channel_contentlist.do", NewsApi::nextPage);
        r.api("getbannerlists.do", NewsApi::banner);
        r.api("user_channel.do", NewsApi::userChannels);
        r.api("modify_user_channel.do", NewsApi::modifyChannels);
        r.api("city_channelinfo.do", NewsApi::cityChannels);
        r.api("newsource_topclick.do", NewsApi::topClick);
    }

    // ------------------------------------------------------------------ endpoints

    /** The first page of a channel as a NewsPage under "data" (toplist + contentlist). */
    private static JsonObject firstPage(Req r, String channelid) {
        State st = r.st;
        int size = r.pagesize(20);
        List<JsonObject> all = inChannel(st, channelid);
        List<JsonObject> tops = new ArrayList<>();
        List<JsonObject> rest = new ArrayList<>();
        for (JsonObject n : all) {
            (isTop(n) ? tops : rest).add(n);
        }
        JsonArray toplist = new JsonArray();
        for (JsonObject n : tops) {
            toplist.add(topItem(st, n));
        }
        JsonArray contentlist = collected(r, items(st, Req.slice(rest, 0, size)));
        JsonObject page = J.obj("channelid", channelid, "pageno", "1", "pagesize", String.valueOf(size),
                "toplist", toplist, "contentlist", contentlist);
        return J.ok("data", page, "contentlist", contentlist, "toplist", toplist);
    }

    /**
     * Later pages (and the first page of the special channels and of subscription accounts):
     * after the item whose seqid is "endid" when one is sent, else by pageno/pagesize.
     */
    private static JsonObject nextPage(Req r) {
        State st = r.st;
        String channelid = r.s("channelid");
        List<JsonObject> rest = new ArrayList<>();
        for (JsonObject n : inChannel(st, channelid)) {
            if (!isTop(n) || special(channelid)) {
                rest.add(n);
            }
        }
        int size = r.pagesize(10);
        String endid = r.s("endid");
        List<JsonObject> page;
        if (!endid.isEmpty() && !"0".equals(endid)) {
            int from = 0;
            for (int i = 0; i < rest.size(); i++) {
                if (J.s(rest.get(i), "conentid").equals(endid)) {
                    from = i + 1;
                }
            }
            page = Req.slice(rest, from, size);
        } else {
            page = r.page(rest);
        }
        JsonArray list = collected(r, items(st, page));
        return J.ok("contentlist", list, "data", J.obj("channelid", channelid, "pageno", String.valueOf(r.pageno()),
                "pagesize", String.valueOf(size), "contentlist", list));
    }

    /** The channel's banner, flat (News fields + sourceid, conentimg); rc 1 when none. */
    private static JsonObject banner(Req r) {
        JsonObject b = r.st.find("banners", "channelid", r.s("channelid"));
        if (b == null) {
            throw new ApiError(1, "暂无推荐");
        }
        return J.merge(J.ok(), J.copy(b));
    }

    /** The user's (or device's) channel tabs in order, and the channels not chosen. */
    private static JsonObject userChannels(Req r) {
        List<String> mine = chosenChannels(r);
        JsonArray has = new JsonArray();
        JsonArray no = new JsonArray();
        for (String id : mine) {
            JsonObject c = r.st.find("channels", "channelid", id);
            if (c != null) {
                has.add(channel(c));
            }
        }
        for (JsonObject c : r.st.table("channels")) {
            if (!"1".equals(J.s(c, "fixed")) && !mine.contains(J.s(c, "channelid"))) {
                no.add(channel(c));
            }
        }
        return J.ok("data", J.obj("haschannellist", has, "nochannellist", no));
    }

    private static List<String> chosenChannels(Req r) {
        JsonObject saved = r.st.find("userChannels", "owner", r.owner());
        if (saved != null) {
            return J.strings(saved.get("ids"));
        }
        List<String> ids = new ArrayList<>();
        for (JsonObject c : r.st.table("channels")) {
            if ("1".equals(J.s(c, "mine")) && !"1".equals(J.s(c, "fixed"))) {
                ids.add(J.s(c, "channelid"));
            }
        }
        return ids;
    }

    /** Stores the user's tabs in the order of their "rank" (fixed and city tabs are not stored). */
    private static JsonObject modifyChannels(Req r) {
        List<JsonObject> list = new ArrayList<>(J.objects(r.json.get("haschannellist")));
        list.sort((a, b) -> Integer.compare(J.i(a, "rank", 0), J.i(b, "rank", 0)));
        Set<String> ids = new LinkedHashSet<>();
        for (JsonObject c : list) {
            JsonObject known = r.st.find("channels", "channelid", J.s(c, "channelid"));
            if (known != null && !"1".equals(J.s(known, "fixed"))) {
                ids.add(J.s(c, "channelid"));
            }
        }
        // The recommend tab (5) is not in the app's editor (it takes it out of the list): it stays as it was.
        if (chosenChannels(r).contains("5") && !ids.contains("5")) {
            Set<String> withRecommend = new LinkedHashSet<>();
            withRecommend.add("5");
            withRecommend.addAll(ids);
            ids = withRecommend;
        }
        String owner = r.owner();
        JsonObject saved = r.st.find("userChannels", "owner", owner);
        if (saved == null) {
            saved = r.st.insert("userChannels", null, J.obj("owner", owner));
        }
        saved.add("ids", J.arr(ids));
        return J.ok();
    }

    /** The city channels, the one named first. */
    private static JsonObject cityChannels(Req r) {
        String name = r.s("cityname");
        List<JsonObject> cities = new ArrayList<>(r.st.table("cities"));
        JsonArray list = new JsonArray();
        for (JsonObject c : cities) {
            if (!name.isEmpty() && (name.contains(J.s(c, "channelname")))) {
                list.add(channel(c));
            }
        }
        for (JsonObject c : cities) {
            if (name.isEmpty() || !name.contains(J.s(c, "channelname"))) {
                list.add(channel(c));
            }
        }
        return J.ok("channellist", list);
    }

    /** Click counter of a news item or a baoliao post. */
    private static JsonObject topClick(Req r) {
        String id = r.s("conentid");
        JsonObject n = r.st.find("news", "conentid", id);
        if (n == null) {
            n = r.st.find("tips", "source_id", id);
        }
        if (n == null) {
            n = r.st.find("banners", "sourceid", id);
        }
        if (n != null) {
            J.inc(n, "viewcount", 1);
        }
        return J.ok();
    }

    /** Marks the items the logged-in user keeps as favourites (iscollect "1", else "2"). */
    private static JsonArray collected(Req r, JsonArray list) {
        String uid = r.userid();
        for (int i = 0; i < list.size(); i++) {
            JsonObject o = list.get(i).getAsJsonObject();
            boolean kept = false;
            for (JsonObject f : r.st.where("favourites", "newsid", J.s(o, "conentid"))) {
                kept |= !uid.isEmpty() && uid.equals(J.s(f, "userid"));
            }
            o.addProperty("iscollect", kept ? "1" : "2");
        }
        return list;
    }

    // ------------------------------------------------------------------ shared views

    static JsonObject channel(JsonObject c) {
        return J.pick(c, "channelid", "channelname");
    }

    /** Channels whose lists hold every top item in the content list too. */
    private static boolean special(String channelid) {
        return "100".equals(channelid) || "101".equals(channelid) || "1432".equals(channelid) || "1441".equals(channelid);
    }

    static boolean isTop(JsonObject n) {
        return "1".equals(J.s(n, "istop"));
    }

    /** The news of a channel (or of a subscription account when channelid is an account id). */
    static List<JsonObject> inChannel(State st, String channelid) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject n : st.table("news")) {
            if (J.strings(n.get("channelids")).contains(channelid) || J.s(n, "ownerid").equals(channelid)) {
                out.add(n);
            }
        }
        return out;
    }

    static JsonArray items(State st, List<JsonObject> news) {
        JsonArray a = new JsonArray();
        for (JsonObject n : news) {
            a.add(item(st, n));
        }
        return a;
    }

    /**
     * The list item of a news record (obj.News and its channel variants): the stored fields plus
     * the derived ones (newsid, title, counts, detailurl, seqid, live status...).
     */
    static JsonObject item(State st, JsonObject n) {
        JsonObject o = J.copy(n);
        o.remove("channelids");
        o.remove("content");
        o.remove("imglist");
        o.remove("newlist");
        String id = J.s(n, "conentid");
        o.addProperty("newsid", id);
        o.addProperty("newstitle", J.s(n, "conenttitle"));
        o.addProperty("title", J.s(n, "conenttitle"));
        o.addProperty("newstype", J.s(n, "conenttype"));
        o.addProperty("seqid", id);
        o.addProperty("rid", id);
        o.addProperty("detailurl", detailurl(st, n));
        o.addProperty("commentcount", String.valueOf(ArticleApi.commentCount(st, id)));
        o.addProperty("timestr", State.timestr(J.s(n, "publishtime")));
        o.addProperty("time", epochMillis(J.s(n, "publishtime"))); // ActivityViewHolder reads it as epoch ms
        if (!o.has("viewcount")) {
            o.addProperty("viewcount", "0");
        }
        if (!o.has("praisecount")) {
            o.addProperty("praisecount", "0");
        }
        if (!o.has("trample_sum")) {
            o.addProperty("trample_sum", "0");
        }
        if (!o.has("content_style")) {
            o.addProperty("content_style", "1");
        }
        String video = J.s(n, "video_url");
        o.addProperty("videourl", video);
        o.addProperty("videoUrl", video);
        List<String> ch = J.strings(n.get("channelids"));
        if (!ch.isEmpty()) {
            JsonObject c = st.find("channels", "channelid", ch.get(0));
            if (c == null) {
                c = st.find("cities", "channelid", ch.get(0));
            }
            o.addProperty("channel_name", c == null ? "" : J.s(c, "channelname"));
            o.addProperty("channel_type", ch.get(0));
        } else {
            JsonObject acc = st.find("accounts", "subid", J.s(n, "ownerid"));
            o.addProperty("channel_name", acc == null ? "" : J.s(acc, "subtitle"));
            o.addProperty("channel_type", "3");
        }
        String type = J.s(n, "conenttype");
        if ("8".equals(type) || "10".equals(type)) {
            JsonObject live = st.find("lives", "live_id", id);
            if (live != null) {
                o.addProperty("status", J.s(live, "status"));
                o.addProperty("contactid", J.s(live, "contactid"));
                o.addProperty("joincount", J.s(live, "joincount"));
            }
        }
        if (!o.has("records")) {
            o.add("records", new JsonArray());
        }
        return o;
    }

    /** A carousel item (obj.TopNews). */
    static JsonObject topItem(State st, JsonObject n) {
        JsonObject it = item(st, n);
        return J.obj("conentid", J.s(n, "conentid"), "conenttype", J.s(n, "conenttype"),
                "conenttitle", J.s(n, "conenttitle"), "conentimg", J.s(n, "conentimg1"),
                "contactid", J.s(it, "contactid"), "status", J.s(it, "status"), "detailurl", J.s(it, "detailurl"));
    }

    static String detailurl(State st, JsonObject n) {
        String u = J.s(n, "detailurl");
        return u.isEmpty() ? st.serverRoot + "/pages/news/" + J.s(n, "conentid") + ".html" : u;
    }

    static List<JsonObject> newsByIds(State st, List<String> ids) {
        List<JsonObject> out = new ArrayList<>();
        for (String id : ids) {
            JsonObject n = st.find("news", "conentid", id);
            if (n != null) {
                out.add(n);
            }
        }
        return out.isEmpty() ? Collections.<JsonObject>emptyList() : out;
    }

    /** A "yyyy-MM-dd HH:mm:ss" time as epoch milliseconds ("" when it is not one). */
    private static String epochMillis(String time) {
        try {
            return String.valueOf(new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.CHINA).parse(time).getTime());
        } catch (java.text.ParseException e) {
            return "";
        }
    }
}
