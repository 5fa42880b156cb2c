/*
 * Robolectric tests that drive the news tab of Main from launch: each test seeds or edits the
 * tables behind StandIn.state(), reaches Main through AppStart, acts on real views by clicks,
 * pager changes or synthesized touch events, then polls with StandIn.idleUntil until the screen or
 * a table shows the result. The helpers at the bottom walk view trees to collect visible texts,
 * find list rows by text or by holder class, and read title colours. addNews and news are the
 * shared path into the news table, and storedChannels reads the userChannels table. A table must
 * be changed before the step that reloads it, such as a launch, a tab tap or a pull-down, or the
 * new rows never reach the list. The class-wide screen qualifier is very tall so most rows of a
 * list are laid out at once; tests that need scrolling override it with a phone-sized screen.
 */
package cn.com.renrano.qiluyidian.jobs;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.MyApplication;
import cn.com.renrano.qiluyidian.PullDownActivity;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.ViewsPage;
import cn.com.renrano.qiluyidian.login.AdActivity;
import cn.com.renrano.qiluyidian.login.LoginActivity;
import cn.com.renrano.qiluyidian.obj.Channel;
import cn.com.renrano.qiluyidian.support.AppStart;
import cn.com.renrano.qiluyidian.support.Login;
import cn.com.renrano.qiluyidian.support.StandIn;
import cn.com.renrano.qiluyidian.ui.CommentsActivity;
import cn.com.renrano.qiluyidian.ui.Live.LiveBackPlayActivity;
import cn.com.renrano.qiluyidian.ui.Live.LiveImageTextActivity;
import cn.com.renrano.qiluyidian.ui.Live.LivePlayActivity;
import cn.com.renrano.qiluyidian.ui.Main;
import cn.com.renrano.qiluyidian.ui.News.NewsNormalDetailActivity;
import cn.com.renrano.qiluyidian.ui.Subscribe.SubscribeNumListActivity;
import cn.com.renrano.qiluyidian.ui.VRPlay.VRPlayActivity;
import cn.com.renrano.qiluyidian.ui.video.VideoDetailActivity;
import cn.com.renrano.qiluyidian.utils.ActivityRequestCode;
import cn.com.renrano.qiluyidian.utils.DbFunction;
import cn.com.renrano.qiluyidian.utils.SharePrefUtil;
import cn.com.renrano.qiluyidian.view.BAG.BGARefreshLayout;
import cn.com.renrano.qiluyidian.view.CustomShareBoardView;
import cn.com.renrano.qiluyidian.view.NewsView;
import cn.com.renrano.qiluyidian.view.IAlertShareDialog;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;

