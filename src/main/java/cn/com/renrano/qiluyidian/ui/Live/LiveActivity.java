/*
 * Plays one broadcast and shows its paged chat room. At startup it asks the server for the
 * broadcast info. Statuses "1" and "4" play at once as on-demand video in the JC player. Any other
 * status keeps the stream URL for the Pili texture view, which starts when the user taps start.
 * Player errors show a tip, close the screen, schedule a reconnect through mHandler, or re-query
 * the info in checkStream, which stops playback once the status becomes "3" or "5". Chat pages
 * load through the BGA refresh delegate, tracked by pageNum and hasMore, and each rotation resizes
 * the video containers.
 */
package cn.com.renrano.qiluyidian.ui.Live;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.renrano.qiluyidian.BaseActivity;
import cn.com.renrano.qiluyidian.MyApplication;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.URLUtil;
import cn.com.renrano.qiluyidian.listener.LoadingReloadListener;
import cn.com.renrano.qiluyidian.obj.NewsLiveChatroomObj;
import cn.com.renrano.qiluyidian.ui.Live.adapter.LiveChatRoomAdapter;
import cn.com.renrano.qiluyidian.ui.Live.model.Live;
import cn.com.renrano.qiluyidian.ui.Live.model.LiveStatus;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.GsonTools;
import cn.com.renrano.qiluyidian.utils.HttpUtil;
import cn.com.renrano.qiluyidian.utils.LoadingControl;
import cn.com.renrano.qiluyidian.utils.Logger;
import cn.com.renrano.qiluyidian.utils.NetworkConnect;
import cn.com.renrano.qiluyidian.utils.Screens;
import cn.com.renrano.qiluyidian.utils.ToastTool;
import cn.com.renrano.qiluyidian.view.BAG.BGACustomRefreshViewHolder;
import cn.com.renrano.qiluyidian.view.BAG.BGARefreshLayout;
import cn.com.renrano.qiluyidian.view.CustomShareBoardView;
import cn.com.renrano.qiluyidian.view.IntelligencePublicCommentDialog;
import cn.com.renrano.qiluyidian.view.datepicker.basic.ConvertUtils;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;
import com.pili.pldroid.player.AVOptions;
import com.pili.pldroid.player.PLMediaPlayer;
import com.pili.pldroid.player.widget.PLVideoTextureView;

import de.greenrobot.event.EventBus;

import fm.jiecao.jcvideoplayer_lib.JCMediaManager;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerManager;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandardShowTitle;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStatus;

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
 * The activity is its own listener for the Pili player callbacks, view clicks and the refresh
 * layout, so all of these run against the shared fields below. It also subscribes itself to
 * EventBus in initView.
 */
public class LiveActivity extends BaseActivity implements View.OnClickListener, PLMediaPlayer.OnPreparedListener, PLMediaPlayer.OnInfoListener, PLMediaPlayer.OnCompletionListener, PLMediaPlayer.OnErrorListener, PLMediaPlayer.OnBufferingUpdateListener, PLMediaPlayer.OnVideoSizeChangedListener, BGARefreshLayout.BGARefreshLayoutDelegate {

    private static final String STATUS_DIS_CONNECTED = "disconnected";
    private static final String STATUS_CONNECTED = "connected";
    /**
     * Stream URL for the texture-view player. It stays empty until an info response arrives with a
     * status other than "1" or "4", and doStart reads empty as not yet live.
     */
    private String mVideoPath = "";
    private PLVideoTextureView mVideoView;
    private View mLoadingView;
    private FrameLayout video_layout;
    private RelativeLayout containerLayout;
    private ImageView startButton, fullScreenButton, pauseButton;
    private boolean mIsActivityPaused = true;
    private RecyclerView recyclerView;
    /**
     * Backing list of chat items. Page 1 replaces this reference with the parsed list, and later
     * pages append to it; each time the adapter is handed the list again.
     */
    List<NewsLiveChatroomObj> chatroomObjs = new ArrayList<>();
    LiveChatRoomAdapter adapter;
    private BGARefreshLayout bgarefreshLayout;
    private BGACustomRefreshViewHolder bgHolder;
    /**
     * PAGE_SIZE is sent to the server and is also the threshold for deciding whether more pages
     * exist. pageNum is 1-based and moves by one per load-more.
     */
    private int PAGE_SIZE = 10;
    private int pageNum = 1;
    RelativeLayout contentView;
    LinearLayout empty_layout;
    private LoadingControl loadingControl;
    /**
     * Set to false once a page comes back shorter than PAGE_SIZE or empty; pull-to-refresh sets it
     * back to true.
     */
    boolean hasMore = true;
    /**
     * Set by onPrepared. Until then, a tap on the cover starts playback instead of toggling the
     * controls.
     */
    boolean isPrepared = false;
    private LinearLayout controllerView;
    Animation inAnimation, outAnimation;
    private DismissControlViewTimerTask mDismissControlViewTimerTask;
    /**
     * Static, so one pending hide timer is shared by every instance of this activity.
     * startDismissControlViewTimer cancels it and builds a new one each time.
     */
    private static Timer DISSMISS_CONTROL_VIEW_TIMER;
    /**
     * Written by updatePausePlay as the inverse of isPlaying at that moment.
     */
    boolean isPaused = false;
    private TextView titleTV, errTip;
    /**
     * Video size reported by the player, 0 until onVideoSizeChanged. While either value is 0,
     * resizeVideoView fills its box instead of keeping the aspect ratio.
     */
    int mVideoWidth = 0;
    int mVideoHeight = 0;
    /**
     * Filled from the intent extras "live_id" and "contentid". Requests send contentId under
     * "live_id" and liveId under "contactid".
     */
    String liveId = "";
    String contentId = "";
    /**
     * Starts as an empty object and is replaced by each successfully parsed info response. Its
     * status decides which player is used and how onResume and onPause behave.
     */
    Live live = new Live();
    JCVideoPlayerStandardShowTitle jcVideoPlayer;
    /**
     * isSetup holds the JC player's setUp result. isPlayed records in onPause whether that player
     * was playing, so onResume can start it again.
     */
    boolean isSetup = false;
    boolean isPlayed = false;

