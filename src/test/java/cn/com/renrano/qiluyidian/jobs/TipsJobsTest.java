/*
 * Robolectric tests for the tips tab and the screens it leads to: the feed with pinned items and
 * local drafts, submitting with login, photos and location, retrying or deleting failed drafts,
 * the detail page's comments, the user's own tips, the agent application, progress tracking and
 * the older detail screen. Drafts are seeded as JSON in the INFOPOSTDRAFT preference before Main
 * starts. Results are checked both on screen and in StandIn.state(). The loggedIn helper writes
 * the preferences a stored login leaves and then marks the user as returning. The rows helper
 * scrolls a RecyclerView through every position, and rowWith builds on it.
 */
package cn.com.renrano.qiluyidian.jobs;

import static android.os.Looper.getMainLooper;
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
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManagerGlobal;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.login.LoginActivity;
import cn.com.renrano.qiluyidian.obj.PhotoModel;
import cn.com.renrano.qiluyidian.personal.IntelligenceDetailsActivity;
import cn.com.renrano.qiluyidian.personal.MyBaoLiaoActivity;
import cn.com.renrano.qiluyidian.personal.TrackProgressActivity;
import cn.com.renrano.qiluyidian.photos.PhotoSelectorActivity;
import cn.com.renrano.qiluyidian.support.AppStart;
import cn.com.renrano.qiluyidian.support.StandIn;
import cn.com.renrano.qiluyidian.ui.InformationPost.InformationAgentActivity;
import cn.com.renrano.qiluyidian.ui.InformationPost.InformationDetailActivity;
import cn.com.renrano.qiluyidian.ui.InformationPost.InformationSubmitActivity;
import cn.com.renrano.qiluyidian.ui.InformationPost.SelectJobAndIntersetActivity;
import cn.com.renrano.qiluyidian.ui.Main;
import cn.com.renrano.qiluyidian.utils.SharePrefUtil;
import cn.com.renrano.qiluyidian.view.wheel.WheelView;

import com.google.gson.JsonObject;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Jobs J45..J52: the tips tab (报料) and the screens it leads to. */
@RunWith(RobolectricTestRunner.class)
public class TipsJobsTest {

    @After
    public void closeScreens() {
        AppStart.closeAll();
    }

    /**
     * Template for one draft entry; String.format fills the %s in localImageList with a photo
     * path, and j47 makes a second entry by replacing its source_id and the start of its content.
     */
    static final String DRAFT = "{\"source_id\":\"1700000000\",\"source_content\":\"草稿里的报料内容\",\"is_top\":\"1000\","
            + "\"status\":2,\"timestr\":\"刚刚\",\"commentcount\":\"0\",\"address\":\"济南市\",\"show_distance\":\"1\","
            + "\"localImageList\":[\"%s\"]}";

    @Test
    public void j45_browseTipsFeedWithPinnedAndDrafts() throws Exception {
        // The draft is stored before Main starts so that Main's start reads it and marks it
        // failed.
        SharePrefUtil.saveString(app(), "INFOPOSTDRAFT", "[" + String.format(DRAFT, photo("d.jpg")) + "]");
        Main main = AppStart.toMain();
        RecyclerView feed = openTips(main);
        // rows returns one view per adapter position, so the indexes below are positions in the
        // feed.
        List<View> rows = rows(feed);
        // the agent bar (logged out), the pinned carousel, then the items
        assertNotNull(rows.get(0).findViewById(R.id.rl_apply));
        assertTrue(texts(rows.get(1)).contains("济南新添三座城市公园"));
        // This pinned item is expected to show its icon.
        assertEquals("TV 经十路与历山路路口东侧一井盖松动，过往车辆需注意安全。", text(rows.get(2), R.id.info_post_content));
        assertEquals(View.VISIBLE, rows.get(2).findViewById(R.id.info_post_icon).getVisibility());
        // the local draft comes after the pinned item, marked failed by Main's start
        assertEquals("草稿里的报料内容", text(rows.get(3), R.id.info_post_content));
        assertEquals("上传失败， 点击重试!", text(rows.get(3), R.id.info_post_status));
        assertEquals("今晚泉城广场音乐喷泉恢复开放，现场很多市民观看。", text(rows.get(4), R.id.info_post_content));
        // the other city's tip is not in this city's feed
        for (View r : rows) {
            assertFalse(texts(r).contains("五四广场灯光秀本周起调整为每晚七点半开始。"));
        }
    }

