/*
 * Robolectric tests that drive the tips submit screen, the detail page's comment dialog and the
 * agent form, then check the toasts, whether screens stay open, the draft saved under
 * INFOPOSTDRAFT and the rows held in StandIn's server state. Login, navigation, row lookup and
 * toast reading come from TipsJobsTest's static helpers. Each test starts from a logged-in Main or
 * a saved login, and closeScreens runs after every test.
 */
package cn.com.renrano.qiluyidian.jobs;

import static android.os.Looper.getMainLooper;
import static cn.com.renrano.qiluyidian.jobs.TipsJobsTest.app;
import static cn.com.renrano.qiluyidian.jobs.TipsJobsTest.loggedIn;
import static cn.com.renrano.qiluyidian.jobs.TipsJobsTest.openTips;
import static cn.com.renrano.qiluyidian.jobs.TipsJobsTest.rowWith;
import static cn.com.renrano.qiluyidian.jobs.TipsJobsTest.rows;
import static cn.com.renrano.qiluyidian.jobs.TipsJobsTest.text;
import static cn.com.renrano.qiluyidian.jobs.TipsJobsTest.toMainLoggedIn;
import static cn.com.renrano.qiluyidian.jobs.TipsJobsTest.toast;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.login.LoginActivity;
import cn.com.renrano.qiluyidian.support.AppStart;
import cn.com.renrano.qiluyidian.support.StandIn;
import cn.com.renrano.qiluyidian.ui.InformationPost.InformationAgentActivity;
import cn.com.renrano.qiluyidian.ui.InformationPost.InformationDetailActivity;
import cn.com.renrano.qiluyidian.ui.Main;
import cn.com.renrano.qiluyidian.utils.SharePrefUtil;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** The rules and error paths the tips jobs (J45..J52) rest on. */
@RunWith(RobolectricTestRunner.class)
public class TipsRulesTest {

    @After
    public void closeScreens() {
        // Runs after every test so that screens started by one test are closed before the next
        // test looks up started activities or toasts.
        AppStart.closeAll();
    }

    /** Empty text shakes, fewer than 4 characters is refused; the video recorder is refused its licence. */
    @Test
    public void submitRefusesShortTextAndVideoWithoutLicence() {
        // Each test logs in afresh, so no login state is carried over between tests.
        Main main = toMainLoggedIn(StandIn.USER_MOBILE);
        openTips(main);
        main.findViewById(R.id.top_btn).performClick();
        // The submit screen is taken as the next activity Main starts within 5 seconds, then
        // brought up by AppStart.start.
        Activity submit = AppStart.start(AppStart.nextStarted(main, 5_000));
        // With the text box still empty, tapping send must leave the screen open rather than post.
        submit.findViewById(R.id.right2).performClick();
        assertFalse(submit.isFinishing());
        ((EditText) submit.findViewById(R.id.et_speck)).setText("积水");
        submit.findViewById(R.id.right2).performClick();
        assertEquals("你的思想可不止几个字概括", toast());
        assertFalse(submit.isFinishing());
        // A refused send must not write the short text into the stored draft.
        assertFalse(SharePrefUtil.getString(app(), "INFOPOSTDRAFT", "").contains("积水"));
        submit.findViewById(R.id.btn_sel_video).performClick();
        // The video button shows the licence-failure toast instead of opening a recorder.
        assertEquals("趣拍授权失败，无法录制视频", toast()); // the licence server refuses: no recording
    }

    /** The server refuses the post (the session ended): the item and its draft turn to failed, ready to retry. */
    @Test
    public void refusedPostIsKeptAsFailedDraft() {
        Main main = toMainLoggedIn(StandIn.USER_MOBILE);
        RecyclerView feed = openTips(main);
        main.findViewById(R.id.top_btn).performClick();
        Activity submit = AppStart.start(AppStart.nextStarted(main, 5_000));
        // Sessions are dropped after the screen opens but before sending, so the post carries a
        // token the server no longer accepts.
        StandIn.state().dropSessions();
        ((EditText) submit.findViewById(R.id.et_speck)).setText("经七路有一处路灯不亮了。");
        submit.findViewById(R.id.right2).performClick();
        // Waits up to 10 seconds for the feed row that shows the retry label.
        StandIn.idleUntil("failed", () -> rowWith(feed, "上传失败， 点击重试!") != null, 10_000);
        assertTrue(text(rowWith(feed, "上传失败， 点击重试!"), R.id.info_post_content).contains("经七路有一处路灯不亮了。"));
        // In the stored draft JSON, the failed item is marked with status 3.
        assertTrue(SharePrefUtil.getString(app(), "INFOPOSTDRAFT", "").contains("\"status\":3"));
        // The refused post must not have reached the server's tips table.
        assertNull(StandIn.state().find("tips", "source_content", "经七路有一处路灯不亮了。"));
    }

    /** Comments need 4 to 200 characters; a logged-out reader is sent to log in. */
    @Test
    public void commentNeedsFourCharactersAndLogin() {
        Main main = toMainLoggedIn(StandIn.USER_MOBILE);
        // Opens the detail page straight from an intent for content id 7001.
        Activity detail = AppStart.start(new Intent(main, InformationDetailActivity.class).putExtra("contentid", "7001"));
        detail.findViewById(R.id.tv_speak).performClick();
        Dialog d = ShadowDialog.getLatestDialog();
        ((EditText) d.findViewById(R.id.commentsEdit)).setText("好");
        d.findViewById(R.id.btn_commit).performClick();
        assertEquals("你的思想可不止几个字概括", toast());
        // The dialog stays open after the refusal, so the reader can keep editing.
        assertTrue(d.isShowing());

        // An empty TOKEN makes the reader count as logged out, so the next tap on speak starts
        // LoginActivity instead of opening the dialog.
        SharePrefUtil.saveString(app(), "TOKEN", "");
        detail.findViewById(R.id.tv_speak).performClick();
        assertEquals(LoginActivity.class.getName(), shadowOf(detail).getNextStartedActivity().getComponent().getClassName());
    }

    /** The agent form names the first empty field; an approved agent is told so and sees no apply bar. */
    @Test
    public void agentFormAndApprovedAgent() {
        // Only saves a login; the form is started directly, without Main.
        loggedIn(StandIn.USER_MOBILE);
        Activity form = AppStart.start(new Intent(app(), InformationAgentActivity.class));
        // Idles the main looper so the form finishes loading before submit is tapped.
        shadowOf(getMainLooper()).idle();
        // Submitting the untouched form must name the occupation field as the first empty one.
        form.findViewById(R.id.submit_btn).performClick();
        assertEquals("职业为空！", toast());
        // No application row may be stored for user 1 after the refusal.
        assertTrue(StandIn.state().where("agentApplications", "userid", "1").isEmpty());

        // Logs in as a second account that the test treats as an approved agent.
        Main main = toMainLoggedIn("13800000001");
        RecyclerView feed = openTips(main);
        // No feed row may carry the apply bar for this account.
        for (View r : rows(feed)) {
            assertNull(r.findViewById(R.id.rl_apply));
        }
        Activity agent = AppStart.start(new Intent(main, InformationAgentActivity.class));
        // The agent screen closes itself within 10 seconds instead of showing the form.
        StandIn.idleUntil("closed", agent::isFinishing, 10_000);
        assertEquals("您已经是情报员啦,不需要再次申请", toast());
    }
}
