/*
 * Robolectric tests that drive the app's live, VR, search, subscription, topic, event, newspaper
 * and in-app browser screens end to end against the server data kept by StandIn. Each test reaches
 * its screen from Main, or starts it directly with an Intent. It then acts through views, dialogs,
 * popups and the WebView's Java bridge, and asserts both what the screen shows and what StandIn's
 * state recorded. The helpers below chain together: headline and listItem poll for a news row,
 * open launches the screen that row starts, album installs the Album provider that pickFirstPhoto
 * and nextPhoto pick from, and pageCalls posts a page's message to the bridge. Album.photos is
 * static state shared across tests, and every album call replaces it.
 */
package cn.com.renrano.qiluyidian.jobs;

import static cn.com.renrano.qiluyidian.jobs.CircleJobsTest.field;
import static cn.com.renrano.qiluyidian.jobs.CircleJobsTest.itemWith;
import static cn.com.renrano.qiluyidian.jobs.CircleJobsTest.seek;
import static cn.com.renrano.qiluyidian.jobs.CircleJobsTest.waitText;
import static cn.com.renrano.qiluyidian.support.Screen.findText;
import static cn.com.renrano.qiluyidian.support.Screen.idle;
import static cn.com.renrano.qiluyidian.support.Screen.open;
import static cn.com.renrano.qiluyidian.support.Screen.text;
import static cn.com.renrano.qiluyidian.support.Screen.views;
import static cn.com.renrano.qiluyidian.support.Screen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.Instrumentation;
import android.content.ClipboardManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.webkit.WebView;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.ActivitesDetailActivity;
import cn.com.renrano.qiluyidian.ActivityPage;
import cn.com.renrano.qiluyidian.NewsPaperActivity;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.ReplyTopicActivity;
import cn.com.renrano.qiluyidian.SuggestTopicActivity;
import cn.com.renrano.qiluyidian.TopicDetailActivity;
import cn.com.renrano.qiluyidian.fragment.PaperNewspaperNextFragment;
import cn.com.renrano.qiluyidian.login.AdActivity;
import cn.com.renrano.qiluyidian.login.LoginActivity;
import cn.com.renrano.qiluyidian.personal.BookNewspaperActivity;
import cn.com.renrano.qiluyidian.personal.SubscribeDetailActivity;
import cn.com.renrano.qiluyidian.personal.SubscribePersonActivity;
import cn.com.renrano.qiluyidian.support.AppStart;
import cn.com.renrano.qiluyidian.support.Login;
import cn.com.renrano.qiluyidian.support.StandIn;
import cn.com.renrano.qiluyidian.ui.CommentsActivity;
import cn.com.renrano.qiluyidian.ui.Live.LiveBackPlayActivity;
import cn.com.renrano.qiluyidian.ui.Live.LiveImageTextActivity;
import cn.com.renrano.qiluyidian.ui.Live.LivePlayActivity;
import cn.com.renrano.qiluyidian.ui.Main;
import cn.com.renrano.qiluyidian.ui.News.Search.SearchNewsActivity;
import cn.com.renrano.qiluyidian.ui.News.Search.SearchSubcribeListActivity;
import cn.com.renrano.qiluyidian.ui.VRPlay.VRPlayActivity;
import cn.com.renrano.qiluyidian.ui.mine.MineSubscribeActivity;
import cn.com.renrano.qiluyidian.utils.SharePrefUtil;
import cn.com.renrano.qiluyidian.view.CustomShareBoardView;
import cn.com.renrano.qiluyidian.view.IAlertShareDialog;
import cn.com.renrano.qiluyidian.view.LoadingDialog;
import cn.com.renrano.qiluyidian.view.LoadingView;

import com.alipay.sdk.app.PayTask;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.pili.pldroid.player.widget.PLVideoTextureView;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.lang.reflect.Method;
import java.util.Calendar;

import org.json.JSONException;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** Live, VR, search, subscriptions, topics, events and the newspaper (J30..J44). */
@RunWith(RobolectricTestRunner.class)
public class MoreJobsTest {

    /**
     * Runs after every test, so the screens a test started are handed to AppStart.closeAll before
     * the next test begins.
     */
    @After
    public void closeScreens() {
        AppStart.closeAll();
    }

