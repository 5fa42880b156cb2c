/*
 * Drives the app's article screens end to end under Robolectric: each test opens a screen from the
 * main list, its carousel or another screen, then checks views, started intents, toasts and the
 * records held in StandIn's state. Text articles live in a WebView, so the helpers near the end
 * take the page's part: articleShown replays the client callbacks and waits for the article
 * message, lastToPage decodes the last evaluateJavascript call, and pageCalls posts a handler
 * message to the bridge's native object and drains the main looper. listItem scrolls every shown
 * RecyclerView until a row with the text appears, and most navigation rests on it. closeScreens
 * hands the screens to AppStart.closeAll after every test.
 */
package cn.com.renrano.qiluyidian.jobs;

import static android.os.Looper.getMainLooper;
import static cn.com.renrano.qiluyidian.support.Screen.WAIT;
import static cn.com.renrano.qiluyidian.support.Screen.findText;
import static cn.com.renrano.qiluyidian.support.Screen.idle;
import static cn.com.renrano.qiluyidian.support.Screen.open;
import static cn.com.renrano.qiluyidian.support.Screen.text;
import static cn.com.renrano.qiluyidian.support.Screen.views;
import static cn.com.renrano.qiluyidian.support.Screen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.PopupWindow;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.ChannelNewsActivity;
import cn.com.renrano.qiluyidian.NewsBigActivity;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.ReportResionActivity;
import cn.com.renrano.qiluyidian.SubjectActivity;
import cn.com.renrano.qiluyidian.TextSizeActivity;
import cn.com.renrano.qiluyidian.obj.NewsTextObject;
import cn.com.renrano.qiluyidian.personal.FavorActivity;
import cn.com.renrano.qiluyidian.personal.SettingActivity;
import cn.com.renrano.qiluyidian.support.AppStart;
import cn.com.renrano.qiluyidian.support.Login;
import cn.com.renrano.qiluyidian.support.StandIn;
import cn.com.renrano.qiluyidian.ui.CommentsActivity;
import cn.com.renrano.qiluyidian.ui.Main;
import cn.com.renrano.qiluyidian.ui.News.NewsImageDetailActivity;
import cn.com.renrano.qiluyidian.ui.News.NewsNormalDetailActivity;
import cn.com.renrano.qiluyidian.ui.News.SubjectInfoActivity;
import cn.com.renrano.qiluyidian.ui.video.VideoDetailActivity;
import cn.com.renrano.qiluyidian.ui.video.VideoDetailActivity1;
import cn.com.renrano.qiluyidian.view.BAG.BGARefreshLayout;

import com.google.gson.JsonObject;

import java.io.File;
import java.lang.reflect.Method;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/**
 * Jobs J18..J29: reading an article and what the reader does with it.
 * <p>
 * The text article is an HTML page in a WebView filled over the JS bridge. Under Robolectric a
 * WebView runs no JavaScript, so these tests play the page's part themselves: they report the page
 * as loaded (the WebView's client callbacks), read the messages Java sends to the page (the
 * bridge's evaluateJavascript calls) and call the Java handlers the way the page's script does
 * (a message posted to the bridge's native object).
 */
@RunWith(RobolectricTestRunner.class)
public class ArticleJobsTest {

    /**
     * JUnit runs this after every test, failed ones included, so screens a test opened are handed
     * to AppStart.closeAll even when an assertion stops the test early.
     */
    @After
    public void closeScreens() {
        AppStart.closeAll();
    }

    /**
     * Opens a headline text article once both text articles are kept offline. Checks the template
     * URL, the content and the font call sent once the page loads, then has the page call
     * toRecommendNews and checks that it starts another text article with the recommended id.
     */
    @Test
    public void j18_readTextArticle() throws Exception {
        Main main = AppStart.toMain();
        for (String id : new String[] {"1002", "1003"}) { // the headline list's text articles
            // DataSupport.isExist runs the newsId clause against the LitePal table, so the loop
            // passes only once both rows are saved.
            waitFor("offline copy of " + id, () -> DataSupport.isExist(NewsTextObject.class, "newsId = ?", id));
        }
        NewsNormalDetailActivity article = open(main, listItem(main, "山东高速今年将新开通五条线路"), NewsNormalDetailActivity.class);
        WebView web = web(article);
        // The template name ends in 0x1 here with the default text size; j29 expects the same name
        // ending in 0x3 after a size is chosen.
        assertEquals("file:///android_asset/news.6.0x1.html", shadowOf(web).getLastLoadedUrl());
        JSONObject data = articleShown(web, "山东高速今年将新开通五条线路").getJSONObject("data");
        assertTrue(data.getString("content").contains("五条高速公路"));
        // The shadow records loadUrl and evaluateJavascript separately, so after the article data
        // is evaluated the last loaded URL is the javascript: font call, not the template any
        // more.
        assertEquals("javascript:setFontSize(0)", shadowOf(web).getLastLoadedUrl());
        assertEquals("0条评论", text(article, R.id.news_comment_count));
        assertEquals(View.GONE, article.findViewById(R.id.subscribe_layout).getVisibility());

        // The first recommended read; its three fields are copied into the payload under the key
        // names toRecommendNews reads.
        JSONObject related = data.getJSONArray("recommendReads").getJSONObject(0);
        pageCalls(web, "toRecommendNews", new JSONObject().put("newsId", related.getString("news_id"))
                .put("news_type", related.getString("news_type")).put("detailurl", related.getString("detailurl")));
        // nextStarted hands back the Intent, not a running screen (j19 passes it on to
        // AppStart.start), so only its target class and its "newsid" extra are checked.
        Intent next = AppStart.nextStarted(article, WAIT);
        assertEquals(NewsNormalDetailActivity.class.getName(), next.getComponent().getClassName());
        assertEquals(related.getString("news_id"), next.getStringExtra("newsid"));
    }

