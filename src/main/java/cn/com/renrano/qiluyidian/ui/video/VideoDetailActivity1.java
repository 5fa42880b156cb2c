/*
 * Shows one video news item: it plays the video in an embedded player, lists the item's related
 * reads below it, and handles collect, like, report, comment, reply and share actions. initView
 * builds the screen through initUI, which starts playback at once if the intent carried a video
 * URL. loadData then fetches the detail and the first comment page together on an io thread and
 * hands the merged object to observer, which fills the adapter through dealData2 and syncs the
 * buttons from the local VideoButton table. Pull-to-refresh and load-more page the comments
 * through pageNum and hasMore, while player events, network changes and login changes arrive
 * through EventBus, netHandler and LoginListenManager. onPause and onResume share isPause,
 * isPlayed and isSkipTo to pause and resume playback around dialogs and other screens.
 */
package cn.com.renrano.qiluyidian.ui.video;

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
 * 视频详情
 */
public class VideoDetailActivity1 extends BaseActivity implements View.OnClickListener, BGARefreshLayout.BGARefreshLayoutDelegate, NetChangeObserver, LoginListenManager.OnLoginChangeListener {


    /**
     * Set to this in initView before initUI runs, because initUI already needs it for the screen
     * size and the clipboard service; listeners and toasts use it later.
     */
    protected Context ctx;

    /**
     * Read from the "newsid" intent extra and used as the key of every request and of the
     * VideoButton rows; it stays the empty string when the extra is absent.
     */
    private String newsId = "";
    /**
     * When this is non-empty, initUI starts playback before the detail arrives and the loading
     * overlay covers rlView instead of the whole content_view.
     */
    private String videoUrl = "";
    /**
     * Starts as an empty object from initAdapter so the adapter has a header at once; dealData2
     * replaces it with the loaded detail, and onActivityResult rewrites its subscribe flag.
     */
    private NewsVideoObject headerModel;
    private NewsVideoObject newsData;

    /**
     * Comment data shared by the paging code: dealData2 clears and refills it, fillItemer replaces
     * or appends pages, del and rawDel remove entries, and diffData compares each new page against
     * it.
     */
    private ArrayList<CommentObject> commentList = new ArrayList<CommentObject>();
    /**
     * dealData2 replaces this reference with the detail's recommend reads, which may be null; item
     * clicks index into whatever list it holds at that moment.
     */
    private ArrayList<NewsObject.RelateNews> relateNewsList = new ArrayList<NewsObject.RelateNews>();


    private RecyclerView recyclerView;
    private RecyclerView.LayoutManager mLayoutManager;
    private VideoDetailsAdapter vdAdapter;
    private BGARefreshLayout bgarefreshLayout;

    /**
     * pageNum starts at 1, pull-to-refresh resets it to 1, load-more raises it before the request
     * and lowers it again if that request fails.
     */
    private int PAGE_SIZE = 10;
    private int pageNum = 1;
    private LoadingControl loadingControl;
    /**
     * Cleared when a load-more page comes back empty; only a pull refresh sets it back to true,
     * and its value is what onBGARefreshLayoutBeginLoadingMore returns to the layout.
     */
    private boolean hasMore = true;

    private CheckBox collect;
    private CheckBox love;
    private CheckBox report;
    /**
     * True once a report succeeded or the stored VideoButton row says the item was reported;
     * onClick puts the report box back to this value because the tap itself has already toggled
     * the box.
     */
    private boolean isClickReport = false;
    private LinearLayout llButton;
    private RelativeLayout rlView;

    /**
     * commentType picks the endpoint in publishChat and decides whether a comment_id is sent;
     * chatCommentObject holds the comment being answered and is null for a first-level comment.
     */
    public static final int COMMENT_FIRST = 0; // 一级评论
    public static final int  COMMENT_SECOND = 1; //二级评论
    public int commentType = COMMENT_FIRST;
    public CommentObject chatCommentObject;

    private TextView tvCommentCount;
    private RelativeLayout content_view;

    JCVideoPlayerStandardShowTitle videoPlayer;
    /**
     * Its type is set to "2" when there are no related reads or the comment page comes back empty,
     * and the footer code only acts when the type is set and is not "1".
     */
    private CheckedPostFooterModel footerModel;
    private ClipboardManager clipboardManager;
    private RelativeLayout backGroud;
    private CommentObject commentObject;
    RelativeLayout contentView;
    RelativeLayout pushChatLayout;// 输入框布局
    IPushCommentsDialog iPushCommentsDialog; //评论发布对话框
    /**
     * Result of videoPlayer.setUp; onPause only pauses a player that was set up, and onResume only
     * resumes when this and isPlayed are both true.
     */
    boolean isSetup = false;
    /**
     * Whether the media player was playing at the last onPause, captured before onPause pauses it.
     */
    boolean isPlayed = false;
    IAlertShareDialog iAlertShareDialog;


