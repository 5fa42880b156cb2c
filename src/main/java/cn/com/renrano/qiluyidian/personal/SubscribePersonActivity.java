/*
 * Shows a paged list of news from the user's subscribed channels in a RecyclerView inside a
 * pull-to-refresh layout, and opens a detail screen for each tapped item. onCreate registers for
 * login and subscription callbacks, builds the views, and loads page one only when logged in;
 * otherwise it starts login. requestSubscribeChannelNewsList posts token, page number and page
 * size, and its callback fills the shared list, sets the adapter footer and switches between list
 * and empty layout. The click listener reads the same list and picks a target screen from each
 * item's content type; live items may first query live status over the network. onDestroy
 * unregisters the callbacks from onCreate and releases video playback.
 */
package cn.com.renrano.qiluyidian.personal;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.ActivitesDetailActivity;
import cn.com.renrano.qiluyidian.BottomAnimBaseActivity;
import cn.com.renrano.qiluyidian.MyApplication;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.SubjectActivity;
import cn.com.renrano.qiluyidian.TopicDetailActivity;
import cn.com.renrano.qiluyidian.control.UserSubscribeManager;
import cn.com.renrano.qiluyidian.goods.GoodsDetailActivity;
import cn.com.renrano.qiluyidian.http.HttpManagerUtil;
import cn.com.renrano.qiluyidian.http.listener.HttpOnNextListener;
import cn.com.renrano.qiluyidian.http.protocol.MineService;
import cn.com.renrano.qiluyidian.http.util.HttpUtil;
import cn.com.renrano.qiluyidian.interestcircle.LoginListenManager;
import cn.com.renrano.qiluyidian.listener.LoadingReloadListener;
import cn.com.renrano.qiluyidian.listener.OnSubscribeListChangeListener;
import cn.com.renrano.qiluyidian.listener.RecyclerOnItemClickListener;
import cn.com.renrano.qiluyidian.login.AdActivity;
import cn.com.renrano.qiluyidian.login.LoginActivity;
import cn.com.renrano.qiluyidian.obj.Banner;
import cn.com.renrano.qiluyidian.obj.CommonFooterData;
import cn.com.renrano.qiluyidian.obj.News;
import cn.com.renrano.qiluyidian.ui.Live.LiveBackPlayActivity;
import cn.com.renrano.qiluyidian.ui.Live.LiveImageTextActivity;
import cn.com.renrano.qiluyidian.ui.Live.LivePlayActivity;
import cn.com.renrano.qiluyidian.ui.Live.model.Live;
import cn.com.renrano.qiluyidian.ui.News.NewsImageDetailActivity;
import cn.com.renrano.qiluyidian.ui.News.NewsNormalDetailActivity;
import cn.com.renrano.qiluyidian.ui.Subscribe.SubscribeNumListActivity;
import cn.com.renrano.qiluyidian.ui.mine.subscribe.MineSubscribeAdapter;
import cn.com.renrano.qiluyidian.ui.video.VideoDetailActivity;
import cn.com.renrano.qiluyidian.utils.ActivityRequestCode;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.GsonTools;
import cn.com.renrano.qiluyidian.utils.LoadingControl;
import cn.com.renrano.qiluyidian.utils.Logger;
import cn.com.renrano.qiluyidian.utils.Net.NetworkStateReceiver;
import cn.com.renrano.qiluyidian.utils.ToastTool;
import cn.com.renrano.qiluyidian.view.BAG.BGACustomRefreshViewHolder;
import cn.com.renrano.qiluyidian.view.BAG.BGARefreshLayout;

import com.nineoldandroids.view.ViewHelper;