    @Test
    public void j46_submitTipWithTextPhotosAndLocation() throws Exception {
        Main main = AppStart.toMain();
        RecyclerView feed = openTips(main);
        // the login gate, then the submit screen opens by itself
        main.findViewById(R.id.top_btn).performClick();
        // Tapping post while logged out opens the login screen first.
        Activity login = AppStart.start(AppStart.nextStarted(main, 5_000));
        assertTrue(login instanceof LoginActivity);
        ((EditText) login.findViewById(R.id.txt_username)).setText(StandIn.USER_MOBILE);
        ((EditText) login.findViewById(R.id.txt_password)).setText(StandIn.USER_PASSWORD);
        login.findViewById(R.id.btn_login).performClick();
        // the phone knows where it is (the location device's setting)
        System.setProperty("baidu.location.lat", "36.6650");
        // These properties are cleared again by noLocation after the test.
        System.setProperty("baidu.location.lng", "117.0330");
        System.setProperty("baidu.location.city", "济南市");
        System.setProperty("baidu.location.street", "历山路");
        System.setProperty("baidu.location.streetNumber", "88号");
        // After login the submit screen is started on its own; up to ten seconds are allowed for
        // it.
        Activity submit = AppStart.start(AppStart.nextStarted(main, 10_000));
        assertTrue(submit instanceof InformationSubmitActivity);
        submit.findViewById(R.id.btn_location).performClick();
        // Idling lets the location request deliver its result before the button's label is read.
        shadowOf(getMainLooper()).idle();
        // The label joins city, street and street number with no separators.
        assertEquals("济南市历山路88号", text(submit.getWindow().getDecorView(), R.id.btn_location));

        ((EditText) submit.findViewById(R.id.et_speck)).setText("历山路口积水很深，车辆请绕行注意安全。");
        submit.findViewById(R.id.btn_sel_img).performClick();
        // The photo picker is started for a result; the test answers it directly with two
        // generated photos instead of running the picker.
        Intent pick = shadowOf(submit).getNextStartedActivityForResult().intent;
        assertEquals(PhotoSelectorActivity.class.getName(), pick.getComponent().getClassName());
        shadowOf(submit).receiveResult(pick, Activity.RESULT_OK, picked(photo("a.jpg"), photo("b.jpg")));
        submit.findViewById(R.id.right2).performClick();
        // The submit screen closes as soon as send is tapped; the upload then goes on without it,
        // and the toast marks its end.
        assertTrue(submit.isFinishing());

        StandIn.idleUntil("posted", () -> "发布成功 +5分".equals(toast()), 20_000);
        // The record is looked up by source_title, which the test expects to be the typed text
        // without its closing 。.
        JsonObject tip = StandIn.state().find("tips", "source_title", "历山路口积水很深，车辆请绕行注意安全");
        assertEquals("济南市历山路88号", tip.get("address").getAsString());
        // The latitude set as 36.6650 comes back as 36.665, so it passed through a number on the
        // way to the server.
        assertEquals("36.665", tip.get("user_latitude").getAsString());
        assertEquals(2, tip.getAsJsonArray("imagelist").size());
        for (int i = 0; i < 2; i++) {
            String url = tip.getAsJsonArray("imagelist").get(i).getAsJsonObject().get("imgurl").getAsString();
            // Each image URL's last path segment must name a file StandIn's server received, so
            // both uploads really happened.
            assertNotNull(url, StandIn.state().file(url.substring(url.lastIndexOf('/') + 1)));
        }
        View row = rowWith(feed, "历山路口积水很深，车辆请绕行注意安全。");
        assertEquals(View.GONE, row.findViewById(R.id.info_post_status).getVisibility());
        assertEquals(2, ((ViewGroup) row.findViewById(R.id.info_post_gridview)).getChildCount());
        // Once posted, the draft list in the preferences is the empty JSON array.
        assertEquals("[]", SharePrefUtil.getString(app(), "INFOPOSTDRAFT", ""));

        // and it is among my tips, with its photo mark
        main.findViewById(R.id.iv_my_infopost).performClick();
        // My tips opens from Main with the new tip and its photo flag.
        MyBaoLiaoActivity mine = (MyBaoLiaoActivity) AppStart.start(AppStart.nextStarted(main, 5_000));
        RecyclerView mineList = (RecyclerView) mine.findViewById(R.id.recyclerView);
        StandIn.idleUntil("my tips", () -> rowWith(mineList, "历山路口积水很深，车辆请绕行注意安全") != null, 10_000);
        assertEquals(View.VISIBLE, rowWith(mineList, "历山路口积水很深，车辆请绕行注意安全").findViewById(R.id.iv_flag).getVisibility());
    }

