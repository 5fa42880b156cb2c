/*
 * Drives the goods, order, food coupon, life service, spring check-in, pedometer and health check
 * screens end to end under Robolectric. StandIn holds the server's tables, which tests seed and
 * read back, and the tests wait on them with StandIn.idleUntil polling. Each screen is built by
 * AppStart.start from the intent the previous screen started. Bridge pages are driven through
 * Page.call on the handlers each screen registers. The helpers at the end chain the usual route:
 * myOrders, then goodsPage, then openConfirm, then payAndGoToMyOrders, with buyTicket wrapping the
 * last two. Every tap asserts the view is enabled and then advances the main looper 500 ms.
 */
package cn.com.renrano.qiluyidian.jobs;

import static android.os.Looper.getMainLooper;
import static cn.com.renrano.qiluyidian.jobs.StartJobsTest.app;
import static cn.com.renrano.qiluyidian.support.AppStart.toasted;
import static cn.com.renrano.qiluyidian.support.Screen.text;
import static cn.com.renrano.qiluyidian.support.Screen.views;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.webkit.WebView;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.LifeNewsActivity;
import cn.com.renrano.qiluyidian.LifePage;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.Sensor.Pedometer;
import cn.com.renrano.qiluyidian.Sensor.PedometerService;
import cn.com.renrano.qiluyidian.mttest.CheckAppHealthActivity;
import cn.com.renrano.qiluyidian.mttest.MtCheckService;
import cn.com.renrano.qiluyidian.ui.Spring.EnjoySpring;
import cn.com.renrano.qiluyidian.ui.Spring.SpringCard;
import cn.com.renrano.qiluyidian.ui.Spring.model.SpringsObj;
import cn.com.renrano.qiluyidian.food.FoodCouponListActivity;
import cn.com.renrano.qiluyidian.food.MyFoodCouponListActivity;
import cn.com.renrano.qiluyidian.goods.GoodsDetailActivity;
import cn.com.renrano.qiluyidian.goods.GoodsReviewsActivity;
import cn.com.renrano.qiluyidian.goods.OrderDetailActivity;
import cn.com.renrano.qiluyidian.goods.OrderListActivity;
import cn.com.renrano.qiluyidian.goods.OrderPayActivity;
import cn.com.renrano.qiluyidian.login.AdActivity;
import cn.com.renrano.qiluyidian.ui.RushPurchaseListActivity;
import cn.com.renrano.qiluyidian.ui.ShopActivity;
import cn.com.renrano.qiluyidian.utils.ThirdLoginUtil;
import cn.com.renrano.qiluyidian.libs.jsbridge.BridgeWebView;
import cn.com.renrano.qiluyidian.support.AppStart;
import cn.com.renrano.qiluyidian.support.Login;
import cn.com.renrano.qiluyidian.support.Page;
import cn.com.renrano.qiluyidian.support.StandIn;
import cn.com.renrano.qiluyidian.ui.Goods.GoodsEvaluateActivity;
import cn.com.renrano.qiluyidian.ui.Goods.GoodsEvaluateListActivity;
import cn.com.renrano.qiluyidian.ui.Main;
import cn.com.renrano.qiluyidian.ui.mine.MineOrder.EditOrderConfirmActivity;
import cn.com.renrano.qiluyidian.ui.mine.MineOrder.MyOrderActivity;
import cn.com.renrano.qiluyidian.ui.mine.MineOrder.OrderConfirmActivity;
import cn.com.renrano.qiluyidian.ui.mine.MineOrder.PaySucessOrderDetailActivity;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.SensorEventBuilder;

/**
 * Goods and order jobs J86..J92 and the rules they rest on. The goods page and the old order screens
 * are asset pages on the JS bridge; a WebView runs no JavaScript under Robolectric, so the tests do
 * what the page's script does: call the handlers the screen registered (support/Page).
 */
@RunWith(RobolectricTestRunner.class)
public class GoodsJobsTest {

