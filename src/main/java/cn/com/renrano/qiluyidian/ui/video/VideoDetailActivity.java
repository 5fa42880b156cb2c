/*
 * Shows one video news item: a 16:9 player at the top, and below it a RecyclerView with the item
 * as header, related news as rows and a footer or top marker chosen by the data. On start the news
 * detail and its first comment page are requested together with Observable.zip, and the merged
 * object fills the adapter, the comment count and the button states. Later comment pages come
 * through the refresh layout's pull-to-refresh and load-more callbacks, tracked by pageNum and
 * hasMore. Favorite and report states are cached per newsId in a local VideoButton table. Player
 * status events arrive as sticky EventBus events and network changes through NetworkStateReceiver;
 * both can pause playback and open dialogs.
 */
package cn.com.renrano.qiluyidian.ui.video;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.renrano.qiluyidian.BaseActivity;
import cn.com.renrano.qiluyidian.MyApplication;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.ReportResionActivity;
import cn.com.renrano.qiluyidian.http.HttpManagerUtil;
import cn.com.renrano.qiluyidian.http.listener.HttpOnNextListener;
import cn.com.renrano.qiluyidian.http.protocol.NewsService;
import cn.com.renrano.qiluyidian.http.util.HttpUtil;
import cn.com.renrano.qiluyidian.interestcircle.LoginListenManager;
import cn.com.renrano.qiluyidian.interestcircle.model.CheckedPostFooterModel;
import cn.com.renrano.qiluyidian.listener.LoadingReloadListener;
import cn.com.renrano.qiluyidian.listener.RecyclerOnItemClickListener;
import cn.com.renrano.qiluyidian.obj.CommentObject;
import cn.com.renrano.qiluyidian.obj.CommonFooterData;
import cn.com.renrano.qiluyidian.obj.CommonTopData;
import cn.com.renrano.qiluyidian.obj.Credits;
import cn.com.renrano.qiluyidian.obj.NewsObject;
import cn.com.renrano.qiluyidian.obj.NewsVideoObject;
import cn.com.renrano.qiluyidian.obj.ObjFilter;
import cn.com.renrano.qiluyidian.obj.UserInfo;
import cn.com.renrano.qiluyidian.ui.CommentsActivity;
import cn.com.renrano.qiluyidian.ui.News.NewsImageDetailActivity;
import cn.com.renrano.qiluyidian.ui.News.NewsNormalDetailActivity;
import cn.com.renrano.qiluyidian.ui.video.adapter.VideoDetailsAdapter;
import cn.com.renrano.qiluyidian.ui.video.api.DetailInfoApi;
import cn.com.renrano.qiluyidian.ui.video.model.db.VideoButton;
import cn.com.renrano.qiluyidian.utils.ActivityRequestCode;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.GsonTools;
import cn.com.renrano.qiluyidian.utils.LoadingControl;
import cn.com.renrano.qiluyidian.utils.Logger;
import cn.com.renrano.qiluyidian.utils.Net.NetChangeObserver;
import cn.com.renrano.qiluyidian.utils.Net.NetWorkUtil;
import cn.com.renrano.qiluyidian.utils.Net.NetworkStateReceiver;
import cn.com.renrano.qiluyidian.utils.Screens;
import cn.com.renrano.qiluyidian.utils.SharePrefUtil;
import cn.com.renrano.qiluyidian.utils.ToastTool;
import cn.com.renrano.qiluyidian.utils.ViewTurnHelp;
import cn.com.renrano.qiluyidian.utils.keyboardlistener.KeyboardVisibilityEvent;
import cn.com.renrano.qiluyidian.utils.keyboardlistener.KeyboardVisibilityEventListener;
import cn.com.renrano.qiluyidian.view.BAG.BGACustomRefreshViewHolder;
import cn.com.renrano.qiluyidian.view.BAG.BGARefreshLayout;
import cn.com.renrano.qiluyidian.view.CustomShareBoardView;
import cn.com.renrano.qiluyidian.view.IAlertShareDialog;
import cn.com.renrano.qiluyidian.view.dialog.IPushCommentsDialog;
import cn.com.renrano.qiluyidian.view.dialog.ReportDialog;

import com.bumptech.glide.Glide;
import com.umeng.socialize.UMShareAPI;

import de.greenrobot.event.EventBus;

import fm.jiecao.jcvideoplayer_lib.JCMediaManager;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerManager;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandardShowTitle;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStatus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;
import org.litepal.crud.DataSupport;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

/**
 * Serves as its own click listener for the bottom bar, refresh delegate for the comment list,
 * network observer and login listener, so all of these callbacks read and write the same fields
 * below.
 */
public class VideoDetailActivity extends BaseActivity implements View.OnClickListener, BGARefreshLayout.BGARefreshLayoutDelegate, NetChangeObserver, LoginListenManager.OnLoginChangeListener {


    /**
     * Sized in initUI to the screen width with a height of 9/16 of it, and resized again by
     * updateConfigurationView on each orientation change.
     */
    JCVideoPlayerStandardShowTitle videoPlayer;
    protected Context ctx;
    private RelativeLayout content_view, backGroud;
    private TextView tvCommentCount;
    private VideoDetailsAdapter vdAdapter;
    /**
     * Holds the latest loaded detail and stays null until the first load delivers one; the share
     * dialog handler and setResultData return early while it is null.
     */
    private NewsVideoObject newsData;
    /**
     * Read from the "newsid" extra and sent with every request; it is also the key of the local
     * VideoButton rows.
     */
    private String newsId = "";
    /**
     * When the intent carries a non-empty URL, playback is set up in initUI before any data
     * arrives, and the observer then skips its own player setup.
     */
    private String videoUrl = "";
    /**
     * Result of videoPlayer.setUp; onPause only pauses the player when this is true, and onResume
     * only resumes when both this and isPlayed are true.
     */
    boolean isSetup = false;
    /**
     * Captured in onPause from the media player before it is paused, so onResume knows whether
     * playback was running when the screen was left.
     */
    boolean isPlayed = false;


    /**
     * Starts as an empty placeholder from initAdapter and is replaced by the loaded object in
     * dealData2; onActivityResult edits its subscription flag and re-sets it as the adapter
     * header.
     */
    private NewsVideoObject headerModel;        //头部model
    /**
     * Only its type string is used: it is compared against "1" before dropping the footer and set
     * to "2" when there are no related news or the first comment page is empty.
     */
    private CheckedPostFooterModel footerModel; //尾部推荐阅读model
    /**
     * Field instance is kept by dealData2 and fillItemer, which clear and refill it, while
     * dealData swaps in the parsed list instead.
     */
    private ArrayList<CommentObject> commentList = new ArrayList<>();//评论列表
    private ArrayList<NewsObject.RelateNews> relateNewsList = new ArrayList<>();
    private CommentObject commentObject;
    /**
     * Page size sent with every comment request; pageNum starts at 1, is reset to 1 on refresh and
     * raised by one per load-more.
     */
    private int PAGE_SIZE = 10;
    private int pageNum = 1;
    /**
     * Cleared when a load-more page comes back empty; reset to true on each pull-to-refresh, and
     * returned to the refresh layout from onBGARefreshLayoutBeginLoadingMore.
     */
    private boolean hasMore = true;
    private RecyclerView recyclerView;
    private BGARefreshLayout bgarefreshLayout;
    RelativeLayout pushChatLayout;
    RelativeLayout contentView;
    private RelativeLayout rlView;
    private ClipboardManager clipboardManager;
    private CheckBox collect;
    private CheckBox love;
    private CheckBox report;
    /**
     * Set from the local VideoButton row or after a successful report; the report click handler
     * uses it to restore the checkbox to the stored state before the dialog opens.
     */
    private boolean isClickReport = false; //是否举报过
    private LoadingControl loadingControl;
    private LinearLayout llButton;
    /**
     * Values stored in commentType; publishChat picks the reply endpoint and adds comment_id only
     * for COMMENT_SECOND.
     */
    public static final int COMMENT_FIRST = 0;  //发表评论
    public static final int COMMENT_SECOND = 1; //回复评论
    /**
     * Kept so it can be dismissed when the keyboard closes, on logout, in onResume when logged
     * out, and in onDestroy.
     */
    IPushCommentsDialog iPushCommentsDialog;
    public CommentObject chatCommentObject;
    /**
     * True between onPause and onResume; while true, player status events are ignored.
     */
    boolean isPause = false;
    public int commentType = 0;
    /**
     * Marks that the screen is being left for a dialog or another screen; onResume uses it to
     * restart a video that was playing when paused, then clears it.
     */
    boolean isSkipTo = false;




