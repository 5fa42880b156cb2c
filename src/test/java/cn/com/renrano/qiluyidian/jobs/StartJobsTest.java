/*
 * Robolectric tests that drive the app's start from a launcher, link or push intent through the
 * splash, the first-run guide and the city choice to Main and its four tabs, plus the update,
 * hot-patch and location branches of Main's start. Most tests call StandIn.setUp, mark the user as
 * returning with AppStart.returningUser, start a screen, and then pop the intents it started with
 * nextStarted, because Robolectric only records those activities. Each activity under test is
 * started explicitly from a captured intent. The tests wait on StandIn.idleUntil polls, checking
 * the screen, the preferences and the records in StandIn.state(). The two @After methods undo the
 * screens and the JVM-wide location properties that a test leaves behind.
 */
package cn.com.renrano.qiluyidian.jobs;

import static android.os.Looper.getMainLooper;
import static cn.com.renrano.qiluyidian.support.Screen.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.ActivitesDetailActivity;
import cn.com.renrano.qiluyidian.GuideNewActivity;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.SkipActivity;
import cn.com.renrano.qiluyidian.login.AdActivity;
import cn.com.renrano.qiluyidian.login.CityGuideActivity;
import cn.com.renrano.qiluyidian.obj.Channel;
import cn.com.renrano.qiluyidian.ui.InformationPost.InformationDetailActivity;
import cn.com.renrano.qiluyidian.ui.Main;
import cn.com.renrano.qiluyidian.ui.News.NewsNormalDetailActivity;
import cn.com.renrano.qiluyidian.support.AppStart;
import cn.com.renrano.qiluyidian.support.StandIn;
import cn.com.renrano.qiluyidian.utils.SharePrefUtil;
import cn.com.renrano.qiluyidian.utils.download.FileUtils;
import cn.com.renrano.qiluyidian.view.CustomViewPager;

