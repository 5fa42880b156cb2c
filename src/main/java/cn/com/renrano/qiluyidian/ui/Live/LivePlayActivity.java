/*
 * Plays one live broadcast in a PLDroid video view and puts a tab pager beneath it with an
 * optional on-site page and a chat room. initUI configures the player and sends the live-info
 * request. A status of "1" or "4" in the reply stores the stream URL and clicks start; any other
 * status hands off to LiveBackPlayActivity. Player errors either reconnect through mHandler every
 * 500 ms, query the live status again through checkStream, or show the error tip. The fullscreen
 * button and the back key switch the requested orientation, and onConfigurationChanged relays out
 * the player. Login changes and keyboard hiding close the chat dialog that chat() opens.
 */
package cn.com.renrano.qiluyidian.ui.Live;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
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
import cn.com.renrano.qiluyidian.ui.Live.model.LiveStatus;
import cn.com.renrano.qiluyidian.ui.Main;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.DbFunction;
import cn.com.renrano.qiluyidian.utils.GsonTools;
import cn.com.renrano.qiluyidian.utils.LoadingControl;
import cn.com.renrano.qiluyidian.utils.Logger;
import cn.com.renrano.qiluyidian.utils.Screens;
import cn.com.renrano.qiluyidian.utils.StatusBarUtil;
import cn.com.renrano.qiluyidian.utils.ViewTurnHelp;
import cn.com.renrano.qiluyidian.utils.keyboardlistener.KeyboardVisibilityEvent;
import cn.com.renrano.qiluyidian.utils.keyboardlistener.KeyboardVisibilityEventListener;
import cn.com.renrano.qiluyidian.view.IAlertShareDialog;
import cn.com.renrano.qiluyidian.view.dialog.IPushCommentsDialog;
import cn.com.renrano.qiluyidian.view.datepicker.basic.ConvertUtils;

import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLMediaPlayer;
import com.pili.pldroid.player.widget.PLVideoTextureView;
import com.umeng.socialize.UMShareAPI;

import de.greenrobot.event.EventBus;

import io.bugtags.agent.instrumentation.HttpInstrumentation;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 直播,视频
 */
