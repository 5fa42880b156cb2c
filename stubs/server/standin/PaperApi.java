/**
 * Stand-in for the app's backend (test code, not app code): the e-paper
 * (newspapersearch_start, getnewspaperpagenolist, newspapersearch_index, getNewsContentInfo_ext,
 * getNewsPaperOrderInfo, creatMyNewsPaperOrder) and the newspaper-delivery partner
 * http://paper.partner.example/WBNPaper/* (form fields, raw-text answers, every
 * call checked for secret = DES(key2) with the app's partner key).
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;

final class PaperApi {

    private PaperApi() {
    }

    static void register(Router r) {
        r.api("newspapersearch_start.do", PaperApi::page);
        r.api("getnewspaperpagenolist.do", req -> {
            JsonArray list = new JsonArray();
            for (JsonObject p : pages(req.st, issue(req))) {
                list.add(J.pick(p, "pagename", "pageno"));
            }
            return J.ok("pagenolist", list);
        });
        r.api("newspapersearch_index.do", req -> {
            JsonObject issue = issue(req);
            JsonArray list = new JsonArray();
            for (JsonObject c : req.page(req.st.where("paperContents", "paperid", J.s(issue, "paperid")))) {
                list.add(J.pick(c, "contentid", "title", "isfirst", "pageno"));
            }
            return J.ok("contentlist", list);
        });
        r.api("getNewsContentInfo_ext.do", req -> {
            JsonObject c = req.st.find("paperContents", "contentid", req.s("contentid"));
            if (c == null) {
                throw new ApiError(1, "文章不存在");
            }
            return J.ok("title", J.s(c, "title"), "content", J.s(c, "content"), "contentid", J.s(c, "contentid"));
        });
        r.api("getNewsPaperOrderInfo.do", req -> {
            JsonObject u = req.st.userByMobile(req.s("mobile"));
            boolean bought = false;
            if (u != null) {
                for (JsonObject o : req.st.where("paperOrders", "userid", J.s(u, "userid"))) {
                    bought |= "true".equals(J.s(o, "ispay"));
                }
            }
            return J.ok("isorder", bought ? 1 : 2);
        });
        r.api("creatMyNewsPaperOrder.do", req -> {
            JsonObject u = req.needUser();
            int months = req.i("ordermonth", 0);
            if (months <= 0) {
                throw ApiError.badParams();
            }
            JsonObject o = req.st.insert("paperOrders", "orderid", J.obj("userid", J.s(u, "userid"),
                    "ordermonth", String.valueOf(months), "ispay", "false", "time", State.now()));
            return J.ok("orderid", J.s(o, "orderid"), "credits", "0", "extra_credits", "0", "finish_flag", "0");
        });

        r.partner("CheckPaperCard", req -> partner(req, () -> {
            JsonObject card = req.st.find("paperCards", "CardID", req.s("CardID"));
            return card != null && J.s(card, "PassWord").equals(req.s("PassWord")) ? "true" : "false";
        }));
        r.partner("GetPaperTypeList", req -> partner(req, () -> J.arr(req.st.table("paperTypes")).toString()));
        r.partner("GetCityAndDistrictList", req -> partner(req, () -> J.arr(req.st.table("paperCities")).toString()));
        r.partner("GetPaperAddressList", req -> partner(req, () -> {
            List<JsonObject> out = new ArrayList<>();
            for (JsonObject a : req.st.table("paperAddresses")) {
                if (J.s(a, "CityName").equals(req.s("CityName")) && J.s(a, "DistrictName").equals(req.s("DistrictName"))) {
                    out.add(a);
                }
            }
            return J.arr(out).toString();
        }));
        r.partner("SavePaperOrder", req -> partner(req, () -> {
            JsonObject order;
            try {
                JsonElement e = J.parse(req.s("PaperOrder"));
                order = e.isJsonObject() ? e.getAsJsonObject() : null;
            } catch (RuntimeException ex) {
                order = null;
            }
            if (order == null || J.s(order, "CustomerName").isEmpty() || J.s(order, "PhoneNum").isEmpty()) {
                return "false";
            }
            req.st.insert("paperDeliveries", null, order);
            return "true";
        }));
    }

    interface Text {
        String get();
    }

    /** A partner answer: the text, or "false" when secret is not DES(key2). */
    private static Res partner(Req r, Text body) {
        String key2 = r.s("key2");
        String plain = Des.decode(r.s("secret"), Des.PAPER_KEY);
        if (key2.isEmpty() || !key2.equals(plain)) {
            return Res.text(200, "text/plain; charset=utf-8", "false");
        }
        synchronized (r.st) {
            return Res.text(200, "text/plain; charset=utf-8", body.get());
        }
    }

    /** The day's issue (paperdate as yyyyMMdd; dashes tolerated), or rc 1. */
    private static JsonObject issue(Req r) {
        String date = r.s("paperdate").replace("-", "");
        JsonObject i = r.st.find("paperIssues", "paperdate", date);
        if (i == null) {
            throw new ApiError(1, "当日暂无数字报", J.obj("newspaperlist", new JsonArray()));
        }
        return i;
    }

    private static List<JsonObject> pages(State st, JsonObject issue) {
        return st.where("paperPages", "paperid", J.s(issue, "paperid"));
    }

    private static JsonObject face(JsonObject issue, JsonObject p, int total) {
        JsonObject sub = J.obj("img", J.s(p, "img"), "blocklist", p.has("blocklist") ? p.get("blocklist") : new JsonArray());
        return J.obj("paperid", J.s(issue, "paperid"), "paperdata", J.s(issue, "paperdate"),
                "subcount", String.valueOf(total), "pageno", J.s(p, "pageno"), "pagename", J.s(p, "pagename"),
                "subinfo", sub);
    }

    /** One page of the day's paper, flat and under data, plus newspaperlist from that page on. */
    private static JsonObject page(Req r) {
        JsonObject issue = issue(r);
        List<JsonObject> all = pages(r.st, issue);
        int no = r.pageno();
        if (no > all.size()) {
            throw new ApiError(1, "没有更多版面", J.obj("newspaperlist", new JsonArray()));
        }
        JsonObject f = face(issue, all.get(no - 1), all.size());
        JsonArray list = new JsonArray();
        for (JsonObject p : Req.slice(all, no - 1, r.pagesize(1))) {
            list.add(face(issue, p, all.size()));
        }
        JsonObject out = J.merge(J.ok(), J.copy(f));
        out.add("data", f);
        out.add("newspaperlist", list);
        return out;
    }
}
