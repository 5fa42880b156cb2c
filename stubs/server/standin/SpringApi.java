/**
 * Stand-in for the app's backend (test code, not app code): the springs check-in campaign
 * (the app posts these to fixed hosts, which reach here through the proxy):
 * springList, springsDetail, signSpring (once a day per spring), springDetail,
 * enjoySpringRanklist, mySpringRecord, mySpringRecordList.
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

final class SpringApi {

    static final int SIGN_CREDITS = 5;

    private SpringApi() {
    }

    static void register(Router r) {
        r.api("springList.do", req -> {
            JsonArray list = new JsonArray();
            for (JsonObject s : req.page(req.st.table("springs"))) {
                list.add(spring(req, s));
            }
            return J.ok("records", list);
        });
        r.api("springsDetail.do", req -> {
            JsonObject s = find(req, req.s("innerid"));
            JsonArray spots = new JsonArray();
            for (JsonObject p : req.st.where("springSpots", "innerid", J.s(s, "innerid"))) {
                spots.add(J.pick(p, "springid", "logo", "springname", "share_url"));
            }
            return J.merge(J.ok("records", spots), spring(req, s));
        });
        r.api("signSpring.do", SpringApi::sign);
        r.api("springDetail.do", req -> {
            JsonObject p = req.need("springSpots", "springid", req.s("innerid"), "泉水");
            return J.ok("data", J.pick(p, "content", "share_url", "springname"));
        });
        r.api("enjoySpringRanklist.do", req -> J.ok("records", J.arr(req.page(ranking(req.st)))));
        r.api("mySpringRecord.do", req -> {
            JsonObject u = req.needUser();
            for (JsonObject row : ranking(req.st)) {
                if (J.s(row, "userid").equals(J.s(u, "userid"))) {
                    return J.merge(J.ok(), row);
                }
            }
            return J.ok("user_logo", J.s(u, "headpic"), "user_name", J.s(u, "nickname"), "credits", "0",
                    "enjoys", "0", "ranking", "0");
        });
        r.api("mySpringRecordList.do", req -> {
            JsonObject u = req.needUser();
            JsonArray list = new JsonArray();
            for (JsonObject s : req.page(req.st.where("springSigns", "userid", J.s(u, "userid")))) {
                JsonObject sp = req.st.find("springs", "innerid", J.s(s, "innerid"));
                list.add(J.obj("logo", J.s(sp, "logo"), "springname", J.s(sp, "springname"),
                        "credits", J.s(s, "credits"), "time", J.s(s, "time")));
            }
            return J.ok("records", list);
        });
    }

    private static JsonObject find(Req r, String id) {
        return r.need("springs", "innerid", id, "泉水");
    }

    private static JsonObject signedToday(State st, String userid, String innerid) {
        for (JsonObject s : st.where("springSigns", "userid", userid)) {
            if (J.s(s, "innerid").equals(innerid) && J.s(s, "time").startsWith(State.today())) {
                return s;
            }
        }
        return null;
    }

    /** SpringsObj (latitude/longitude numbers); is_sign "1" when the user checked in today. */
    private static JsonObject spring(Req r, JsonObject s) {
        JsonObject o = J.copy(s);
        JsonObject u = r.user();
        boolean signed = u != null && signedToday(r.st, J.s(u, "userid"), J.s(s, "innerid")) != null;
        o.addProperty("is_sign", signed ? "1" : "0");
        o.addProperty("signcount", String.valueOf(r.st.where("springSigns", "innerid", J.s(s, "innerid")).size()));
        return o;
    }

    private static JsonObject sign(Req r) {
        JsonObject u = r.needUser();
        JsonObject s = find(r, r.s("innerid"));
        if (signedToday(r.st, J.s(u, "userid"), J.s(s, "innerid")) != null) {
            throw new ApiError(1, "今天已经打过卡了");
        }
        String credits = r.st.award(u, SIGN_CREDITS);
        r.st.insert("springSigns", null, J.obj("userid", J.s(u, "userid"), "innerid", J.s(s, "innerid"),
                "time", State.now(), "credits", credits));
        return J.ok("des", "打卡成功", "credits", credits, "extra_credits", "0", "finish_flag", "0");
    }

    /** EnjoyUsrInfo rows: users by number of check-ins, most first. */
    private static List<JsonObject> ranking(State st) {
        Map<String, int[]> byUser = new LinkedHashMap<>();
        for (JsonObject s : st.table("springSigns")) {
            int[] c = byUser.computeIfAbsent(J.s(s, "userid"), k -> new int[2]);
            c[0]++;
            c[1] += J.i(s, "credits", 0);
        }
        List<Map.Entry<String, int[]>> rows = new ArrayList<>(byUser.entrySet());
        rows.sort((a, b) -> Integer.compare(b.getValue()[0], a.getValue()[0]));
        List<JsonObject> out = new ArrayList<>();
        int rank = 0;
        for (Map.Entry<String, int[]> e : rows) {
            rank++;
            out.add(J.obj("userid", e.getKey(), "user_logo", AuthApi.avatar(st, e.getKey()),
                    "user_name", AuthApi.name(st, e.getKey()), "credits", String.valueOf(e.getValue()[1]),
                    "enjoys", String.valueOf(e.getValue()[0]), "ranking", String.valueOf(rank)));
        }
        return out;
    }
}