    @Test
    public void j47_retryOrDeleteFailedTip() throws Exception {
        // Two drafts: the second gets source_id 1700000001 and, through the replace, the content
        // 另一条报料内容.
        SharePrefUtil.saveString(app(), "INFOPOSTDRAFT", "[" + String.format(DRAFT, photo("r.jpg")) + ","
                + String.format(DRAFT, photo("s.jpg")).replace("1700000000", "1700000001").replace("草稿里的", "另一条") + "]");
        Main main = toMainLoggedIn(StandIn.USER_MOBILE);
        RecyclerView feed = openTips(main);
        // delete: asks first, then the draft is gone from the list and the store
        rowWith(feed, "另一条报料内容").findViewById(R.id.info_post_del).performClick();
        // Idling lets the confirmation dialog show before its positive button is clicked.
        shadowOf(getMainLooper()).idle();
        clickDialog(DialogInterface.BUTTON_POSITIVE);
        assertNull(rowWith(feed, "另一条报料内容"));
        // The deleted draft is removed from the preference as well as from the list.
        assertFalse(SharePrefUtil.getString(app(), "INFOPOSTDRAFT", "").contains("1700000001"));
        // retry: uploads and posts the other one
        rowWith(feed, "草稿里的报料内容").findViewById(R.id.info_post_status).performClick();
        // startsWith is used because the toast may carry a points suffix, as "发布成功 +5分" does in
        // j46.
        StandIn.idleUntil("posted", () -> toast() != null && toast().startsWith("发布成功"), 20_000);
        assertEquals(1, StandIn.state().find("tips", "source_content", "草稿里的报料内容").getAsJsonArray("imagelist").size());
        assertEquals(View.GONE, rowWith(feed, "草稿里的报料内容").findViewById(R.id.info_post_status).getVisibility());
        assertEquals("[]", SharePrefUtil.getString(app(), "INFOPOSTDRAFT", ""));
        // The deleted draft never reached StandIn's tips table.
        assertNull(StandIn.state().find("tips", "source_content", "另一条报料内容"));
    }

