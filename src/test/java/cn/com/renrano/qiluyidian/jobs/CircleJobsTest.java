/*
 * Robolectric tests that drive the app's circle tab through its real screens: each test reaches
 * Main, either anonymously with AppStart.toMain or logged in with mainLoggedIn, then switches to
 * the circle tab with circleTab. From there it taps through pages, rows, dialogs and popups, and
 * checks both what the screens show and the records kept in StandIn.state(). Screens load
 * asynchronously, so the static helpers wait until a text appears (waitText, seek, row, itemWith),
 * and waitText prints a view dump when that wait fails. takePhoto feeds a JPEG back as a camera
 * result, and closeScreens runs after each test so the next one does not start with its screens or
 * its click throttle.
 */
package cn.com.renrano.qiluyidian.jobs;

import static cn.com.renrano.qiluyidian.jobs.TipsJobsTest.toast;
import static cn.com.renrano.qiluyidian.support.Screen.WAIT;
import static cn.com.renrano.qiluyidian.support.Screen.findText;
import static cn.com.renrano.qiluyidian.support.Screen.idle;
import static cn.com.renrano.qiluyidian.support.Screen.open;
import static cn.com.renrano.qiluyidian.support.Screen.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.provider.MediaStore;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.content.FileProvider;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.interestcircle.CheckPostActivity;
import cn.com.renrano.qiluyidian.interestcircle.HomeCircleActivity;
import cn.com.renrano.qiluyidian.interestcircle.MainInterestActivity;
import cn.com.renrano.qiluyidian.interestcircle.MultiProfitActivity;
import cn.com.renrano.qiluyidian.interestcircle.MyCircleListActivity;
import cn.com.renrano.qiluyidian.interestcircle.PostProfitActivity;
import cn.com.renrano.qiluyidian.interestcircle.SubmitCommentActivity;
import cn.com.renrano.qiluyidian.interestcircle.SubmitPostActivity;
import cn.com.renrano.qiluyidian.interestcircle.SubmitPostCommentActivity;
import cn.com.renrano.qiluyidian.interestcircle.view.SelectedPostFragment;
import cn.com.renrano.qiluyidian.support.AppStart;
import cn.com.renrano.qiluyidian.support.Login;
import cn.com.renrano.qiluyidian.support.StandIn;
import cn.com.renrano.qiluyidian.ui.Main;
import cn.com.renrano.qiluyidian.login.LoginActivity;
import cn.com.renrano.qiluyidian.ui.circle.CircleIntroActivity;
import cn.com.renrano.qiluyidian.ui.circle.PraisePost;
import cn.com.renrano.qiluyidian.ui.circle.MyCircle.MoreCircleActivity;
import cn.com.renrano.qiluyidian.ui.circle.MyCircle.MyCircleFragment;
import cn.com.renrano.qiluyidian.ui.circle.PostInSelected.SelectCircleForPostActivity;
import cn.com.renrano.qiluyidian.ui.circle.SelectTopic.SelectTopicActivity;
import cn.com.renrano.qiluyidian.ui.circle.topic.CircleTopicActivity;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.view.BAG.BGARefreshLayout;

import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.litepal.crud.DataSupport;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.util.ReflectionHelpers;

/** Jobs J53..J64: the circle tab (Main ▸ 圈子) and the circle screens it opens. */
@RunWith(RobolectricTestRunner.class)
public class CircleJobsTest {

    /**
     * Runs after every test: closes each screen the test opened, then clears the click throttle
     * described below.
     */
    @After
    public void closeScreens() {
        AppStart.closeAll();
        // SubmitPostActivity drops a tap that comes within a second of the last one; the next
        // test's first tap is a user's first, however soon it runs
        ReflectionHelpers.setStaticField(CommonUtil.class, "lastClickTime", 0L);
    }

    /**
     * Anonymous user: the featured page lists posts with their circle names, and tapping a post
     * opens it by its id.
     */
    @Test
    public void j53_browseFeaturedPosts() {
        Main main = circleTab(AppStart.toMain());
        View list = pageList(main, SelectedPostFragment.class);
        waitText(list, "#晒晒济南的春天# 黑虎泉的早晨，泉水清澈见底。");
        waitText(list, "美食圈");
        // itemWith climbs from the matched text to the list's direct child, so the tap lands on
        // the whole row rather than on the TextView alone.
        Activity post = open(main, itemWith(list, "今天晨跑十公里"), CheckPostActivity.class);
        assertEquals("9103", post.getIntent().getStringExtra("postsid"));
        waitText(post.findViewById(R.id.circle_home_post_item_list), "今天晨跑十公里，大明湖边空气真好。");
    }