import fm.jiecao.jcvideoplayer_lib.JCMediaManager;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayer;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerManager;
import fm.jiecao.jcvideoplayer_lib.JCVideoPlayerStandardShowTitleAfterFullscreen2;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SubscribePersonActivity extends BottomAnimBaseActivity implements BGARefreshLayout.BGARefreshLayoutDelegate, View.OnClickListener, OnSubscribeListChangeListener, LoginListenManager.OnLoginChangeListener {
    private RecyclerView subscribeView;
    private RelativeLayout container;
    private Context ctx;
    private BGARefreshLayout bgarefreshLayout;
    private RelativeLayout emptyLayout;
    private TextView searchBtn;
    private LoadingControl loadingControl;
    private MineSubscribeAdapter adapter;
    private int mPosition;
    /**
     * Filled by the request callback and read by the click handler, which uses list.get(position -
     * 1), so adapter position 1 maps to list index 0.
     */
    private ArrayList<News> list = new ArrayList<News>();

    /**
     * Page number, starting at 1; pull-to-refresh resets it to 1, load-more adds one, and a failed
     * later page rolls it back by one.
     */
    private int PAGENO = 1;
    /**
     * A response with exactly this many items means another page may exist; any other count ends
     * paging.
     */
    private int PAGESIZE = 20;
    private boolean isHasMore = true;
    /**
     * Set true on every server response, including a non-zero rc; set false only when page one
     * fails.
     */
    public boolean isLoadSuccess = false;
    private TextView title, moveTitle;
    /**
     * maxScrollHeight is computed on the first scroll as hearderMaxHeight plus
     * titleMaxScrollHeight and then caps the title's slide-in distance.
     */
    private float hearderMaxHeight, maxScrollHeight;
    /**
     * translationY is the running sum of all scroll deltas; scrollDy keeps only the latest delta,
     * which the attach listener reads to tell the scroll direction.
     */
    private int translationY = 0, scrollDy = 0;
    private float titleMaxScrollHeight;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_subscibe_person);
        ctx = this;
        LoginListenManager.registerItemState(SubscribePersonActivity.this);
        UserSubscribeManager.registerSubscribeState(this);
        initView();
        if (CommonUtil.isLogin()) {
            initData();
        } else {
            CommonUtil.login(this);
        }

    }

    protected void initView() {
        container = findViewById(R.id.container);
        subscribeView = findViewById(R.id.id_person_subcible);
        emptyLayout = findViewById(R.id.id_subscribe_empty);

        title = findViewById(R.id.txt_title);
        moveTitle = findViewById(R.id.move_title);
        // Pushes the title far below its layout position until the first scroll event sets its
        // real offset.
        ViewHelper.setTranslationY(title, 1000);
        subscribeView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                scrollDy = dy;
                // Upward scrolls add their negative dy, so scrolling back up pushes the title down
                // again.
                translationY += dy;
                // Measured only once, after layout has given the title and its parent real
                // positions; if the measured value is 0 it is measured again on the next scroll.
                if (titleMaxScrollHeight == 0) {
                    float parentBottom = (((View) title.getParent()).getBottom());
                    float titleTop = title.getTop();
                    titleMaxScrollHeight = ((View) title.getParent()).getBottom() - title.getTop();
                    maxScrollHeight = hearderMaxHeight + titleMaxScrollHeight;
                }
                // Example: with maxScrollHeight 120, a total scroll of 30 leaves the title 90 px
                // down, and a total of 120 or more puts it at its layout position, since the value
                // is clamped at 0.
                ViewHelper.setTranslationY(title, Math.max(0, maxScrollHeight - translationY));

            }
        });
        subscribeView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
                LinearLayoutManager manager = (LinearLayoutManager) subscribeView.getLayoutManager();
                int type = manager.getItemViewType(view);
                // Only a downward scroll (positive dy) animates newly attached type 1 rows, so
                // rows appearing during an upward scroll or the first layout come in without
                // animation.
                if (scrollDy > 0) {
                    if (!"flag".equals(view.getTag()) && type == 1) {
                        setAnimation(view);
                    }
                }
                // The tag marks a view as already shown, so it animates at most once while
                // attached.
                view.setTag("flag");
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                view.clearAnimation();
                // Clearing the tag lets a recycled view animate again the next time it attaches
                // during a downward scroll.
                view.setTag("");
            }
        });
        bgarefreshLayout = findViewById(R.id.bga_recycler_refresh);
        bgarefreshLayout.setRefreshViewHolder(new BGACustomRefreshViewHolder(this, true));
        bgarefreshLayout.setDelegate(this);
        // Paging is still driven through onBGARefreshLayoutBeginLoadingMore and isHasMore.
        bgarefreshLayout.isEnableLoadMore(false);
        findViewById(R.id.add_subscribe).setOnClickListener(this);
        findViewById(R.id.btn_back).setOnClickListener(this);
        searchBtn = findViewById(R.id.id_subscribe_search);
        searchBtn.setOnClickListener(this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        subscribeView.setLayoutManager(layoutManager);
        adapter = new MineSubscribeAdapter(ctx);
        subscribeView.setAdapter(adapter);

        subscribeView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(View view) {
            }

            @Override
            public void onChildViewDetachedFromWindow(View view) {
                RecyclerView.LayoutManager layoutManager = subscribeView.getLayoutManager();
                LinearLayoutManager manager = (LinearLayoutManager) layoutManager;
                int type = manager.getItemViewType(view);
                // release the playing video once its item (type 3) scrolls away
                if (JCVideoPlayerManager.listener() != null && type == 3) {
                    int vi = view.findViewById(R.id.start).getVisibility();
                    JCVideoPlayer videoPlayer = (JCVideoPlayer) JCVideoPlayerManager.listener();
                    // Playback is released only when the player's currentState equals 2 and the
                    // row's start button is invisible or gone; otherwise the video keeps its
                    // state.
                    if (videoPlayer.currentState == 2 && (vi == View.INVISIBLE || vi == View.GONE)) {
                        JCVideoPlayer.releaseAllVideos();
                    }
                }
            }
        });
        adapter.setTop(new CommonFooterData());
        // The top row set just above is why the click handler subtracts one from the position.
        adapter.setOnItemClickListener(new OnItemClickListener());
        loadingControl = new LoadingControl(bgarefreshLayout,
                new LoadingReloadListener() {

                    @Override
                    public void onReload() {
                        // Reload fails at once when offline, without sending a request.
                        if (!CommonUtil.isNetworkConnected(ctx)) {
                            loadingControl.fail();
                            return;
                        }

                        requestSubscribeChannelNewsList();
                    }
                }, false);
    }

    /**
     * Requests whatever page PAGENO holds; only pull-to-refresh resets it to 1.
     */
    private void initData() {
        loadingControl.show();
        if (!CommonUtil.isNetworkConnected(ctx)) {
            loadingControl.fail();
            return;
        }
        requestSubscribeChannelNewsList();
    }

    private void requestSubscribeChannelNewsList() {
        JSONObject param = new JSONObject();
        // A failed put is only printed, so the request still goes out with the fields that were
        // set.
        try {
            param.put("token", MyApplication.getUserToken());
            param.put("pageno", PAGENO);
            param.put("pagesize", PAGESIZE);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new HttpManagerUtil.Builder(this).setUrl("getSubChannelNewsList.do")
                .setOnNextListener(new HttpOnNextListener() {

                    @Override
                    public void onNext(JSONObject str, String url) {
                        isLoadSuccess = true;
                        // Any response hides the loading state, even when rc reports an error.
                        loadingControl.success();
                        String rc = null;
                        try {
                            // A missing rc leaves it null, which falls through to the final else
                            // branch.
                            rc = str.getString("rc");
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        if (TextUtils.equals(rc, "0")) {
                            String json = GsonTools.removeServerInfo(str, "contentlist");
                            List<News> contentNewsList = new ArrayList<News>();
                            // An empty or "[]" contentlist leaves an empty page instead of parsing
                            // it.
                            if (!CommonUtil.isEmpty(json) && !"[]".equals(json)) {
                                contentNewsList = GsonTools.changeGsonToList(json,
                                        News.class);
                            }
                            // Page one replaces the list; later pages are appended to it.
                            if (PAGENO == 1) {
                                list.clear();
                            }
                            list.addAll(contentNewsList);
                            adapter.setItems(list);

                            // Example: 20 items back means more may follow, so the footer is
                            // removed; 7 items, or a null list, means the last page, so the footer
                            // row is added.
                            if (contentNewsList == null || contentNewsList.size() != PAGESIZE) {
                                isHasMore = false;
                                adapter.setFooter(new CommonFooterData());
                            } else {
                                isHasMore = true;
                                adapter.setFooter(null);
                            }
                            onLoad();
                            adapter.notifyDataSetChanged();
                            // Checks the whole list, not just this page, so an empty later page
                            // still keeps the earlier items visible.
                            if (list.size() == 0) {
                                emptyLayout.setVisibility(View.VISIBLE);
                                bgarefreshLayout.setVisibility(View.GONE);
                            } else {
                                emptyLayout.setVisibility(View.GONE);
                                bgarefreshLayout.setVisibility(View.VISIBLE);
                            }
                        } else if (TextUtils.equals(rc, "301")) {
                            // This rc shows the empty layout without changing list or the adapter.
                            emptyLayout.setVisibility(View.VISIBLE);
                            bgarefreshLayout.setVisibility(View.GONE);
                        } else {
                            // Only a page-one failure switches to the failure view; on later pages
                            // the items already loaded stay shown.
                            if (PAGENO == 1) {
                                loadingControl.fail();
                                isLoadSuccess = false;
                            }
                            onLoad();
                        }
                    }

                    @Override
                    public void onError(Exception ex, String url) {
                        if (PAGENO == 1) {
                            loadingControl.fail();
                            isLoadSuccess = false;
                        } else {
                            // Example: loading page 3 fails, PAGENO drops back to 2, and the next
                            // load-more asks for page 3 again.
                            PAGENO--;
                        }
                        onLoad();
                    }
                }).create().excute(HttpManagerUtil.createService(MineService.class).getSubNewsList(HttpUtil.getRequestBody(param)));
    }

    public void onLoad() {

        // Ends both the refresh and load-more indicators, whichever one started the request.
        bgarefreshLayout.endRefreshing();
        bgarefreshLayout.endLoadingMore();

    }

    private void addSubscribe() {
        // A logged-out user goes to login with the isSubscribe flag, and the result comes back
        // through onActivityResult; a logged-in user opens the channel list directly.
        if (!CommonUtil.isLogin()) {
            Intent intent = new Intent(ctx, LoginActivity.class);
            intent.putExtra("isSubscribe", true);
            ((SubscribePersonActivity) ctx).startActivityForResult(intent, ActivityRequestCode.ADD_SUBSCRIBE_LOGIN_IN);
        } else {
            Intent intent = new Intent(ctx, SubscribeNumListActivity.class);
            ctx.startActivity(intent);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // After returning from this request, a user still not logged in leaves the screen.
            case 1: {
                if (!CommonUtil.isLogin()) {
                    finish();
                }
            }
            break;
            case 13:
                // Clears the list and reloads with the current PAGENO.
                if (list != null) {
                    list.clear();
                }
                initData();
                break;
            default:
                break;
        }

    }

    /**
     * A length of zero shows the empty layout and hides both the list and the search button; any
     * other length does the reverse.
     */
    private void showView(int length) {
        if (length == 0) {
            emptyLayout.setVisibility(View.VISIBLE);
            subscribeView.setVisibility(View.GONE);
            searchBtn.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            subscribeView.setVisibility(View.VISIBLE);
            searchBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The request sends liveId as live_id and contactId as contactid, but the launched screen gets
     * contactId as live_id and liveId as contentid; the click handler passes the content id first
     * and the contact id second.
     */
    public void confirmLiveStatus(final String liveId, final String contactId) {
        JSONObject j = new JSONObject();
        try {
            j.put("token", "");
            j.put("live_id", liveId);
            j.put("contactid", contactId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new HttpManagerUtil.Builder(this).setUrl("getLiveVideoInfo.do").setOnNextListener(new HttpOnNextListener() {

            @Override
            public void onNext(JSONObject str, String url) {
                Logger.d("直播信息----------------------:" + str.toString());
                String rc = null;
                try {
                    rc = str.getString("rc");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (TextUtils.equals(rc, "0")) {
                    Live live = GsonTools.changeGsonToBean(GsonTools.removeBeanInfo(str), Live.class);
                    // Status "1" or "4" opens the live player; any other status opens the playback
                    // screen.
                    if (live.getStatus().equals("1")|| live.getStatus().equals("4")) {
                        ctx.startActivity(new Intent(ctx, LivePlayActivity.class).putExtra("live_id", contactId).putExtra("contentid", liveId));
                    } else {
                        ctx.startActivity(new Intent(ctx, LiveBackPlayActivity.class).putExtra("live_id", contactId).putExtra("contentid", liveId));
                    }
                } else {
                    try {
                        // On a non-zero rc the server's des text is shown as a toast.
                        String errorText = str.getString("des");
                        ToastTool.showToast(errorText);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Exception ex, String url) {

            }
        }).create().excute(HttpManagerUtil.createService(MineService.class).getLiveVideo(HttpUtil.getRequestBody(j)));
    }

    /**
     * 网页统计
     */
    public void countClickNum(String contentId) {
        // Empty ids are skipped, and the response is only logged, so counting never affects
        // navigation.
        if (!TextUtils.isEmpty(contentId)) {
            JSONObject j = new JSONObject();
            try {
                j.put("token", "");
                j.put("conentid", contentId);
                j.put("fromid", "2");
            } catch (JSONException e) {
                e.printStackTrace();
            }
            new HttpManagerUtil.Builder(this).setUrl("newsource_topclick.do").setOnNextListener(new HttpOnNextListener() {

                @Override
                public void onNext(JSONObject str, String url) {
                    try {
                        String des = str.getString("des");
                        Logger.d("福彩及情报站点击统计 -- " + des);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void onError(Exception ex, String url) {
                }
            }).create().excute(HttpManagerUtil.createService(MineService.class).getCount(HttpUtil.getRequestBody(j)));
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean boo = true;
        // Back is always consumed here, and every other key goes to the base class.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            JCVideoPlayerStandardShowTitleAfterFullscreen2 jc = (JCVideoPlayerStandardShowTitleAfterFullscreen2) JCVideoPlayerManager
                    .listener();
            // When the active player reports currentScreen 1, back goes to its fullscreen button
            // and the screen stays open; otherwise the back button's handler finishes the
            // activity.
            if (jc != null && jc.currentScreen == 1) {
                jc.fullscreenButton.performClick();
            } else {
                findViewById(R.id.btn_back).performClick();
            }

        } else {
            boo = super.onKeyDown(keyCode, event);
        }
        return boo;
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Resetting to page one makes the callback clear the list before adding the new items.
        PAGENO = 1;
        requestSubscribeChannelNewsList();
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // The return value tells the refresh layout whether a load actually started; once the last
        // page is reached nothing is requested.
        if (isHasMore) {
            PAGENO = PAGENO + 1;
            requestSubscribeChannelNewsList();
        }
        return isHasMore;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                // Result code 1 is set before finishing, both here and when the back key is routed
                // to this button.
                setResult(1);
                finish();
                break;
            case R.id.add_subscribe:
            // The add and search buttons both lead to addSubscribe.
            case R.id.id_subscribe_search:
                addSubscribe();
                break;
            default:
                break;
        }
    }

    @Override
    public void onUserSubscribeChanged() {
        // Any subscription change reloads through initData.
        initData();
    }

    @Override
    public void onNewsListUserSubscribeChanged() {
        initData();
    }

    @Override
    public void onViewClear() {
    }

    @Override
    public void onUserLoginChanged() {
        // A logout leaves the shown list in place; only a login triggers a reload.
        if (CommonUtil.isLogin()) {
            initData();
        }
    }

    @Override
    public void onUserLoinChanged(String ip) {

    }

    /**
     * Turns a tapped row into an Intent chosen by the item's conenttype, then starts it if one was
     * built.
     */
    public class OnItemClickListener implements RecyclerOnItemClickListener {
        @Override
        public void onItemClick(View view, int position) {
            mPosition = position;
            News news = list.get(position - 1);
            String detailUrl = "";
            if (!CommonUtil.isEmpty(news.getDetailurl())) {
                detailUrl = news.getDetailurl();
            }
            // The conenttype string is parsed to an int, which picks the switch case below.
            int viewType = Integer.parseInt(news.getConenttype());
            Intent intent = null;
            if (adapter != null) {
                // Marks the item as clicked and redraws its row before navigating.
                news.setIsClick(true);
                adapter.notifyItemChanged(position);
            }
            switch (viewType) {
                // Types 2 and 9 both open the image detail screen with the same extra.
                case 2:
                    intent = new Intent(ctx, NewsImageDetailActivity.class);
                    intent.putExtra("newsid", String.valueOf(news.getConentid()));
                    break;

                case 1:
                    intent = new Intent(ctx, NewsNormalDetailActivity.class);
                    intent.putExtra("newsid", String.valueOf(news.getConentid()));
                    intent.putExtra("newstype", viewType);
                    intent.putExtra("detailUrl", detailUrl);
                    break;

                case 4:
                    intent = new Intent(ctx, SubjectActivity.class);
                    intent.putExtra("newsid", String.valueOf(news.getConentid()));
                    break;

                case 7:
                    // Topic items pass their id under topicId instead of newsid.
                    intent = new Intent(ctx, TopicDetailActivity.class);
                    intent.putExtra("topicId", String.valueOf(news.getConentid()));
                    break;
                case 6:
                    intent = new Intent(ctx, ActivitesDetailActivity.class);
                    intent.putExtra("newsid", String.valueOf(news.getConentid()));
                    break;
                case 9:
                    intent = new Intent(ctx, NewsImageDetailActivity.class);
                    intent.putExtra("newsid", String.valueOf(news.getConentid()));
                    break;
                case 5:
                    intent = new Intent(ctx, GoodsDetailActivity.class);
                    intent.putExtra("newsid", String.valueOf(news.getConentid()));
                    break;
                case 1000:
                    // Items with conenttype 1000 are handled only when they are Banner instances;
                    // other items open nothing.
                    if (!(news instanceof Banner)) {
                        break;
                    }
                    Banner banner = (Banner) news;
                    // Banner type "12" opens an ad page with its URL and title, and type "6" opens
                    // the activity detail by source id; any other banner type opens nothing, but
                    // the click is still counted below.
                    if (banner.getType().equals(String.valueOf(12))) {
                        intent = new Intent(ctx, AdActivity.class);
                        intent.putExtra("url", news.getDetailurl());
                        intent.putExtra("title", news.getConenttitle());
                        intent.putExtra("backtomain", false);
                    } else if (banner.getType().equals(String.valueOf(6))) {
                        intent = new Intent(ctx, ActivitesDetailActivity.class);
                        intent.putExtra("newsid", String.valueOf(banner.getSourceid()));
                    }
                    countClickNum(String.valueOf(banner.getSourceid()));
                    break;
                case 3:
                    intent = new Intent(ctx, VideoDetailActivity.class);
                    intent.putExtra("newsid", String.valueOf(news.getConentid()));
                    intent.putExtra("newstype", viewType);
                    intent.putExtra("detailUrl", detailUrl);
                    // Video items also carry their video URL to the detail screen.
                    intent.putExtra("videoUrl", news.getVideoUrl());
                    break;
                case 10:
                    Logger.d("-------------点击进入视频直播界面----------------" + viewType);
                    // Status "1" or "4" needs a live check first: offline shows a toast, online
                    // calls confirmLiveStatus, which starts the screen itself, so both paths
                    // return here; other statuses go straight to playback.
                    if (news.getStatus().equals("1") || news.getStatus().equals("4")) {
                        if (!CommonUtil.isNetworkConnected(ctx)) {
                            ToastTool.showToast("网络异常，请检查网络");
                            return;
                        }
                        confirmLiveStatus(String.valueOf(news.getConentid()), news.getContactid());
                        return;
                    } else {
                        intent = new Intent(ctx, LiveBackPlayActivity.class);
                        intent.putExtra("live_id", news.getContactid());
                        intent.putExtra("contentid", String.valueOf(news.getConentid()));
                    }
                    break;
                case 8:
                    Logger.d("-------------点击进入直播界面----------------" + viewType);
                    intent = new Intent(ctx, LiveImageTextActivity.class);
                    intent.putExtra("newsid", String.valueOf(news.getConentid()));
                    intent.putExtra("newstype", viewType);
                    break;
                default:
                    break;
            }
            // Unknown types and banners that open nothing leave intent null, so no screen starts.
            if (intent != null) {
                ctx.startActivity(intent);
            }

        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Stops any playing video when the screen leaves the foreground.
        JCVideoPlayer.releaseAllVideos();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        JCVideoPlayer.releaseAllVideos();
        JCMediaManager.clearVideoInstance();
        NetworkStateReceiver.unregisterNetworkStateReceiver(this);
        NetworkStateReceiver.close();
        // Undoes the two registrations made in onCreate, so the managers stop calling back into a
        // destroyed activity.
        LoginListenManager.unRegisterItemState(this);
        UserSubscribeManager.unRegisterSubscribeState(this);
    }

    private void setAnimation(View view) {
        // The animation is loaded again on each call and starts on the given row.
        Animation animation = AnimationUtils.loadAnimation(view.getContext(), R.anim.bottom_in2);
        view.startAnimation(animation);
    }
}
