/**
 * Stand-in for the app's backend (test code, not app code): start-up, configuration, app update
 * and statistics: authurls, openappimg_v4/openappimg_click (splash ads),
 * appupdate, hotfixes, city_channelinfo4ios, client_mac_add, saveDevice, news_showlist,
 * news_waitime, sharenews_times, user_local_city.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

final class StartApi {

    private StartApi() {
    }

    static void register(Router r) {
        // The server root the app should use is this server's own.
        r.api("authurls.do", req -> J.ok("des", "", "contentlist",
                J.arr(java.util.Collections.singletonList(J.obj("authurl", req.st.serverRoot + "/qlwb/")))));
        r.api("openappimg_v4.do", StartApi::splash);
        r.api("openappimg_click.do", req -> {
            JsonObject ad = req.st.find("splash", "inner_id", req.s("inner_id"));
            if (ad != null) {
                J.inc(ad, "clicks", 1);
            }
            return J.ok();
        });
        r.api("appupdate.do", req -> J.merge(J.ok(), J.copy(req.st.single("appversion"))));
        r.api("hotfixes.do", StartApi::hotfixes);
        r.api("city_channelinfo4ios.do", req -> {
            JsonArray list = new JsonArray();
            for (JsonObject c : req.st.table("cities")) {
                list.add(NewsApi.channel(c));
            }
            return J.ok("channellist", list);
        });
        r.api("client_mac_add.do", req -> {
            req.st.insert("devices", null, J.obj("imei", req.header("client_imei"), "macadd", req.s("macadd"), "time", State.now()));
            return J.ok();
        });
        r.api("saveDevice.do", req -> {
            req.st.insert("devices", null, J.obj("imei", req.header("client_imei"), "model", req.header("machinemodel"),
                    "sys_version", req.header("sys_version"), "time", State.now()));
            return J.ok();
        });
        r.api("news_showlist.do", req -> {
            for (JsonObject it : J.objects(req.json.get("newslist"))) {
                JsonObject n = req.st.find("news", "conentid", J.s(it, "news_id"));
                if (n != null) {
                    J.inc(n, "showcount", 1);
                }
            }
            return J.ok();
        });
        r.api("news_waitime.do", req -> {
            req.st.insert("readTimes", null, J.obj("news_id", req.s("news_id"), "news_type", req.s("news_type"),
                    "begintime", req.s("begintime"), "endtime", req.s("endtime")));
            return J.ok();
        });
        r.api("sharenews_times.do", req -> {
            JsonObject n = req.st.find("news", "conentid", req.s("news_id"));
            if (n != null) {
                J.inc(n, "sharecount", 1);
            }
            return J.ok();
        });
        r.api("user_local_city.do", req -> {
            String owner = req.owner();
            JsonObject rec = req.st.find("localCities", "owner", owner);
            if (rec == null) {
                rec = req.st.insert("localCities", null, J.obj("owner", owner));
            }
            rec.addProperty("channelid", req.s("channelid"));
            return J.ok();
        });
    }

    /** The splash ads of the city (by city id), then those for every city. */
    private static JsonObject splash(Req r) {
        String city = r.s("city_id");
        JsonArray list = new JsonArray();
        for (JsonObject ad : r.st.table("splash")) {
            if (!city.isEmpty() && J.s(ad, "city_id").equals(city)) {
                list.add(J.copy(ad));
            }
        }
        for (JsonObject ad : r.st.table("splash")) {
            if (J.s(ad, "city_id").isEmpty()) {
                list.add(J.copy(ad));
            }
        }
        return J.ok("openimgs", list);
    }

    /** Patches newer than the last applied one ([] normally). */
    private static JsonObject hotfixes(Req r) {
        int last = r.i("patch_id", 0);
        JsonArray list = new JsonArray();
        for (JsonObject p : r.st.table("patches")) {
            if (J.i(p, "patch_id", 0) > last) {
                list.add(J.copy(p));
            }
        }
        return J.ok("records", list);
    }
}