    /**
     * Tab index 1 is the discovery page; a circle row shows its topic count and opens that
     * circle's home.
     */
    @Test
    public void j54_discoverCircles() {
        Main main = circleTab(AppStart.toMain());
        main.<TabLayout>findViewById(R.id.tab_views_tag).getTabAt(1).select();
        View list = main.findViewById(R.id.circle_discovery_item_list);
        waitText(list, "美食圈");
        // row matches the title view exactly, so the count text asserted here has to sit in the
        // same row as that title.
        assertNotNull(findText(row(list, R.id.circle_discovery_item_title, "泉城摄影"), "2条主题"));
        Activity home = open(main, row(list, R.id.circle_discovery_item_title, "跑步爱好者"), HomeCircleActivity.class);
        assertEquals("9003", home.getIntent().getStringExtra("groupid"));
        waitText(home.findViewById(R.id.title), "跑步爱好者");
        waitText(home.findViewById(R.id.circle_home_cirlce_item_list), "今天晨跑十公里");
    }

    /**
     * Logged-in user on tab 2 sees their circles and their own posts, each own post carrying a
     * visible delete button.
     */
    @Test
    public void j55_myCirclesAndMyPostsDeleteMine() {
        Main main = circleTab(mainLoggedIn());
        main.<TabLayout>findViewById(R.id.tab_views_tag).getTabAt(2).select();
        View list = pageList(main, MyCircleFragment.class);
        waitText(list, "泉城摄影");
        View row = itemWith(list, "趵突泉三股水又喷涌了");
        assertEquals(View.VISIBLE, row.findViewById(R.id.delete_post).getVisibility());
        row.findViewById(R.id.delete_post).performClick();
        // Deleting asks first; the assertion inside confirm fails if another dialog is the latest
        // one.
        confirm("确认删除您的帖子吗？");
        // Removal is asynchronous, so the test waits for the row to leave the list before reading
        // the toast.
        waitFor("post gone from my posts", () -> findText(list, "趵突泉三股水又喷涌了") == null);
        assertEquals("删除成功", toast());
        // The deleted post stays in the posts records with its deleted flag set to "1"; it is not
        // removed.
        assertEquals("1", post("9104").get("deleted").getAsString());
        // The circle tiles are looked up from the root view because they sit outside the post
        // list.
        ViewGroup tiles = list.getRootView().findViewById(R.id.circle_select_post_rounder_gallery);
        // The last tile opens the full circle list.
        Activity more = open(main, tiles.getChildAt(tiles.getChildCount() - 1), MoreCircleActivity.class);
        waitText(more.findViewById(R.id.rv_circle_list), "泉城摄影");
        assertEquals("9001", open(main, itemWith(tiles, "泉城摄影"), HomeCircleActivity.class).getIntent().getStringExtra("groupid"));
    }

    /**
     * Follow and unfollow from the circle header toggle both the button text and the circleMembers
     * records; the menu behind btn_right offers share and the intro screen.
     */
    @Test
    public void j56_circleHomeFollowUnfollowIntroShare() {
        Main main = circleTab(mainLoggedIn());
        HomeCircleActivity home = openCircle(main, "美食圈");
        TextView follow = home.findViewById(R.id.circle_home_circle_header_btn1);
        // The button starts from the membership check the screen makes, so the test waits for its
        // first answer before tapping.
        waitFor("not followed", () -> "加入圈子".equals(follow.getText().toString()));
        follow.performClick();
        waitFor("followed", () -> "已加入圈子".equals(follow.getText().toString()));
        assertTrue(isMember("1", "9002"));
        follow.performClick();
        waitFor("unfollowed", () -> "加入圈子".equals(follow.getText().toString()));
        assertFalse(isMember("1", "9002"));

        home.findViewById(R.id.btn_right).performClick();
        // After share is tapped, the latest dialog is checked to be still showing.
        ShadowDialog.getLatestDialog().findViewById(R.id.share).performClick();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        // The menu is opened a second time to reach the introduction entry.
        home.findViewById(R.id.btn_right).performClick();
        Activity intro = open(home, ShadowDialog.getLatestDialog().findViewById(R.id.introduction), CircleIntroActivity.class);
        waitText(intro.getWindow().getDecorView(), "分享身边的美食");
        TextView introFollow = intro.findViewById(R.id.opt_txt);
        // The intro screen shows "+关注" here because the unfollow above left user 1 outside circle
        // 9002.
        assertEquals("+关注", introFollow.getText().toString());
        introFollow.performClick();
        waitFor("followed from the intro", () -> "取消关注".equals(introFollow.getText().toString()));
        assertTrue(isMember("1", "9002"));
    }

