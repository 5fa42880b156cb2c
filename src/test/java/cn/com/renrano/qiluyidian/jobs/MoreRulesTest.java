/*
 * Robolectric tests that drive single screens of the app through their rules and failure paths:
 * search, live chat and replay, VR playback, account subscription, topic replies, mobile binding
 * for events, and the digital newspaper. Most tests call StandIn.setUp and Login.asSeededUser,
 * open a screen with AppStart.start, click its views and then check three things: the intent the
 * screen started, the latest toast, and the rows that StandIn.state() holds afterwards. Screens
 * and helpers shared with the other job tests come in through static imports. Because waits are
 * polled with waitFor, waitText and idle, asynchronous loading is awaited rather than assumed.
 */
package cn.com.renrano.qiluyidian.jobs;

import static cn.com.renrano.qiluyidian.jobs.CircleJobsTest.waitText;
import static cn.com.renrano.qiluyidian.jobs.MoreJobsTest.bookNewspaper;
import static cn.com.renrano.qiluyidian.jobs.MoreJobsTest.digitalPaper;
import static cn.com.renrano.qiluyidian.jobs.MoreJobsTest.jsonOf;
import static cn.com.renrano.qiluyidian.jobs.MoreJobsTest.replyPhoto;
import static cn.com.renrano.qiluyidian.jobs.MoreJobsTest.search;
import static cn.com.renrano.qiluyidian.jobs.MoreJobsTest.sendCard;
import static cn.com.renrano.qiluyidian.jobs.StartJobsTest.app;
import static cn.com.renrano.qiluyidian.support.Screen.findText;
import static cn.com.renrano.qiluyidian.support.Screen.idle;
import static cn.com.renrano.qiluyidian.support.Screen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ListView;

import cn.com.renrano.qiluyidian.ActivitesDetailActivity;
import cn.com.renrano.qiluyidian.MyApplication;
import cn.com.renrano.qiluyidian.NewsPaperActivity;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.ReplyTopicActivity;
import cn.com.renrano.qiluyidian.TopicDetailActivity;
import cn.com.renrano.qiluyidian.login.LoginActivity;
import cn.com.renrano.qiluyidian.personal.BookNewspaperActivity;
import cn.com.renrano.qiluyidian.personal.SubscribeDetailActivity;
import cn.com.renrano.qiluyidian.support.AppStart;
import cn.com.renrano.qiluyidian.support.Login;
import cn.com.renrano.qiluyidian.support.StandIn;
import cn.com.renrano.qiluyidian.ui.Live.LiveBackPlayActivity;
import cn.com.renrano.qiluyidian.ui.Live.LiveImageTextActivity;
import cn.com.renrano.qiluyidian.ui.Live.LivePlayActivity;
import cn.com.renrano.qiluyidian.ui.Main;
import cn.com.renrano.qiluyidian.ui.News.Search.SearchNewsActivity;
import cn.com.renrano.qiluyidian.ui.VRPlay.VRPlayActivity;
import cn.com.renrano.qiluyidian.utils.ActivityRequestCode;

import java.io.File;
import java.util.Calendar;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The rules and error paths J30..J44 rest on. */
@RunWith(RobolectricTestRunner.class)
public class MoreRulesTest {

    @After
    public void closeScreens() {
        // Runs after every test, so the screens a test opened are closed before the next test
        // starts its own.
        AppStart.closeAll();
    }

    @Test
    public void searchWithoutMatchesShowsTheEmptyPicture() {
        // The search helper submits a keyword that the test expects to match nothing, so the empty
        // picture must show and the refreshable result list must be gone.
        SearchNewsActivity search = search(AppStart.toMain(), "不存在的关键词");
        assertEquals(View.VISIBLE, search.findViewById(R.id.empty_img).getVisibility());
        assertEquals(View.GONE, search.findViewById(R.id.bga_recycler_refresh).getVisibility());
    }