    /**
     * Runs after every test, so screens started by one test are closed through AppStart.closeAll
     * before the next test builds its own.
     */
    @After
    public void closeScreens() {
        AppStart.closeAll();
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void j86_viewGoodsAndBuy() {
        // The main screen starts first and the seeded login follows, so the news list loads with a
        // signed-in user.
        Main main = AppStart.toMain();
        Login.asSeededUser();
        // newsList returns null until a shown news list holds more than one item, so this polls
        // for up to 10 s.
        StandIn.idleUntil("news list", () -> newsList(main) != null, 10_000);
        // tapRow scrolls position by position and clicks the first row whose views include a
        // TextView with exactly this text.
        tapRow(newsList(main), "限时抢购：章丘大葱礼盒 9.9元");
        // nextStarted waits up to 5 s for the intent that main started, and AppStart.start builds
        // that screen from it.
        GoodsDetailActivity goods = (GoodsDetailActivity) AppStart.start(AppStart.nextStarted(main, 5_000));
        BridgeWebView page = (BridgeWebView) goods.findViewById(R.id.webView);
        // Page.loaded is only called once the WebView's URL is the goods asset page; the screen
        // then pushes its goods data as a script.
        StandIn.idleUntil("goods page", () -> "file:///android_asset/order-details.html".equals(Page.url(page)), 10_000);
        Page.loaded(page);
        // lastScript is the latest JavaScript the screen sent to the page; finding the description
        // shows the goods data reached it.
        assertTrue(Page.lastScript(page).contains("章丘特产大葱，限时抢购。"));
        OrderConfirmActivity confirm = openConfirm(goods, "章丘大葱礼盒");
        // btn_add raises the count from 1 to 2, which is why the stored order's num is checked as
        // "2".
        tap(confirm.findViewById(R.id.btn_add));
        // The four fields are the contact name, mobile, address and zip code, in that order; the
        // address comes back out of the stored order.
        type(confirm, R.id.editText1, "齐鲁读者");
        type(confirm, R.id.editText2, StandIn.USER_MOBILE);
        type(confirm, R.id.editText3, "济南市历下区经十路100号");
        type(confirm, R.id.editText4, "250000");
        // Confirming pays, payment answers unpaid, and the app finishes the confirm screen and
        // opens my orders.
        MyOrderActivity orders = payAndGoToMyOrders(confirm);
        // Index 0 of the orders table is read as the order just placed, so a new order is expected
        // at the head of the table.
        JsonObject placed = StandIn.state().table("orders").get(0);
        assertEquals("3002", placed.get("productid").getAsString());
        assertEquals("2", placed.get("num").getAsString());
        assertEquals("济南市历下区经十路100号", placed.get("address").getAsString());
        // The payment never succeeds here, so the new order stays unpaid and belongs on tab 1.
        assertEquals("false", placed.get("ispay").getAsString());
        assertNotNull("the new order is an unpaid card", card(tab(orders, 1), placed.get("orderid").getAsString()));
    }

    @Test
    public void j87_myOrders_payAPendingOrder_seeAPaidOrdersCodes() {
        Main main = AppStart.toMain();
        // The paid order 3103 is inserted before the order list opens, so it is already listed
        // when the tabs load.
        paidTicketOrder();
        // The route is the order list, order 3102, then its goods 3004, bought once; it ends on my
        // orders.
        MyOrderActivity orders = buyTicket(goodsPage(myOrders(main), "3102", "3004"));
        // the seeded unpaid order still lacks its contact: the order screen asks for it first
        card(tab(orders, 1), "3102").performClick();
        EditOrderConfirmActivity edit = (EditOrderConfirmActivity) AppStart.start(AppStart.nextStarted(orders, 5_000));
        StandIn.idleUntil("order shown", () -> "趵突泉景区电子门票".equals(text(edit, R.id.goods_name)), 10_000);
        // Order 3102 has no contact stored, so the mobile field is left editable.
        assertTrue(edit.findViewById(R.id.editText2).isEnabled());
        ((EditText) edit.findViewById(R.id.editText2)).setText("13900001111");
        // Pressing confirm first saves the typed mobile on the order and then goes to payment.
        tap(edit.findViewById(R.id.btn_confirm_order));
        // The payment answer is a cancellation, shown only as a toast, so the screen is waited on
        // rather than finished.
        StandIn.idleUntil("payment answered", () -> toasted("支付取消，请重试!"), 10_000);
        // find returns the stored row with this order id; it keeps the new mobile but is still
        // unpaid.
        JsonObject pending = StandIn.state().find("orders", "orderid", "3102");
        assertEquals("13900001111", pending.get("tel").getAsString());
        assertEquals("false", pending.get("ispay").getAsString());
        // a paid order (set paid by the test: no payment here ever succeeds) shows its codes
        card(tab(orders, 0), "3103").performClick();
        PaySucessOrderDetailActivity paid = (PaySucessOrderDetailActivity) AppStart.start(AppStart.nextStarted(orders, 5_000));
        // The code list gets its adapter only once the order's codes have loaded.
        StandIn.idleUntil("codes", () -> ((ListView) paid.findViewById(R.id.code_list)).getAdapter() != null, 10_000);
        assertEquals("订单号：QL20240002", text(paid, R.id.order_num));
        ListView codes = (ListView) paid.findViewById(R.id.code_list);
        // The two entries of codelists that paidTicketOrder stored give two rows.
        assertEquals(2, codes.getAdapter().getCount());
        View first = codes.getAdapter().getView(0, null, codes);
        // Row 0 shows the first virtualcode exactly as stored, with its spaces.
        assertEquals("8106 2231 5508", ((TextView) first.findViewById(R.id.code)).getText().toString());
        // The code button of the row opens a dialog with that code's QR image.
        first.findViewById(R.id.btn_code).performClick();
        idle();
        Dialog qr = ShadowDialog.getLatestDialog();
        assertTrue("the code's QR image", qr != null && qr.isShowing());
    }

    @Test
    public void aPendingOrderPaidByWeChatWithoutWeChatStartsNoPayment() {
        Main main = AppStart.toMain();
        // buyTicket leaves the user on my orders with the seeded unpaid orders listed.
        MyOrderActivity orders = buyTicket(goodsPage(myOrders(main), "3102", "3004"));
        // the seeded order 3101 already has its contact, so its screen goes straight to payment
        card(tab(orders, 1), "3101").performClick();
        EditOrderConfirmActivity edit = (EditOrderConfirmActivity) AppStart.start(AppStart.nextStarted(orders, 5_000));
        StandIn.idleUntil("order shown", () -> "摄影入门教程书".equals(text(edit, R.id.goods_name)), 10_000);
        // Order 3101 already has its contact, so the mobile field is locked.
        assertFalse(edit.findViewById(R.id.editText2).isEnabled());
        // weichat_layout selects the second payment option, which needs that app on the device.
        tap(edit.findViewById(R.id.weichat_layout));
        // Dialogs are counted now, so that only the ones shown after confirming are checked below.
        int dialogs = ShadowDialog.getShownDialogs().size();
        tap(edit.findViewById(R.id.btn_confirm_order));
        // The screen reports the missing app with the share_no_weixin_compont string.
        assertTrue(toasted(edit.getString(R.string.share_no_weixin_compont)));
        for (Dialog d : ShadowDialog.getShownDialogs().subList(dialogs, ShadowDialog.getShownDialogs().size())) {
            assertFalse("no payment under way", d.isShowing());
        }
        // The button stays enabled, so the user can choose another payment method.
        assertTrue(edit.findViewById(R.id.btn_confirm_order).isEnabled());
    }

    @Test
    public void j88_reviewBoughtGoods_readReviews() {
        Main main = AppStart.toMain();
        // Order 3103 must exist as paid so the paid tab has a card to review.
        paidTicketOrder();
        GoodsDetailActivity goods = goodsPage(myOrders(main), "3102", "3004");
        MyOrderActivity orders = buyTicket(goods);
        View paidTab = tab(orders, 0);
        // findViewById returns the first R.id.button in the paid tab's tree, which is the first
        // card's evaluate button.
        Button evaluate = (Button) paidTab.findViewById(R.id.button);
        assertEquals("去评价", evaluate.getText().toString());
        tap(evaluate);
        GoodsEvaluateActivity review = (GoodsEvaluateActivity) AppStart.start(AppStart.nextStarted(orders, 5_000));
        // touchStar works out the x of star 4 in the bar; four stars map to the label 很满意.
        touchStar(review.findViewById(R.id.rb_starbar), 4);
        assertEquals("很满意", text(review, R.id.tv_evaluate));
        ((EditText) review.findViewById(R.id.et_speck)).setText("入园很方便，扫码即进。");
        // right2 sends the review; the screen finishes once the server has stored it.
        tap(review.findViewById(R.id.right2));
        StandIn.idleUntil("review sent", review::isFinishing, 10_000);
        assertTrue(toasted("评价成功！"));
        // The review screen's result is handed back to my orders; the button's label only changes
        // when that result arrives.
        AppStart.deliverResult(orders, review.getIntent(), review);
        idle();
        assertEquals("已评价", evaluate.getText().toString());
        // the review shows under its goods
        Page.call((BridgeWebView) goods.findViewById(R.id.webView), "evaluatelist", "{}");
        // The evaluatelist handler of the goods page opens the reviews of these goods.
        GoodsEvaluateListActivity list = (GoodsEvaluateListActivity) AppStart.start(AppStart.nextStarted(goods, 5_000));
        StandIn.idleUntil("reviews", () -> find(list.getWindow().getDecorView(), "入园很方便，扫码即进。") != null, 10_000);
        // The reviewer's name is looked for in the parent of the review text, so both must sit in
        // the same row layout.
        View row = (View) find(list.getWindow().getDecorView(), "入园很方便，扫码即进。").getParent();
        assertNotNull(find(row, "齐鲁读者"));
        // the older review list page (nothing starts it): its host's intent
        Activity older = AppStart.start(new Intent(app(), GoodsReviewsActivity.class).putExtra("productid", "3004"));
        // Page.loaded makes the screen request the reviews, which then reach the page as a script.
        BridgeWebView olderPage = (BridgeWebView) older.findViewById(R.id.webView);
        Page.loaded(olderPage);
        StandIn.idleUntil("reviews sent to the page", () -> Page.lastScript(olderPage) != null
                && Page.lastScript(olderPage).contains("入园很方便"), 10_000);
    }

    @Test
    public void j89_mallRushPurchaseAndPartnerMall() {
        // Only LifePage (which nothing creates) and its ad grid start these: their hosts' intents
        StandIn.setUp();
        Login.asSeededUser();
        // The mall is built straight from its class intent.
        Activity mall = AppStart.start(new Intent(app(), ShopActivity.class));
        assertEquals("壹点商城", text(mall, R.id.txt_title));
        // Here the list comes before the first layout, whose filter callbacks then reload it: a tap
        // while that reload runs does nothing (the screen's list is being refilled), so tap again.
        StandIn.idleUntil("goods opened", () -> {
            // Each poll taps the row again and stops once an activity start is pending; peek
            // leaves that intent for nextStarted below.
            tapRow((RecyclerView) mall.findViewById(R.id.contentRecycle), "积分兑换：保温杯");
            return shadowOf(mall).peekNextStartedActivity() != null;
        }, 10_000);
        // The goods id travels in the newsid extra.
        assertEquals("3003", AppStart.nextStarted(mall, 5_000).getStringExtra("newsid"));

        Activity rush = AppStart.start(new Intent(app(), RushPurchaseListActivity.class));
        android.support.v4.view.ViewPager tabs = (android.support.v4.view.ViewPager) rush.findViewById(R.id.vp_list_rush);
        // Tab 0 of the rush purchase pager holds the goods on sale.
        Fragment buying = ((android.support.v4.app.FragmentPagerAdapter) tabs.getAdapter()).getItem(0);
        StandIn.idleUntil("goods on sale", () -> {
            idle(); // the tab loads 300 ms after it is chosen
            return buying.getView() != null && ((ViewGroup) buying.getView().findViewById(R.id.recycler_rush_list)).getChildCount() > 0;
        }, 10_000);
        RecyclerView onSale = (RecyclerView) buying.getView().findViewById(R.id.recycler_rush_list);
        // Only one item is on sale, so its row is child 0.
        assertEquals(1, onSale.getAdapter().getItemCount());
        String until = ((TextView) onSale.getChildAt(0).findViewById(R.id.tv_view_life_item_surplus)).getText().toString();
        // The deadline text must start with 截止 and end at 22:00; the actual text goes into the
        // failure message.
        assertTrue(until, until.startsWith("截止 ") && until.endsWith(" 22:00"));
        onSale.getChildAt(0).performClick();
        Intent goods = AppStart.nextStarted(rush, 5_000);
        assertEquals(GoodsDetailActivity.class.getName(), goods.getComponent().getClassName());
        // Goods 3002 opens from the rush list with the same extra as from the mall.
        assertEquals("3002", goods.getStringExtra("newsid"));

        // the partner mall's entry address opens it signed on as the user (AES payload with the mobile)
        Activity ad = AppStart.start(new Intent(app(), AdActivity.class)
                .putExtra("url", "http://ds.partner.example/thirdLogin/1234").putExtra("title", "积分商城"));
        // This is the address the WebView was told to load, not the one it was given in the
        // intent.
        String url = Page.url((WebView) ad.findViewById(R.id.webView));
        // The partner address is rewritten to the login host with the path kept and a data query
        // added.
        assertTrue(url, url.startsWith("http://login.example/thirdLogin/1234?data="));
        // ThirdLoginUtil.login builds the same address, so the screen loads exactly what that
        // utility returns.
        assertEquals(new ThirdLoginUtil(ad).login(), url);
        // A payload longer than 40 characters shows data was actually encoded, not an empty query.
        assertTrue(url.length() > "http://login.example/thirdLogin/1234?data=".length() + 40);
    }

    @Test
    public void j89_oldOrderScreens() {
        Main main = AppStart.toMain();
        paidTicketOrder();
        // myOrders signs in and waits for the order list asset page.
        OrderListActivity list = myOrders(main);
        BridgeWebView page = (BridgeWebView) list.findViewById(R.id.goods_webview);
        Page.loaded(page);
        // The list script names the goods of order 3101, so the seeded orders have reached the
        // page.
        assertTrue(Page.lastScript(page).contains("摄影入门教程书"));
        // pay an unpaid order on its order page: Alipay answers unpaid, the page closes
        Page.call(page, "orderInfo", "{\"orderid\":\"3102\"}");
        OrderDetailActivity detail = (OrderDetailActivity) AppStart.start(AppStart.nextStarted(list, 5_000));
        BridgeWebView dv = (BridgeWebView) detail.findViewById(R.id.goods_webview);
        StandIn.idleUntil("order page", () -> "file:///android_asset/order-info.html".equals(Page.url(dv)), 10_000);
        // paymentTypeIndex 1 picks the first payment way; the phone and note are saved on the
        // order before payment starts.
        Page.call(dv, "paymentNow", "{\"orderid\":\"3102\",\"username\":\"\",\"address\":\"\",\"zipcode\":\"\","
                + "\"phonenum\":\"13900002222\",\"note\":\"周末用\",\"virtualcode0\":\"\",\"paymentTypeIndex\":1}");
        StandIn.idleUntil("payment answered", detail::isFinishing, 10_000);
        // The payment answers unpaid, the user is told it was cancelled, and the order page
        // finishes.
        assertTrue(toasted("用户中途取消"));
        // The phone sent through paymentNow is stored on order 3102 even though it stays unpaid.
        assertEquals("13900002222", StandIn.state().find("orders", "orderid", "3102").get("tel").getAsString());
        assertEquals("false", StandIn.state().find("orders", "orderid", "3102").get("ispay").getAsString());
        // review a paid order from the list
        Page.call(page, "goevaluate", "{\"productid\":\"3004\",\"orderid\":\"3103\"}");
        Activity review = AppStart.start(AppStart.nextStarted(list, 5_000));
        // addComment sends a score and text; the page finishes once the review is stored.
        Page.call((BridgeWebView) review.findViewById(R.id.webView), "addComment", "{\"score\":\"5\",\"comment\":\"扫码入园，景色很好。\"}");
        StandIn.idleUntil("review sent", review::isFinishing, 10_000);
        assertTrue(toasted("评价成功！"));
        // A stored review sets comment_flag to "1" on its order.
        assertEquals("1", StandIn.state().find("orders", "orderid", "3103").get("comment_flag").getAsString());
        // the old confirm page (nothing starts it): its host's intent, goods as the goods page hands them on
        Activity pay = AppStart.start(new Intent(app(), OrderPayActivity.class).putExtra("payData",
                "{\"id\":\"3004\",\"productname\":\"趵突泉景区电子门票\",\"is_panicbuying\":\"2\",\"type\":\"2\","
                + "\"goodscount\":\"200\",\"leftcount\":\"200\",\"currentprice\":\"20.0\"}"));
        // The table size is taken first, so one more row proves this payment placed an order.
        int before = StandIn.state().table("orders").size();
        // paymentNow places an order for 2 items at 20.0 each before paying; payment then answers
        // unpaid.
        Page.call((BridgeWebView) pay.findViewById(R.id.goods_webview), "paymentNow", "{\"count\":\"2\",\"price\":\"20.0\","
                + "\"username\":\"\",\"address\":\"\",\"zipcode\":\"\",\"phonenum\":\"13800000000\",\"note\":\"\","
                + "\"virtualcode\":\"\",\"paymentTypeIndex\":1}");
        StandIn.idleUntil("payment answered", pay::isFinishing, 10_000);
        assertTrue(toasted("支付取消，请在我的订单中完成支付"));
        // Exactly one order was added for this payment.
        assertEquals(before + 1, StandIn.state().table("orders").size());
        // As in the first job, the new order is read from index 0.
        JsonObject placed = StandIn.state().table("orders").get(0);
        assertEquals("2", placed.get("num").getAsString());
        assertEquals("false", placed.get("ispay").getAsString());
    }

    @Test
    public void aCouponLeftBeforeItLoadsIsNotFilledIn() {
        StandIn.setUp();
        Activity list = AppStart.start(new Intent(app(), FoodCouponListActivity.class));
        RecyclerView coupons = (RecyclerView) list.findViewById(R.id.recycler_list);
        StandIn.idleUntil("coupons", () -> coupons.getChildCount() > 0, 10_000);
        // The image of a coupon row opens that coupon's screen.
        coupons.getChildAt(0).findViewById(R.id.img).performClick();
        AppStart.start(AppStart.nextStarted(list, 5_000));
        // Every screen closes before the coupon's answer arrives.
        AppStart.closeAll(); // back before the coupon's answer is in
        // The poll runs the looper for about 2 s of wall time, so the late answer lands on a
        // closed screen; the test passes when nothing fails while that answer is handled.
        long answered = System.currentTimeMillis() + 2_000;
        StandIn.idleUntil("the answer handled", () -> System.currentTimeMillis() > answered, 5_000);
    }

    @Test
    public void j90_foodCoupons_browseViewClaimStoresMine() {
        // The food item of search results and subscriptions (FoodSpecNewsViewHolder) opens the list with a bare
        // intent. The list, a coupon and its claim go to the server; the store list and my coupons show the
        // code's own sample rows.
        StandIn.setUp();
        Login.asSeededUser();
        Activity list = AppStart.start(new Intent(app(), FoodCouponListActivity.class));
        assertEquals("饭票", text(list, R.id.txt_title));
        RecyclerView coupons = (RecyclerView) list.findViewById(R.id.recycler_list);
        // The list must hold both server coupons and have at least one row laid out before a row
        // is tapped.
        StandIn.idleUntil("coupons", () -> coupons.getAdapter().getItemCount() == 2 && coupons.getChildCount() > 0, 10_000);
        coupons.getChildAt(0).findViewById(R.id.img).performClick();
        Activity coupon = AppStart.start(AppStart.nextStarted(list, 5_000));
        StandIn.idleUntil("coupon shown", () -> "老济南把子肉 代金券".equals(text(coupon, R.id.title_txt)), 10_000);
        assertEquals("满50减20", text(coupon, R.id.title_other));
        assertEquals("老济南把子肉（芙蓉街店）", text(coupon, R.id.add_txt10));
        tap(coupon.findViewById(R.id.tel_img2)); // this coupon has one store: the second has no number
        // The number list is empty for a store without a number, so the dialog lists 0 entries.
        assertEquals(0, ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().getAdapter().getCount());
        // the claim is stored on the server for the user
        tap(coupon.findViewById(R.id.opt_layout));
        // Claiming sends the coupon to the server for the signed-in user and toasts the result.
        StandIn.idleUntil("claimed", () -> toasted("领取成功，请在个人中心查询"), 10_000);
        // userid "1" is the seeded user; the stored claim names coupon 9801.
        assertEquals("9801", StandIn.state().find("foodTickets", "userid", "1").get("inner_id").getAsString());
        tap(coupon.findViewById(R.id.type_all_shop));
        Activity stores = AppStart.start(AppStart.nextStarted(coupon, 5_000));
        // The store list shows three rows built into the screen's own code, not rows from the
        // server.
        assertEquals(3, ((RecyclerView) stores.findViewById(R.id.recycler_list)).getAdapter().getItemCount());
        // my coupons: nothing starts it (the mine page's food entry is bound to nothing)
        Activity mine = AppStart.start(new Intent(app(), MyFoodCouponListActivity.class));
        assertEquals("我的饭票", text(mine, R.id.txt_title));
        // 城南往事 is one of the screen's own sample rows.
        assertNotNull(find(mine.getWindow().getDecorView(), "城南往事"));
    }

    @Test
    public void j91_lifeServices() {
        // LifePage was a tab page of the main screen; nothing creates it now, so a plain activity hosts it
        StandIn.setUp();
        Login.asSeededUser();
        // PageHost is built through its full lifecycle before LifePage is attached to it.
        RxAppCompatActivity host = Robolectric.buildActivity(PageHost.class).setup().get();
        LifePage life = new LifePage(host);
        // LifePage builds its own view tree; the host shows it, so host.findViewById reaches its
        // views.
        host.setContentView(life.getContentView());
        // initData starts the loads that fill the mall and time lists.
        life.initData();
        ListView mall = (ListView) host.findViewById(R.id.qlydmalListView);
        // Both lists must have filled: 3 mall rows and 2 time rows.
        StandIn.idleUntil("life page lists", () -> mall.getAdapter().getCount() == 3
                && ((ListView) host.findViewById(R.id.timeListView)).getAdapter().getCount() == 2, 10_000);
        // Row 1 of the mall list holds goods 3003, which opens with the newsid extra.
        mall.performItemClick(mall.getAdapter().getView(1, null, mall), 1, 1);
        assertEquals("3003", AppStart.nextStarted(host, 5_000).getStringExtra("newsid"));
        // the banner's life-services entry → water bill, the payment page for the user's mobile
        StandIn.idleUntil("banner", () -> find(host.findViewById(R.id.ad_view), ImageView.class) != null, 10_000);
        find(host.findViewById(R.id.ad_view), ImageView.class).performClick();
        Activity services = AppStart.start(AppStart.nextStarted(host, 5_000));
        assertEquals("生活服务", text(services, R.id.title));
        tap(services.findViewById(R.id.life_water));
        Activity water = AppStart.start(AppStart.nextStarted(services, 5_000));
        assertEquals("水费", text(water, R.id.txt_title));
        // The water bill page is the server's base address plus the water path, with the user's
        // mobile as the query.
        assertEquals(StandIn.baseUrl() + "html5/lifepay/water.html?mobile=" + StandIn.USER_MOBILE,
                Page.url((WebView) water.findViewById(R.id.lifeWebview)));
        // a life article (nothing starts its screen): the intent it reads
        Activity article = AppStart.start(new Intent(app(), LifeNewsActivity.class).putExtra("newsid", "1001"));
        BridgeWebView page = (BridgeWebView) article.findViewById(R.id.webView);
        // The article screen loads the outlets asset page, and after Page.loaded it sends the
        // article's text as a script.
        StandIn.idleUntil("article page", () -> "file:///android_asset/outlets.html".equals(Page.url(page)), 10_000);
        Page.loaded(page);
        assertTrue(Page.lastScript(page).contains("济南新添三座城市公园"));
    }

    @Test
    public void j92_springCheckIn_pedometer_healthCheck() {
        // Nothing starts the spring hub (the news item of the campaign opens its page): its host's intent
        StandIn.setUp();
        Login.asSeededUser();
        Activity hub = AppStart.start(new Intent(app(), EnjoySpring.class));
        tap(hub.findViewById(R.id.btn_enjoy_spring));
        Activity springs = AppStart.start(AppStart.nextStarted(hub, 5_000));
        // Rows are matched by the spring's name.
        tapRow((RecyclerView) springs.findViewById(R.id.springs), "趵突泉");
        Activity card = AppStart.start(AppStart.nextStarted(springs, 5_000));
        // The card shows the address once the spring's details have loaded.
        StandIn.idleUntil("spring shown", () -> "济南市历下区趵突泉南路1号".equals(text(card, R.id.spring_loc)), 10_000);
        atLocation("36.6619", "117.0170", () -> { // about 50 m from the spring
            // Signing in checks the position the location properties report against the spring's.
            tap(card.findViewById(R.id.btn_sign));
            StandIn.idleUntil("checked in", () -> toasted("签到成功，积分+"), 10_000);
        });
        // After a check-in the button reads 已签到.
        assertEquals("已签到", text(card, R.id.btn_sign));
        // Exactly one check-in row is stored for user 1.
        assertEquals(1, StandIn.state().where("springSigns", "userid", "1").size());
        tap(hub.findViewById(R.id.btn_my_enjoy_spring_note));
        Activity notes = AppStart.start(AppStart.nextStarted(hub, 5_000));
        StandIn.idleUntil("my check-ins", () -> find(notes.getWindow().getDecorView(), "趵突泉") != null, 10_000);
        tapRow((RecyclerView) notes.findViewById(R.id.springs), "趵突泉");
        // A row of my check-ins opens the same SpringCard screen.
        assertEquals(SpringCard.class.getName(), AppStart.nextStarted(notes, 5_000).getComponent().getClassName());

        // pedometer (nothing starts its service): the step sensors' counts reach Pedometer
        SensorManager sensors = (SensorManager) app().getSystemService(Context.SENSOR_SERVICE);
        // The step counter and step detector are both added before the service is created, so it
        // can find them when it registers.
        Sensor counter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        Sensor detector = ShadowSensor.newInstance(Sensor.TYPE_STEP_DETECTOR);
        shadowOf(sensors).addSensor(counter);
        shadowOf(sensors).addSensor(detector);
        Robolectric.buildService(PedometerService.class).create();
        // mDetector is a static field that earlier runs may have raised, so the count is taken now
        // and only its increase is checked.
        int steps = Pedometer.mDetector;
        // A counter event carries the running total: 4321 becomes mCount as is.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(counter, new float[] {4321}).build());
        // A detector event adds one step to mDetector.
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(detector, new float[] {1}).build());
        assertEquals(4321, Pedometer.mCount);
        assertEquals(steps + 1, Pedometer.mDetector);

        // health check (nothing starts it): each check answered by the stand-in, then the per-server round
        Activity health = AppStart.start(new Intent(app(), CheckAppHealthActivity.class));
        // title_pro is hidden once every check has answered.
        StandIn.idleUntil("checks done", () -> !health.findViewById(R.id.title_pro).isShown(), 10_000);
        for (int id : new int[] {R.id.news_list, R.id.news_detail, R.id.info_list, R.id.info_detail, R.id.circle_list, R.id.circle_detail}) {
            // Each of the six checks ends up reading normal; the text goes into the failure
            // message.
            assertTrue(text(health, id), text(health, id).contains("：正常"));
        }
        // The health screen also starts MtCheckService, which runs the checks in the background.
        assertEquals(MtCheckService.class.getName(), shadowOf(health).getNextStartedService().getComponent().getClassName());
        tap(health.findViewById(R.id.tomcat_btn));
        // The button text changes back to 检测单台服务器 when the per-server round is done.
        StandIn.idleUntil("per-server round", () -> "检测单台服务器".equals(text(health, R.id.tomcat_btn)), 10_000);
        // Counting by split: with text such as "A正常\nB正常\nC正常\nD正常\n" split gives 5 pieces, so 4
        // servers answered normal; split drops trailing empty pieces, so this count needs text
        // after the last 正常.
        assertEquals(4, text(health, R.id.tomcat_result).split("正常").length - 1);
    }