    /**
     * Posting through the featured page's push button: pick a circle, pick a topic from its
     * dialog, add text and a camera photo, then check the stored post and its uploaded file.
     */
    @Test
    public void j57_postInCircleWithPhotoAndTopic() throws Exception {
        Main main = circleTab(mainLoggedIn());
        View featured = pageList(main, SelectedPostFragment.class);
        waitText(featured, "黑虎泉的早晨");
        // The push button is not inside the list; it sits two parents up, in the page layout.
        Activity picker = open(main, ((View) featured.getParent().getParent()).findViewById(R.id.push_btn), SelectCircleForPostActivity.class);
        RecyclerView circles = picker.findViewById(R.id.rv_circle_list);
        SubmitPostActivity submit = open(picker, itemWith(circles, "泉城摄影"), SubmitPostActivity.class);

        submit.findViewById(R.id.btn_sel_topic).performClick();
        Dialog topics = ShadowDialog.getLatestDialog();
        ListView topicList = topics.findViewById(R.id.listview);
        // Topics load asynchronously, so the test waits until the dialog's adapter has at least
        // one row.
        waitFor("topics", () -> topicList.getAdapter() != null && topicList.getAdapter().getCount() > 0);
        clickListItem(topicList, "#晒晒济南的春天#");
        EditText text = submit.findViewById(R.id.et_speck);
        // Choosing a topic writes its name followed by one space into the text box; the typed
        // words are appended after it.
        assertEquals("#晒晒济南的春天# ", text.getText().toString());
        text.append("五龙潭的红叶也很美");

        takePhoto(submit);
        submit.findViewById(R.id.btn_submit).performClick();
        // User 1 already owns post 9104, so two posts for that user means the new one was stored.
        waitFor("post stored", () -> StandIn.state().where("posts", "userid", "1").size() == 2);
        // The new post is picked as the one whose postsid is not 9104.
        JsonObject stored = StandIn.state().where("posts", "userid", "1").stream()
                .filter(p -> !"9104".equals(p.get("postsid").getAsString())).findFirst().get();
        assertEquals("五龙潭的红叶也很美", stored.get("content").getAsString());
        assertEquals("9301", stored.get("topic_id").getAsString());
        String url = stored.getAsJsonArray("imglist").get(0).getAsJsonObject().get("imgurl").getAsString();
        assertTrue(url, url.startsWith("https://images.example/"));
        // The image is stored under the last path segment of its url, so the file lookup uses only
        // that name.
        assertNotNull(StandIn.state().file(url.substring(url.lastIndexOf('/') + 1)));
        waitFor("submit screen closed", submit::isFinishing);
        // Waiting lets the toast shown after closing appear; either the points message or the
        // plain success message passes.
        idle(1000);
        assertTrue(toast().contains("积分") || "提交成功".equals(toast()));
    }

    /**
     * Text containing the letters "null", at the start and inside a word, must reach the circle's
     * list unchanged.
     */
    @Test
    public void postTextWithTheWordNullShowsAsWrittenInItsCircle() {
        String words = "null测试 annulled 黑虎泉边的晚霞";
        Main main = circleTab(mainLoggedIn());
        View featured = pageList(main, SelectedPostFragment.class);
        waitText(featured, "黑虎泉的早晨");
        Activity picker = open(main, ((View) featured.getParent().getParent()).findViewById(R.id.push_btn), SelectCircleForPostActivity.class);
        SubmitPostActivity submit = open(picker, itemWith(picker.findViewById(R.id.rv_circle_list), "泉城摄影"), SubmitPostActivity.class);
        submit.<EditText>findViewById(R.id.et_speck).setText(words);
        submit.findViewById(R.id.btn_submit).performClick();
        waitFor("submit screen closed", submit::isFinishing);
        assertNotNull(StandIn.state().find("posts", "content", words));
        View list = openCircle(main, "泉城摄影").findViewById(R.id.circle_home_cirlce_item_list);
        waitText(list, "黑虎泉边的晚霞");
        // seek finds the row by a fragment of the text, and the full text is then compared
        // exactly, so any dropped or replaced part fails.
        assertEquals(words, seek(list, "黑虎泉边的晚霞").getText().toString());
    }

    /**
     * Anonymous user reads a post with its comments; a reply's row also shows the comment it
     * answers.
     */
    @Test
    public void j58_readPostAndComments() {
        Main main = circleTab(AppStart.toMain());
        CheckPostActivity post = openPost(main, "黑虎泉的早晨");
        View list = post.findViewById(R.id.circle_home_post_item_list);
        waitText(list, "拍得真好，用的什么相机？");
        TextView reply = seek(list, "谢谢，下次一起去拍。");
        // The quoted comment is searched in the reply's parent view, so it must sit in the same
        // row as the reply.
        assertNotNull(findText((View) reply.getParent(), "拍得真好，用的什么相机？"));
        // btn_right on the post screen opens the home of the post's circle, 9001.
        assertEquals("9001", open(post, post.findViewById(R.id.btn_right), HomeCircleActivity.class).getIntent().getStringExtra("groupid"));
    }

