/**
 * Stand-in for the app's backend (test code, not app code): goods, orders, reviews, the life page,
 * activities and WeChat payment, and the food coupon's detail and claim (at the paths Config gives
 * them). Orders are created unpaid and no endpoint ever marks one
 * paid: the WeChat order query answers "未支付" (the app only takes "成功" as paid).
 */
package standin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

final class ShopApi {

    private ShopApi() {
    }

    static void register(Router r) {
        r.api("product_detail.do", req -> {
            JsonObject g = detail(req, goods(req, req.s("productid")));
            return J.merge(J.ok("data", g), J.copy(g));
        });
        r.api("order_product.do", ShopApi::rushOrder);
        r.api("qlydmall_order_product.do", ShopApi::placeOrder);
        r.api("my_productorderinfo_ext.do", req -> J.ok("data", orderView(order(req, req.s("orderid")))));
        r.api("submycontactinfo.do", ShopApi::contact);
        r.api("my_productorderlist58.do", ShopApi::myOrders);
        r.api("qlydweixinpay.do", req -> {
            JsonObject o = order(req, req.s("order_id"));
            return J.ok("data", wxParams(o));
        });
        r.api("qlydweixinpay4active.do", ShopApi::payActivity);
        r.api("qlydweixinorderquery.do", req -> {
            order(req, req.s("order_id"));
            return J.ok("des", "未支付", "trade_state", "NOTPAY");
        });
        r.api("product_comment.do", ShopApi::reviews);
        r.api("product_comment_add.do", ShopApi::addReview);
        r.api("qlydmall_productlist.do", req -> J.ok("productlist", shopItems(req.page(mall(req.st, req.s("city_id"))))));
        r.api("ydmall_productlistmore.do", req -> J.ok("productlist", shopItems(req.page(mall(req.st, "")))));
        r.api("limitime_productlist.do", req -> J.ok("productlist",
                shopItems(req.page(rush(req.st, req.s("status"))))));
        r.api("recommend_productlist.do", req -> {
            JsonArray list = new JsonArray();
            for (JsonObject g : req.page(rush(req.st, req.s("status")))) {
                list.add(J.obj("productid", J.s(g, "productid"), "productname", J.s(g, "productname"),
                        "begintime", J.s(g, "begintime"), "listimg", J.s(g, "listimg"), "timestr", timeText(g),
                        "price", J.s(g, "currentprice"), "status", J.s(g, "status")));
            }
            return J.ok("data", J.obj("productlist", list));
        });
        r.api("life_topad.do", req -> J.ok("adv_toplist", J.arr(req.st.where("lifeAds", "area", "top")),
                "adv_arealist", J.arr(req.st.where("lifeAds", "area", "area"))));
        r.api("life_productlist.do", req -> J.ok("timelist", shopItems(rush(req.st, "")),
                "qlydmalllist", shopItems(Req.slice(mall(req.st, ""), 0, 4))));
        r.api("active_info.do", req -> J.ok("data", activity(req.st, activityRec(req, req.s("active_id")))));
        r.api("active_toplist.do", req -> {
            JsonArray list = new JsonArray();
            for (JsonObject a : req.st.where("activities", "istop", "1")) {
                list.add(activity(req.st, a));
            }
            return J.ok("toplist", list);
        });
        r.api("active_list.do", req -> {
            String hot = req.s("ishot");
            List<JsonObject> all = new ArrayList<>();
            for (JsonObject a : req.st.table("activities")) {
                if (!"1".equals(hot) || "1".equals(J.s(a, "ishot"))) { // ishot "1" the hot ones, "2" all
                    all.add(a);
                }
            }
            JsonArray list = new JsonArray();
            for (JsonObject a : req.page(all)) {
                list.add(activity(req.st, a));
            }
            return J.ok("activelist", list);
        });
        r.api("qlyduploadimg.do", req -> {
            JsonArray out = new JsonArray();
            for (JsonObject img : J.objects(req.json.get("imglist"))) {
                out.add(J.obj("url", UploadApi.storeImage(req.st, J.s(img, "imgbase64"), "upload")));
            }
            if (out.size() == 0) {
                throw ApiError.badParams();
            }
            return J.ok("imglist", out);
        });
        r.api("food_coupon.do", req -> {
            JsonObject c = coupon(req);
            return J.ok("name", J.s(c, "title"), "price", J.s(c, "coupcon"), "time", J.s(c, "date"),
                    "top_img", J.s(c, "titleUrl"), "content", J.s(c, "content"), "storelist", c.get("storelist"));
        });
        r.api("food_ticket.do", req -> {
            JsonObject u = req.needUser();
            req.st.insert("foodTickets", null, J.obj("userid", J.s(u, "userid"), "inner_id", J.s(coupon(req), "id"),
                    "time", State.now()));
            return J.ok("des", "领取成功");
        });
    }