    /**
     * Pulls the image URLs out of the article HTML, has the page ask for the full-screen viewer,
     * pages and saves an image, then checks what the article sends back to the page after the
     * viewer closes.
     */
    @Test
    public void j19_viewImagesFullScreenAndSaveOne() throws Exception {
        Main main = AppStart.toMain();
        NewsNormalDetailActivity article = open(main, carousel(main, "济南新添三座城市公园"), NewsNormalDetailActivity.class);
        WebView web = web(article);
        JSONObject data = articleShown(web, "济南新添三座城市公园").getJSONObject("data");
        JSONArray images = new JSONArray();
        // Captures the src value of each img tag in the content HTML, in order; the assertion
        // below expects exactly two.
        Matcher m = Pattern.compile("<img src=\"([^\"]+)\"").matcher(data.getString("content"));
        while (m.find()) {
            images.put(m.group(1));
        }
        assertEquals(2, images.length());
        // The images handler takes the index to start at and the whole list, the shape a script
        // would send when an image is tapped.
        pageCalls(web, "images", new JSONObject().put("index", 0).put("list", images));
        Intent request = AppStart.nextStarted(article, WAIT);
        // The viewer is started from the very Intent the article asked for, so deliverResult can
        // later route its result back as the answer to that request.
        NewsBigActivity big = (NewsBigActivity) AppStart.start(request);
        // The counter is 1-based: index 0 shows "1" over "/2", and after setCurrentItem(1) it
        // shows "2".
        assertEquals("1", text(big, R.id.current_page));
        assertEquals("/2", text(big, R.id.total_page));
        big.<ViewPager>findViewById(R.id.bigViewPager).setCurrentItem(1);
        assertEquals("2", text(big, R.id.current_page));

        big.findViewById(R.id.down_btn).performClick();
        waitFor("image saved", () -> "图片已保存(手机相册->qiluyidian)".equals(ShadowToast.getTextOfLatestToast()));
        // Saving broadcasts a media-scanner request; the path of its data URI is the saved file,
        // which must be named for the image and not be empty.
        Intent scan = shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents().stream()
                .filter(i -> Intent.ACTION_MEDIA_SCANNER_SCAN_FILE.equals(i.getAction())).findFirst().get();
        File saved = new File(scan.getData().getPath());
        assertEquals("1001b.png", saved.getName());
        assertTrue(saved.length() > 0);

        big.findViewById(R.id.back_btn).performClick();
        // Returns the viewer's result to the article for the original request; the article then
        // reports the viewed indices to the page.
        AppStart.deliverResult(article, request, big);
        assertEquals("sendBrowsedIndexOfImageToPage", lastToPage(web).getString("handlerName"));
        // The message's data field is itself a JSON string; its inner "data" is "0,1" because
        // index 0 was shown on opening and index 1 after paging.
        assertEquals("0,1", new JSONObject(lastToPage(web).getString("data")).getString("data"));
    }

    /**
     * The gallery's captions, counters and comment count sit inside the image_pager view, so
     * lookups go through that view rather than the activity.
     */
    @Test
    public void j20_imageGalleryArticle() {
        Main main = AppStart.toMain();
        NewsImageDetailActivity gallery = open(main, listItem(main, "组图：大明湖畔荷花盛开"), NewsImageDetailActivity.class);
        View page = gallery.findViewById(R.id.image_pager);
        waitFor("first caption", () -> findText(page, "荷花映日") != null);
        assertEquals("/3", ((TextView) page.findViewById(R.id.indicator_sum)).getText().toString());
        assertEquals("1条评论", ((TextView) page.findViewById(R.id.news_comment_count)).getText().toString());
        ((ViewPager) page.findViewById(R.id.image_viewpager)).setCurrentItem(1);
        // After moving to index 1 the caption changes with the page, and the 1-based indicator
        // reads "2".
        assertEquals("游客拍照", ((TextView) page.findViewById(R.id.content)).getText().toString());
        assertEquals("2", ((TextView) page.findViewById(R.id.indicator)).getText().toString());
        // Tapping the comment count opens the comments screen, where the gallery's own comment
        // must appear.
        CommentsActivity comments = open(gallery, page.findViewById(R.id.news_comment_count), CommentsActivity.class);
        waitFor("the gallery's comment", () -> findText(comments.findViewById(R.id.id_comment_list), "荷花真美。") != null);
    }

    /**
     * The video screen shows its title inside the comment list; a related video picked from that
     * same list opens VideoDetailActivity1 with the related id.
     */
    @Test
    public void j21_videoArticleAndRelatedVideos() {
        Main main = AppStart.toMain();
        VideoDetailActivity video = open(main, listItem(main, "视频：航拍泰山日出云海"), VideoDetailActivity.class);
        RecyclerView list = video.findViewById(R.id.video_comment_list);
        waitFor("video title", () -> findText(list, "视频：航拍泰山日出云海") != null);
        assertEquals("1条评论", text(video, R.id.news_comment_count));
        // The player's currentState field is only required to be above zero once the screen is
        // open.
        assertTrue(video.<fm.jiecao.jcvideoplayer_lib.JCVideoPlayer>findViewById(R.id.video_channel_player).currentState > 0);
        VideoDetailActivity1 related = open(video, listItem(video, "视频：趵突泉三股水喷涌"), VideoDetailActivity1.class);
        assertEquals("1031", related.getIntent().getStringExtra("newsid"));
        waitFor("related video's title", () -> findText(related.getWindow().getDecorView(), "视频：趵突泉三股水喷涌") != null);
    }

