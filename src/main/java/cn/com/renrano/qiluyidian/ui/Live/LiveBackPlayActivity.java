/*
 * Shows a recorded live broadcast. initUI reads the ids from the intent, and requestVideoInfo
 * fetches the broadcast details; its success handler builds the tab pages and starts the video
 * player. Player state arrives as sticky EventBus events in onEventMainThread, which opens share
 * or network dialogs, handles back and switches orientation, and onConfigurationChanged then lays
 * the screen out for landscape or portrait. Network observer callbacks post delayed messages to
 * netHandler, which pauses playback and shows a warning. Chat text goes from IPushCommentsDialog
 * to publishChat, and onPause and onResume share isSetup and isPlayed to pause and resume
 * playback.
 */
package cn.com.renrano.qiluyidian.ui.Live;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.Toast;

import cn.com.renrano.qiluyidian.BaseActivity;
import cn.com.renrano.qiluyidian.MyApplication;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.http.HttpManagerUtil;
import cn.com.renrano.qiluyidian.http.listener.HttpOnNextListener;
import cn.com.renrano.qiluyidian.http.protocol.NewsService;
import cn.com.renrano.qiluyidian.http.util.HttpUtil;
import cn.com.renrano.qiluyidian.interestcircle.LoginListenManager;
import cn.com.renrano.qiluyidian.libs.xutildata.DbUtils;
import cn.com.renrano.qiluyidian.listener.LoadingReloadListener;
import cn.com.renrano.qiluyidian.obj.NewsLiveChatroomObj;
import cn.com.renrano.qiluyidian.ui.Live.Fragment.CommentFragment;
import cn.com.renrano.qiluyidian.ui.Live.Fragment.LiveFragment;
import cn.com.renrano.qiluyidian.ui.Live.adapter.ViewPagerAdapter;
import cn.com.renrano.qiluyidian.ui.Live.model.Live;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.DbFunction;
import cn.com.renrano.qiluyidian.utils.GsonTools;
import cn.com.renrano.qiluyidian.utils.LoadingControl;
import cn.com.renrano.qiluyidian.utils.Logger;
import cn.com.renrano.qiluyidian.utils.Net.NetChangeObserver;
import cn.com.renrano.qiluyidian.utils.Net.NetWorkUtil;
import cn.com.renrano.qiluyidian.utils.Net.NetworkStateReceiver;
import cn.com.renrano.qiluyidian.utils.StatusBarUtil;
import cn.com.renrano.qiluyidian.utils.ViewTurnHelp;
import cn.com.renrano.qiluyidian.utils.keyboardlistener.KeyboardVisibilityEvent;
import cn.com.renrano.qiluyidian.utils.keyboardlistener.KeyboardVisibilityEventListener;
import cn.com.renrano.qiluyidian.view.IAlertShareDialog;
import cn.com.renrano.qiluyidian.view.dialog.IPushCommentsDialog;

import com.bumptech.glide.Glide;
import com.umeng.socialize.UMShareAPI;

import de.greenrobot.event.EventBus;

import fm.jiecao.jcvideoplayer_lib.JCMediaManager;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerManager;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandardShowTitle;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStatus;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播回看Activity
 *
 */
public class LiveBackPlayActivity extends BaseActivity implements View.OnClickListener, ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener, LoginListenManager.OnLoginChangeListener, NetChangeObserver {

    private RadioGroup radioGroup;
    private ViewPager viewPager;
    /**
     * Holds the pages in tab order, either liveFragment then commentFragment or commentFragment
     * alone; onCheckedChanged reads its size to pick the page index.
     */
    private List<Fragment> fragments = new ArrayList<>();
    private ViewPagerAdapter viewPagerAdapter;
    RelativeLayout contentView;
    RelativeLayout pushChatLayout;
    IPushCommentsDialog iPushCommentsDialog;
    private LinearLayout tabLayout;
    DbFunction dbFunction;
    JCVideoPlayerStandardShowTitle videoPlayer;
    private LoadingControl loadingControl;

    private LiveFragment liveFragment;
    private CommentFragment commentFragment;