    @Test
    public void aLiveFoundBySearchOpensThePlayerForThatLive() {
        SearchNewsActivity search = search(AppStart.toMain(), "泉城夜话");
        View list = search.findViewById(R.id.search_news_lv);
        // Waits until the result text appears, because results arrive asynchronously after the
        // search.
        waitText(list, "视频直播：泉城夜话");
        View row = findText(list, "视频直播：泉城夜话");
        // findText returns the view holding the text, which may sit deep inside a row; climbing
        // until the parent is the list itself yields the row, so the click lands on the list item
        // and not on the text inside it.
        while (row.getParent() != list) {
            row = (View) row.getParent();
        }
        row.performClick();
        // Robolectric only records started intents, so nextStarted waits up to ten seconds for the
        // one this search screen starts.
        Intent player = AppStart.nextStarted(search, 10_000);
        assertEquals(LivePlayActivity.class.getName(), player.getComponent().getClassName());
        assertEquals("16002", player.getStringExtra("live_id"));
    }

    @Test
    public void chatNeedsLoginAndFourCharacters() {
        StandIn.setUp();
        Activity live = AppStart.start(new Intent(app(), LiveImageTextActivity.class).putExtra("newsid", "6001"));
        live.findViewById(R.id.tv_speak).performClick();
        // With no user logged in, the speak button sends the user to the login screen instead of
        // opening the chat dialog.
        assertEquals(LoginActivity.class.getName(), AppStart.nextStarted(live, 5_000).getComponent().getClassName());

        Login.asSeededUser();
        // After login the same button opens the comment dialog, which is reached through
        // ShadowDialog because it is not part of the activity's views.
        live.findViewById(R.id.tv_speak).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.commentsEdit)).setText("加油");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_commit).performClick();
        assertEquals("你的思想可不止几个字概括", AppStart.latestToast());
        idle(500);
        // The refused two-character message must add no row, so the chat count for live 6001 is
        // expected to stay at 2.
        assertEquals(2, StandIn.state().where("liveChat", "live_id", "6001").size());
    }

    @Test
    public void chatThatTheServerRefusesIsNotShown() {
        StandIn.setUp();
        Login.asSeededUser();
        Activity live = AppStart.start(new Intent(app(), LiveImageTextActivity.class).putExtra("newsid", "6001"));
        // Clearing the lives table after the screen has loaded makes the server refuse the next
        // chat for this live.
        StandIn.state().table("lives").clear(); // the live is gone from the server meanwhile
        live.findViewById(R.id.tv_speak).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.commentsEdit)).setText("现场好热闹啊");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_commit).performClick();
        idle(1000);
        assertTrue(StandIn.state().where("liveChat", "content", "现场好热闹啊").isEmpty());
        // Comparing with the success text, rather than with one exact failure text, lets any
        // refusal message pass.
        assertFalse("提交成功".equals(AppStart.latestToast()));
    }

    @Test
    public void aLiveThatHasEndedOpensItsReplay() {
        StandIn.setUp();
        Activity live = AppStart.start(new Intent(app(), LivePlayActivity.class)
                .putExtra("live_id", "16003").putExtra("contentid", "6003"));
        // Live 16003 is one that has ended, so the player starts the replay screen on its own,
        // without any click.
        Intent replay = AppStart.nextStarted(live, 10_000);
        assertEquals(LiveBackPlayActivity.class.getName(), replay.getComponent().getClassName());
        assertEquals("6003", replay.getStringExtra("contentid"));
        // The player finishes itself, so going back does not return to a live that has ended.
        assertTrue(live.isFinishing());
    }

    @Test
    public void unknownVrVideoCloses() {
        StandIn.setUp();
        Activity vr = AppStart.start(new Intent(app(), VRPlayActivity.class).putExtra("id", "9999"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        waitFor("closed", vr::isFinishing);
        assertEquals("该视频不存在！", AppStart.latestToast());
    }

    @Test
    public void subscribingNeedsLogin() {
        StandIn.setUp();
        SubscribeDetailActivity account = (SubscribeDetailActivity) AppStart.start(
                new Intent(app(), SubscribeDetailActivity.class).putExtra("subId", "2003"));
        // Waiting for the account's text makes sure the click happens after the account details
        // have loaded.
        waitText(account.getWindow().getDecorView(), "带你吃遍泉城");
        account.findViewById(R.id.subscribe_checkbox).performClick();
        assertEquals(LoginActivity.class.getName(), AppStart.nextStarted(account, 5_000).getComponent().getClassName());
        // Being sent to login must not create a subscription row for account 2003.
        assertTrue(StandIn.state().where("subscriptions", "subid", "2003").isEmpty());
    }

    @Test
    public void topicReplyAfterLoginAndTooShortReplyRefused() {
        StandIn.setUp();
        TopicDetailActivity topic = (TopicDetailActivity) AppStart.start(
                new Intent(app(), TopicDetailActivity.class).putExtra("topicId", "5001"));
        topic.findViewById(R.id.add_comment).performClick();
        Intent login = AppStart.nextStarted(topic, 5_000);
        assertEquals(LoginActivity.class.getName(), login.getComponent().getClassName());
        Login.asSeededUser(); // the login screen logs the user in and closes
        // Delivering RESULT_OK as the login screen's result makes the topic screen go on to the
        // reply screen it deferred.
        shadowOf(topic).receiveResult(login, Activity.RESULT_OK, new Intent());
        Intent replyIntent = AppStart.nextStarted(topic, 5_000);
        assertEquals(ReplyTopicActivity.class.getName(), replyIntent.getComponent().getClassName());

        // The recorded intent is started by hand, because Robolectric does not launch it.
        Activity reply = AppStart.start(replyIntent);
        ((EditText) reply.findViewById(R.id.reply_edit)).setText("赞");
        reply.findViewById(R.id.tv_publish_reply).performClick();
        // The one-character reply is refused; this toast ends with a mark that the chat toast
        // lacks, so the two are checked separately.
        assertEquals("你的思想可不止几个字概括！", AppStart.latestToast());
        idle(500);
        assertEquals(2, StandIn.state().where("topicComments", "topic_id", "5001").size());
    }

    @Test
    public void replyWhosePhotoIsGoneClosesItsLoadingDialog() {
        StandIn.setUp();
        Login.asSeededUser();
        Activity reply = AppStart.start(new Intent(app(), ReplyTopicActivity.class).putExtra("topicId", "5001"));
        ((EditText) reply.findViewById(R.id.reply_edit)).setText("周末带家人去夜市逛了逛");
        // replyPhoto attaches the first album photo; deleting its file afterwards makes publishing
        // fail while a photo is still attached.
        replyPhoto(reply);
        assertTrue(new File(MoreJobsTest.Album.photos[0]).delete()); // removed from the album meanwhile
        reply.findViewById(R.id.tv_publish_reply).performClick();
        assertEquals("手机存储空间不足", AppStart.latestToast());
        // The static loading dialog must be dismissed on this failure, or it would stay on screen.
        assertFalse(ReplyTopicActivity.dialog.isShowing());
    }

    @Test
    public void chatMessageStopsAt200Characters() {
        StandIn.setUp();
        Login.asSeededUser();
        Activity live = AppStart.start(new Intent(app(), LiveImageTextActivity.class).putExtra("newsid", "6001"));
        live.findViewById(R.id.tv_speak).performClick();
        EditText edit = ShadowDialog.getLatestDialog().findViewById(R.id.commentsEdit);
        // new char[200] holds 200 null characters, and replacing each one gives a string of
        // exactly 200 characters.
        String full = new String(new char[200]).replace('\0', '好');
        edit.setText(full);
        // The caret is placed at the end so that the committed text would be appended there.
        edit.setSelection(200);
        // commitText goes through the input connection as keyboard input does, so the
        // 200-character limit is tested on typing, not only on setText.
        edit.onCreateInputConnection(new EditorInfo()).commitText("加油加油", 1); // typed at the end
        assertEquals(full, edit.getText().toString());
        // The caret also stays at 200, because nothing was inserted.
        assertEquals(200, edit.getSelectionStart());
        // A 201-character setText is cut back to the same 200 characters.
        edit.setText(full + "!"); // set with the caret at the start
        assertEquals(full, edit.getText().toString());
        // Clearing the field leaves the shared dialog's edit text empty.
        edit.setText("");
    }

    @Test
    public void eventThatNeedsAMobileAsksToBindOne() {
        StandIn.setUp();
        Login.asSeededUser();
        // An empty mobile number is what makes the event ask to bind one.
        MyApplication.getInstance().getUserInfo().setMobile(""); // e.g. signed in with WeChat
        Activity event = AppStart.start(new Intent(app(), ActivitesDetailActivity.class).putExtra("newsid", "4001"));
        // The binding dialog is shown once the event's details have loaded, so the test waits
        // until the latest dialog is an AlertDialog.
        waitFor("binding asked", () -> ShadowDialog.getLatestDialog() instanceof AlertDialog);
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(event.getString(R.string.binding_alert), shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        // A short idle lets the click finish the activity before the check.
        idle(100);
        assertTrue(event.isFinishing());
    }

    @Test
    public void aMobileBoundBeforeTheEventLoadsKeepsTheEventOpen() {
        StandIn.setUp();
        Login.asSeededUser();
        // With the server down, the details never arrive, so the binding result comes before any
        // details are loaded.
        StandIn.serverDown(app()); // the event's details don't come
        Activity event = AppStart.start(new Intent(app(), ActivitesDetailActivity.class).putExtra("newsid", "4001"));
        // The BIND_MOBILE result is delivered directly, in the way the binding screen's OK result
        // would be.
        shadowOf(event).callOnActivityResult(ActivityRequestCode.BIND_MOBILE, Activity.RESULT_OK, null);
        assertFalse(event.isFinishing());
    }

    @Test
    public void newspaperContentsComeFifteenToAPage() {
        Main main = AppStart.toMain();
        Login.asSeededUser();
        // A paid order for user 1 allows the newspaper to be read.
        StandIn.state().insert("paperOrders", "orderid", jsonOf("userid", "1", "ordermonth", "12", "ispay", "true"));
        for (int i = 0; i < 12; i++) {
            // The 12 rows for paper 11001, page 3, are added to the contents already stored; the
            // wait passes only when the list shows exactly 15.
            StandIn.state().insert("paperContents", "contentid", jsonOf("paperid", "11001", "pageno", "3", "title", "第" + i + "条", "isfirst", "0"));
        }
        NewsPaperActivity paper = digitalPaper(main);
        paper.findViewById(R.id.newspager_contents_rb).performClick();
        // The list view may not exist until the contents tab has inflated it, so it is checked for
        // null before it is cast.
        waitFor("15 contents", () -> paper.findViewById(R.id.newspager_contents_lv) != null
                && ((ListView) paper.findViewById(R.id.newspager_contents_lv)).getCount() == 15);
    }

    @Test
    public void wrongNewspaperCardIsRefused() {
        Main main = AppStart.toMain();
        Login.asSeededUser();
        BookNewspaperActivity book = bookNewspaper(main);
        sendCard(book, "000000");
        waitFor("refused", () -> book.getString(R.string.paper_newspaper_check_fail).equals(AppStart.latestToast()));
        // A refused card never shows the delivery form, so its name field is not found.
        assertNull(book.findViewById(R.id.input_submit_name));
    }

    @Test
    public void backFromTheDeliveryFormReturnsToTheBookingChoices() {
        Main main = AppStart.toMain();
        Login.asSeededUser();
        BookNewspaperActivity book = bookNewspaper(main);
        sendCard(book, "123456");
        // Card 123456 is accepted, and the delivery form appears in the same activity.
        waitFor("card accepted", () -> book.findViewById(R.id.input_submit_name) != null);
        book.findViewById(R.id.btn_back).performClick();
        idle(100);
        assertFalse(book.isFinishing());
        assertTrue(book.findViewById(R.id.item_paper_newspaper).isShown());
        // Back only switches the view: the activity does not finish, the booking choices show
        // again and no other screen is started.
        assertNull(shadowOf(book).getNextStartedActivity());
    }

    @Test
    public void dayWithoutANewspaperSaysSo() {
        Main main = AppStart.toMain();
        Login.asSeededUser();
        StandIn.state().insert("paperOrders", "orderid", MoreJobsTest.jsonOf("userid", "1", "ordermonth", "1", "ispay", "true"));
        Activity paper = digitalPaper(main);
        // The first page heading must show before the calendar is used, so that the newspaper has
        // loaded.
        waitText(paper.getWindow().getDecorView(), "版面 A01 要闻版");
        paper.findViewById(R.id.newspager_calendars_lr).performClick();
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -5);
        ((android.widget.DatePicker) ShadowDialog.getLatestDialog().findViewById(R.id.date_picker))
                .updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        ShadowDialog.getLatestDialog().findViewById(R.id.ok_btn).performClick();
        // No newspaper exists for that day, so the screen shows its no-newspaper layout.
        waitFor("no paper that day", () -> paper.findViewById(R.id.no_newspager_rl).getVisibility() == View.VISIBLE);
    }
}