    /**
     * Receives the single zipped detail-plus-comments item from loadData on the main thread;
     * success hides the loading view, failure shows the failure view and a toast.
     */
    Observer<NewsVideoObject> observer = new Observer<NewsVideoObject>() {
        @Override
        public void onCompleted() {
            // Called after onNext, so success is reported twice on a normal load; a failed zip
            // goes to onError instead and never reaches this.
            loadingControl.success();
        }

        @Override
        public void onError(Throwable e) {
            loadingControl.fail();
            showToast("加载失败");
        }

        @Override
        public void onNext(NewsVideoObject newsVideoObject) {
//          处理视频相关
            if (TextUtils.isEmpty(videoUrl)) {
                // Only reached when no URL came with the intent, so the player is set up from the
                // loaded detail instead.
                String url = newsVideoObject.getVideourl();
                //视频
                isSetup = videoPlayer.setUp(newsVideoObject.getVideourl()
                        , 0
                        , ""
                        , "2000");
                // The thumbnail is only requested when setUp accepted the URL; the image is the
                // video URL with a fixed suffix appended, loaded by Glide into the player's
                // thumbnail view.
                if (isSetup) {
                    Glide.with(VideoDetailActivity.this).load(url + "?vframe/jpg/offset/1").into(videoPlayer.thumbImageView);
                }
                // Clicking the start button right after setup begins playback without waiting for
                // the user.
                videoPlayer.startButton.performClick();
            }
//          处理评论
            dealData2(newsVideoObject);
            // Runs after dealData2 because it reads newsData.getIsCollect(), which is only set
            // once dealData2 has stored the new object.
            initButtonStatus();
            loadingControl.success();
        }
    };

    protected Subscription subscription;

    private RecyclerView.LayoutManager mLayoutManager;

    @Override
    public void initView(Bundle savedInstanceState) {
        // Keeps the screen on for the whole life of this screen while the video plays.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_video_detail);
        this.ctx = this;
        initUI();

//      监听网络变化
        NetworkStateReceiver.registerNetworkStateReceiver(this);
        NetworkStateReceiver.registerObserver(this);
        // Registered as sticky so a player status posted before this screen subscribed is still
        // delivered; onEventMainThread removes each handled event.
        EventBus.getDefault().registerSticky(this);
        // Login changes call onUserLoginChanged, which may resend a favorite and refresh the
        // flags.
        LoginListenManager.registerItemState(this);
        // Closing the soft keyboard also closes the comment input dialog, so the dialog never
        // stays open without its keyboard.
        KeyboardVisibilityEvent.setEventListener(this, new KeyboardVisibilityEventListener() {
            @Override
            public void onVisibilityChanged(boolean isOpen) {
                if (!isOpen && iPushCommentsDialog != null) {
                    iPushCommentsDialog.dismiss();
                }
            }
        });
    }


    public void initUI() {
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }

        contentView = (RelativeLayout) findViewById(R.id.content_view);
        pushChatLayout = (RelativeLayout) findViewById(R.id.video_command);
        llButton = (LinearLayout) findViewById(R.id.ll_video_button);
        rlView = (RelativeLayout) findViewById(R.id.rl_video_detail);
        //内容视图
        content_view = (RelativeLayout) findViewById(R.id.content_view);
        //初始化视频
        videoPlayer = (JCVideoPlayerStandardShowTitle) findViewById(R.id.video_channel_player);

        // Example: a 1080 px wide screen gives a height of 1080 * 9 / 16 = 607 with integer
        // division.
        int screenWidth = Screens.getScreenSize(ctx)[0]; //获取屏幕宽度px
        ViewGroup.LayoutParams lp = videoPlayer.getLayoutParams();
        lp.width = screenWidth;
        lp.height = lp.width * 9 / 16;
        videoPlayer.setLayoutParams(lp);
        // Both extras are optional; without them newsId and videoUrl keep their empty-string
        // defaults.
        if (getIntent().hasExtra("newsid")) {
            newsId = getIntent().getStringExtra("newsid");
        }
        if (getIntent().hasExtra("videoUrl")) {
            videoUrl = getIntent().getStringExtra("videoUrl");
        }
        // Starts playback immediately when a URL was passed in, the same steps the observer runs
        // when it was not.
        if (!TextUtils.isEmpty(videoUrl)) {
            isSetup = videoPlayer.setUp(videoUrl
                    , 0
                    , ""
                    , "2000");
            if (isSetup) {
                Glide.with(this).load(videoUrl + "?vframe/jpg/offset/1").into(videoPlayer.thumbImageView);
            }
            videoPlayer.startButton.performClick();
        }
        recyclerView = (RecyclerView) findViewById(R.id.video_comment_list);
        mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        // Declares that item changes never change the RecyclerView's own size.
        recyclerView.setHasFixedSize(true);


        // Must run before loadData so vdAdapter, headerModel and footerModel exist when dealData2
        // uses them.
        initAdapter();

        bgarefreshLayout = (BGARefreshLayout) findViewById(R.id.video_comment_bgarefresh);
        // The refresh layout calls back into this activity for pull-to-refresh and load-more,
        // which page through the comments.
        bgarefreshLayout.setRefreshViewHolder(new BGACustomRefreshViewHolder(this, true));
        bgarefreshLayout.setDelegate(this);

        backGroud = (RelativeLayout) findViewById(R.id.bg_video_detail);


        findViewById(R.id.tv_speak).setOnClickListener(this);
        findViewById(R.id.news_comment_count).setOnClickListener(this);
        // The three checkboxes toggle themselves before onClick runs, so onClick and the failure
        // handlers flip them back when a request cannot go ahead.
        collect = (CheckBox) findViewById(R.id.video_detail_collect);
        collect.setOnClickListener(this);
        love = (CheckBox) findViewById(R.id.video_detail_love);
        love.setOnClickListener(this);
        report = (CheckBox) findViewById(R.id.video_detail_report);
        report.setOnClickListener(this);
        clipboardManager = (ClipboardManager) ctx.getSystemService(CLIPBOARD_SERVICE);
        tvCommentCount = (TextView) findViewById(R.id.news_comment_count);

        // 加载视图的父布局
        ViewGroup view = !TextUtils.isEmpty(videoUrl) ? rlView : content_view;

        // The loading view covers rlView when a video URL was passed and content_view otherwise;
        // the same empty-URL test is passed as the last argument. Reload only requests data when
        // the network is up and otherwise shows the failure page again.
        loadingControl = new LoadingControl(view,
                new LoadingReloadListener() {
                    @Override
                    public void onReload() {
                        if (CommonUtil.isNetworkConnected(VideoDetailActivity.this)) { //有网络才去加载数据
                            loadData();
                        } else {
                            loadingControl.fail(); //调用返回加载失败页面
                        }
                    }
                }, false, TextUtils.isEmpty(videoUrl));
        // The loading view is shown first, then either replaced by the failure page at once when
        // offline or left until the observer reports the result.
        loadingControl.show(); //显示加载中