    /**
     * Image-text live: likes a post, reads the chat tab, sends a chat line once logged in, then
     * opens sharing.
     */
    @Test
    public void j30_followAnImageTextLive() {
        Main main = AppStart.toMain();
        LiveImageTextActivity live = open(main, headline(main, "图文直播：泉城马拉松鸣枪开跑"), LiveImageTextActivity.class);
        View root = live.getWindow().getDecorView();
        View post = itemWith(live.findViewById(R.id.chats), "选手通过十公里补给站");
        // The like is tapped before Login below, so it runs as a logged-out visitor.
        post.findViewById(R.id.live_screne_big_zan_rb).performClick();
        // The count on the post changes straight away after the tap, before any server answer
        // arrives.
        assertEquals("16", ((TextView) post.findViewById(R.id.live_screne_big_zan_tv)).getText().toString());
        // Polls StandIn's liveFeed record for content_id 6102 until it holds the same count, which
        // proves the like was sent and not only drawn.
        waitFor("like stored", () -> "16".equals(StandIn.state().find("liveFeed", "content_id", "6102").get("praisecount").getAsString()));

        // The second tab holds the chat list, whose seeded line is awaited next.
        live.findViewById(R.id.radioButton2).performClick();
        waitText(root, "加油加油！");
        // Login comes after reading the chat, so only the sending of a chat line runs as the
        // seeded user.
        Login.asSeededUser();
        speak(live, "祝所有选手顺利完赛");
        waitText(root, "祝所有选手顺利完赛");

        live.findViewById(R.id.share_img).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof IAlertShareDialog);
    }

    /**
     * Video live: waits for the stream, plays and shares it, then opens a replay from the live
     * channel and chats on it.
     */
    @Test
    public void j31_watchAVideoLiveAndAReplayAndChat() {
        Main main = AppStart.toMain();
        Login.asSeededUser();
        LivePlayActivity live = open(main, headline(main, "视频直播：泉城夜话"), LivePlayActivity.class);
        // field reads the screen's isPrepared value on each poll, and the cast needs it to be a
        // Boolean.
        waitFor("stream prepared", () -> (Boolean) field(live, "isPrepared"));
        // Once the stream is prepared, the start button is hidden.
        assertEquals(View.GONE, live.findViewById(R.id.start).getVisibility());
        assertEquals("泉城夜话", text(live, R.id.title));
        live.findViewById(R.id.startBottom).performClick();
        // Tapping the bottom start control must leave the texture video view playing.
        assertTrue(((PLVideoTextureView) live.findViewById(R.id.VideoView)).isPlaying());
        live.findViewById(R.id.share_btn).performClick();
        assertTrue(ShadowDialog.getLatestDialog() instanceof IAlertShareDialog);

        // the replay, from the live channel; its chat
        channel(main, "直播");
        // The replay row is looked up in the video_news list of the channel just tapped, not in
        // the headline list.
        LiveBackPlayActivity replay = open(main, listItem(main, R.id.video_news, "直播回看：非遗进校园"), LiveBackPlayActivity.class);
        JCVideoPlayer player = (JCVideoPlayer) replay.findViewById(R.id.video_channel_player);
        // Polls JCVideoPlayer's public currentState field until it holds the value the replay is
        // expected to reach.
        waitFor("replay playing", () -> player.currentState == 2);
        speak(replay, "孩子们表演得真好");
        waitText(replay.findViewById(R.id.chats), "孩子们表演得真好");
        // Besides the line just sent, a reply already stored for this replay must also appear in
        // the chat.
        waitText(replay.findViewById(R.id.chats), "孩子们很喜欢。");
    }

    /**
     * The live screen is started straight from an Intent while the server is down, so its first
     * load fails.
     */
    @Test
    public void aVideoLiveThatFailedToLoadLoadsOnRetry() {
        AppStart.toMain();
        // The server goes down after Main is reached, so only the live screen's own requests fail.
        StandIn.serverDown(RuntimeEnvironment.getApplication());
        LivePlayActivity live = (LivePlayActivity) AppStart.start(new Intent(RuntimeEnvironment.getApplication(), LivePlayActivity.class)
                .putExtra("live_id", "16002").putExtra("contentid", "6002"));
        View root = live.getWindow().getDecorView();
        // Allows up to 20 000 ms, because the failure view appears only after the failed request
        // gives up.
        StandIn.idleUntil("failure shown", () -> NewsJobsTest.visible(root, R.id.network_fail) != null, 20_000);
        StandIn.setUp(); // the server back
        // The retry tap must come after setUp; tapping earlier would fail again against the down
        // server.
        NewsJobsTest.visible(root, R.id.network_fail).performClick();
        waitFor("stream prepared", () -> (Boolean) field(live, "isPrepared"));
        assertEquals("泉城夜话", text(live, R.id.title));
    }

    /**
     * The replay counterpart of the test above: the same failure and retry, with readiness judged
     * by the player state.
     */
    @Test
    public void aReplayThatFailedToLoadLoadsOnRetry() {
        AppStart.toMain();
        StandIn.serverDown(RuntimeEnvironment.getApplication());
        LiveBackPlayActivity replay = (LiveBackPlayActivity) AppStart.start(new Intent(RuntimeEnvironment.getApplication(), LiveBackPlayActivity.class)
                .putExtra("live_id", "16003").putExtra("contentid", "6003"));
        View root = replay.getWindow().getDecorView();
        StandIn.idleUntil("failure shown", () -> NewsJobsTest.visible(root, R.id.network_fail) != null, 20_000);
        StandIn.setUp(); // the server back
        NewsJobsTest.visible(root, R.id.network_fail).performClick();
        JCVideoPlayer player = (JCVideoPlayer) replay.findViewById(R.id.video_channel_player);
        waitFor("replay playing", () -> player.currentState == 2);
    }

    /**
     * VR video: accepts the mobile-network prompt, checks the player and title, then opens the
     * comments.
     */
    @Test
    public void j32_watchAVrVideo() {
        Main main = AppStart.toMain();
        channel(main, "VR");
        View row = listItem(main, R.id.video_news, "VR：漫步黑虎泉");
        // The tap goes to the row's layout_1 child rather than to the row itself.
        VRPlayActivity vr = open(main, row.findViewById(R.id.layout_1), VRPlayActivity.class);
        // on a mobile network the player asks first
        AlertDialog ask = (AlertDialog) ShadowDialog.getLatestDialog();
        // The dialog's message must be the not-on-Wi-Fi tip. Its positive button lets playback go
        // on.
        assertEquals(vr.getString(R.string.tips_not_wifi), shadowOf(ask).getMessage().toString());
        ask.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // The player is created only after the prompt is accepted, so its mMediaplayer field is
        // polled until it is non-null.
        waitFor("player set up", () -> field(vr, "mMediaplayer") != null);
        assertEquals("VR：漫步黑虎泉", text(vr, R.id.title));
        vr.findViewById(R.id.layout_comment).performClick();
        // nextStarted waits up to 5000 ms for the Intent that the comment tap started.
        Intent comments = AppStart.nextStarted(vr, 5_000);
        assertEquals(CommentsActivity.class.getName(), comments.getComponent().getClassName());
        // The comments screen receives the video's id in the extra named "id".
        assertEquals("1041", comments.getStringExtra("id"));
    }

    /**
     * Searches one keyword: matching news and accounts are listed and a non-matching headline is
     * not, then the full account list is opened.
     */
    @Test
    public void j33_searchNewsAndSubscriptionAccounts() {
        SearchNewsActivity search = search(AppStart.toMain(), "济南");
        View list = search.findViewById(R.id.search_news_lv);
        waitText(list, "济南发布");
        assertEquals("济南发布", text(search, R.id.search_result_subscribe_title));
        for (String title : new String[] {"济南新添三座城市公园", "济南人工智能产业园揭牌", "美食济南：把子肉的十种吃法"}) {
            assertNotNull(title, seek(list, title));
        }
        // This headline is in the news feed but does not contain the keyword, so the search must
        // not return it.
        assertNull(seek(list, "山东高速今年将新开通五条线路"));
        ((RecyclerView) list).scrollToPosition(0);
        idle(100);

        SearchSubcribeListActivity more = open(search, search.findViewById(R.id.btn_more_subscribe), SearchSubcribeListActivity.class);
        waitText(more.getWindow().getDecorView(), "美食济南");
        assertNotNull(findText(more.getWindow().getDecorView(), "济南发布"));
        // An account that does not match the keyword must be absent from the full account list
        // too.
        assertNull(findText(more.getWindow().getDecorView(), "山东交通"));
    }

    /**
     * Subscribing toggles the account page's button text and adds or removes a row in StandIn's
     * subscriptions.
     */
    @Test
    public void j34_subscribeAndUnsubscribeAnAccount() {
        Main main = AppStart.toMain();
        Login.asSeededUser();
        SearchNewsActivity search = search(main, "美食");
        waitText(search.findViewById(R.id.search_news_lv), "美食济南");
        SubscribeDetailActivity account = open(search, search.findViewById(R.id.search_subscribe), SubscribeDetailActivity.class);
        View root = account.getWindow().getDecorView();
        waitText(root, "把子肉的十种吃法");
        TextView button = (TextView) account.findViewById(R.id.subscribe_checkbox);
        assertEquals("订阅", button.getText().toString());
        button.performClick();
        // The button text changes only after the server answers, so it is polled rather than read
        // once.
        waitFor("subscribed", () -> "已订阅".equals(button.getText().toString()));
        // subscribed checks userid "1"'s rows in StandIn's subscriptions for subid 2003, which
        // ties the button state to the stored data.
        assertTrue(subscribed("2003"));
        button.performClick();
        waitFor("unsubscribed", () -> "订阅".equals(button.getText().toString()));
        assertFalse(subscribed("2003"));
    }

    /**
     * My-subscriptions: a suggested account is subscribed, and its news then shows on three
     * screens. Logged out, subscribing leads to the login screen.
     */
    @Test
    public void j35_mySubscriptions() {
        Main main = AppStart.toMain();
        // Waiting for a headline ensures the news feed has loaded before the user logs in.
        headline(main, "山东高速今年将新开通五条线路");
        Login.asSeededUser();
        // the newer my-subscriptions screen (host): the seeded subscription's news; subscribe a suggested account
        Activity host = AppStart.start(new Intent(main, MineSubscribeActivity.class));
        View hostList = host.findViewById(R.id.rv_list_subscribe);
        waitText(hostList, "济南发布：地铁三号线延长运营时间");
        // Before the subscription, that account's news must not be in the list.
        assertNull(seek(hostList, "齐鲁健康：秋季养生小贴士"));
        View third = host.findViewById(R.id.subscribe_galleryview3);
        waitText(third, "齐鲁健康");
        third.findViewById(R.id.btn_sub_img).performClick();
        // The subscription is stored before its news is awaited in the list.
        waitFor("subscribed", () -> subscribed("2004"));
        waitText(hostList, "齐鲁健康：秋季养生小贴士");

        // it shows in my subscriptions (mine tab) and in the subscription channel
        main.findViewById(R.id.rb_mine).performClick();
        // The mine tab must be selected first so that item_subscribe is on screen to be tapped.
        Activity mine = open(main, main.findViewById(R.id.item_subscribe), SubscribePersonActivity.class);
        waitText(mine.findViewById(R.id.id_person_subcible), "齐鲁健康：秋季养生小贴士");
        waitText(mine.findViewById(R.id.id_person_subcible), "济南发布：地铁三号线延长运营时间");
        // Switching back to the news tab before tapping a channel, because the channel strip lives
        // there.
        main.findViewById(R.id.rb_views).performClick();
        channel(main, "订阅");
        // listItem fails by timeout if the new subscription's news never shows in the subscription
        // channel's list.
        listItem(main, R.id.rv_list_subscribe, "齐鲁健康：秋季养生小贴士");

        // an account's picture opens its page; logged out (as Settings logs out), subscribing opens the login
        Activity detail = open(host, third.findViewById(R.id.subscribe_img), SubscribeDetailActivity.class);
        assertEquals("2004", detail.getIntent().getStringExtra("subId"));
        // An empty TOKEN in the preferences is how the app sees a logged-out user.
        SharePrefUtil.saveString(host, "TOKEN", "");
        third.findViewById(R.id.btn_sub_img).performClick();
        // With no token, the subscribe button starts LoginActivity instead of subscribing.
        assertEquals(LoginActivity.class.getName(), AppStart.nextStarted(host, 5_000).getComponent().getClassName());
    }

    /**
     * Topic page: likes a comment, copies it through its long-press popup, then shares the topic.
     */
    @Test
    public void j36_viewATopicLikeACommentCopyAndShare() {
        Main main = AppStart.toMain();
        TopicDetailActivity topic = open(main, headline(main, "话题：你怎么看济南的夜经济？"), TopicDetailActivity.class);
        View list = topic.findViewById(R.id.recycle_topic_details);
        waitText(list, "说说你眼中的泉城夜生活");
        View comment = itemWith(list, "夜市很热闹，就是停车难。");
        assertNotNull(seek(list, "芙蓉街晚上人特别多"));

        comment.findViewById(R.id.cb_praise).performClick();
        // The like raises the shown count at once, and the next line waits for the stored count to
        // match.
        assertEquals("4", ((TextView) comment.findViewById(R.id.tv_praise_count)).getText().toString());
        waitFor("like stored", () -> "4".equals(StandIn.state().find("topicComments", "comment_id", "5102").get("praisecount").getAsString()));

        // A long press opens a PopupWindow, and its copy entry puts the comment's text on the
        // clipboard.
        comment.performLongClick();
        PopupWindow pop = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        pop.getContentView().findViewById(R.id.tv_clip).performClick();
        ClipboardManager clip = (ClipboardManager) topic.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("夜市很热闹，就是停车难。", clip.getPrimaryClip().getItemAt(0).getText().toString());

        topic.findViewById(R.id.iv_share_topic_details).performClick();
        // Sharing a topic uses the CustomShareBoardView popup, not the share dialog the live
        // screens use.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() instanceof CustomShareBoardView);
    }

    /**
     * A topic stored without a picture list must still open, show its title and text, and hide the
     * header image.
     */
    @Test
    public void aTopicWithoutPicturesShowsItsTitleAndText() {
        StandIn.setUp();
        // Parsing the toString output gives a separate JsonObject, so the edits below leave topic
        // 5001 as it was.
        JsonObject plain = new Gson().fromJson(StandIn.state().find("topics", "topic_id", "5001").toString(), JsonObject.class);
        plain.addProperty("topic_id", "5003");
        plain.addProperty("topic_title", "泉城哪条老街最值得走走？");
        plain.addProperty("content", "曲水亭街、芙蓉街、后宰门，说说你的路线。");
        // Removing topicimagelist is the case under test: a topic that has no images at all.
        plain.remove("topicimagelist");
        StandIn.state().insert("topics", null, plain);
        // A news row pointing to topic 5003 is needed, because topics are opened from the headline
        // list.
        JsonObject item = new Gson().fromJson(StandIn.state().find("news", "conentid", "5001").toString(), JsonObject.class);
        item.addProperty("conentid", "5003");
        item.addProperty("conenttitle", "话题：泉城哪条老街最值得走走？");
        // An empty conentimg1 gives the news row no picture either.
        item.addProperty("conentimg1", "");
        StandIn.state().insert("news", null, item);
        // The app is launched again as a returning user, so it loads the state just edited.
        AppStart.returningUser();
        Main main = AppStart.launchToMain();

        TopicDetailActivity topic = open(main, headline(main, "话题：泉城哪条老街最值得走走？"), TopicDetailActivity.class);
        View list = topic.findViewById(R.id.recycle_topic_details);
        waitText(list, "曲水亭街、芙蓉街、后宰门，说说你的路线。");
        assertEquals("泉城哪条老街最值得走走？", ((TextView) list.findViewById(R.id.tv_head_title_topic)).getText().toString());
        assertEquals(View.GONE, list.findViewById(R.id.iv_head_image_topic).getVisibility());
        // The topic screen must stay open and not finish because the images are missing.
        assertFalse(topic.isFinishing());
    }

    /**
     * Replies to a topic with text and one album photo, then checks the stored reply and its
     * return to the topic.
     */
    @Test
    public void j37_replyToATopicWithTextAndAPhoto() {
        Main main = AppStart.toMain();
        Login.asSeededUser();
        TopicDetailActivity topic = open(main, headline(main, "话题：你怎么看济南的夜经济？"), TopicDetailActivity.class);
        waitText(topic.findViewById(R.id.recycle_topic_details), "夜市很热闹");
        topic.findViewById(R.id.add_comment).performClick();
        // The reply screen is started by hand from the captured Intent, so its result can be
        // delivered back afterwards.
        Intent replyRequest = AppStart.nextStarted(topic, 5_000);
        ReplyTopicActivity reply = (ReplyTopicActivity) AppStart.start(replyRequest);
        ((EditText) reply.findViewById(R.id.reply_edit)).setText("周末带家人去夜市逛了逛");

        replyPhoto(reply);
        GridView grid = (GridView) reply.findViewById(R.id.gv_upload_reply);
        // After one photo is picked, the grid holds two items: the photo and the "+" cell.
        assertEquals(2, grid.getAdapter().getCount()); // the photo and "+"

        reply.findViewById(R.id.tv_publish_reply).performClick();
        // The reply screen finishes once its upload and post succeed.
        waitFor("reply sent", reply::isFinishing);
        JsonObject stored = StandIn.state().find("topicComments", "content", "周末带家人去夜市逛了逛");
        // The stored reply must carry exactly one image, the photo picked above.
        assertEquals(1, stored.getAsJsonArray("imglist").size());
        // The reply's result is passed to the topic screen, and the topic reloads to show the new
        // reply.
        AppStart.deliverResult(topic, replyRequest, reply);
        waitText(topic.findViewById(R.id.recycle_topic_details), "周末带家人去夜市逛了逛");
    }

    /**
     * The suggested-topic screen is started straight away, without Main, and a topic is opened
     * from its list.
     */
    @Test
    public void j38_suggestedTopics() {
        StandIn.setUp();
        Activity topics = AppStart.start(new Intent(RuntimeEnvironment.getApplication(), SuggestTopicActivity.class));
        View list = topics.findViewById(R.id.recycler_topic);
        waitText(list, "说说你家乡的特色美食");
        TopicDetailActivity topic = open(topics, itemWith(list, "你怎么看济南的夜经济？"), TopicDetailActivity.class);
        waitText(topic.findViewById(R.id.recycle_topic_details), "夜市很热闹，就是停车难。");
    }

    /**
     * The event page is a web page; Robolectric's WebView runs no JavaScript, so the page's calls
     * are made the way its script makes them: messages to the bridge's Java object, which runs
     * the handlers the screen registered (choosePhoto, paymentNow).
     */
    @Test
    public void j39_eventPageSignUpUploadPayShare() {
        Main main = AppStart.toMain();
        Login.asSeededUser();
        ActivitesDetailActivity event = open(main, headline(main, "活动：泉城夜跑 邀你一起奔跑"), ActivitesDetailActivity.class);
        WebView web = (WebView) event.findViewById(R.id.activites_web);
        // sign-up: the page opens with the logged-in user's details for its form
        waitFor("event page", () -> String.valueOf(shadowOf(web).getLastLoadedUrl()).contains("/pages/activity/4001.html?token="));
        String page = shadowOf(web).getLastLoadedUrl();
        // The mobile and nickname fields of the sign-up form come from the logged-in user.
        assertTrue(page, page.contains("&mobile=" + StandIn.USER_MOBILE + "&nickname=齐鲁读者"));

        // the page asks for a photo: picked from the album, uploaded, handed back to the page
        album(event, 320, 240);
        // Asks for one photo (num "1"). The screen then starts the album picker that
        // pickFirstPhoto handles.
        pageCalls(web, "choosePhoto", "{\"type\":\"1\",\"num\":\"1\"}");
        pickFirstPhoto(event);
        // The screen hands the upload back by loading a javascript:loadPhoto("…") URL into the
        // page.
        waitFor("photo handed to the page", () -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:loadPhoto("));
        String url = shadowOf(web).getLastLoadedUrl().replaceAll("^javascript:loadPhoto\\(\"(.*)\"\\)$", "$1");
        assertNotNull(StandIn.state().file(url.substring(url.lastIndexOf('/') + 1)));
        // A second request with a 400-pixel-wide photo proves each request uploads the photo that
        // is current at that moment.
        nextPhoto(event, web, 400, 300);

        // pay: an order is made, WeChat is not there, nothing is paid
        pageCalls(web, "paymentNow", "{}");
        // An order for product 4001 must exist before the payment is attempted.
        waitFor("order made", () -> StandIn.state().find("orders", "productid", "4001") != null);
        // The toast must be the not-installed message, read from the app's own string resource.
        waitFor("no WeChat", () -> event.getString(R.string.not_installed_WX).equals(AppStart.latestToast()));
        assertEquals("false", StandIn.state().find("orders", "productid", "4001").get("ispay").getAsString());
        // No paySucess callback may reach the page, because nothing was paid.
        assertFalse(shadowOf(web).getLastLoadedUrl().contains("paySucess"));
        // back on the page from the pay attempt, its spinner is gone
        Dialog spinner = ShadowDialog.getLatestDialog();
        // The LoadingDialog opened for the payment is still showing until the screen resumes.
        assertTrue(spinner instanceof LoadingDialog && spinner.isShowing());
        new Instrumentation().callActivityOnPause(event);
        // The pause and resume pair acts as the return from the payment attempt, and that is what
        // closes the spinner.
        new Instrumentation().callActivityOnResume(event);
        assertFalse(spinner.isShowing());

        event.findViewById(R.id.share_btn).performClick();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() instanceof CustomShareBoardView);
    }

    /** ActivityPage (an old tab page nothing creates) shown in Main, its host. */
    @Test
    public void j40_activitiesList() {
        Main main = AppStart.toMain();
        Login.asSeededUser();
        ActivityPage page = new ActivityPage(main);
        main.addContentView(page.getContentView(), new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        // initData must be called by hand, because nothing else starts the page's loading here.
        page.initData();
        RecyclerView list = (RecyclerView) page.getContentView().findViewById(R.id.rv_activity_list);
        waitText(list, "泉城夜跑 邀你一起奔跑"); // the top item over the hot ones
        // One top item plus two hot items, so the hot list holds 2 events.
        assertEquals(1 + 2, list.getAdapter().getItemCount());
        list.findViewById(R.id.all_radio).performClick();
        // The all-events filter lists 3 events under the same top item, giving 4 adapter items.
        waitFor("all activities", () -> list.getAdapter().getItemCount() == 1 + 3);
        // findViewHolderForAdapterPosition returns null for a position that has no bound holder.
        // Scrolling and idling first binds position 2.
        list.scrollToPosition(2);
        idle(100);
        View paid = list.findViewHolderForAdapterPosition(2).itemView.findViewById(R.id.item_layout);
        ActivitesDetailActivity event = open(main, paid, ActivitesDetailActivity.class);
        WebView web = (WebView) event.findViewById(R.id.activites_web);
        waitFor("event page", () -> String.valueOf(shadowOf(web).getLastLoadedUrl()).contains("/pages/activity/4002.html?token="));
    }

    @Test
    public void j41_readTheDigitalNewspaperByDate() {
        Main main = AppStart.toMain();
        Login.asSeededUser();
        // A paid order for user 1 is inserted before opening, so the paper opens without the buy
        // offer that j42 gets.
        StandIn.state().insert("paperOrders", "orderid", jsonOf("userid", "1", "ordermonth", "12", "ispay", "true"));
        NewsPaperActivity paper = digitalPaper(main);
        View root = paper.getWindow().getDecorView();
        waitText(root, "版面 A01 要闻版");

        // a block of the page opens its article
        View face = paper.findViewById(R.id.newspager_custom_iv);
        waitFor("page laid out", () -> face.getHeight() > 0);
        // Taps the middle of the page image at 25% of its height. For example, with a height of
        // 800 the tap is at y = 800 * 25 / 100 = 200.
        Intent article = tap(paper, face, face.getWidth() / 2, face.getHeight() * 25 / 100);
        assertEquals("11101", article.getStringExtra("contentid"));
        Activity detail = AppStart.start(article);
        WebView web = (WebView) detail.findViewById(R.id.webView);
        waitFor("article page", () -> String.valueOf(shadowOf(web).getLastLoadedUrl()).endsWith("11101"));
        detail.findViewById(R.id.ditigal_share_ib).performClick();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() instanceof CustomShareBoardView);

        // the page picker: scrolled one row down, it picks the second page
        paper.findViewById(R.id.selete_face).performClick();
        // The page picker is a dialog, and selecting list row 1 changes the page label shown in
        // face_num.
        Dialog faces = ShadowDialog.getLatestDialog();
        idle(100);
        ((ListView) faces.findViewById(R.id.lv)).setSelection(1);
        idle(100);
        assertEquals("A02 济南", ((TextView) faces.findViewById(R.id.face_num)).getText().toString());
        faces.findViewById(R.id.face_ok_btn).performClick();
        waitText(root, "版面 A02 济南版");
        // The second page has loaded once no LoadingView is left under the screen's root.
        waitFor("second page", () -> views(root, LoadingView.class).isEmpty());
        // A tap in the middle of the second page must open a different article from the one on the
        // first page.
        assertEquals("11103", tap(paper, face, face.getWidth() / 2, face.getHeight() / 2).getStringExtra("contentid"));

        // yesterday's paper, contents tab
        paper.findViewById(R.id.newspager_calendars_lr).performClick();
        Dialog pick = ShadowDialog.getLatestDialog();
        // Calendar.MONTH is zero-based, and DatePicker.updateDate takes the same zero-based month,
        // so the value passes through unchanged.
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DAY_OF_MONTH, -1);
        ((DatePicker) pick.findViewById(R.id.date_picker)).updateDate(day.get(Calendar.YEAR), day.get(Calendar.MONTH), day.get(Calendar.DAY_OF_MONTH));
        pick.findViewById(R.id.ok_btn).performClick();
        paper.findViewById(R.id.newspager_contents_rb).performClick();
        // The contents list exists only after the contents tab is chosen, so its presence is
        // polled.
        waitFor("contents", () -> paper.findViewById(R.id.newspager_contents_lv) != null);
        waitText(paper.findViewById(R.id.newspager_contents_lv), "山东港口吞吐量创新高");
        // An article from the current day's paper must not appear in yesterday's contents.
        assertNull(findText(paper.findViewById(R.id.newspager_contents_lv), "全省经济运行稳中向好"));
    }

    /** The booking page is a web page: its "paybooking" call is made through the bridge (see j39). */
    @Test
    public void j42_buyADigitalNewspaperSubscriptionStaysUnpaid() {
        Main main = AppStart.toMain();
        Login.asSeededUser();
        NewsPaperActivity paper = digitalPaper(main);
        // The offer dialog appears after the paper checks the user's orders, so the test waits
        // until the latest dialog is showing.
        waitFor("offer to buy", () -> ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing());
        AlertDialog offer = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals(paper.getString(R.string.buy_newpaper), shadowOf(offer).getMessage().toString());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        Intent buy = AppStart.nextStarted(paper, 5_000);
        Activity order = AppStart.start(buy);
        WebView web = (WebView) order.findViewById(R.id.webView);
        // The booking page is a local asset loaded into the order screen's WebView.
        assertEquals("file:///android_asset/booking.html", shadowOf(web).getLastLoadedUrl());

        // paybooking carries months 3, payIndex 1 and price 28. The next lines check that these
        // become the stored order and the PayTask order.
        pageCalls(web, "paybooking", "{\"months\":3,\"payIndex\":1,\"price\":28}"); // the page's price of 3 months
        waitFor("order made", () -> StandIn.state().find("paperOrders", "userid", "1") != null);
        JsonObject made = StandIn.state().find("paperOrders", "userid", "1");
        // PayTask.lastOrderInfo must name the stored order's orderid as out_trade_no, which links
        // the payment request to the order.
        waitFor("Alipay asked", () -> String.valueOf(PayTask.lastOrderInfo).contains("out_trade_no=\"" + made.get("orderid").getAsString() + "\""));
        // The price of 28 must be sent with two decimals, as total_fee "28.00".
        assertTrue(PayTask.lastOrderInfo, PayTask.lastOrderInfo.contains("&total_fee=\"28.00\""));
        idle(1000); // the Alipay stand-in answers: not paid
        // The page is not reloaded when the payment comes back unpaid.
        assertEquals("file:///android_asset/booking.html", shadowOf(web).getLastLoadedUrl());
        assertEquals("3", made.get("ordermonth").getAsString());
        assertEquals("false", made.get("ispay").getAsString());

        order.findViewById(R.id.btn_back).performClick();
        AlertDialog leave = (AlertDialog) ShadowDialog.getLatestDialog();
        // Going back from an unpaid order asks for confirmation with the newspaper_order_confirm
        // message.
        assertEquals(order.getString(R.string.newspaper_order_confirm), shadowOf(leave).getMessage().toString());
        leave.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle(100);
        // The default of true makes the assertion fail if the ispay extra is missing, not only if
        // it is true.
        assertFalse(shadowOf(order).getResultIntent().getBooleanExtra("ispay", true));
        AppStart.deliverResult(paper, buy, order);
        // With an unpaid result, the paper screen finishes rather than showing the paper.
        assertTrue(paper.isFinishing());
    }

    @Test
    public void j43_orderThePaperNewspaper() {
        Main main = AppStart.toMain();
        Login.asSeededUser();
        BookNewspaperActivity book = bookNewspaper(main);
        // the print paper: the partner's booking page in the in-app browser
        book.findViewById(R.id.item_paper_newspaper).performClick();
        // The print paper opens AdActivity with the partner's booking URL and a title taken from
        // the app's resources.
        Intent web = AppStart.nextStarted(book, 5_000);
        assertEquals(AdActivity.class.getName(), web.getComponent().getClassName());
        assertTrue(web.getStringExtra("url").endsWith("/drpmobileols/PaperTicket.aspx"));
        assertEquals(book.getString(R.string.book_news_paper), web.getStringExtra("title"));

        // sendCard swaps the card step in by hand and submits card 1088000001 with this password.
        sendCard(book, "123456");
        // Accepting the card brings up the delivery form, so the name field's presence is polled.
        waitFor("card accepted", () -> book.findViewById(R.id.input_submit_name) != null);
        assertEquals("齐鲁晚报全年订阅卡", text(book, R.id.input_paper_submit_typeselect));
        ((EditText) book.findViewById(R.id.input_submit_name)).setText("齐鲁读者");
        ((EditText) book.findViewById(R.id.input_submit_phone)).setText(StandIn.USER_MOBILE);
        // address: district, then road
        book.findViewById(R.id.rl__address).performClick();
        // The district list is ready only when both the view and its adapter exist.
        waitFor("districts", () -> book.findViewById(R.id.listview_city) != null
                && ((ListView) book.findViewById(R.id.listview_city)).getAdapter() != null);
        CircleJobsTest.clickListItem((ListView) book.findViewById(R.id.listview_city), "济南市历下区");
        waitFor("roads", () -> book.findViewById(R.id.listview_address) != null
                && ((ListView) book.findViewById(R.id.listview_address)).getAdapter() != null);
        CircleJobsTest.clickListItem((ListView) book.findViewById(R.id.listview_address), "文化东路");
        waitFor("back on the form", () -> book.findViewById(R.id.input_paper_submit_addresses) != null);
        // The address shown joins the district and the road picked.
        assertEquals("济南市历下区文化东路", text(book, R.id.input_paper_submit_address));
        ((EditText) book.findViewById(R.id.input_paper_submit_addresses)).setText("18号");
        book.findViewById(R.id.btn_submit).performClick();
        waitFor("order saved", () -> StandIn.state().find("paperDeliveries", "CustomerName", "齐鲁读者") != null);
        JsonObject saved = StandIn.state().find("paperDeliveries", "CustomerName", "齐鲁读者");
        // The saved delivery keeps the card id, the road and its delivery section, all checked
        // against StandIn's paperDeliveries row.
        assertEquals("1088000001", saved.get("PaperCardID").getAsString());
        assertEquals("文化东路", saved.get("RoadName").getAsString());
        assertEquals("历下二段", saved.get("DeliverySection").getAsString());
        waitFor("done", book::isFinishing);
    }

    /**
     * The in-app browser, as an ad or a link opens it (its "choosePhoto" page call made through
     * the bridge, see j39).
     */
    @Test
    public void j44_inAppBrowser() {
        StandIn.setUp();
        // The page's URL is built from StandIn's server root, so it is served by the same server
        // as the rest of the app.
        String url = StandIn.server().serverRoot() + "/pages/ad/9702.html";
        Activity page = AppStart.start(new Intent(RuntimeEnvironment.getApplication(), AdActivity.class)
                .putExtra("url", url).putExtra("title", "济南城市宣传").putExtra("backtomain", true));
        WebView web = (WebView) page.findViewById(R.id.webView);
        assertEquals(url, shadowOf(web).getLastLoadedUrl());
        assertEquals("济南城市宣传", text(page, R.id.txt_title));

        album(page, 200, 200);
        pageCalls(web, "choosePhoto", "{\"type\":\"1\",\"num\":\"1\"}");
        pickFirstPhoto(page);
        waitFor("photo handed to the page", () -> shadowOf(web).getLastLoadedUrl().startsWith("javascript:loadPhoto("));
        nextPhoto(page, web, 400, 300);
        // a link to another site opens in the view: that page can't call the app's handlers
        shadowOf(web).getWebViewClient().onPageStarted(web, "https://other.example/page.html", null);
        pageCalls(web, "choosePhoto", "{\"type\":\"1\",\"num\":\"1\"}");
        idle(100);
        // On that site the bridge call must start nothing, so no picker Intent is queued.
        assertNull(shadowOf(page).getNextStartedActivity());

        page.findViewById(R.id.share_btn).performClick();
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow() instanceof CustomShareBoardView);
        page.findViewById(R.id.btn_back).performClick();
        assertTrue(page.isFinishing());
        // After finishing, the browser starts Main because of the backtomain extra.
        assertEquals(Main.class.getName(), AppStart.nextStarted(page, 5_000).getComponent().getClassName());
    }

    // ------------------------------------------------------------------ helpers

    /** News tab ▸ pull-down search row ▸ a keyword sent with the IME action. */
    static SearchNewsActivity search(Main main, String keyword) {
        // Waiting for a headline ensures the news tab has loaded before the search row is looked
        // up.
        headline(main, "山东高速今年将新开通五条线路");
        View row = null;
        // Several views can carry rl_search. The loop keeps the last shown one, and row stays null
        // if none is shown.
        for (View v : views(main.getWindow().getDecorView(), R.id.rl_search)) {
            if (v.isShown()) {
                row = v;
            }
        }
        SearchNewsActivity search = open(main, row, SearchNewsActivity.class);
        EditText box = (EditText) search.findViewById(R.id.editText);
        box.setText(keyword);
        // Sends the IME search action, as the keyboard's search key would.
        box.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // && binds tighter than ||. So the wait ends either when the tip is hidden and the list
        // has at least one item, or when the refresh view is hidden.
        waitFor("results", () -> search.findViewById(R.id.search_tip_view).getVisibility() == View.GONE
                && ((RecyclerView) search.findViewById(R.id.search_news_lv)).getAdapter().getItemCount() > 0
                || search.findViewById(R.id.bga_recycler_refresh).getVisibility() == View.GONE);
        return search;
    }

    /** Mine tab ▸ book a newspaper. */
    static BookNewspaperActivity bookNewspaper(Main main) {
        // The mine tab must be selected so that item_digit_paper is on screen.
        main.findViewById(R.id.rb_mine).performClick();
        return open(main, main.findViewById(R.id.item_digit_paper), BookNewspaperActivity.class);
    }

    /**
     * The card order (nothing shows its first step any more; the host shows it): card 1088000001
     * and a password sent.
     */
    static void sendCard(BookNewspaperActivity book, String password) {
        // The card step is put into cen_frame by hand, and the idle lets the commit run before its
        // fields are looked up.
        book.getFragmentManager().beginTransaction().replace(R.id.cen_frame, new PaperNewspaperNextFragment()).commit();
        idle(100);
        ((EditText) book.findViewById(R.id.input_paper_card_number)).setText("1088000001");
        ((EditText) book.findViewById(R.id.input_paper_psw)).setText(password);
        book.findViewById(R.id.btn_next).performClick();
    }

    /** A reply's "+" ▸ from the album ▸ the picker lists the device's one photo (320×240); it is picked, done. */
    static void replyPhoto(Activity reply) {
        album(reply, 320, 240);
        GridView grid = (GridView) reply.findViewById(R.id.gv_upload_reply);
        // Item 0 is the "+" cell, because the grid holds no photo yet. Clicking it opens the
        // source dialog.
        grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
        // choose_by_local is the album option in that dialog, and it starts the picker that
        // pickFirstPhoto opens.
        ShadowDialog.getLatestDialog().findViewById(R.id.choose_by_local).performClick();
        pickFirstPhoto(reply);
    }

    /** Mine tab ▸ book a newspaper ▸ the digital newspaper. */
    static NewsPaperActivity digitalPaper(Main main) {
        BookNewspaperActivity book = bookNewspaper(main);
        return open(book, book.findViewById(R.id.item_digital_newspaper), NewsPaperActivity.class);
    }

    /** A finger's tap on a view at (x, y); returns the screen it starts. */
    static Intent tap(Activity screen, View v, float x, float y) {
        // Both events share the down time t, and the up event comes 50 ms later, so the view sees
        // a short tap.
        long t = SystemClock.uptimeMillis();
        // x and y are in the view's own coordinates, since the events go straight to its
        // dispatchTouchEvent.
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        // Returns the Intent that the tap started, waiting up to 5000 ms. The screen itself is not
        // started here.
        return AppStart.nextStarted(screen, 5_000);
    }

    /** The page calls a handler the screen registered on its bridge, with the page's data. */
    static void pageCalls(WebView web, String handler, String data) {
        // A null bridge, meaning no interface registered under that name, makes getClass throw a
        // NullPointerException.
        Object bridge = shadowOf(web).getJavascriptInterface("WebViewJavascriptBridgeNative");
        try {
            // postMessage is looked up by reflection, because the bridge's class is not known at
            // compile time. setAccessible allows the call even if that class is not public.
            Method post = bridge.getClass().getMethod("postMessage", String.class);
            post.setAccessible(true);
            // data is sent as a string inside the message. For example, choosePhoto becomes
            // {"handlerName":"choosePhoto","data":"{\"type\":\"1\",\"num\":\"1\"}"}.
            post.invoke(bridge, new JSONObject().put("handlerName", handler).put("data", data).toString());
        } catch (ReflectiveOperationException | JSONException e) {
            // Reflection and JSON failures are rethrown unchecked, so callers need no throws
            // clause.
            throw new IllegalStateException(e);
        }
        // Idles 100 ms so the handler's work is done before the caller asserts on it.
        idle(100);
    }

    /** Writes a chat line in a live's chat box and sends it. */
    static void speak(Activity live, String words) {
        // tv_speak opens the chat dialog, which is then taken as the latest dialog.
        live.findViewById(R.id.tv_speak).performClick();
        Dialog box = ShadowDialog.getLatestDialog();
        ((EditText) box.findViewById(R.id.commentsEdit)).setText(words);
        box.findViewById(R.id.btn_commit).performClick();
        // Returns only once the line is stored in StandIn's liveChat, so callers can wait for it
        // to appear on screen.
        waitFor("chat stored", () -> StandIn.state().find("liveChat", "content", words) != null);
    }

    /** Taps a channel of the news tab's strip (once the channels are there). */
    static void channel(Main main, String name) {
        // Waits until the strip lists the name, because the channels arrive after the tab loads.
        waitFor("channel " + name, () -> findText(main.findViewById(R.id.magic_indicator), name) != null);
        StartJobsTest.tapChannel(main, name);
    }

    /**
     * True when any subscriptions row for userid "1" has this subid. The rows are read afresh on
     * every call.
     */
    static boolean subscribed(String subid) {
        return StandIn.state().where("subscriptions", "userid", "1").stream()
                .anyMatch(s -> subid.equals(s.get("subid").getAsString()));
    }

    /**
     * Builds a JsonObject from key and value pairs, for example jsonOf("a", "1", "b", "2") gives
     * {"a":"1","b":"2"}. An odd count throws ArrayIndexOutOfBoundsException.
     */
    static JsonObject jsonOf(String... kv) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            o.addProperty(kv[i], kv[i + 1]);
        }
        return o;
    }

    /** The device's photo album holds one photo (a w×h JPEG). */
    static void album(Activity a, int w, int h) {
        // Each call replaces the album with a single photo, a fresh JPEG of w by h pixels.
        Album.photos = new String[] {MineJobsTest.Images.jpeg(a, w, h).getAbsolutePath()};
        // Registering under MediaStore.AUTHORITY sends the app's media-store queries to Album.
        Robolectric.setupContentProvider(Album.class, MediaStore.AUTHORITY);
    }

    /** In the album picker the screen opened: the first photo picked, done; the result handed back. */
    static void pickFirstPhoto(Activity screen) {
        // The screen's picker Intent is captured and started by hand, so its result can be
        // delivered back.
        Intent request = AppStart.nextStarted(screen, 5_000);
        Activity picker = AppStart.start(request);
        GridView photos = (GridView) picker.findViewById(R.id.gv_photo_selector);
        photos.performItemClick(photos.getAdapter().getView(0, null, photos), 0, 0);
        // right2 confirms the selection, which sets the picker's result.
        picker.findViewById(R.id.right2).performClick();
        // Passes the picker's result to the screen, as the system would on return.
        AppStart.deliverResult(screen, request, picker);
    }

    /** The page asks for a photo again, the album holding another (w×h): that one is uploaded. */
    static void nextPhoto(Activity screen, WebView web, int w, int h) {
        // The last URL is saved first, so the wait below ends only when a new loadPhoto URL
        // replaces it.
        String before = shadowOf(web).getLastLoadedUrl();
        album(screen, w, h);
        pageCalls(web, "choosePhoto", "{\"type\":\"1\",\"num\":\"1\"}");
        pickFirstPhoto(screen);
        waitFor("next photo handed to the page", () -> !before.equals(shadowOf(web).getLastLoadedUrl()));
        String url = shadowOf(web).getLastLoadedUrl().replaceAll("^javascript:loadPhoto\\(\"(.*)\"\\)$", "$1");
        byte[] sent = StandIn.state().file(url.substring(url.lastIndexOf('/') + 1));
        BitmapFactory.Options size = new BitmapFactory.Options();
        // inJustDecodeBounds reads only the image size. A 400 by 300 photo gives outWidth 400,
        // which tells it apart from the earlier photo.
        size.inJustDecodeBounds = true;
        BitmapFactory.decodeByteArray(sent, 0, sent.length, size);
        assertEquals(w, size.outWidth);
    }

    /** The device's photo album (the media store's images): the files of photos. */
    public static class Album extends ContentProvider {
        /**
         * Starts empty, and album fills it. The array is static, so it is shared by every test.
         */
        static String[] photos = {};

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor c = new MatrixCursor(new String[] {MediaStore.Images.Media.DATA});
            for (String p : photos) {
                c.addRow(new Object[] {p});
            }
            return c;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** An item of the headline channel's list (the news tab's first channel). */
    static View headline(Main main, String title) {
        // recycle_news is the headline channel's list, so the title must be in that channel.
        return listItem(main, R.id.recycle_news, title);
    }

    /** An item of one of the news tab's lists (by the list's id). */
    static View listItem(Main main, int listId, String title) {
        // The one-element array lets the lambda store the list it finds.
        View[] list = new View[1];
        waitFor("news item " + title, () -> {
            // Each list with this id is checked, and the last one that holds the title is kept.
            // The wait retries until one does.
            for (View v : views(main.getWindow().getDecorView(), listId)) {
                if (seek(v, title) != null) {
                    list[0] = v;
                }
            }
            return list[0] != null;
        });
        // Returns the row that holds the title, taken from the list found above.
        return itemWith(list[0], title);
    }
}