    @Override
    public void initView(Bundle savedInstanceState) {
        // Keeps the screen from turning off while this window is in front, so a long video is not
        // cut by the screen timeout.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // A window feature has to be requested before setContentView adds the content, so this
        // call must stay above it.
        supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_video_detail);
        ctx = this;
        initUI();
        NetworkStateReceiver.registerNetworkStateReceiver(this);
        NetworkStateReceiver.registerObserver(this);
        // Sticky registration also delivers a JCVideoPlayerStatus that was posted before this
        // activity registered; onEventMainThread removes each event it handles so it is not
        // delivered again.
        EventBus.getDefault().registerSticky(this);
        // 监听登录注册广播
        LoginListenManager.registerItemState(this);
        // When the soft keyboard closes, the comment dialog is dismissed as well, and the dialog's
        // dismiss listener then restores contentView through turnDeploy.
        KeyboardVisibilityEvent.setEventListener(
                this,
                new KeyboardVisibilityEventListener() {
                    @Override
                    public void onVisibilityChanged(boolean isOpen) {
                        // Only the closing edge matters; opening the keyboard leaves the dialog as
                        // it is.
                        if(!isOpen){//键盘收起
                            if(iPushCommentsDialog!=null){
                                iPushCommentsDialog.dismiss();
                            }
                        }
                    }
                });
    }

    public void initUI() {
        // ActionBar
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        contentView = (RelativeLayout) findViewById(R.id.content_view);
        pushChatLayout = (RelativeLayout) findViewById(R.id.video_command);
        llButton = (LinearLayout) findViewById(R.id.ll_video_button);
        rlView = (RelativeLayout) findViewById(R.id.rl_video_detail);
        content_view = (RelativeLayout) findViewById(R.id.content_view);
        // 视频播放
        videoPlayer = (JCVideoPlayerStandardShowTitle) findViewById(R.id.video_channel_player);

        // Sizes the player to full width at 16:9, with integer division; for a width of 1080 the
        // height is 1080 * 9 / 16 = 607.
        int screenWidth = Screens.getScreenSize(ctx)[0];
        ViewGroup.LayoutParams lp = videoPlayer.getLayoutParams();
        lp.width = screenWidth;
        lp.height = screenWidth * 9 / 16;
        videoPlayer.setLayoutParams(lp);
        if (getIntent().hasExtra("newsid"))
            newsId = getIntent().getStringExtra("newsid");
        if (getIntent().hasExtra("videoUrl"))
            videoUrl = getIntent().getStringExtra("videoUrl");
        if (!TextUtils.isEmpty(videoUrl)) {
            // setUp reports whether the player accepted the URL; the thumbnail is only loaded on
            // success, while the start button is pressed in either case to begin playback.
            isSetup = videoPlayer.setUp(videoUrl, 0, "", "2000");
            if (isSetup)
                Glide.with(this).load(videoUrl + "?vframe/jpg/offset/1").into(videoPlayer.thumbImageView);
            videoPlayer.startButton.performClick();
        }

        recyclerView = (RecyclerView) findViewById(R.id.video_comment_list);
        mLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setHasFixedSize(true);
        // The adapter and footerModel must exist before loadData runs, because observer writes
        // straight into both.
        initAdapter();

        // 初始化资讯数据刷新
        bgarefreshLayout = (BGARefreshLayout) findViewById(R.id.video_comment_bgarefresh);
        bgarefreshLayout.setRefreshViewHolder(new BGACustomRefreshViewHolder(this, true));
        bgarefreshLayout.setDelegate(this);
        backGroud = (RelativeLayout) findViewById(R.id.bg_video_detail);
        findViewById(R.id.tv_speak).setOnClickListener(this);
        findViewById(R.id.news_comment_count).setOnClickListener(this);
        collect = (CheckBox) findViewById(R.id.video_detail_collect);
        collect.setOnClickListener(this);
        // 喜欢
        love = (CheckBox) findViewById(R.id.video_detail_love);
        love.setOnClickListener(this);
        // 举报
        report = (CheckBox) findViewById(R.id.video_detail_report);
        report.setOnClickListener(this);

        clipboardManager = (ClipboardManager) ctx.getSystemService(CLIPBOARD_SERVICE);
        tvCommentCount = (TextView) findViewById(R.id.news_comment_count);

        // With a URL from the intent the video is already playing, so only rlView gets the loading
        // overlay and the player stays visible; without one the whole content_view is covered.
        ViewGroup view = TextUtils.isEmpty(videoUrl) ? content_view : rlView;
        loadingControl = new LoadingControl(view, new LoadingReloadListener() {
            @Override
            public void onReload() {
                // Retrying only happens when the network is up; otherwise the overlay goes
                // straight back to its failed state.
                if (CommonUtil.isNetworkConnected(VideoDetailActivity1.this)) {

                    loadData();
                } else {
                    loadingControl.fail();
                }
            }
        }, false, TextUtils.isEmpty(videoUrl));
        // The overlay is shown first so that either fail or the success reported by observer has
        // something to replace.
        loadingControl.show();
        if (!CommonUtil.isNetworkConnected(this)) {
            loadingControl.fail();
        } else {
            loadData();
        }

    }

    /**
     * Receives the merged detail-and-comments object from loadData on the main thread because of
     * observeOn; onNext and onCompleted both mark the overlay as a success, and onError marks it
     * failed.
     */
    Observer<NewsVideoObject> observer = new Observer<NewsVideoObject>() {

        @Override
        public void onCompleted() {
            loadingControl.success();
        }

        @Override
        public void onError(Throwable e) {
            loadingControl.fail();
            showToast("加载失败");
        }

        @Override
        public void onNext(NewsVideoObject newsVideoObject) {
            // Without an intent URL the player is set up here from the detail's own video URL;
            // when a URL came in the intent, the player already running from initUI is left alone.
            if (TextUtils.isEmpty(videoUrl)) {
                String url = newsVideoObject.getVideourl();
                isSetup = videoPlayer.setUp(newsVideoObject.getVideourl()
                        , 0, "", "2000");
                if (isSetup)
                    Glide.with(VideoDetailActivity1.this).load(url + "?vframe/jpg/offset/1").into(videoPlayer.thumbImageView);
                videoPlayer.startButton.performClick();

            }
            // dealData2 has to come first because initButtonStatus reads newsData.getIsCollect().
            dealData2(newsVideoObject);
            initButtonStatus();
            loadingControl.success();
        }
    };

    private void loadData() {
        // Drops a previous load that is still running, so a reload tap never leaves two zipped
        // requests feeding observer.
        unsubscribe();
        // zip emits only after both the detail and the comment list have arrived, attaching the
        // comments to the detail object; if either request fails, the pair goes to onError
        // instead.
        subscription = Observable.zip(DetailInfoApi.getDetailInfoApi().getNewsDetail(newsId, VideoDetailActivity1.this),
                DetailInfoApi.getDetailInfoApi().getCommentList(newsId, VideoDetailActivity1.this), new Func2<NewsVideoObject, ArrayList<CommentObject>, NewsVideoObject>() {

                    @Override
                    public NewsVideoObject call(NewsVideoObject newsObj, ArrayList<CommentObject> commnetlist) {
                        NewsVideoObject newsObject = newsObj;
                        newsObject.setCommentList(commnetlist);
                        return newsObject;
                    }
                }).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).subscribe(observer);

    }


    /**
     * 处理详情数据
     *
     * @param newsObject
     */

    public void dealData2(NewsVideoObject newsObject) {
        // A null detail changes nothing on screen and leaves every field as it was.
        newsData = newsObject;
        if (newsData != null) {
            // 头
            headerModel = newsData;
            // 中
            if (newsData.getCommentList() != null) {
                // The list is cleared and refilled in place rather than reassigned, so fillItemer,
                // del and rawDel keep working on the same object.
                commentList.clear();
                commentList.addAll(newsData.getCommentList());
            }
            // 底部
            relateNewsList = newsData.getRecommendReads();
            if (relateNewsList != null && relateNewsList.size() > 0) {
                if (footerModel.getType() != null && !footerModel.getType().equals("1")) {
                    vdAdapter.setRounder(new CommonTopData(1));
                    vdAdapter.setFooter(null);
                }
            } else {
                footerModel.setType("2");
                vdAdapter.setFooter(new CommonFooterData());
            }
            // Shows the server's comment count through a formatted string resource, not the size
            // of commentList.
            tvCommentCount.setText(getString(R.string.comments_sum,newsData.getCommentcount() ));
            newsData.setNewsId(newsId);
            // Items loaded through this path are tagged with news type 0, whereas dealData takes
            // the type from its caller.
            newsData.setNewsType(0);

            // A content_style of "3" forces the channel id to "100" before the detail goes to the
            // adapter.
            if(newsData.getContent_style()!=null&&newsData.getContent_style().equals("3")){
                newsData.setChannelid("100");
            }
            // Header and items are both set before a single notifyDataSetChanged redraws the list.
            vdAdapter.setHeader(headerModel);
            vdAdapter.setItems(relateNewsList);
            vdAdapter.notifyDataSetChanged();
            // Credit information is only shown to a logged-in user, using the credits field of the
            // loaded detail.
            if (CommonUtil.isLogin()) {
                Logger.d("------积分增加提示--------");
                CommonUtil.creditShowInfo(
                        getApplicationContext(), newsData.getCredits(), null);
            }


        }
    }


    /**
     * Parses a raw JSON detail itself, unlike dealData2; it reassigns commentList to the parsed
     * list instead of refilling it, keeps the response text through setOriginalData, and hands the
     * adapter the existing headerModel.
     */
    public void dealData(JSONObject response, int type) {

        newsData = NewsVideoObject.parise(response);
        if (newsData != null) {

            // 中
            if (newsData.getCommentList() != null) {
                // Reassignment makes commentList a new object, so any list obtained from it
                // earlier no longer follows later changes.
                commentList = newsData.getCommentList();


            }

            // 底部
            relateNewsList = newsData.getRecommendReads();
            // Here the footer choice ignores footerModel: no related reads means an empty-state
            // footer, any related reads means a top separator and no footer.
            if (relateNewsList == null || relateNewsList.size() == 0) {
                vdAdapter.setFooter(new CommonFooterData());
            } else {
                vdAdapter.setRounder(new CommonTopData(1));
                vdAdapter.setFooter(null);

            }

            newsData.setNewsId(newsId);
            newsData.setNewsType(type);
            newsData.setOriginalData(response.toString());

            if(newsData.getContent_style()!=null&&newsData.getContent_style().equals("3")){
                newsData.setChannelid("100");
            }
            vdAdapter.setHeader(headerModel);
            vdAdapter.setItems(relateNewsList);
            vdAdapter.notifyDataSetChanged();
            if (CommonUtil.isLogin()) {
                Logger.d("------积分增加提示--------");
                CommonUtil.creditShowInfo(
                        getApplicationContext(), newsData.getCredits(), null);
            }
        }

    }

    /**
     * Only runs for a logged-in user and needs newsData to be set. It updates the collect flag of
     * an existing VideoButton row, or inserts a row only when the item is collected, then reads
     * the row back to set the collect and report boxes.
     */
    private void initButtonStatus() {
        // 登录状态
        if (CommonUtil.isLogin()) {
            // An item that is not collected and has no row gets none, so a missing row reads as
            // neither collected nor reported.
            if (DataSupport.isExist(VideoButton.class, "newsId=?", newsId)) {
                ContentValues values = new ContentValues();
                values.put("isCollect", newsData.getIsCollect());
                DataSupport.updateAll(VideoButton.class, values, "newsId=?", newsId);
            } else {
                if (newsData.getIsCollect()) {
                    VideoButton data = new VideoButton();
                    data.setNewsId(newsId);
                    data.setIsCollect(true);
                    data.save();
                }
            }
            // 查询按钮状态保存
            List<VideoButton> list = DataSupport.where("newsId=?", newsId)
                    .find(VideoButton.class);
            // If several rows share this newsId, only the first one drives the boxes; with no rows
            // the boxes stay as they were.
            if (list.size() > 0) {
                collect.setChecked(list.get(0).isCollect());
                report.setChecked(list.get(0).isReport());
                // isClickReport is only ever raised here, never lowered, so a stored report stays
                // in force for the rest of this screen.
                if (list.get(0).isReport()) {
                    isClickReport = true;
                }
            }
        }

    }

    /**
     * Creates the header model, the footer model and the adapter, and binds the adapter to the
     * list with the still empty relateNewsList as items.
     */
    private void initAdapter() {
        headerModel = new NewsVideoObject();
        footerModel = new CheckedPostFooterModel();
        vdAdapter = new VideoDetailsAdapter(this);
        recyclerView.setAdapter(vdAdapter);
        vdAdapter.setRecyclerOnItemClickListener(new OnItemClickListenr());
        vdAdapter.setHeader(headerModel);
        vdAdapter.setItems(relateNewsList);

    }

    /**
     * Fetches page pageNum of the comments and, on success, replaces commentList; flagged comments
     * are first stripped and deleted on the server through deleteCommentFlag.
     */
    public void requestCommentInfo() {
        JSONObject json = new JSONObject();
        String token = MyApplication.getUserToken();
        try {
            json.put("token", token);
            json.put("newsid", newsId);
            json.put("pageno", pageNum);
            json.put("pagesize", PAGE_SIZE);
            // The version and comment_type fields are fixed values sent with every comment page
            // request.
            json.put("version", "7");
            json.put("comment_type", "1");

        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpOnNextListener onNextListener = new HttpOnNextListener() {
            @Override
            public void onNext(JSONObject response, String url) {
                Logger.d("----------------------:" + response.toString());
                // rc stays null when the reply lacks it, and TextUtils.equals(null, "0") is false,
                // so such a reply takes the failure branch.
                String rc = null;
                try {
                    rc = response.getString("rc");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (TextUtils.equals(rc, "0")) {
                    loadingControl.success();
                    ArrayList<CommentObject> data = CommentObject.parseArray(response);
                    deleteCommentFlag(data);

                    // Whether the page counts as empty is decided on the raw commentlist text, not
                    // on data after filtering, so a page whose comments were all flagged still
                    // goes through fillItemer(true, ...) and leaves commentList empty.
                    String json = GsonTools.removeServerInfo(response, "commentlist");
                    if (!CommonUtil.isEmpty(json) && !json.equals("[]")) {
                        // 加载数据
                        if (footerModel.getType() != null && !footerModel.getType().equals("1"))
                            vdAdapter.setFooter(null);
                        vdAdapter.notifyDataSetChanged();
                        fillItemer(true, data);
                    } else {
                        // An empty first page clears the list and sets footerModel's type to "2".
                        onLoaded();
                        commentList.clear();
                        footerModel.setType("2");
                        vdAdapter.notifyDataSetChanged();
                    }

                } else {
                    // For a non-zero rc the server's des text is shown; a reply without des only
                    // logs the exception.
                    loadingControl.fail();
                    onLoaded();
                    String errorText;
                    try {
                        errorText = response.getString("des");
                        Toast.makeText(ctx, errorText, Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onError(Exception e, String url) {
                loadingControl.fail();
                onLoaded();
            }
        };
        new HttpManagerUtil.Builder(this).
                setOnNextListener(onNextListener).create()
                .excute(HttpManagerUtil.createService(NewsService.class)
                .getNewsCommentsV4(HttpUtil.getRequestBody(json)));
    }

    /**
     * Same request as requestCommentInfo, but for the page the caller has already moved pageNum
     * to; the reply is appended rather than replacing the list.
     */
    private void loadNext() {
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

        HttpOnNextListener onNextListener = new HttpOnNextListener() {
            @Override
            public void onNext(JSONObject response, String url) {
                ArrayList<CommentObject> data = CommentObject.parseArray(response);
                // Comments whose id already appears in commentList are dropped, so a page that
                // overlaps earlier ones after new comments arrived adds no duplicates.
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
                    if (!CommonUtil.isEmpty(json) && !json.equals("[]")) {
                        // 加载数据
                        fillItemer(false, data);
                    } else {
                        // An empty page ends paging: hasMore turns false and forbidLoad stops
                        // further load-more gestures until a pull refresh.
                        hasMore = false;
                        forbidLoad();
                    }

                } else {
                    // Rolls the page back so the next attempt asks for the same page again; for
                    // example, a failed page 3 returns pageNum to 2, and the next load-more raises
                    // it to 3 once more.
                    pageNum--;
                    onLoaded();
                    String errorText;
                    try {
                        errorText = response.getString("des");
                        Toast.makeText(ctx, errorText, Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                }
            }

            @Override
            public void onError(Exception e, String url) {
                pageNum--;
                onLoaded();

            }
        };
        new HttpManagerUtil.Builder(this).
                setOnNextListener(onNextListener).create()
                .excute(HttpManagerUtil.createService(NewsService.class)
                .getNewsCommentsV4(HttpUtil.getRequestBody(json)));
    }

    /**
     * A fresh load clears the list before adding; a null list leaves commentList alone, but the
     * adapter is still notified and the refresh indicators still end.
     */
    private void fillItemer(boolean isFresh, ArrayList<CommentObject> objLs) {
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
     * 评论发布
     */

    public void chat(int commentType, CommentObject commentObject) {
        this.commentType = commentType;
        chatCommentObject = commentObject;
        ViewTurnHelp.turnZoom(contentView);
        iPushCommentsDialog = new IPushCommentsDialog
                .Builder(this)
                .setTempInfoCacheId(newsId)
                .setOndismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        ViewTurnHelp.turnDeploy(contentView);
                    }
                })
                .setSubmitListener(new IPushCommentsDialog.SubmitListener() {
                    @Override
                    public void onSubmit(final String content) {
                        // Submitting only sends the text; commentType and chatCommentObject are
                        // read from the fields when publishChat runs.
                        publishChat(content);
                    }

                }).create();
        iPushCommentsDialog.show();
    }


    /**
     * 提交评论到服务器
     */
    private void publishChat(final String content) {
        // Posts the comment, using the TOKEN preference as token rather than
        // MyApplication.getUserToken() as the other requests do.
        JSONObject json = new JSONObject();
        try {
            json.put("newsid", newsId);
            json.put("token", SharePrefUtil.getString(this, "TOKEN", ""));
            json.put("content", content);
            // comment_id is only sent for a reply whose target is known.
            if (commentType == COMMENT_SECOND && chatCommentObject != null) {
                String commentId = chatCommentObject.getCommentid();
                json.put("comment_id", commentId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        Observable<String> observable;
        // The endpoint depends on commentType alone, so a reply goes to doTwoComments even when no
        // target was stored.
        if(commentType == COMMENT_SECOND){
            observable= HttpManagerUtil
                    .createService(NewsService.class)
                    .doTwoComments(HttpUtil.getRequestBody(json));
        }else{
            observable= HttpManagerUtil
                    .createService(NewsService.class)
                    .doCmtComments(HttpUtil.getRequestBody(json));
        }
        HttpOnNextListener onNextListener = new HttpOnNextListener() {
            @Override
            public void onNext(JSONObject response, String url) {
                try {
                    int rc = response.getInt("rc");
                    if(rc==0){
                        // On success a local CommentObject is built from the cached user_info
                        // JSON; a reply also carries the answered comment's user name and content.
                        String string = SharePrefUtil.getString(VideoDetailActivity1.this, "user_info", "");
                        UserInfo info = GsonTools.changeGsonToBean(string, UserInfo.class);
                        if (commentType == COMMENT_SECOND) {
                            commentObject = new CommentObject(info.getHeadpic(), info.getNickname(), content, CommonUtil.getStringDate(), 0, "0",chatCommentObject.getUsername(),chatCommentObject.getContent());
                        } else {
                            commentObject = new CommentObject(info.getHeadpic(), info.getNickname(), content, CommonUtil.getStringDate(), 0, "0",null,null);
                        }
                        addCommentSuccess(commentObject);
                        // When the reply carries credits they are shown instead of the plain
                        // success toast.
                        Credits c = GsonTools.changeGsonToBean(GsonTools.removeBeanInfo(response), Credits.class);
                        if(c!=null){
                            CommonUtil.creditShowInfo(VideoDetailActivity1.this, c.getCredits(),"");
                        }else{
                            showToast("评论成功");
                        }

                    }else if(rc==301){
                        showToast(getString(R.string.wrong_301));

                    }else if(rc==404){
                        showToast(getString(R.string.wrong_404));

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Exception e, String url) {
                // Any transport error gets the generic network failure text.
                ToastTool.showToast(ctx.getString(R.string.network_fail_info));
            }
        };
        new HttpManagerUtil.Builder(this).
                setOnNextListener(onNextListener).create()
                .excute(observable);
    }

    /**
     * Marks a just-posted comment: unchecked, a relative time text, and is_opt "1", which is the
     * value rawDel requires before it will delete a comment and which gives the popup its delete
     * label.
     */
    public void addCommentSuccess(CommentObject commentObject) {
        commentObject.setIsCheck(false);

        commentObject.setTimestr("刚刚");
        commentObject.setIs_opt("1");
    }


    /**
     * 播放器状态回调
     * @param event
     */
    public void onEventMainThread(JCVideoPlayerStatus event) {
        if(!isPause){
            // Status 5 needs loaded details for the share text; it shows the share dialog with the
            // current collect state, pauses a playing video, and routes the dialog's collect and
            // report actions through the same boxes as the buttons.
            if (event.getStatus() == 5) {
                if(newsData==null){
                    return ;
                }
                iAlertShareDialog = new IAlertShareDialog.Builder(this)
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
                iAlertShareDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        // Closing the dialog clears isSkipTo and presses the start button again if
                        // a media player exists, resuming playback.
                        isSkipTo = false;
                        if(JCMediaManager.instance().mediaPlayer!=null){
                            videoPlayer.startButton.performClick();
                        }
                    }
                });
                // Set while the dialog is open, so if a share target opens another screen,
                // onResume resumes the video on return.
                isSkipTo = true;
                if(JCMediaManager.instance().mediaPlayer.isPlaying()) {
                    videoPlayer.startButton.performClick();
                }
            } else if (event.getStatus() == 6) {
                // Status 6 behaves like the back key, including the landscape-to-portrait step in
                // backEvent.
                backEvent();

            } else if (event.getStatus() == 187) {
                // Statuses 187 and 170 show the network and non-wifi dialogs, 204 presses the
                // current player's start button, and 221 and 220 request landscape and portrait
                // orientation.
                showNetWorkDialog();
            } else if (event.getStatus() == 170) {
                showWifiDialog();

            } else if (event.getStatus() == 204) {
                ((JCVideoPlayerStandardShowTitle) JCVideoPlayerManager.listener()).startButton.performClick();
            }else if (event.getStatus()== 221) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }else if(event.getStatus()==220){
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            }
            // The handled sticky event is removed so it is not redelivered to this or another
            // subscriber.
            EventBus.getDefault().removeStickyEvent(event);
        }

    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // The layout is updated before the superclass handles the new configuration.
        updateConfigurationView();
        super.onConfigurationChanged(newConfig);
    }

    /**
     * 横竖屏切换时更新布局
     */
    public void updateConfigurationView() {

        // Landscape goes fullscreen, hides the comment bar and the button row, and stretches the
        // player to the whole screen.
        if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
            getWindow().setFlags(
                    WindowManager.LayoutParams.FLAG_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            pushChatLayout.setVisibility(View.GONE);
            llButton.setVisibility(View.GONE);
            videoPlayer.getLayoutParams().width = CommonUtil.getWidthPixels(this);
            videoPlayer.getLayoutParams().height = CommonUtil.getHeightPixels(this);

        } else if (this.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            // setFlags with a value of 0 and the fullscreen mask clears just that flag and leaves
            // the other window flags untouched.
            getWindow().setFlags(0,
                    WindowManager.LayoutParams.FLAG_FULLSCREEN);
            pushChatLayout.setVisibility(View.VISIBLE);
            llButton.setVisibility(View.VISIBLE);
            videoPlayer.getLayoutParams().width = CommonUtil.getWidthPixels(this);
            // Portrait restores the 16:9 player height, for example 1080 * 9 / 16 = 607 at a width
            // of 1080, and puts the current player back into its normal screen mode before
            // updateUI redraws it.
            videoPlayer.getLayoutParams().height = CommonUtil.getWidthPixels(this) * 9 / 16;
            if (vdAdapter != null) {
                vdAdapter.notifyDataSetChanged();
            }
            if (JCVideoPlayerManager.listener() != null) {
                ((JCVideoPlayerStandardShowTitle) JCVideoPlayerManager.listener()).currentScreen = 0;
                ((JCVideoPlayerStandardShowTitle) JCVideoPlayerManager.listener()).updateUI();
            }

        }
    }

    /**
     * Asks the user to confirm playback off wifi; confirm presses the current player's start
     * button, cancel only closes. setCancelable(false) means only a button can close it.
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
     * Tells the user the network is gone; the only button just closes the dialog.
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

    /**
     * True from onPause until onResume, and gates every player event in onEventMainThread.
     */
    boolean isPause = false;
    @Override
    protected void onResume() {
        super.onResume();
        Logger.d("isSetup == "+isSetup);
        Logger.d("isPlayed == "+isPlayed);
        // Playback is only resumed after a share dialog or a related item opened another screen,
        // and only if the player was set up and was playing when the activity paused.
        isPause = false;
        if(isSkipTo){
            if(isSetup&&isPlayed){
                if( (JCVideoPlayerStandardShowTitle) JCVideoPlayerManager.listener()!=null){
                    ((JCVideoPlayerStandardShowTitle) JCVideoPlayerManager.listener()).startButton.performClick();
                }
            }

        }
        // A user who is still logged out loses the collect check and any comment dialog left open
        // by a login attempt.
        if (!CommonUtil.isLogin())
            collect.setChecked(false);
        // isSkipTo is cleared on every resume, so the next pause starts without it.
        isSkipTo = false;
        if (!CommonUtil.isLogin()) {
            if(iPushCommentsDialog!=null)
            iPushCommentsDialog.dismiss();
        }
    }

    /**
     * Set by the share dialog and by related item clicks, and cleared in onResume and when the
     * share dialog closes.
     */
    boolean isSkipTo = false;
    @Override
    protected void onPause() {
        super.onPause();
        isPause = true;
        // The playing state is captured before the video is paused below, so onResume can tell
        // whether to restart it.
        isPlayed = JCMediaManager.instance().mediaPlayer.isPlaying();
        if (isSetup&&JCMediaManager.instance().mediaPlayer.isPlaying())
            ((JCVideoPlayerStandardShowTitle) JCVideoPlayerManager.listener()).startButton.performClick();
    }


    @Override
    protected void onDestroy() {
        // A dialog still showing is closed before the activity window goes away, then every
        // registration and subscription made in initView and loadData is released.
        if (iPushCommentsDialog != null && iPushCommentsDialog.isShowing()) iPushCommentsDialog.dismiss();
        EventBus.getDefault().unregister(this);
        super.onDestroy();
        JCVideoPlayer.releaseAllVideos();
        JCMediaManager.clearVideoInstance();
        NetworkStateReceiver.unregisterNetworkStateReceiver(this);
        NetworkStateReceiver.unregisterObserver(this);
        NetworkStateReceiver.close();
        // Unsubscribing stops a still-running detail load from reaching observer after the
        // activity is gone.
        unsubscribe();
        LoginListenManager.unRegisterItemState(this);
    }

    @Override
    public void onBackPressed() {
        backEvent();
    }

    /**
     * Sets the result, then finishes normally unless landscape was requested; a landscape request
     * is switched back to portrait instead. So after status 221 the first back returns to portrait
     * and the second one leaves.
     */
    public void backEvent() {
        setResultData();
        if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE) {
            super.onBackPressed();
        } else {
            if (getRequestedOrientation() != ActivityInfo.SCREEN_ORIENTATION_PORTRAIT)
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }


    @Override
    public void onClick(View v) {
        if (CommonUtil.isNetworkConnected(this)) {

            switch (v.getId()) {
                case R.id.news_comment_count:
                    //查看评论列表
                    startActivity(new Intent(this, CommentsActivity.class).putExtra("id", newsId));
                    break;
                case R.id.tv_speak:
                    // The dialog opens before the login check; if the user is not logged in, the
                    // login screen opens on top, and onResume or onUserLoginChanged closes the
                    // dialog if the login does not happen.
                    chat(COMMENT_FIRST, null);
                    if (!CommonUtil.isLogin())
                        CommonUtil.login(this);
                    break;
                // A logged-out tap leaves the box flipped while login opens; onUserLoginChanged
                // then sends the favor request if the box is still checked, and onResume unchecks
                // it if the user stays logged out.
                case R.id.video_detail_collect:
                    if (!CommonUtil.isLogin()) {
                        CommonUtil.login(this);
                    } else {
                        favorNews();
                    }
                    break;
                case R.id.video_detail_love:
                    clickLove();
                    break;
                // The report box only changes after a reason is chosen, so the tap's flip is
                // undone before the dialog opens.
                case R.id.video_detail_report:
                    if (isClickReport)
                        report.setChecked(true);
                    else
                        report.setChecked(false);
                    showReportDialog();
                    break;

                default:
                    break;
            }
        } else {
            showToast("请检查网络！");
            switch (v.getId()) {
                case R.id.video_detail_collect:
                    // Each toggle is flipped back because nothing could be sent.
                    collect.setChecked(collect.isChecked() ? false : true);
                    break;
                case R.id.video_detail_love:
                    love.setChecked(love.isChecked() ? false : true);
                    break;
                case R.id.video_detail_report:
                    report.setChecked(report.isChecked() ? false : true);
                    break;

                default:
                    break;
            }

        }

    }

    /**
     * Sends the like for this item; a reply with rc 0 keeps the new check state, and any other rc
     * or an error goes to loveFail.
     */
    private void clickLove() {
        // The box is disabled before the request goes out; only a failure enables it again.
        love.setClickable(false);
        JSONObject object = new JSONObject();
        try {
            object.put("token", SharePrefUtil.getString(ctx, "TOKEN", ""));
            object.put("newsid", newsId);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        HttpOnNextListener onNextListener = new HttpOnNextListener() {

            @Override
            public void onNext(JSONObject response, String url) {
                // optInt falls back to -1, so a reply without rc counts as a failure.
                if (response.optInt("rc", -1) != 0) {
                    loveFail();
                }
            }

            @Override
            public void onError(Exception e, String url) {
                loveFail();
            }
        };
        new HttpManagerUtil.Builder(this).
                setOnNextListener(onNextListener).create()
                .excute(HttpManagerUtil
                .createService(NewsService.class)
                .doPariseNews(HttpUtil.getRequestBody(object)));
    }

    /**
     * Undoes the tap's toggle, makes the box clickable again and shows the network failure text.
     */
    private void loveFail() {
        love.setChecked(!love.isChecked());
        love.setClickable(true);
        showToast(getString(R.string.network_fail_info));
    }

    /**
     * Sends collect or uncollect according to the box's current state, operateid "1" for checked
     * and "2" for unchecked. On success the state is stored in VideoButton; otherwise collectFail
     * flips the box back.
     */
    private void favorNews() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", MyApplication.getUserToken());
            jsonObject.put("newsids", newsId);
            jsonObject.put("operateid", collect.isChecked() ? "1" : "2");
            HttpOnNextListener onNextListener = new HttpOnNextListener() {
                @Override
                public void onNext(JSONObject response, String url) {
                    String info;
                    try {
                        int rc = response.getInt("rc");
                        if (rc == 0) {
                            // 操作成功, 保存收藏状态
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
                            if (collect.isChecked()) {
                                info = getString(R.string.favor_success);
                            } else {
                                info = getString(R.string.favor_cancel_success);
                            }
                            showToast(info);
                        } else {
                            collectFail();
                        }
                    } catch (JSONException e) {
                        collectFail();
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Exception e, String url) {
                    collectFail();
                }
            };
            new HttpManagerUtil.Builder(this).
                    setOnNextListener(onNextListener).create()
                    .excute(HttpManagerUtil.createService(NewsService.class)
                    .doNewsCollect(HttpUtil.getRequestBody(jsonObject)));

        } catch (JSONException e1) {
            e1.printStackTrace();
        }
    }

    /**
     * Reverts the box to its state before the tap.
     */
    private void collectFail() {
        if (collect.isChecked()) {
            collect.setChecked(false);
        } else {
            collect.setChecked(true);
        }

    }

    @Override
    public void shareNews(String title, String share_url, String content) {
        // Only non-empty strings pass this check; the board is shown at the bottom of contentView
        // when that view exists.
        if (!"".equals(title) && !"".equals(share_url)) {
            CustomShareBoardView shareView = new CustomShareBoardView(this);
            shareView.setFocusable(true);
            shareView.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            if (contentView != null) {
                shareView.showAtLocation(contentView, Gravity.BOTTOM, 0, 0);
            }
            shareView.setShareContent(title, share_url, share_url, "");
        }
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // A pull refresh reopens paging and reloads page 1; offline it only ends the refresh
        // indicator.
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
        if (CommonUtil.isNetworkConnected(this)) {
            if (hasMore) {
                // pageNum is raised before the request, and loadNext lowers it again on failure.
                pageNum++;
                loadNext();
            }
        } else {
            onLoaded();
            ToastTool.showToast("网络异常，请检查网络");
        }
        // When hasMore is false no request is made and the layout is told there is nothing more to
        // load.
        return hasMore;
    }

    /**
     * Delay in milliseconds before the refresh indicators are ended, so the pull animation stays
     * visible briefly.
     */
    public int onDelayTime = 50;

    /**
     * Ends pull-refresh and load-more after onDelayTime and releases the load-more state so
     * another page can be requested.
     */
    public void onLoaded() {
        // 延迟取消刷新拉动稍微明显点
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
     * Load-more is forbidden at once, while the indicators are ended 300 ms later through a
     * main-thread handler.
     */
    public void forbidLoad() {
        bgarefreshLayout.forbidLoadMore();
        new Handler() {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                bgarefreshLayout.endRefreshing();
                bgarefreshLayout.endLoadingMore();
            }
        }.sendEmptyMessageDelayed(0, 300);
    }


    /**
     * Deletes a comment on the server and, on rc 0, removes every entry with that id from
     * commentList, walking backwards so a removal does not shift the entries still to be checked.
     */
    private void del(final String id) {
        JSONObject object = new JSONObject();
        try {
            object.put("token", MyApplication.getUserToken());
            object.put("comment_id", id);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        HttpOnNextListener onNextListener = new HttpOnNextListener() {
            @Override
            public void onNext(JSONObject response, String url) {
                String error;

                try {
                    // des is read before rc, so a reply without des goes to the catch and leaves
                    // the list unchanged.
                    error = response.getString("des");
                    int rc = response.getInt("rc");
                    if (rc == 0) {
                        for (int i = commentList.size() - 1; i >= 0; i--) {
                            if (id != null && id.equals(commentList.get(i).getCommentid())) {
                                commentList.remove(i);
                            }
                        }
                        vdAdapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(ctx, error, Toast.LENGTH_SHORT).show();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Exception e, String url) {
                // A duration of 1 is Toast.LENGTH_LONG.
                Toast.makeText(ctx, ctx.getResources().getString(R.string.volley_error), 1).show();
            }
        };
        new HttpManagerUtil.Builder(this).
                setOnNextListener(onNextListener).create()
                .excute(HttpManagerUtil.createService(NewsService.class)
                .doDelComment(HttpUtil.getRequestBody(object)));
    }

    /**
     * Options 17 and 18 submit a report with a fixed reason text, 19 opens ReportResionActivity
     * for a free-form reason with news type "3", and any other value does nothing.
     */
    public void showReportDialog() {
        new ReportDialog(VideoDetailActivity1.this, new ReportDialog.IReportListener() {
            @Override
            public void onReport(int op) {
                switch (op) {
                    case 17: {
                        submitReport("广告或垃圾信息");
                    }
                    break;
                    case 18: {
                        submitReport("抄袭或未授权转载");
                    }
                    break;
                    case 19: {
                        Intent intent = new Intent(VideoDetailActivity1.this, ReportResionActivity.class);
                        intent.putExtra("news_id", newsId);
                        intent.putExtra("news_type", "3");
                        startActivity(intent);
                    }
                    break;
                }
            }
        }).show();
    }

    /**
     * The toast and the checked box appear before the request is sent; a non-zero rc, a bad reply
     * or an error unchecks the box again, while success sets isClickReport and stores isReport in
     * VideoButton.
     */
    private void submitReport(final String content) {
        CommonUtil.showCustomToast(ctx, "举报成功");
        report.setChecked(true);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", MyApplication.getUserToken());
            jsonObject.put("news_id", newsId);
            jsonObject.put("news_type", 3);
            jsonObject.put("content", content);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        HttpOnNextListener onNextListener = new HttpOnNextListener() {
            @Override
            public void onNext(JSONObject response, String url) {
                Logger.d("新闻举报----" + response.toString());
                try {
                    int rc = response.getInt("rc");
                    if (rc == 0) {
                        isClickReport = true;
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
        };
        new HttpManagerUtil.Builder(this).
                setOnNextListener(onNextListener).create()
                .excute(HttpManagerUtil.createService(NewsService.class)
                .doReportNews(HttpUtil.getRequestBody(jsonObject)));

    }

    /**
     * Shows a focusable bottom popup with actions for one comment; is_opt "2" labels the last
     * action as report, anything else as a red delete. backGroud is shown while the popup is up
     * and hidden when it is dismissed.
     */
    private void showSeletePop(final CommentObject commentObject) {
        View view = LayoutInflater.from(ctx).inflate(R.layout.pop_more_commentview, null);
        TextView change = (TextView) view.findViewById(R.id.delect_comment);
        if ("2".equals(commentObject.getIs_opt())) {
            change.setText(" 举报 ");
        } else {
            change.setText(" 删除 ");
            change.setTextColor(ctx.getResources().getColor((R.color.holo_red)));
        }
        final PopupWindow popupWindow = new PopupWindow(view, LinearLayout.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
        popupWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                backGroud.setVisibility(View.GONE);
            }
        });
        popupWindow.setBackgroundDrawable(ctx.getResources().getDrawable((R.drawable.popup)));
        popupWindow.showAtLocation(bgarefreshLayout, Gravity.BOTTOM, 0, 0);
        if (popupWindow.isShowing()) {
            backGroud.setVisibility(View.VISIBLE);
        } else {
            backGroud.setVisibility(View.GONE);
        }
        dealClick(view, popupWindow, commentObject);
    }

    /**
     * Wires the popup's actions: reply opens a second-level comment dialog, copy puts the text on
     * the clipboard, the delete/report entry always goes to rawDel, and cancel closes.
     */
    private void dealClick(View view, final PopupWindow popupWindow, final CommentObject commentObject) {

        // 回复
        view.findViewById(R.id.reply_comment).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                popupWindow.dismiss();
                chat(COMMENT_SECOND, commentObject);
            }
        });
        // 复制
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
     * Deletes only a comment whose is_opt is "1"; any other value, including the "2" shown as
     * report, does nothing, and nothing at all happens offline.
     */
    void rawDel(final CommentObject commentObject1) {
        if (!CommonUtil.isNetworkConnected(ctx)) {
            Toast.makeText(ctx, "网络不可用", Toast.LENGTH_SHORT).show();
            return;
        }
        String type = commentObject1.getIs_opt();
        if ("1".equals(type)) {
            // A comment id that is null or "-9999" takes the local branch instead of a server
            // delete.
            if (commentObject1.getCommentid() != null && !commentObject1.getCommentid().equals("-9999")) {
                // A server comment leaves the list once the server has deleted it.
                del(commentObject1.getCommentid());
            } else {
                // The comment is recorded in ObjFilter by its content, then page 1 is reloaded,
                // and deleteCommentFlag consults ObjFilter when that page arrives; the local
                // remove below runs first because the request is asynchronous.
                ObjFilter objFilter = new ObjFilter();
                objFilter.commentDelIn(CommentObject.class, commentObject1.getContent(), commentObject1);
                pageNum = 1;
                requestCommentInfo();
                commentList.remove(commentObject1);
                vdAdapter.notifyDataSetChanged();
            }
        }
    }

    /**
     * Any connection cancels a pending disconnect message; for CMWAP or CMNET it also posts the
     * message that pauses a playing video and asks about non-wifi playback.
     */
    @Override
    public void onConnect(NetWorkUtil.NetType type) {
        netHandler.removeCallbacksAndMessages(null);
        if (type == NetWorkUtil.NetType.CMWAP || type == NetWorkUtil.NetType.CMNET) {
            netHandler.sendEmptyMessageDelayed(HIDE_NETWORK_MESSAGE, 0);
        }
    }

    @Override
    public void onDisConnect() {
        // The message waits 1500 ms, so a reconnect within that time removes it and the video
        // keeps playing.
        netHandler.removeCallbacksAndMessages(null);
        netHandler.sendEmptyMessageDelayed(SHOW_NETWORK_MESSAGE, 1500);
    }

    /**
     * Opens a related item by its news type, "1", "2" or "3", each in its own detail activity;
     * another type only marks the item as clicked. isSkipTo makes onResume resume the video on
     * return.
     */
    public class OnItemClickListenr implements RecyclerOnItemClickListener {
        @Override
        public void onItemClick(View view, int position) {

            isSkipTo = true;
            NewsObject.RelateNews relateNews = relateNewsList.get(position);
            // The item is marked as clicked and redrawn before the new screen opens.
            relateNewsList.get(position).setClick(true);
            vdAdapter.notifyDataSetChanged();
            switch (relateNews.getNews_type()) {
                case "1":
                    Intent intent = new Intent(ctx, NewsNormalDetailActivity.class);
                    intent.putExtra("newsid", String.valueOf(relateNews.getNews_id()));
                    intent.putExtra("detailUrl", String.valueOf(relateNews.getDetailurl()));
                    ctx.startActivity(intent);
                    break;
                case "2":
                    Intent intent2 = new Intent(ctx, NewsImageDetailActivity.class);
                    intent2.putExtra("newsid", String.valueOf(relateNews.getNews_id()));
                    intent2.putExtra("detailUrl", String.valueOf(relateNews.getDetailurl()));
                    ctx.startActivity(intent2);
                    break;
                case "3":
                    Intent intent3 = new Intent(ctx, VideoDetailActivity.class);
                    intent3.putExtra("newsid", String.valueOf(relateNews.getNews_id()));
                    intent3.putExtra("detailUrl", String.valueOf(relateNews.getDetailurl()));
                    ctx.startActivity(intent3);
                    break;
            }
        }
    }


    private static final int HIDE_NETWORK_MESSAGE = 172;
    private static final int SHOW_NETWORK_MESSAGE = 170;
    /**
     * Created during field initialisation on the main thread, so its messages run on the main
     * looper; returning false lets Handler.handleMessage run after this callback.
     */
    private Handler netHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            switch (msg.what) {
                case SHOW_NETWORK_MESSAGE:
                    // Both messages act only while the video plays: the current player is paused,
                    // then the matching dialog is shown.
                    if (JCMediaManager.instance().mediaPlayer.isPlaying()) {
                        if (JCVideoPlayerManager.listener() instanceof JCVideoPlayerStandardShowTitle) {
                            ((JCVideoPlayerStandardShowTitle) JCVideoPlayerManager.listener()).startButton.performClick();
                        }
                        showNetWorkDialog();
                    }
                    break;
                case HIDE_NETWORK_MESSAGE:

                    if (JCMediaManager.instance().mediaPlayer.isPlaying()) {
                        if (JCVideoPlayerManager.listener() instanceof JCVideoPlayerStandardShowTitle) {
                            ((JCVideoPlayerStandardShowTitle)
                                    JCVideoPlayerManager.listener()).startButton.performClick();
                        }
                        showWifiDialog();
                    }
                    break;
            }
            return false;
        }
    });


    /**
     * After a login, a collect tapped while logged out is sent again and the detail is refetched
     * for the user's state; after a logout the collect box is cleared and any open comment dialog
     * closes.
     */
    @Override
    public void onUserLoginChanged() {
        if (CommonUtil.isLogin()) {
            if (collect.isChecked())
                favorNews();
            reLoad();

        } else {
            collect.setChecked(false);

        }
        if (!CommonUtil.isLogin()) {
            if(iPushCommentsDialog!=null)
            iPushCommentsDialog.dismiss();
        } else {
            // A comment dialog still open after login has its input reset through setInput.
            if(iPushCommentsDialog!=null&&iPushCommentsDialog.isShowing())
            iPushCommentsDialog.setInput();
        }

    }

    @Override
    public void onUserLoinChanged(String isnightmode) {

    }


    /**
     * Refetches the detail with the user's token and copies only the collect and subscribe flags
     * into newsData before refreshing the buttons; a checked box overrides the server's collect
     * flag, and errors are ignored.
     */
    private void reLoad() {

        JSONObject object = new JSONObject();
        try {
            object.put("token", MyApplication.getUserToken());
            object.put("newsid", newsId);
            object.put("version", "7");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpOnNextListener onNextListener = new HttpOnNextListener() {
            @Override
            public void onNext(JSONObject response, String url) {
                try {
                    int rc = response.getInt("rc");
                    if (rc == 0) {
                        NewsVideoObject newsObjectRe = NewsVideoObject.parise(response);
                        // The favor request sent just before this may not have finished yet, so a
                        // checked box is taken as collected regardless of the reply.
                        if(collect.isChecked()){
                            newsObjectRe.setIscollect("1");
                        }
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
        };
        new HttpManagerUtil.Builder(this).
                setOnNextListener(onNextListener).create()
                .excute(HttpManagerUtil.createService(NewsService.class)
                .getVideoDetail(HttpUtil.getRequestBody(object)));
    }


    // 处理删除标志位
    private void deleteCommentFlag(ArrayList<CommentObject> data) {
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
     * 集合差值辅助
     */
    public static ArrayList<CommentObject> diffData(List<CommentObject> oldList, List<CommentObject> newList) {

        // The old size is taken once; oldList is only read here, so it cannot change during the
        // loop.
        int oldLength = oldList.size();
        Iterator<CommentObject> iterator = newList.iterator();
        while (iterator.hasNext()) {
            CommentObject newObject = iterator.next();
            for (int i = 0; i < oldLength; i++) {
                CommentObject oldObject = oldList.get(i);
                if (newObject.getCommentid() != null && newObject.getCommentid().equals(oldObject.getCommentid())) { // 过滤机制
                    // 伪过滤
                    iterator.remove();
                    break;
                }
            }
        }

        ArrayList<CommentObject> noRepeat = new ArrayList<CommentObject>();
        noRepeat.addAll(newList);
        return noRepeat;
    }



    /**
     * Holds the running zipped detail load so unsubscribe can cancel it.
     */
    protected Subscription subscription;

    protected void unsubscribe() {
        if (subscription != null && !subscription.isUnsubscribed())
            subscription.unsubscribe();
    }


    /**
     * Returns result code 4 with the item's subscribe state; before the detail has loaded no
     * result is set here.
     */
    private void setResultData() {
        if (newsData != null) {
            Intent intent = new Intent();
            intent.putExtra("isSub", newsData.getIsSubscribe());
            setResult(4, intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // A result from the subscribe screen sets the header's subscribe flag to "1" or "2"
            // and redraws the list; a null intent changes nothing.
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
                // 关闭分享对话框
                if(iAlertShareDialog!=null){
                    iAlertShareDialog.dismiss();
                }

                UMShareAPI.get(this).onActivityResult(requestCode, resultCode, data);

                break;
        }
    }
}