    @Test
    public void j48_readTipCommentReplyCopyShare() {
        Main main = toMainLoggedIn(StandIn.USER_MOBILE);
        RecyclerView feed = openTips(main);
        rowWith(feed, "TV 经十路与历山路路口东侧一井盖松动，过往车辆需注意安全。").findViewById(R.id.container_layout).performClick();
        // Tapping a feed row opens the tip detail screen.
        InformationDetailActivity detail = (InformationDetailActivity) AppStart.start(AppStart.nextStarted(main, 5_000));
        RecyclerView list = (RecyclerView) detail.findViewById(R.id.recyclerView);
        // More than three items means the tip and its comments have all loaded.
        StandIn.idleUntil("detail", () -> list.getAdapter().getItemCount() > 3, 10_000);
        assertNotNull(rowWith(list, "经十路与历山路路口东侧一井盖松动，过往车辆需注意安全。"));
        View reply = rowWith(list, "谢谢提醒，已经有工人在修了。");
        assertEquals("齐鲁读者:", text(reply, R.id.chat_name));

        // comment
        detail.findViewById(R.id.tv_speak).performClick();
        // The comment box is a dialog, so it is taken as the latest dialog.
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.commentsEdit)).setText("已经修好了，路过看了一下。");
        d.findViewById(R.id.btn_commit).performClick();
        // Both the server record and the list row must be there, so the list has refreshed after
        // posting.
        StandIn.idleUntil("commented", () -> StandIn.state().find("tipComments", "content", "已经修好了，路过看了一下。") != null
                && rowWith(list, "已经修好了，路过看了一下。") != null, 10_000);

        // reply to the first user comment, through its popup
        rowWith(list, R.id.item_info_post_content, "早上路过差点颠一下。").findViewById(R.id.info_post_comment).performClick();
        // The comment's popup is searched among the window views, newest first.
        popup(R.id.view_comments_pop_reply).performClick();
        d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.commentsEdit)).setText("我也遇到了，确实很危险。");
        d.findViewById(R.id.btn_commit).performClick();
        StandIn.idleUntil("replied", () -> rowWith(list, R.id.item_info_post_content, "我也遇到了，确实很危险。") != null, 10_000);
        assertEquals("积分+2", toast());
        // The reply is stored with parentid 7101, which j52 finds as the commentid of the same
        // first comment.
        assertEquals("7101", StandIn.state().find("tipComments", "content", "我也遇到了，确实很危险。").get("parentid").getAsString());
        assertEquals("齐鲁读者:", text(rowWith(list, R.id.item_info_post_content, "我也遇到了，确实很危险。"), R.id.chat_name));

        // copy
        rowWith(list, R.id.item_info_post_content, "早上路过差点颠一下。").findViewById(R.id.info_post_comment).performClick();
        // Copy puts exactly the comment's text on the clipboard.
        popup(R.id.view_comments_pop_copy).performClick();
        assertEquals("已复制到剪贴板", toast());
        ClipboardManager cm = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("早上路过差点颠一下。", cm.getPrimaryClip().getItemAt(0).getText().toString());

        // share
        detail.findViewById(R.id.right).performClick();
        // Sharing opens a dialog whose WeChat button must exist.
        Dialog share = ShadowDialog.getLatestDialog();
        assertTrue(share.isShowing());
        assertNotNull(share.findViewById(R.id.btn_share_weixin));
    }

    @Test
    public void j49_myTipsListAndDelete() {
        Main main = toMainLoggedIn(StandIn.USER_MOBILE);
        RecyclerView feed = openTips(main);
        main.findViewById(R.id.iv_my_infopost).performClick();
        // My tips opens from the icon on the tips tab.
        MyBaoLiaoActivity mine = (MyBaoLiaoActivity) AppStart.start(AppStart.nextStarted(main, 5_000));
        RecyclerView list = (RecyclerView) mine.findViewById(R.id.recyclerView);
        StandIn.idleUntil("my tips", () -> rowWith(list, "泉城广场音乐喷泉恢复开放") != null, 10_000);
        // a tap opens the tip
        rowWith(list, "泉城广场音乐喷泉恢复开放").findViewById(R.id.layout).performClick();
        // The started intent is popped from the my-tips screen's own record.
        Intent open = shadowOf(mine).getNextStartedActivity();
        assertEquals(InformationDetailActivity.class.getName(), open.getComponent().getClassName());
        assertEquals("7002", open.getStringExtra("contentid"));
        // delete, confirmed
        rowWith(list, "泉城广场音乐喷泉恢复开放").findViewById(R.id.del).performClick();
        // The delete asks for confirmation through a dialog with an OK button.
        ShadowDialog.getLatestDialog().findViewById(R.id.alert_dialog_ok).performClick();
        StandIn.idleUntil("deleted", () -> "删除成功!".equals(toast()), 10_000);
        assertNull(rowWith(list, "泉城广场音乐喷泉恢复开放"));
        // The server keeps the record and only marks it deleted "1", and the feed no longer shows
        // it.
        assertEquals("1", StandIn.state().find("tips", "source_id", "7002").get("deleted").getAsString());
        assertNull(rowWith(feed, "今晚泉城广场音乐喷泉恢复开放，现场很多市民观看。"));
    }

    @Test
    public void j50_applyToBecomeTipAgent() {
        Main main = toMainLoggedIn(StandIn.USER_MOBILE);
        RecyclerView feed = openTips(main);
        // Row 0 of the feed is the agent bar.
        rows(feed).get(0).findViewById(R.id.rl_apply).performClick();
        InformationAgentActivity agent = (InformationAgentActivity) AppStart.start(AppStart.nextStarted(main, 5_000));
        // One second of clock lets the agent screen finish loading before the pickers are used.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        // a job (one), interests (several)
        pick(agent, R.id.rl_job, "媒体");
        // A job is a single choice, shown as its name.
        assertEquals("媒体", text(agent.getWindow().getDecorView(), R.id.tv_select_job));
        pick(agent, R.id.rl_interest, "时政", "美食");
        // With two interests only the first is shown, followed by "...".
        assertEquals("时政...", text(agent.getWindow().getDecorView(), R.id.tv_select_interset));
        // province and city from the picker
        agent.findViewById(R.id.rl_area).performClick();
        // The area picker is a dialog; its text views form the bar and its wheels hold provinces
        // and cities.
        View sheet = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        List<TextView> bar = views(sheet, TextView.class);
        bar.get(0).performClick(); // the province name: back to the provinces
        visible(views(sheet, WheelView.class)).setCurrentItem(14); // 山东
        // The same bar view is tapped after each wheel choice, first after the province and again
        // after the city, after which the area label reads 山东 - 济南.
        bar.get(1).performClick();
        visible(views(sheet, WheelView.class)).setCurrentItem(0); // 济南
        bar.get(1).performClick();
        assertEquals("山东 - 济南", text(agent.getWindow().getDecorView(), R.id.tv_select_area));
        ((android.widget.RadioButton) agent.findViewById(R.id.rb_sex_woman)).setChecked(true);
        // Submitting finishes the screen once the server accepts the application.
        agent.findViewById(R.id.submit_btn).performClick();
        StandIn.idleUntil("applied", agent::isFinishing, 10_000);
        assertEquals("提交成功，请耐心等待审核", toast());
        JsonObject a = StandIn.state().find("agentApplications", "userid", "1");
        assertEquals("1", a.get("status").getAsString());
        // All five fields are joined so one assertion shows every mismatch at once.
        assertEquals("2|23|370000|370100|32,31", a.get("sex").getAsString() + "|" + a.get("job").getAsString() + "|"
                + a.get("address_pro").getAsString() + "|" + a.get("address_city").getAsString() + "|" + a.get("interests").getAsString());
        // opened again: under review
        rows(feed).get(0).findViewById(R.id.rl_apply).performClick();
        // With an application pending, the agent screen shows the under-review layout.
        Activity again = AppStart.start(AppStart.nextStarted(main, 5_000));
        StandIn.idleUntil("checking", () -> again.findViewById(R.id.rl_is_checking).getVisibility() == View.VISIBLE, 10_000);
        again.findViewById(R.id.go_information).performClick();

        // the editors turn it down; the push tells the user, whose tap reopens the form as it was
        a.addProperty("status", "3");
        String push = "{\"newsId\":\"31\",\"newsType\":\"31\",\"newsTitle\":\"您的情报员申请暂未通过\"}";
        assertTrue(com.igexin.sdk.PushManager.getInstance().deliverTransmitMessage(app(),
                new com.igexin.sdk.message.GTTransmitMessage("t1", "m1", push.getBytes(java.nio.charset.StandardCharsets.UTF_8))));
        // The push's notification is the only one, taken at index 0.
        android.app.Notification n = shadowOf((android.app.NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE))
                .getAllNotifications().get(0);
        // The notification's saved intent starts Main, which then opens the agent form on its own.
        Main tapped = (Main) AppStart.start(shadowOf(n.contentIntent).getSavedIntent());
        Activity form = AppStart.start(AppStart.nextStarted(tapped, 5_000));
        View f = form.getWindow().getDecorView();
        // The form is filled again from the stored application, including area and sex.
        StandIn.idleUntil("refilled", () -> "媒体".equals(text(f, R.id.tv_select_job)), 10_000);
        assertEquals("山东 - 济南", text(f, R.id.tv_select_area));
        assertTrue(((android.widget.RadioButton) form.findViewById(R.id.rb_sex_woman)).isChecked());
    }

    @Test
    public void j51_trackTipProgressAndAppend() {
        loggedIn("13800000001");
        // The track screen is opened directly with the tip id as detailid.
        Activity track = AppStart.start(new Intent(app(), TrackProgressActivity.class).putExtra("detailid", "7001"));
        StandIn.idleUntil("answer", () -> "已联系市政部门处理。".equals(text(track.getWindow().getDecorView(), R.id.tv_answer_content)), 10_000);
        ((EditText) track.findViewById(R.id.et_speck)).setText("井盖今天还没有修好。");
        track.findViewById(R.id.btn_submit).performClick();
        // Appending closes the screen once the server has stored the text.
        StandIn.idleUntil("appended", track::isFinishing, 10_000);
        assertEquals("提交成功", toast());
        // The text is stored as the first append of tip 7001.
        assertEquals("井盖今天还没有修好。", StandIn.state().find("tips", "source_id", "7001")
                .getAsJsonArray("appends").get(0).getAsJsonObject().get("content").getAsString());
        track.findViewById(R.id.detail_btn).performClick();
        // The detail button passes the same id on as contentid.
        assertEquals("7001", shadowOf(track).getNextStartedActivity().getStringExtra("contentid"));
    }

    @Test
    public void j52_oldIntelligenceDetailScreens() {
        loggedIn(StandIn.USER_MOBILE);
        Activity old = AppStart.start(new Intent(app(), IntelligenceDetailsActivity.class).putExtra("contentid", "7001"));
        View root = old.getWindow().getDecorView();
        // The reply count label shows that the details have loaded.
        StandIn.idleUntil("details", () -> "回复 2".equals(text(root, R.id.intellgence_detail_replay_count)), 10_000);
        assertEquals("经十路与历山路路口东侧一井盖松动，过往车辆需注意安全。", text(root, R.id.intellgence_detail_story));
        assertEquals("泉城小记者", text(root, R.id.intellgence_detail_user_name));
        // the comments page: praise one, then write one
        android.widget.ListView comments = (android.widget.ListView) root.findViewById(R.id.listview);
        StandIn.idleUntil("comments", () -> comments.getAdapter() != null && comments.getAdapter().getCount() >= 3, 10_000);
        // getView builds a row for position 2 with no convertView; the praise click updates that
        // row's own count.
        View row = comments.getAdapter().getView(2, null, comments);
        assertEquals("早上路过差点颠一下。", text(row, R.id.tvText));
        row.findViewById(R.id.imgbtn_praise).performClick();
        StandIn.idleUntil("praised", () -> "4".equals(text(row, R.id.praise_count)), 10_000);
        // The praise also reaches the server record.
        assertEquals("4", StandIn.state().find("tipComments", "commentid", "7101").get("praisecount").getAsString());
        root.findViewById(R.id.tv_speak_comment).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.comm_edittxt_result)).setText("旧版页面也能评论。");
        // The new comment is expected at position 0 of the list.
        d.findViewById(R.id.intelligence_dialog_send).performClick();
        StandIn.idleUntil("commented", () -> StandIn.state().find("tipComments", "content", "旧版页面也能评论。") != null
                && "旧版页面也能评论。".equals(text(comments.getAdapter().getView(0, null, comments), R.id.tvText)), 10_000);
    }

    @After
    public void noLocation() {
        // Clears all five location properties, including the street ones that j46 sets.
        for (String k : new String[] {"lat", "lng", "city", "street", "streetNumber"}) {
            System.clearProperty("baidu.location." + k);
        }
    }

    // ------------------------------------------------------------------ helpers

    static Context app() {
        return RuntimeEnvironment.getApplication();
    }

    /** A returning user logged in through the app's own preferences (as its login stores them). */
    static void loggedIn(String mobile) {
        // Calls StandIn.setUp itself, so tests that use it do not; the user_info JSON copies six
        // fields of StandIn's user and adds the token, and TOKEN and mobile are also stored on
        // their own.
        StandIn.setUp();
        JsonObject u = StandIn.state().userByMobile(mobile);
        String token = StandIn.state().tokenFor(mobile);
        JsonObject info = new JsonObject();
        for (String k : new String[] {"userid", "mobile", "nickname", "headpic", "sex", "credits"}) {
            info.add(k, u.get(k));
        }
        info.addProperty("token", token);
        SharePrefUtil.saveString(app(), "TOKEN", token);
        SharePrefUtil.saveString(app(), "mobile", mobile);
        SharePrefUtil.saveString(app(), "user_info", info.toString());
        AppStart.returningUser();
    }

    /**
     * Logs in through the preferences and then launches to Main.
     */
    static Main toMainLoggedIn(String mobile) {
        loggedIn(mobile);
        return AppStart.launchToMain();
    }

    /** Taps the tips tab and waits for its feed. */
    static RecyclerView openTips(Main main) {
        main.findViewById(R.id.rb_life).performClick();
        // The feed is found through the parent of the post button, so only this tab's list is
        // searched.
        RecyclerView feed = (RecyclerView) ((View) main.findViewById(R.id.top_btn).getParent()).findViewById(R.id.recyclerView);
        // A known tip text in the feed shows it has loaded.
        StandIn.idleUntil("tips feed", () -> rowWith(feed, "各市献血点本周末延长服务时间。") != null, 20_000);
        return feed;
    }

    /** Every row of a list as the user sees it scrolling down. */
    static List<View> rows(RecyclerView list) {
        // Scrolls to each position and idles so that its holder is bound; an unbound position gets
        // an empty placeholder view so indexes still match positions; ends back at the top.
        List<View> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(getMainLooper()).idle();
            RecyclerView.ViewHolder vh = list.findViewHolderForAdapterPosition(i);
            out.add(vh == null ? new View(list.getContext()) : vh.itemView);
        }
        list.scrollToPosition(0);
        shadowOf(getMainLooper()).idle();
        return out;
    }

    /** The row showing a text that holds this one, or null. */
    static View rowWith(RecyclerView list, String text) {
        // Matches the first row holding a text that contains the given one, so a shorter text can
        // match a longer row.
        for (View r : rows(list)) {
            for (String t : texts(r)) {
                if (t.contains(text)) {
                    return r;
                }
            }
        }
        return null;
    }

    /** The row whose view {@code id} shows exactly this text, or null. */
    static View rowWith(RecyclerView list, int id, String text) {
        // Matches only when the view with that id shows exactly this text.
        for (View r : rows(list)) {
            View v = r.findViewById(id);
            if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
                return r;
            }
        }
        return null;
    }

    static List<String> texts(View v) {
        // Unlike shown, this collects the texts of every descendant whatever its visibility.
        List<String> out = new ArrayList<>();
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                out.addAll(texts(((ViewGroup) v).getChildAt(i)));
            }
        }
        return out;
    }

    static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    static String toast() {
        return AppStart.latestToast();
    }

    /**
     * Clicks a button of the latest dialog, which must be an AlertDialog, and idles so its handler
     * runs.
     */
    static void clickDialog(int which) {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(which).performClick();
        shadowOf(getMainLooper()).idle();
    }

    /** A view of the popup window showing now. */
    static View popup(int id) {
        // Idles first so the popup is attached, then searches the window views from the newest.
        shadowOf(getMainLooper()).idle();
        List<View> views = WindowManagerGlobal.getInstance().getWindowViews();
        for (int i = views.size() - 1; i >= 0; i--) {
            View v = views.get(i).findViewById(id);
            if (v != null) {
                return v;
            }
        }
        throw new AssertionError("no popup view " + id);
    }

    /** Opens the job/interest picker from {@code row}, taps the named entries, leaves it and hands its answer back. */
    static void pick(Activity agent, int row, String... names) {
        // The picker is started for a result; the test runs it as a screen, taps rows by text,
        // leaves with back and hands the result to the agent screen.
        agent.findViewById(row).performClick();
        Intent intent = shadowOf(agent).getNextStartedActivityForResult().intent;
        SelectJobAndIntersetActivity sel = (SelectJobAndIntersetActivity) AppStart.start(intent);
        RecyclerView grid = (RecyclerView) sel.findViewById(R.id.recycler_job);
        StandIn.idleUntil("choices", () -> grid.getAdapter().getItemCount() > 0, 10_000);
        for (String n : names) {
            rowWith(grid, n).performClick();
        }
        sel.findViewById(R.id.ib_back).performClick();
        AppStart.deliverResult(agent, intent, sel);
    }

    /**
     * Builds the result data the submit screen receives at 653: a photos list of PhotoModel with
     * absolute paths.
     */
    static Intent picked(File... files) {
        ArrayList<PhotoModel> photos = new ArrayList<>();
        for (File f : files) {
            photos.add(new PhotoModel(f.getAbsolutePath()));
        }
        Bundle b = new Bundle();
        b.putParcelableArrayList("photos", photos);
        return new Intent().putExtras(b);
    }

    /** A small JPEG in the app's picture storage, as the camera or gallery leaves one. */
    static File photo(String name) throws Exception {
        // Writes a 40 by 30 RGB JPEG with one red pixel through ImageIO into the app's external
        // pictures directory.
        File f = new File(app().getExternalFilesDir(android.os.Environment.DIRECTORY_PICTURES), name);
        f.getParentFile().mkdirs();
        BufferedImage img = new BufferedImage(40, 30, BufferedImage.TYPE_INT_RGB);
        img.setRGB(3, 4, 0xff0000);
        ImageIO.write(img, "jpg", f);
        return f;
    }

    /**
     * Returns the first visible view, since the area picker holds several wheels and shows one at
     * a time.
     */
    static <T extends View> T visible(List<T> views) {
        for (T v : views) {
            if (v.getVisibility() == View.VISIBLE) {
                return v;
            }
        }
        throw new AssertionError("none visible");
    }
}