    @Test
    public void springCheckInNeedsToBeWithin500mOfTheSpring() {
        StandIn.setUp();
        Login.asSeededUser();
        // The spring row is read from the table and turned into a SpringsObj with Gson, just as
        // the card expects it in its extra.
        SpringsObj spring = new Gson().fromJson(StandIn.state().find("springs", "innerid", "10001"), SpringsObj.class);
        // The extra's key is the simple class name of SpringsObj.
        Activity card = AppStart.start(new Intent(app(), SpringCard.class).putExtra(SpringsObj.class.getSimpleName(), spring));
        StandIn.idleUntil("spring shown", () -> "签到".equals(text(card, R.id.btn_sign)), 10_000);
        atLocation("36.6700", "117.0166", () -> { // about 900 m north
            tap(card.findViewById(R.id.btn_sign));
            // Outside the range the card refuses at once with a toast, without asking the server.
            assertTrue(toasted("当前位置不在签到范围"));
        });
        // No check-in row is stored for user 1.
        assertEquals(0, StandIn.state().where("springSigns", "userid", "1").size());
    }

    @Test
    public void aSpringCardThatCouldNotLoadOffersAReload() {
        StandIn.setUp();
        Login.asSeededUser();
        SpringsObj spring = new Gson().fromJson(StandIn.state().find("springs", "innerid", "10001"), SpringsObj.class);
        // With the server down, loading the card fails and shows the network failure view.
        StandIn.serverDown(app());
        Activity card = AppStart.start(new Intent(app(), SpringCard.class).putExtra(SpringsObj.class.getSimpleName(), spring));
        // Failing takes longer, so this wait allows 20 s; visible finds the shown network_fail
        // view.
        StandIn.idleUntil("failure shown", () -> NewsJobsTest.visible(card.getWindow().getDecorView(), R.id.network_fail) != null, 20_000);
        StandIn.setUp(); // the server back
        // Tapping the failure view reloads the spring, which now succeeds.
        NewsJobsTest.visible(card.getWindow().getDecorView(), R.id.network_fail).performClick();
        StandIn.idleUntil("spring shown", () -> "济南市历下区趵突泉南路1号".equals(text(card, R.id.spring_loc)), 10_000);
    }