    @Override
    public void initView(Bundle savedInstanceState) {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_live);
        initUI();
        // Registered as sticky, so JCVideoPlayerStatus events posted before this activity existed
        // are still delivered to onEventMainThread, which removes each one after use.
        EventBus.getDefault().registerSticky(this);
    }

    /**
     * Binds the views and configures the Pili player, then wires the chat list and refresh layout.
     * Next it sizes the video area for the current orientation, shows the loading view, and
     * requests the broadcast info only if a network is connected.
     */
    public void initUI() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        mVideoView = (PLVideoTextureView) findViewById(R.id.VideoView_live);
        mLoadingView = findViewById(R.id.loading);
        mVideoView.setBufferingIndicator(mLoadingView);
        video_layout = (FrameLayout) findViewById(R.id.video_layout);
        jcVideoPlayer = (JCVideoPlayerStandardShowTitle) findViewById(R.id.video_channel_player);

        // Both extras are optional. A missing one leaves its id empty, and the empty id is still
        // sent in every request.
        if (getIntent().hasExtra("live_id")) {
            liveId = getIntent().getStringExtra("live_id");
        }
        if (getIntent().hasExtra("contentid")) {
            contentId = getIntent().getStringExtra("contentid");
        }

        AVOptions options = new AVOptions();

        // the unit of timeout is ms
        int isLiveStreaming = getIntent().getIntExtra("liveStreaming", 1);
        // The prepare and frame-read timeouts are both 10 * 1000 = 10000 ms. Exceeding either
        // reaches onError, where the cases logged as prepare timeout and read-frame timeout
        // reconnect or re-check the stream.
        options.setInteger(AVOptions.KEY_PREPARE_TIMEOUT, 10 * 1000);
        options.setInteger(AVOptions.KEY_GET_AV_FRAME_TIMEOUT, 10 * 1000);
        // Some optimization with buffering mechanism when be set to 1
        options.setInteger(AVOptions.KEY_LIVE_STREAMING, isLiveStreaming);
        // The liveStreaming extra defaults to 1, so the delay optimization is on unless the caller
        // passes another value.
        if (isLiveStreaming == 1) {
            options.setInteger(AVOptions.KEY_DELAY_OPTIMIZATION, 1);
        }

        // 1 -> hw codec enable, 0 -> disable [recommended]
        int codec = getIntent().getIntExtra("mediaCodec", 0);
        options.setInteger(AVOptions.KEY_MEDIACODEC, codec);

        options.setInteger(AVOptions.KEY_START_ON_PREPARED, 0);

        // Show and hide animations for the controller bar, shared by updateControllerShow and the
        // dismiss timer task.
        inAnimation = AnimationUtils.loadAnimation(LiveActivity.this, R.anim.photo_dialog_in_anim);
        outAnimation = AnimationUtils.loadAnimation(LiveActivity.this, R.anim.photo_dialog_out_anim);

        // Options and listeners are set before any video path. The first setVideoPath, whether in
        // doStart or in a reconnect handler, therefore already runs with them.
        mVideoView.setAVOptions(options);
        // Set some listeners
        mVideoView.setOnPreparedListener(this);
        mVideoView.setOnInfoListener(this);
        mVideoView.setOnCompletionListener(this);
        mVideoView.setOnErrorListener(this);
        mVideoView.setOnBufferingUpdateListener(this);
        mVideoView.setOnVideoSizeChangedListener(this);

        contentView = (RelativeLayout) findViewById(R.id.content_view);
        bgarefreshLayout = (BGARefreshLayout) findViewById(R.id.bga_recycler_refresh);
        recyclerView = (RecyclerView) findViewById(R.id.chats);
        startButton = (ImageView) findViewById(R.id.start_live);
        fullScreenButton = (ImageView) findViewById(R.id.fullscreen_live);
        pauseButton = (ImageView) findViewById(R.id.startBottom_live);
        containerLayout = (RelativeLayout) findViewById(R.id.container_live);
        controllerView = (LinearLayout) findViewById(R.id.layout_controller_live);
        empty_layout = (LinearLayout) findViewById(R.id.empty_layout);
        titleTV = (TextView) findViewById(R.id.title_live);
        errTip = (TextView) findViewById(R.id.live_errTip);


        recyclerView.getRecycledViewPool().setMaxRecycledViews(0, 10);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager manager = new LinearLayoutManager(this);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
        // The adapter starts on the empty list. Later pages reach it through setItems in
        // requestChatData.
        adapter = new LiveChatRoomAdapter(this, chatroomObjs);
        recyclerView.setAdapter(adapter);

        // The custom refresh header gets its background before it is attached. With the activity
        // as delegate, pull and load-more gestures land in onBGARefreshLayoutBeginRefreshing and
        // onBGARefreshLayoutBeginLoadingMore.
        bgHolder = new BGACustomRefreshViewHolder(this, true);
        bgHolder.setRefreshViewBackgroundColorRes(R.color.refresh_bg_color);
        bgarefreshLayout = (BGARefreshLayout) findViewById(R.id.bga_recycler_refresh);
        bgarefreshLayout.setRefreshViewHolder(bgHolder);
        bgarefreshLayout.setDelegate(this);

        // Every clickable control routes to onClick, which dispatches on the view id.
        startButton.setOnClickListener(this);
        fullScreenButton.setOnClickListener(this);
        pauseButton.setOnClickListener(this);
        findViewById(R.id.cover_live).setOnClickListener(this);
        findViewById(R.id.tv_speak).setOnClickListener(this);
        findViewById(R.id.back_btn_live).setOnClickListener(this);
        findViewById(R.id.share_btn_live).setOnClickListener(this);

        // Sizes the video views once for the orientation at creation; onConfigurationChanged
        // repeats this on each rotation.
        updateConfigurationView();
        // When the loading view's reload fires, the info request runs only if a network is
        // connected; otherwise the view shows failure again.
        loadingControl = new LoadingControl(contentView, new LoadingReloadListener() {
            @Override
            public void onReload() {
                if (CommonUtil.isNetworkConnected(LiveActivity.this)) {
                    requestVideoInfo();
                } else {
                    loadingControl.fail();
                }
            }
        }, false);
        loadingControl.show();
        if (!CommonUtil.isNetworkConnected(this)) {
            loadingControl.fail();
        } else {
            requestVideoInfo();
        }

    }

    /**
     * Fetches the broadcast info and picks the player. Statuses "1" and "4" go to the JC player,
     * which starts at once. Any other status stores the URL for the texture view and waits for
     * doStart. Either way, the chat list loads next. A network error marks the loading view
     * failed; a non-zero rc only toasts the server's "des" text.
     */
    public void requestVideoInfo() {
        JSONObject j = new JSONObject();
        try {
            j.put("token", MyApplication.getUserToken());
            j.put("live_id", contentId);
            j.put("contactid", liveId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetworkConnect.GetInstance().postNetwork(URLUtil.getInstance().getLIVE_VIDEO_INFO(), j, new NetworkConnect.NetworkResoponeInterface() {
            @Override
            public void onResponse(JSONObject response) {
                Logger.d("直播信息----------------------:" + response.toString());
                // The loading view is marked successful before rc is checked, so a non-zero rc
                // leaves the content shown with only a toast.
                loadingControl.success();
                String rc = null;
                try {
                    // A missing "rc" leaves rc null. TextUtils.equals treats null as unequal to
                    // "0", so the error branch runs.
                    rc = response.getString("rc");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (TextUtils.equals(rc, "0")) {
                    Live parsed = GsonTools.changeGsonToBean(GsonTools.removeBeanInfo(response), Live.class);
                    // A response that does not parse into Live marks the loading view failed and
                    // skips the chat request.
                    if (parsed == null) {
                        loadingControl.fail();
                        return;
                    }
                    live = parsed;
                    CommonUtil.creditShowInfo(LiveActivity.this, live.getCredits(), null);

                    if (live.getStatus().equals("1") || live.getStatus().equals("4")) {//预告或者回顾;直接播放点播子视频文件通过

                        jcVideoPlayer.setVisibility(View.VISIBLE);
                        containerLayout.setVisibility(View.GONE);
                        // The setUp result gates both the thumbnail and the automatic start click.
                        // If setUp returns false, the player is shown but nothing plays.
                        isSetup = jcVideoPlayer.setUp(live.getPlayerurl()
                                , 0, live.getTitle(), "2000");

                        if (isSetup) {
                            // The thumbnail is loaded from the play URL plus a fixed query suffix.
                            // Glide gets the application context, so the load follows the
                            // application's lifecycle rather than this activity's.
                            Glide.with(LiveActivity.this.getApplicationContext())
                                    .load(live.getPlayerurl() + "?vframe/jpg/offset/1")
                                    .into(jcVideoPlayer.thumbImageView);
                            jcVideoPlayer.startButton.performClick();
                        }

                    } else {
                        // Only this branch sets mVideoPath. Playback then waits for doStart,
                        // triggered from the start button or the cover.
                        mVideoPath = live.getPlayerurl();
                        titleTV.setText(live.getTitle());
                        jcVideoPlayer.setVisibility(View.GONE);
                        containerLayout.setVisibility(View.VISIBLE);
                    }

                    // Chat loads only after a successful info response, using whatever pageNum
                    // currently holds.
                    requestChatData();
                } else {
                    try {
                        String errorText = response.getString("des");
                        CommonUtil.showCustomToast(LiveActivity.this, errorText);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                loadingControl.fail();
            }
        });
    }

    /**
     * Posts one page request built from pageNum and PAGE_SIZE. Page 1 replaces the list and later
     * pages append to it. A page with fewer than PAGE_SIZE items, or none, ends load-more through
     * forbidLoad. Callers set pageNum first: refresh sets it to 1, load-more adds 1, and a failed
     * request rolls it back.
     */
    public void requestChatData() {
        final JSONObject params = new JSONObject();
        try {
            params.put("pageno", pageNum);
            params.put("pagesize", PAGE_SIZE);
            params.put("live_id", contentId);
            params.put("token", MyApplication.getUserToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpUtil.newInstance().postJsonObject(URLUtil.getInstance().getLIVE_CHAT_ROOM(), params, new HttpUtil.HttpConnectListener() {
            @Override
            public void onSuccessResponse(String response) {

            }

            @Override
            public void onSuccessResponse(JSONObject response) {
                Logger.d("------------------------------------聊天室：" + response.toString());
                // Refreshing ends as soon as any response arrives, before rc is read.
                bgarefreshLayout.endRefreshing();
                int rc;
                String des = null;
                try {
                    rc = response.getInt("rc");
                    des = response.getString("des");
                    if (rc == 0) {
                        // An absent or empty "contentlist" ends load-more and returns before the
                        // adapter or empty view are touched, so the list on screen stays as it
                        // was.
                        String json = GsonTools.removeServerInfo(response, "contentlist");
                        if (CommonUtil.isEmpty(json) || json.equals("[]")) {
                            hasMore = false;
                            forbidLoad();
                            return;
                        }
                        List<NewsLiveChatroomObj> objs = GsonTools.changeGsonToList(json, NewsLiveChatroomObj.class);
                        // For page 1 the parsed list becomes chatroomObjs itself, so later pages
                        // append into the list the parser returned.
                        if (pageNum == 1) {
                            chatroomObjs = objs;
                        } else {
                            chatroomObjs.addAll(objs);
                        }
                        // A short page means nothing more is available. With PAGE_SIZE 10, a page
                        // of 7 sets hasMore to false. A full page of 10 re-enables load-more, so
                        // an exactly full last page costs one more request, which comes back
                        // empty.
                        if (objs.size() < PAGE_SIZE) {
                            //没有了
                            hasMore = false;
                            forbidLoad();
                        } else {
                            //还有
                            hasMore = true;
                            bgarefreshLayout.releaseLoadMore();
                        }

                        adapter.setItems(chatroomObjs);
                        // The empty view shows only when the merged list has no items.
                        empty_layout.setVisibility(chatroomObjs.size() == 0 ? View.VISIBLE : View.GONE);
                    } else {
                        // For a non-zero rc, onLoaded ends the spinners after its delay, and the
                        // server's "des" is toasted.
                        onLoaded();
                        try {
                            String errorText = response.getString("des");
                            CommonUtil.showCustomToast(LiveActivity.this, errorText);
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                } catch (JSONException e) {
                    // If reading rc or des itself failed, des is still null here, so the toast
                    // gets a null message.
                    e.printStackTrace();
                    bgarefreshLayout.endRefreshing();
                    bgarefreshLayout.endLoadingMore();
                    CommonUtil.makeText(LiveActivity.this, des, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                try {
                    // A failed page is rolled back so the next load-more asks for it again. For
                    // example, page 3 fails, pageNum returns to 2, and the next load-more requests
                    // 3. Page 1 is never lowered.
                    if (pageNum > 1) {
                        pageNum = pageNum - 1;
                    }
                    onLoaded();
                    CommonUtil.makeText(LiveActivity.this, getString(R.string.volley_error), Toast.LENGTH_SHORT);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }

    /**
     * Ends the load-more spinner now, then after 300 ms forbids further load-more and ends the
     * spinner again. The Handler binds to the calling thread's Looper, so this must run on a
     * thread that has one, such as the main thread.
     */
    public void forbidLoad() {
        bgarefreshLayout.endLoadingMore();
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                bgarefreshLayout.forbidLoadMore();
                bgarefreshLayout.endLoadingMore();
            }
        }.sendEmptyMessageDelayed(0, 300);
    }


    /**
     * After 500 ms, ends both spinners and re-enables load-more, leaving hasMore unchanged. Used
     * where a request failed or was skipped for lack of a network.
     */
    private void onLoaded() {
        new Handler().postDelayed(new Runnable() {
            public void run() {
                bgarefreshLayout.endRefreshing();
                bgarefreshLayout.endLoadingMore();
                bgarefreshLayout.releaseLoadMore();
            }
        }, 500);
    }

    /**
     * Sends a user who is not logged in to login instead of opening the dialog. Otherwise it opens
     * the comment dialog, whose confirm button publishes the text only if it is not blank after
     * trimming.
     */
    public void chat() {//发表聊天室
        if (!CommonUtil.isLogin()) {
            CommonUtil.login(this);
        } else {
            final IntelligencePublicCommentDialog dialog = new IntelligencePublicCommentDialog(this);
            dialog.builder().setPositiveButton("确定", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String content = dialog.getResult();
                    if (!CommonUtil.isEmpty(content.trim())) {
                        publishChat(content);
                    } else {
                        Toast.makeText(LiveActivity.this, "内容不可为空", Toast.LENGTH_SHORT).show();
                    }
                }
            }).setNagitiveButton("取消", new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            }).setEditStateListener().show();
            dialog.setInput();
        }
    }

    /**
     * Posts the chat text. On rc 0 it toasts success, reloads chat from page 1, and shows any
     * credits returned in "data". Codes 301 and 404 show their own string resources, and other
     * non-zero codes show nothing.
     */
    private void publishChat(String content) {
        JSONObject j = new JSONObject();
        try {
            j.put("token", MyApplication.getUserToken());
            j.put("live_id", contentId);
            j.put("content", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetworkConnect.GetInstance().postNetwork(URLUtil.getInstance().getLIVE_PUBLISH_CHAT(), j, new NetworkConnect.NetworkResoponeInterface() {
            @Override
            public void onResponse(JSONObject response) {
                int rc;
                String des = null;
                try {
                    rc = response.getInt("rc");
                    des = response.getString("des");
                    if (rc == 0) {
                        CommonUtil.showCustomToast(LiveActivity.this, "提交成功");
                        // Resetting to page 1 makes the reload replace the list, so the new
                        // message appears with the latest page.
                        pageNum = 1;
                        requestChatData();

                        // org.json's getJSONObject throws when "data" is missing, so that case
                        // lands in the catch below and toasts "des", which has already been read
                        // by then. Credits are shown only when the field is present and not empty.
                        JSONObject dataJson = response.getJSONObject("data");
                        if (dataJson != null) {
                            String dataString = dataJson.toString();
                            NewsLiveChatroomObj obj = GsonTools.changeGsonToBean(dataString, NewsLiveChatroomObj.class);
                            String credits = obj.getCredits();
                            if (credits != null && !credits.equals("")) {
                                CommonUtil.creditShowInfo(LiveActivity.this, credits, null);
                            }
                        }
                    } else if (rc == 301) {
                        CommonUtil.makeText(getApplicationContext(), getString(R.string.wrong_301), Toast.LENGTH_SHORT);
                    } else if (rc == 404) {
                        CommonUtil.makeText(getApplicationContext(), getString(R.string.wrong_404), Toast.LENGTH_SHORT);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                    CommonUtil.makeText(getApplicationContext(), des, Toast.LENGTH_SHORT);
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                CommonUtil.makeText(getApplicationContext(), getString(R.string.volley_error), Toast.LENGTH_SHORT);
            }
        });
    }

    /**
     * EventBus delivers these on the main thread, going by the method name. Status 5 opens sharing
     * and 6 runs backEvent. Status 204 clicks the start button of the player JCVideoPlayerManager
     * currently holds. Statuses 221 and 220 request landscape and portrait. Any other status is
     * only removed.
     */
    public void onEventMainThread(JCVideoPlayerStatus event) {
        if (event.getStatus() == 5) {
            Logger.d("live.getTitle -- " + live.getTitle() + " " + live.getShare_url());
            shareLiveNews(live.getTitle(), live.getShare_url(), live.getShare_url());
        } else if (event.getStatus() == 6) {
            backEvent();
        } else if (event.getStatus() == 187) {//网络异常

            showNetWorkDialog();

        } else if (event.getStatus() == 170) {//非wifi网络
            showWifiDialog();
        } else if (event.getStatus() == 204) {//播放按钮被点击
            ((JCVideoPlayerStandardShowTitle) JCVideoPlayerManager.listener()).startButton.performClick();
        } else if (event.getStatus() == 221) {//横屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (event.getStatus() == 220) {//竖屏
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }

        // Removing the sticky event after handling stops a later sticky registration from
        // receiving it again.
        EventBus.getDefault().removeStickyEvent(event);
    }

    /**
     * Confirm dismisses the dialog and clicks the start button of the current JC player; cancel
     * only dismisses it.
     */
    public void showWifiDialog() {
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
        builder.create().show();
    }

    /**
     * Information only: its one button dismisses the dialog and nothing is retried.
     */
    public void showNetWorkDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.tips_not_net));
        builder.setNegativeButton(getResources().getString(R.string.tips_not_wifi_cancel), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                dialog.dismiss();
            }
        });
        builder.create().show();
    }

    /**
     * Main-looper handler for reconnect messages. It closes the screen while the activity is
     * paused. It re-posts itself every 500 ms while CommonUtil.isNetworkAvailable returns 0.
     * Otherwise it reopens mVideoPath.
     */
    protected Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MESSAGE_ID_RECONNECTING) {
                // mIsActivityPaused starts true and is only cleared in onResume for statuses other
                // than 1 and 4. A reconnect that arrives while it is true closes the screen instead of
                // replaying.
                if (mIsActivityPaused) {
                    finish();
                    return;
                }
                if (CommonUtil.isNetworkAvailable(LiveActivity.this) == 0) {
                    sendReconnectMessage();
                    return;
                }

                mVideoView.setVideoPath(mVideoPath);
                mVideoView.start();
            }
        }
    };

    /**
     * Has the same value as MSG_RECONN_STREAM; the two are told apart by the handler each is sent
     * to.
     */
    private static final int MESSAGE_ID_RECONNECTING = 0x01;

    /**
     * Shows the buffering view and drops every pending message and callback on mHandler before
     * queuing one reconnect 500 ms later. A burst of errors therefore leads to a single retry.
     */
    private void sendReconnectMessage() {
        mLoadingView.setVisibility(View.VISIBLE);
        mHandler.removeCallbacksAndMessages(null);
        mHandler.sendMessageDelayed(mHandler.obtainMessage(MESSAGE_ID_RECONNECTING), 500);
    }

    /**
     * Toggles the controller bar between VISIBLE and INVISIBLE with the animations. The 6 s hide
     * timer starts when the bar appears and is cancelled when it hides. A bar set GONE, as
     * pausePlay does, is left alone, so taps after the stream ends do nothing.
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
     * Syncs the small pause/play icon and isPaused with the player's current state; it is called
     * right after pause or start.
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

    long lastClickTime;

    /**
     * Ignores taps within 2000 ms of the last accepted one. lastClickTime starts at 0, so the
     * first tap always passes.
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
     * Runs on the Timer's background thread, so the view changes are posted to the UI thread.
     */
    public class DismissControlViewTimerTask extends TimerTask {

        @Override
        public void run() {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    controllerView.startAnimation(outAnimation);
                    controllerView.setVisibility(View.INVISIBLE);
                }
            });
        }
    }

    /**
     * A cancelled java.util.Timer cannot schedule again, so each call cancels the old timer and
     * task and creates fresh ones. The bar hides 6000 ms after the last call.
     */
    public void startDismissControlViewTimer() {
        cancelDismissControlViewTimer();
        DISSMISS_CONTROL_VIEW_TIMER = new Timer();
        mDismissControlViewTimerTask = new DismissControlViewTimerTask();
        DISSMISS_CONTROL_VIEW_TIMER.schedule(mDismissControlViewTimerTask, 6000);
    }

    /**
     * Either field may be null before the first start, so each is checked separately. onDestroy
     * calls this too, so a pending hide is dropped there.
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
     * An empty mVideoPath means no stream URL is known yet. In that case it toasts that the
     * broadcast has not started and asks for the info again, which sets the path if the status has
     * changed. Otherwise it opens the path, hides the big start button, shows buffering, and sets
     * the pause icon ahead of onPrepared.
     */
    public void doStart() {
        if (mVideoPath.equals("")) {
            showToast("直播未开始");
            requestVideoInfo();
        } else {
            mVideoView.setVideoPath(mVideoPath);
            mVideoView.start();
            startButton.setVisibility(View.GONE);
            mLoadingView.setVisibility(View.VISIBLE);
            pauseButton.setImageResource(R.drawable.pause_icon_small);
        }
    }

    /**
     * Pull-to-refresh re-enables load-more and reloads page 1. Without a network it only ends the
     * spinners and shows the network toast, leaving pageNum unchanged.
     */
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        hasMore = true;
        bgarefreshLayout.releaseLoadMore();
        if (CommonUtil.isNetworkConnected(this)) {
            pageNum = 1;
            requestChatData();
        } else {
            onLoaded();
            ToastTool.showToast(getString(R.string.network_fail_info));
        }
    }

    /**
     * Load-more asks for the next page while hasMore holds and forbids load-more otherwise. It
     * returns true in every case.
     */
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        if (CommonUtil.isNetworkConnected(this)) {
            if (hasMore) {
                pageNum = pageNum + 1;
                requestChatData();
            } else {
                forbidLoad();
            }
        } else {
            onLoaded();
            ToastTool.showToast(getString(R.string.network_fail_info));
        }
        return true;
    }

    /**
     * Reads the size from the player itself rather than from the two int arguments, stores it, and
     * refits the view.
     */
    @Override
    public void onVideoSizeChanged(PLMediaPlayer plMediaPlayer, int i, int i1) {
        Logger.d("plMediaPlayer -- width=" + plMediaPlayer.getVideoWidth() + "  height=" + plMediaPlayer.getVideoHeight());
        mVideoWidth = plMediaPlayer.getVideoWidth();
        mVideoHeight = plMediaPlayer.getVideoHeight();
        resizeVideoView();
    }

    /**
     * Fits mVideoView by the requested orientation, not the actual one. Anything but landscape
     * gets a 16:9 box of screen width; landscape gets the full screen. With a known video size the
     * height is kept and the width follows the aspect ratio. For example, a screen width of 1080
     * gives height 1080 * 9 / 16 = 607, and a 1280x720 video then gets width 1280 * 607 / 720 =
     * 1079.
     */
    public void resizeVideoView() {
        int screenWidth = Screens.getScreenSize(this)[0];
        int screenHeight = Screens.getScreenSize(this)[1];
        int height, width;
        height = 0;
        width = 0;
        ViewGroup.LayoutParams lp = mVideoView.getLayoutParams();
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            height = screenWidth * 9 / 16;
            width = screenWidth;
        } else if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            height = screenHeight;
            width = screenWidth;
        }

        // Deriving width from height keeps the aspect ratio. In landscape, a video narrower than
        // the screen leaves side bars, and a wider one makes the width exceed the screen.
        if (mVideoWidth != 0 && mVideoHeight != 0) {
            lp.height = height;
            lp.width = (mVideoWidth * height) / mVideoHeight;
            mVideoView.setLayoutParams(lp);
        } else {
            lp.height = height;
            lp.width = width;
            mVideoView.setLayoutParams(lp);
        }
        Logger.d("lp.width -- " + lp.width + " ^^^  lp.height -- " + lp.height);
    }

    /**
     * Each buffering update re-syncs the pause icon and hides the error tip that some onError
     * cases show.
     */
    @Override
    public void onBufferingUpdate(PLMediaPlayer plMediaPlayer, int i) {
        if (mVideoView.isPlaying()) {
            pauseButton.setImageResource(R.drawable.pause_icon_small);
        } else {
            pauseButton.setImageResource(R.drawable.play_icon_small);
        }
        errTip.setVisibility(View.GONE);
    }

    /**
     * The cover starts playback until the player is prepared, then toggles the controls. The
     * fullscreen button flips the requested orientation: anything but landscape becomes landscape,
     * and landscape becomes portrait.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.cover_live:
                if (isPrepared) {
                    updateControllerShow();
                } else {
                    doStart();
                }
                break;
            case R.id.startBottom_live:
                doPauseResume();
                break;
            case R.id.fullscreen_live:
                if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                } else if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                break;
            case R.id.tv_speak:
                chat();
                break;
            case R.id.back_btn_live:
                backEvent();
                break;
            case R.id.share_btn_live:
                shareLiveNews(live.getTitle(), live.getShare_url(), live.getShare_url());
                break;
            case R.id.start_live:
                doStart();
                break;

        }
    }

    /**
     * The end of the stream closes the activity.
     */
    @Override
    public void onCompletion(PLMediaPlayer plMediaPlayer) {
        finish();
    }

    /**
     * Each code gets one of four actions: show errTip, finish, retry in 500 ms via
     * sendReconnectMessage, or call checkStream to ask the server whether the broadcast has ended.
     * Unlisted codes go to checkStream. Returns true for every code.
     */
    @Override
    public boolean onError(PLMediaPlayer plMediaPlayer, int errorCode) {
        switch (errorCode) {
            // These tip-only cases leave playback as it is; the next buffering update hides the
            // tip again.
            case -2:
                errTip.setVisibility(View.VISIBLE);
                break;
            // The cases logged as empty playlist and unauthorized close the screen.
            case -541478725:
                finish();
                Logger.d("LiveActivity - - status = PLMediaPlayer.ERROR_CODE_EMPTY_PLAYLIST");
                break;
            // The cases logged as stream disconnected, prepare timeout and connection timeout
            // retry directly without asking the server.
            case -11:
                sendReconnectMessage();
                Logger.d("LiveActivity - - status = PLMediaPlayer.ERROR_CODE_STREAM_DISCONNECTED");
                break;
            case -5:
                checkStream();
                Logger.d("LiveActivity - - status = PLMediaPlayer.ERROR_CODE_IO_ERROR");
                break;
            case -825242872:
                finish();
                Logger.d("LiveActivity - - status = PLMediaPlayer.ERROR_CODE_UNAUTHORIZED");
                break;
            case -2001:
                sendReconnectMessage();
                Logger.d("LiveActivity - - status = PLMediaPlayer.ERROR_CODE_PREPARE_TIMEOUT");
                break;
            case -2002:
                checkStream();
                Logger.d("LiveActivity - - status = PLMediaPlayer.ERROR_CODE_READ_FRAME_TIMEOUT");
                break;
            case -1:
                checkStream();
                Logger.d("LiveActivity - - status = PLMediaPlayer.MEDIA_ERROR_UNKNOWN");
                break;
            case -111://连接失败
                errTip.setVisibility(View.VISIBLE);
                break;
            case -110:
                sendReconnectMessage();
                Logger.d("LiveActivity - - status = PLMediaPlayer.ERROR_CODE_CONNECTION_TIMEOUT");
                break;
            case -875574520:
                errTip.setVisibility(View.VISIBLE);
                break;

            default:
                checkStream();
                break;
        }
        return true;
    }

    /**
     * Re-fetches the info with the same body as requestVideoInfo. Status "3" or "5" stops and
     * hides the texture view and its controls, then posts a sticky LiveStatus(4). Any other
     * status, a parse failure, or a network error schedules a reconnect. A non-zero rc only toasts
     * "des", and no retry follows.
     */
    private void checkStream() {
        JSONObject j = new JSONObject();
        try {
            j.put("token", MyApplication.getUserToken());
            j.put("live_id", contentId);
            j.put("contactid", liveId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetworkConnect.GetInstance().postNetwork(URLUtil.getInstance().getLIVE_VIDEO_INFO(), j, new NetworkConnect.NetworkResoponeInterface() {
            @Override
            public void onResponse(JSONObject response) {
                Logger.d("直播信息----------------------:" + response.toString());
                // Marks the loading view successful, the same as the first info request.
                loadingControl.success();
                String rc = null;
                try {
                    rc = response.getString("rc");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (TextUtils.equals(rc, "0")) {
                    Live parsed = GsonTools.changeGsonToBean(GsonTools.removeBeanInfo(response), Live.class);
                    if (parsed == null) {
                        sendReconnectMessage();
                        return;
                    }
                    // live is replaced here too, so onResume and onPause afterwards branch on the
                    // new status.
                    live = parsed;
                    if (live.getStatus().equals("3") || live.getStatus().equals("5")) {
                        showToast("直播已结束");
                        pausePlay();
                        // Posted as sticky, so a subscriber that registers later still receives
                        // it.
                        EventBus.getDefault().postSticky(new LiveStatus(4));

                    } else {
                        sendReconnectMessage();
                    }
                } else {
                    try {
                        String errorText = response.getString("des");
                        CommonUtil.showCustomToast(LiveActivity.this, errorText);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onErrorResponse(VolleyError error) {
                sendReconnectMessage();
            }
        });
    }


    /**
     * Pauses the stream and hides the video, controller and buffering views. The controller ends
     * up GONE, which updateControllerShow then ignores.
     */
    public void pausePlay() {
        mVideoView.pause();
        mVideoView.setVisibility(View.GONE);
        controllerView.setVisibility(View.GONE);
        mLoadingView.setVisibility(View.GONE);
    }


    /**
     * Runs checkStreamIsComplete on a new thread when a network is connected, because that method
     * makes a blocking HTTP call. Without a network nothing happens.
     */
    private void getConnectionStatus() {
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
     * Treats the stream as complete unless the fetched JSON says status "connected" with a
     * positive bytesPerSecond. For example, "connected" with bytesPerSecond 0 counts as complete,
     * and so do an empty reply and a JSON error. The result goes to _mHandler on the main looper.
     */
    private void checkStreamIsComplete(String url) {
        boolean isComplete = true;
        String streamStatusInfo = getStreamStatus(url);
        if (!(streamStatusInfo == null || "".equals(streamStatusInfo))) {
            try {
                JSONObject jsonObj = new JSONObject(streamStatusInfo);
                String status = String.valueOf(jsonObj.get("status"));
                double bytesPerSecond = Double.valueOf(String.valueOf(jsonObj.get("bytesPerSecond")));
                if (STATUS_CONNECTED.equals(status) && bytesPerSecond > 0) {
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
        msg.what = MSG_RECONN_STREAM;
        msg.setData(bundle);
        _mHandler.sendMessage(msg);
    }

    /**
     * Plain GET of the URL with the Apache client. It returns the body, or "" when there is no
     * entity or the request throws. The call blocks, so it must not run on the main thread. The
     * connection manager is shut down in every case.
     */
    public String getStreamStatus(String url) {
        String result = "";
        HttpClient client = new DefaultHttpClient();
        HttpGet httpget = new HttpGet(url);
        try {
            HttpResponse response = client.execute(httpget);
            HttpEntity entity = response.getEntity();
            if (entity != null) {
                result = ConvertUtils.toString(entity.getContent());
                Logger.d("LiveActivity - - result = " + result);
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

    private static final int MSG_RECONN_STREAM = 0x01;
    /**
     * Receives the stream check result on the main thread. A complete stream closes the activity.
     * Otherwise it also closes while paused, schedules a reconnect when
     * CommonUtil.isNetworkAvailable returns non-zero, and replays mVideoPath only when it returns
     * 0.
     */
    protected Handler _mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_RECONN_STREAM) {
                // A message without the flag counts as not complete.
                boolean isComplete = msg.getData().getBoolean("isComplete", false);
                if (isComplete) {
                    finish();
                } else {
                    if (mIsActivityPaused) {
                        finish();
                        return;
                    }
                    if (CommonUtil.isNetworkAvailable(LiveActivity.this) != 0) {
                        sendReconnectMessage();
                        return;
                    }
                    mVideoView.setVideoPath(mVideoPath);
                    mVideoView.start();
                }
            }
        }
    };


    /**
     * Takes no action for any info event and returns false.
     */
    @Override
    public boolean onInfo(PLMediaPlayer plMediaPlayer, int what, int extra) {
        return false;
    }

    /**
     * Marks the player prepared, so cover taps now toggle the controls. It then flips the
     * controller's visibility and starts the hide timer, whichever way the visibility flipped.
     */
    @Override
    public void onPrepared(PLMediaPlayer plMediaPlayer) {
        isPrepared = true;
        updateControllerShow();
        startDismissControlViewTimer();
    }

    /**
     * Re-sizes the views for the new configuration. Android calls this only for changes the
     * activity handles itself instead of being recreated.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        updateConfigurationView();
        super.onConfigurationChanged(newConfig);
    }

    /**
     * Sizes the video views by the actual configuration. Landscape sets the fullscreen window
     * flag, gives every video container the whole screen, hides live_command and shows the title.
     * Portrait passes ~FLAG_FULLSCREEN with the FLAG_FULLSCREEN mask, which clears only that bit,
     * and uses a 16:9 box of screen width: 720 wide gives 405 high.
     */
    public void updateConfigurationView() {
        int screenWidth = Screens.getScreenSize(LiveActivity.this)[0];
        int screenHeight = Screens.getScreenSize(LiveActivity.this)[1];
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            //全屏显示，隐藏状态栏
            LiveActivity.this.getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

            // These mVideoView sizes are overwritten by resizeVideoView a few lines later, which
            // works from the requested orientation.
            mVideoView.getLayoutParams().width = screenWidth;
            mVideoView.getLayoutParams().height = screenHeight;

            containerLayout.getLayoutParams().width = screenWidth;
            containerLayout.getLayoutParams().height = screenHeight;
            resizeVideoView();

            video_layout.getLayoutParams().width = screenWidth;
            video_layout.getLayoutParams().height = screenHeight;

            findViewById(R.id.live_command).setVisibility(View.GONE);
            titleTV.setVisibility(View.VISIBLE);

            jcVideoPlayer.getLayoutParams().width = screenWidth;
            jcVideoPlayer.getLayoutParams().height = screenHeight;
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            //显示状态栏
            LiveActivity.this.getWindow().setFlags(
                    ~WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);

            mVideoView.getLayoutParams().width = screenWidth;
            mVideoView.getLayoutParams().height = screenWidth * 9 / 16;

            containerLayout.getLayoutParams().width = screenWidth;
            containerLayout.getLayoutParams().height = screenWidth * 9 / 16;
            resizeVideoView();

            video_layout.getLayoutParams().width = screenWidth;
            video_layout.getLayoutParams().height = screenWidth * 9 / 16;

            findViewById(R.id.live_command).setVisibility(View.VISIBLE);
            titleTV.setVisibility(View.INVISIBLE);

            jcVideoPlayer.getLayoutParams().width = screenWidth;
            jcVideoPlayer.getLayoutParams().height = screenWidth * 9 / 16;
        }
    }

    /**
     * For a live stream, it clears mIsActivityPaused so reconnects can replay, then restarts the
     * texture view. For statuses "1" and "4", it clicks the JC start button only if playback was
     * set up and was playing at the last onPause.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (!live.getStatus().equals("1") && !live.getStatus().equals("4")) {
            mIsActivityPaused = false;
            mVideoView.start();
        } else {
            if (isSetup) {
                if (isPlayed) {
                    if ((JCVideoPlayerStandardShowTitle) JCVideoPlayerManager.listener() != null) {
                        ((JCVideoPlayerStandardShowTitle) JCVideoPlayerManager.listener()).startButton.performClick();
                    }
                }
            }
        }
    }

    /**
     * Mirrors onResume. A live stream is paused, and reconnects now finish the activity instead.
     * For "1" and "4", it records whether the shared JC media player was playing and, if so,
     * clicks the start button to pause it.
     */
    @Override
    protected void onPause() {
        super.onPause();
        if (!live.getStatus().equals("1") && !live.getStatus().equals("4")) {
            mVideoView.pause();
            mIsActivityPaused = true;
        } else {
            isPlayed = JCMediaManager.instance().mediaPlayer.isPlaying();
            if (isSetup) {
                if (JCMediaManager.instance().mediaPlayer.isPlaying()) {
                    ((JCVideoPlayerStandardShowTitle) JCVideoPlayerManager.listener()).startButton.performClick();
                }
            }
        }
    }

    /**
     * Unsubscribes from EventBus first, so no event reaches the activity during teardown. It then
     * releases both players and cancels the hide timer.
     */
    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        JCVideoPlayer.releaseAllVideos();
        mVideoView.stopPlayback();
        cancelDismissControlViewTimer();
    }

    @Override
    public void onBackPressed() {
        backEvent();
    }

    /**
     * Goes by the requested orientation. Anything other than landscape leaves the screen through
     * the default back action. Landscape switches to portrait instead, so back from fullscreen
     * returns to the small player.
     */
    public void backEvent() {
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            super.onBackPressed();
        } else if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * Opens the share board at the bottom of contentView when neither the title nor the share URL
     * is the empty string; null values pass this check. The share URL fills both URL slots of
     * setShareContent.
     */
    public void shareLiveNews(String title, String share_url, String content) {
        if (!"".equals(title) && !"".equals(share_url)) {
            CustomShareBoardView shareView = new CustomShareBoardView(this);
            shareView.setFocusable(true);
            shareView.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

            if (contentView != null)
                shareView.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
            shareView.setShareContent(title, share_url, share_url, "");
        }
    }
}