import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.google.gson.JsonObject;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.GTTransmitMessage;
import com.zxinsight.MLink;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.security.Permission;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** J1..J9: the start, from the launcher (or the host's push/link) to Main and its four tabs. */
@RunWith(RobolectricTestRunner.class)
public class StartJobsTest {

    @After
    public void closeScreens() {
        AppStart.closeAll();
    }

    /**
     * The location values are JVM-wide system properties set by locateAt, so without this clearing
     * a city set by one test would still be there for every later test in the same run.
     */
    @After
    public void clearLocation() {
        System.clearProperty("baidu.location.lat");
        System.clearProperty("baidu.location.lng");
        System.clearProperty("baidu.location.city");
    }

    @Test
    public void j1_splashCountdownAndSkipToMainWithFourTabs() {
        StandIn.setUp();
        AppStart.returningUser();
        // As a returning user the launcher shows its splash rather than the guide, so the ad area
        // must already be visible when the screen is created.
        Activity launch = AppStart.start(AppStart.launcherIntent());
        assertEquals(View.VISIBLE, launch.findViewById(R.id.ad_main).getVisibility());
        TextView countdown = (TextView) launch.findViewById(R.id.tv_countdown);
        // idleUntil polls for up to 5000 ms of the clock until the label reads one digit from 1 to
        // 5 followed by 秒, for example "3秒", which shows the countdown has started ticking.
        StandIn.idleUntil("countdown", () -> countdown.getText().toString().matches("[1-5]秒"), 5_000);
        // The splash ad list fetched from StandIn's server is kept as a string in the launchObject
        // preference, and the check is only that the 9701 record's id appears in that string.
        StandIn.idleUntil("splash ads kept", () -> pref("launchObject").contains("9701"), 10_000);

        launch.findViewById(R.id.skipBtn).performClick();
        // Skipping must both start Main and finish the splash, so the back button cannot lead back
        // to it.
        Intent next = nextStarted();
        assertEquals(Main.class.getName(), next.getComponent().getClassName());
        assertTrue(launch.isFinishing());

        // Main is created from the captured intent itself, so any extras the splash put in reach
        // it unchanged; 未登录 on the fourth tab reflects that no user is logged in.
        Main main = (Main) AppStart.start(next);
        assertEquals("新闻", text(main, R.id.rb_views));
        assertEquals("爆料", text(main, R.id.rb_life));
        assertEquals("圈子", text(main, R.id.rb_activity));
        assertEquals("未登录", text(main, R.id.rb_mine));
        // The expected headline comes from StandIn's own news record (key conentid, spelled as the
        // app's data spells it), so the test follows whatever text that record holds.
        String title = news("1002").get("conenttitle").getAsString();
        StandIn.idleUntil("first channel's news", () -> shown(main).contains(title), 20_000);
        assertTrue(shown(main).contains("头条"));
    }

    @Test
    public void j2_splashAdOpensItsWebPage() {
        StandIn.setUp();
        AppStart.returningUser();
        // A city channel is stored before the launch so that the splash asks for that channel's
        // ads, and the kept list must then begin with the 9702 record.
        SharePrefUtil.saveString(app(), "city_channel", "{\"channelid\":\"34\",\"channelname\":\"济南\"}");
        Activity first = AppStart.start(AppStart.launcherIntent());
        StandIn.idleUntil("Jinan's ads kept", () -> pref("launchObject").startsWith("[{\"inner_id\":\"9702\""), 10_000);
        // The first start only fills the kept ad list; its Main intent is popped and thrown away
        // so that the next nextStarted sees only what the second launch starts.
        first.findViewById(R.id.skipBtn).performClick();
        nextStarted();

        Activity launch = AppStart.start(AppStart.launcherIntent());
        ImageView ad = (ImageView) launch.findViewById(R.id.ad_image);
        // The second launch shows the kept ad at once from the preferences, before any new
        // download has finished.
        StandIn.idleUntil("ad shown", () -> ad.getVisibility() == View.VISIBLE && ad.getDrawable() != null, 10_000);
        ImageView fresh = (ImageView) launch.findViewById(R.id.default_img);
        // A GlideDrawable in default_img marks that the newly fetched image has also been loaded
        // by Glide.
        StandIn.idleUntil("today's ad loaded", () -> fresh.getDrawable() instanceof GlideDrawable, 10_000);
        ad.performClick();
        Intent web = nextStarted();
        assertEquals(AdActivity.class.getName(), web.getComponent().getClassName());
        // adRec is the record object inside StandIn's state and is read again on every poll at the
        // click check, so the click count can only reach "1" if the server updates this same
        // object.
        JsonObject adRec = StandIn.state().find("splash", "inner_id", "9702");
        assertEquals(adRec.get("htmlurl").getAsString(), web.getStringExtra("url"));
        // The backtomain extra is what makes the ad page's back button start Main instead of
        // simply closing.
        assertTrue(web.getBooleanExtra("backtomain", false));
        StandIn.idleUntil("click counted", () -> "1".equals(adRec.get("clicks").getAsString()), 10_000);

        Activity page = AppStart.start(web);
        assertEquals("济南城市宣传", text(page, R.id.txt_title));
        page.findViewById(R.id.btn_back).performClick();
        assertEquals(Main.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void j3_firstRunGuideThroughCityChoiceToMain() {
        StandIn.setUp();
        // No returningUser call, so this is a first run and the launcher goes on to the guide
        // within five seconds.
        Activity launch = AppStart.start(AppStart.launcherIntent());
        Intent guideIntent = AppStart.nextStarted(launch, 5_000);
        assertEquals(GuideNewActivity.class.getName(), guideIntent.getComponent().getClassName());
        GuideNewActivity guide = (GuideNewActivity) AppStart.start(guideIntent);
        ViewPager pager = (ViewPager) guide.findViewById(R.id.guide_new_viewPager);
        assertEquals(3, pager.getAdapter().getCount());
        // The pager has three pages, so index 2 is the last one; idling the main looper lets the
        // pager create and attach that page's fragment view before it is searched.
        pager.setCurrentItem(2);
        shadowOf(getMainLooper()).idle();
        // The start button is looked up in the third fragment's own view because the pages beside
        // it are attached too and could hold the same id.
        View start = guide.getSupportFragmentManager().getFragments().get(2).getView()
                .findViewById(R.id.btn_guide_news_start);
        assertEquals(View.VISIBLE, start.getVisibility());
        start.performClick();

        Intent cityIntent = AppStart.nextStarted(guide, 5_000);
        assertEquals(CityGuideActivity.class.getName(), cityIntent.getComponent().getClassName());
        CityGuideActivity city = (CityGuideActivity) AppStart.start(cityIntent);
        pickCity(city, "青岛");

        Intent mainIntent = AppStart.nextStarted(city, 5_000);
        assertEquals(Main.class.getName(), mainIntent.getComponent().getClassName());
        // getBoolean defaults to true here, so the check fails both when the flag was never
        // written and when it is still true.
        assertFalse(SharePrefUtil.getBoolean(app(), "FirstOpen", true));
        assertTrue(pref("city_channel").contains("\"35\""));
        // The devices table only fills once the guide's device report has reached StandIn's
        // server, so the wait allows it up to five seconds.
        StandIn.idleUntil("the guide's saveDevice", () -> !StandIn.state().table("devices").isEmpty(), 5_000);
        Main main = (Main) AppStart.start(mainIntent);
        StandIn.idleUntil("Qingdao channel", () -> shown(main).contains("青岛"), 20_000);
    }

    @Test
    public void j4_changeCityFromTheCityChannelsPullDownHeader() {
        // AppStart.toMain is used without StandIn.setUp here, so the start and Main's default
        // Jinan city channel come from that helper.
        Main main = AppStart.toMain();
        StandIn.idleUntil("Jinan channel", () -> shown(main).contains("济南"), 20_000);
        // The city channel's page must be the current one, because onlyVisible keeps only views on
        // the pager's current page.
        tapChannel(main, "济南");
        View location = onlyVisible(main, R.id.rl_location);
        location.performClick();
        Intent cityIntent = AppStart.nextStarted(main, 5_000);
        assertEquals(CityGuideActivity.class.getName(), cityIntent.getComponent().getClassName());
        // The change-city path starts the city screen with type=true, unlike the first-run path in
        // j3.
        assertTrue(cityIntent.getBooleanExtra("type", false));

        CityGuideActivity city = (CityGuideActivity) AppStart.start(cityIntent);
        pickCity(city, "青岛");
        // When reached from Main, picking a city finishes the city screen instead of starting a
        // new Main.
        assertTrue(city.isFinishing());
        // The result the city screen set is handed to main as the answer to cityIntent; this is
        // what makes main swap the channel.
        AppStart.deliverResult(main, cityIntent, city);
        StandIn.idleUntil("Qingdao replaces Jinan", () -> shown(main).contains("青岛") && !shown(main).contains("济南"), 10_000);
        assertTrue(pref("city_channel").contains("\"35\""));
        // The localCities table in StandIn's state only gains a record with channelid 35 once the
        // choice has been posted to the server.
        StandIn.idleUntil("city sent to the server", () -> StandIn.state().find("localCities", "channelid", "35") != null, 10_000);
    }

    @Test
    public void j5_locationPromptSwitchesTheCityChannel() {
        StandIn.setUp();
        locateAt("青岛市");
        // a fresh install opened through a link: the launcher hands it on at once, and Main opens
        // with the first-run flag still set (the guide, which would clear it, is not shown)
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("newsapp://open?id=1002&type=1"));
        link.setClassName(app(), "cn.com.renrano.qiluyidian.login.LaunchActivity");
        // A link start finishes the launcher at once, so there is no splash to skip.
        assertTrue(AppStart.start(link).isFinishing());
        // Started intents come back newest first, so the article is popped before the Main under
        // it.
        Intent started = nextStarted();
        while (!Main.class.getName().equals(started.getComponent().getClassName())) {
            started = nextStarted(); // the article, over Main
        }
        Main main = (Main) AppStart.start(started);
        StandIn.idleUntil("Jinan channel", () -> shown(main).contains("济南"), 20_000);
        // The prompt is awaited by the start of its content text, and its OK button both grants
        // location and clears the first-run flag.
        Dialog prompt = awaitDialog("允许齐鲁壹点获取位置");
        prompt.findViewById(R.id.alert_dialog_ok).performClick();
        assertTrue(SharePrefUtil.getBoolean(app(), "is_location", false));
        assertFalse(SharePrefUtil.getBoolean(app(), "FirstOpen", true));
        StandIn.idleUntil("Qingdao replaces Jinan", () -> shown(main).contains("青岛") && !shown(main).contains("济南"), 10_000);
        assertTrue(pref("city_channel").contains("\"35\""));
    }

    @Test
    public void j6_newerVersionOffersTheUpdateAndDownloadsIt() throws Exception {
        StandIn.setUp();
        // External storage is marked mounted so the update dialog's download has storage to write
        // to.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        byte[] apk = "not a signed package of this app".getBytes(StandardCharsets.UTF_8);
        // The server's version record is raised to 9.9.9 above the installed version, and its
        // download URL is pointed at the file just put on StandIn's server.
        StandIn.state().putFile("qiluyidian-9.9.9.apk", apk);
        JsonObject version = StandIn.state().single("appversion");
        version.addProperty("version", "9.9.9");
        version.addProperty("downurl", StandIn.server().serverRoot() + "/files/qiluyidian-9.9.9.apk");
        AppStart.returningUser();
        Main main = AppStart.launchToMain();
        // The update dialog is awaited only after the device report has reached the server, so
        // both steps of Main's start have run.
        StandIn.idleUntil("MAC reported", () -> !StandIn.state().table("devices").isEmpty(), 10_000);
        // awaitDialog matches by prefix, so the dialog may add more text after the record's
        // updatecontent.
        Dialog update = awaitDialog(version.get("updatecontent").getAsString());
        assertEquals("下次吧", ((TextView) update.findViewById(R.id.alert_dialog_cancle)).getText().toString());

        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        update.findViewById(R.id.alert_dialog_ok).performClick();
        // Notification id 1 is where the test expects the download's progress to be posted.
        assertNotNull(shadowOf(nm).getNotification(1)); // the download's progress
        File file = new File(main.getSDPath() + "ql1d.apk");
        // downloaded, then refused: its signature is not the app's, so it is deleted, not installed
        StandIn.idleUntil("download checked", () -> shadowOf(nm).getNotification(1) == null, 10_000);
        assertFalse(file.exists());
        // Nothing is started after the check, so no installer screen is opened for the deleted
        // file.
        assertNull(nextStarted());
    }

    @Test
    public void versionPartsCompareAsNumbers() {
        StandIn.setUp();
        // Installed 1.9.0 against the server's 1.10.0: compared as strings, "1.1" sorts before
        // "1.9" and no update would be offered, but compared part by part as numbers, 10 is
        // greater than 9, so the dialog must appear.
        shadowOf(app().getPackageManager()).getInternalMutablePackageInfo(app().getPackageName()).versionName = "1.9.0";
        JsonObject version = StandIn.state().single("appversion");
        version.addProperty("version", "1.10.0");
        AppStart.returningUser();
        AppStart.launchToMain();
        awaitDialog(version.get("updatecontent").getAsString());
    }

    @Test
    public void j7_linksOpenTheirContentOverMain() {
        StandIn.setUp();
        AppStart.returningUser();
        String detail = StandIn.server().serverRoot() + "/pages/news/1002.html";
        // The detail URL is encoded with Uri.encode so that its own ':', '/' and '?' stay inside
        // the detail parameter instead of splitting the outer link.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("newsapp://open?id=1002&type=1&detail=" + Uri.encode(detail)));
        link.setClassName(app(), "cn.com.renrano.qiluyidian.login.LaunchActivity");
        Activity launch = AppStart.start(link);
        assertTrue(launch.isFinishing());
        Intent text = nextStarted(); // the detail over Main (the latest started first)
        assertEquals(NewsNormalDetailActivity.class.getName(), text.getComponent().getClassName());
        assertEquals(Main.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals("1002", text.getStringExtra("newsid"));
        // The detail screen gets both the id and the page URL from the link's query.
        assertEquals(detail, text.getStringExtra("detailUrl"));

        // SkipActivity handles a second link form: newsid 7001 with newstype 9 opens the tip
        // detail with the id under contentid, again over Main.
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("newsapp://detail?newsid=7001&newstype=9"));
        view.setClassName(app(), SkipActivity.class.getName());
        AppStart.start(view);
        Intent tip = nextStarted();
        assertEquals(InformationDetailActivity.class.getName(), tip.getComponent().getClassName());
        assertEquals("7001", tip.getStringExtra("contentid"));
        assertEquals(Main.class.getName(), nextStarted().getComponent().getClassName());

        Main main = AppStart.toMain();
        // drain drops Main's own start and anything earlier, so the next nextStarted sees only
        // what the router starts.
        drain();
        MLink.getInstance(main).router(Uri.parse("qlyd://open/qlyddetail?id=4001&type=100&detail=" + Uri.encode(detail)));
        Intent event = nextStarted();
        assertEquals(ActivitesDetailActivity.class.getName(), event.getComponent().getClassName());
        // The extra key is spelled deatilUrl, as the event screen reads it.
        assertEquals(detail, event.getStringExtra("deatilUrl"));
        assertEquals(Main.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void j7_linkOnAFreshInstallOpensOnlyItsContent() {
        StandIn.setUp(); // first run: without the link the launcher would go on to the guide
        String detail = StandIn.server().serverRoot() + "/pages/news/1002.html";
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("newsapp://open?id=1002&type=1&detail=" + Uri.encode(detail)));
        link.setClassName(app(), "cn.com.renrano.qiluyidian.login.LaunchActivity");
        Activity launch = AppStart.start(link);
        assertTrue(launch.isFinishing());
        // the detail over Main (the latest started first), and no guide over the detail
        assertEquals(NewsNormalDetailActivity.class.getName(), nextStarted().getComponent().getClassName());
        assertEquals(Main.class.getName(), nextStarted().getComponent().getClassName());
        // nor anything else once the splash's countdown has run out
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(8));
        assertNull(nextStarted());
    }

    @Test
    public void j8_pushMessageIsShownKeptAndOpened() throws Exception {
        Main main = AppStart.toMain();
        String title = news("1002").get("conenttitle").getAsString();
        // The payload is the JSON the push handler reads: newsId, newsType and a newsTitle taken
        // from StandIn's news record.
        GTTransmitMessage msg = new GTTransmitMessage();
        msg.setTaskId("t1");
        msg.setMessageId("m1");
        msg.setPayload(("{\"newsId\":\"1002\",\"newsType\":\"1\",\"newsTitle\":\"" + title + "\"}").getBytes(StandardCharsets.UTF_8));
        assertTrue(PushManager.getInstance().deliverTransmitMessage(main, msg));

        NotificationManager nm = (NotificationManager) app().getSystemService(Context.NOTIFICATION_SERVICE);
        // The notification is expected under id 1002, the same number as the payload's newsId.
        Notification n = shadowOf(nm).getNotification(1002);
        assertNotNull(n);
        assertEquals(title, shadowOf(n).getContentText().toString());
        // The message is also kept in the PUSHDATA preference, which must hold its title.
        assertTrue(pref("PUSHDATA").contains(title));
        // Started activities are drained so that the intent popped after sending the
        // notification's PendingIntent is the one it opened.
        drain();
        n.contentIntent.send();
        Intent opened = nextStarted();
        assertEquals(NewsNormalDetailActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("1002", opened.getStringExtra("newsid"));
    }

    @Test
    public void j9_switchTabsAndPressBackTwiceToLeave() {
        Main main = AppStart.toMain();
        CustomViewPager pager = (CustomViewPager) main.findViewById(R.id.viewpager);
        // The taps go round the tabs and end on the news tab, so the expected page is (i + 1) % 4:
        // rb_life at i=0 is page 1, and rb_views at i=3 is page 0.
        int[] tabs = {R.id.rb_life, R.id.rb_activity, R.id.rb_mine, R.id.rb_views};
        // Expected texts in tab order: a tip's content from StandIn's tips table, the first circle
        // banner's title, the logged-out prompt on the mine tab, and the news headline.
        String[] shows = {StandIn.state().find("tips", "source_id", "7001").get("source_content").getAsString(),
                StandIn.state().table("circleBanners").get(0).get("title").getAsString(), "点击头像登录",
                news("1002").get("conenttitle").getAsString()};
        for (int i = 0; i < tabs.length; i++) {
            main.findViewById(tabs[i]).performClick();
            assertEquals((i + 1) % 4, pager.getCurrentItem());
            String text = shows[i];
            // anyMatch with contains allows the text to sit inside a longer label, such as a
            // prefixed or cut-off title.
            StandIn.idleUntil("tab " + i + " shows " + text, () -> shown(main).stream().anyMatch(t -> t.contains(text)), 10_000);
        }
        assertEquals(View.VISIBLE, main.findViewById(R.id.guid_info_layout).getVisibility()); // the tips tab's first-visit guide

        // The first back press only shows the toast and leaves Main open.
        main.onBackPressed();
        assertEquals("再按一次返回键退出", AppStart.latestToast());
        assertFalse(main.isFinishing());
        SecurityManager before = System.getSecurityManager();
        Integer[] status = {null};
        // The second back press calls System.exit(0); checkExit records the status and throws, so
        // the JVM keeps running, and the empty checkPermission lets every other check pass,
        // including the restore in the finally block.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkExit(int code) {
                status[0] = code;
                throw new SecurityException("exit");
            }

            @Override
            public void checkPermission(Permission perm) {
            }
        });
        try {
            main.onBackPressed();
        } catch (SecurityException expected) {
            // System.exit(0) stopped here
        } finally {
            // The earlier security manager is restored even when the back press throws something
            // else, so later tests run without the exit trap.
            System.setSecurityManager(before);
        }
        assertTrue(main.isFinishing());
        assertEquals(Integer.valueOf(0), status[0]);
    }

    // ------------------------------------------------------------------ branches of Main's start

    @Test
    public void currentAppFetchesTheNewerHotPatchInstead() {
        StandIn.setUp();
        // StandIn's server gets a patch file and a patches record with patch_id 7 and a patch_url
        // pointing at it.
        StandIn.state().putFile("7.apatch", "patch".getBytes(StandardCharsets.UTF_8));
        JsonObject patch = new JsonObject();
        patch.addProperty("version", "1.0");
        patch.addProperty("patch_id", "7");
        patch.addProperty("patch_url", StandIn.server().serverRoot() + "/files/7.apatch");
        StandIn.state().table("patches").add(patch);
        AppStart.returningUser();
        AppStart.launchToMain();
        // The patch counts as kept once the last_apatch_version preference reads "7", and the file
        // itself must be in the download directory.
        StandIn.idleUntil("patch kept", () -> "7".equals(pref("last_apatch_version")), 15_000);
        assertTrue(new File(FileUtils.getDownDir(), "7.apatch").exists());
        // No dialog at all is shown on this start.
        assertNull(ShadowDialog.getLatestDialog());
    }

    @Test
    public void userWhoAllowedLocationIsLocatedAtEachStart() {
        StandIn.setUp();
        AppStart.returningUser();
        // is_location is already true, so the start locates the user without asking, and no prompt
        // dialog may appear.
        SharePrefUtil.saveBoolean(app(), "is_location", true);
        locateAt("青岛市");
        Main main = AppStart.launchToMain();
        StandIn.idleUntil("Qingdao replaces Jinan", () -> shown(main).contains("青岛") && !shown(main).contains("济南"), 20_000);
        assertNull(ShadowDialog.getLatestDialog());
    }

    // ------------------------------------------------------------------ helpers

    static Application app() {
        // The Robolectric application, shared by all screens and preferences in a test.
        return RuntimeEnvironment.getApplication();
    }

    static String pref(String key) {
        // A missing key gives "", so the contains and startsWith checks simply fail rather than
        // throwing.
        return SharePrefUtil.getString(app(), key, "");
    }

    static JsonObject news(String id) {
        // Looks up the news record whose conentid matches, in StandIn's state.
        return StandIn.state().find("news", "conentid", id);
    }

    /** The latest activity the app started (null when none), without running the clock. */
    static Intent nextStarted() {
        // Each call removes the intent it returns from Robolectric's record, so calling it again
        // gives the one started before.
        return shadowOf(app()).getNextStartedActivity();
    }

    /**
     * Pops started intents until none are left.
     */
    static void drain() {
        while (nextStarted() != null) {
            // forget what was started before
        }
    }

    /** Texts of the shown text views of a screen. */
    static List<String> shown(Activity a) {
        // Texts are gathered depth first from the window's decor view, a parent's text before its
        // children's.
        List<String> out = new ArrayList<>();
        collect(a.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        // isShown is false for a view under any hidden ancestor, so the walk stops at the first
        // hidden view and skips its whole subtree.
        if (!v.isShown()) {
            return;
        }
        if (v instanceof TextView) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    /** The one view with this id on the shown page (a pager keeps the pages beside it attached too). */
    static View onlyVisible(Activity a, int id) {
        // The test fails unless exactly one visible view with that id lies on the current pages.
        List<View> found = new ArrayList<>();
        find(a.getWindow().getDecorView(), id, found);
        found.removeIf(v -> !onCurrentPage(v));
        assertEquals(1, found.size());
        return found.get(0);
    }

    private static boolean onCurrentPage(View v) {
        // Walks up from the view; at the first ViewPager ancestor, the page is found from the
        // direct child's left edge divided by the pager's width; for example, left 2160 in a
        // 1080-wide pager is page 2.
        for (View child = v; child.getParent() instanceof View; child = (View) child.getParent()) {
            if (child.getParent() instanceof ViewPager) {
                ViewPager pager = (ViewPager) child.getParent();
                // The check recurses on the pager itself so a page inside an outer pager must also
                // be on that outer pager's current page.
                return child.getLeft() / pager.getWidth() == pager.getCurrentItem() && onCurrentPage(pager);
            }
        }
        // No pager on the way up means the view is not paged and always counts as on the current
        // page.
        return true;
    }

    private static void find(View v, int id, List<View> out) {
        // Unlike collect, this only looks at each view's own visibility, so INVISIBLE and GONE
        // views prune their subtree.
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v.getId() == id) {
            out.add(v);
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                find(((ViewGroup) v).getChildAt(i), id, out);
            }
        }
    }

    /** Taps a channel's title in the news tab's channel strip. */
    static void tapChannel(Activity a, String name) {
        // Only the first visible magic_indicator is searched; withText returns null if no title
        // matches exactly, and assertNotNull then reports the channel name.
        List<View> titles = new ArrayList<>();
        find(a.getWindow().getDecorView(), R.id.magic_indicator, titles);
        View title = withText(titles.get(0), name);
        assertNotNull(name, title);
        title.performClick();
        // Half a second of clock lets the pager settle on the tapped channel's page.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    private static View withText(View v, String text) {
        // Depth-first search that returns the first view whose text equals the name exactly, or
        // null.
        if (v instanceof TextView && text.equals(((TextView) v).getText().toString())) {
            return v;
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                View r = withText(((ViewGroup) v).getChildAt(i), text);
                if (r != null) {
                    return r;
                }
            }
        }
        return null;
    }

    /** Waits for the server's city list in the city screen, then taps the row of that city. */
    static void pickCity(CityGuideActivity city, String name) {
        ListView list = (ListView) city.findViewById(R.id.city_list);
        // pos is an array so the polling lambda can set it; it stays -1 until the name is found.
        int[] pos = {-1};
        StandIn.idleUntil("city " + name, () -> {
            for (int i = 0; i < list.getAdapter().getCount(); i++) {
                // Adapter items are Channel objects, compared by channelname, so the list must
                // already hold the server's cities.
                if (name.equals(((Channel) list.getAdapter().getItem(i)).channelname)) {
                    pos[0] = i;
                    return true;
                }
            }
            return false;
        }, 10_000);
        shadowOf(list).performItemClick(pos[0]);
    }

    static void locateAt(String city) {
        // Fixed coordinates are used for every city; only the city name changes.
        System.setProperty("baidu.location.lat", "36.07");
        System.setProperty("baidu.location.lng", "120.38");
        System.setProperty("baidu.location.city", city);
    }

    /** Runs the clock until a dialog showing that text is up; returns it. */
    static Dialog awaitDialog(String content) {
        // found is an array so the lambda can hand the dialog back.
        Dialog[] found = {null};
        StandIn.idleUntil("dialog \"" + content + "\"", () -> {
            // Each poll first runs 100 ms of main-looper time, so delayed dialogs get the chance
            // to show.
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(100));
            // Only the most recent dialog is checked, and it must be showing, with its content
            // starting with the expected text.
            Dialog d = ShadowDialog.getLatestDialog();
            if (d != null && d.isShowing()) {
                TextView c = (TextView) d.findViewById(R.id.alert_dialog_content);
                if (c != null && c.getText().toString().startsWith(content)) {
                    found[0] = d;
                    return true;
                }
            }
            return false;
        }, 15_000);
        return found[0];
    }
}