    /**
     * A praise raises the shown count at once, 15 to 16, and is stored; a second praise is refused
     * with a toast and changes neither the screen nor the record.
     */
    @Test
    public void j59_praisePostOnceAndComment() {
        Main main = circleTab(mainLoggedIn());
        View list = pageList(main, SelectedPostFragment.class);
        View row = itemWith(list, "黑虎泉的早晨");
        TextView count = row.findViewById(R.id.tv_praise);
        assertEquals("15", count.getText().toString());
        row.findViewById(R.id.btn_praise).performClick();
        assertEquals("16", count.getText().toString());
        waitFor("praise stored", () -> "16".equals(post("9101").get("praisecount").getAsString()));
        row.findViewById(R.id.btn_praise).performClick();
        assertEquals("已赞过", toast());
        // The pause gives any request from the refused second tap time to land before both counts
        // are checked again.
        idle(1000);
        assertEquals("16", count.getText().toString());
        assertEquals("16", post("9101").get("praisecount").getAsString());

        // Praising a comment on the post screen raises its count to 3, and comment 9201's record
        // follows.
        CheckPostActivity post = openPost(main, "黑虎泉的早晨");
        View comment = row(post.findViewById(R.id.circle_home_post_item_list), R.id.circle_post_content, "拍得真好，用的什么相机？");
        comment.findViewById(R.id.cb_praise).performClick();
        assertEquals("3", comment.<TextView>findViewById(R.id.cb_comment_p_txt1).getText().toString());
        waitFor("comment praise stored", () -> "3".equals(StandIn.state().find("postComments", "commentid", "9201").get("praisecount").getAsString()));
    }

    /**
     * Logged-in user writes a comment from the post screen, then replies to an existing comment
     * through its popup menu and dialog.
     */
    @Test
    public void j60_commentOnPostAndReply() {
        Main main = circleTab(mainLoggedIn());
        CheckPostActivity post = openPost(main, "黑虎泉的早晨");
        View list = post.findViewById(R.id.circle_home_post_item_list);
        waitText(list, "拍得真好");
        // The write button is tapped only once the screen's own isCollect field reads "1", a check
        // it shows nothing of.
        waitFor("the follow check answered", () -> "1".equals(field(post, "isCollect")));
        SubmitPostCommentActivity write = open(post, post.findViewById(R.id.circle_home_post_icon_layout), SubmitPostCommentActivity.class);
        write.<EditText>findViewById(R.id.et_speck).setText("水真清，下次带孩子去");
        write.findViewById(R.id.btn_submit).performClick();
        waitFor("comment stored", () -> StandIn.state().find("postComments", "content", "水真清，下次带孩子去") != null);
        waitFor("write screen closed", write::isFinishing);
        waitText(list, "水真清，下次带孩子去");

        View comment = row(list, R.id.circle_post_content, "拍得真好，用的什么相机？");
        comment.findViewById(R.id.cb_comment_pub).performClick();
        // The comment menu is a PopupWindow, so it is reached through the application shadow
        // rather than through the activity.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(R.id.view_comments_pop_reply).performClick();
        Dialog box = ShadowDialog.getLatestDialog();
        box.<EditText>findViewById(R.id.commentsEdit).setText("佳能的，入门够用");
        box.findViewById(R.id.btn_commit).performClick();
        waitFor("reply stored", () -> StandIn.state().find("postComments", "content", "佳能的，入门够用") != null);
        // The reply is stored with parentid set to the id of the comment it answers.
        assertEquals("9201", StandIn.state().find("postComments", "content", "佳能的，入门够用").get("parentid").getAsString());
        waitText(list, "佳能的，入门够用");
    }

    /**
     * A comment with one photo is refused once and then sent again; the stored comment must list
     * that photo exactly once, not once for each try.
     */
    @Test
    public void commentWithAPhotoSentAgainAfterARefusalCarriesThatPhotoOnce() throws Exception {
        Main main = circleTab(mainLoggedIn());
        CheckPostActivity post = openPost(main, "黑虎泉的早晨");
        waitFor("the follow check answered", () -> "1".equals(field(post, "isCollect")));
        SubmitPostCommentActivity write = open(post, post.findViewById(R.id.circle_home_post_icon_layout), SubmitPostCommentActivity.class);
        write.<EditText>findViewById(R.id.et_speck).setText("泉水边的柳树发芽了");
        takePhoto(write);
        JsonObject stored = StandIn.state().find("posts", "postsid", "9101");
        stored.addProperty("deleted", "1"); // the server refuses the first try
        write.findViewById(R.id.btn_submit).performClick();
        // The submit button turning clickable again marks that the refusal has been handled.
        waitFor("refused", () -> write.findViewById(R.id.btn_submit).isClickable());
        stored.addProperty("deleted", "0");
        write.findViewById(R.id.btn_submit).performClick();
        waitFor("comment stored", () -> StandIn.state().find("postComments", "content", "泉水边的柳树发芽了") != null);
        // The imglist has size 1 because the photo was added only once.
        assertEquals(1, StandIn.state().find("postComments", "content", "泉水边的柳树发芽了").getAsJsonArray("imglist").size());
    }