    // ------------------------------------------------------------------ rules

    @Test
    public void payingByWeChatWithoutWeChatInstalledPlacesNoOrder() {
        // The route is through order 3102 to the goods page of ticket 3004.
        GoodsDetailActivity goods = goodsPage(myOrders(AppStart.toMain()), "3102", "3004");
        int before = StandIn.state().table("orders").size();
        OrderConfirmActivity confirm = openConfirm(goods, "趵突泉景区电子门票");
        ((EditText) confirm.findViewById(R.id.editText2)).setText(StandIn.USER_MOBILE);
        // weichat_layout picks the payment method whose app is not installed.
        tap(confirm.findViewById(R.id.weichat_layout));
        tap(confirm.findViewById(R.id.btn_confirm_order));
        assertTrue(toasted(confirm.getString(R.string.share_no_weixin_compont)));
        // The app check comes before the order is placed, so the orders table keeps its size.
        assertEquals("no order placed", before, StandIn.state().table("orders").size());
        // The confirm screen stays open for another choice.
        assertFalse(confirm.isFinishing());
    }

    @Test
    public void orderConfirmChecksThePhoneAndTheStock() {
        GoodsDetailActivity goods = goodsPage(myOrders(AppStart.toMain()), "3102", "3004");
        int before = StandIn.state().table("orders").size();
        OrderConfirmActivity confirm = openConfirm(goods, "趵突泉景区电子门票");
        ((EditText) confirm.findViewById(R.id.editText2)).setText("1380000");
        tap(confirm.findViewById(R.id.btn_confirm_order));
        assertTrue(toasted("您输入的手机号有误"));
        assertEquals(before, StandIn.state().table("orders").size());
        tap(confirm.findViewById(R.id.btn_add));
        // btn_add raises the count to 2; at 20.0 each, 2 × 20.0 gives the 40.0 total shown.
        assertEquals("共2件，合计：￥40.0", text(confirm, R.id.buy_info));
    }

