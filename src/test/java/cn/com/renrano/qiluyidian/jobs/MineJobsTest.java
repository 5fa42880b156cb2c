/*
 * Robolectric tests drive the app's mine tab screens with real taps, typing, dialog buttons and
 * activity results, then check what the screens show and what the server state read through
 * StandIn.state() holds. Most tests start from mineTab, which brings up Main, logs in the seeded
 * user and waits for the 120-credit total. The others run StandIn.setUp and Login.asSeededUser and
 * start one screen directly from an Intent. A screen opened by a tap is started by hand from the
 * Intent its host sent, through open or the shadow's started-activity queues, and its result goes
 * back through AppStart.deliverResult. Replies arrive asynchronously, so checks go through
 * waitFor, which runs the main looper in 100 ms steps until a condition holds; the view-tree
 * helpers read visible text and click views by the text they show.
 */
package cn.com.renrano.qiluyidian.jobs;

import static android.os.Looper.getMainLooper;
import static cn.com.renrano.qiluyidian.support.Screen.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.NotificationManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.SexActivity;
import cn.com.renrano.qiluyidian.TabActivity;
import cn.com.renrano.qiluyidian.login.LoginActivity;
import cn.com.renrano.qiluyidian.personal.AlertNiceNameActivity;
import cn.com.renrano.qiluyidian.personal.ModifyPasswordActivity;
import cn.com.renrano.qiluyidian.support.AppStart;
import cn.com.renrano.qiluyidian.support.Login;
import cn.com.renrano.qiluyidian.support.StandIn;
import cn.com.renrano.qiluyidian.ui.Main;
import cn.com.renrano.qiluyidian.ui.mine.FeedBack.FeedBack;
import cn.com.renrano.qiluyidian.ui.mine.MyWalletActivity;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.SharePrefUtil;
import cn.com.renrano.qiluyidian.view.LoadingDialog;

import com.google.gson.JsonObject;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTTransmitMessage;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;
import org.robolectric.util.reflector.Reflector;

/** The mine tab's jobs (J73..J85), each from the app's start or from the Intent its host sends. */
@RunWith(RobolectricTestRunner.class)
public class MineJobsTest {

    @After
    public void closeScreens() {
        // AppStart.closeAll closes the screens the test started, so the next test opens onto none
        // of them.
        AppStart.closeAll();
    }

    // ------------------------------------------------------------------ jobs

    @Test
    public void j73_profileHeaderCreditsAndDailySignIn() {
        // mineTab leaves the seeded user on the mine tab with 120 credits loaded, the baseline the
        // sign-in numbers below build on.
        Main main = mineTab();
        assertEquals("齐鲁读者", text(main, R.id.tv_mine_user_name));
        assertTrue(shown(main, R.id.tv_sign_in));

        // Tapping the sign-in row sends the request; the label changes only when the reply comes
        // back.
        main.findViewById(R.id.rl_sign_in).performClick();
        // Sign-in adds 5 to the baseline: 120 becomes 125, shown with the 分 suffix.
        waitFor("credits after sign-in", () -> "125分".equals(text(main, R.id.tv_user_credits)));
        assertTrue(shown(main, R.id.tv_sign_in_done));
        assertFalse(shown(main, R.id.tv_sign_in));
        // The server record holds the same total as a plain number, without the suffix.
        assertEquals("125", user().get("credits").getAsString());
    }