    /**
     * Reporting a post records a report of type "10" for it; the user's own comment offers delete
     * in its menu, and deleting removes the record.
     */
    @Test
    public void j61_reportPostAndDeleteMyComment() {
        Main main = circleTab(mainLoggedIn());
        CheckPostActivity post = openPost(main, "黑虎泉的早晨");
        View list = post.findViewById(R.id.circle_home_post_item_list);
        waitText(list, "拍得真好");
        itemWith(list, "黑虎泉的早晨").findViewById(R.id.report_layout).performClick();
        PopupWindow sheet = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        sheet.getContentView().findViewById(R.id.rubbish_report).performClick();
        assertEquals("举报成功", toast());
        waitFor("report stored", () -> StandIn.state().find("reports", "news_id", "9101") != null);
        assertEquals("10", StandIn.state().find("reports", "news_id", "9101").get("news_type").getAsString());

        // Comment 9202 belongs to the logged-in user, so its menu's report entry reads "删除".
        View mine = itemWith(list, "谢谢，下次一起去拍。");
        mine.findViewById(R.id.cb_comment_pub).performClick();
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        TextView delete = menu.getContentView().findViewById(R.id.view_comments_pop_report);
        assertEquals("删除", delete.getText().toString());
        delete.performClick();
        // Unlike a deleted post, a deleted comment is removed from the records entirely, so the
        // lookup turns null.
        waitFor("comment deleted", () -> StandIn.state().find("postComments", "commentid", "9202") == null);
        waitFor("comment gone", () -> seek(list, "谢谢，下次一起去拍。") == null);
    }

    /**
     * A post's topic link opens a screen that lists only that topic's posts, and its push button
     * starts a post prefilled with the topic.
     */
    @Test
    public void j62_browseCircleTopic() {
        Main main = circleTab(AppStart.toMain());
        View list = pageList(main, SelectedPostFragment.class);
        View row = itemWith(list, "今天晨跑十公里");
        Activity topic = open(main, row.findViewById(R.id.topic), CircleTopicActivity.class);
        waitText(topic.findViewById(R.id.topic_item_list), "#晨跑打卡#");
        waitText(topic.findViewById(R.id.topic_item_list), "今天晨跑十公里，大明湖边空气真好。");
        // The featured post from another topic must not appear, even after seek has scrolled
        // through every row.
        assertNull(seek(topic.findViewById(R.id.topic_item_list), "黑虎泉的早晨"));
        // Until this point the user is anonymous; the login happens only before the push button is
        // tapped.
        Login.asSeededUser();
        SubmitPostActivity submit = open(topic, topic.findViewById(R.id.push_btn), SubmitPostActivity.class);
        assertEquals("#晨跑打卡# ", submit.<EditText>findViewById(R.id.et_speck).getText().toString());
    }

    /**
     * A circle's events-and-goods block opens a two-page screen, and a post's detail button opens
     * the same kinds of items for that post.
     */
    @Test
    public void j63_relatedEventsAndGoods() {
        Main main = circleTab(AppStart.toMain());
        HomeCircleActivity home = openCircle(main, "泉城摄影");
        View rounder = itemWith(home.findViewById(R.id.circle_home_cirlce_item_list), "泉水摄影采风");
        MultiProfitActivity more = open(home, rounder.findViewById(R.id.circle_home_rounder_layout1), MultiProfitActivity.class);
        waitText(more.getWindow().getDecorView(), "泉水摄影采风");
        // Events are on page 0 and goods on page 1 of the pager.
        more.<ViewPager>findViewById(R.id.view_pager).setCurrentItem(1);
        waitText(more.getWindow().getDecorView(), "摄影入门教程书");

        CheckPostActivity post = openPost(main, "黑虎泉的早晨");
        View body = itemWith(post.findViewById(R.id.circle_home_post_item_list), "黑虎泉的早晨");
        PostProfitActivity profit = open(post, body.findViewById(R.id.btn_goDetail), PostProfitActivity.class);
        View items = profit.findViewById(R.id.recycle_view);
        waitText(items, "泉水摄影采风");
        waitText(items, "摄影入门教程书");
    }