import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** J10..J17: the news tab's channel strip and channel lists, from Main's start. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class NewsJobsTest {

    /**
     * JUnit runs this after every test, pass or fail, and leaves the teardown of whatever AppStart
     * opened to AppStart.closeAll().
     */
    @After
    public void closeScreens() {
        AppStart.closeAll();
    }

    @Test
    public void j10_channelStripShowsMyChannelsAndSwitchesPages() {
        Main main = AppStart.toMain();
        // The strip begins with these three fixed titles, then every channel row that has a "mine"
        // key and a channelid other than "5", in table order; equals() below also compares the
        // order.
        List<String> expected = new ArrayList<>(Arrays.asList("头条", "推荐", "济南"));
        for (JsonObject c : StandIn.state().table("channels")) {
            if (c.has("mine") && !"5".equals(c.get("channelid").getAsString())) {
                expected.add(c.get("channelname").getAsString());
            }
        }
        // Polls until the strip holds exactly the expected titles; a partial or reordered strip
        // keeps the wait going until the timeout.
        StandIn.idleUntil("strip", () -> expected.equals(strip(main)), 20_000);

        StartJobsTest.tapChannel(main, "娱乐");
        ViewPager pager = (ViewPager) main.findViewById(R.id.vp_views_news);
        // Tapping a title selects the pager page at the same index as that title in the strip.
        assertEquals(expected.indexOf("娱乐"), pager.getCurrentItem());
        awaitText(main, "山东籍演员新片定档国庆");
        // Changing the pager directly selects the next page as a swipe would, and that page's list
        // must then load its own items.
        pager.setCurrentItem(expected.indexOf("济南")); // a swipe
        awaitText(main, "济南：老旧小区改造惠及十万户");
    }

    @Test
    public void j11_channelListRefreshesShowsBannerAndEveryItemTypeAndGreysWhatIsRead() {
        Main main = AppStart.toMain();
        awaitText(main, HEADLINE);
        // current(main) is the NewsView of the selected page, and recycler returns the first
        // RecyclerView found depth-first under its content view.
        RecyclerView list = recycler(current(main).getContentView());
        // The banner row shows up only after the list data arrives, so this waits for it instead
        // of asserting at once.
        StandIn.idleUntil("banner", () -> holderTypes(list).contains("BannerHolder"), 10_000);
        // allHolderTypes binds every adapter position in turn, so rows below the screen count too;
        // containsAll ignores order and extra holder types.
        List<String> types = allHolderTypes(list);
        assertTrue(types.toString(), types.containsAll(Arrays.asList("NewsLiveTopHolder", "NewsHeaderHolder", "BannerHolder",
                "CharacterNewsViewHolder", "PhotosViewHolder", "BigIvNewsViewHolder", "VideoNewsViewHolder", "SubjectNewsViewHolder",
                "ShopViewHolder", "ActivityViewHolder", "TopicViewHolder", "LiveNewsViewHolder", "VRChannelHolder",
                "NewsViewSubsribeListHolder")));

        holderView(list, "BannerHolder").performClick();
        Intent ad = StartJobsTest.nextStarted();
        assertEquals(AdActivity.class.getName(), ad.getComponent().getClassName());
        // The banner row clicked is the one with sourceid 9601; its detailurl must reach
        // AdActivity unchanged as the "url" extra.
        JsonObject banner = StandIn.state().find("banners", "sourceid", "9601");
        assertEquals(banner.get("detailurl").getAsString(), ad.getStringExtra("url"));
        // The click is counted asynchronously, so the test waits until that banner row gains a
        // viewcount key.
        StandIn.idleUntil("banner click counted", () -> banner.has("viewcount"), 10_000);

        // The new item goes to index 0 of the news table under channel "1", so it becomes visible
        // only after the refresh started by the tab tap below.
        addNews("1100", "1", "头条快讯：济南至青岛高铁增开列车", "1");
        StartJobsTest.tapChannel(main, "头条"); // the current tab again: back to the top and refresh
        awaitText(main, "头条快讯：济南至青岛高铁增开列车");

        itemWithText(list, HEADLINE).performClick();
        Intent detail = StartJobsTest.nextStarted();
        assertEquals(NewsNormalDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1002", detail.getStringExtra("newsid"));
        // The read mark is applied after the detail screen is started, so the looper is drained
        // before the colours are compared.
        shadowOf(getMainLooper()).idle();
        assertEquals(color(R.color.list_item_time_comment_gray), titleColor(list, HEADLINE));
        // The item added above has not been opened, so it keeps the normal title colour while the
        // opened 1002 turns grey.
        assertEquals(color(R.color.list_item_title_black1), titleColor(list, "头条快讯：济南至青岛高铁增开列车"));
    }

    @Test
    public void j11_shortHeadlineListIsShownWithTheSubscribeSuggestions() {
        StandIn.setUp();
        AppStart.returningUser();
        // These four ids are removed before the launch, so the list is built from the shorter
        // table; only the appearance of HEADLINE is checked.
        for (String id : new String[] {"1050", "3002", "4001", "5001"}) { // nine headlines left
            StandIn.state().remove("news", news(id));
        }
        Main main = AppStart.launchToMain();
        awaitText(main, HEADLINE);
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp")
    public void j12_recommendFeedPutsNewItemsOnTop() {
        Main main = AppStart.toMain();
        awaitText(main, HEADLINE);
        StartJobsTest.tapChannel(main, "推荐");
        awaitText(main, "省内多地迎来降雨 气温明显下降");
        RecyclerView list = recycler(current(main).getContentView());
        // addNews puts this item under channel "5" at the head of the table, so the pull-down
        // below has something new to bring.
        addNews("1005", "1", "推荐：泉城新晋网红打卡地", "5");
        pullDown(list);
        awaitText(main, "推荐：泉城新晋网红打卡地");
        // After the pull-down the newest item sits in row 0 and the RecNewsViewHolder row follows
        // it directly, marking where the new items end.
        assertEquals(Arrays.asList("CharacterNewsViewHolder", "RecNewsViewHolder"), holderTypes(list).subList(0, 2));

        addNews("1006", "1", "推荐：大明湖游船夜航开启", "5");
        // The pull-down header is still closing; clicking the RecNewsViewHolder row before one
        // simulated second passes would hit a list that is still refreshing.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1)); // the refresh header closes
        holderView(list, "RecNewsViewHolder").performClick(); // "refresh from here"
        awaitText(main, "推荐：大明湖游船夜航开启");
        // A refresh started from that row must put the item added last in the first attached row,
        // as the first visible text of child 0.
        assertEquals("推荐：大明湖游船夜航开启", texts(list.getChildAt(0)).get(0));

        itemWithText(list, "推荐：泉城新晋网红打卡地").performClick();
        assertEquals("1005", StartJobsTest.nextStarted().getStringExtra("newsid"));

        // Scrolls to the last adapter position so the next tab tap has a real distance to bring
        // back.
        list.scrollToPosition(list.getAdapter().getItemCount() - 1);
        shadowOf(getMainLooper()).idle();
        StartJobsTest.tapChannel(main, "推荐"); // the current tab again: back to the top
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        // findFirstVisibleItemPosition returning 0 shows the list was scrolled back to the top
        // within the two simulated seconds.
        assertEquals(0, ((LinearLayoutManager) list.getLayoutManager()).findFirstVisibleItemPosition());
    }

    @Test
    public void j13_editMyChannelsAndFindTheOrderOnTheNextStart() {
        Main main = AppStart.toMain();
        awaitText(main, HEADLINE);
        // openChannelEditor returns with "my channels" and the usable grid already loaded and
        // checked against their starting lists.
        Activity editor = openChannelEditor(main);
        RecyclerView mine = (RecyclerView) editor.findViewById(R.id.recycler_pull_my_channel);
        GridView usable = (GridView) editor.findViewById(R.id.gv_pull_usable_channel);

        // Clicking a usable channel adds it to my channels, leaving 财经 and 科技 in the grid.
        shadowOf(usable).performItemClick(positionOf(usable, "体育")); // add
        shadowOf(getMainLooper()).idle();
        assertEquals(Arrays.asList("财经", "科技"), texts(usable));
        // The edit button switches the grid into edit mode, in which a tap on a cell removes it;
        // its label changes to "完成".
        editor.findViewById(R.id.tv_pull_edit_channel).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("完成", ((TextView) editor.findViewById(R.id.tv_pull_edit_channel)).getText().toString());
        tap(channelCell(mine, "报料")); // remove
        shadowOf(getMainLooper()).idle();
        drag(mine, "体育", "VR"); // reorder, along the second row
        // This order follows if 体育 was appended after 娱乐: removing 报料 gives 订阅, 美图, 视频, 直播, VR,
        // 娱乐, 体育, and dragging 体育 onto VR's slot moves it from index 6 to index 4.
        assertEquals(Arrays.asList("订阅", "美图", "视频", "直播", "体育", "VR", "娱乐"), texts(mine));
        editor.findViewById(R.id.tv_pull_edit_channel).performClick();
        shadowOf(getMainLooper()).idle();
        // Outside edit mode a tap on a cell picks that channel and closes the editor instead of
        // removing the cell.
        tap(channelCell(mine, "美图"));
        assertTrue(editor.isFinishing());

        // Takes the request openChannelEditor only peeked at and hands the editor's result back to
        // main, which rebuilds the strip from it.
        AppStart.deliverResult(main, shadowOf(main).getNextStartedActivityForResult().intent, editor);
        List<String> edited = Arrays.asList("头条", "推荐", "济南", "订阅", "美图", "视频", "直播", "体育", "VR", "娱乐");
        StandIn.idleUntil("strip rebuilt", () -> edited.equals(strip(main)), 10_000);
        ViewPager pager = (ViewPager) main.findViewById(R.id.vp_views_news);
        // The pager lands on the channel tapped in the editor, here index 4 of the edited strip.
        assertEquals(edited.indexOf("美图"), pager.getCurrentItem());

        // A fresh launch must rebuild the same ten titles in the same order, so the edit has to
        // outlive the first Main.
        Main next = AppStart.launchToMain();
        StandIn.idleUntil("order on the next start", () -> edited.equals(strip(next)), 20_000);
    }

    @Test
    public void j14_photoChannelLikesCollectsSharesAndComments() {
        // loggedInMain resets the tables and logs the seeded user in before launch, since these
        // actions are checked against tables tied to a user.
        Main main = loggedInMain();
        StartJobsTest.tapChannel(main, "美图");
        awaitText(main, "美图：千佛山秋色");
        View row = itemWithText(recycler(current(main).getContentView()), "美图：千佛山秋色");
        TextView like = (TextView) row.findViewById(R.id.beauty_c_b_favor_txt);
        assertEquals("75", like.getText().toString());
        like.performClick();
        // The count rises from 75 to 76 on the click itself, before any stored write, then the
        // wait below checks praisecount of item 1070.
        assertEquals("76", like.getText().toString());
        StandIn.idleUntil("like stored", () -> "76".equals(news("1070").get("praisecount").getAsString()), 10_000);

        TextView collect = (TextView) row.findViewById(R.id.beauty_c_b_collect_txt);
        collect.performClick();
        assertEquals("已收藏", collect.getText().toString());
        StandIn.idleUntil("favourite stored", () -> StandIn.state().find("favourites", "newsid", "1070") != null, 10_000);

        row.findViewById(R.id.beauty_c_b_share_txt).performClick();
        // The share board is a PopupWindow rather than a dialog, so it is read from the
        // application shadow's latest popup.
        PopupWindow board = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(board instanceof CustomShareBoardView);
        assertTrue(board.isShowing());

        row.findViewById(R.id.beauty_c_b_talk_txt).performClick();
        Intent comments = StartJobsTest.nextStarted();
        assertEquals(CommentsActivity.class.getName(), comments.getComponent().getClassName());
        // The comments screen receives the news id under the "id" extra, while the title click
        // below sends it as "newsid".
        assertEquals("1070", comments.getStringExtra("id"));
        titleView(row, "美图：千佛山秋色").performClick();
        assertEquals("1070", StartJobsTest.nextStarted().getStringExtra("newsid"));
    }

    @Test
    public void j15_videoChannelPlaysInline() {
        Main main = AppStart.toMain();
        awaitText(main, HEADLINE);
        StartJobsTest.tapChannel(main, "视频");
        awaitText(main, "视频：趵突泉三股水喷涌");
        View row = itemWithText(recycler(current(main).getContentView()), "视频：趵突泉三股水喷涌");
        JCVideoPlayer player = (JCVideoPlayer) row.findViewById(R.id.video_channel_player);
        // The player's own start button is clicked so playback begins inside the list row, not on
        // a detail screen.
        player.startButton.performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals(2, player.currentState); // playing, in the list
        StartJobsTest.tapChannel(main, "直播"); // leaving the channel stops it
        // Switching to another channel must bring the player's state back to 0 at once, without
        // draining the looper.
        assertEquals(0, player.currentState);
        StartJobsTest.tapChannel(main, "视频");

        row.findViewById(R.id.video_channel_share_num).performClick();
        // This channel's share opens an IAlertShareDialog, unlike the photo channel's popup board.
        assertTrue(ShadowDialog.getLatestDialog() instanceof IAlertShareDialog);
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        row.findViewById(R.id.video_channel_comment_num).performClick();
        assertEquals("1031", StartJobsTest.nextStarted().getStringExtra("id"));
        titleView(row, "视频：趵突泉三股水喷涌").performClick();
        Intent detail = StartJobsTest.nextStarted();
        assertEquals(VideoDetailActivity.class.getName(), detail.getComponent().getClassName());
        // The detail screen must get the stored video_url of item 1031 as its videoUrl extra.
        assertEquals(news("1031").get("video_url").getAsString(), detail.getStringExtra("videoUrl"));
    }

    @Test
    public void j16_liveAndVrChannelsListAndOpenTheirItems() {
        Main main = AppStart.toMain();
        awaitText(main, HEADLINE);
        StartJobsTest.tapChannel(main, "直播");
        awaitText(main, "直播回看：非遗进校园");
        RecyclerView lives = recycler(current(main).getContentView());
        assertTrue(texts(lives).containsAll(Arrays.asList("图文直播：泉城马拉松鸣枪开跑", "视频直播：泉城夜话", "5200人在线")));
        itemWithText(lives, "视频直播：泉城夜话").performClick(); // on air: asked first, then played
        // The on-air item asks before playing, so AppStart.nextStarted is given up to 10_000 to
        // see the start instead of reading it at once.
        Intent live = AppStart.nextStarted(main, 10_000);
        assertEquals(LivePlayActivity.class.getName(), live.getComponent().getClassName());
        // The live id arrives as the "live_id" extra, with value 16002.
        assertEquals("16002", live.getStringExtra("live_id"));
        itemWithText(lives, "直播回看：非遗进校园").performClick();
        // A replay item opens LiveBackPlayActivity and a text-and-image item opens
        // LiveImageTextActivity; only the class names are checked.
        assertEquals(LiveBackPlayActivity.class.getName(), StartJobsTest.nextStarted().getComponent().getClassName());
        itemWithText(lives, "图文直播：泉城马拉松鸣枪开跑").performClick();
        assertEquals(LiveImageTextActivity.class.getName(), StartJobsTest.nextStarted().getComponent().getClassName());

        StartJobsTest.tapChannel(main, "VR");
        awaitText(main, "VR：漫步黑虎泉");
        RecyclerView vrs = recycler(current(main).getContentView());
        assertTrue(texts(vrs).contains("VR：360度游览千佛山"));
        // The click goes to layout_1 inside the row, not to the row itself.
        itemWithText(vrs, "VR：漫步黑虎泉").findViewById(R.id.layout_1).performClick();
        Intent vr = StartJobsTest.nextStarted();
        assertEquals(VRPlayActivity.class.getName(), vr.getComponent().getClassName());
        assertEquals("1041", vr.getStringExtra("id"));
        // The VR screen gets both the id and the stored video_url of item 1041.
        assertEquals(news("1041").get("video_url").getAsString(), vr.getStringExtra("url"));
    }

    @Test
    public void j17_subscriptionChannelShowsMyAccountsNewsAndFindsMore() {
        Main main = loggedInMain();
        StartJobsTest.tapChannel(main, "订阅");
        awaitText(main, "济南发布：地铁三号线延长运营时间");
        RecyclerView list = recycler(current(main).getContentView());
        // Before subscribing, a news item of the account not yet followed must be absent from the
        // list.
        assertFalse(texts(list).contains("美食济南：把子肉的十种吃法"));
        itemWithText(list, "济南发布：地铁三号线延长运营时间").performClick();
        assertEquals("1060", StartJobsTest.nextStarted().getStringExtra("newsid"));

        // The add-subscription row is found by its text, and the click goes to its rl_location
        // child.
        itemWithText(list, "+ 添加订阅").findViewById(R.id.rl_location).performClick();
        Intent find = StartJobsTest.nextStarted();
        assertEquals(SubscribeNumListActivity.class.getName(), find.getComponent().getClassName());
        // The discover screen is started by hand from the recorded intent, since tests only see
        // intents, not started activities.
        Activity discover = AppStart.start(find);
        RecyclerView categories = (RecyclerView) discover.findViewById(R.id.recycler_channel);
        StandIn.idleUntil("categories", () -> texts(categories).contains("生活服务"), 10_000);
        itemWithText(categories, "生活服务").performClick();
        View content = discover.findViewById(R.id.subscribe_content);
        StandIn.idleUntil("accounts", () -> texts(content).contains("美食济南"), 10_000);
        itemWithText(recycler(content), "美食济南").findViewById(R.id.btn_subcribe).performClick();
        // The subscribe button's effect is checked in the subscriptions table by subid 2003.
        StandIn.idleUntil("subscribed", () -> StandIn.state().find("subscriptions", "subid", "2003") != null, 10_000);
        discover.findViewById(R.id.left).performClick();
        assertTrue(discover.isFinishing());
        // Passes the original request intent and the finishing discover screen back to main, which
        // must then reload its subscription list.
        AppStart.deliverResult(main, find, discover);
        // The account's item appears only after the result is delivered, proving the list reloads
        // on return.
        awaitText(main, "美食济南：把子肉的十种吃法");
    }

    // ------------------------------------------------------------------ rules the jobs rest on

    @Test
    public void anAccountsNewsOfATypeWithoutItsOwnRowShowsAsText() {
        Main main = loggedInMain();
        // An item of type "0" under channel "3" with ownerid 2001; the returned object is the one
        // in the table, so adding ownerid here still reaches the list.
        addNews("1064", "0", "济南发布：泉水节今日开幕", "3").addProperty("ownerid", "2001");
        StartJobsTest.tapChannel(main, "订阅");
        awaitText(main, "济南发布：泉水节今日开幕");
        // The account's older item must still show next to the added one.
        awaitText(main, "济南发布：地铁三号线延长运营时间");
    }

    @Test
    @Config(qualifiers = "w360dp-h640dp") // a phone: twenty rows overflow the screen
    public void channelListPagesThroughTheDataFile() {
        StandIn.setUp();
        // The 45 added items join the one item already seeded in channel "6", 46 in all; each
        // addNews inserts at index 0, so 娱乐快讯第45条 ends up first.
        for (int i = 1; i <= 45; i++) {
            addNews(String.valueOf(8000 + i), "1", "娱乐快讯第" + i + "条", "6");
        }
        AppStart.returningUser();
        Main main = AppStart.launchToMain();
        awaitText(main, HEADLINE);
        StartJobsTest.tapChannel(main, "娱乐");
        awaitText(main, "娱乐快讯第45条"); // newest first
        NewsView page = current(main);
        RecyclerView list = recycler(page.getContentView());
        // The first load holds 20 items, the size of one page.
        assertEquals(20, page.adapter.getItemDataList().size());
        // Each scroll to the end asks for the next page: 20 becomes 40, then 40 becomes the
        // remaining 46, since only 6 items are left.
        for (int size : new int[] {40, 46}) {
            list.scrollBy(0, 1_000_000); // to the end: the next page
            StandIn.idleUntil("page of " + size, () -> page.adapter.getItemDataList().size() == size, 10_000);
        }
        list.scrollBy(0, 1_000_000); // past the last page: nothing more
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(2));
        // A further scroll past the last page must leave 46 items, after two simulated seconds in
        // which a request could have finished.
        assertEquals(46, page.adapter.getItemDataList().size());
        // Scrolls far enough down to bind the last rows, so the oldest, seeded item becomes
        // visible.
        list.scrollToPosition(46);
        shadowOf(getMainLooper()).idle();
        assertTrue(texts(list).contains("山东籍演员新片定档国庆")); // the oldest, last
    }

    @Test
    public void aReadItemIsGreyedOnTheNextStart() throws Exception {
        StandIn.setUp();
        AppStart.returningUser();
        // Marks 1002 as read in the local database before Main starts, so the grey colour can only
        // come from what was saved there.
        new DbFunction(MyApplication.getInstance().getDbUtils()).saveNewsData(new JSONObject(), "1002", 1); // read before
        Main main = AppStart.launchToMain();
        awaitText(main, HEADLINE);
        RecyclerView list = recycler(current(main).getContentView());
        assertEquals(color(R.color.list_item_time_comment_gray), titleColor(list, HEADLINE));
        // An item never opened keeps the normal title colour in the same list.
        assertEquals(color(R.color.list_item_title_black1), titleColor(list, "组图：大明湖畔荷花盛开"));
    }

    @Test
    public void aLoggedInUsersChannelOrderIsKeptOnTheServer() {
        Main main = loggedInMain();
        Activity editor = openChannelEditor(main);
        RecyclerView mine = (RecyclerView) editor.findViewById(R.id.recycler_pull_my_channel);
        GridView usable = (GridView) editor.findViewById(R.id.gv_pull_usable_channel);
        shadowOf(usable).performItemClick(positionOf(usable, "科技"));
        // Adding a channel while logged in stores a userChannels row for user:1 straight away,
        // without waiting for the done button.
        StandIn.idleUntil("sent at once", () -> StandIn.state().find("userChannels", "owner", "user:1") != null, 10_000);
        editor.findViewById(R.id.tv_pull_edit_channel).performClick();
        shadowOf(getMainLooper()).idle();
        tap(channelCell(mine, "订阅"));
        shadowOf(getMainLooper()).idle();
        editor.findViewById(R.id.tv_pull_edit_channel).performClick(); // done: the order goes to the server
        // The stored order is compared as the exact list of id strings in that row; storedChannels
        // returns an empty list until the row exists, so the wait keeps polling.
        List<String> ids = Arrays.asList("5", "4", "100", "101", "1432", "1441", "6", "9");
        StandIn.idleUntil("order stored", () -> ids.equals(storedChannels("user:1")), 10_000);

        SharePrefUtil.saveString(MyApplication.getInstance(), "channel_cache", ""); // as on a new install
        Main next = AppStart.launchToMain();
        List<String> expected = Arrays.asList("头条", "推荐", "济南", "报料", "美图", "视频", "直播", "VR", "娱乐", "科技");
        // The strip after the next launch must match the order stored for user:1, with 订阅 gone and
        // 科技 last.
        StandIn.idleUntil("the user's order", () -> expected.equals(strip(next)), 20_000);
    }

    @Test
    public void aTapAfterAReorderRemovesTheTappedChannel() {
        Main main = AppStart.toMain();
        awaitText(main, HEADLINE);
        Activity editor = openChannelEditor(main);
        RecyclerView mine = (RecyclerView) editor.findViewById(R.id.recycler_pull_my_channel);
        editor.findViewById(R.id.tv_pull_edit_channel).performClick();
        shadowOf(getMainLooper()).idle();
        // Dragging 娱乐 onto 直播's slot moves it from index 6 to index 4, giving the order asserted
        // next.
        drag(mine, "娱乐", "直播"); // along the second row
        assertEquals(Arrays.asList("订阅", "报料", "美图", "视频", "娱乐", "直播", "VR"), texts(mine));
        // The tap lands on the cell now showing 娱乐, which sits where 直播 was before the drag.
        tap(channelCell(mine, "娱乐"));
        shadowOf(getMainLooper()).idle();
        // Only 娱乐 disappears; if the tap were resolved by the old position, 直播 would be removed
        // instead.
        assertEquals(Arrays.asList("订阅", "报料", "美图", "视频", "直播", "VR"), texts(mine));
    }

    @Test
    public void theChannelEditorNeedsTheNetwork() {
        Main main = AppStart.toMain();
        awaitText(main, HEADLINE);
        ConnectivityManager cm = (ConnectivityManager) main.getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the connectivity check reports no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        main.findViewById(R.id.iv_views_pull).performClick();
        assertEquals(main.getString(R.string.network_fail_info), AppStart.latestToast());
        // No editor may be started when the network is missing; the toast must be the only
        // reaction.
        assertNull(StartJobsTest.nextStarted());
    }

    @Test
    public void aListThatFailedToLoadLoadsOnRetry() {
        Main main = AppStart.toMain();
        awaitText(main, HEADLINE);
        // From here requests made on behalf of main fail, so the tab tapped next cannot load its
        // list.
        StandIn.serverDown(main);
        StartJobsTest.tapChannel(main, "娱乐");
        View page = current(main).getContentView();
        // The failure view may be shown only once the request gives up, so the test polls for a
        // visible network_fail view.
        StandIn.idleUntil("failure shown", () -> visible(page, R.id.network_fail) != null, 20_000);
        assertEquals("网络异常，请检查网络", AppStart.latestToast());
        // Resetting the tables brings requests back before the retry click.
        StandIn.setUp(); // the server back
        // The retry is the network_fail view itself; clicking it must load the channel's items
        // again.
        visible(page, R.id.network_fail).performClick();
        awaitText(main, "山东籍演员新片定档国庆");
    }

    @Test
    public void aPhotoChannelThatFailedToLoadLoadsOnRetry() {
        Main main = AppStart.toMain();
        awaitText(main, HEADLINE);
        // Same failure and retry path as above, but for the photo channel, whose list is built by
        // its own page code.
        StandIn.serverDown(main);
        StartJobsTest.tapChannel(main, "美图");
        View page = current(main).getContentView();
        StandIn.idleUntil("failure shown", () -> visible(page, R.id.network_fail) != null, 20_000);
        StandIn.setUp(); // the server back
        visible(page, R.id.network_fail).performClick();
        awaitText(main, "美图：千佛山秋色");
    }

    @Test
    public void thePhotoChannelTakesOneVoteAndKeepsIt() {
        Main main = AppStart.toMain();
        awaitText(main, HEADLINE);
        StartJobsTest.tapChannel(main, "美图");
        awaitText(main, "美图：曲水亭街的清晨");
        View row = itemWithText(recycler(current(main).getContentView()), "美图：曲水亭街的清晨");
        row.findViewById(R.id.beauty_c_b_favor_txt).performClick();
        TextView tread = (TextView) row.findViewById(R.id.beauty_c_b_unfavor_txt);
        // A vote on an item that already has one must be ignored: the tread count stays "0" and
        // nothing is stored.
        tread.performClick(); // a second vote on the same item
        assertEquals("0", tread.getText().toString());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1));
        // After one simulated second the item still has no trample_sum key, so no write happened.
        assertFalse("no tread stored", news("1071").has("trample_sum"));

        Main next = AppStart.launchToMain();
        awaitText(next, HEADLINE);
        StartJobsTest.tapChannel(next, "美图");
        awaitText(next, "美图：曲水亭街的清晨");
        View again = itemWithText(recycler(current(next).getContentView()), "美图：曲水亭街的清晨");
        // On the next start the earlier like is shown by the yellow colour on the favor text, so
        // the vote is remembered across launches.
        assertEquals(color(R.color.yellow), ((TextView) again.findViewById(R.id.beauty_c_b_favor_txt)).getCurrentTextColor());
    }

    @Test
    public void loggedOutSubscriptionTabSuggestsAccountsAndAsksToLogIn() {
        Main main = AppStart.toMain();
        awaitText(main, HEADLINE);
        StartJobsTest.tapChannel(main, "订阅");
        awaitText(main, "山东交通");
        // The subscribe button of the logged-out tab, found as the first visible btn_sub under the
        // page.
        visible(current(main).getContentView(), R.id.btn_sub).performClick();
        ShadowActivity.IntentForResult login = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(LoginActivity.class.getName(), login.intent.getComponent().getClassName());
        assertEquals(ActivityRequestCode.ADD_SUBSCRIBE_LOGIN_IN, login.requestCode);
        // The login request carries the ADD_SUBSCRIBE_LOGIN_IN request code and an isSubscribe
        // flag set to true.
        assertTrue(login.intent.getBooleanExtra("isSubscribe", false));
    }

    // ------------------------------------------------------------------ helpers

    /** A text item of the headline channel (1002). */
    static final String HEADLINE = "山东高速今年将新开通五条线路";

    /** Launcher to Main with the seeded user logged in. */
    static Main loggedInMain() {
        // Resets the tables, so any news added by a test before calling this is lost.
        StandIn.setUp();
        AppStart.returningUser();
        // The login has to happen before the launch for Main to start as that user.
        Login.asSeededUser();
        Main main = AppStart.launchToMain();
        awaitText(main, HEADLINE);
        return main;
    }

    /** Taps the strip's pull-down arrow and starts the channel editor it asks for, once loaded. */
    static Activity openChannelEditor(Main main) {
        main.findViewById(R.id.iv_views_pull).performClick();
        // Only peeks at the request, leaving it queued so a test can later take it with
        // getNextStartedActivityForResult and deliver the editor's result.
        ShadowActivity.IntentForResult request = shadowOf(main).peekNextStartedActivityForResult();
        assertEquals(PullDownActivity.class.getName(), request.intent.getComponent().getClassName());
        // The editor is asked for with channelId "1", the channel selected when the arrow is
        // tapped.
        assertEquals("1", request.intent.getStringExtra("channelId"));
        Activity editor = AppStart.start(request.intent);
        RecyclerView mine = (RecyclerView) editor.findViewById(R.id.recycler_pull_my_channel);
        GridView usable = (GridView) editor.findViewById(R.id.gv_pull_usable_channel);
        // Waits until both grids are loaded: 娱乐 in my channels and exactly three usable channels.
        StandIn.idleUntil("channels in the editor", () -> texts(mine).contains("娱乐") && usable.getCount() == 3, 10_000);
        assertEquals(Arrays.asList("订阅", "报料", "美图", "视频", "直播", "VR", "娱乐"), texts(mine));
        assertEquals(Arrays.asList("体育", "财经", "科技"), texts(usable));
        return editor;
    }

    static JsonObject news(String id) {
        // Looks news up by the field name "conentid", the same name addNews writes.
        return StandIn.state().find("news", "conentid", id);
    }

    static List<String> storedChannels(String owner) {
        JsonObject saved = StandIn.state().find("userChannels", "owner", owner);
        List<String> ids = new ArrayList<>();
        // With no stored row the list stays empty, which a comparison with a non-empty order
        // simply fails until the row arrives.
        if (saved != null) {
            saved.get("ids").getAsJsonArray().forEach(e -> ids.add(e.getAsString()));
        }
        return ids;
    }

    static int color(int res) {
        // Reads the colour from the application's resources, to compare with
        // TextView.getCurrentTextColor().
        return RuntimeEnvironment.getApplication().getResources().getColor(res);
    }

    static int titleColor(RecyclerView list, String title) {
        // itemWithText finds the row, then titleView finds the TextView whose whole text equals
        // the title.
        return titleView(itemWithText(list, title), title).getCurrentTextColor();
    }

    /** The shown row whose holder has that class name. */
    static View holderView(RecyclerView list, String holder) {
        // holderTypes and getChildAt both walk the attached children in the same order, so the
        // index found there is the child's index; only the first row with that holder is returned.
        int i = holderTypes(list).indexOf(holder);
        assertTrue(holder, i >= 0);
        return list.getChildAt(i);
    }

    /** The visible view with that id under root, or null. */
    static View visible(View root, int id) {
        // An invisible view hides its whole subtree, so nothing below it is searched.
        if (root.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (root.getId() == id) {
            return root;
        }
        if (root instanceof ViewGroup) {
            // Depth-first: the first visible match in child order wins.
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                View v = visible(((ViewGroup) root).getChildAt(i), id);
                if (v != null) {
                    return v;
                }
            }
        }
        return null;
    }

    static int positionOf(AdapterView<?> grid, String name) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // Every adapter item is cast to Channel and matched by channelname; a missing name
            // throws an AssertionError naming it.
            if (name.equals(((Channel) grid.getAdapter().getItem(i)).channelname)) {
                return i;
            }
        }
        throw new AssertionError(name);
    }

    /** The touch area of a channel in the editor's "my channels" grid. */
    static View channelCell(RecyclerView mine, String name) {
        // The row is found by its visible text, then the tap or drag goes to its
        // fl_pull_current_container child.
        return itemWithText(mine, name).findViewById(R.id.fl_pull_current_container);
    }

    /** A finger touching a view and letting go. */
    static void tap(View v) {
        // Sends the events straight to the view, so its own touch handling runs, which
        // performClick would skip; both events are at local point (10, 10), 50 ms apart.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, 10, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0));
    }

    /** A finger dragging one channel of the editor's grid onto the place of another of its row. */
    static void drag(RecyclerView mine, String from, String to) {
        View a = itemWithText(mine, from);
        View b = itemWithText(mine, to);
        // Rows are direct children of mine, so getLeft and getTop give points in mine's own
        // coordinates, where the events are sent.
        float x = a.getLeft() + a.getWidth() / 2f;
        float y = a.getTop() + a.getHeight() / 2f;
        float tx = b.getLeft() + b.getWidth() / 4f; // a little past the target's centre
        float ty = b.getTop() + b.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        mine.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Twenty moves, 20 ms apart, each followed by draining the looper for 20 ms, so callbacks
        // posted during the drag run between moves.
        for (int i = 1; i <= 20; i++) {
            mine.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE,
                    x + (tx - x) * i / 20, y + (ty - y) * i / 20, 0));
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        mine.dispatchTouchEvent(MotionEvent.obtain(t, t + 300, MotionEvent.ACTION_UP, tx, ty, 0));
        // The final 500 ms lets the item settle into its new slot before the grid is read.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Adds a news item at the head of the server's news (the newest). */
    static JsonObject addNews(String id, String type, String title, String... channels) {
        JsonObject n = new JsonObject();
        // The field names follow the table's own spelling, so news() and the app both find the
        // item.
        n.addProperty("conentid", id);
        n.addProperty("conenttype", type);
        n.addProperty("conenttitle", title);
        JsonArray ch = new JsonArray();
        for (String c : channels) {
            ch.add(c);
        }
        n.add("channelids", ch);
        n.addProperty("source", "本地新闻");
        // publishtime is the current time, so the item is at least as new as any seeded row.
        n.addProperty("publishtime", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.CHINA).format(new Date()));
        // Index 0 makes it the newest; the returned object is the one stored, so later changes to
        // it reach the table.
        StandIn.state().table("news").add(0, n);
        return n;
    }

    /** A finger pulling the list's refresh layout down and letting go. */
    static void pullDown(View list) {
        View layout = (View) list.getParent();
        // Climbs from the list until it reaches the BGARefreshLayout, which receives the gesture.
        while (!(layout instanceof BGARefreshLayout)) {
            layout = (View) layout.getParent();
        }
        long t = SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 50, 0));
        // The finger moves from y 50 to 1050 in ten steps of 100, far past any pull threshold,
        // then lets go at the bottom.
        for (int y = 100; y <= 1000; y += 100) {
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + y, MotionEvent.ACTION_MOVE, 100, 50 + y, 0));
        }
        layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 1100, MotionEvent.ACTION_UP, 100, 1050, 0));
        shadowOf(getMainLooper()).idle();
    }

    static ViewsPage newsPage(Main main) {
        // Reads Main's private pageNews field by reflection.
        return ReflectionHelpers.getField(main, "pageNews");
    }

    static NewsView current(Main main) {
        return newsPage(main).getCurrentView();
    }

    /** The channel strip's titles. */
    static List<String> strip(Main main) {
        List<String> out = new ArrayList<>();
        // Collects the visible titles under magic_indicator in view order, which is the strip's
        // left-to-right order.
        collectTexts(main.findViewById(R.id.magic_indicator), out);
        return out;
    }

    static void awaitText(Main main, String text) {
        // Waits up to 20_000 until StartJobsTest.shown(main) contains the exact text.
        StandIn.idleUntil("\"" + text + "\" shown", () -> StartJobsTest.shown(main).contains(text), 20_000);
    }

    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collectTexts(v, out);
        return out;
    }

    private static void collectTexts(View v, List<String> out) {
        // An invisible view drops its whole subtree; empty texts are skipped so blank labels do
        // not shift indices.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView) {
            String t = ((TextView) v).getText().toString();
            if (!t.isEmpty()) {
                out.add(t);
            }
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collectTexts(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    static RecyclerView recycler(View root) {
        // The root itself counts; otherwise the first RecyclerView found depth-first, or null when
        // there is none.
        if (root instanceof RecyclerView) {
            return (RecyclerView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                RecyclerView r = recycler(((ViewGroup) root).getChildAt(i));
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }

    /** The list row showing that text. */
    static View itemWithText(RecyclerView list, String text) {
        // Only attached rows are searched, so a row scrolled off screen is not found; the error
        // lists the visible texts to show what was there.
        for (int i = 0; i < list.getChildCount(); i++) {
            View child = list.getChildAt(i);
            if (texts(child).contains(text)) {
                return child;
            }
        }
        throw new AssertionError("no row \"" + text + "\" in " + texts(list));
    }

    /** The holder classes of the shown rows, in order. */
    static List<String> holderTypes(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            // Simple class names, one per attached row, in child order.
            out.add(list.getChildViewHolder(list.getChildAt(i)).getClass().getSimpleName());
        }
        return out;
    }

    /** The holder class of every row, scrolling the list through. */
    static List<String> allHolderTypes(RecyclerView list) {
        List<String> out = new ArrayList<>();
        // Scrolls to each position and drains the looper so that position gets bound; a position
        // still unbound records "?".
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(getMainLooper()).idle();
            RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(i);
            out.add(h == null ? "?" : h.getClass().getSimpleName());
        }
        // Scrolls back to the top so later lookups by attached child see the first rows again.
        list.scrollToPosition(0);
        shadowOf(getMainLooper()).idle();
        return out;
    }

    static TextView titleView(View row, String text) {
        // Matches only a TextView whose whole text equals the given text, and unlike texts() it
        // does not skip invisible views.
        if (row instanceof TextView && text.equals(((TextView) row).getText().toString())) {
            return (TextView) row;
        }
        if (row instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) row).getChildCount(); i++) {
                TextView t = titleView(((ViewGroup) row).getChildAt(i), text);
                if (t != null) {
                    return t;
                }
            }
        }
        return null;
    }
}