    @Test
    public void aFlashSaleItemIsBoughtOncePerUser_andUnknownGoodsShowNoGoods() {
        StandIn.setUp();
        // Goods 3001 is a flash sale item, bought at most once per user.
        Login.asSeededUser(); // the seeded user already has an order of goods 3001
        GoodsDetailActivity goods = (GoodsDetailActivity) AppStart.start(new Intent(app(), GoodsDetailActivity.class).putExtra("newsid", "3001"));
        BridgeWebView page = (BridgeWebView) goods.findViewById(R.id.webView);
        StandIn.idleUntil("goods page", () -> "file:///android_asset/order-details.html".equals(Page.url(page)), 10_000);
        int before = StandIn.state().table("orders").size();
        // buy on the goods page checks for an earlier order of these goods before the confirm
        // screen opens.
        Page.call(page, "buy", "{}");
        StandIn.idleUntil("refused", () -> toasted("您已抢购过该商品"), 10_000);
        // No screen was started, so the confirm screen never opened.
        assertNull(shadowOf(goods).peekNextStartedActivity());
        assertEquals(before, StandIn.state().table("orders").size());
        // Goods id 3999 is in no table, so the screen shows its noGoods view.
        GoodsDetailActivity none = (GoodsDetailActivity) AppStart.start(new Intent(app(), GoodsDetailActivity.class).putExtra("newsid", "3999"));
        StandIn.idleUntil("no goods", () -> none.findViewById(R.id.noGoods).isShown(), 10_000);
    }