    /**
     * Older circle screens are started directly by intent rather than reached from Main, after the
     * same state and login setup that mainLoggedIn uses.
     */
    @Test
    public void j64_oldCircleScreens() throws Exception {
        StandIn.setUp();
        Login.asSeededUser();
        Context app = RuntimeEnvironment.getApplication();
        Activity list = AppStart.start(new Intent(app, MyCircleListActivity.class));
        // The list loads only once a refresh begins, so the refresh is started by hand.
        list.<BGARefreshLayout>findViewById(R.id.circle_home_cirlce_bga_recycler_refresh).beginRefreshing(true);
        waitText(list.findViewById(R.id.circle_home_cirlce_item_list), "泉城摄影");

        Activity topics = AppStart.start(new Intent(app, SelectTopicActivity.class).putExtra("groupid", "9002"));
        ListView listView = topics.findViewById(R.id.listview);
        // Circle 9002 has exactly one topic, so the adapter count must be 1.
        waitFor("topics", () -> listView.getAdapter() != null && listView.getAdapter().getCount() == 1);
        clickListItem(listView, "#我的拿手菜#");
        // Picking a topic ends the screen with RESULT_OK and the topic name without its # marks.
        assertEquals(Activity.RESULT_OK, shadowOf(topics).getResultCode());
        assertEquals("我的拿手菜", shadowOf(topics).getResultIntent().getStringExtra("topicName"));

        Activity tip = AppStart.start(new Intent(app, SubmitCommentActivity.class));
        tip.<EditText>findViewById(R.id.et_speck).setText("经十路上有一棵大树倒了，请注意绕行");
        takePhoto(tip, R.id.photos);
        takePhoto(tip, R.id.photos); // a second photo joins the first
        tip.findViewById(R.id.btn_submit).performClick();
        waitFor("tip stored", () -> StandIn.state().find("tips", "source_content", "经十路上有一棵大树倒了，请注意绕行") != null);
        // Both photos taken above reach the stored tip's imagelist.
        assertEquals(2, StandIn.state().find("tips", "source_content", "经十路上有一棵大树倒了，请注意绕行").getAsJsonArray("imagelist").size());
        waitFor("tip screen closed", tip::isFinishing);

        // The screen only has to open without finishing itself at once.
        assertFalse(AppStart.start(new Intent(app, MainInterestActivity.class)).isFinishing());
    }

    // ------------------------------------------------------------------ rules the jobs rest on

    @Test
    public void newPostShowsInItsCircleAndInMyPostsAfterTheFollowPrompt() {
        // Posting in a circle the user has not joined prompts to follow first; confirming joins
        // the circle, and the post then shows both in the circle and under tab 2.
        Main main = circleTab(mainLoggedIn());
        HomeCircleActivity home = openCircle(main, "美食圈");
        SubmitPostActivity submit = open(home, home.findViewById(R.id.push_btn), SubmitPostActivity.class);
        submit.<EditText>findViewById(R.id.et_speck).setText("芙蓉街的油旋真香");
        submit.findViewById(R.id.btn_submit).performClick();
        // The follow prompt comes before the screen closes, so it is confirmed here.
        confirm("您还未关注圈子，关注后可以方便您查找哦！");
        waitFor("submit screen closed", submit::isFinishing);
        // Membership is checked after the submit screen closes, once the confirmed follow has been
        // stored.
        assertTrue(isMember("1", "9002"));
        waitText(home.findViewById(R.id.circle_home_cirlce_item_list), "芙蓉街的油旋真香");
        main.<TabLayout>findViewById(R.id.tab_views_tag).getTabAt(2).select();
        waitText(pageList(main, MyCircleFragment.class), "芙蓉街的油旋真香");
    }

    @Test
    public void followShowsInMyCircles() {
        // Following a circle from its home makes it appear on the already open tab 2 page without
        // reopening it.
        Main main = circleTab(mainLoggedIn());
        main.<TabLayout>findViewById(R.id.tab_views_tag).getTabAt(2).select();
        View mine = pageList(main, MyCircleFragment.class);
        waitText(mine, "泉城摄影");
        // Before following, the circle is absent from the user's circles.
        assertNull(findText(mine, "跑步爱好者"));
        HomeCircleActivity home = openCircle(main, "跑步爱好者");
        TextView follow = home.findViewById(R.id.circle_home_circle_header_btn1);
        waitFor("not followed", () -> "加入圈子".equals(follow.getText().toString()));
        follow.performClick();
        waitFor("followed", () -> "已加入圈子".equals(follow.getText().toString()));
        waitText(mine, "跑步爱好者");
    }

    @Test
    public void postTooShortIsRefused() {
        // Text of two characters is refused with a toast: the screen stays open and nothing is
        // stored.
        Main main = circleTab(mainLoggedIn());
        HomeCircleActivity home = openCircle(main, "泉城摄影");
        SubmitPostActivity submit = open(home, home.findViewById(R.id.push_btn), SubmitPostActivity.class);
        submit.<EditText>findViewById(R.id.et_speck).setText("好吃");
        submit.findViewById(R.id.btn_submit).performClick();
        assertEquals("你的思想可不止几个字概括", toast());
        // The pause gives any delayed close or request time to act before the screen and records
        // are checked.
        idle(1000);
        assertFalse(submit.isFinishing());
        assertNull(StandIn.state().find("posts", "content", "好吃"));
    }

    @Test
    public void praiseRefusedByServerIsUndone() {
        // When the server refuses a praise, the count rises at once and then falls back, and no
        // PraisePost row remains in the local database.
        Main main = circleTab(mainLoggedIn());
        View row = itemWith(pageList(main, SelectedPostFragment.class), "自己做的把子肉");
        // The post is marked deleted before the tap, so the praise request is refused.
        post("9102").addProperty("deleted", "1");
        row.findViewById(R.id.btn_praise).performClick();
        TextView count = row.findViewById(R.id.tv_praise);
        // The count shows 10, one above the starting 9, before the refusal arrives and brings it
        // back to 9.
        assertEquals("10", count.getText().toString());
        waitFor("praise undone", () -> "9".equals(count.getText().toString()));
        assertFalse(DataSupport.isExist(PraisePost.class, "postId=?", "9102"));
    }

