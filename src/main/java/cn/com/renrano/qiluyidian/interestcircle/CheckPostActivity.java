/*
 * Shows one circle post with its paginated comment list, supporting pull-to-refresh and load-more,
 * and lets the user follow the post's circle before writing a comment. The first load and each
 * pull-to-refresh use RxJava zip to combine the post-detail request and the first comment page
 * into one String array, which the shared observer turns into the rounder model, the header model
 * and the itemModels list that the adapter renders. Load-more asks for the next page by
 * pagePostNum and appends only comments not already shown. The follow state is kept in isCollect
 * as "1" or "0" (empty or null before it is known), is refreshed from the server and broadcast
 * through StateListener. Tapping the post button checks login, then follow state, and either opens
 * the comment editor or asks to follow first; login and follow results come back through listener
 * callbacks.
 */
package cn.com.renrano.qiluyidian.interestcircle;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.MyApplication;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.http.HttpManagerUtil;
import cn.com.renrano.qiluyidian.http.listener.HttpOnNextListener;
import cn.com.renrano.qiluyidian.http.protocol.CircleService;
import cn.com.renrano.qiluyidian.http.util.HttpUtil;
import cn.com.renrano.qiluyidian.interestcircle.adapter.CheckedPostAdapter;
import cn.com.renrano.qiluyidian.interestcircle.model.CheckedPostFooterModel;
import cn.com.renrano.qiluyidian.interestcircle.model.CheckedPostHeaderModel;
import cn.com.renrano.qiluyidian.interestcircle.model.CheckedPostItemModel;
import cn.com.renrano.qiluyidian.interestcircle.model.CheckedPostRounderModel;
import cn.com.renrano.qiluyidian.interestcircle.model.HomeCircleHeaderModel;
import cn.com.renrano.qiluyidian.listener.LoadingReloadListener;
import cn.com.renrano.qiluyidian.ui.Main;
import cn.com.renrano.qiluyidian.ui.circle.api.CirclePostDetailInfoApi;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.GsonTools;
import cn.com.renrano.qiluyidian.utils.LoadingControl;
import cn.com.renrano.qiluyidian.utils.Logger;
import cn.com.renrano.qiluyidian.utils.SharePrefUtil;
import cn.com.renrano.qiluyidian.utils.ToastTool;
import cn.com.renrano.qiluyidian.view.BAG.BGACustomRefreshViewHolder;
import cn.com.renrano.qiluyidian.view.BAG.BGARefreshLayout;
import cn.com.renrano.qiluyidian.view.CustomShareBoardView;
import cn.com.renrano.qiluyidian.view.dialog.IAlertDialog;

import com.bumptech.glide.Glide;

import de.greenrobot.event.EventBus;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

import rx.Observable;
import rx.Observer;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func2;
import rx.schedulers.Schedulers;

/**
 * 查看话题详情
 */
public class CheckPostActivity extends BaseInterestActivity implements BGARefreshLayout.BGARefreshLayoutDelegate, View.OnClickListener, PostListListenManager.onPostChangeListener, PostListListenManager.OnItemChangeListener, LoginListenManager.OnLoginChangeListener, StateListener.OnStateChangeListener {

    /**
     * Root layout, handed to the adapter's constructor.
     */
    private RelativeLayout container;
    private ImageButton backIBtn;
    private TextView topTitle;
    private ImageButton rightBtn;
    private ImageButton emptyBackIBtn;
    /**
     * Used only by onLoaded, to end the refresh and load-more animations 300 ms after a request
     * settles.
     */
    private Handler mHandler = new Handler();
    /**
     * Circle id. It is read from the "groupid" extra when present, replaced by the group id of the
     * loaded post detail in fillRounder, and used for follow requests, the circle detail request
     * and the "collectStr" preference lookup.
     */
    private String groupId;
    private String postId;
    private RecyclerView recyclerView;
    private CheckedPostHeaderModel headerModel;
    private CheckedPostRounderModel rounderModel;
    private ArrayList<CheckedPostItemModel> itemModels;
    private CheckedPostFooterModel footerModel;
    private CheckedPostAdapter adapter;
    public static final int PAGE_SIZE = 10;
    /**
     * One-based index of the last comment page requested. It is reset to 1 by every refresh,
     * incremented before a load-more request, and stepped back by notifyPage when that request
     * fails.
     */
    private int pagePostNum = 1;
    private BGACustomRefreshViewHolder bgHolder;
    public BGARefreshLayout bgarefreshLayout;
    private static final int PAGE_MAX_SIZE = 200;
    /**
     * Number of fetched comments not already in itemModels, set by diffData;
     * requestNewestDataItemer shows it in the refresh header.
     */
    private int diffNum = 0;
    /**
     * Set when a load-more page comes back empty, which stops further load-more until a refresh
     * clears it.
     */
    private boolean noMore = false;
    /**
     * Follow state of the circle: "1" followed, "0" not. It starts as "" and may become null when
     * the intent has no "isCollect" extra, so the code tests it with null-safe checks.
     */
    private String isCollect = "";
    private boolean isCollect2 = false;
    private boolean isLogin = false;
    private RelativeLayout pushLayout;
    private LoadingControl loadingControl;
    private RelativeLayout emptyLayout;
    /**
     * Sent as "pagesize" for every comment page, and also caps the recycled-view pool for view
     * type 0.
     */
    public static final int PAGE_POST_SIZE = 10;
    /**
     * True after the post button sent a logged-out user to log in. onUserLoginChanged then follows
     * the circle, which leads on to the comment editor; the flag is cleared whenever the user is
     * seen logged out.
     */
    private boolean loginFromSpeak = false;


