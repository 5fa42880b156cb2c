/*
 * Robolectric tests for the launcher's branches: upgrade into the guide, the countdown without
 * ads, a GIF splash ad, reaching Main while the server is down, and deep links. Each test resets
 * StandIn and sets the stored preferences that choose a branch, then starts the launcher intent.
 * It reads the activities started after that from the application's queue of started intents.
 */
package cn.com.renrano.qiluyidian.login;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;

import cn.com.renrano.qiluyidian.GuideNewActivity;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.support.AppStart;
import cn.com.renrano.qiluyidian.support.StandIn;
import cn.com.renrano.qiluyidian.ui.Main;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.SharePrefUtil;

import com.bumptech.glide.load.resource.gif.GifDrawable;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The launcher's branches: first run, upgrade, normal start without ads, server down, links. */
@RunWith(RobolectricTestRunner.class)
public class LaunchActivityTest {

    @After
    public void closeScreens() {
        AppStart.closeAll();
    }

    /**
     * The Robolectric application that the app's preferences and started intents go through.
     */
    private static Application app() {
        return RuntimeEnvironment.getApplication();
    }

    /**
     * Takes the next started intent off Robolectric's queue, so a second call that returns null
     * shows that nothing else was started.
     */
    private static Intent latest() {
        return shadowOf(app()).getNextStartedActivity();
    }

    @Test
    public void upgradeShowsTheGuideOnceThenMain() {
        StandIn.setUp();
        // Not a first run, but the stored version code is one below the installed one, so the
        // launcher takes the upgrade path.
        SharePrefUtil.saveBoolean(app(), "FirstOpen", false);
        SharePrefUtil.saveInt(app(), "versionCode", CommonUtil.getVersionCode(app()) - 1);
        Activity launch = AppStart.start(AppStart.launcherIntent());
        Intent guideIntent = latest();
        assertEquals(GuideNewActivity.class.getName(), guideIntent.getComponent().getClassName());
        // The launcher finishes itself once it has handed over to the guide.
        assertTrue(launch.isFinishing());

        GuideNewActivity guide = (GuideNewActivity) AppStart.start(guideIntent);
        // On an upgrade the guide does not run as a first load.
        assertFalse(guide.isFirstLoad);
        ((ViewPager) guide.findViewById(R.id.guide_new_viewPager)).setCurrentItem(2);
        shadowOf(getMainLooper()).idle();
        guide.getSupportFragmentManager().getFragments().get(2).getView()
                .findViewById(R.id.btn_guide_news_start).performClick();
        assertEquals(Main.class.getName(), latest().getComponent().getClassName());

        // On the next launch the version is already recorded, so the ad panel shows and no screen
        // starts at once.
        Activity again = AppStart.start(AppStart.launcherIntent());
        assertEquals(View.VISIBLE, again.findViewById(R.id.ad_main).getVisibility());
        assertNull(latest());
    }

    @Test
    public void withoutAdsTheCountdownRunsOutIntoMain() {
        StandIn.setUp();
        AppStart.returningUser();
        // An empty splash table makes the ad request return an empty list, which the launcher
        // stores as "[]" under launchObject.
        StandIn.state().table("splash").clear();
        Activity launch = AppStart.start(AppStart.launcherIntent());
        StandIn.idleUntil("ads asked", () -> "[]".equals(SharePrefUtil.getString(app(), "launchObject", "")), 10_000);
        // After 3 seconds nothing has started and no ad image is shown; after 3 more seconds Main
        // opens, so the countdown ends between 3 and 6 seconds.
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(latest());
        assertFalse(launch.findViewById(R.id.ad_image).isShown());
        shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(3));
        Intent main = latest();
        assertEquals(Main.class.getName(), main.getComponent().getClassName());
        // A countdown start tells Main its type is "default".
        assertEquals("default", main.getStringExtra("type"));
    }

    @Test
    public void gifAdIsShownOnTheSplash() {
        StandIn.setUp();
        AppStart.returningUser();
        // Serves these bytes as ad.gif from the server's file store.
        StandIn.state().putFile("ad.gif", new byte[] {'G', 'I', 'F', '8', '9', 'a', 1, 0, 1, 0, (byte) 0x80, 0, 0, 0, 0, 0,
                (byte) 0xff, (byte) 0xff, (byte) 0xff, '!', (byte) 0xf9, 4, 1, 0, 0, 0, 0, ',', 0, 0, 0, 0, 1, 0, 1, 0, 0,
                2, 2, 'D', 1, 0, ';'});
        // Points splash row 9701's picture at that file, so the splash loads it.
        StandIn.state().find("splash", "inner_id", "9701").addProperty("pic_url", StandIn.server().serverRoot() + "/files/ad.gif");
        Activity launch = AppStart.start(AppStart.launcherIntent());
        ImageView ad = (ImageView) launch.findViewById(R.id.default_img);
        // Passes once the splash image holds a GifDrawable, which means the file was decoded as an
        // animated image.
        StandIn.idleUntil("gif shown", () -> ad.getDrawable() instanceof GifDrawable, 10_000);
    }

    @Test
    public void serverDownStillReachesMainWhichOffersARetry() {
        StandIn.setUp();
        AppStart.returningUser();
        StandIn.serverDown(app());
        // Follows the launcher's starts for up to 30 seconds until Main is running.
        Main main = (Main) AppStart.follow(AppStart.start(AppStart.launcherIntent()), Main.class, 30_000);
        StandIn.idleUntil("failure shown", () -> main.findViewById(R.id.network_fail) != null
                && main.findViewById(R.id.network_fail).isShown(), 10_000);
        assertEquals("网络异常，请稍后重试", AppStart.latestToast());

        // Setting StandIn up again brings the server back before the retry.
        StandIn.setUp();
        main.findViewById(R.id.network_fail).performClick();
        // After the retry the channel indicator must be shown and the failure view hidden.
        StandIn.idleUntil("channels after retry", () -> main.findViewById(R.id.magic_indicator).isShown()
                && !main.findViewById(R.id.network_fail).isShown(), 10_000);
    }

    @Test
    public void linkWithAnUnknownTypeOpensMainOnly() {
        StandIn.setUp();
        AppStart.returningUser();
        // Type 7 is not a link type the launcher handles, so it opens Main only.
        Intent link = new Intent(Intent.ACTION_VIEW, Uri.parse("newsapp://open?id=1002&type=7"));
        link.setClassName(app(), LaunchActivity.class.getName());
        AppStart.start(link);
        Intent main = latest();
        assertEquals(Main.class.getName(), main.getComponent().getClassName());
        // Nothing is started after Main.
        assertNull(latest());

        // With no type, the encoded detail URL opens AdActivity, which gets the decoded address as
        // its url extra.
        Intent noType = new Intent(Intent.ACTION_VIEW, Uri.parse("newsapp://open?detail=" + Uri.encode(StandIn.baseUrl() + "a.html")));
        noType.setClassName(app(), LaunchActivity.class.getName());
        AppStart.start(noType);
        Intent web = latest();
        assertEquals(AdActivity.class.getName(), web.getComponent().getClassName());
        assertEquals(StandIn.baseUrl() + "a.html", web.getStringExtra("url"));
    }
}