public class LivePlayActivity extends BaseActivity implements View.OnClickListener,
        PLMediaPlayer.OnPreparedListener, PLMediaPlayer.OnInfoListener, PLMediaPlayer.OnCompletionListener,
        PLMediaPlayer.OnErrorListener, PLMediaPlayer.OnVideoSizeChangedListener, PLMediaPlayer.OnBufferingUpdateListener,
        ViewPager.OnPageChangeListener, RadioGroup.OnCheckedChangeListener, LoginListenManager.OnLoginChangeListener {
    /**
     * Value of msg.what for _mHandler; it is also 1 like MSG_RECONN_STREAM, but the two go to
     * different Handler objects, so they never collide.
     */
    private static final int MESSAGE_ID_RECONNECTING = 0x01;

    private PLVideoTextureView mVideoView;
    private View mLoadingView;
    /**
     * Stays empty until a live-info reply with status "1" or "4" supplies the player URL; doStart
     * treats an empty value as "not started yet".
     */
    private String mVideoPath = "";// 视频播放地址

    /**
     * Starts true and only onResume clears it, so a reconnect message that fires before the first
     * resume or after onPause finishes the activity instead of restarting playback.
     */
    private boolean mIsActivityPaused = true;

    private ImageView startButton;
    private ImageView fullScreenButton;
    private ImageView pauseButton;
    private RelativeLayout containerLayout;
    private LinearLayout controllerView;
    private TextView errTip;
    private TextView titleTV;

    private RadioGroup radioGroup;
    private ViewPager viewPager;
    private ViewPagerAdapter viewPagerAdapter;
    private List<Fragment> fragments = new ArrayList<Fragment>();
    private CommentFragment commentFragment;
    private LiveFragment liveFragment;

    /**
     * Set by onPrepared; before that, a tap on the cover starts playback instead of toggling the
     * controller bar.
     */
    boolean isPrepared = false;
    boolean isPaused = false;
    /**
     * Raw video size from onVideoSizeChanged; 0 means no size is known yet, and resizeVideoView
     * then falls back to the plain screen box.
     */
    int mVideoWidth = 0;
    int mVideoHeight = 0;
    /**
     * Read from the "live_id" extra, but the server requests send it under "contactid", while
     * contentId (from "contentid") goes under "live_id"; the fragments also get contentId as
     * "live_id".
     */
    String liveId = "";
    String contentId = "";// 直播activity的id
    Live live = new Live();
    DbFunction dbFunction;

    private DismissControlViewTimerTask mDismissControlViewTimerTask;
    /**
     * Static, so a single timer slot is shared by every instance of this activity; start and
     * cancel always replace or stop whatever timer is in it.
     */
    private static Timer DISSMISS_CONTROL_VIEW_TIMER;
    /**
     * Time of the last accepted pause/resume tap; it starts at 0, so the first tap always passes
     * the 2000 ms gap check.
     */
    long lastClickTime;
    Animation inAnimation;
    Animation outAnimation;

    RelativeLayout contentView;
    IPushCommentsDialog iPushCommentsDialog;
    private LoadingControl loadingControl;
    LinearLayout empty_layout;

    /**
     * Runs on each buffering progress report, syncing the small play/pause icon with the real
     * player state.
     */
    @Override
    public void onBufferingUpdate(PLMediaPlayer plMediaPlayer, int i) {
        if (mVideoView.isPlaying())
            pauseButton.setImageResource(R.drawable.pause_icon_small);
        else
            pauseButton.setImageResource(R.drawable.play_icon_small);

        // Data is arriving again, so any error tip left by onError is hidden.
        errTip.setVisibility(View.GONE);
    }

    /**
     * Keeps the screen on for the whole activity, builds the UI and starts loading, then creates
     * the DbFunction that the live-info reply uses to cache the response.
     */
    @Override
    public void initView(Bundle savedInstanceState) {
        // 一直屏幕等亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_live_play);
        // 更改状态栏颜色
        StatusBarUtil.setStatusBarColor(this, R.color.black);
        initUI();

        DbUtils db = MyApplication.getInstance().getDbUtils();
        dbFunction = new DbFunction(db);
    }

    /**
     * Finds the views, sets player options and listeners, starts the first live-info request and
     * registers for keyboard and login events.
     */
    public void initUI() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        // The loading view is handed to the player as its buffering indicator, and the reconnect
        // and start paths also show it directly.
        mVideoView = (PLVideoTextureView) findViewById(R.id.VideoView);
        mLoadingView = findViewById(R.id.loading);
        mVideoView.setBufferingIndicator(mLoadingView);

        if (getIntent().hasExtra("live_id")) {
            liveId = getIntent().getStringExtra("live_id");
        }
        if (getIntent().hasExtra("contentid")) {
            contentId = getIntent().getStringExtra("contentid");
        }

        // Options are applied through setAVOptions before any path is set; doStart and the
        // reconnect handlers rely on them already being in place.
        AVOptions options = new AVOptions();

        // 是否是直播模式
        int isLiveStreaming = getIntent().getIntExtra("liveStreaming", 1);
        // Both timeouts are in milliseconds: 10 * 1000 gives 10 seconds for connecting and for
        // waiting on a frame. When they run out, the prepare and read-frame timeout errors in
        // onError are raised.
        options.setInteger("timeout", 10 * 1000);
        options.setInteger("get-av-frame-timeout", 10 * 1000);
        // 1 -> live streaming ，0 -> video / on-demand
        options.setInteger("live-streaming", isLiveStreaming);

        // 直播模式下开启延迟优化
        if (isLiveStreaming == 1) {
            options.setInteger("delay-optimization", 1);
        }
        // 1 -> hw codec enable, 0 -> disable
        int codec = getIntent().getIntExtra("mediaCodec", 0);
        options.setInteger("mediacodec", codec);
        options.setInteger("start-on-prepared", 0);

        inAnimation = AnimationUtils.loadAnimation(this, R.anim.photo_dialog_in_anim);
        outAnimation = AnimationUtils.loadAnimation(this, R.anim.photo_dialog_out_anim);

        mVideoView.setAVOptions(options);
        mVideoView.setOnPreparedListener(this);
        mVideoView.setOnInfoListener(this);
        mVideoView.setOnCompletionListener(this);
        mVideoView.setOnErrorListener(this);
        mVideoView.setOnVideoSizeChangedListener(this);
        mVideoView.setOnBufferingUpdateListener(this);

        contentView = (RelativeLayout) findViewById(R.id.content_view);
        startButton = (ImageView) findViewById(R.id.start);
        fullScreenButton = (ImageView) findViewById(R.id.fullscreen);
        pauseButton = (ImageView) findViewById(R.id.startBottom);
        containerLayout = (RelativeLayout) findViewById(R.id.container);
        controllerView = (LinearLayout) findViewById(R.id.layout_controller);
        empty_layout = (LinearLayout) findViewById(R.id.empty_layout);
        titleTV = (TextView) findViewById(R.id.title);
        errTip = (TextView) findViewById(R.id.live_errTip);
        radioGroup = (RadioGroup) findViewById(R.id.radio_group);
        viewPager = (ViewPager) findViewById(R.id.viewpager);

        startButton.setOnClickListener(this);
        fullScreenButton.setOnClickListener(this);
        pauseButton.setOnClickListener(this);
        findViewById(R.id.cover).setOnClickListener(this);
        findViewById(R.id.tv_speak).setOnClickListener(this);
        findViewById(R.id.back_btn).setOnClickListener(this);
        findViewById(R.id.share_btn).setOnClickListener(this);

        // The reload callback checks the network first, so a tap on reload while offline goes
        // straight back to the failure view without sending a request.
        loadingControl = new LoadingControl(contentView, new LoadingReloadListener() {
            @Override
            public void onReload() {
                if (CommonUtil.isNetworkConnected(LivePlayActivity.this)) {
                    requestVideoInfo();
                } else
                    loadingControl.fail();
            }
        }, false, true);
        // The loading view is shown before the network check so that the offline case can move it
        // straight to failure.
        loadingControl.show();
        if (!CommonUtil.isNetworkConnected(this)) {
            loadingControl.fail();
        } else {
            requestVideoInfo();
        }

        // Closing the soft keyboard also closes the chat input dialog, so the dialog never stays
        // open without its keyboard.
        KeyboardVisibilityEvent.setEventListener(this, new KeyboardVisibilityEventListener() {

            @Override
            public void onVisibilityChanged(boolean isShown) {
                if (!isShown && iPushCommentsDialog != null)
                    iPushCommentsDialog.dismiss();
            }
        });
        // 登录监听
        LoginListenManager.registerItemState(this);
    }

    /**
     * 初始化viewPager
     */
    public void initViewPager() {
        // The empty-list guard builds the pager only once, on the first successful reply; later
        // replies and checkStream never rebuild it.
        if (fragments.size() == 0) {
            List<String> titles = new ArrayList<String>();
            liveFragment = new LiveFragment();
            commentFragment = new CommentFragment();

            // Both fragments share one Bundle holding contentId under "live_id".
            Bundle bundle = new Bundle();
            bundle.putString("live_id", contentId);
            liveFragment.setArguments(bundle);
            commentFragment.setArguments(bundle);

            titles.clear();
            fragments.clear();
            // With ispot "1" the pages are [on-site, chat] and the hidden first radio button and
            // divider are shown; any other value leaves only [chat] at index 0.
            if (live.getIspot().equals("1")) {
                titles.add("在现场");
                fragments.add(liveFragment);
                findViewById(R.id.radioButton1).setVisibility(View.VISIBLE);
                findViewById(R.id.middle_line).setVisibility(View.VISIBLE);
            }
            titles.add("聊天室");
            fragments.add(commentFragment);

            viewPagerAdapter = new ViewPagerAdapter(getSupportFragmentManager(), titles,
                    fragments);
            viewPager.setAdapter(viewPagerAdapter);
            viewPagerAdapter.notifyDataSetChanged();
            // The listeners are attached before radioGroup.check below, so that check already
            // fires onCheckedChanged and moves the pager.
            viewPager.addOnPageChangeListener(this);
            radioGroup.setOnCheckedChangeListener(this);
            // With only the chat page, onCheckedChanged maps radioButton2 to page 0 and does not
            // refresh, so the comment list is refreshed here, but only if its view already exists.
            if (!live.getIspot().equals("1")) {
                radioGroup.check(R.id.radioButton2);
                if (commentFragment != null && commentFragment.isCreateView) {
                    commentFragment.onRefresh(false);
                }
            } else {
                radioGroup.check(R.id.radioButton1);
            }
        }
    }

    /**
     * 视频数据
     */
    public void requestVideoInfo() {
        // 通过接口获取直播详细信息
        JSONObject j = new JSONObject();
        // The same body as checkStream: contentId goes as "live_id" and liveId as "contactid",
        // plus the user token.
        try {
            j.put("token", MyApplication.getUserToken());
            j.put("live_id", contentId);
            j.put("contactid", liveId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpManagerUtil httpManagerUtil = new HttpManagerUtil.Builder(this).setOnNextListener(new HttpOnNextListener() {
            @Override
            public void onNext(JSONObject resultData, String code) {
                Logger.d("直播信息----------------------:" + resultData.toString());
                // The loading view is cleared on any response, even one with a non-zero rc. A
                // transport failure (onError below) shows the failure view.
                loadingControl.success();
                String rc = null;
                try {
                    rc = resultData.getString("rc");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // rc is compared as a string; a missing rc leaves it null, and the branch then
                // falls through to the error toast.
                if (TextUtils.equals(rc, "0")) {
                    // The raw reply is cached through DbFunction under contentId before it is
                    // parsed.
                    dbFunction.saveNewsData(resultData, contentId, 8);
                    // A reply that parses to null shows the failure view and stops, so live keeps
                    // its previous value.
                    Live parsed = GsonTools.changeGsonToBean(GsonTools.removeBeanInfo(resultData), Live.class);
                    if (parsed == null) {
                        loadingControl.fail();
                        return;
                    }
                    live = parsed;

                    // 积分
                    CommonUtil.creditShowInfo(LivePlayActivity.this, live.getCredits(), null);

                    initViewPager();
                    // Statuses "1" and "4" can be played here. performClick sends the start button
                    // through onClick to doStart, but only when a player URL came back.
                    if (live.getStatus().equals("1") || live.getStatus().equals("4")) {
                        mVideoPath = live.getPlayerurl();
                        titleTV.setText(live.getTitle());
                        if (!CommonUtil.isEmpty(mVideoPath)) {
                            // 主动点击播放
                            startButton.performClick();
                        }
                    } else {
                        // 其他状态进入回顾界面
                        String flag = null;
                        // For any other status the same ids are forwarded to the playback-review
                        // screen along with the caller's "flag", which becomes "f" when it is
                        // empty. This activity then finishes.
                        Intent i = getIntent();
                        if (i != null) {
                            flag = i.getStringExtra("flag");
                            if (CommonUtil.isEmpty(flag))
                                flag = "f";
                        }
                        startActivity(new Intent(LivePlayActivity.this, LiveBackPlayActivity.class)
                                .putExtra("live_id", liveId).putExtra("contentid", contentId).putExtra("flag", flag));
                        finish();
                    }
                } else {
                    try {
                        String errorText = resultData.getString("des");
                        CommonUtil.showCustomToast(LivePlayActivity.this, errorText);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Exception e, String code) {
                loadingControl.fail();
            }
        }).create();

        httpManagerUtil.excute(HttpManagerUtil.createService(NewsService.class).getLiveInfo(HttpUtil.getRequestBody(j)));
    }

    /**
     * 聊天室
     */
    public void chat() {
        // An empty liveId falls back to contentId, so the dialog's draft cache is always keyed by
        // one of the two ids.
        String s = liveId.equals("") ? contentId : liveId;
        // The content view is zoomed while the dialog is shown and restored in the dismiss
        // listener, so every way of closing the dialog undoes the zoom.
        ViewTurnHelp.turnZoom(contentView);
        // 创建Dialog
        iPushCommentsDialog = new IPushCommentsDialog.Builder(this).setTempInfoCacheId(s)
                .setOndismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        ViewTurnHelp.turnDeploy(contentView);
                    }
                }).setSubmitListener(new IPushCommentsDialog.SubmitListener() {
                    @Override
                    public void onSubmit(String content) {
                        publishChat(content);
                    }
                }).create();
        // The dialog is shown even when the user is logged out; the login screen opens on top, and
        // onUserLoginChanged or onResume closes the dialog if no login follows.
        iPushCommentsDialog.show();
        // 未登录状态去登陆界面
        if (!CommonUtil.isLogin()) {
            CommonUtil.login(this);
        }
    }

    /**
     * 发布聊天
     *
     * @param content
     */
    private void publishChat(final String content) {
        // 发布直播聊天
        JSONObject j = new JSONObject();
        // Sends the chat text with the token and contentId as "live_id"; the reply shows success,
        // extra points and refreshes the comment list.
        try {
            j.put("token", MyApplication.getUserToken());
            j.put("live_id", contentId);
            j.put("content", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpManagerUtil httpManagerUtil = new HttpManagerUtil.Builder(this).setOnNextListener(new HttpOnNextListener() {
            @Override
            public void onNext(JSONObject resultData, String code) {
                String des = null;
                try {
                    // A rc other than 0, 301 or 404 shows nothing.
                    int rc = resultData.getInt("rc");
                    des = resultData.getString("des");
                    if (rc == 0) {
                        showToast("提交成功");
                        JSONObject dataJson = resultData.getJSONObject("data");
                        if (dataJson != null) {
                            String dataString = dataJson.toString();
                            // Any points earned are shown as "+N分" unless the value is empty or
                            // "0"; for example credits "5" shows "+5分".
                            NewsLiveChatroomObj obj = GsonTools.changeGsonToBean(dataString, NewsLiveChatroomObj.class);
                            String credits = obj.getCredits();
                            if (credits != null && !credits.equals("")
                                    && !credits.equals("0"))
                                showToast("+" + credits + "分");
                        }
                        // Refreshes the comment list only when the fragment's view already exists.
                        if (commentFragment.isCreateView) {
                            commentFragment.onRefresh(true);
                        }
                    } else if (rc == 301) {
                        showToast(getString(R.string.wrong_301));
                    } else if (rc == 404) {
                        showToast(getString(R.string.wrong_404));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // des is still null here when the exception happened before it was read, for
                    // example on a missing "rc".
                    CommonUtil.makeText(getApplicationContext(), des, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onError(Exception e, String code) {
                CommonUtil.makeText(getApplicationContext(), getString(R.string.volley_error), Toast.LENGTH_SHORT);
            }
        }).create();
        httpManagerUtil.excute(HttpManagerUtil.createService(NewsService.class).doPushChat(HttpUtil.getRequestBody(j)));
    }

    /**
     * msg.what for mHandler; all reconnect attempts funnel through this single message type.
     */
    private static final int MSG_RECONN_STREAM = 1;

    /**
     * Retries the stream on the main thread: a paused activity finishes, an offline device
     * schedules another try 500 ms later, and otherwise the saved URL is set again and started.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_RECONN_STREAM) {
                if (mIsActivityPaused) {
                    finish();
                } else {
                    if (CommonUtil.isNetworkAvailable(LivePlayActivity.this) == 0) {
                        sendReconnectMessage();
                    } else {
                        mVideoView.setVideoPath(mVideoPath);
                        mVideoView.start();
                    }
                }
            }
        }
    };

    /**
     * Shows the loading view and clears every pending message and callback on mHandler before
     * posting a new retry, so a burst of errors leaves only one retry pending, 500 ms later.
     */
    private void sendReconnectMessage() {
        mLoadingView.setVisibility(View.VISIBLE);
        mHandler.removeCallbacksAndMessages(null);
        mHandler.sendMessageDelayed(mHandler.obtainMessage(MSG_RECONN_STREAM), 500);
    }

    /**
     * Toggles the controller bar with the in or out animation. Showing it arms the 5-second
     * auto-hide timer and hiding it cancels that timer. A bar that is GONE, as after pausePlay, is
     * left alone.
     */
    private void updateControllerShow() {
        if (controllerView != null) {
            if (controllerView.getVisibility() == View.VISIBLE) {
                controllerView.startAnimation(outAnimation);
                controllerView.setVisibility(View.INVISIBLE);
                cancelDismissControlViewTimer();
            } else if (controllerView.getVisibility() == View.INVISIBLE) {
                controllerView.startAnimation(inAnimation);
                controllerView.setVisibility(View.VISIBLE);
                startDismissControlViewTimer();
            }
        }
    }

    /**
     * Mirrors the player into isPaused and the icon; it reads isPlaying right after pause or
     * start, so the icon follows whatever state the player reports at that moment.
     */
    private void updatePausePlay() {
        if (pauseButton != null) {
            isPaused = !mVideoView.isPlaying();
            if (mVideoView.isPlaying()) {
                pauseButton.setImageResource(R.drawable.pause_icon_small);
            } else {
                pauseButton.setImageResource(R.drawable.play_icon_small);
            }
        }
    }

    /**
     * Taps that come within 2000 ms of the last accepted one are ignored. For example, accepted
     * taps at 0 ms and 2500 ms both toggle, while one at 1500 ms does nothing and keeps
     * lastClickTime unchanged.
     */
    public void doPauseResume() {
        if (System.currentTimeMillis() - lastClickTime > 2000) {
            if (mVideoView.isPlaying()) {
                mVideoView.pause();
            } else {
                mVideoView.start();
            }
            updatePausePlay();

            lastClickTime = System.currentTimeMillis();
        }
    }

    /**
     * Any earlier timer is cancelled first, and a fresh Timer is created because a cancelled
     * java.util.Timer cannot schedule again. The bar is hidden 5000 ms later.
     */
    public void startDismissControlViewTimer() {
        cancelDismissControlViewTimer();
        DISSMISS_CONTROL_VIEW_TIMER = new Timer();
        mDismissControlViewTimerTask = new DismissControlViewTimerTask();
        DISSMISS_CONTROL_VIEW_TIMER.schedule(mDismissControlViewTimerTask, 5000);
    }

    /**
     * Stops both the timer thread and the pending task; safe to call when neither has been created
     * yet.
     */
    public void cancelDismissControlViewTimer() {
        if (DISSMISS_CONTROL_VIEW_TIMER != null) {
            DISSMISS_CONTROL_VIEW_TIMER.cancel();
        }
        if (mDismissControlViewTimerTask != null) {
            mDismissControlViewTimerTask.cancel();
        }
    }

    /**
     * Runs on the Timer's background thread, so the view changes are posted to the UI thread
     * through runOnUiThread.
     */
    public class DismissControlViewTimerTask extends TimerTask {

        @Override
        public void run() {
            LivePlayActivity.this.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    controllerView.startAnimation(outAnimation);
                    controllerView.setVisibility(View.INVISIBLE);
                }
            });
        }
    }

    /**
     * With no URL yet it tells the user the live has not started and asks the server again instead
     * of playing. Otherwise it sets the path, hides the big start button, shows the loading view
     * and switches the small icon to pause.
     */
    public void doStart() {
        if (TextUtils.isEmpty(mVideoPath)) {
            showToast("直播未开始");
            requestVideoInfo();
            return;
        } else {
            mVideoView.setVideoPath(mVideoPath);
        }
        startButton.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.VISIBLE);
        pauseButton.setImageResource(R.drawable.pause_icon_small);
    }

    /**
     * Saves the size from the player's getters and not from the callback arguments, then resizes
     * the view to keep the aspect ratio.
     */
    @Override
    public void onVideoSizeChanged(PLMediaPlayer plMediaPlayer, int width, int height) {
        Logger.d("plMediaPlayer -- width=" + plMediaPlayer.getVideoWidth() + "  height=" + plMediaPlayer.getVideoHeight());
        mVideoWidth = plMediaPlayer.getVideoWidth();
        mVideoHeight = plMediaPlayer.getVideoHeight();
        resizeVideoView();
    }

    /**
     * mVideoWidth和mVideoHeight分别是视频原始的宽高，这里按屏幕方向调节显示大小<br>
     * screenWidth和screenHeigth分别是当前屏幕的宽和高<br>
     */
    public void resizeVideoView() {
        // Height comes from the requested orientation: anything but landscape is a 16:9 box of the
        // screen width, and landscape fills the screen. Width then follows the video's ratio at
        // that height. Example: screen width 1080 gives height 1080 * 9 / 16 = 607, and a 1280x720
        // video gets width 1280 * 607 / 720 = 1079.
        int screenWidth = Screens.getScreenSize(LivePlayActivity.this)[0];
        int screenHeigth = Screens.getScreenSize(LivePlayActivity.this)[1];
        // 根据不同方向设置宽和高
        int heigth = 0;// 高度
        int width = 0;// 宽度
        android.view.ViewGroup.LayoutParams lp = mVideoView.getLayoutParams();
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            heigth = screenWidth * 9 / 16;
            width = screenWidth;
        } else if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            heigth = screenHeigth;
            width = screenWidth;
        }
        // Until a video size is known, the view simply takes the computed box, which also avoids
        // dividing by a zero mVideoHeight.
        if (mVideoWidth == 0 || mVideoHeight == 0) {
            lp.height = heigth;
            lp.width = width;
            mVideoView.setLayoutParams(lp);
        } else {
            lp.height = heigth;
            // 宽度等比计算
            lp.width = (mVideoWidth * heigth / mVideoHeight);
            mVideoView.setLayoutParams(lp);
        }
        Logger.d("lp.width -- " + lp.width + " ^^^  lp.height -- " + lp.height);
    }

    /**
     * After a logout the open chat dialog is closed. After a login, a dialog that is still showing
     * gets setInput so the user can type.
     */
    @Override
    public void onUserLoginChanged() {
        if (!CommonUtil.isLogin() && iPushCommentsDialog != null)
            iPushCommentsDialog.dismiss();
        else if (iPushCommentsDialog != null && iPushCommentsDialog.isShowing()) {
            iPushCommentsDialog.setInput();
        }
    }

    /**
     * The login callback that carries a user value does nothing in this activity.
     */
    @Override
    public void onUserLoinChanged(String user) {

    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.start:
                doStart();
                break;
            case R.id.share_btn:
                // The share dialog uses the live's title as both its title and its text, with the
                // live's share URL.
                new IAlertShareDialog.Builder(this).setIsHideMenu(true).setShare(live.getTitle(), live.getShare_url(), live.getTitle()).create().show();
                break;
            case R.id.back_btn:
                backEvent();
                break;
            case R.id.tv_speak:
                chat();
                break;
            // The cover starts playback until the player has prepared and toggles the controller
            // bar after that.
            case R.id.cover:
                if (isPrepared == true) {
                    updateControllerShow();
                } else {
                    doStart();
                }
                break;
            case R.id.startBottom:
                doPauseResume();
                break;
            case R.id.fullscreen:
                // Switches between landscape and portrait by requested orientation. Any requested
                // value other than landscape, including the unset one, counts as portrait here and
                // goes to landscape.
                if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                break;
            default:
                break;

        }
    }

    /**
     * The activity closes as soon as the stream ends.
     */
    @Override
    public void onCompletion(PLMediaPlayer plMediaPlayer) {
        finish();
    }

    /**
     * The logged names identify the error codes. Unknown, IO and read-timeout errors ask the
     * server whether the live has ended. Prepare timeout, disconnect and connection timeout retry
     * through mHandler. Unauthorized and empty-playlist finish the activity. Refused, bad URI and
     * not-found show the error tip, and any other code also checks the stream.
     */
    @Override
    public boolean onError(PLMediaPlayer plMediaPlayer, int status) {
        switch (status) {
            case -1:
                checkStream();
                Logger.d("LivePlayActivity - - status = PLMediaPlayer.MEDIA_ERROR_UNKNOWN");
                break;
            case -5:
                checkStream();
                Logger.d("LivePlayActivity - - status = PLMediaPlayer.ERROR_CODE_IO_ERROR");
                break;
            case -825242872:
                finish();
                Logger.d("LivePlayActivity - - status = PLMediaPlayer.ERROR_CODE_UNAUTHORIZED");
                break;
            case -2001:
                sendReconnectMessage();
                Logger.d("LivePlayActivity - - status = PLMediaPlayer.ERROR_CODE_PREPARE_TIMEOUT");
                break;
            case -2002:
                // 读流超时，根据直播状态判断是否已结束
                checkStream();
                Logger.d("LivePlayActivity - - status = PLMediaPlayer.ERROR_CODE_READ_FRAME_TIMEOUT");
                break;
            case -11:
                sendReconnectMessage();
                Logger.d("LivePlayActivity - - status = PLMediaPlayer.ERROR_CODE_STREAM_DISCONNECTED");
                break;
            case -111:
                errTip.setVisibility(View.VISIBLE);
                Logger.d("LivePlayActivity - - status = PLMediaPlayer.ERROR_CODE_CONNECTION_REFUSED");
                break;
            case -2:
                errTip.setVisibility(View.VISIBLE);
                Logger.d("LivePlayActivity - - status = PLMediaPlayer.ERROR_CODE_INVALID_URI");
                break;
            case -875574520:
                errTip.setVisibility(View.VISIBLE);
                Logger.d("LivePlayActivity - - status = PLMediaPlayer.ERROR_CODE_404_NOT_FOUND");
                break;
            case -110:
                sendReconnectMessage();
                Logger.d("LivePlayActivity - - status = PLMediaPlayer.ERROR_CODE_CONNECTION_TIMEOUT");
                break;
            case -541478725:
                finish();
                Logger.d("LivePlayActivity - - status = PLMediaPlayer.ERROR_CODE_EMPTY_PLAYLIST");
                break;
            default:
                checkStream();
                break;
        }

        // Returning true marks every error as handled by this listener.
        return true;
    }

    /**
     * validate whether the stream is disconnect
     */
    private void checkStream() {
        // 通过接口获取直播详细信息
        JSONObject j = new JSONObject();
        // Asks for the live info again to decide between "ended" and "retry". A parse failure, any
        // status other than "3" or "5", and a transport error all lead to sendReconnectMessage. A
        // non-zero rc only shows its description.
        try {
            j.put("token", MyApplication.getUserToken());
            j.put("live_id", contentId);
            j.put("contactid", liveId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpManagerUtil httpManagerUtil = new HttpManagerUtil.Builder(this).setOnNextListener(new HttpOnNextListener() {
            @Override
            public void onNext(JSONObject resultData, String code) {
                Logger.d("直播信息----------------------:" + resultData.toString());
                loadingControl.success();
                String rc = null;
                try {
                    rc = resultData.getString("rc");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (TextUtils.equals(rc, "0")) {
                    Live parsed = GsonTools.changeGsonToBean(GsonTools.removeBeanInfo(resultData), Live.class);
                    if (parsed == null) {
                        sendReconnectMessage();
                        return;
                    }
                    live = parsed;
                    // For statuses "3" and "5" playback stops and a sticky LiveStatus(4) event is
                    // posted, so subscribers that register later still receive that the live has
                    // ended.
                    if (live.getStatus().equals("3") || live.getStatus().equals("5")) {
                        showToast("直播已结束");
                        pausePlay();
                        // 通知直播已经结束
                        EventBus.getDefault().postSticky(new LiveStatus(4));
                    } else {
                        sendReconnectMessage();
                    }
                } else {
                    try {
                        String errorText = resultData.getString("des");
                        showToast(errorText);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Exception e, String code) {
                sendReconnectMessage();
            }
        }).create();

        httpManagerUtil.excute(HttpManagerUtil.createService(NewsService.class).getLiveInfo(HttpUtil.getRequestBody(j)));
    }

    /**
     * Pauses the player and hides the video, the controller and the loading view; the controller
     * then stays GONE, which updateControllerShow ignores.
     */
    public void pausePlay() {
        mVideoView.pause();
        mVideoView.setVisibility(View.GONE);
        controllerView.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.GONE);
    }

    /**
     * Makes a blocking HTTP call, so it runs on the worker thread that getConnectionStatus starts.
     * The stream counts as still running only when the status is "connected" and bytesPerSecond is
     * above 0. An empty reply or a JSON error counts it as complete. The result is handed to
     * _mHandler on the main thread.
     */
    private void checkStreamIsComplete(String url) {
        boolean isComplete = true;
        String streamStatusInfo = getStreamStatus(url);
        if (streamStatusInfo == null || "".equals(streamStatusInfo)) {
            isComplete = true;
        } else {
            try {
                JSONObject jsonObj = new JSONObject(streamStatusInfo);
                String status = String.valueOf(jsonObj.get("status"));
                double bytesPerSecond = Double.valueOf(String.valueOf(jsonObj.get("bytesPerSecond")));
                if ((STATUS_CONNECTED.equals(status)) && (bytesPerSecond > 0)) {
                    isComplete = false;
                } else {
                    isComplete = true;
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        Bundle bundle = new Bundle();
        bundle.putBoolean("isComplete", isComplete);
        Message msg = Message.obtain();
        msg.what = MESSAGE_ID_RECONNECTING;
        msg.setData(bundle);
        _mHandler.sendMessage(msg);
    }

    /**
     * get stream status returns json
     *
     * @param statusUrl stream's status url
     */
    public String getStreamStatus(String statusUrl) {
        // Returns the response body as text, or "" when the request fails or has no entity, and
        // shuts the connection manager down in every case. It blocks, so Android would refuse it
        // on the main thread.
        String result = "";
        HttpClient client = new DefaultHttpClient();
        HttpGet httpget = new HttpGet(statusUrl);
        try {
            HttpResponse response;
            if (!(client instanceof HttpClient)) {
                response = client.execute(httpget);
            } else {
                response = HttpInstrumentation.execute(client, httpget);
            }
            HttpEntity entity = response.getEntity();
            if (entity != null) {
                result = ConvertUtils.toString(entity.getContent());
                Logger.d("LivePlayActivity - - result = " + result);
            }
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            client.getConnectionManager().shutdown();
        }

        return result;
    }

    /**
     * Status strings compared against the "status" field of the stream status JSON.
     */
    private static final String STATUS_DIS_CONNECTED = "disconnected";
    private static final String STATUS_CONNECTED = "connected";

    /**
     * get stream status
     */
    private void getConnectionStatus() {
        // Starts the stream status check on a new thread, and only when the device reports a
        // network connection.
        boolean isConnected = CommonUtil.isNetworkConnected(this);
        if (isConnected) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    checkStreamIsComplete(mVideoPath);
                }
            }).start();

        }
    }

    /**
     * Info events are not handled; returning false leaves them to the player.
     */
    @Override
    public boolean onInfo(PLMediaPlayer plMediaPlayer, int what, int extra) {
        return false;
    }


    /**
     * MESSAGE_ID_RECONNECTING
     */
    protected Handler _mHandler = new Handler(Looper.getMainLooper()) {
        // Receives the background status result. A complete stream or a paused activity finishes.
        // Otherwise a non-zero isNetworkAvailable result schedules a retry through mHandler, and
        // zero sets the path again and starts.
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MESSAGE_ID_RECONNECTING) {
                boolean isComplete = msg.getData().getBoolean("isComplete", false);
                if (isComplete) {
                    finish();
                } else {
                    if (mIsActivityPaused) {
                        finish();
                    } else {

                        if (CommonUtil.isNetworkAvailable(LivePlayActivity.this) != 0) {
                            sendReconnectMessage();
                        } else {
                            mVideoView.setVideoPath(mVideoPath);
                            mVideoView.start();
                        }
                    }
                }

            }

        }

    };

    /**
     * On the first prepare the controller bar is toggled, which normally shows it, and then the
     * auto-hide timer is armed, restarting it if the toggle had already armed it.
     */
    @Override
    public void onPrepared(PLMediaPlayer plMediaPlayer) {
        isPrepared = true;
        updateControllerShow();
        startDismissControlViewTimer();
    }

    /**
     * Relayout happens before super so the views are already sized for the new orientation when
     * the base class handles it.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        updateConfigurationView();
        super.onConfigurationChanged(newConfig);
    }


    /**
     * Decides by the actual configuration, not the requested one. Landscape turns on the
     * fullscreen window flag, lets the container fill the parent, hides the chat bar and share
     * button and shows the title. Portrait clears the flag, sizes the container to 16:9 of the
     * screen width and restores the bars.
     */
    public void updateConfigurationView() {
        int screenWidth = Screens.getScreenSize(LivePlayActivity.this)[0];
        int screenHeigth = Screens.getScreenSize(LivePlayActivity.this)[1];
        android.view.ViewGroup.LayoutParams videoLp = mVideoView.getLayoutParams();
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            videoLp.width = screenWidth;
            videoLp.height = screenHeigth;
            resizeVideoView();
            containerLayout.setLayoutParams(lp);
            findViewById(R.id.live_command).setVisibility(View.GONE);
            titleTV.setVisibility(View.VISIBLE);
            findViewById(R.id.share_btn).setVisibility(View.GONE);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // setFlags with a value of 0 and a mask of FLAG_FULLSCREEN clears only the fullscreen
            // bit and leaves the other window flags as they are.
            getWindow().setFlags(0, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            android.view.ViewGroup.LayoutParams layoutLp = containerLayout.getLayoutParams();
            videoLp.width = screenWidth;
            videoLp.height = screenWidth * 9 / 16;
            layoutLp.width = screenWidth;
            layoutLp.height = screenWidth * 9 / 16;
            resizeVideoView();
            containerLayout.setLayoutParams(layoutLp);
            findViewById(R.id.live_command).setVisibility(View.VISIBLE);
            titleTV.setVisibility(View.INVISIBLE);
            findViewById(R.id.share_btn).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Pausing the player and raising the flag here makes any later reconnect message finish the
     * activity instead of restarting it in the background.
     */
    @Override
    protected void onPause() {
        super.onPause();
        mVideoView.pause();
        mIsActivityPaused = true;
    }

    /**
     * Clears the pause flag and resumes the player; a chat dialog left open while the user logged
     * out elsewhere is closed here.
     */
    @Override
    protected void onResume() {
        super.onResume();
        mIsActivityPaused = false;
        mVideoView.start();

        //未登录情况下，关闭评论
        if (!CommonUtil.isLogin() && iPushCommentsDialog != null) {
            iPushCommentsDialog.dismiss();
        }
    }

    @Override
    protected void onDestroy() {
        // The dialog is closed before the activity goes away, so Android does not report a leaked
        // window.
        if (iPushCommentsDialog != null && iPushCommentsDialog.isShowing()) iPushCommentsDialog.dismiss();
        super.onDestroy();
        // Releases the player, drops the login listener registered in initUI and stops the
        // auto-hide timer.
        mVideoView.stopPlayback();
        LoginListenManager.unRegisterItemState(this);
        cancelDismissControlViewTimer();
    }

    @Override
    public void onBackPressed() {
        backEvent();
    }

    /**
     * In landscape the back key only returns to portrait. In portrait it leaves normally, and when
     * the caller passed flag "backMainAtivity" it also opens the main screen.
     */
    public void backEvent() {
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            super.onBackPressed();
            Intent i = getIntent();
            if (i != null) {
                String f = i.getStringExtra("flag");
                // 需要时返回主界面
                if (!CommonUtil.isEmpty(f) && f.equals("backMainAtivity")) {
                    Intent intent = new Intent(this, Main.class);
                    startActivity(intent);
                }
            }
        } else if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset,
                               int positionOffsetPixels) {
    }

    /**
     * Keeps the radio group in step with swipes. Checking radioButton2 also runs onCheckedChanged,
     * which refreshes the comment list when there are two pages.
     */
    @Override
    public void onPageSelected(int position) {
        switch (position) {
            case 0:
                radioGroup.check(R.id.radioButton1);
                break;
            case 1:
                radioGroup.check(R.id.radioButton2);
                break;

            default:
                break;
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * radioButton2 means page 1 only when both pages exist, in which case the comment list is
     * refreshed. With just the chat page it stays on page 0.
     */
    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
            case R.id.radioButton1:
                viewPager.setCurrentItem(0);
                break;
            case R.id.radioButton2:
                if (fragments.size() == 2) {
                    viewPager.setCurrentItem(1);
                    if (commentFragment != null && commentFragment.isCreateView) {
                        commentFragment.onRefresh(false);
                    }
                } else {
                    viewPager.setCurrentItem(0);
                }
                break;
            default:
                break;
        }
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards the result to the Umeng share API first, so shares started from the share
        // dialog get their callbacks.
        UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);
        super.onActivityResult(requestCode, resultCode, data);
    }

}