    /**
     * Checks the topic's rows, its info page and that one of its rows opens a text article.
     */
    @Test
    public void j22_specialTopic() {
        Main main = AppStart.toMain();
        SubjectActivity subject = open(main, listItem(main, "专题：聚焦泉城新发展"), SubjectActivity.class);
        // Called only for its wait: the topic's list must show this row.
        listItem(subject, "济南新添三座城市公园");
        // The row is kept so it can be tapped after returning from the info screen.
        View item = listItem(subject, "济南：老旧小区改造惠及十万户");
        SubjectInfoActivity info = open(subject, subject.findViewById(R.id.iv_subject_info), SubjectInfoActivity.class);
        // The info screen fills its WebView through loadDataWithBaseURL, so the check reads that
        // call's data rather than a loaded URL.
        assertTrue(shadowOf(info.<WebView>findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data.contains("本专题汇集泉城发展的最新报道"));
        NewsNormalDetailActivity article = open(subject, item, NewsNormalDetailActivity.class);
        assertEquals("1090", article.getIntent().getStringExtra("newsid"));
    }

    /**
     * The page's toChannel call carries the channel id and name taken from the article data; the
     * channel screen titles itself with that name and its rows open articles.
     */
    @Test
    public void j23_channelListOpenedFromArticle() throws Exception {
        Main main = AppStart.toMain();
        NewsNormalDetailActivity article = open(main, listItem(main, "山东高速今年将新开通五条线路"), NewsNormalDetailActivity.class);
        JSONObject data = articleShown(web(article), "山东高速今年将新开通五条线路").getJSONObject("data");
        pageCalls(web(article), "toChannel", new JSONObject().put("channelId", data.getString("channelid")).put("channelname", data.getString("channelname")));
        ChannelNewsActivity channel = (ChannelNewsActivity) AppStart.start(AppStart.nextStarted(article, WAIT));
        assertEquals("头条", text(channel, R.id.title));
        NewsNormalDetailActivity other = open(channel, listItem(channel, "泉城夜市开张"), NewsNormalDetailActivity.class);
        assertEquals("1003", other.getIntent().getStringExtra("newsid"));
    }

    /**
     * Sixty-three extra headlines make seventy-five, which the channel lists as pages of thirty
     * (30, 30, 15). The test loads two pages, refreshes back to one and checks that pulling up
     * loads the second page again.
     */
    @Test
    public void channelListLoadsItsSecondPageAgainAfterARefresh() throws Exception {
        Main main = AppStart.toMain();
        View row = listItem(main, "山东高速今年将新开通五条线路");
        for (int i = 1; i <= 63; i++) { // with the seed's twelve, the headlines fill two pages of thirty and part of a third
            NewsJobsTest.addNews(String.valueOf(8100 + i), "1", "头条快讯第" + i + "条", "1");
        }
        NewsNormalDetailActivity article = open(main, row, NewsNormalDetailActivity.class);
        JSONObject data = articleShown(web(article), "山东高速今年将新开通五条线路").getJSONObject("data");
        pageCalls(web(article), "toChannel", new JSONObject().put("channelId", data.getString("channelid")).put("channelname", data.getString("channelname")));
        ChannelNewsActivity channel = (ChannelNewsActivity) AppStart.start(AppStart.nextStarted(article, WAIT));
        BGARefreshLayout layout = channel.findViewById(R.id.bga_recycler_refresh);
        RecyclerView list = channel.findViewById(R.id.recycler_channel_news);
        // Thirty-one items: one carousel header and one full page.
        waitFor("the first page", () -> list.getAdapter().getItemCount() == 1 + 30); // the carousel, then the rows
        // waitFor calls this repeatedly. Each call that does not yet see sixty-one items scrolls
        // to the end and swipes up from 80% to 50% of the layout's height, then returns false so
        // the next poll checks again; a swipe that lands before the list is ready is simply
        // repeated.
        BooleanSupplier twoPagesShown = () -> {
            if (list.getAdapter().getItemCount() == 1 + 60) {
                return true;
            }
            // A scroll this large stops at the last row, so the swipe that follows starts from the
            // end of the list.
            list.scrollBy(0, 1_000_000); // to the end, then a finger pushes up: the next page
            long t = SystemClock.uptimeMillis();
            int x = layout.getWidth() / 2;
            // All three events share downTime t and are 50 ms apart, making one gesture from down
            // to up.
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, layout.getHeight() * 0.8f, 0));
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, x, layout.getHeight() * 0.5f, 0));
            layout.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, x, layout.getHeight() * 0.5f, 0));
            return false;
        };
        waitFor("two pages", twoPagesShown);

        // Pulling down reloads page one; the next wait also needs translationY back at zero so the
        // following swipes start with the header closed.
        layout.beginRefreshing(true);
        waitFor("the first page again, the header closed", () -> list.getAdapter().getItemCount() == 1 + 30 && list.getTranslationY() == 0);
        waitFor("two pages again", twoPagesShown);
        // Finding this row shows the reload after the refresh brought in the second page, not the
        // first page again.
        listItem(channel, "头条快讯第4条"); // the second page's last row
    }

    /**
     * Logged in as the seeded user, walks one comment list through posting, copying, liking,
     * replying and deleting the user's own comment, checking both the screen and StandIn's stored
     * comments after each step.
     */
    @Test
    public void j24_commentsReadPostCopyLikeDelete() {
        Main main = AppStart.toMain();
        Login.asSeededUser();
        CommentsActivity comments = commentsOf(main, "泉城夜市开张");
        RecyclerView list = comments.findViewById(R.id.id_comment_list);
        View theirs = listItem(comments, "周末去逛逛。");
        assertEquals("泉城小记者", ((TextView) theirs.findViewById(R.id.user_name)).getText().toString());

        postComment(comments, "夜市的烤串很好吃");
        waitFor("comment stored", () -> StandIn.state().find("comments", "content", "夜市的烤串很好吃") != null);
        waitFor("comment shown", () -> findText(list, "夜市的烤串很好吃") != null);
        // A comment just posted is shown without its menu button; refresh waits until the row
        // turns into the server's copy with the menu visible.
        assertFalse(listItem(comments, "夜市的烤串很好吃").findViewById(R.id.cb_comment_pub).isShown());

        // The row is looked up again because the list changed after posting and RecyclerView may
        // have rebound the earlier view to another item.
        theirs = listItem(comments, "周末去逛逛。");
        menu(theirs, R.id.view_comments_pop_copy);
        ClipboardManager clip = (ClipboardManager) comments.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("周末去逛逛。", clip.getPrimaryClip().getItemAt(0).getText().toString());

        // The tap shows 4 at once; the stored count for comment 8006 is then awaited separately.
        theirs.findViewById(R.id.cb_praise).performClick();
        assertEquals("4", ((TextView) theirs.findViewById(R.id.cb_comment_p_txt)).getText().toString());
        waitFor("like stored", () -> "4".equals(comment("8006").get("praisecount").getAsString()));

        postComment(comments, "人有点多");
        waitFor("second comment stored", () -> StandIn.state().find("comments", "content", "人有点多") != null);
        // The reply entry opens a dialog with the same edit field and commit button that
        // postComment uses.
        menu(listItem(comments, "周末去逛逛。"), R.id.view_comments_pop_reply);
        ShadowDialog.getLatestDialog().<EditText>findViewById(R.id.commentsEdit).setText("周末一起去吧");
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_commit).performClick();
        waitFor("reply stored", () -> StandIn.state().find("comments", "content", "周末一起去吧") != null);

        // Only the server's copy of the user's own comment has its menu, hence the refresh before
        // opening it.
        View mine = refresh(comments, "夜市的烤串很好吃");
        // On the user's own comment this entry removes it: the wait checks it is gone from the
        // stored comments and the next line checks the list.
        menu(mine, R.id.view_comments_pop_report);
        waitFor("comment deleted", () -> StandIn.state().find("comments", "content", "夜市的烤串很好吃") == null);
        assertNull(findText(list, "夜市的烤串很好吃"));
        // The other posted comment must remain after the deletion.
        listItem(comments, "人有点多");
    }

    /**
     * Likes one article, dislikes another and likes a video, checking the page callback, the
     * stored counters and what the page gets when the article is opened again.
     */
    @Test
    public void j25_likeAndDislikeArticle() throws Exception {
        Main main = AppStart.toMain();
        Login.asSeededUser();
        NewsNormalDetailActivity article = open(main, listItem(main, "山东高速今年将新开通五条线路"), NewsNormalDetailActivity.class);
        WebView web = web(article);
        // userThumbCount sits beside "data" at the top level of the message, among the fields Java
        // adds to the server's answer.
        assertEquals("0", articleShown(web, "山东高速").getString("userThumbCount"));
        pageCalls(web, "likeNews", new JSONObject().put("newsId", "1002"));
        // pageCalls drains the main looper, so the handler's callback to the page has been
        // evaluated by the time lastToPage reads it.
        assertEquals("success", lastToPage(web).getString("responseData"));
        waitFor("like counted", () -> "13".equals(news("1002").get("praisecount").getAsString()));

        // Opening the article again shows the like carried over: the user's count is 1 and the
        // article's praisecount is 13.
        NewsNormalDetailActivity again = open(main, listItem(main, "山东高速今年将新开通五条线路"), NewsNormalDetailActivity.class);
        JSONObject shown = articleShown(web(again), "山东高速");
        assertEquals("1", shown.getString("userThumbCount"));
        assertEquals("13", shown.getJSONObject("data").getString("praisecount"));

        NewsNormalDetailActivity other = open(main, listItem(main, "泉城夜市开张"), NewsNormalDetailActivity.class);
        articleShown(web(other), "泉城夜市开张");
        pageCalls(web(other), "dislikeNews", new JSONObject().put("newsId", "1003"));
        // A dislike raises only trample_sum; the praisecount of the same article stays 88.
        waitFor("dislike counted", () -> "2".equals(news("1003").get("trample_sum").getAsString()));
        assertEquals("88", news("1003").get("praisecount").getAsString());

        VideoDetailActivity video = open(main, listItem(main, "视频：航拍泰山日出云海"), VideoDetailActivity.class);
        waitFor("video title", () -> findText(video.findViewById(R.id.video_comment_list), "航拍泰山") != null);
        video.findViewById(R.id.video_detail_love).performClick();
        waitFor("video like counted", () -> "121".equals(news("1030").get("praisecount").getAsString()));
    }

    /**
     * Reports an article with a preset reason and a comment with a typed reason; both land in the
     * stored reports keyed by news_id.
     */
    @Test
    public void j26_reportArticleAndComment() throws Exception {
        Main main = AppStart.toMain();
        Login.asSeededUser();
        NewsNormalDetailActivity article = open(main, listItem(main, "山东高速今年将新开通五条线路"), NewsNormalDetailActivity.class);
        articleShown(web(article), "山东高速");
        article.findViewById(R.id.btn_share).performClick();
        // The share dialog's report entry opens a second dialog of reasons, so the latest dialog
        // is fetched again before each tap.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_share_report).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.rubbish_report).performClick();
        waitFor("report stored", () -> StandIn.state().find("reports", "news_id", "1002") != null);
        assertEquals("广告或垃圾信息", StandIn.state().find("reports", "news_id", "1002").get("content").getAsString());
        waitFor("toast", () -> "举报成功".equals(AppStart.latestToast()));

        CommentsActivity comments = commentsOf(main, "泉城夜市开张");
        menu(listItem(comments, "周末去逛逛。"), R.id.view_comments_pop_report);
        // The other-reason entry opens a screen to type the reason; right2 submits it, and the
        // report is stored with the comment's id 8006 in news_id.
        ReportResionActivity reason = open(comments, ShadowDialog.getLatestDialog().findViewById(R.id.other_report), ReportResionActivity.class);
        reason.<EditText>findViewById(R.id.resion_et).setText("评论内容与新闻无关");
        reason.findViewById(R.id.right2).performClick();
        waitFor("comment report stored", () -> StandIn.state().find("reports", "news_id", "8006") != null);
        assertEquals("评论内容与新闻无关", StandIn.state().find("reports", "news_id", "8006").get("content").getAsString());
        // A method reference works as the BooleanSupplier: the wait ends once the reason screen is
        // finishing.
        waitFor("reason screen closed", reason::isFinishing);
    }

    /**
     * Sharing to one target should close the dialog, raise the user's credits above the count read
     * before and show a success toast.
     */
    @Test
    public void j27_shareArticleEarnsCredits() throws Exception {
        Main main = AppStart.toMain();
        Login.asSeededUser();
        NewsNormalDetailActivity article = open(main, listItem(main, "山东高速今年将新开通五条线路"), NewsNormalDetailActivity.class);
        articleShown(web(article), "山东高速");
        int before = StandIn.state().userByMobile(StandIn.USER_MOBILE).get("credits").getAsInt();
        article.findViewById(R.id.btn_share).performClick();
        Dialog share = ShadowDialog.getLatestDialog();
        share.findViewById(R.id.btn_share_weibo).performClick();
        // The dialog is checked straight after the click, so it must be dismissed in the click
        // handler itself.
        assertFalse(share.isShowing());
        waitFor("share credits", () -> StandIn.state().userByMobile(StandIn.USER_MOBILE).get("credits").getAsInt() > before);
        waitFor("share toast", () -> AppStart.latestToast() != null && AppStart.latestToast().contains("分享成功"));
    }

    /**
     * Collects a text article and a video for the seeded user and then expects both in the
     * favourites screen.
     */
    @Test
    public void j28_favouriteArticleAndVideoShowInFavourites() throws Exception {
        Main main = AppStart.toMain();
        Login.asSeededUser();
        NewsNormalDetailActivity article = open(main, carousel(main, "济南新添三座城市公园"), NewsNormalDetailActivity.class);
        articleShown(web(article), "济南新添三座城市公园");
        article.findViewById(R.id.btn_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_share_collect).performClick();
        waitFor("collected", () -> "收藏成功".equals(AppStart.latestToast()));

        VideoDetailActivity video = open(main, listItem(main, "视频：航拍泰山日出云海"), VideoDetailActivity.class);
        waitFor("video title", () -> findText(video.findViewById(R.id.video_comment_list), "航拍泰山") != null);
        video.findViewById(R.id.video_detail_collect).performClick();
        assertTrue(video.<CheckBox>findViewById(R.id.video_detail_collect).isChecked());
        // Three favourites for user 1: favouriteNeedsLogin sees one there before any tap, plus the
        // article and the video added here.
        waitFor("video collected", () -> "收藏成功".equals(AppStart.latestToast()) && StandIn.state().where("favourites", "userid", "1").size() == 3);

        // The favourites screen is started directly rather than reached through the tabs.
        Activity favourites = AppStart.start(new Intent(RuntimeEnvironment.getApplication(), FavorActivity.class));
        listItem(favourites, "济南新添三座城市公园");
        listItem(favourites, "视频：航拍泰山日出云海");
    }

    /**
     * Picks a text size in the settings, then checks the template name, the font level in the
     * article message and the javascript font call, which all differ from j18's defaults.
     */
    @Test
    public void j29_textSizeChosenIsTheOneTheArticleUses() throws Exception {
        Main main = AppStart.toMain();
        // Switches to the mine tab; the idle lets the tab show before its setting item is tapped.
        main.findViewById(R.id.rb_mine).performClick();
        idle(500);
        SettingActivity settings = open(main, main.findViewById(R.id.item_setting), SettingActivity.class);
        TextSizeActivity size = open(settings, settings.findViewById(R.id.text_size), TextSizeActivity.class);
        // A drag from the start of the track to 60% of its width; the assertion pins the progress
        // it leaves.
        drag(size.findViewById(R.id.seekbar2), 0f, 0.6f);
        assertEquals(66, size.<SeekBar>findViewById(R.id.seekbar2).getProgress());
        size.findViewById(R.id.btn_back).performClick();
        assertTrue(size.isFinishing());
        main.findViewById(R.id.rb_views).performClick();

        NewsNormalDetailActivity article = open(main, listItem(main, "山东高速今年将新开通五条线路"), NewsNormalDetailActivity.class);
        WebView web = web(article);
        assertEquals("file:///android_asset/news.6.0x3.html", shadowOf(web).getLastLoadedUrl());
        assertEquals("3", articleShown(web, "山东高速").getString("fontLevel"));
        assertEquals("javascript:setFontSize(2)", shadowOf(web).getLastLoadedUrl());
    }

    // ------------------------------------------------------------------ rules the jobs rest on

    @Test
    public void postedCommentComesBackInTheListWithItsReply() {
        // Posts a comment, replies to it once the server's copy is back, and checks the reply's
        // parent link in storage and the quoted parent in the reply's row.
        Main main = AppStart.toMain();
        Login.asSeededUser();
        CommentsActivity comments = commentsOf(main, "泉城夜市开张");
        postComment(comments, "夜市几点关门？");
        waitFor("comment stored", () -> StandIn.state().find("comments", "content", "夜市几点关门？") != null);
        menu(refresh(comments, "夜市几点关门？"), R.id.view_comments_pop_reply);
        Dialog box = ShadowDialog.getLatestDialog();
        // The reply box's hint names the seeded user, because the user is replying to their own
        // comment.
        assertEquals("回复：齐鲁读者", box.<EditText>findViewById(R.id.commentsEdit).getHint().toString());
        box.<EditText>findViewById(R.id.commentsEdit).setText("晚上十一点");
        box.findViewById(R.id.btn_commit).performClick();
        waitFor("reply stored", () -> StandIn.state().find("comments", "content", "晚上十一点") != null);
        String parent = StandIn.state().find("comments", "content", "夜市几点关门？").get("commentid").getAsString();
        // The reply's parentid must equal the commentid the server gave the first comment.
        assertEquals(parent, StandIn.state().find("comments", "content", "晚上十一点").get("parentid").getAsString());

        View reply = refresh(comments, "晚上十一点");
        // The reply's row quotes its parent: the parent author's name with a colon and the
        // parent's text.
        assertEquals("齐鲁读者:", ((TextView) reply.findViewById(R.id.chat_name)).getText().toString());
        assertEquals("夜市几点关门？", ((TextView) reply.findViewById(R.id.chat_comment)).getText().toString());
    }

    /**
     * An empty comment is refused with a toast and no request changes the stored count.
     */
    @Test
    public void emptyCommentIsRefused() {
        Main main = AppStart.toMain();
        Login.asSeededUser();
        CommentsActivity comments = commentsOf(main, "泉城夜市开张");
        int before = StandIn.state().where("comments", "newsid", "1003").size();
        postComment(comments, "");
        assertEquals("内容不可为空！", AppStart.latestToast());
        // Waits a second so any request the click had started would have landed before the count
        // is compared again.
        idle(1000);
        assertEquals(before, StandIn.state().where("comments", "newsid", "1003").size());
    }

    /**
     * The second tap only brings the already-liked toast; after a second's idle both the stored
     * count and the shown count are still 4.
     */
    @Test
    public void likingACommentTwiceCountsOnce() {
        Main main = AppStart.toMain();
        Login.asSeededUser();
        CommentsActivity comments = commentsOf(main, "泉城夜市开张");
        View theirs = listItem(comments, "周末去逛逛。");
        theirs.findViewById(R.id.cb_praise).performClick();
        waitFor("like stored", () -> "4".equals(comment("8006").get("praisecount").getAsString()));
        theirs.findViewById(R.id.cb_praise).performClick();
        assertEquals("您已经赞过了", AppStart.latestToast());
        idle(1000);
        assertEquals("4", comment("8006").get("praisecount").getAsString());
        assertEquals("4", ((TextView) theirs.findViewById(R.id.cb_comment_p_txt)).getText().toString());
    }

    @Test
    public void articleShownFromItsOfflineCopyWhenTheServerIsDown() throws Exception {
        // Once the article is kept offline the server is taken down, and the article still opens
        // with content read from the kept copy, its comment count and a network toast.
        Main main = AppStart.toMain();
        View row = listItem(main, "山东高速今年将新开通五条线路");
        // The row is found and the copy awaited before serverDown, since the kept copy is what the
        // article falls back to.
        waitFor("offline copy kept", () -> DataSupport.isExist(NewsTextObject.class, "newsId = ?", "1002"));
        StandIn.serverDown(main);
        NewsNormalDetailActivity article = open(main, row, NewsNormalDetailActivity.class);
        assertEquals("0条评论", text(article, R.id.news_comment_count));
        assertTrue(articleShown(web(article), "山东高速").getJSONObject("data").getString("content").contains("五条高速公路"));
        waitFor("network toast", () -> "网络异常，请检查网络连接".equals(AppStart.latestToast()));
    }

    /**
     * One tap brings the removal toast, so this article is already among the seeded user's
     * favourites and the collect entry toggles it off.
     */
    @Test
    public void favouriteTappedAgainIsRemoved() throws Exception {
        Main main = AppStart.toMain();
        Login.asSeededUser();
        NewsNormalDetailActivity article = open(main, listItem(main, "山东高速今年将新开通五条线路"), NewsNormalDetailActivity.class);
        articleShown(web(article), "山东高速");
        article.findViewById(R.id.btn_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_share_collect).performClick();
        waitFor("removed", () -> "已取消收藏".equals(AppStart.latestToast()));
        assertTrue(StandIn.state().where("favourites", "newsid", "1002").isEmpty());
    }

    /**
     * Starts the article screen directly with an id the server does not have; StandIn.setUp
     * replaces toMain since no main screen is needed.
     */
    @Test
    public void missingArticleSaysSo() {
        StandIn.setUp();
        NewsNormalDetailActivity article = (NewsNormalDetailActivity) AppStart.start(
                new Intent(RuntimeEnvironment.getApplication(), NewsNormalDetailActivity.class).putExtra("newsid", "999999"));
        waitFor("not found toast", () -> "该新闻不存在！".equals(AppStart.latestToast()));
        // Without an article the share button is INVISIBLE, so nothing can be shared or collected.
        assertEquals(View.INVISIBLE, article.findViewById(R.id.btn_share).getVisibility());
    }

    /**
     * No app for this share target is installed under Robolectric, so the tap only shows the toast
     * that says so.
     */
    @Test
    public void shareToWeChatNeedsWeChat() throws Exception {
        Main main = AppStart.toMain();
        NewsNormalDetailActivity article = open(main, listItem(main, "山东高速今年将新开通五条线路"), NewsNormalDetailActivity.class);
        articleShown(web(article), "山东高速");
        article.findViewById(R.id.btn_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_share_weixin).performClick();
        assertEquals("您还没有安装微信", AppStart.latestToast());
    }

    /**
     * Without a login, collecting starts LoginActivity instead and leaves user 1's single stored
     * favourite as it was.
     */
    @Test
    public void favouriteNeedsLogin() throws Exception {
        Main main = AppStart.toMain();
        NewsNormalDetailActivity article = open(main, carousel(main, "济南新添三座城市公园"), NewsNormalDetailActivity.class);
        articleShown(web(article), "济南新添三座城市公园");
        article.findViewById(R.id.btn_share).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_share_collect).performClick();
        assertEquals(cn.com.renrano.qiluyidian.login.LoginActivity.class.getName(),
                AppStart.nextStarted(article, WAIT).getComponent().getClassName());
        assertEquals(1, StandIn.state().where("favourites", "userid", "1").size());
    }

    // ------------------------------------------------------------------ the page's side of the bridge

    /** The article's web view (added by code). */
    static WebView web(NewsNormalDetailActivity article) {
        // The WebView is the first child of webLayout; the cast fails if another view comes first.
        return (WebView) ((ViewGroup) article.findViewById(R.id.webLayout)).getChildAt(0);
    }

    /**
     * The template page has loaded (what the WebView reports), then the article's answer reaches
     * the page; returns what Java sent it (the server's answer plus the device fields).
     */
    static JSONObject articleShown(WebView web, String title) throws Exception {
        // The shadow's last loaded URL is the template at this point, and the callbacks are
        // replayed in the order a real WebView gives them: started, finished, progress 100.
        String url = shadowOf(web).getLastLoadedUrl();
        shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
        shadowOf(web).getWebViewClient().onPageFinished(web, url);
        shadowOf(web).getWebChromeClient().onProgressChanged(web, 100);
        // The wait passes only on an article message with this title, so a message left over from
        // an earlier article does not count.
        waitFor("article sent to the page", () -> articleData(web, title) != null);
        // the copy kept on the phone goes first, the server's answer follows: let it land
        long end = System.currentTimeMillis() + 1000;
        // Polls until a second of wall time has passed; the data returned is whichever article
        // message is last after that, the server's answer if it arrived.
        waitFor("the server's answer", () -> System.currentTimeMillis() > end);
        return articleData(web, title);
    }

    /** The article data in the last message Java sent to the page, if it is the article of that title. */
    static JSONObject articleData(WebView web, String title) {
        // Returns the parsed outer object, which holds the device fields and "data", not just the
        // inner article.
        try {
            JSONObject m = lastToPage(web);
            // Any handler name containing "NewsData" counts; other messages give null so the wait
            // keeps going.
            if (m != null && m.has("handlerName") && m.getString("handlerName").contains("NewsData")) {
                JSONObject d = new JSONObject(m.getString("data"));
                return d.getJSONObject("data").getString("title").contains(title) ? d : null;
            }
            return null;
        } catch (org.json.JSONException e) {
            // JSONException is checked, so it is rethrown unchecked to let this run inside a
            // BooleanSupplier lambda.
            throw new IllegalStateException(e);
        }
    }

    /** The last bridge message Java sent to the page, or null. */
    static JSONObject lastToPage(WebView web) throws org.json.JSONException {
        // The bridge reaches the page only through evaluateJavascript, and the shadow keeps just
        // the last script, so earlier messages are not visible here.
        String js = shadowOf(web).getLastEvaluatedJavascript();
        String prefix = "WebViewJavascriptBridge._handleMessageFromNative(";
        if (js == null || !js.startsWith(prefix)) {
            return null;
        }
        // Drops the prefix and the closing two characters, leaving one quoted string. For a script
        // ending in ("{\"handlerName\":\"x\"}"); the rest is "{\"handlerName\":\"x\"}", which the
        // array wrapper below turns into the text {"handlerName":"x"}.
        String quoted = js.substring(prefix.length(), js.length() - 2);
        // Wrapping the quoted literal in brackets lets JSONArray undo its escaping; the string it
        // holds is then parsed as the message.
        return new JSONObject((String) new JSONArray("[" + quoted + "]").get(0));
    }

    /** The page's script calling a Java handler: callHandler(name, data, callback). */
    static void pageCalls(WebView web, String handler, JSONObject data) throws Exception {
        // The object registered under this name with addJavascriptInterface receives what the page
        // script posts; reflection calls it without depending on its class.
        Object bridge = shadowOf(web).getJavascriptInterface("WebViewJavascriptBridgeNative");
        Method post = bridge.getClass().getMethod("postMessage", String.class);
        post.setAccessible(true);
        post.invoke(bridge, new JSONObject().put("handlerName", handler).put("data", data)
                .put("callbackId", "cb_" + SystemClock.uptimeMillis()).toString());
        // Draining the main looper runs the handler and any reply to the page before this returns,
        // so callers can read the reply at once.
        shadowOf(getMainLooper()).idle();
    }

    // ------------------------------------------------------------------ helpers

    static JsonObject news(String id) {
        // Looks up a stored news record by its conentid field, the key name StandIn's state uses.
        return StandIn.state().find("news", "conentid", id);
    }

    static JsonObject comment(String id) {
        return StandIn.state().find("comments", "commentid", id);
    }

    /** Main's list ▸ the article ▸ its comment count: the comments screen. */
    static CommentsActivity commentsOf(Main main, String title) {
        NewsNormalDetailActivity article = open(main, listItem(main, title), NewsNormalDetailActivity.class);
        // The count view is what opens the comments screen, so it is tapped only after its text
        // has arrived.
        waitFor("comment count", () -> text(article, R.id.news_comment_count).length() > 0);
        return open(article, article.findViewById(R.id.news_comment_count), CommentsActivity.class);
    }

    static void postComment(CommentsActivity comments, String content) {
        // The submit bar opens the comment dialog; the latest dialog is that box, and an empty
        // string is sent through unchanged.
        comments.findViewById(R.id.submit_comment_rl).performClick();
        Dialog box = ShadowDialog.getLatestDialog();
        box.<EditText>findViewById(R.id.commentsEdit).setText(content);
        box.findViewById(R.id.btn_commit).performClick();
    }

    /** A comment row's "⋯" menu, then one of its entries. */
    static void menu(View row, int entry) {
        row.findViewById(R.id.cb_comment_pub).performClick();
        // The popup is the application's latest, so the menu must be opened just before reading
        // it.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        popup.getContentView().findViewById(entry).performClick();
        idle(100);
    }

    /** Pulls the comment list down; returns the row of text once it is the server's copy (its menu shown). */
    static View refresh(CommentsActivity comments, String text) {
        comments.<BGARefreshLayout>findViewById(R.id.bga_recycler_refresh).beginRefreshing(true);
        // A one-slot array lets the lambda hand back the row it found.
        View[] row = {null};
        waitFor("server copy of " + text, () -> {
            // The row is searched again on each poll because the reload rebinds rows; opt_layout
            // turns VISIBLE only on the server's copy.
            row[0] = listItem(comments, text);
            return row[0].findViewById(R.id.opt_layout).getVisibility() == View.VISIBLE;
        });
        return row[0];
    }

    /** A finger on the seek bar's thumb at fromX, moved to toX (fractions of its width), lifted. */
    static void drag(View bar, float fromX, float toX) {
        long t = SystemClock.uptimeMillis();
        int y = bar.getHeight() / 2;
        // Fractions map onto the track inside the padding. With width 200 and 10 px of padding
        // each side, fromX 0 gives 10 and toX 0.6 gives 10 + 0.6 × 180 = 118, with the middle move
        // at 64.
        float x0 = bar.getPaddingLeft() + fromX * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        float x1 = bar.getPaddingLeft() + toX * (bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight());
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x0, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, (x0 + x1) / 2, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_MOVE, x1, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(t, t + 150, MotionEvent.ACTION_UP, x1, y, 0));
    }

    /** The picture of the list's top carousel while it shows that title. */
    static View carousel(Main main, String title) {
        // listItem finds the carousel's header row by the title it shows; the pager's first child
        // holds the pictures, whose first child is tapped.
        View header = listItem(main, title);
        ViewGroup pager = (ViewGroup) ((ViewGroup) header.findViewById(R.id.top_news_viewpager)).getChildAt(0);
        return pager.getChildAt(0);
    }

    /** The row showing text in a list of the screen (scrolled to until it shows). */
    static View listItem(Activity a, String text) {
        View[] row = {null};
        waitFor("list item " + text, () -> {
            // Every RecyclerView in the window is tried; hidden lists and lists without an adapter
            // are skipped.
            for (RecyclerView list : views(a.getWindow().getDecorView(), RecyclerView.class)) {
                if (!list.isShown() || list.getAdapter() == null) {
                    continue;
                }
                // Index -1 checks the rows already on screen before any scrolling; each later
                // index scrolls there and idles 50 ms so the new rows are bound before the search.
                for (int i = -1; i < list.getAdapter().getItemCount(); i++) {
                    if (i >= 0) {
                        list.scrollToPosition(i);
                        idle(50);
                    }
                    TextView t = findText(list, text);
                    if (t != null) {
                        View v = t;
                        // Climbs from the matching TextView up to the list's direct child, which
                        // is the whole row.
                        while (v.getParent() != list) {
                            v = (View) v.getParent();
                        }
                        row[0] = v;
                        return true;
                    }
                }
            }
            return false;
        });
        return row[0];
    }
}