    @Override
    protected void initView() {
        setContentView(R.layout.circle_check_post_view);
        container = (RelativeLayout) findViewById(R.id.container_layout);
        // Order matters: initBg creates recyclerView before initAdapter sets the adapter on it,
        // and initLoad needs both the adapter and bgarefreshLayout to exist.
        initTitle();
        initBg();
        initAdapter();
        initOptView();
        initLoad();
    }

    /**
     * 标题栏
     */
    private void initTitle() {
        backIBtn = (ImageButton) findViewById(R.id.btn_back);
        emptyBackIBtn = (ImageButton) findViewById(R.id.btn_back_empty);
        backIBtn.setOnClickListener(this);
        emptyBackIBtn.setOnClickListener(this);
        rightBtn = (ImageButton) findViewById(R.id.btn_right);
        rightBtn.setOnClickListener(this);
    }

    /**
     * 下拉刷新与列表
     */
    private void initBg() {
        bgHolder = new BGACustomRefreshViewHolder(ctx, true);
        bgHolder.setRefreshViewBackgroundColorRes(R.color.refresh_bg_color);
        bgarefreshLayout = (BGARefreshLayout) findViewById(R.id.circle_home_post_bga_recycler_refresh);
        bgarefreshLayout.setRefreshViewHolder(bgHolder);
        bgarefreshLayout.setDelegate(this);
        recyclerView = (RecyclerView) findViewById(R.id.circle_home_post_item_list);

        // Lets the pool hold up to one page worth (10) of spare views of view type 0.
        recyclerView.getRecycledViewPool().setMaxRecycledViews(0, PAGE_POST_SIZE);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager manager = new LinearLayoutManager(ctx);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
    }

    /**
     * 适配器初始化
     */
    private void initAdapter() {
        headerModel = new CheckedPostHeaderModel();
        rounderModel = new CheckedPostRounderModel(postId);
        // The same list object is kept for the activity's lifetime; refreshes clear and refill it
        // instead of replacing it.
        itemModels = new ArrayList<>();

        footerModel = new CheckedPostFooterModel();
        adapter = new CheckedPostAdapter(this, headerModel, rounderModel, itemModels, footerModel, container);
        recyclerView.setAdapter(adapter);

        adapter.setHeader(headerModel);
        adapter.setRounder(rounderModel);
        adapter.setItems(itemModels);
    }

    /**
     * 其他按钮
     */
    private void initOptView() {
        pushLayout = (RelativeLayout) findViewById(R.id.circle_home_post_icon_layout);
        pushLayout.setOnClickListener(this);
        emptyLayout = (RelativeLayout) findViewById(R.id.circle_check_post_empty_layout);
    }

    private void initLoad() {
        // Reads the extras, builds the loading page whose retry reloads only when online, and then
        // either shows the failure state at once or starts the first zipped load.
        Intent intent = getIntent();
        if (intent.hasExtra("groupid")) {
            groupId = intent.getStringExtra("groupid");
            // groupId from the extra is only provisional; fillRounder overwrites it with the group
            // id from the post detail.
            adapter.setGroupId(groupId);
        }
        postId = intent.getStringExtra("postsid");
        isCollect = intent.getStringExtra("isCollect");
        adapter.setIsCollect(isCollect);
        loadingControl = new LoadingControl(bgarefreshLayout, new LoadingReloadListener() {
            @Override
            public void onReload() {
                if (CommonUtil.isNetworkConnected(ctx)) {
                    loadNet(true);
                } else {
                    // While offline, a retry shows failure only if neither the detail nor any
                    // comment has loaded; otherwise the existing content is kept.
                    if (!isHaveRounders() && !isHaveItems()) {
                        loadingControl.fail();
                    } else {
                        loadingControl.success();
                    }
                }
            }
        });
        loadingControl.show();
        if (!CommonUtil.isNetworkConnected(this)) {
            loadingControl.fail();
        } else {
            loadNet(true);
        }
    }

