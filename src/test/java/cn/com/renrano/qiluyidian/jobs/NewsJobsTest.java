package cn.com.renrano.qiluyidian.jobs;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.ViewsPage;
import cn.com.renrano.qiluyidian.support.AppStart;
import cn.com.renrano.qiluyidian.support.StandIn;
import cn.com.renrano.qiluyidian.ui.Main;
import cn.com.renrano.qiluyidian.ui.News.NewsNormalDetailActivity;
import cn.com.renrano.qiluyidian.view.NewsView;

import com.google.gson.JsonObject;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.util.ReflectionHelpers;

/** J10..J17: the news tab's channel strip and channel lists, from Main's start. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2400dp")
public class NewsJobsTest {

    @Test
    public void j10_channelStripShowsMyChannelsAndSwitchesPages() {
        Main main = AppStart.toMain();
        List<String> expected = new ArrayList<>();
        expected.add("头条");
        expected.add("推荐");
        expected.add("济南");
        for (JsonObject c : StandIn.state().table("channels")) {
            if ("1".equals(c.get("mine") == null ? "" : c.get("mine").getAsString()) && !"5".equals(c.get("channelid").getAsString())) {
                expected.add(c.get("channelname").getAsString());
            }
        }
        StandIn.idleUntil("strip", () -> expected.equals(strip(main)), 20_000);

        StartJobsTest.tapChannel(main, "娱乐");
        ViewPager pager = (ViewPager) main.findViewById(R.id.vp_views_news);
        assertEquals(expected.indexOf("娱乐"), pager.getCurrentItem());
        awaitText(main, "山东籍演员新片定档国庆");

        pager.setCurrentItem(expected.indexOf("济南")); // a swipe
        awaitText(main, "济南：老旧小区改造惠及十万户");
    }

    @Test
    public void j11_channelListShowsEveryItemTypeBannerAndGreysWhatWasRead() {
        Main main = AppStart.toMain();
        awaitText(main, "山东高速今年将新开通五条线路");
        NewsView headline = current(main);
        RecyclerView list = recycler(headline.getContentView());
        StandIn.idleUntil("banner", () -> holderTypes(list).contains("BannerHolder"), 10_000);
        System.out.println("PROBE " + texts(list));
        System.out.println("PROBE " + holderTypes(list));
        System.out.println("PROBE all " + allHolderTypes(list));

        View item = itemWithText(list, "山东高速今年将新开通五条线路");
        item.performClick();
        Intent detail = StartJobsTest.nextStarted();
        assertEquals(NewsNormalDetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals("1002", detail.getStringExtra("newsid"));
        shadowOf(getMainLooper()).idle();
        TextView title = titleView(itemWithText(list, "山东高速今年将新开通五条线路"), "山东高速今年将新开通五条线路");
        assertEquals(main.getResources().getColor(R.color.list_item_time_comment_gray), title.getCurrentTextColor());
    }

    @Test
    public void j12_recommendFeedPutsNewItemsOnTop() {
        Main main = AppStart.toMain();
        awaitText(main, "山东高速今年将新开通五条线路");
        StartJobsTest.tapChannel(main, "推荐");
        awaitText(main, "省内多地迎来降雨 气温明显下降");
        addNews("1005", "1", "推荐：泉城新晋网红打卡地", "5");
        RecyclerView list = recycler(current(main).getContentView());
        pullDown(list);
        awaitText(main, "推荐：泉城新晋网红打卡地");
        System.out.println("PROBE j12 " + texts(list) + holderTypes(list));
        itemWithText(list, "推荐：泉城新晋网红打卡地").performClick();
        Intent detail = StartJobsTest.nextStarted();
        assertEquals("1005", detail.getStringExtra("newsid"));
    }

    @Test
    public void j14_photoChannelLikesCollectsSharesAndComments() {
        Main main = AppStart.toMain();
        awaitText(main, "山东高速今年将新开通五条线路");
        StartJobsTest.tapChannel(main, "美图");
        awaitText(main, "美图：千佛山秋色");
        RecyclerView list = recycler(current(main).getContentView());
        View row = itemWithText(list, "美图：千佛山秋色");
        System.out.println("PROBE j14 " + texts(row));
        row.findViewById(R.id.beauty_c_b_favor_txt).performClick();
        assertEquals("76", ((TextView) row.findViewById(R.id.beauty_c_b_favor_txt)).getText().toString());
        StandIn.idleUntil("like stored", () -> "76".equals(StandIn.state().find("news", "conentid", "1070").get("praisecount").getAsString()), 10_000);
        row.findViewById(R.id.beauty_c_b_talk_txt).performClick();
        Intent comments = StartJobsTest.nextStarted();
        assertEquals("1070", comments.getStringExtra("id"));
        row.findViewById(R.id.beauty_c_b_share_txt).performClick();
        shadowOf(getMainLooper()).idle();
        row.findViewById(R.id.beauty_c_b_collect_txt).performClick();
        Intent login = StartJobsTest.nextStarted();
        System.out.println("PROBE j14 login " + login);
    }

    @Test
    public void j15_videoChannelPlaysInline() {
        Main main = AppStart.toMain();
        awaitText(main, "山东高速今年将新开通五条线路");
        StartJobsTest.tapChannel(main, "视频");
        awaitText(main, "视频：趵突泉三股水喷涌");
        RecyclerView list = recycler(current(main).getContentView());
        View row = itemWithText(list, "视频：趵突泉三股水喷涌");
        System.out.println("PROBE j15 " + texts(row));
        fm.jiecao.jcvideoplayer_lib.JCVideoPlayer player = (fm.jiecao.jcvideoplayer_lib.JCVideoPlayer) row.findViewById(R.id.video_channel_player);
        player.startButton.performClick();
        shadowOf(getMainLooper()).idle();
        System.out.println("PROBE j15 state " + player.currentState);
        titleView(row, "视频：趵突泉三股水喷涌").performClick();
        Intent detail = StartJobsTest.nextStarted();
        System.out.println("PROBE j15 detail " + detail + " " + detail.getExtras());
    }

    @Test
    public void j16_liveAndVrChannelsListAndOpenTheirItems() {
        Main main = AppStart.toMain();
        awaitText(main, "山东高速今年将新开通五条线路");
        StartJobsTest.tapChannel(main, "直播");
        awaitText(main, "视频直播：泉城夜话");
        RecyclerView list = recycler(current(main).getContentView());
        System.out.println("PROBE j16 " + texts(list) + holderTypes(list));
        itemWithText(list, "视频直播：泉城夜话").performClick();
        Intent live = AppStart.nextStarted(main, 10_000);
        System.out.println("PROBE j16 live " + live + " " + live.getExtras());
        StartJobsTest.tapChannel(main, "VR");
        awaitText(main, "VR：漫步黑虎泉");
        list = recycler(current(main).getContentView());
        System.out.println("PROBE j16 vr " + texts(list) + holderTypes(list));
        itemWithText(list, "VR：漫步黑虎泉").findViewById(R.id.layout_1).performClick();
        Intent vr = StartJobsTest.nextStarted();
        System.out.println("PROBE j16 vr " + vr + " " + vr.getExtras());
    }

    @Test
    public void j13_editMyChannelsAndFindTheOrderOnTheNextStart() {
        Main main = AppStart.toMain();
        awaitText(main, "山东高速今年将新开通五条线路");
        main.findViewById(R.id.iv_views_pull).performClick();
        Intent request = AppStart.nextStarted(main, 5_000);
        assertEquals("1", request.getStringExtra("channelId"));
        android.app.Activity editor = AppStart.start(request);
        RecyclerView mine = (RecyclerView) editor.findViewById(R.id.recycler_pull_my_channel);
        android.widget.GridView usable = (android.widget.GridView) editor.findViewById(R.id.gv_pull_usable_channel);
        StandIn.idleUntil("my channels", () -> texts(mine).contains("娱乐") && usable.getCount() == 3, 10_000);
        System.out.println("PROBE j13 " + texts(mine) + " " + texts(usable));

        shadowOf(usable).performItemClick(positionOf(usable, "体育")); // add
        shadowOf(getMainLooper()).idle();
        editor.findViewById(R.id.tv_pull_edit_channel).performClick();
        shadowOf(getMainLooper()).idle();
        assertEquals("完成", ((TextView) editor.findViewById(R.id.tv_pull_edit_channel)).getText().toString());
        tap(channelCell(mine, "报料")); // remove
        shadowOf(getMainLooper()).idle();
        drag(mine, "体育", "VR"); // reorder, along the second row
        System.out.println("PROBE j13 after " + texts(mine));
        editor.findViewById(R.id.tv_pull_edit_channel).performClick();
        shadowOf(getMainLooper()).idle();
        tap(channelCell(mine, "美图"));
        assertTrue(editor.isFinishing());
        AppStart.deliverResult(main, request, editor);
        List<String> edited = java.util.Arrays.asList("头条", "推荐", "济南", "订阅", "美图", "视频", "直播", "体育", "VR", "娱乐");
        try {
            StandIn.idleUntil("strip rebuilt", () -> edited.equals(strip(main)), 10_000);
        } finally {
            System.out.println("PROBE j13 strip " + strip(main));
        }
        ViewPager pager = (ViewPager) main.findViewById(R.id.vp_views_news);
        assertEquals(edited.indexOf("美图"), pager.getCurrentItem());

        Main next = AppStart.launchToMain();
        StandIn.idleUntil("order on the next start", () -> edited.equals(strip(next)), 20_000);
    }

    // ------------------------------------------------------------------ helpers

    static int positionOf(android.widget.AdapterView<?> grid, String name) {
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (name.equals(((cn.com.renrano.qiluyidian.obj.Channel) grid.getAdapter().getItem(i)).channelname)) {
                return i;
            }
        }
        throw new AssertionError(name);
    }

    /** The touch area of a channel in the editor's "my channels" grid. */
    static View channelCell(RecyclerView mine, String name) {
        return itemWithText(mine, name).findViewById(R.id.fl_pull_current_container);
    }

    /** A finger touching a view and letting go. */
    static void tap(View v) {
        long t = android.os.SystemClock.uptimeMillis();
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 10, 10, 0));
        v.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 50, android.view.MotionEvent.ACTION_UP, 10, 10, 0));
    }

    /** A finger dragging one channel of the editor's grid onto the place of another of its row. */
    static void drag(RecyclerView mine, String from, String to) {
        View a = itemWithText(mine, from);
        View b = itemWithText(mine, to);
        float x = a.getLeft() + a.getWidth() / 2f;
        float y = a.getTop() + a.getHeight() / 2f;
        float tx = b.getLeft() + b.getWidth() / 4f; // a little past the target's centre
        float ty = b.getTop() + b.getHeight() / 2f;
        long t = android.os.SystemClock.uptimeMillis();
        mine.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 20; i++) {
            mine.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 20, android.view.MotionEvent.ACTION_MOVE,
                    x + (tx - x) * i / 20, y + (ty - y) * i / 20, 0));
            shadowOf(getMainLooper()).idleFor(Duration.ofMillis(20));
        }
        mine.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 300, android.view.MotionEvent.ACTION_UP, tx, ty, 0));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(500));
    }

    /** Adds a news item at the head of the server's news (the newest). */
    static JsonObject addNews(String id, String type, String title, String... channels) {
        JsonObject n = new JsonObject();
        n.addProperty("conentid", id);
        n.addProperty("conenttype", type);
        n.addProperty("conenttitle", title);
        com.google.gson.JsonArray ch = new com.google.gson.JsonArray();
        for (String c : channels) {
            ch.add(c);
        }
        n.add("channelids", ch);
        n.addProperty("source", "齐鲁壹点");
        n.addProperty("publishtime", new java.text.SimpleDateFormat("yyyy-MM-dd HH:mm:ss", java.util.Locale.CHINA).format(new java.util.Date()));
        StandIn.state().table("news").add(0, n);
        return n;
    }

    /** A finger pulling the list's refresh layout down and letting go. */
    static void pullDown(View list) {
        View layout = (View) list.getParent();
        while (!(layout instanceof cn.com.renrano.qiluyidian.view.BAG.BGARefreshLayout)) {
            layout = (View) layout.getParent();
        }
        long t = android.os.SystemClock.uptimeMillis();
        layout.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, 100, 50, 0));
        for (int y = 100; y <= 1000; y += 100) {
            layout.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + y, android.view.MotionEvent.ACTION_MOVE, 100, 50 + y, 0));
        }
        System.out.println("PROBE pull " + ReflectionHelpers.getField(layout, "mHeaderHeight") + " " + ReflectionHelpers.getField(layout, "mCurrentStatus") + " " + ReflectionHelpers.getField(layout, "mOffset"));
        layout.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 1100, android.view.MotionEvent.ACTION_UP, 100, 1050, 0));
        System.out.println("PROBE pull " + ReflectionHelpers.getField(layout, "mHeaderHeight") + " " + ReflectionHelpers.getField(layout, "mCurrentStatus"));
        shadowOf(getMainLooper()).idle();
    }

    static ViewsPage newsPage(Main main) {
        return ReflectionHelpers.getField(main, "pageNews");
    }

    static NewsView current(Main main) {
        return newsPage(main).getCurrentView();
    }

    /** The channel strip's titles. */
    static List<String> strip(Main main) {
        List<String> out = new ArrayList<>();
        collectTexts(main.findViewById(R.id.magic_indicator), out);
        return out;
    }

    static void awaitText(Main main, String text) {
        StandIn.idleUntil("\"" + text + "\" shown", () -> StartJobsTest.shown(main).contains(text), 20_000);
    }

    static List<String> texts(View v) {
        List<String> out = new ArrayList<>();
        collectTexts(v, out);
        return out;
    }

    private static void collectTexts(View v, List<String> out) {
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
            out.add(list.getChildViewHolder(list.getChildAt(i)).getClass().getSimpleName());
        }
        return out;
    }

    /** The holder class of every row, scrolling the list through. */
    static List<String> allHolderTypes(RecyclerView list) {
        List<String> out = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getItemCount(); i++) {
            list.scrollToPosition(i);
            shadowOf(getMainLooper()).idle();
            RecyclerView.ViewHolder h = list.findViewHolderForAdapterPosition(i);
            out.add(h == null ? "?" : h.getClass().getSimpleName());
        }
        list.scrollToPosition(0);
        shadowOf(getMainLooper()).idle();
        return out;
    }

    static TextView titleView(View row, String text) {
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