    /**
     * Both ids stay empty when the intent lacks them; contentId goes to the server as live_id and
     * liveId as contactid, and chat() prefers liveId when it is non-empty.
     */
    String liveId = "";
    String contentId = "";
    /**
     * Starts as an empty object so that share and log calls made before the details arrive do not
     * dereference null; it is replaced only by a successfully parsed response.
     */
    Live live = new Live();

    /**
     * isSetup becomes true once the player accepts the playback url; isPlayed is the playing state
     * sampled in onPause, so onResume restarts only video that was running.
     */
    boolean isSetup = false;
    boolean isPlayed =false;

    @Override
    public void initView(Bundle savedInstanceState) {
        // Keeps the screen on while this activity is shown, so the display timeout does not
        // interrupt playback.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_live_play_back);
        StatusBarUtil.setStatusBarColor(this, R.color.black);

        initUI();
        // Network changes then arrive through onConnect and onDisConnect; onDestroy undoes both
        // registrations.
        NetworkStateReceiver.registerNetworkStateReceiver(this);
        NetworkStateReceiver.registerObserver(this);
        DbUtils db = MyApplication.getInstance().getDbUtils();
        dbFunction = new DbFunction(db);

        // A sticky registration also delivers a player status event that was posted before this
        // activity existed; onEventMainThread removes each event after handling it.
        EventBus.getDefault().registerSticky(this);
    }

    @SuppressWarnings("all")
    public void initUI() {
        if (getSupportActionBar() != null)
            getSupportActionBar().hide();
        contentView = (RelativeLayout) findViewById(R.id.content_view);
        pushChatLayout = (RelativeLayout) findViewById(R.id.live_command);
        tabLayout = (LinearLayout) findViewById(R.id.tab_layout);
        videoPlayer = (JCVideoPlayerStandardShowTitle) findViewById(R.id.video_channel_player);
        radioGroup = (RadioGroup) findViewById(R.id.radio_group);
        viewPager = (ViewPager) findViewById(R.id.viewpager);

        if (getIntent().hasExtra("live_id")) {
            liveId = getIntent().getStringExtra("live_id");
        }
        if (getIntent().hasExtra("contentid")) {
            contentId = getIntent().getStringExtra("contentid");
        }
        // The reload callback retries the detail request only when the device is connected;
        // otherwise it keeps the failure view.
        loadingControl = new LoadingControl(contentView, new LoadingReloadListener() {
            @Override
            public void onReload() {
                if (CommonUtil.isNetworkConnected(LiveBackPlayActivity.this)) {
                    requestVideoInfo();
                } else {
                    loadingControl.fail();
                }
            }
        }, false, true);
        // The loading view stays up until requestVideoInfo or the offline check below reports
        // success or failure.
        loadingControl.show();
        if (!CommonUtil.isNetworkConnected(this)) {
            loadingControl.fail();
        } else {
            requestVideoInfo();
        }
        // Closing the soft keyboard also closes the comment dialog, so the dialog does not stay
        // open without its input.
        KeyboardVisibilityEvent.setEventListener(this, new KeyboardVisibilityEventListener() {
            @Override
            public void onVisibilityChanged(boolean isOpen) {
                if (!isOpen && iPushCommentsDialog != null) {
                    iPushCommentsDialog.dismiss();
                }
            }
        });
        findViewById(R.id.tv_speak).setOnClickListener(this);
        // Login changes are reported to onUserLoginChanged; onDestroy unregisters this listener.
        LoginListenManager.registerItemState(this);
    }