    @Test
    public void aReviewNeedsFourCharacters() {
        StandIn.setUp();
        Login.asSeededUser();
        Activity review = AppStart.start(new Intent(app(), GoodsEvaluateActivity.class)
                .putExtra("productid", "3004").putExtra("orderid", "3103"));
        // An empty review is refused with its own message.
        tap(review.findViewById(R.id.right2));
        assertTrue(toasted("内容不可为空！"));
        ((EditText) review.findViewById(R.id.et_speck)).setText(" 不错 ");
        tap(review.findViewById(R.id.right2));
        assertTrue(toasted("评价不能少于4个字"));
        assertFalse(review.isFinishing());
        // Neither attempt stored a review for order 3103.
        assertEquals(0, StandIn.state().where("reviews", "orderid", "3103").size());
    }

    @Test
    public void theReviewListShowsLaterPagesOnScrollingDown() {
        StandIn.setUp();
        Login.asSeededUser();
        for (int i = 25; i >= 1; i--) { // each goes in first: review 1 leads, 25 reviews are three pages
            JsonObject r = new JsonObject();
            r.addProperty("productid", "3004");
            r.addProperty("userid", "2");
            r.addProperty("content", "第" + i + "条评价");
            r.addProperty("score", "5");
            r.addProperty("publishtime", "2024-05-01 18:00:00");
            // Rows are inserted from 25 down to 1 and each new row leads, so the list starts with
            // 第1条评价.
            StandIn.state().insert("reviews", "reviewid", r);
        }
        GoodsDetailActivity goods = (GoodsDetailActivity) AppStart.start(new Intent(app(), GoodsDetailActivity.class).putExtra("newsid", "3004"));
        BridgeWebView page = (BridgeWebView) goods.findViewById(R.id.webView);
        StandIn.idleUntil("goods page", () -> "file:///android_asset/order-details.html".equals(Page.url(page)), 10_000);
        Page.call(page, "evaluatelist", "{}");
        GoodsEvaluateListActivity list = (GoodsEvaluateListActivity) AppStart.start(AppStart.nextStarted(goods, 5_000));
        RecyclerView rows = (RecyclerView) list.findViewById(R.id.recyclerView);
        // The first page is in once review 1 shows.
        StandIn.idleUntil("page 1", () -> find(rows, "第1条评价") != null, 10_000);
        View layout = list.findViewById(R.id.bga_recycler_refresh);
        // 25 reviews make pages of 1–10, 11–20 and 21–25, so pulls one and two must bring up
        // reviews 20 and 25.
        for (int last : new int[] {20, 25}) {
            // Scrolling by a huge distance reaches the end of the list, whatever the row heights.
            rows.scrollBy(0, 1_000_000); // to the end, then a finger pushes up there: the next page
            float x = layout.getWidth() / 2f;
            float from = layout.getHeight() * 0.75f;
            float to = layout.getHeight() * 0.25f;
            // A drag from 75% down to 25% of the layout's height is an upward finger push, which
            // the refresh layout takes as a request for more.
            layout.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, from, 0));
            layout.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_MOVE, x, to, 0));
            layout.dispatchTouchEvent(MotionEvent.obtain(0, 100, MotionEvent.ACTION_UP, x, to, 0));
            StandIn.idleUntil("reviews up to " + last, () -> {
                // Scrolling to the last row and idling binds the newest rows, since find only
                // looks at laid-out views.
                rows.scrollToPosition(rows.getAdapter().getItemCount() - 1);
                idle();
                return find(rows, "第" + last + "条评价") != null;
            }, 10_000);
        }
    }

    @Test
    public void theBackgroundHealthCheckNotifiesAFailingService() {
        StandIn.setUp();
        // The service is created while the server is up; the server goes down before its first
        // round.
        Robolectric.buildService(MtCheckService.class).create();
        StandIn.serverDown(app());
        // Three minutes of looper time pass, which covers the service's first round of checks.
        shadowOf(getMainLooper()).idleFor(Duration.ofMinutes(3)); // its first round
        NotificationManager notices = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        StandIn.idleUntil("a notice", () -> {
            for (Notification n : shadowOf(notices).getAllNotifications()) {
                // String.valueOf turns a missing text into "null", which does not match, so a
                // notice without text is skipped.
                if (String.valueOf(n.extras.getCharSequence(Notification.EXTRA_TEXT)).startsWith("<新闻列表>服务异常")) {
                    return true;
                }
            }
            return false;
        }, 10_000);
    }

    // ------------------------------------------------------------------ paths

    /** A plain screen for a page that no screen of the app hosts any more. */
    public static class PageHost extends RxAppCompatActivity {
    }

    /** Main → mine tab (logged in) → 我的订单: the order list page. */
    private static OrderListActivity myOrders(Main main) {
        // Signs in first, so the mine tab shows the order entry for a signed-in user.
        Login.asSeededUser();
        main.findViewById(R.id.rb_mine).performClick();
        // The mine tab needs a looper pass to show its views before item_order is tapped.
        idle();
        tap(main.findViewById(R.id.item_order));
        OrderListActivity orders = (OrderListActivity) AppStart.start(AppStart.nextStarted(main, 5_000));
        BridgeWebView page = (BridgeWebView) orders.findViewById(R.id.goods_webview);
        // The list is ready only once its WebView is on the order list asset page.
        StandIn.idleUntil("order list page", () -> "file:///android_asset/order-of-mine.html".equals(Page.url(page)), 10_000);
        return orders;
    }

    /** An order of the list → its order page → its goods. */
    private static GoodsDetailActivity goodsPage(OrderListActivity orders, String orderId, String productId) {
        // The order id is placed into the JSON as is, so it must not contain quotes.
        Page.call((BridgeWebView) orders.findViewById(R.id.goods_webview), "orderInfo", "{\"orderid\":\"" + orderId + "\"}");
        OrderDetailActivity detail = (OrderDetailActivity) AppStart.start(AppStart.nextStarted(orders, 5_000));
        BridgeWebView page = (BridgeWebView) detail.findViewById(R.id.goods_webview);
        // The order page must be loaded before toDetails can be called on it.
        StandIn.idleUntil("order page", () -> "file:///android_asset/order-info.html".equals(Page.url(page)), 10_000);
        // toDetails opens the goods page of the given product id.
        Page.call(page, "toDetails", "{\"productid\":\"" + productId + "\"}");
        GoodsDetailActivity goods = (GoodsDetailActivity) AppStart.start(AppStart.nextStarted(detail, 5_000));
        BridgeWebView gv = (BridgeWebView) goods.findViewById(R.id.webView);
        StandIn.idleUntil("goods page", () -> "file:///android_asset/order-details.html".equals(Page.url(gv)), 10_000);
        return goods;
    }

    /** The news list on show (the first channel's), once it has rows. */
    private static RecyclerView newsList(Main main) {
        // views returns every recycle_news list, one per channel; only a shown list holding more
        // than one item counts, else null.
        for (View v : views(main.getWindow().getDecorView(), R.id.recycle_news)) {
            RecyclerView r = (RecyclerView) v;
            if (r.isShown() && r.getAdapter() != null && r.getAdapter().getItemCount() > 1) {
                return r;
            }
        }
        return null;
    }

    /** The page's buy button → the order confirm screen for these goods. */
    private static OrderConfirmActivity openConfirm(GoodsDetailActivity goods, String name) {
        // The buy handler opens the confirm screen with the goods handed on from the page.
        Page.call((BridgeWebView) goods.findViewById(R.id.webView), "buy", "{}");
        OrderConfirmActivity confirm = (OrderConfirmActivity) AppStart.start(AppStart.nextStarted(goods, 5_000));
        assertEquals(name, text(confirm, R.id.goods_name));
        return confirm;
    }

    /** Confirms with Alipay: the stand-in answers unpaid and the app opens my orders on the unpaid tab. */
    private static MyOrderActivity payAndGoToMyOrders(OrderConfirmActivity confirm) {
        tap(confirm.findViewById(R.id.btn_confirm_order));
        // Payment takes longer than a screen start, so this waits up to 10 s.
        MyOrderActivity orders = (MyOrderActivity) AppStart.start(AppStart.nextStarted(confirm, 10_000));
        assertTrue(toasted("支付取消，请在我的订单中完成支付"));
        assertTrue(confirm.isFinishing());
        // The unpaid tab is ready once the seeded unpaid order 3102 is listed.
        StandIn.idleUntil("orders listed", () -> card(tab(orders, 1), "3102") != null, 10_000);
        return orders;
    }

    /**
     * The seeded user's paid e-ticket order 3103 with its two codes: the seed holds no paid order and
     * no payment here succeeds, so only a test sets one paid.
     */
    private static void paidTicketOrder() {
        // The order is copied through its JSON text, so adding fields below leaves the stored 3102
        // row unchanged.
        JsonObject o = new Gson().fromJson(StandIn.state().find("orders", "orderid", "3102").toString(), JsonObject.class);
        o.addProperty("orderid", "3103");
        o.addProperty("ordernum", "QL20240002");
        o.addProperty("ispay", "true");
        // The two codes differ in verify_flag, "0" and "1", and each has its own QR image address.
        o.add("codelists", new Gson().fromJson("[{'virtualcode':'8106 2231 5508','verify_flag':'0','code_url':'http://img.example/81062231.png'},"
                + "{'virtualcode':'8106 2231 5509','verify_flag':'1','code_url':'http://img.example/81062232.png'}]", JsonArray.class));
        // The copy is stored as a new row with its own order id 3103.
        StandIn.state().insert("orders", null, o);
    }

    /** Buys one e-ticket (the goods page of order 3102). */
    private static MyOrderActivity buyTicket(GoodsDetailActivity goods) {
        OrderConfirmActivity confirm = openConfirm(goods, "趵突泉景区电子门票");
        // The ticket needs only a mobile; without one the confirm screen rejects the order.
        type(confirm, R.id.editText2, StandIn.USER_MOBILE);
        return payAndGoToMyOrders(confirm);
    }

    private static void type(Activity a, int id, String text) {
        ((EditText) a.findViewById(id)).setText(text);
    }

    /** Page i of my orders (0 paid, 1 unpaid), after tapping its title. */
    private static View tab(MyOrderActivity orders, int i) {
        // Tab 0 holds paid orders and tab 1 unpaid orders.
        android.support.v4.view.ViewPager pager = (android.support.v4.view.ViewPager) orders.findViewById(R.id.vp_pager);
        pager.setCurrentItem(i);
        // The looper pass lets the chosen page create and lay out its view before it is read.
        idle();
        Fragment f = ((android.support.v4.app.FragmentPagerAdapter) pager.getAdapter()).getItem(i);
        return f.getView();
    }

    /** The card of an order in a tab's gallery, scrolled into view; null when the tab has none. */
    private static View card(View tab, String orderId) {
        // Each position is scrolled into view and bound before its holder is searched, since
        // unbound positions have no holder.
        RecyclerView gallery = (RecyclerView) tab.findViewById(R.id.recyclerView);
        for (int i = 0; i < gallery.getAdapter().getItemCount(); i++) {
            gallery.scrollToPosition(i);
            idle();
            RecyclerView.ViewHolder h = gallery.findViewHolderForAdapterPosition(i);
            if (h != null && find(h.itemView, orderId) != null) {
                // The container of the card is what takes the click that opens the order.
                return h.itemView.findViewById(R.id.container);
            }
        }
        return null;
    }

    private static void touchStar(View bar, int star) {
        // Each star takes 26dp, 20dp wide plus a 6dp gap, and +10dp reaches its middle; star 4 at
        // density 1 gives x = left padding + 78 + 10 = padding + 88.
        float dp = bar.getResources().getDisplayMetrics().density; // CustomRatingBar: 20dp stars, 6dp apart
        float x = bar.getPaddingLeft() + (star - 1) * 26 * dp + 10 * dp;
        // A down and an up at the same point make one tap; y = 5 lies inside the bar.
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, x, 5, 0));
    }

    @SuppressWarnings("unchecked")
    static <T extends View> T find(View v, Class<T> type) {
        // Depth-first, and only shown views count, so a hidden match is skipped and its siblings
        // are searched instead.
        if (type.isInstance(v) && v.isShown()) {
            return (T) v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                T r = find(((ViewGroup) v).getChildAt(i), type);
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }

    static View find(View v, String text) {
        // Matches the whole text exactly and ignores whether the view is shown; the first match in
        // depth-first order wins.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View r = find(g.getChildAt(i), text);
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }

    /** Runs the steps with the location device (the Baidu location stand-in) reporting this position. */
    private static void atLocation(String lat, String lng, Runnable steps) {
        // The location module reads these properties; they are cleared in finally so later tests
        // get no position.
        System.setProperty("baidu.location.lat", lat);
        System.setProperty("baidu.location.lng", lng);
        try {
            idle();
            // Five seconds of looper time let the location module report a fix at the new position
            // before the steps run.
            shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(5)); // the next fix
            steps.run();
        } finally {
            System.clearProperty("baidu.location.lat");
            System.clearProperty("baidu.location.lng");
        }
    }

    /** Scrolls the list to the row that shows this text and taps it. */
    private static void tapRow(RecyclerView list, String text) {
        // The whole scan is repeated until a row is clicked, so rows that load late are still
        // found within 10 s.
        StandIn.idleUntil("a row showing " + text, () -> {
            for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
                list.scrollToPosition(i);
                idle();
                RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(i);
                if (h != null && find(h.itemView, text) != null) {
                    // Only the first matching row is clicked, and the scan ends there.
                    h.itemView.performClick();
                    idle();
                    return true;
                }
            }
            return false;
        }, 10_000);
    }

    private static void tap(View v) {
        // A disabled view fails here rather than silently ignoring the click.
        assertTrue("enabled", v.isEnabled());
        v.performClick();
        idle();
    }

    private static void idle() {
        // Half a second of main looper time runs posted work and short delays; longer delays need
        // more calls or idleUntil.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
    }
}