    @Test
    public void myCirclesAskForLoginWhenLoggedOut() {
        // Logged out, selecting tab 2 starts the login screen and leaves a login prompt on the
        // page.
        Main main = circleTab(AppStart.toMain());
        main.<TabLayout>findViewById(R.id.tab_views_tag).getTabAt(2).select();
        assertEquals(LoginActivity.class.getName(), AppStart.nextStarted(main, WAIT).getComponent().getClassName());
        // The prompt lies two parents above the page view, so the search starts there.
        assertNotNull(findText((View) pageList(main, MyCircleFragment.class).getParent().getParent(), "登录后查看我的圈子和帖子"));
    }

    // ------------------------------------------------------------------ helpers

    /** The list of a circle-tab page (each page has its own, under the same id). */
    static View pageList(Main main, Class<? extends Fragment> page) {
        // Each circle-tab page has its own list under the same id, so the page is found by
        // fragment class rather than by id; a page with no such list returns its whole view.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (page.isInstance(f)) {
                return f.getView().findViewById(R.id.circle_select_post_list) != null
                        ? f.getView().findViewById(R.id.circle_select_post_list)
                        : f.getView();
            }
        }
        // Thrown when no attached fragment is of the given class.
        throw new AssertionError("no page " + page.getSimpleName());
    }

    /** Discover ▸ a circle: its home. */
    static HomeCircleActivity openCircle(Main main, String name) {
        // The discovery tab is selected first so its list is the one searched.
        main.<TabLayout>findViewById(R.id.tab_views_tag).getTabAt(1).select();
        HomeCircleActivity home = open(main, row(main.findViewById(R.id.circle_discovery_item_list), R.id.circle_discovery_item_title, name), HomeCircleActivity.class);
        // Waiting for the title means the home screen has loaded the chosen circle before it is
        // returned.
        waitText(home.findViewById(R.id.title), name);
        return home;
    }

    /** Featured ▸ a post: the post screen. */
    static CheckPostActivity openPost(Main main, String text) {
        // The featured tab is selected first, since the post is searched in that page's list.
        main.<TabLayout>findViewById(R.id.tab_views_tag).getTabAt(0).select();
        return open(main, itemWith(pageList(main, SelectedPostFragment.class), text), CheckPostActivity.class);
    }

    /**
     * Returns the posts record with the given postsid, or null when none matches, as the null
     * checks in other tests expect.
     */
    static JsonObject post(String id) {
        return StandIn.state().find("posts", "postsid", id);
    }

    /** Taps the confirm button of the app's alert dialog showing message. */
    static void confirm(String message) {
        // The message is checked before the tap, so a different latest dialog fails here instead
        // of being confirmed.
        Dialog d = ShadowDialog.getLatestDialog();
        assertNotNull(findText(d.getWindow().getDecorView(), message));
        d.findViewById(R.id.alert_dialog_ok).performClick();
    }

    /**
     * Each row is built from the adapter with no recycled view, so rows not yet laid out can still
     * be matched; the click goes through performItemClick with that row's position and id.
     */
    static void clickListItem(ListView list, String text) {
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View v = list.getAdapter().getView(i, null, list);
            if (findText(v, text) != null) {
                list.performItemClick(v, i, list.getAdapter().getItemId(i));
                return;
            }
        }
        // Reached when no row of the adapter shows the text.
        throw new AssertionError("no list item " + text);
    }

    /** Adds a photo the way the camera app returns one: a JPEG written where the app asked. */
    static void takePhoto(Activity screen) throws Exception {
        // Uses the photo button most submit screens share.
        takePhoto(screen, R.id.btn_sel_photos);
    }

    /** The same, through the screen's own photo button. */
    static void takePhoto(Activity screen, int button) throws Exception {
        // FileProvider keeps the roots it first read for the whole run; each test has its own files
        ((java.util.Map<?, ?>) ReflectionHelpers.getStaticField(FileProvider.class, "sCache")).clear();
        // The photo button opens a chooser dialog, and the camera entry starts an image capture
        // intent.
        screen.findViewById(button).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.choose_by_camera).performClick();
        Intent camera = shadowOf(screen).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        // A blank 64 by 48 RGB image is enough for a JPEG file.
        java.awt.image.BufferedImage img = new java.awt.image.BufferedImage(64, 48, java.awt.image.BufferedImage.TYPE_INT_RGB);
        // The file is written to CommonUtil.cameraFile, where the screen later reads it back.
        javax.imageio.ImageIO.write(img, "jpg", CommonUtil.cameraFile);
        // The result carries null data, so the screen has to take the photo from the file rather
        // than from the intent.
        shadowOf(screen).receiveResult(camera, Activity.RESULT_OK, null);
    }

    /** A screen's own field (for waiting on a check the screen shows nothing of). */
    static Object field(Object o, String name) {
        // getDeclaredField sees only fields declared on the object's own class, not inherited
        // ones; any reflective failure is rethrown unchecked.
        try {
            java.lang.reflect.Field f = o.getClass().getDeclaredField(name);
            f.setAccessible(true);
            return f.get(o);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A returning user who is logged in opens the app. */
    static Main mainLoggedIn() {
        // State and login are set up before the app is launched, so the first screens see a
        // returning, logged-in user; follow waits up to 30 seconds for Main to appear.
        StandIn.setUp();
        Login.asSeededUser();
        AppStart.returningUser();
        return (Main) AppStart.follow(AppStart.start(AppStart.launcherIntent()), Main.class, 30_000);
    }

    static Main circleTab(Main main) {
        // rb_activity is the bottom button for the circle tab; the pause lets its pages attach
        // before a helper searches them.
        main.findViewById(R.id.rb_activity).performClick();
        idle(500);
        return main;
    }

    static boolean isMember(String userid, String groupid) {
        // True when any circleMembers record of the user names the circle.
        return StandIn.state().where("circleMembers", "userid", userid).stream()
                .anyMatch(m -> groupid.equals(m.get("groupid").getAsString()));
    }

    static void waitText(View root, String text) {
        // On timeout the whole window tree is printed before the failure is rethrown, to show what
        // was on screen instead.
        try {
            waitFor("text \"" + text + "\"", () -> seek(root, text) != null);
        } catch (AssertionError e) {
            dump(root.getRootView(), 0);
            throw e;
        }
    }

    /** Like findText, scrolling a list row by row until the text shows. */
    static TextView seek(View root, String text) {
        // A plain search comes first; scrolling is tried only for a RecyclerView with an adapter,
        // since other views may not hold the text among their children.
        TextView t = findText(root, text);
        if (t != null || !(root instanceof RecyclerView) || ((RecyclerView) root).getAdapter() == null) {
            return t;
        }
        RecyclerView rv = (RecyclerView) root;
        // Each scroll waits 50 ms so the new rows bind, and the loop stops at the first match or
        // after the last item.
        for (int i = 0; i < rv.getAdapter().getItemCount() && t == null; i++) {
            rv.scrollToPosition(i);
            idle(50);
            t = findText(rv, text);
        }
        return t;
    }

    /** The row of a list whose view id shows exactly text. */
    static View row(View list, int id, String text) {
        // The list must be a RecyclerView, or this cast throws.
        RecyclerView rv = (RecyclerView) list;
        View[] found = new View[1];
        waitFor("a row showing \"" + text + "\"", () -> {
            // Starting at -1 checks the rows already on screen before any scrolling.
            for (int i = -1; i < rv.getAdapter().getItemCount() && found[0] == null; i++) {
                if (i >= 0) {
                    rv.scrollToPosition(i);
                    idle(50);
                }
                for (int c = 0; c < rv.getChildCount(); c++) {
                    TextView t = rv.getChildAt(c).findViewById(id);
                    // Only a shown view whose whole text equals the given text counts, so partial
                    // matches and hidden copies are skipped.
                    if (t != null && t.isShown() && text.equals(t.getText().toString())) {
                        found[0] = rv.getChildAt(c);
                        break;
                    }
                }
            }
            // False makes waitFor call the search again until a row appears or the wait ends.
            return found[0] != null;
        });
        return found[0];
    }

    /** The row of a list that shows text. */
    static View itemWith(View list, String text) {
        // The wait guarantees the text is present, so findText returns a view inside the list.
        waitText(list, text);
        View v = findText(list, text);
        // Climbing stops at the list's direct child, which is the row holding the text.
        while (v.getParent() != list) {
            v = (View) v.getParent();
        }
        return v;
    }

    /**
     * Prints one line per shown view, indented two spaces per level, with its class, id name, text
     * and item count.
     */
    static void dump(View v, int depth) {
        // A hidden view is skipped along with all its children.
        if (!v.isShown()) return;
        StringBuilder line = new StringBuilder();
        for (int i = 0; i < depth; i++) line.append("  ");
        line.append(v.getClass().getSimpleName());
        if (v.getId() != View.NO_ID) {
            // Ids with no resource entry make the lookup throw; such views are printed without a
            // name.
            try { line.append(" #").append(v.getResources().getResourceEntryName(v.getId())); } catch (RuntimeException ignored) { }
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) line.append(" \"").append(((TextView) v).getText()).append('"');
        if (v instanceof RecyclerView && ((RecyclerView) v).getAdapter() != null) line.append(" items=").append(((RecyclerView) v).getAdapter().getItemCount());
        // Output goes to standard out with a fixed tag so the dump can be found in the test log.
        System.out.println("[dump] " + line);
        if (v instanceof ViewGroup) { ViewGroup g = (ViewGroup) v; for (int i = 0; i < g.getChildCount(); i++) dump(g.getChildAt(i), depth + 1); }
    }
}