    /**
     * Called from the detail response only after live has been replaced, because it reads
     * live.getIspot(); when ispot is "1", the on-site page is page 0 and the chat page is page 1,
     * otherwise chat is the only page.
     */
    public void initViewPager() {
        List<String> titles = new ArrayList<>();

        liveFragment = new LiveFragment();
        commentFragment = new CommentFragment();

        // Both fragments share one Bundle whose live_id key carries contentId, the same id the
        // detail request sent as live_id.
        Bundle bundle = new Bundle();
        bundle.putString("live_id", contentId);
        liveFragment.setArguments(bundle);
        commentFragment.setArguments(bundle);

        if (live.getIspot().equals("1")) {
            titles.add("在现场");
            fragments.add(liveFragment);
            findViewById(R.id.radioButton1).setVisibility(View.VISIBLE);
            findViewById(R.id.middle_line).setVisibility(View.VISIBLE);
        }
        titles.add("聊天室");
        fragments.add(commentFragment);
        viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), titles, fragments);
        viewPager.setAdapter(viewPagerAdapter);
        viewPagerAdapter.notifyDataSetChanged();
        // The listeners are attached before the initial check call below, so that call already
        // runs onCheckedChanged and moves the pager.
        viewPager.addOnPageChangeListener(this);
        radioGroup.setOnCheckedChangeListener(this);
        // With one page, checking radioButton2 makes onCheckedChanged select page 0 and refresh
        // the comments if the fragment view exists, and the refresh here runs as well.
        if (!live.getIspot().equals("1")) {  //isPot = 0，没有在现场字段
            radioGroup.check(R.id.radioButton2);
            if (commentFragment != null && commentFragment.isCreateView) {
                commentFragment.onRefresh(false);
            }
        } else {
            radioGroup.check(R.id.radioButton1);
        }
    }

    /**
     * 请求直播详情
     */
    public void requestVideoInfo() {
        // A JSONException from put is only logged, so the request still goes out with whichever
        // fields were set.
        JSONObject j = new JSONObject();
        try {
            j.put("token", MyApplication.getUserToken());
            j.put("live_id", contentId);
            j.put("contactid", liveId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new HttpManagerUtil.Builder(this)
                .setOnNextListener(new HttpOnNextListener() {
                    @Override
                    public void onNext(JSONObject response, String method) {
                        Logger.d("直播信息----------------------:" + response.toString());
                        // Any answer from the server hides the loading view, even one with a
                        // non-zero rc; only a null parse below turns it back into a failure.
                        loadingControl.success();

                        String rc = null;
                        try {
                            // If rc is missing it stays null, TextUtils.equals(null, "0") is
                            // false, and the error branch runs.
                            rc = response.getString("rc");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (TextUtils.equals(rc, "0")) {
                            dbFunction.saveNewsData(response, contentId, 8);
                            Live parsed = GsonTools.changeGsonToBean(GsonTools.removeBeanInfo(response), Live.class);
                            // A response that fails to parse shows the failure view and leaves
                            // live unchanged, so no tabs or video are set up.
                            if (parsed == null) {
                                loadingControl.fail();
                                return;
                            }
                            live = parsed;
                            CommonUtil.creditShowInfo(LiveBackPlayActivity.this, live.getCredits(), null);  //登陆积分显示
                            // The tabs are built only after live is assigned, because
                            // initViewPager branches on its ispot value.
                            initViewPager();

                            // setUp reports whether the player accepted the url; onPause and
                            // onResume read the result from isSetup.
                            isSetup = videoPlayer.setUp(live.getPlayerurl(), 0, live.getTitle(),"2000");
                            if(isSetup) {
                                // The thumbnail comes from the playback url with the vframe query
                                // appended, and the click on the start button begins playback
                                // without user input.
                                Glide.with(getApplicationContext()).load(live.getPlayerurl() + "?vframe/jpg/offset/1").into(videoPlayer.thumbImageView);
                                videoPlayer.startButton.performClick();
                            }
                        } else {
                            try {
                                // For a non-zero rc, the server's des text is shown; if des is
                                // missing, the exception is only logged.
                                String errorText = response.getString("des");
                                showToast(errorText);
                            } catch (JSONException e) {
                                e.printStackTrace();
                            }
                        }
                    }

                    @Override
                    public void onError(Exception e, String method) {
                        loadingControl.fail();
                    }
                })
                .create()
                .excute(HttpManagerUtil.createService(NewsService.class).getLiveInfo(HttpUtil.getRequestBody(j)));
    }

    /**
     * 聊天
     */
    public void chat() {
        // The dialog cache id is liveId when the intent supplied one, otherwise contentId.
        String s = liveId.equals("") ? contentId : liveId;
        // turnZoom is applied while the dialog is open and turnDeploy reverses it in the dismiss
        // listener, so each way of dismissing the dialog restores the content view.
        ViewTurnHelp.turnZoom(contentView);
        iPushCommentsDialog = new IPushCommentsDialog.Builder(this)
                .setTempInfoCacheId(s)
                .setOndismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        ViewTurnHelp.turnDeploy(contentView);
                    }
                })
                .setSubmitListener(new IPushCommentsDialog.SubmitListener() {
                    @Override
                    public void onSubmit(String content) {
                        publishChat(content);
                    }
                })
                .create();
        // The dialog opens before the login check, so a logged-out user gets the login screen on
        // top of it; onResume and onUserLoginChanged close it if the user is still not logged in.
        iPushCommentsDialog.show();
        if (!CommonUtil.isLogin()) {
            CommonUtil.login(this);
        }
    }

    /**
     * 提交聊天
     *
     * @param content 聊天内容
     */
    private void publishChat(final String content) {
        JSONObject j = new JSONObject();
        try {
            j.put("token", MyApplication.getUserToken());
            j.put("live_id", contentId);
            j.put("content", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new HttpManagerUtil.Builder(this)
                .setOnNextListener(new HttpOnNextListener() {
                    @Override
                    public void onNext(JSONObject response, String method) {
                        String des = null;
                        try {
                            // getInt and getString throw when rc or des is absent; the catch below
                            // then toasts des, which is still null if des was the missing field.
                            int rc = response.getInt("rc");
                            des = response.getString("des");
                            if (rc == 0) {
                                showToast("提交成功");
                                // getJSONObject throws instead of returning null when data is
                                // absent, so that case also ends in the catch, after the success
                                // toast.
                                JSONObject dataJson = response.getJSONObject("data");
                                if (dataJson != null) {
                                    String dataString = dataJson.toString();
                                    NewsLiveChatroomObj obj = GsonTools.changeGsonToBean(dataString, NewsLiveChatroomObj.class);
                                    String credits = obj.getCredits();
                                    // A bonus toast appears only for a non-empty, non-zero credits
                                    // value; for example, credits "5" gives "+5分".
                                    if (credits != null && !credits.equals("") && !credits.equals("0")) {
                                        showToast("+" + credits + "分");
                                    }
                                }
                                // The list is refreshed only when the comment fragment has already
                                // created its view.
                                if (commentFragment.isCreateView) {
                                    commentFragment.onRefresh(true);
                                }
                            } else if (rc == 301) {
                                showToast(getString(R.string.wrong_301));
                            } else if (rc == 404) {
                                // Only 301 and 404 have their own messages; any other non-zero rc
                                // ends without a toast.
                                showToast(getString(R.string.wrong_404));
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                            showToast(des);
                        }
                    }

                    @Override
                    public void onError(Exception e, String method) {
                        // Transport failures show the generic network error text instead of des.
                        CommonUtil.makeText(getApplicationContext(), getString(R.string.volley_error), Toast.LENGTH_SHORT);
                    }
                })
                .create()
                .excute(HttpManagerUtil.createService(NewsService.class).doPushChat(HttpUtil.getRequestBody(j)));
    }

    /**
     * The status is compared branch by branch: the branches with inline notes act as noted, 187
     * opens the no-network dialog, and 204 clicks the start button of the current player listener.
     */
    public void onEventMainThread(JCVideoPlayerStatus event) {
        if (event.getStatus() == 5) { //分享按钮
            Logger.d("live.getTitle -- " + live.getTitle() +" "+live.getShare_url());
            // The share dialog uses the title and share url of live, which are still those of the
            // empty object if the details have not loaded.
            new IAlertShareDialog.Builder(this)
                    .setIsHideMenu(true)
                    .setShare(live.getTitle(), live.getShare_url(), live.getTitle())
                    .create()
                    .show();
        } else if (event.getStatus() == 6) { //返回按钮
            backEvent();
        } else if (event.getStatus() == 187) {
            showNetWorkDialog();
        } else if (event.getStatus() == 170) { //非WIFI环境
            showWifiDialog();
        } else if (event.getStatus() == 204) {
            ((JCVideoPlayerStandardShowTitle) JCVideoPlayerManager.listener()).startButton.performClick();
        } else if (event.getStatus() == 221) { //横屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (event.getStatus() == 220) { //竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
        // Removing the sticky event keeps it from being delivered again to a later sticky
        // registration.
        EventBus.getDefault().removeStickyEvent(event);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        updateConfigurationView();
        super.onConfigurationChanged(newConfig);
    }

    //竖屏，横屏变化
    public void updateConfigurationView() {
        // In landscape the window goes fullscreen and the player takes the screen size, while the
        // chat bar, tabs and pager are hidden.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (pushChatLayout != null) {
                pushChatLayout.setVisibility(View.GONE);
            }
            videoPlayer.getLayoutParams().width = CommonUtil.getWidthPixels(this);
            videoPlayer.getLayoutParams().height = CommonUtil.getHeightPixels(this);
            tabLayout.setVisibility(View.GONE);
            viewPager.setVisibility(View.GONE);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // setFlags with value 0 and the fullscreen mask clears the fullscreen flag.
            getWindow().setFlags(0,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            if (pushChatLayout != null) {
                pushChatLayout.setVisibility(View.VISIBLE);
            }
            videoPlayer.getLayoutParams().width = CommonUtil.getWidthPixels(this);
            // Portrait keeps a 16:9 player; a width of 1080 pixels gives 1080 * 9 / 16 = 607
            // pixels after integer division.
            videoPlayer.getLayoutParams().height = CommonUtil.getWidthPixels(this) * 9 / 16;
            tabLayout.setVisibility(View.VISIBLE);
            viewPager.setVisibility(View.VISIBLE);
            // The current player listener is reset to screen mode 0 and redrawn, so its controls
            // match the portrait layout.
            if ((JCVideoPlayerStandardShowTitle) JCVideoPlayerManager.listener() != null) {
                ((JCVideoPlayerStandardShowTitle) JCVideoPlayerManager.listener()).currentScreen = 0;
                ((JCVideoPlayerStandardShowTitle) JCVideoPlayerManager.listener()).updateUI();
            }
        }
    }

    /**
     * Wifi对话框
     */
    public void showWifiDialog() {
        // The dialog cannot be cancelled, so the user must choose: confirm clicks the start button
        // of the current player to resume, cancel leaves it paused.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.tips_not_wifi));
        builder.setPositiveButton(getResources().getString(R.string.tips_not_wifi_confirm), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
                ((JCVideoPlayerStandardShowTitle) JCVideoPlayerManager.listener()).startButton.performClick();
            }
        });
        builder.setNegativeButton(getResources().getString(R.string.tips_not_wifi_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setCancelable(false);
        builder.create().show();
    }

    /**
     * 网络
     */
    public void showNetWorkDialog() {
        // Offers only a dismiss button, so playback is not resumed from this dialog.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.tips_not_net));
        builder.setNegativeButton(getResources().getString(R.string.tips_not_wifi_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.setCancelable(false);
        builder.create().show();
    }

    @Override
    protected void onResume() {
        super.onResume();
        Logger.d("isSetup == "+isSetup);
        Logger.d("isPlayed == "+isPlayed);
        // Playback resumes only if the player was set up and was playing when onPause sampled it;
        // the start button click toggles it back on.
        if(isSetup&&isPlayed&&(JCVideoPlayerStandardShowTitle) JCVideoPlayerManager.listener() != null){
            ((JCVideoPlayerStandardShowTitle) JCVideoPlayerManager.listener()).startButton.performClick();
        }
        // A user who left for the login screen and came back still logged out loses the comment
        // dialog.
        if (!CommonUtil.isLogin() && iPushCommentsDialog != null) {
            iPushCommentsDialog.dismiss();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // The playing state is sampled before the click below pauses the player; sampled
        // afterwards, isPlayed would read false.
        isPlayed = JCMediaManager.instance().mediaPlayer.isPlaying();
        if (isSetup&&JCMediaManager.instance().mediaPlayer.isPlaying()) {
            ((JCVideoPlayerStandardShowTitle) JCVideoPlayerManager.listener()).startButton.performClick();
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog closes first, and EventBus is unregistered so that no player events reach the
        // destroyed activity.
        if (iPushCommentsDialog != null && iPushCommentsDialog.isShowing()) iPushCommentsDialog.dismiss();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        // Releases the shared player and media instance, then removes the network and login
        // registrations made in initView and initUI.
        JCVideoPlayer.releaseAllVideos();
        JCMediaManager.clearVideoInstance();
        NetworkStateReceiver.unregisterNetworkStateReceiver(this);
        NetworkStateReceiver.unregisterObserver(this);
        NetworkStateReceiver.close();
        LoginListenManager.unRegisterItemState(this);
    }

    @Override
    public void onBackPressed() {
        backEvent();
    }

    /**
     * Shared by onBackPressed and the back status event: when landscape was requested, back
     * rotates to portrait instead of closing, otherwise the normal back action runs.
     */
    public void backEvent() {
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) //判断是否是横屏
            super.onBackPressed();
        else if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_speak: //发言
                chat();
                break;
            default:
                break;
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Keeps the radio buttons in step with swipes; the onCheckedChanged call that follows sets
        // the same page again.
        switch (position) {
            case 0:
                radioGroup.check(R.id.radioButton1);
                break;
            case 1:
                radioGroup.check(R.id.radioButton2);
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.radioButton1:
                viewPager.setCurrentItem(0);
                break;
            case R.id.radioButton2:
                // radioButton2 maps to page 1 only when the on-site page exists; with a single
                // page, the chat page is at index 0.
                if (fragments.size() == 2) {
                    viewPager.setCurrentItem(1);
                    if (commentFragment != null && commentFragment.isCreateView) { //直播评论／聊天发言
                        commentFragment.onRefresh(false);
                    }
                } else {
                    viewPager.setCurrentItem(0);
                }
                break;
        }
    }

    /**
     * Handles network reactions on the main thread; each case acts only while video is playing,
     * pausing it with the start button toggle and then showing the matching dialog.
     */
    private Handler netHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case 170:    //网络连接断开
                    if (JCMediaManager.instance().mediaPlayer.isPlaying()) {
                        if (JCVideoPlayerManager.listener() instanceof JCVideoPlayerStandardShowTitle) {
                            ((JCVideoPlayerStandardShowTitle) JCVideoPlayerManager.listener()).startButton.performClick();
                        }
                        showNetWorkDialog();
                    }
                    break;
                case 172: //4G或者3G连接
                    if (JCMediaManager.instance().mediaPlayer.isPlaying()) {
                        if (JCVideoPlayerManager.listener() instanceof JCVideoPlayerStandardShowTitle) {
                            ((JCVideoPlayerStandardShowTitle) JCVideoPlayerManager.listener()).startButton.performClick();
                        }
                        showWifiDialog();
                    }
                    break;

                default:
                    break;
            }
            return false;
        }
    });

    @Override
    public void onConnect(NetWorkUtil.NetType type) {
        // Clearing pending messages first cancels a disconnect that is still waiting out its 1500
        // ms delay, so a brief drop followed by a reconnect shows nothing.
        netHandler.removeCallbacksAndMessages(null);
        // Only the CMWAP type posts the mobile-data warning, with no delay; other types just
        // cancel pending messages.
        if (type == NetWorkUtil.NetType.CMWAP) {
            netHandler.sendEmptyMessageDelayed(172, 0);
        }
    }

    @Override
    public void onDisConnect() {
        netHandler.removeCallbacksAndMessages(null);
        // The disconnect reaction waits 1500 ms, so that a quick reconnect through onConnect can
        // cancel it.
        netHandler.sendEmptyMessageDelayed(170, 1500);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Passes activity results to the share SDK so that it can complete its share callbacks,
        // then to the normal handling.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onUserLoginChanged() {
        // Logging out closes the comment dialog; logging in while the dialog is open calls
        // setInput on it.
        if (!CommonUtil.isLogin() && iPushCommentsDialog != null) {
            iPushCommentsDialog.dismiss();
        } else if (iPushCommentsDialog != null && iPushCommentsDialog.isShowing()) {
            iPushCommentsDialog.setInput();
        }
    }

    /**
     * Required by the login listener interface; this activity ignores the ip argument.
     */
    @Override
    public void onUserLoinChanged(String ip) {
    }
}