    /** The food coupon named by the body's inner_id, or rc 404 (the app's "请求的内容不存在"). */
    private static JsonObject coupon(Req r) {
        JsonObject c = r.st.find("foodCoupons", "id", r.s("inner_id"));
        if (c == null) {
            throw new ApiError(404, "饭票不存在");
        }
        return c;
    }

    // ------------------------------------------------------------------ goods

    private static JsonObject goods(Req r, String id) {
        return r.need("goods", "productid", id, "商品");
    }

    /** GoodsObject; isbuy is a JSON boolean (the model keeps a boolean). */
    private static JsonObject detail(Req r, JsonObject g) {
        JsonObject u = r.user();
        boolean bought = false;
        if (u != null) {
            for (JsonObject o : r.st.where("orders", "userid", J.s(u, "userid"))) {
                bought |= J.s(o, "productid").equals(J.s(g, "productid"));
            }
        }
        JsonObject o = J.pick(g, "productid", "topimg", "currentprice", "oldprice", "productname", "goodscount",
                "leftcount", "beginstamp", "endstamp", "intro", "is_panicbuying", "type", "imglist", "listimg");
        o.addProperty("id", J.s(g, "productid"));
        o.addProperty("isbuy", bought);
        o.addProperty("share_url", r.st.serverRoot + "/pages/goods/" + J.s(g, "productid") + ".html");
        return o;
    }