    @Override
    protected void initData() {
        PostListListenManager.registerPostState(this);
        StateListener.registerItemState(this);
        LoginListenManager.registerItemState(this);
    }

    @Override
    protected void disposeClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
            case R.id.btn_back_empty:
                finish();
                break;
            case R.id.btn_right:
                Intent intent = new Intent(ctx, HomeCircleActivity.class);
                // The circle id comes from headerModel, which fillRounder fills from the post
                // detail.
                intent.putExtra("groupid", headerModel.getCircleId());
                ctx.startActivity(intent);
                break;
            case R.id.circle_home_post_icon_layout:
                if (!CommonUtil.isLogin()) {
                    // Remembers that login started here, so onUserLoginChanged can follow the
                    // circle after login succeeds.
                    loginFromSpeak = true;
                    CommonUtil.login(ctx);
                    return;
                }
                // The preference string must hold the id wrapped in carets. With groupId "34", a
                // stored "^12^^34^" matches, while "^134^" does not, because the carets stop
                // partial matches.
                isCollect2 = SharePrefUtil.getString(ctx, "collectStr", "").contains("^" + groupId + "^");
                // Either the locally stored follow list or isCollect "1" counts as followed;
                // otherwise the user is asked to follow first.
                if (isCollect2 || (isCollect != null && isCollect.equals("1"))) {
                    goSub();
                } else {
                    doAttrDialog();
                }
                break;
        }
    }

    private void goSub() {
        // Opens the comment editor for this post and circle, passing along the topic fields from
        // the loaded detail, with request code 1002.
        Intent intent = new Intent(this, SubmitPostCommentActivity.class);
        intent.putExtra("postid", postId);
        intent.putExtra("circleid", groupId);
        intent.putExtra("topic_id", rounderModel.getTopic_id());
        intent.putExtra("topic_title", rounderModel.getTopic_title());
        startActivityForResult(intent, 1002);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only defers to super, so the 1002 result is not read here.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Clears noMore so load-more works again after the refresh; loadData resets it too.
        noMore = false;
        if (CommonUtil.isNetworkConnected(ctx)) {
            loadNet(true);
        } else {
            ToastTool.showToast("网络异常，请检查网络");
            // When offline no request is made; only the spinner is stopped after the 300 ms delay.
            onLoaded();
        }
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        if (CommonUtil.isNetworkConnected(this)) {
            // Load-more runs only when the list is not exhausted and the first page has already
            // filled itemModels. Otherwise load-more is forbidden and the spinner is stopped after
            // 300 ms by a one-shot Handler.
            if (!noMore && itemModels.size() != 0) {//itemModels中必须有数据
                loadNet(false);
            } else {
                bgarefreshLayout.forbidLoadMore();
                new Handler() {
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        bgarefreshLayout.endLoadingMore();
                    }
                }.sendEmptyMessageDelayed(0, 300);
            }
        } else {
            ToastTool.showToast("网络异常，请检查网络");
            onLoaded();
        }
        // Returns true in every branch; the empty and offline branches end the loading state
        // themselves.
        return true;
    }

    private void loadNet(boolean isFresh) {
        // A fresh load fetches the detail plus page 1 together; otherwise only the next comment
        // page is fetched.
        if (isFresh) {
            loadData();
        } else {
            requestNextPageDataItemer();
        }
    }

    /**
     * Holds only the zipped detail-plus-comments load; it is cancelled before each new loadData
     * and in onDestroy.
     */
    protected Subscription subscription;

    private void loadData() {
        // Cancels any zipped load still in flight, so an older response cannot reach the shared
        // observer after a newer refresh.
        unsubscribe();
        pagePostNum = 1;
        noMore = false;
        // zip waits for both requests and emits one {detail, comments} pair; if either fails,
        // observer.onError runs instead. The requests run on the io scheduler and the result is
        // handled on the main thread.
        subscription = Observable.zip(CirclePostDetailInfoApi.getDetailInfoApi().getRounderDetail(postId,act), CirclePostDetailInfoApi.getDetailInfoApi().getCommentList(postId,act), new Func2<String, String, String[]>() {
            @Override
            public String[] call(String rounderJson, String commentJson) {
                String[] strArr = {rounderJson, commentJson};
                return strArr;
            }
        }).subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }

    /**
     * Shared handler for every zipped load. Element 0 is the post detail JSON and element 1 is the
     * comment list JSON.
     */
    Observer<String[]> observer = new Observer<String[]>() {
        @Override
        public void onCompleted() {

        }

        @Override
        public void onError(Throwable e) {
            // Shows the failure page only if nothing has loaded yet, then ends the spinners.
            notifyLoadAni();
            onLoaded();
        }

        @Override
        public void onNext(String[] jsonStr) {
            loadingControl.success();
            String rounderJson = jsonStr[0];
            String commentJson = jsonStr[1];
            // Without a detail, the empty layout is shown and the comments are ignored.
            if (!CommonUtil.isEmpty(rounderJson)) {
                fillRounder(rounderJson);
                if (!CommonUtil.isEmpty(commentJson)) {
                    // A comment string starting with "error/" carries a server message;
                    // substring(6) strips that prefix, so "error/busy" becomes the toast "busy".
                    if (!commentJson.startsWith("error/")) {
                        // Drops a footer left from an earlier state, unless its type is null or
                        // "1".
                        if (footerModel.getType() != null && !footerModel.getType().equals("1")) {
                            adapter.setFooter(null);
                        }
                        adapter.notifyDataSetChanged();
                        // diffData must run before fillItemer, which clears itemModels on a fresh
                        // load; otherwise there would be nothing to compare against.
                        diffData(commentJson, true);
                        fillItemer(true, commentJson);
                        // Re-checks the follow state from the server after each successful load
                        // while the user is logged in.
                        if (CommonUtil.isLogin()) {
                            getAttr(groupId, false);
                        }
                    } else {
                        notifyLoadAni();
                        onLoaded();
                        ToastTool.showToast(commentJson.substring(6));
                    }
                } else {//评论内容为空
                    // An empty comment list shows footer type "2", the same variant used when a
                    // page-1 refresh returns no comments.
                    onLoaded();
                    footerModel.setType("2");
                    adapter.setFooter(footerModel);
                    adapter.notifyDataSetChanged();
                }
            } else {//无详情
                emptyLayout.setVisibility(View.VISIBLE);
            }
        }
    };

    protected void unsubscribe() {
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
    }

    public void requestCicleDataHeader() {
        // Asks groupdetail.do for the circle and takes its iscollect as the follow state, then
        // pushes it to the adapter and broadcasts it. Failures are ignored, so isCollect keeps its
        // previous value.
        final JSONObject params = new JSONObject();
        try {
            params.put("groupid", groupId);
            params.put("token", MyApplication.getUserToken());
            params.put("version", "4.8");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new HttpManagerUtil.Builder(act).setUrl("groupdetail.do").setOnNextListener(new HttpOnNextListener() {

            @Override
            public void onNext(JSONObject response, String url) {
                Logger.d("圈子详情----------------------:" + response.toString());
                String rc = null;
                try {
                    rc = response.getString("rc");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // TextUtils.equals also copes with rc still being null after a failed getString.
                if (TextUtils.equals(rc, "0")) {
                    String json = null;
                    try {
                        json = response.getString("data");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (!CommonUtil.isEmpty(json)) {
                        HomeCircleHeaderModel circleHeader = GsonTools.changeGsonToBean(json, HomeCircleHeaderModel.class);
                        isCollect = circleHeader.getIscollect();
                        adapter.setIsCollect(isCollect);
                        StateListener.changeItemState(isCollect);
                    }
                }
            }

            @Override
            public void onError(Exception e, String url) {

            }
        }).create().excute(HttpManagerUtil.createService(CircleService.class).getCircleGroupDetail(HttpUtil.getRequestBody(params)));
    }

    /**
     * 返回刷新状态
     */
    private void onLoaded() {
        // Ends both refresh and load-more after 300 ms, so callers need not know which gesture
        // started the request.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                bgarefreshLayout.endRefreshing();
                bgarefreshLayout.endLoadingMore();
                bgarefreshLayout.releaseLoadMore();
            }
        }, 300);
    }

    private boolean isHaveRounders() {
        // The detail counts as loaded once the rounder model carries a group id.
        return rounderModel.getGroupid() != null;
    }

    private boolean isHaveItems() {
        return itemModels.size() > 0;
    }

    /**
     * 填充帖子详情和圈子信息
     */
    private void fillRounder(String json) {
        // Replaces the placeholder rounder with the parsed one, which is why it is handed to the
        // adapter again below. The circle's name, id and image are copied into headerModel, and
        // its image is shown on the right title button.
        CheckedPostRounderModel model = GsonTools.changeGsonToBean(json, CheckedPostRounderModel.class);
        Glide.with(getApplicationContext()).load(model.getGroupimg()).into(rightBtn);
        headerModel.setCircleName(model.getGroupname());
        headerModel.setCircleId(model.getGroupid());
        headerModel.setCircleImg(model.getGroupimg());
        rounderModel = model;
        groupId = headerModel.getCircleId();
        // The follow state is fetched when unknown (empty or null) or "0"; a value of "1" is
        // trusted as is. isEmpty covers null, so the equals call below is reached only with a
        // non-null value.
        if (TextUtils.isEmpty(isCollect)) {
            requestCicleDataHeader();
        } else if (isCollect.equals("0")) {
            requestCicleDataHeader();
        }
        // The post id is copied onto the parsed model.
        rounderModel.setPostsid(postId);
        adapter.setRounder(rounderModel);
        adapter.setGroupId(groupId);
        adapter.setPostId(postId);
        adapter.setIsCollect(isCollect);
        adapter.notifyDataSetChanged();

        // When the follow state is still unknown and the user is logged in, it is also checked
        // through group_isfollow.do.
        if (CommonUtil.isEmpty(isCollect) && CommonUtil.isLogin()) {
            getAttr(groupId, false);
        }
    }

    /**
     * 加载新刷新的数据
     */
    public void requestNewestDataItemer() {
        // Refetches page 1 of the comments only, without the detail, and resets paging. When new
        // comments arrive, diffNum is shown in the refresh header; for example, 3 unseen ids give
        // "更新了3条评论".
        pagePostNum = 1;
        noMore = false;
        JSONObject params = new JSONObject();
        try {
            params.put("contentid", postId);
            params.put("pageno", pagePostNum);
            params.put("pagesize", PAGE_POST_SIZE);
            params.put("token", MyApplication.getUserToken());
            params.put("version", "4.8");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new HttpManagerUtil.Builder(act).setUrl("posts_commentlist.do").setOnNextListener(new HttpOnNextListener() {
            @Override
            public void onNext(JSONObject response, String url) {
                Logger.d("----------------------:" + response.toString());
                String rc = null;
                try {
                    rc = response.getString("rc");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (TextUtils.equals(rc, "0")) {
                    loadingControl.success();
                    String json = GsonTools.removeServerInfo(response, "contentlist");
                    // A literal "[]" is treated the same as an empty response.
                    if (!CommonUtil.isEmpty(json) && !json.equals("[]")) {

                        if (footerModel.getType() != null && !footerModel.getType().equals("1")) {
                            adapter.setFooter(null);
                        }
                        adapter.notifyDataSetChanged();

                        diffData(json, true);
                        if (diffNum > 0) {
                            bgHolder.setResultInfo("更新了" + diffNum + "条评论");
                        }
                        fillItemer(true, json);
                    } else {
                        onLoaded();
                        footerModel.setType("2");
                        adapter.setFooter(footerModel);
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    notifyLoadAni();
                    onLoaded();
                    try {
                        String errorText = response.getString("des");
                        ToastTool.showToast(errorText);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Runs whatever the rc value, as long as the user is logged in.
                if (CommonUtil.isLogin()) {
                    getAttr(groupId, false);
                }
            }

            @Override
            public void onError(Exception e, String url) {
                notifyLoadAni();
                onLoaded();
            }
        }).create().excute(HttpManagerUtil.createService(CircleService.class).getPostCommentList(HttpUtil.getRequestBody(params)));
    }

    private List<CheckedPostItemModel> diffData(String json, boolean isFash) {
        // Parses json and sets diffNum. An empty or failed parse gives 0 and a null result. With
        // no current items, every fetched comment is new. A refresh only counts unseen ids and
        // returns the full parsed list. Load-more replaces matching entries inside itemModels and
        // returns only the unseen ones. Example: itemModels ids A,B,C and fetched B,D give diffNum
        // 1 in both cases; a refresh returns [B,D], while load-more swaps in the fetched B and
        // returns [D].
        List<CheckedPostItemModel> mlist = GsonTools.changeGsonToList(json, CheckedPostItemModel.class);
        if (mlist != null && mlist.size() != 0) {
            if (!isHaveItems()) {
                diffNum = mlist.size();
            } else {
                if (isFash) {
                    diffNum = wipeOffRepeat1(itemModels, mlist);
                } else {
                    ArrayList<CheckedPostItemModel> noReapt = wipeOffRepeat2(itemModels, mlist);
                    diffNum = noReapt.size();
                    mlist = noReapt;
                }
            }
        } else {
            diffNum = 0;
            mlist = null;
        }
        return mlist;
    }

    /**
     * 返回不重复的数量
     */
    public static int wipeOffRepeat1(List<CheckedPostItemModel> oldNews, List<CheckedPostItemModel> news) {
        // Starts from the fetched count and subtracts one for each fetched item whose commentid is
        // already in oldNews; neither list is changed. Example: old ids 1,2,3 and fetched ids
        // 3,4,5 give 3 - 1 = 2.
        int newLength = news.size();
        int oldLength = oldNews.size();
        Iterator<CheckedPostItemModel> iterator = news.iterator();
        while (iterator.hasNext()) {
            CheckedPostItemModel newsObject = iterator.next();
            for (int i = 0; i < oldLength; i++) {
                CheckedPostItemModel oldNewsObject = oldNews.get(i);
                if (newsObject.getCommentid().equals(oldNewsObject.getCommentid())) {
                    --newLength;
                    break;
                }
            }
        }
        return newLength;
    }

    /**
     *  刷新集合中重复的删除显示 不重复的添加显示
     */
    public static ArrayList<CheckedPostItemModel> wipeOffRepeat2(List<CheckedPostItemModel> oldNews, List<CheckedPostItemModel> news) {
        // Changes both arguments. Each fetched item whose commentid is already shown takes the old
        // entry's place in oldNews and is removed from news; what is left in news is copied into
        // the returned list. Example: old [A1,B1] and fetched [B2,C] leave old as [A1,B2] and
        // return [C].
        int oldLength = oldNews.size();
        Iterator<CheckedPostItemModel> iterator = news.iterator();
        while (iterator.hasNext()) {
            CheckedPostItemModel newsObject = iterator.next();
            for (int i = 0; i < oldLength; i++) {
                CheckedPostItemModel oldNewsObject = oldNews.get(i);
                if (newsObject.getCommentid().equals(oldNewsObject.getCommentid())) {
                    // Inserting at i and then removing at i + 1 keeps the position and the list
                    // size, so oldLength stays valid for the loop.
                    oldNews.add(i, newsObject);
                    oldNews.remove(i + 1);
                    iterator.remove();
                    break;
                }
            }
        }
        ArrayList<CheckedPostItemModel> noRepeat = new ArrayList<>();
        noRepeat.addAll(news);
        return noRepeat;
    }

    /**
     * 加载下一页
     */
    public void requestNextPageDataItemer() {
        // The page number is raised before the request so it names the page being asked for;
        // notifyPage undoes this on failure.
        pagePostNum++;
        final JSONObject params = new JSONObject();
        try {
            params.put("contentid", postId);
            params.put("pageno", pagePostNum);
            params.put("pagesize", PAGE_POST_SIZE);
            params.put("token", MyApplication.getUserToken());
            params.put("version", "4.8");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new HttpManagerUtil.Builder(act).setUrl("posts_commentlist.do").setOnNextListener(new HttpOnNextListener() {
            @Override
            public void onNext(JSONObject response, String url) {
                Logger.d("帖子列表----------------------:" + response.toString());
                String rc = null;
                try {
                    rc = response.getString("rc");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (TextUtils.equals(rc, "0")) {
                    String json = GsonTools.removeServerInfo(response, "contentlist");
                    if (!CommonUtil.isEmpty(json) && !json.equals("[]")) {
                        fillItemer(false, json);
                    } else {
                        // 加载到没有更多数据，显示没有更多数据
                        noMore = true;
                        bgarefreshLayout.forbidLoadMore();
                        footerModel.setType("1");
                        adapter.setFooter(footerModel);
                        adapter.notifyDataSetChanged();
                        onLoaded();
                    }
                } else {
                    notifyPage();
                    onLoaded();
                    try {
                        String errorText = response.getString("des");
                        ToastTool.showToast(errorText);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }

            @Override
            public void onError(Exception e, String url) {
                notifyPage();
                onLoaded();
            }
        }).create().excute(HttpManagerUtil.createService(CircleService.class).getPostCommentList(HttpUtil.getRequestBody(params)));
    }

    /**
     * 填充适配器数据源，更新适配器
     */
    private void fillItemer(boolean isFresh, String json) {
        // A refresh replaces itemModels with the parsed list, while load-more goes through
        // diffData, which updates duplicates in place and returns only new comments to append.
        // When the result is null, itemModels is left unchanged, even on a refresh. The adapter is
        // always re-fed the ids, the follow state and the list before notifying, and the spinners
        // are ended.
        List<CheckedPostItemModel> objLs = isFresh ? GsonTools.changeGsonToList(json, CheckedPostItemModel.class) : diffData(json, false);
        if (objLs != null) {
            if (isFresh) {
                itemModels.clear();
            }
            itemModels.addAll(objLs);
        }
        adapter.setGroupId(groupId);
        adapter.setPostId(postId);
        adapter.setIsCollect(isCollect);
        adapter.setItems(itemModels);
        adapter.notifyDataSetChanged();
        onLoaded();
    }

    /**
     * 通知最新评论加载失败
     */
    private void notifyLoadAni() {
        // Shows the full-page failure only when neither the detail nor any comment is loaded;
        // otherwise the loading page is dismissed so content stays visible.
        if (!isHaveRounders() && !isHaveRounders() && !isHaveItems()) {
            loadingControl.fail();
        } else {
            loadingControl.success();
        }
    }

    /**
     * 通知请求下一页失败，页码自减
     */
    private void notifyPage() {
        // Undoes the increment made in requestNextPageDataItemer, never going below 1. Example: 3
        // becomes 2 after a failed page-3 request, and 1 stays at 1.
        pagePostNum--;
        if (pagePostNum < 1) {
            pagePostNum = 1;
        }
    }

    @Override
    protected void onDestroy() {
        // Unregisters the three listeners and cancels the zipped load. If the activity was opened
        // with flag "backMainAtivity", Main is started as this screen closes.
        PostListListenManager.unRegisterPostState(this);
        StateListener.unRegisterItemState(this);
        LoginListenManager.unRegisterItemState(this);
        unsubscribe();
        Intent currentIntent = getIntent();
        if (currentIntent != null) {
            String flag = currentIntent.getStringExtra("flag");
            if (!CommonUtil.isEmpty(flag) && flag.equals("backMainAtivity")) {
                Intent intent = new Intent(this, Main.class);
                startActivity(intent);
            }
        }
        super.onDestroy();
    }

    /**
     * Shows the new comment at the top at once and drops the footer, then refetches page 1 so the
     * list matches the server; diffData then compares against a list that already holds the new
     * item.
     */
    @Override
    public void onUserItemChangedAdd(CheckedPostItemModel model) {
        itemModels.add(0, model);
        adapter.setFooter(null);
        adapter.notifyDataSetChanged();
        requestNewestDataItemer();
    }

    @Override
    public void onUserItemChangedDel(String id) {
        for (int i = 0; i < itemModels.size(); i++) {
            CheckedPostItemModel item = itemModels.get(i);
            if (item.getCommentid().equals(id)) {
                itemModels.remove(i);
                adapter.notifyDataSetChanged();
                break;
            }
        }
    }

    @Override
    public void onUserItemChanged() {

    }

    @Override
    public void onUserItemChanged(String intellId) {

    }

    /**
     * Sends a follow request for the circle (opt_id "1"). rc 0, or a "已关注" message, counts as
     * followed: isCollect becomes "1" and onUserLoinChanged("0") opens the comment editor. Any
     * other reply sets "0" and shows the failure toast. A parse error or network error shows the
     * failure toast and leaves isCollect unchanged.
     */
    private void attr(final String id) {
        JSONObject object = new JSONObject();
        try {
            object.put("token", MyApplication.getUserToken());
            object.put("group_id", id);
            object.put("opt_id", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new HttpManagerUtil.Builder(act).setUrl("groupfollow_opt.do").setOnNextListener(new HttpOnNextListener() {
            @Override
            public void onNext(JSONObject response, String url) {
                try {
                    if (response.getInt("rc") == 0) {
                        isCollect = "1";
                        onUserLoinChanged("0");
                        ToastTool.showToast("关注成功");
                    } else {
                        String des = response.getString("des");
                        if (des != null && des.equals("已关注")) {
                            isCollect = "1";
                            onUserLoinChanged("0");
                            ToastTool.showToast("关注成功");
                        } else {
                            isCollect = "0";
                            onUserLoinChanged("1");
                        }
                    }
                    StateListener.changeItemState(isCollect);
                    adapter.setIsCollect(isCollect);
                    adapter.notifyDataSetChanged();
                    StateListener.changeItemState(isCollect);
                } catch (JSONException e) {
                    e.printStackTrace();
                    //没有获取结果
                    onUserLoinChanged("1");
                }
            }

            @Override
            public void onError(Exception e, String url) {
                onUserLoinChanged("1");
            }
        }).create().excute(HttpManagerUtil.createService(CircleService.class).getPostFollow(HttpUtil.getRequestBody(object)));
    }

    /**
     * Queries group_isfollow.do. Here rc 1 means followed and anything else means not, and the
     * result is broadcast through StateListener. With isNeedCallback, success continues to
     * onUserLoginChanged and failure shows the failure toast; the calls in this file pass false.
     */
    private void getAttr(final String id, final boolean isNeedCallback) {
        JSONObject object = new JSONObject();
        try {
            object.put("token", MyApplication.getUserToken());
            object.put("group_id", id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new HttpManagerUtil.Builder(act).setUrl("group_isfollow.do").setOnNextListener(new HttpOnNextListener() {

            @Override
            public void onNext(JSONObject response, String url) {
                try {
                    if (response.getInt("rc") == 1) {
                        isCollect = "1";
                    } else {
                        isCollect = "0";
                    }
                    StateListener.changeItemState(isCollect);
                    if (isNeedCallback) {
                        onUserLoginChanged();
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    if (isNeedCallback) {
                        onUserLoinChanged("1");
                    }
                }
            }

            @Override
            public void onError(Exception e, String url) {
                if (isNeedCallback) {
                    onUserLoinChanged("1");
                }
            }
        }).create().excute(HttpManagerUtil.createService(CircleService.class).getGroupIsFollow(HttpUtil.getRequestBody(object)));
    }

    @Override
    public void onUserLoginChanged() {
        // After a login started from the post button, the circle is followed, which then opens the
        // editor through attr; seeing the user logged out clears the flag.
        if (CommonUtil.isLogin() && loginFromSpeak) {
            attr(groupId);
        } else if (!CommonUtil.isLogin()) {
            loginFromSpeak = false;
        }
    }

    private void doAttrDialog() {
        // Asks the user to follow the circle. Confirming sends a logged-out user to log in,
        // otherwise follows the circle directly.
        IAlertDialog.Builder builder = new IAlertDialog.Builder(this);
        IAlertDialog dialog = builder.setContent("关注该圈子后才能操作，是否关注？").setImgResId(R.mipmap.ic_dialog_sub).setPositive("去关注").setNagation("取消").setIAlertDialogListener(new IAlertDialog.IAlertDialogListener() {
            @Override
            public void onCancle() {

            }

            @Override
            public void onConfirm() {
                if (!CommonUtil.isLogin()) {//没登录
                    isLogin = true;
                    CommonUtil.login(ctx);
                } else {
                    attr(groupId);
                }
            }
        }).create();
        dialog.show();
    }

    //关注或取消回调 0 关注成功 1 关注失败
    @Override
    public void onUserLoinChanged(String result) {
        // "0" opens the comment editor; any other value only shows a toast.
        if (result.equals("0")) {
            goSub();
        } else {
            ToastTool.showToast("获取关注信息失败，请重试");
        }
    }

    @Override
    public void onStateChanged() {

    }

    @Override
    public void onStateChanged(String state) {
        // Copies the broadcast follow state into the adapter and into every loaded comment so all
        // rows agree.
        isCollect = state;
        adapter.setIsCollect(isCollect);
        for (CheckedPostItemModel item : itemModels) {
            item.setIscollect(isCollect);
        }
        adapter.notifyDataSetChanged();
    }

    private void shareNews() {
        // The share board opens only when the detail carries a share URL; otherwise a toast says
        // the post is not yet shareable. The inflated view serves only as the anchor for
        // showAtLocation.
        int layout = R.layout.layout_comment_bottom_light;
        if (rounderModel != null && !CommonUtil.isEmpty(rounderModel.getShare_url())) {
            View view = LayoutInflater.from(this).inflate(layout, null);
            CustomShareBoardView shareView = new CustomShareBoardView(this);
            shareView.setFocusable(true);
            shareView.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
            shareView.showAtLocation(view, Gravity.BOTTOM, 0, 0);
            if (rounderModel.getShare_url() != null) {
                shareView.setShareContent(rounderModel.getGroupid(), 9, rounderModel.getShare_url(), rounderModel.getContent(), null);
            }
        } else {
            showToast("该帖子还未通过审核，请稍后分享！");
        }
    }

    @Override
    protected void onResume() {
        //从评论区登录态变成未登录态
        if (!CommonUtil.isLogin()) {
            EventBus.getDefault().post("loginFromReply_false");//通知评论区清除登录态
            loginFromSpeak = false;//处理评论提示框状态
        }
        super.onResume();
    }
}