        if (!CommonUtil.isNetworkConnected(this)) {
            loadingControl.fail();
        } else {
            loadData();
        }
    }


    private void loadData() {
        // Cancels any earlier zipped request so a reload never lets two results reach the
        // observer.
        unsubscribe();
        // zip waits for both the detail and the first comment page and combines them in call; if
        // either request fails, the whole load fails into the observer's onError.
        subscription = Observable.zip(DetailInfoApi.getDetailInfoApi().getNewsDetail(newsId, (RxAppCompatActivity) ctx),
                DetailInfoApi.getDetailInfoApi().getCommentList(newsId, (RxAppCompatActivity) ctx), new Func2<NewsVideoObject, ArrayList<CommentObject>, NewsVideoObject>() {
                    @Override
                    public NewsVideoObject call(NewsVideoObject newsObj, ArrayList<CommentObject> commnetlist) {
                        // The detail object itself is returned with the comment list attached, so
                        // dealData2 finds both in one value.
                        NewsVideoObject newsObject = newsObj;
                        newsObject.setCommentList(commnetlist);
                        return newsObject;
                    }
                })
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * 通过RxJava 合并数据后填充数据
     */
    public void dealData2(NewsVideoObject newsObject) {
        // A null result leaves every view and field untouched.
        newsData = newsObject;
        if (newsData != null) {
            headerModel = newsData;
            //评论
            if (newsData.getCommentList() != null) {
                // Clearing and refilling keeps the same list instance that the rest of the
                // activity holds.
                commentList.clear();
                commentList.addAll(newsData.getCommentList());
            }
            //联想
            relateNewsList = newsData.getRecommendReads();
            // With related news, the footer is dropped and a top marker set unless the footer type
            // is already "1"; with none, footer type becomes "2" and a plain footer is shown.
            if (relateNewsList != null && relateNewsList.size() > 0) {
                if (footerModel.getType() != null && !footerModel.getType().equals("1")) {
                    vdAdapter.setRounder(new CommonTopData(1));
                    vdAdapter.setFooter(null);
                }
            } else {
                footerModel.setType("2");
                vdAdapter.setFooter(new CommonFooterData());
            }
            // Formats the server's comment count into the comments_sum string for the bottom bar.
            tvCommentCount.setText(getString(R.string.comments_sum, newsData.getCommentcount()));
            // The object gets the activity's newsId and type 0, and content style "3" forces
            // channel id "100" before the header is bound.
            newsData.setNewsId(newsId);
            newsData.setNewsType(0);
            if (newsData.getContent_style() != null
                    && newsData.getContent_style().equals("3")) {
                newsData.setChannelid("100");
            }
            // Header, related rows and a full refresh are applied in this order so the adapter
            // redraws with both at once.
            vdAdapter.setHeader(headerModel);
            vdAdapter.setItems(relateNewsList);
            vdAdapter.notifyDataSetChanged();
            // Credits from the detail are only announced to a logged-in user.
            if (CommonUtil.isLogin()) {
                Logger.d("------积分增加提示--------");
                CommonUtil.creditShowInfo(getApplicationContext(), newsData.getCredits(), null);
            }
        }
    }


    /**
     * 填充数据
     *
     * @param response
     */
    public void dealData(JSONObject response, int type) {
        // Same steps as dealData2 but starting from raw JSON: it replaces the commentList
        // reference, uses the given type, keeps the raw response on the object, and binds the
        // existing headerModel field as the header.
        newsData = NewsVideoObject.parise(response);
        if (newsData != null) {
            if (newsData.getCommentList() != null) {
                commentList = newsData.getCommentList();//评论列表
            }

            relateNewsList = newsData.getRecommendReads();//联想阅读
            // Here related news always set the top marker and drop the footer; no footer type is
            // checked or set.
            if (relateNewsList != null && relateNewsList.size() != 0) {
                vdAdapter.setRounder(new CommonTopData(1));
                vdAdapter.setFooter(null);
            } else {
                vdAdapter.setFooter(new CommonFooterData());
            }

            newsData.setNewsId(newsId);
            newsData.setNewsType(type);
            // The raw response text is stored with the object.
            newsData.setOriginalData(response.toString());
            if (newsData.getContent_style() != null
                    && newsData.getContent_style().equals("3")) {
                newsData.setChannelid("100");
            }

            vdAdapter.setHeader(headerModel);
            vdAdapter.setItems(relateNewsList);
            vdAdapter.notifyDataSetChanged();


            if (CommonUtil.isLogin()) {
                Logger.d("------积分增加提示--------");
                CommonUtil.creditShowInfo(getApplicationContext(), newsData.getCredits(), null);
            }
        }
    }

    /**
     * Does nothing for a logged-out user. Otherwise it writes the server's collect flag into the
     * local row, creating a row only when the item is collected, then shows the stored collect and
     * report states.
     */
    private void initButtonStatus() {
        if (CommonUtil.isLogin()) {
            // An existing row is updated so a server-side uncollect also clears the local flag.
            if (DataSupport.isExist(VideoButton.class, "newsId=?", newsId)) {
                ContentValues values = new ContentValues();
                values.put("isCollect", newsData.getIsCollect());
                DataSupport.updateAll(VideoButton.class, values, "newsId=?", newsId);
            } else if (newsData.getIsCollect()) {
                VideoButton data = new VideoButton();
                data.setNewsId(newsId);
                data.setIsCollect(true);
                data.save();
            }

            // Only the first row for this newsId is read; with no row the checkboxes keep their
            // current state.
            List<VideoButton> list = DataSupport.where("newsId=?", newsId).find(VideoButton.class);
            if (list.size() > 0) {
                collect.setChecked(list.get(0).isCollect());
                report.setChecked(list.get(0).isReport());
                // A stored report marks the item as reported so later report clicks keep the
                // checkbox checked.
                if (list.get(0).isReport()) {
                    isClickReport = true;
                }
            }
        }
    }


    /**
     * 初始化Adapter 设置头部和尾部
     */
    private void initAdapter() {
        // Creates empty header and footer models and binds the still-empty relateNewsList, so the
        // list can be shown before data arrives.
        headerModel = new NewsVideoObject();
        footerModel = new CheckedPostFooterModel();
        vdAdapter = new VideoDetailsAdapter(this);
        recyclerView.setAdapter(vdAdapter);
        //设置Item点击监听
        vdAdapter.setRecyclerOnItemClickListener(new OnItemClickListenr());
        vdAdapter.setHeader(headerModel);
        vdAdapter.setItems(relateNewsList);
    }

    /**
     * 请求评论数据
     */
    public void requestCommentInfo() {
        // Fetches the comment page given by pageNum, which pull-to-refresh sets to 1 first; a good
        // non-empty page replaces commentList via fillItemer.
        JSONObject json = new JSONObject();
        String token = MyApplication.getUserToken();
        try {
            json.put("token", token);
            json.put("newsid", newsId);
            json.put("pageno", pageNum);
            json.put("pagesize", PAGE_SIZE);
            // Version "7" and comment_type "1" are fixed request values, identical in loadNext.
            json.put("version", "7");
            json.put("comment_type", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new HttpManagerUtil.Builder(this).setOnNextListener(new HttpOnNextListener() {
            @Override
            public void onNext(JSONObject response, String url) {
                Logger.d("----------------------:" + response.toString());
                String rc = null;
                try {
                    rc = response.getString("rc");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // rc is compared as a string, so a missing rc (left null) counts as failure.
                if (TextUtils.equals(rc, "0")) {
                    loadingControl.success();
                    ArrayList<CommentObject> data = CommentObject.parseArray(response);
                    // Flagged comments are deleted on the server and dropped from data before it
                    // is shown.
                    deleteCommentFlag(data);
                    // The page counts as empty when the extracted commentlist text is empty or
                    // "[]".
                    String json = GsonTools.removeServerInfo(response, "commentlist");
                    if (!CommonUtil.isEmpty(json) && !json.equals("[]")) {
                        // Same footer rule as dealData2: the footer is only dropped when its type
                        // is set and is not "1".
                        if (footerModel.getType() != null && !footerModel.getType().equals("1")) {
                            vdAdapter.setFooter(null);
                        }
                        vdAdapter.notifyDataSetChanged();
                        fillItemer(true, data);
                    } else {
                        // An empty first page ends the refresh, clears the comments and marks the
                        // footer type "2".
                        onLoaded();
                        commentList.clear();
                        footerModel.setType("2");
                        vdAdapter.notifyDataSetChanged();
                    }
                } else {
                    // A non-zero rc shows the failure view and the server's des text as a toast.
                    loadingControl.fail();
                    onLoaded();
                    try {
                        String errorText = response.getString("des");
                        Toast.makeText(ctx, errorText, Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Exception e, String url) {
                // Network errors only show the failure view and stop the refresh indicator.
                loadingControl.fail();
                onLoaded();
            }
        }).create().excute(HttpManagerUtil.createService(NewsService.class).getNewsCommentsV4(HttpUtil.getRequestBody(json)));
    }


    /***
     * 加载更多数据
     */
    private void loadNext() {
        // Same request as requestCommentInfo, but pageNum was already raised by
        // onBGARefreshLayoutBeginLoadingMore, and results are appended instead of replacing the
        // list.
        JSONObject json = new JSONObject();
        String token = MyApplication.getUserToken();
        try {
            json.put("token", token);
            json.put("newsid", newsId);
            json.put("pageno", pageNum);
            json.put("pagesize", PAGE_SIZE);
            json.put("version", "7");
            json.put("comment_type", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new HttpManagerUtil.Builder(this).setOnNextListener(new HttpOnNextListener() {
            @Override
            public void onNext(JSONObject response, String url) {
                ArrayList<CommentObject> data = CommentObject.parseArray(response);
                // Drops comments whose id is already in commentList, so a page that shifted after
                // new comments were posted does not show duplicates.
                data = diffData(commentList, data);

                Logger.d("----------------------:" + response.toString());
                String rc = null;
                try {
                    rc = response.getString("rc");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (TextUtils.equals(rc, "0")) {
                    String json = GsonTools.removeServerInfo(response, "commentlist");
                    // An empty page means no more comments: hasMore is cleared and load-more is
                    // switched off.
                    if (!CommonUtil.isEmpty(json) && !json.equals("[]")) {
                        fillItemer(false, data);
                    } else {
                        hasMore = false;
                        forbidLoad();
                    }
                } else {
                    // Undoes the increment so the next load-more asks for the same page again; for
                    // example a failed page 2 sets pageNum back to 1, and the next attempt raises
                    // it to 2.
                    pageNum--;
                    onLoaded();
                    try {
                        String errorText = response.getString("des");
                        Toast.makeText(ctx, errorText, Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Exception e, String url) {
                // Same rollback as a non-zero rc, so a network error also retries the same page
                // next time.
                pageNum--;
                onLoaded();
            }
        }).create().excute(HttpManagerUtil.createService(NewsService.class).getNewsCommentsV4(HttpUtil.getRequestBody(json)));
    }


    /**
     * 填充数据
     *
     * @param isFresh
     * @param objLs
     */
    private void fillItemer(boolean isFresh, ArrayList<CommentObject> objLs) {
        // A null list leaves commentList unchanged, but the adapter still refreshes and the
        // loading indicators are still ended.
        if (objLs != null) {
            if (isFresh) {
                commentList.clear();
            }
            commentList.addAll(objLs);
        }

        vdAdapter.notifyDataSetChanged();
        onLoaded();
    }

    /**
     * 评论/回复
     *
     * @param commentType
     * @param commentObject
     */
    public void chat(int commentType, CommentObject commentObject) {
        // Stores the comment type and target for publishChat, then zooms the content view while
        // the input dialog is open; dismissing the dialog restores it.
        this.commentType = commentType;
        chatCommentObject = commentObject;
        ViewTurnHelp.turnZoom(contentView);
        // The dialog is tied to newsId as its temp info cache id; submitting calls publishChat
        // with the typed text.
        iPushCommentsDialog = new IPushCommentsDialog.Builder(this)
                .setTempInfoCacheId(newsId)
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
        iPushCommentsDialog.show();

    }


    /**
     * 提交评论
     *
     * @param content
     */
    private void publishChat(final String content) {
        // Sends a new comment or a reply; on rc 0 it builds a local CommentObject from the saved
        // user info and shows a credits message or a plain success toast.
        JSONObject json = new JSONObject();
        try {
            json.put("newsid", newsId);
            json.put("token", SharePrefUtil.getString(this, "TOKEN", ""));
            json.put("content", content);
            // comment_id is only sent for replies, and only when a target comment was given.
            if (commentType == COMMENT_SECOND && chatCommentObject != null) {
                String commentId = chatCommentObject.getCommentid();
                json.put("comment_id", commentId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Observable<String> observable;
        // Replies and top-level comments go to different endpoints, chosen by the same commentType
        // check.
        if (commentType == COMMENT_SECOND) {
            observable = HttpManagerUtil
                    .createService(NewsService.class)
                    .doTwoComments(HttpUtil.getRequestBody(json));
        } else {
            observable = HttpManagerUtil
                    .createService(NewsService.class)
                    .doCmtComments(HttpUtil.getRequestBody(json));
        }

        new HttpManagerUtil.Builder(this).setOnNextListener(new HttpOnNextListener() {
            @Override
            public void onNext(JSONObject response, String url) {
                try {
                    int rc = response.getInt("rc");
                    if (rc == 0) {
                        // The saved user info supplies avatar and nickname for the local copy; a
                        // reply also carries the target's user name and content.
                        String string = SharePrefUtil.getString(VideoDetailActivity.this, "user_info", "");
                        UserInfo info = GsonTools.changeGsonToBean(string, UserInfo.class);
                        if (commentType == COMMENT_SECOND) {
                            commentObject = new CommentObject(info.getHeadpic(), info.getNickname(),
                                    content, CommonUtil.getStringDate(), 0, "0", chatCommentObject.getUsername(), chatCommentObject.getContent());
                        } else {
                            commentObject = new CommentObject(info.getHeadpic(), info.getNickname(),
                                    content, CommonUtil.getStringDate(), 0, "0", null, null);
                        }
                        // Marks the new object as the user's own comment with a "just now" time
                        // label.
                        addCommentSuccess(commentObject);

                        // When the response carries a Credits object its credits are announced;
                        // otherwise the plain success toast is shown.
                        Credits c = GsonTools.changeGsonToBean(GsonTools.removeBeanInfo(response),
                                Credits.class);
                        if (c != null) {
                            CommonUtil.creditShowInfo(VideoDetailActivity.this, c.getCredits(), "");
                        } else {
                            showToast("评论成功");
                        }
                    } else if (rc == 301) {
                        showToast(getString(R.string.wrong_301));
                    } else if (rc == 404) {
                        showToast(getString(R.string.wrong_404));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Exception e, String url) {
                // Any request error shows the generic network failure text.
                ToastTool.showToast(ctx.getString(R.string.network_fail_info));
            }
        }).create().excute(observable);
    }

    /**
     * 本地添加一条新评论/回复
     *
     * @param commentObject
     */
    public void addCommentSuccess(CommentObject commentObject) {
        // is_opt "1" is the value showSeletePop and rawDel treat as the user's own comment, which
        // enables deletion.
        commentObject.setIsCheck(false);
        commentObject.setTimestr("刚刚");
        commentObject.setIs_opt("1"); //这个标识代表是自己的评论
    }


    /**
     * Kept so onActivityResult can close it when a share result comes back.
     */
    IAlertShareDialog iAlertShareDialog;

    /**
     * Handles player status events on the main thread. While paused, an event is neither handled
     * nor removed from the sticky store; otherwise each branch acts on one status code and the
     * event is then removed.
     */
    public void onEventMainThread(JCVideoPlayerStatus event) {
        if (!isPause) {
            // Status 5 opens the share dialog; its collect and report entries click the same
            // checkboxes as the bottom bar, so both paths share one handler.
            if (event.getStatus() == 5) {
                if (newsData == null) return;
                iAlertShareDialog = new IAlertShareDialog.Builder(VideoDetailActivity.this)
                        .setIsCollect(collect.isChecked())
                        .setIsHideMenu(true)
                        .setShare(newsData.getTitle(), newsData.getShare_url(), newsData.getTitle())
                        .setIsAutoDismiss(true)
                        .setCollectListener(new IAlertShareDialog.CollectListener() {
                            @Override
                            public void onCollect() {
                                collect.performClick();
                            }
                        })
                        .setReportListener(new IAlertShareDialog.ReportListener() {
                            @Override
                            public void onReport() {
                                report.performClick();
                            }
                        })
                        .create();

                iAlertShareDialog.show();
                // On dismiss playback is resumed if a media player exists, and isSkipTo is
                // cleared.
                iAlertShareDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        isSkipTo = false;
                        if (JCMediaManager.instance().mediaPlayer != null) {
                            videoPlayer.startButton.performClick();
                        }
                    }
                });
                // Set so that, if the dialog leads to another screen, onResume restarts the video.
                isSkipTo = true;
                // The start button works as a play/pause toggle here; it is only clicked while
                // playing, so this pauses playback under the dialog.
                if (JCMediaManager.instance().mediaPlayer.isPlaying()) {
                    videoPlayer.startButton.performClick();
                }
            } else if (event.getStatus() == 6) {
                // Status 6 takes the same path as the back key, leaving fullscreen before the
                // screen closes.
                backEvent();
            } else if (event.getStatus() == 187) {
                // Statuses 187 and 170 show the no-network and non-wifi dialogs, the same ones
                // netHandler uses.
                showNetWorkDialog();
            } else if (event.getStatus() == 170) {
                showWifiDialog();
            } else if (event.getStatus() == 204) {
                ((JCVideoPlayerStandardShowTitle) JCVideoPlayerManager.listener()).startButton.performClick();
            } else if (event.getStatus() == 221) {
                //横屏播放
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else if (event.getStatus() == 220) {
                //竖直播放
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);


            }
            // Removing the event keeps it from being delivered again on a later sticky
            // registration.
            EventBus.getDefault().removeStickyEvent(event);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Views are resized for the new orientation before the superclass handles the change.
        updateConfigurationView();
        super.onConfigurationChanged(newConfig);
    }

    public void updateConfigurationView() {
        // Landscape goes fullscreen, hides the comment bar and button row, and stretches the
        // player to the full screen size.
        if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {//横屏
            //全屏
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

            pushChatLayout.setVisibility(View.GONE);
            llButton.setVisibility(View.GONE);
            videoPlayer.getLayoutParams().width = CommonUtil.getWidthPixels(this);
            videoPlayer.getLayoutParams().height = CommonUtil.getHeightPixels(this);
        } else if (getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // Passing 0 as value with FLAG_FULLSCREEN as mask clears the fullscreen flag.
            getWindow().setFlags(0, WindowManager.LayoutParams.FLAG_FULLSCREEN);
            pushChatLayout.setVisibility(View.VISIBLE);
            llButton.setVisibility(View.VISIBLE);
            videoPlayer.getLayoutParams().width = CommonUtil.getWidthPixels(this);
            // Portrait restores the 9/16 height computed in float; for a 1080 px width this gives
            // 607.5, truncated to 607.
            videoPlayer.getLayoutParams().height = (int) (CommonUtil.getWidthPixels(this) * 9 / 16.0f);
            //竖直模式更新一下评论列表
            if (vdAdapter != null) {
                // Redraws the list after the layout change back to portrait.
                vdAdapter.notifyDataSetChanged();
            }

            //其他模式回来更新视频框大小
            if ((JCVideoPlayerStandardShowTitle) JCVideoPlayerManager.listener() != null) {
                ((JCVideoPlayerStandardShowTitle) JCVideoPlayerManager.listener()).currentScreen = 0;
                ((JCVideoPlayerStandardShowTitle) JCVideoPlayerManager.listener()).updateUI();
            }
        }
    }

    /**
     * Non-wifi prompt: the confirm button resumes the player through the manager's current
     * listener, cancel only closes. Not cancelable, so the user must pick a button.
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
        builder.setCancelable(false);
        builder.create().show();
    }

    /**
     * No-network prompt with only a cancel button; it is not cancelable by back or touch outside.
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
        builder.setCancelable(false);
        builder.create().show();
    }


    @Override
    protected void onResume() {
        super.onResume();
        Logger.d("isSetup == " + isSetup);
        Logger.d("isPlayed == " + isPlayed);
        isPause = false;
        if (isSkipTo) {
            if (isSetup && isPlayed) {
                if ((JCVideoPlayerStandardShowTitle) JCVideoPlayerManager.listener() != null) {
                    ((JCVideoPlayerStandardShowTitle) JCVideoPlayerManager.listener()).startButton.performClick();
                }
            }
        }

        // A logged-out user never sees the item as collected, which also clears a toggle left by a
        // collect click that required login.
        if (!CommonUtil.isLogin()) {
            collect.setChecked(false);
        }
        // Cleared on every resume so the restart above happens once per departure.
        isSkipTo = false;
        if (!CommonUtil.isLogin() && iPushCommentsDialog != null) {
            iPushCommentsDialog.dismiss();
        }

    }

    @Override
    protected void onPause() {
        super.onPause();
        isPause = true;
        isPlayed = JCMediaManager.instance().mediaPlayer.isPlaying();

        // Pauses only a set-up player that is playing, via the current player's start button.
        if (isSetup) {
            if (JCMediaManager.instance().mediaPlayer.isPlaying()) {
                ((JCVideoPlayerStandardShowTitle) JCVideoPlayerManager.listener()).startButton.performClick();
            }
        }
    }

    @Override
    protected void onDestroy() {
        // The input dialog is closed and EventBus unregistered before the superclass teardown;
        // then players are released, network listening stopped, the zipped request cancelled and
        // the login listener removed.
        if (iPushCommentsDialog != null && iPushCommentsDialog.isShowing()) iPushCommentsDialog.dismiss();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        JCVideoPlayer.releaseAllVideos();
        JCMediaManager.clearVideoInstance();
        NetworkStateReceiver.unregisterNetworkStateReceiver(this);
        NetworkStateReceiver.unregisterObserver(this);
        NetworkStateReceiver.close();
        unsubscribe();
        LoginListenManager.unRegisterItemState(this);
    }

    @Override
    public void onBackPressed() {

        backEvent();

    }


    /**
     * Puts the subscription result in place first. A screen requested in landscape switches to
     * portrait instead of closing; any other requested orientation closes the screen.
     */
    public void backEvent() {
        setResultData();
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            super.onBackPressed();
        } else {
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
        }
    }


    @Override
    public void onClick(View v) {

        if (!CommonUtil.isNetworkConnected(VideoDetailActivity.this)) {
            showToast("请检查网络！");
            switch (v.getId()) {
                case R.id.video_detail_collect:
                    collect.setChecked(collect.isChecked() ? false : true);
                    break;
                case R.id.video_detail_love:
                    love.setChecked(love.isChecked() ? false : true);
                    break;
                case R.id.video_detail_report:
                    report.setChecked(report.isChecked() ? false : true);
                    break;
            }
            return;
        }
        switch (v.getId()) {
            case R.id.news_comment_count://评论列表
                // The comment count opens the full comment list for this newsId.
                startActivity(new Intent(this, CommentsActivity.class).putExtra("id", newsId));
                break;
            case R.id.tv_speak://评论
                // The input dialog opens before the login check; onUserLoginChanged later either
                // dismisses it or refreshes its input once the login state changes.
                chat(COMMENT_FIRST, null);
                if (!CommonUtil.isLogin()) {
                    CommonUtil.login(VideoDetailActivity.this);
                }
                break;

            case R.id.video_detail_collect://收藏
                // The checkbox has already toggled. If the user then logs in, onUserLoginChanged
                // sends that state with favorNews; if not, onResume unchecks it.
                if (!CommonUtil.isLogin()) {
                    CommonUtil.login(VideoDetailActivity.this);
                    return;
                }
                favorNews();
                break;
            case R.id.video_detail_love://点赞
                clickLove();
                break;
            case R.id.video_detail_report://举报
                // The click toggled the box, so it is reset to the stored reported state; only a
                // report accepted by the server checks it for good.
                if (isClickReport) {
                    report.setChecked(true);
                } else {
                    report.setChecked(false);
                }
                showReportDialog();
                break;
        }
    }

    /**
     * 点赞
     */
    private void clickLove() {
        // Optimistic like: the checkbox keeps its toggled state and clicks are blocked while the
        // request runs; only loveFail turns clicking back on.
        love.setClickable(false);
        JSONObject object = new JSONObject();
        try {
            object.put("token", SharePrefUtil.getString(ctx, "TOKEN", ""));
            object.put("newsid", newsId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new HttpManagerUtil.Builder(this).setOnNextListener(new HttpOnNextListener() {
            @Override
            public void onNext(JSONObject response, String url) {
                // optInt defaults to -1, so a response without rc is also treated as a failure.
                if (response.optInt("rc", -1) != 0) {
                    loveFail();
                }
            }

            @Override
            public void onError(Exception e, String url) {
                loveFail();
            }
        }).create().excute(HttpManagerUtil.createService(NewsService.class).doPariseNews(HttpUtil.getRequestBody(object)));

    }

    private void loveFail() {
        // Reverts the toggle the click made, re-enables the box and shows the network failure
        // text.
        love.setChecked(!love.isChecked());
        love.setClickable(true);
        showToast(getString(R.string.network_fail_info));
    }

    /**
     * 收藏新闻
     */
    private void favorNews() {
        // Sends the checkbox's current state: checked sends operateid "1", unchecked "2". On
        // success the local row is written and a toast shown; any failure flips the box back.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", MyApplication.getUserToken());
            jsonObject.put("newsids", newsId);
            jsonObject.put("operateid", collect.isChecked() ? "1" : "2");
            new HttpManagerUtil.Builder(this).setOnNextListener(new HttpOnNextListener() {
                @Override
                public void onNext(JSONObject response, String url) {
                    try {
                        int rc = response.getInt("rc");
                        if (rc == 0) {

                            // Updates the local row when one exists and creates it otherwise, so
                            // later initButtonStatus calls see the new state.
                            if (DataSupport.isExist(VideoButton.class, "newsId=?", newsId)) {
                                ContentValues values = new ContentValues();
                                values.put("isCollect", collect.isChecked());
                                DataSupport.updateAll(VideoButton.class, values, "newsId=?", newsId);
                            } else {
                                VideoButton data = new VideoButton();
                                data.setNewsId(newsId);
                                data.setIsCollect(collect.isChecked());
                                data.save();
                            }

                            String info;
                            if (collect.isChecked()) {
                                info = getString(R.string.favor_success);
                            } else {
                                info = getString(R.string.favor_cancel_success);
                            }
                            showToast(info);
                        } else {
                            // The server's des text is shown after the toggle is reverted.
                            collectFail();
                            showToast(response.optString("des"));
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        collectFail();
                    }
                }

                @Override
                public void onError(Exception e, String url) {
                    collectFail();
                }
            }).create().excute(HttpManagerUtil.createService(NewsService.class).doNewsCollect(HttpUtil.getRequestBody(jsonObject)));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 收藏失败
     */
    private void collectFail() {
        // Flips the checkbox back to the state it had before the failed request.
        if (collect.isChecked()) {
            collect.setChecked(false);
        } else {
            collect.setChecked(true);
        }
    }

    /**
     * 分享新闻
     */
    @Override
    public void shareNews(String title, String share_url, String content) {
        // An empty title or share URL shows nothing. The share board opens at the bottom of the
        // content view, with the share URL passed twice to setShareContent.
        if ("".equals(title) || "".equals(share_url))
            return;
        CustomShareBoardView shareView = new CustomShareBoardView(this);
        shareView.setFocusable(true);
        shareView.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        if (contentView != null) {
            shareView.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
        }
        shareView.setShareContent(title, share_url, share_url, "");
    }


    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Pull-to-refresh re-enables paging and reloads from page 1; offline it only ends the
        // indicator and shows a toast.
        hasMore = true;
        if (CommonUtil.isNetworkConnected(this)) {
            pageNum = 1;
            requestCommentInfo();
        } else {
            onLoaded();
            ToastTool.showToast("网络异常，请检查网络");
        }

    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returns hasMore to the refresh layout; when offline or at the end nothing is requested
        // and pageNum is unchanged.
        if (CommonUtil.isNetworkConnected(this)) {
            if (hasMore) {
                // The page number is raised before the request, and loadNext lowers it again on
                // failure.
                pageNum += 1;
                loadNext();
            }
        } else {
            onLoaded();
            ToastTool.showToast("网络异常，请检查网络");
        }
        return hasMore;
    }

    /**
     * Delay in milliseconds before onLoaded ends the refresh indicators.
     */
    public int onDelayTime = 50;

    public void onLoaded() {
        // Ends refresh and load-more after onDelayTime and releases load-more; the Handler is
        // created on the calling thread, so the callers here run it on the main thread.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                bgarefreshLayout.endRefreshing();
                bgarefreshLayout.endLoadingMore();
                bgarefreshLayout.releaseLoadMore();
            }
        }, onDelayTime);

    }

    /**
     * Switches load-more off at once and ends both indicators 300 ms later.
     */
    public void forbidLoad() {
        bgarefreshLayout.forbidLoadMore();
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                bgarefreshLayout.endRefreshing();//取消刷新
                bgarefreshLayout.endLoadingMore();//取消加载更多
            }
        }.sendEmptyMessageDelayed(0, 300);
    }

    /**
     * 删除评论
     *
     * @param id
     */
    private void del(final String id) {
        // Deletes a comment on the server; on rc 0 every local entry with that id is removed,
        // otherwise des is shown as a toast.
        JSONObject object = new JSONObject();
        try {
            object.put("token", MyApplication.getUserToken());
            object.put("comment_id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new HttpManagerUtil.Builder(this).setOnNextListener(new HttpOnNextListener() {
            @Override
            public void onNext(JSONObject response, String url) {
                try {
                    String des = response.getString("des");
                    if (response.getInt("rc") == 0) {
                        // Walking backwards keeps indexes valid while entries are removed, so
                        // matches next to each other are not skipped.
                        for (int i = commentList.size() - 1; i >= 0; i--) {
                            if (id != null && id.equals(commentList.get(i).getCommentid())) {
                                commentList.remove(i);
                            }
                        }
                        vdAdapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(ctx, des, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Exception e, String url) {
                Toast.makeText(ctx, ctx.getResources().getString(R.string.volley_error), Toast.LENGTH_LONG).show();
            }
        }).create().excute(HttpManagerUtil.createService(NewsService.class).doDelComment(HttpUtil.getRequestBody(object)));

    }


    /**
     * Options 17 and 18 submit a fixed report reason right away; option 19 opens the free-text
     * reason screen for this news item.
     */
    public void showReportDialog() {
        new ReportDialog(this, new ReportDialog.IReportListener() {
            @Override
            public void onReport(int op) {
                switch (op) {
                    case 17:
                        submitReport("广告或垃圾信息");
                        break;
                    case 18:
                        submitReport("抄袭或未授权转载");
                        break;
                    case 19:
                        Intent intent = new Intent(VideoDetailActivity.this, ReportResionActivity.class);
                        intent.putExtra("news_id", newsId);
                        intent.putExtra("news_type", "3");
                        startActivity(intent);
                        break;
                }
            }
        }).show();
    }

    private void submitReport(String content) {
        // The toast and checked box are shown before the request; failure or a non-zero rc
        // unchecks the box, and success stores the report locally and sets isClickReport.
        CommonUtil.showCustomToast(ctx, "举报成功");
        report.setChecked(true);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", MyApplication.getUserToken());
            jsonObject.put("news_id", newsId);
            jsonObject.put("news_type", 3);
            jsonObject.put("content", content);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new HttpManagerUtil.Builder(this).setOnNextListener(new HttpOnNextListener() {
            @Override
            public void onNext(JSONObject response, String url) {
                Logger.d("新闻举报----" + response.toString());
                try {
                    int rc = response.getInt("rc");
                    if (rc == 0) {
                        isClickReport = true;
                        // Same update-or-create pattern as favorNews, here for the isReport
                        // column.
                        if (DataSupport.isExist(VideoButton.class, "newsId=?", newsId)) {
                            ContentValues values = new ContentValues();
                            values.put("isReport", true);
                            DataSupport.updateAll(VideoButton.class, values, "newsId=?", newsId);
                        } else {
                            VideoButton data = new VideoButton();
                            data.setNewsId(newsId);
                            data.setIsReport(true);
                            data.save();
                        }
                    } else {
                        report.setChecked(false);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    report.setChecked(false);
                }
            }

            @Override
            public void onError(Exception e, String url) {
                report.setChecked(false);
            }
        }).create().excute(HttpManagerUtil.createService(NewsService.class).doReportNews(HttpUtil.getRequestBody(jsonObject)));

    }


    /**
     * 长按评论的时候弹出的选择框
     *
     * @param commentObject
     */
    private void showSeletePop(final CommentObject commentObject) {
        // Long-press menu for one comment: is_opt "2" labels the action button as report, any
        // other value as delete in red.
        View view = LayoutInflater.from(ctx).inflate(R.layout.pop_more_commentview, null);
        TextView change = (TextView) view.findViewById(R.id.delect_comment);

        if ("2".equals(commentObject.getIs_opt())) {
            change.setText(" 举报 ");
        } else {
            change.setText(" 删除 ");
            change.setTextColor(ctx.getResources().getColor(R.color.holo_red));
        }

        // The popup takes focus, so touches outside and back close it, and closing hides the dim
        // background.
        final PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {

            @Override
            public void onDismiss() {
                backGroud.setVisibility(View.GONE);
            }
        });
        popupWindow.setBackgroundDrawable(ctx.getResources().getDrawable(R.drawable.popup));
        popupWindow.showAtLocation(bgarefreshLayout, Gravity.BOTTOM, 0, 0);

        // The dim background behind the menu is shown only while the popup is actually on screen.
        if (popupWindow.isShowing()) {
            backGroud.setVisibility(View.VISIBLE);
        } else {
            backGroud.setVisibility(View.GONE);
        }
        dealClick(view, popupWindow, commentObject);
    }

    /**
     * Wires the four menu buttons; each closes the popup first. Reply opens the input in reply
     * mode, copy puts the comment text on the clipboard, and the action button goes to rawDel.
     */
    private void dealClick(View view, final PopupWindow popupWindow, final CommentObject commentObject) {

        view.findViewById(R.id.reply_comment).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                chat(COMMENT_SECOND, commentObject);
            }
        });
        view.findViewById(R.id.copy_comment).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ClipData clipData = ClipData.newPlainText("clip", commentObject.getContent());
                clipboardManager.setPrimaryClip(clipData);
                popupWindow.dismiss();
                Toast.makeText(ctx, "内容已复制至剪贴板", Toast.LENGTH_SHORT).show();
            }
        });
        view.findViewById(R.id.delect_comment).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                rawDel(commentObject);
            }
        });
        view.findViewById(R.id.cancel_comment).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
            }
        });
    }

    /**
     * 删除元素
     *
     * @param comment
     */
    void rawDel(CommentObject comment) {

        // Only comments with is_opt "1" are acted on; a comment without a server id, or with id
        // "-9999", is filtered locally and the list reloaded, others are deleted through del.
        if (!CommonUtil.isNetworkConnected(ctx)) {
            Toast.makeText(ctx, "网络不可用", Toast.LENGTH_SHORT).show();
        } else {
            String type = comment.getIs_opt();
            if ("1".equals(type)) {
                if (comment.getCommentid() == null || comment.getCommentid().equals("-9999")) {//还没有上传到服务器
                    ObjFilter objFilter = new ObjFilter();
                    objFilter.commentDelIn(CommentObject.class, comment.getContent(), comment);

                    // Reloads page 1 so the list reflects the server after the local filter, and
                    // removes the entry at once so it disappears before the reload returns.
                    pageNum = 1;
                    requestCommentInfo();
                    commentList.remove(comment);
                    vdAdapter.notifyDataSetChanged();
                } else {
                    del(comment.getCommentid());
                }
            }
        }
    }


    /**
     * Cancels the zipped load only while it is still active; called before each new load and in
     * onDestroy.
     */
    protected void unsubscribe() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    /***
     * 返回时回传订阅状态
     */
    private void setResultData() {

        // Returns result code 4 with the subscription flag; with no loaded data no result is set.
        if (newsData != null) {
            Intent intent = new Intent();
            intent.putExtra("isSub", newsData.getIsSubscribe());
            setResult(4, intent);
        }

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A subscription result maps true to header flag "1" and false to "2" and redraws the
        // header; every other request code closes the share dialog and is passed to the share
        // SDK's result handler.
        switch (requestCode) {
            case ActivityRequestCode.SUBSCRIBE_VIDEO_DETAIL:
                if (data != null) {
                    boolean isSub = data.getBooleanExtra("issub", false);
                    if (isSub) {
                        headerModel.setIsubscribe("1");
                    } else {
                        headerModel.setIsubscribe("2");
                    }
                    vdAdapter.setHeader(headerModel);
                    vdAdapter.notifyDataSetChanged();
                }
                break;
            default:
                if (iAlertShareDialog != null) {
                    iAlertShareDialog.dismiss();
                }
                UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

                break;
        }

    }

    @Override
    public void onConnect(NetWorkUtil.NetType type) {
        // Any pending message is cancelled first, so a reconnect within 1.5 s of a disconnect
        // suppresses the no-network prompt. Only the CMWAP and CMNET types schedule message 172,
        // at once.
        netHandler.removeCallbacksAndMessages(null);
        if (type == NetWorkUtil.NetType.CMWAP || type == NetWorkUtil.NetType.CMNET) {
            netHandler.sendEmptyMessageDelayed(172, 0);
        }
    }

    @Override
    public void onDisConnect() {
        // Message 170 fires after 1500 ms; for example a drop followed by a reconnect 1 s later
        // clears it before it runs.
        netHandler.removeCallbacksAndMessages(null);
        netHandler.sendEmptyMessageDelayed(170, 1500);
    }

    /**
     * Both messages act only while the media player is playing: the current player is paused when
     * it is the standard type, then 170 shows the no-network dialog and 172 the non-wifi dialog.
     */
    private Handler netHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(android.os.Message msg) {
            switch (msg.what) {
                case 170:
                    if (JCMediaManager.instance().mediaPlayer.isPlaying()) {
                        if (JCVideoPlayerManager.listener() instanceof JCVideoPlayerStandardShowTitle) {
                            ((JCVideoPlayerStandardShowTitle) JCVideoPlayerManager.listener()).startButton.performClick();
                        }
                        showNetWorkDialog();
                    }
                    break;
                case 172:
                    if (JCMediaManager.instance().mediaPlayer.isPlaying()) {
                        if (JCVideoPlayerManager.listener() instanceof JCVideoPlayerStandardShowTitle) {
                            ((JCVideoPlayerStandardShowTitle) JCVideoPlayerManager.listener()).startButton.performClick();
                        }
                        showWifiDialog();
                    }
                    break;
            }
            return false;
        }
    });


    @Override
    public void onUserLoginChanged() {
        if (CommonUtil.isLogin()) {
            if (collect.isChecked()) {
                favorNews();
            }
            reLoad();
        } else {
            collect.setChecked(false);
        }
        // A logged-out user loses the open input dialog; a logged-in user with the dialog showing
        // gets its input set up again.
        if (!CommonUtil.isLogin() && iPushCommentsDialog != null) {
            iPushCommentsDialog.dismiss();
        } else if ((iPushCommentsDialog != null && iPushCommentsDialog.isShowing())) {
            iPushCommentsDialog.setInput();
        }
    }

    @Override
    public void onUserLoinChanged(String ip) {

    }

    /**
     * 重新加载数据
     */
    private void reLoad() {
        // Fetches the detail again to refresh the collect and subscription flags without
        // rebuilding the list; errors are ignored.
        JSONObject object = new JSONObject();
        try {
            object.put("token", MyApplication.getUserToken());
            object.put("newsid", newsId);
            object.put("version", "7");
        } catch (JSONException e) {
            e.printStackTrace();

        }
        new HttpManagerUtil.Builder(this).setOnNextListener(new HttpOnNextListener() {
            @Override
            public void onNext(JSONObject response, String url) {
                try {
                    int rc = response.getInt("rc");
                    if (rc == 0) {
                        NewsVideoObject newsObjectRe = NewsVideoObject.parise(response);
                        // A checkbox that is still checked forces collect "1", so a favorite just
                        // sent after login is not overwritten by the server's older state.
                        if (collect.isChecked()) {
                            newsObjectRe.setIscollect("1");
                        }
                        // Flags are copied onto the current newsData only when one is loaded, then
                        // the checkboxes are resynced from the local table.
                        if (newsData != null) {
                            newsData.setIscollect(newsObjectRe.getIscollect());
                            newsData.setIsubscribe(newsObjectRe.getIsubscribe());
                            initButtonStatus();
                        }
                        vdAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Exception e, String url) {

            }
        }).create().excute(HttpManagerUtil.createService(NewsService.class).getVideoDetail(HttpUtil.getRequestBody(object)));
    }

    /**
     * 删除标记为删除过的评论,去除本地保存
     *
     * @param data
     */
    private void deleteCommentFlag(ArrayList<CommentObject> data) {
        // Runs each comment through the filter, which may set "del" in its stateMap; comments
        // marked "1" are deleted on the server and removed from data through the iterator.
        Iterator<CommentObject> iterator = data.iterator();

        while (iterator.hasNext()) {
            CommentObject co = iterator.next();

            ObjFilter objFilter = new ObjFilter();
            objFilter.commentObjDelFilter(CommentObject.class, co.getContent(), co);

            String delFlag = (String) co.stateMap.get("del");
            if (!CommonUtil.isEmpty(delFlag) && delFlag.equals("1")) {
                String cId = co.getCommentid();
                del(cId);
                iterator.remove();
            }
        }
    }


    /**
     * 从新集合中去掉旧集合里已有的评论（按commentid比较）
     *
     * @param oldList 本地已有的评论
     * @param newList 新加载的评论
     * @return 不重复的新评论
     */
    public static ArrayList<CommentObject> diffData(List<CommentObject> oldList, List<CommentObject> newList) {
        // Removes from newList, in place, every comment whose non-null id also appears in oldList,
        // then returns a copy. Example: old ids [a, b] and new ids [b, c] give [c]; comments with
        // a null id are always kept.
        int oldLength = oldList.size();
        Iterator<CommentObject> iterator = newList.iterator();

        while (iterator.hasNext()) {
            CommentObject newObject = iterator.next();
            for (int i = 0; i < oldLength; i++) {
                CommentObject oldObject = oldList.get(i);
                if (newObject.getCommentid() != null && newObject.getCommentid().equals(oldObject.getCommentid())) {

                    iterator.remove();
                    break;
                }
            }
        }
        ArrayList<CommentObject> noRepeat = new ArrayList<>();
        noRepeat.addAll(newList);
        return noRepeat;
    }

    /**
     * Opens the related item at the tapped position: news type "1" in the normal news screen, "2"
     * in the image screen, "3" in VideoDetailActivity1; other types only mark the item as clicked.
     */
    public class OnItemClickListenr implements RecyclerOnItemClickListener {
        @Override
        public void onItemClick(View view, int position) {
            // Set before leaving so onResume restarts the video if it was playing when the screen
            // was paused.
            isSkipTo = true;
            NewsObject.RelateNews relateNews = relateNewsList.get(position);
            // The item is marked clicked and the list redrawn before the next screen opens.
            relateNewsList.get(position).setClick(true);
            vdAdapter.notifyDataSetChanged();
            switch (relateNews.getNews_type()) {
                //普通新闻
                case "1":
                    Intent intent = new Intent(ctx, NewsNormalDetailActivity.class);
                    intent.putExtra("newsid", String.valueOf(relateNews.getNews_id()));
                    intent.putExtra("detailUrl", String.valueOf(relateNews.getDetailurl()));
                    ctx.startActivity(intent);
                    break;
                //图片
                case "2":
                    intent = new Intent(ctx, NewsImageDetailActivity.class);
                    intent.putExtra("newsid", String.valueOf(relateNews.getNews_id()));
                    intent.putExtra("detailUrl", String.valueOf(relateNews.getDetailurl()));
                    ctx.startActivity(intent);
                    break;
                //视频
                case "3":
                    intent = new Intent(ctx, VideoDetailActivity1.class);
                    intent.putExtra("newsid", String.valueOf(relateNews.getNews_id()));
                    intent.putExtra("detailUrl", String.valueOf(relateNews.getDetailurl()));
                    ctx.startActivity(intent);
                    break;
            }
        }
    }
}