    private static List<JsonObject> mall(State st, String cityId) {
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : st.where("goods", "mall", "1")) {
            String c = J.s(g, "city_id");
            if (cityId.isEmpty() || "0".equals(cityId) || c.isEmpty() || c.equals(cityId)) {
                out.add(g);
            }
        }
        return out;
    }

    /** Flash-sale goods, of one status when given ("1" on sale, "2" coming; the app asks "3" for on sale). */
    private static List<JsonObject> rush(State st, String status) {
        String want = "3".equals(status) ? "1" : status;
        List<JsonObject> out = new ArrayList<>();
        for (JsonObject g : st.where("goods", "is_panicbuying", "2")) {
            if (want.isEmpty() || J.s(g, "status").equals(want)) {
                out.add(g);
            }
        }
        return out;
    }

    private static String timeText(JsonObject g) {
        return "2".equals(J.s(g, "status")) ? J.s(g, "begintime") + " 开抢" : "截止 " + J.s(g, "endtime");
    }

    /** ShopItemObject. */
    private static JsonArray shopItems(List<JsonObject> goods) {
        JsonArray a = new JsonArray();
        for (JsonObject g : goods) {
            a.add(J.obj("productid", J.s(g, "productid"), "listimg", J.s(g, "listimg"),
                    "productname", J.s(g, "productname"), "price", J.s(g, "currentprice"),
                    "left_num", J.s(g, "leftcount"), "begintime", J.s(g, "begintime"), "timestr", timeText(g),
                    "type", J.s(g, "type"), "is_panicbuying", J.s(g, "is_panicbuying"),
                    "goods_sum", J.s(g, "goodscount"), "Limit_num", J.s(g, "limit_num")));
        }
        return a;
    }

    // ------------------------------------------------------------------ orders

    private static JsonObject order(Req r, String id) {
        return r.need("orders", "orderid", id, "订单");
    }

    /** OrderObject: ispay is a JSON boolean, num and type numbers. */
    static JsonObject orderView(JsonObject o) {
        JsonObject v = J.copy(o);
        v.remove("userid");
        v.addProperty("ispay", "true".equals(J.s(o, "ispay")));
        v.addProperty("num", J.i(o, "num", 1));
        v.addProperty("type", J.i(o, "type", 1));
        if (!v.has("codelists") || !v.get("codelists").isJsonArray()) {
            v.add("codelists", new JsonArray());
        }
        return v;
    }

    private static JsonObject newOrder(Req r, JsonObject u, JsonObject g, int num, String ordertype) {
        String id = r.st.nextId("orders", "orderid");
        JsonObject o = J.obj("orderid", id, "ordernum", "QL" + State.today().replace("-", "") + id,
                "ordertype", ordertype, "userid", J.s(u, "userid"), "productid", J.s(g, "productid"),
                "productname", J.s(g, "productname"), "price", J.s(g, "currentprice"), "num", String.valueOf(num),
                "pic", J.s(g, "listimg"), "tel", r.s("tel", J.s(u, "mobile")), "address", r.s("address"),
                "post", r.s("post"), "remarks", r.s("remarks"), "username", r.s("username", J.s(u, "nickname")),
                "ispay", "false", "is_eticket", "2".equals(J.s(g, "type")) ? "1" : "0", "comment_flag", "0",
                "scorecount", "", "code_url", "", "codelists", new JsonArray(), "virtualcode0", "",
                "type", J.s(g, "type").isEmpty() ? "1" : J.s(g, "type"), "time", State.now());
        return r.st.insert("orders", "orderid", o);
    }

    /** A flash-sale purchase (one per user, while stock lasts). */
    private static JsonObject rushOrder(Req r) {
        JsonObject u = r.needUser();
        JsonObject g = goods(r, r.s("productid"));
        for (JsonObject o : r.st.where("orders", "userid", J.s(u, "userid"))) {
            if (J.s(o, "productid").equals(J.s(g, "productid"))) {
                throw new ApiError(1, "您已抢购过该商品");
            }
        }
        if (J.i(g, "leftcount", 0) <= 0) {
            throw new ApiError(1, "商品已抢光");
        }
        J.inc(g, "leftcount", -1);
        JsonObject o = newOrder(r, u, g, 1, "1");
        return J.ok("des", "抢购成功", "data", J.obj("orderid", J.s(o, "orderid")));
    }

    /** An order with delivery details, unpaid. */
    private static JsonObject placeOrder(Req r) {
        JsonObject u = r.needUser();
        JsonObject g = goods(r, r.s("productid"));
        int num = Math.max(1, r.i("num", 1));
        if (J.i(g, "leftcount", 0) < num) {
            throw new ApiError(1, "库存不足");
        }
        J.inc(g, "leftcount", -num);
        return J.ok("des", "下单成功", "data", orderView(newOrder(r, u, g, num, "1")));
    }

    private static JsonObject contact(Req r) {
        JsonObject u = r.needUser();
        JsonObject o = order(r, r.s("orderid"));
        if (!J.s(o, "userid").equals(J.s(u, "userid"))) {
            throw new ApiError(1, "订单不属于当前用户");
        }
        for (String k : new String[]{"tel", "address", "post", "remarks", "username"}) {
            if (r.json.has(k)) {
                o.addProperty(k, r.s(k));
            }
        }
        return J.ok("des", "保存成功");
    }

    private static JsonObject myOrders(Req r) {
        JsonObject u = r.needUser();
        JsonArray payed = new JsonArray();
        JsonArray noPay = new JsonArray();
        for (JsonObject o : r.st.where("orders", "userid", J.s(u, "userid"))) {
            ("true".equals(J.s(o, "ispay")) ? payed : noPay).add(orderView(o));
        }
        return J.ok("payed", payed, "no_pay", noPay);
    }

    /** WXParams for the WeChat SDK; the app's WeChat stand-in never pays with them. */
    private static JsonObject wxParams(JsonObject order) {
        String id = J.s(order, "orderid");
        String nonce = Long.toHexString(System.nanoTime());
        String stamp = String.valueOf(System.currentTimeMillis() / 1000);
        return J.obj("appid", "", "partnerid", "1900000000", "prepayid", "wx" + stamp + id,
                "packagevalue", "Sign=WXPay", "noncestr", nonce, "timestamp", stamp,
                "sign", Integer.toHexString((id + nonce + stamp).hashCode()).toUpperCase(Locale.ROOT), "order_id", id);
    }

    /** An unpaid order for a paid activity, and its WeChat parameters. */
    private static JsonObject payActivity(Req r) {
        JsonObject u = r.needUser();
        JsonObject a = activityRec(r, r.s("active_id"));
        JsonObject g = J.obj("productid", J.s(a, "active_id"), "productname", J.s(a, "title"),
                "currentprice", J.s(a, "price"), "listimg", J.s(a, "list_img"), "type", "2");
        return J.ok("data", wxParams(newOrder(r, u, g, 1, "3")));
    }

    // ------------------------------------------------------------------ reviews

    private static JsonObject reviews(Req r) {
        JsonObject g = goods(r, r.s("productid"));
        List<JsonObject> all = r.st.where("reviews", "productid", J.s(g, "productid"));
        double sum = 0;
        for (JsonObject v : all) {
            sum += J.i(v, "score", 0);
        }
        JsonArray list = new JsonArray();
        for (JsonObject v : r.page(all)) {
            String uid = J.s(v, "userid");
            list.add(J.obj("username", AuthApi.name(r.st, uid), "headimg", AuthApi.avatar(r.st, uid),
                    "content", J.s(v, "content"), "score", J.s(v, "score"), "publishtime", J.s(v, "publishtime")));
        }
        String total = all.isEmpty() ? "0" : String.format(Locale.ROOT, "%.1f", sum / all.size());
        return J.ok("data", J.obj("totalscore", total, "commentlist", list));
    }

    private static JsonObject addReview(Req r) {
        JsonObject u = r.needUser();
        JsonObject o = order(r, r.s("orderid"));
        if (!J.s(o, "userid").equals(J.s(u, "userid")) || !J.s(o, "productid").equals(r.s("productid"))) {
            throw new ApiError(1, "订单与商品不符");
        }
        if (r.s("content").isEmpty()) {
            throw ApiError.badParams();
        }
        r.st.insert("reviews", "reviewid", J.obj("productid", r.s("productid"), "orderid", J.s(o, "orderid"),
                "userid", J.s(u, "userid"), "content", r.s("content"), "score", r.s("score", "5"),
                "publishtime", State.now()));
        o.addProperty("comment_flag", "1");
        o.addProperty("scorecount", r.s("score", "5"));
        return J.ok("des", "评价成功");
    }

    // ------------------------------------------------------------------ activities

    private static JsonObject activityRec(Req r, String id) {
        return r.need("activities", "active_id", id, "活动");
    }

    /** ActivityObject (html_id = the activity's page; the app appends the user's details). */
    static JsonObject activity(State st, JsonObject a) {
        JsonObject o = J.pick(a, "active_id", "title", "head_img", "list_img", "isneedlogin", "price",
                "begintime", "endtime", "ishot");
        o.addProperty("id", J.s(a, "active_id"));
        String html = J.s(a, "html_id");
        o.addProperty("html_id", html.isEmpty() ? st.serverRoot + "/pages/activity/" + J.s(a, "active_id") + ".html" : html);
        return o;
    }
}