    @Test
    @Config(shadows = FileUriImageView.class)
    public void j74_editProfileAvatarNicknameSexBirthdayAreaAndBindings() {
        Main main = mineTab();
        // Tapping the avatar opens the profile editor, whose fields fill only after the profile
        // request answers, hence the wait on the masked phone number.
        Activity edit = open(main, R.id.civ_mine_user);
        waitFor("profile loaded", () -> "138****0000".equals(text(edit, R.id.tel)));
        assertEquals("齐鲁读者", text(edit, R.id.user_name));
        assertTrue(((CompoundButton) edit.findViewById(R.id.sex_man)).isChecked());

        // nickname: typed, then the IME's done key
        EditText name = (EditText) edit.findViewById(R.id.user_name);
        name.setText("泉城新读者");
        // The nickname is sent on the IME done action, not while typing, so setText alone would
        // store nothing.
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        waitFor("nickname stored", () -> "泉城新读者".equals(user().get("nickname").getAsString()));

        // sex
        edit.findViewById(R.id.sex_woman).performClick();
        waitFor("sex stored", () -> "女".equals(user().get("sex").getAsString()));

        // area: the picker opens on the saved province's cities; picking one sends "province city"
        edit.findViewById(R.id.ll_area).performClick();
        // getLatestDialog is the picker the area row just opened; confirming it without scrolling
        // keeps its initial selection.
        Dialog area = ShadowDialog.getLatestDialog();
        assertNotNull(area);
        clickText(area.getWindow().getDecorView(), "确定");
        // Only the province prefix is checked, since the city is whichever one the picker opens
        // on.
        waitFor("area stored", () -> user().get("address").getAsString().startsWith("山东"));

        // birthday
        edit.findViewById(R.id.ll_age).performClick();
        Dialog birthday = ShadowDialog.getLatestDialog();
        clickText(birthday.getWindow().getDecorView(), "确定");
        // Confirming the untouched birthday picker stores the date it opens on, in the dotted form
        // asserted here.
        waitFor("birthday stored", () -> user().get("age").getAsString().equals("1990.5.1"));

        // avatar: from the album, cut square here, uploaded to the upload host, then saved
        edit.findViewById(R.id.rl_logo).performClick();
        // The chooser's local-album button leads to an ACTION_PICK request rather than any other
        // source.
        clickId(ShadowDialog.getLatestDialog().getWindow().getDecorView(), R.id.choose_by_local);
        ShadowActivity.IntentForResult pick = shadowOf(edit).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_PICK, pick.intent.getAction());
        // receiveResult hands back the file URI of a 400x300 JPEG as the album's answer;
        // FileUriImageView lets the ImageView show that file URI.
        shadowOf(edit).receiveResult(pick.intent, Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(Images.jpeg(edit, 400, 300))));
        waitFor("avatar stored", () -> user().get("headpic").getAsString().startsWith("https://cdn.example/qlyd_"));
        // The object key is the headpic URL with the host prefix cut off, and the upload host's
        // stored file is looked up by that key.
        String object = user().get("headpic").getAsString().substring("https://cdn.example/".length());
        assertNotNull("uploaded file kept by the upload host", StandIn.state().file(object));

        // binding: WeChat on (the share SDK stand-in answers the OAuth), then off after the confirm
        ((CompoundButton) edit.findViewById(R.id.toggle_btn_weixin)).setChecked(true);
        // The bind also waits for the LoadingDialog to close, so the uncheck that follows is not
        // made while the bind is still under way.
        waitFor("wechat bound", () -> !user().get("third1").getAsString().isEmpty()
                && showing(LoadingDialog.class) == null);
        ((CompoundButton) edit.findViewById(R.id.toggle_btn_weixin)).setChecked(false);
        // Unchecking asks for confirmation first, and the positive button confirms the unbind.
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        waitFor("wechat unbound", () -> user().get("third1").getAsString().isEmpty());
    }

    @Test
    public void j75_changePassword() {
        Main main = mineTab();
        Activity edit = open(main, R.id.civ_mine_user);
        edit.findViewById(R.id.ll_modify_password).performClick();
        // The password screen is started for a result, so its Intent comes from the for-result
        // queue and is started by hand.
        ShadowActivity.IntentForResult req = shadowOf(edit).getNextStartedActivityForResult();
        Activity pwd = AppStart.start(req.intent);
        type(pwd, R.id.input_old_psw, StandIn.USER_PASSWORD);
        type(pwd, R.id.input_new_psw, "654321");
        type(pwd, R.id.input_new_paw_again, "654321");
        pwd.findViewById(R.id.finish_btn_modifyPsw).performClick();
        waitFor("password changed", pwd::isFinishing);
        // The screen finishes with this result code for its caller.
        assertEquals(10004, shadowOf(pwd).getResultCode());
        // The server keeps the MD5 digest of the password, so the check goes through
        // CommonUtil.md5 rather than the plain text.
        assertEquals(CommonUtil.md5("654321"), user().get("password").getAsString());
    }

    @Test
    public void j76_settingsClearCacheTextSizeUpdate() throws Exception {
        Main main = mineTab();
        File junk = new File(main.getCacheDir(), "junk.bin");
        // 64 KiB of zeros in the cache dir make sure the reported size is above 0KB before
        // clearing.
        Files.write(junk.toPath(), new byte[64 * 1024]);
        Activity settings = open(main, R.id.item_setting);
        assertFalse("0KB".equals(text(settings, R.id.cache_size)));

        settings.findViewById(R.id.clear_cache_btn).performClick();
        clickDialogButton(DialogInterface.BUTTON_POSITIVE);
        // Checked right after clickDialogButton's 200 ms idle, with no waitFor, so the label and
        // the file must both be updated by then.
        assertEquals("0KB", text(settings, R.id.cache_size));
        assertFalse(junk.exists());

        settings.findViewById(R.id.text_size).performClick();
        Activity size = AppStart.start(shadowOf(settings).getNextStartedActivity());
        // drags the bar to the third stop
        drag((SeekBar) size.findViewById(R.id.seekbar2), 0.6f);
        // txt_font_size stores the stop index counting from 0, so the third stop is 2.
        assertEquals(2, SharePrefUtil.getInt(size, "txt_font_size", 0));

        // Raising the server's version to 1.0.1 makes it newer than the installed one, so the
        // check offers an update.
        StandIn.state().single("appversion").addProperty("version", "1.0.1");
        settings.findViewById(R.id.version_update).performClick();
        waitFor("update offered", () -> dialogShowing("1.0.1") != null);
        View offer = dialogShowing("1.0.1").getWindow().getDecorView();
        // Ticking the checkbox before cancelling marks the offered version as one to skip, kept
        // under cancel_version.
        offer.findViewById(R.id.update_checkbox).performClick();
        offer.findViewById(R.id.cancle0).performClick();
        assertEquals("1.0.1", SharePrefUtil.getString(settings, "cancel_version", ""));
    }

    @Test
    public void j77_pushSettings() {
        Main main = mineTab();
        Activity settings = open(main, R.id.item_setting);
        settings.findViewById(R.id.push_rlll).performClick();
        Activity push = AppStart.start(shadowOf(settings).getNextStartedActivity());
        CompoundButton news = (CompoundButton) push.findViewById(R.id.btn_push_news);
        // The switches are set from a server reply, so the test waits until news shows as off, as
        // the user's saved setting has it.
        waitFor("the user's setting loaded (news push off)", () -> !news.isChecked());
        assertTrue(((CompoundButton) push.findViewById(R.id.btn_push_reply)).isChecked());

        news.performClick();
        // pushSetting("3") reads the news row and pushSetting("1") the praise row; the table
        // stores "1" for on and "0" for off.
        waitFor("news push on stored", () -> "1".equals(pushSetting("3")));
        // The choice is also mirrored in shared preferences under news_push.
        assertTrue(SharePrefUtil.getBoolean(push, "news_push", false));
        ((CompoundButton) push.findViewById(R.id.btn_push_prase)).performClick();
        waitFor("praise push off stored", () -> "0".equals(pushSetting("1")));

        // A fresh instance of the same screen reads the settings back, so the check is on stored
        // state, not on the old switches.
        Activity again = AppStart.start(new Intent(push, push.getClass()));
        CompoundButton praise = (CompoundButton) again.findViewById(R.id.btn_push_prase);
        waitFor("read back", () -> !praise.isChecked());
        assertTrue(((CompoundButton) again.findViewById(R.id.btn_push_news)).isChecked());
    }

    @Test
    public void j78_favouritesListOpenDelete() {
        Main main = mineTab();
        Activity favor = open(main, R.id.item_collection);
        RecyclerView list = (RecyclerView) favor.findViewById(R.id.favor_recycle);
        // layoutTall gives the RecyclerView a 20000 px tall frame, so it binds every row before
        // allText reads them.
        waitFor("favourites", () -> allText(layoutTall(list)).contains("山东高速今年将新开通五条线路"));

        // clickText climbs from the title text up to the row that holds the click listener.
        clickText(list, "山东高速今年将新开通五条线路");
        Intent detail = shadowOf(favor).getNextStartedActivity();
        assertNotNull("opens the news", detail);
        // The detail Intent carries the news id as a string extra.
        assertEquals("1002", detail.getStringExtra("newsid"));

        favor.findViewById(R.id.edit).performClick();
        favor.findViewById(R.id.select_all).performClick();
        favor.findViewById(R.id.favor_delete).performClick();
        // Edit, select all and delete together remove every favourite of user 1 on the server.
        waitFor("deleted on the server", () -> StandIn.state().where("favourites", "userid", "1").isEmpty());
        waitFor("gone from the list", () -> !allText(layoutTall(list)).contains("山东高速今年将新开通五条线路"));
    }

    @Test
    public void j79_messageCentreCommentsPraisesNoticesPushes() {
        Main main = mineTab();
        // Delivering a transmit message with this JSON payload to Main raises the unread badge and
        // puts its title into the push history.
        PushManager.getInstance().deliverTransmitMessage(main, new GTTransmitMessage(
                "task1", "msg1", "{\"newsId\":\"1003\",\"newsType\":\"1\",\"newsTitle\":\"泉城马拉松明早开跑\"}"
                        .getBytes(StandardCharsets.UTF_8)));
        assertTrue("unread badge", shown(main, R.id.new_message));
        Activity centre = open(main, R.id.message_center_rl);
        // Opening the centre clears the badge at once, with no wait on the server.
        assertFalse(shown(main, R.id.new_message));
        waitFor("comments", () -> allText(centre.getWindow().getDecorView()).contains("谢谢提醒，已经有工人在修了。"));
        ((TextView) centre.findViewById(R.id.rb_message_praise)).performClick();
        waitFor("praises", () -> allText(centre.getWindow().getDecorView()).contains("赞了你的评论"));
        ((TextView) centre.findViewById(R.id.rb_message_notify)).performClick();
        waitFor("notices", () -> allText(centre.getWindow().getDecorView()).contains("本地新闻客户端全新改版，欢迎体验。"));
        ((TextView) centre.findViewById(R.id.rb_message_push)).performClick();
        waitFor("push history", () -> allText(centre.getWindow().getDecorView()).contains("泉城马拉松明早开跑"));
        // Visiting the tabs marks the messages read, so no row with read "0" is left.
        waitFor("read on the server", () -> StandIn.state().where("messages", "read", "0").isEmpty());

        ((TextView) centre.findViewById(R.id.rb_message_comment)).performClick();
        // With the comment tab selected, right2 clears the user's messages on the server, and the
        // list empties with them.
        centre.findViewById(R.id.right2).performClick();
        waitFor("comments cleared", () -> StandIn.state().where("messages", "userid", "1").isEmpty());
        assertFalse(allText(centre.getWindow().getDecorView()).contains("谢谢提醒，已经有工人在修了。"));
    }

    @Test
    public void j80_feedbackListChatAndNewFeedback() {
        Main main = mineTab();
        Activity list = open(main, R.id.item_feedback);
        RecyclerView rv = (RecyclerView) list.findViewById(R.id.recyclerView);
        waitFor("my feedback", () -> allText(layoutTall(rv)).contains("希望增加夜间模式。"));

        list.findViewById(R.id.right2).performClick();
        // right2 asks for the writing screen with a result; writeAndSend fills it, sends it and
        // hands its result back to the list.
        writeAndSend(list, "能否增加字号设置的预览？");
        waitFor("new feedback listed", () -> allText(layoutTall(rv)).contains("能否增加字号设置的预览？"));

        clickText(rv, "能否增加字号设置的预览？");
        // Tapping the new row opens its thread, started without a result.
        Activity chat = AppStart.start(shadowOf(list).getNextStartedActivity());
        RecyclerView chatList = (RecyclerView) chat.findViewById(R.id.recyclerView);
        waitFor("thread", () -> allText(layoutTall(chatList)).contains("能否增加字号设置的预览？"));

        chat.findViewById(R.id.feedback_layout).performClick();
        // feedback_layout asks for the writing screen for a reply; once the result is back, the
        // reply shows in the thread without a wait.
        writeAndSend(chat, "补充：夜间也想用大字号");
        assertTrue(allText(layoutTall(chatList)).contains("补充：夜间也想用大字号"));
        // Exactly one reply row has this content, so one send stores one row.
        assertEquals(1, StandIn.state().where("feedbackReplies", "content", "补充：夜间也想用大字号").size());
    }

    @Test
    public void feedbackListThatFailedToLoadOffersARetry() {
        Main main = mineTab();
        // serverDown makes the list's first load fail, so its retry view shows.
        StandIn.serverDown(main);
        Activity list = open(main, R.id.item_feedback);
        View page = list.getWindow().getDecorView();
        // NewsJobsTest.visible returns the retry view only while it is visible.
        waitFor("failure shown", () -> NewsJobsTest.visible(page, R.id.network_fail) != null);
        StandIn.server().installProxy(); // the server back, the login kept
        // pointApp aims the app at the restored server again before the retry tap.
        StandIn.pointApp(main);
        NewsJobsTest.visible(page, R.id.network_fail).performClick();
        RecyclerView rv = (RecyclerView) list.findViewById(R.id.recyclerView);
        waitFor("my feedback", () -> allText(layoutTall(rv)).contains("希望增加夜间模式。"));
    }

    @Test
    public void j81_inviteFriends() {
        Main main = mineTab();
        Activity invite = open(main, R.id.page_mine_invite_btn);
        // The invite code comes from the server, hence the wait.
        waitFor("code", () -> "QL8001".equals(text(invite, R.id.inviteNum_tv)));
        invite.findViewById(R.id.invite_btn).performClick();
        // invite_btn starts the records screen for a result, and it is started here from that
        // request.
        Activity records = AppStart.start(shadowOf(invite).getNextStartedActivityForResult().intent);
        waitFor("invited friends", () -> allText(records.getWindow().getDecorView()).contains("138****0002"));

        invite.findViewById(R.id.invite_share_btn).performClick();
        // The share board is a PopupWindow, found through the application's shadow as the latest
        // one shown.
        PopupWindow board = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        board.getContentView().findViewById(R.id.sina_share).performClick();
        // Sharing adds 3 to the seeded 120, giving 123 in the server record.
        waitFor("share credits", () -> "123".equals(user().get("credits").getAsString()));
    }

    @Test
    public void j82_aboutVersionUpdateIntroduction() {
        Main main = mineTab();
        Activity about = open(main, R.id.item_about);
        // The installed version is shown with a v prefix.
        assertEquals("v1.0", text(about, R.id.about_mine_version));
        StandIn.state().single("appversion").addProperty("version", "1.0.1");
        about.findViewById(R.id.about_mine_update).performClick();
        // dialogShowing matches by substring, so "v1.0.1" proves the prefix is in this offer,
        // while the "1.0.1" used for settings would match either form.
        waitFor("update offered", () -> dialogShowing("v1.0.1") != null);
        Activity intro = open(about, R.id.about_mine_abstract);
        assertEquals("软件简介", text(intro, R.id.title));
    }

    @Test
    public void anUpdateThatCannotBeFetchedLeavesNoDownloadShowing() {
        Main main = mineTab();
        Activity about = open(main, R.id.item_about);
        StandIn.state().single("appversion").addProperty("version", "1.0.1");
        // The download URL points at a file the server does not hold, so the fetch fails.
        StandIn.state().single("appversion").addProperty("downurl", StandIn.server().serverRoot() + "/files/gone.apk");
        about.findViewById(R.id.about_mine_update).performClick();
        waitFor("update offered", () -> dialogShowing("v1.0.1") != null);
        dialogShowing("v1.0.1").findViewById(R.id.go_update).performClick();
        // The failure shows as the network_fail_info toast, read through AppStart.latestToast.
        waitFor("failure told", () -> about.getString(R.string.network_fail_info).equals(AppStart.latestToast()));
        // The notification manager holds no notifications, so no download notification is left
        // behind.
        assertEquals(0, shadowOf((NotificationManager) about.getSystemService(Context.NOTIFICATION_SERVICE)).size());
    }

    @Test
    public void aboutComparesVersionPartsAsNumbers() {
        Main main = mineTab();
        // The installed versionName becomes 1.9.0. Compared part by part as numbers, 10 > 9 makes
        // 1.10.0 newer; compared as strings, "1.10.0" sorts below "1.9.0" because '1' < '9', and
        // no offer would show.
        shadowOf(main.getPackageManager()).getInternalMutablePackageInfo(main.getPackageName()).versionName = "1.9.0";
        Activity about = open(main, R.id.item_about);
        StandIn.state().single("appversion").addProperty("version", "1.10.0");
        about.findViewById(R.id.about_mine_update).performClick();
        waitFor("update offered", () -> dialogShowing("v1.10.0") != null);
    }

    @Test
    public void j83_creditShopAndWallet() {
        Main main = mineTab();
        Activity shop = open(main, R.id.item_integral_mall);
        WebView web = (WebView) shop.findViewById(R.id.webView);
        // The mall page loads only after a ticket request, so the test waits for the WebView's
        // first load.
        waitFor("mall page", () -> shadowOf(web).getLastLoadedUrl() != null);
        String mall = shadowOf(web).getLastLoadedUrl();
        assertTrue(mall.startsWith("http://ds.mall.example/thirdLogin/"));
        // The last path segment of the mall URL is the ticket, and the server's mallTickets row
        // for it must belong to user 1.
        assertEquals("1", StandIn.state().find("mallTickets", "ticket", mall.substring(mall.lastIndexOf('/') + 1))
                .get("userid").getAsString());

        // The wallet screen is started directly, with the need extra set to true.
        Activity wallet = AppStart.start(new Intent(shop, MyWalletActivity.class)
                .putExtra("need", true));
        WebView walletWeb = (WebView) wallet.findViewById(R.id.webView);
        waitFor("wallet page", () -> shadowOf(walletWeb).getLastLoadedUrl() != null);
        // Its page URL carries a login ticket as a query parameter.
        assertTrue(shadowOf(walletWeb).getLastLoadedUrl().startsWith("http://ds.partner.example/qxjr/login?ticket="));
    }

    @Test
    public void j84_interestTagsAndSexOnFirstRun() {
        StandIn.setUp();
        Login.asSeededUser();
        // TabActivity is started directly with the user already logged in, not reached through
        // Main.
        Activity tabs = AppStart.start(new Intent(RuntimeEnvironment.getApplication(), TabActivity.class));
        tabs.findViewById(R.id.caijing_rl).performClick();
        tabs.findViewById(R.id.keji_rl).performClick();
        tabs.findViewById(R.id.tiyu_rl).performClick();
        tabs.findViewById(R.id.tab_go_next).performClick();
        // With three tiles picked, tab_go_next starts SexActivity, which is taken from the started
        // queue.
        Activity sex = AppStart.start(shadowOf(tabs).getNextStartedActivity());
        sex.findViewById(R.id.sex_girl).performClick();
        sex.findViewById(R.id.sex_go_next).performClick();
        // Once a sex is chosen, the next screen is Main.
        assertEquals(Main.class.getName(), shadowOf(sex).getNextStartedActivity().getComponent().getClassName());
        waitFor("tags stored", () -> StandIn.state().table("userTags").size() == 1);
        JsonObject tags = StandIn.state().table("userTags").get(0);
        // The three tapped tiles are stored as "1,6,11" and the sex_girl choice as sex "2", in one
        // userTags row.
        assertEquals("1,6,11", tags.get("tags").getAsString());
        assertEquals("2", tags.get("sex").getAsString());
    }

    @Test
    public void j85_oldNicknameChange() {
        StandIn.setUp();
        Login.asSeededUser();
        Activity alert = AppStart.start(new Intent(RuntimeEnvironment.getApplication(),
                AlertNiceNameActivity.class).putExtra("nickname", "齐鲁读者"));
        // The screen prefills its field from the nickname extra.
        assertEquals("齐鲁读者", text(alert, R.id.input_nick_name));
        type(alert, R.id.input_nick_name, "老读者");
        alert.findViewById(R.id.finish_btn).performClick();
        waitFor("nickname stored", alert::isFinishing);
        // The screen finishes with this result code for its caller.
        assertEquals(10003, shadowOf(alert).getResultCode());
        assertEquals("老读者", user().get("nickname").getAsString());
    }

    // ------------------------------------------------------------------ rules

    @Test
    public void signInAddsCreditsOnceADay() {
        Main main = mineTab();
        main.findViewById(R.id.rl_sign_in).performClick();
        // The first sign-in of the day takes 120 to 125.
        waitFor("signed in", () -> "125分".equals(text(main, R.id.tv_user_credits)));

        // restart keeps the server state, including today's sign-in.
        Main again = restart();
        again.findViewById(R.id.rb_mine).performClick();
        waitFor("credits", () -> "125分".equals(text(again, R.id.tv_user_credits)));
        // The done marker shows at once on the new Main, because the sign-in is already on record.
        assertTrue(shown(again, R.id.tv_sign_in_done));
        again.findViewById(R.id.rl_sign_in).performClick();
        // idle(1000) runs 10 looper steps of 100 ms, time for a second request to come back; the
        // total must not move.
        idle(1000);
        assertEquals("125分", text(again, R.id.tv_user_credits));
        assertEquals("125", user().get("credits").getAsString());
    }

    @Test
    public void nicknameTooShortOrTakenIsRefused() {
        Main main = mineTab();
        Activity edit = open(main, R.id.civ_mine_user);
        waitFor("profile loaded", () -> "138****0000".equals(text(edit, R.id.tel)));
        EditText name = (EditText) edit.findViewById(R.id.user_name);
        name.setText("齐");
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // Checked without a wait: the rule against fewer than 2 characters is applied before any
        // request.
        assertEquals("昵称长度不得小于2", ShadowToast.getTextOfLatestToast());

        name.setText("泉城小记者");
        name.onEditorAction(EditorInfo.IME_ACTION_DONE);
        // A taken name is refused only when the server answers, hence the wait.
        waitFor("refused", () -> "昵称已经存在".equals(ShadowToast.getTextOfLatestToast()));
        // Neither refusal changes the stored nickname.
        assertEquals("齐鲁读者", user().get("nickname").getAsString());
    }

    @Test
    public void passwordChangeRefusesShortMismatchedOrWrongOldPassword() {
        StandIn.setUp();
        Login.asSeededUser();
        Activity pwd = AppStart.start(new Intent(RuntimeEnvironment.getApplication(),
                ModifyPasswordActivity.class));
        type(pwd, R.id.input_old_psw, StandIn.USER_PASSWORD);
        type(pwd, R.id.input_new_psw, "12345");
        pwd.findViewById(R.id.finish_btn_modifyPsw).performClick();
        // Five characters fail the 6-character minimum before any request.
        assertEquals("新密码不能少于6位", ShadowToast.getTextOfLatestToast());

        // The old password field keeps the value typed earlier; only the fields named here are
        // retyped.
        type(pwd, R.id.input_new_psw, "654321");
        type(pwd, R.id.input_new_paw_again, "654322");
        pwd.findViewById(R.id.finish_btn_modifyPsw).performClick();
        assertEquals("两次密码不一致，请核对", ShadowToast.getTextOfLatestToast());

        // Both new fields now agree and are long enough, so only the wrong old password is left,
        // and the server refuses it.
        type(pwd, R.id.input_old_psw, "000000");
        type(pwd, R.id.input_new_paw_again, "654321");
        pwd.findViewById(R.id.finish_btn_modifyPsw).performClick();
        waitFor("refused", () -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(pwd.isFinishing());
        // The stored digest is still that of the original password.
        assertEquals(CommonUtil.md5(StandIn.USER_PASSWORD), user().get("password").getAsString());
    }

    @Test
    public void loggedOutMineTabAsksToLogIn() {
        // toMain without Login.asSeededUser leaves nobody logged in.
        Main main = AppStart.toMain();
        main.findViewById(R.id.rb_mine).performClick();
        idle(1000);
        assertEquals("点击头像登录", text(main, R.id.tv_mine_user_name));
        // The sign-in row is hidden while logged out.
        assertFalse(shown(main, R.id.rl_sign_in));
        // Tapping the avatar starts LoginActivity instead of the profile editor.
        main.findViewById(R.id.civ_mine_user).performClick();
        assertEquals(LoginActivity.class.getName(),
                shadowOf(main).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void emptyFeedbackIsNotSent() {
        StandIn.setUp();
        Login.asSeededUser();
        Activity write = AppStart.start(new Intent(RuntimeEnvironment.getApplication(),
                FeedBack.class));
        // Text of spaces only counts as empty content.
        type(write, R.id.et_speck, "   ");
        write.findViewById(R.id.right2).performClick();
        idle(500);
        assertTrue(toasts().contains("请输入反馈内容"));
        assertFalse(write.isFinishing());
        // The feedback table keeps the one row it started with, so nothing was sent.
        assertEquals(1, StandIn.state().table("feedback").size());
    }

    @Test
    public void firstRunNeedsThreeTagsAndASex() {
        StandIn.setUp();
        // No login here: TabActivity is started directly.
        Activity tabs = AppStart.start(new Intent(RuntimeEnvironment.getApplication(), TabActivity.class));
        tabs.findViewById(R.id.caijing_rl).performClick();
        tabs.findViewById(R.id.keji_rl).performClick();
        tabs.findViewById(R.id.tab_go_next).performClick();
        // Two tiles are one short of the three needed, so the toast shows and no screen is
        // started.
        assertTrue(toasts().contains("请选择至少3个您感兴趣的内容！"));
        assertEquals(null, shadowOf(tabs).getNextStartedActivity());

        // SexActivity is started directly with a tabs extra in its comma-ended form, so the sex
        // rule is tested apart from the tag rule.
        Activity sex = AppStart.start(new Intent(tabs, SexActivity.class).putExtra("tabs", "1,6,11,"));
        sex.findViewById(R.id.sex_go_next).performClick();
        assertTrue(toasts().contains("请选择您的性别！"));
        // With no sex chosen, no screen is started.
        assertEquals(null, shadowOf(sex).getNextStartedActivity());
    }

    // ------------------------------------------------------------------ helpers

    /** The writing screen from asked for (with a result): text typed, sent, its result handed back. */
    private static void writeAndSend(Activity from, String text) {
        // The request comes from the for-result queue, so from must have just asked for the
        // writing screen.
        ShadowActivity.IntentForResult request = shadowOf(from).getNextStartedActivityForResult();
        Activity write = AppStart.start(request.intent);
        type(write, R.id.et_speck, text);
        write.findViewById(R.id.right2).performClick();
        // The screen finishes once the send succeeds, so the wait ends there.
        waitFor("\"" + text + "\" sent", write::isFinishing);
        // deliverResult hands write's result back to from under the original request Intent.
        AppStart.deliverResult(from, request.intent, write);
    }

    /** The app started again by its launcher (same install and server state); returns Main. */
    static Main restart() {
        // pointApp aims the application at the same server again before the launcher start, so the
        // server state carries over.
        StandIn.pointApp(RuntimeEnvironment.getApplication());
        // follow walks from the launcher screen through the screens it starts until Main shows,
        // within a limit of 30_000.
        return (Main) AppStart.follow(AppStart.start(AppStart.launcherIntent()), Main.class, 30_000);
    }

    /** Main with the seeded user logged in, on the mine tab, credits loaded. */
    static Main mineTab() {
        // The login happens after Main is up and before the mine tab is tapped, so the tab is
        // first shown with the user logged in.
        Main main = AppStart.toMain();
        Login.asSeededUser();
        main.findViewById(R.id.rb_mine).performClick();
        // 120 credits is the seeded user's starting total; waiting on it means the user data has
        // arrived.
        waitFor("credits", () -> "120分".equals(text(main, R.id.tv_user_credits)));
        return main;
    }

    static JsonObject user() {
        // Each call looks the record up again through StandIn.state(), by the seeded user's
        // mobile.
        return StandIn.state().userByMobile(StandIn.USER_MOBILE);
    }

    static String pushSetting(String type) {
        // Returns the setinfo of the first pushSettings row whose type matches, or null when none
        // does.
        for (JsonObject s : StandIn.state().table("pushSettings")) {
            if (type.equals(s.get("type").getAsString())) {
                return s.get("setinfo").getAsString();
            }
        }
        return null;
    }

    /** Taps a view of {@code from} and starts the screen it opens (started for a result or not). */
    static Activity open(Activity from, int id) {
        from.findViewById(id).performClick();
        // nextStarted waits up to 10_000 for the Intent from sent, whether started for a result or
        // not, and the screen is started from it.
        return AppStart.start(AppStart.nextStarted(from, 10_000));
    }

    static void idle(long ms) {
        // Runs the main looper in 100 ms steps; 1000 gives 10 steps, and a value that is not a
        // multiple of 100 rounds up, e.g. 150 runs two steps.
        for (long t = 0; t < ms; t += 100) {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    static void waitFor(String what, BooleanSupplier condition) {
        // Each poll first runs 100 ms of the main looper and then tests the condition;
        // StandIn.idleUntil repeats this with a limit of 15_000.
        StandIn.idleUntil(what, () -> {
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            return condition.getAsBoolean();
        }, 15_000);
    }

    static boolean shown(Activity a, int id) {
        // True only for VISIBLE; INVISIBLE and GONE both count as not shown.
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    static void type(Activity a, int id, String s) {
        ((EditText) a.findViewById(id)).setText(s);
    }

    static <T extends View> T layoutTall(T v) {
        // Measures and lays out exactly 1080 by 20000 px, so lists bind rows far below one screen
        // and views get real sizes for touch math.
        v.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(20000, View.MeasureSpec.EXACTLY));
        v.layout(0, 0, 1080, 20000);
        return v;
    }

    static String allText(View v) {
        StringBuilder sb = new StringBuilder();
        collect(v, sb);
        return sb.toString();
    }

    private static void collect(View v, StringBuilder sb) {
        // A view that is not visible adds nothing, and neither do its children.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            // Each text ends with a newline, so the texts of neighbouring views don't run together
            // in contains checks.
            sb.append(((TextView) v).getText()).append('\n');
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                collect(g.getChildAt(i), sb);
            }
        }
    }

    /** Clicks the nearest clickable ancestor of the first view showing {@code s}. */
    static void clickText(View root, String s) {
        // find returns the first visible TextView, in depth-first order, whose text equals s
        // exactly.
        View v = find(root, s);
        assertNotNull("no view shows " + s, v);
        // Climbs parents to the first view with a click listener, e.g. from a row's title to the
        // row itself.
        while (v != null && !v.hasOnClickListeners()) {
            // The climb stops at the root, whose parent is not a View, and the assert below then
            // fails.
            v = v.getParent() instanceof View ? (View) v.getParent() : null;
        }
        assertNotNull("nothing clickable around " + s, v);
        v.performClick();
    }

    static void clickId(View root, int id) {
        root.findViewById(id).performClick();
    }

    private static View find(View v, String s) {
        // Views that are not visible are skipped, children included.
        if (v.getVisibility() != View.VISIBLE) {
            return null;
        }
        // contentEquals compares characters with any CharSequence, styled text included.
        if (v instanceof TextView && s.contentEquals(((TextView) v).getText())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) {
                View f = find(g.getChildAt(i), s);
                if (f != null) {
                    return f;
                }
            }
        }
        return null;
    }

    /** The last shown dialog of this class that is still showing (Main's update offer may pop up over others). */
    static <T extends Dialog> T showing(Class<T> type) {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Scans from the newest shown dialog backwards, so the latest match wins over older
        // dialogs still open.
        for (int i = shown.size() - 1; i >= 0; i--) {
            // isShowing drops dialogs that were shown once and have been dismissed since.
            if (type.isInstance(shown.get(i)) && shown.get(i).isShowing()) {
                return type.cast(shown.get(i));
            }
        }
        return null;
    }

    static Dialog dialogShowing(String text) {
        // Scans oldest first and matches by substring, so the first showing dialog that contains
        // the text is returned.
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && allText(d.getWindow().getDecorView()).contains(text)) {
                return d;
            }
        }
        return null;
    }

    static void clickDialogButton(int which) {
        AlertDialog d = showing(AlertDialog.class);
        assertNotNull("no alert showing", d);
        // which is one of the DialogInterface.BUTTON_ constants, as passed in by the tests.
        d.getButton(which).performClick();
        // 200 ms of looper time lets the click's handlers run before the caller checks.
        idle(200);
    }

    /** Touch drag of a seek bar's thumb to {@code fraction} of its width. */
    static void drag(SeekBar bar, float fraction) {
        // Laying out the whole root gives the bar a width and sets its thumb bounds.
        layoutTall(bar.getRootView());
        int y = bar.getHeight() / 2;
        int x0 = bar.getPaddingLeft() + bar.getThumb().getBounds().centerX();
        // The target x is fraction of the track between the paddings; e.g. width 1080, paddings 40
        // and 40, fraction 0.6 give 40 + 0.6 * 1000 = 640.
        int x1 = (int) (bar.getPaddingLeft() + fraction * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight()));
        long t = SystemClock.uptimeMillis();
        // Down on the thumb, a move 50 ms later and an up at 100 ms, all at mid height, as a
        // finger drag would send.
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x1, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x1, y, 0));
    }

    static List<String> toasts() {
        List<String> out = new ArrayList<>();
        for (Toast t : shadowOf(RuntimeEnvironment.getApplication()).getShownToasts()) {
            View v = t.getView();
            // A toast whose custom view has tv_toast gives that view's text; any other toast gives
            // ShadowToast's text for the latest toast.
            TextView tv = v == null ? null : (TextView) v.findViewById(R.id.tv_toast);
            out.add(tv != null ? tv.getText().toString() : String.valueOf(ShadowToast.getTextOfLatestToast()));
        }
        return out;
    }

    /**
     * Robolectric's legacy graphics (the only mode on Linux Arm) cannot decode a file:// image in
     * ImageView.setImageURI on SDK 35 (no ImageDecoder for a file descriptor): such a URI is
     * decoded with BitmapFactory here; every other call goes to the real method.
     */
    @Implements(ImageView.class)
    public static class FileUriImageView extends org.robolectric.shadows.ShadowView {
        /**
         * Robolectric injects here the ImageView this shadow belongs to.
         */
        @RealObject
        ImageView real;

        @Implementation
        protected void setImageURI(Uri uri) {
            // Only a non-null file URI is decoded here; null and every other scheme go to the real
            // method.
            if (uri != null && "file".equals(uri.getScheme())) {
                real.setImageBitmap(BitmapFactory.decodeFile(uri.getPath()));
            } else {
                // The reflector call runs ImageView's own setImageURI on the real object.
                Reflector.reflector(ImageViewReflector.class, real).setImageURI(uri);
            }
        }

        @ForType(ImageView.class)
        interface ImageViewReflector {
            @Direct
            void setImageURI(Uri uri);
        }
    }

    /** Test pictures. */
    static final class Images {
        /**
         * Writes a w x h JPEG into the activity's files dir; the name carries the size, so a
         * second call with the same size overwrites the file.
         */
        static File jpeg(Activity a, int w, int h) {
            try {
                File f = new File(a.getFilesDir(), "album_" + w + "x" + h + ".jpg");
                Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
                // The bitmap is filled with a single opaque colour.
                b.eraseColor(0xff3366cc);
                try (FileOutputStream out = new FileOutputStream(f)) {
                    // JPEG at quality 90; try-with-resources closes the stream before the file is
                    // returned.
                    b.compress(Bitmap.CompressFormat.JPEG, 90, out);
                }
                return f;
            } catch (IOException e) {
                // An IOException is rethrown unchecked, so callers need no throws clause.
                throw new IllegalStateException(e);
            }
        }
    }
}
