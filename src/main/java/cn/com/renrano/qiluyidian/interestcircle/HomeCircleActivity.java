/*
 * Shows one interest circle's page: a collapsing header with the circle's logo, name and follow
 * button, a list of related activities, and a paged list of posts inside a pull-to-refresh layout.
 * initView wires the views in a fixed order, then initLoad reads the circle id from the launching
 * intent, fills the list from JSON cached in shared preferences and, when online, sends the
 * header, activity-list and first-page post requests together. Refresh and load-more callbacks
 * from the refresh layout drive later requests; each response is parsed into the header, rounder
 * and item models the adapter holds, and onLoaded closes the spinners. Follow state lives in
 * headerModel and isCollect, is toggled by attr2, and is kept in step with other screens through
 * the listener registrations made in initData and dropped in onDestroy.
 */
package cn.com.renrano.qiluyidian.interestcircle;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.renrano.qiluyidian.MyApplication;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.http.HttpManagerUtil;
import cn.com.renrano.qiluyidian.http.listener.HttpOnNextListener;
import cn.com.renrano.qiluyidian.http.protocol.CircleService;
import cn.com.renrano.qiluyidian.http.util.HttpUtil;
import cn.com.renrano.qiluyidian.interestcircle.adapter.HomeCircleAdapter;
import cn.com.renrano.qiluyidian.interestcircle.model.HomeCircleFooterModel;
import cn.com.renrano.qiluyidian.interestcircle.model.HomeCircleHeaderModel;
import cn.com.renrano.qiluyidian.interestcircle.model.HomeCircleItemModel;
import cn.com.renrano.qiluyidian.interestcircle.model.HomeCircleRounderChildModel;
import cn.com.renrano.qiluyidian.interestcircle.model.HomeCircleRounderModel;
import cn.com.renrano.qiluyidian.listener.LoadingReloadListener;
import cn.com.renrano.qiluyidian.ui.circle.CircleIntroActivity;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.GsonTools;
import cn.com.renrano.qiluyidian.utils.LoadingControl;
import cn.com.renrano.qiluyidian.utils.Logger;
import cn.com.renrano.qiluyidian.utils.SharePrefUtil;
import cn.com.renrano.qiluyidian.utils.ToastTool;
import cn.com.renrano.qiluyidian.view.BAG.BGACustomRefreshViewHolder;
import cn.com.renrano.qiluyidian.view.BAG.BGARefreshLayout;
import cn.com.renrano.qiluyidian.view.IAlertShareDialog;
import cn.com.renrano.qiluyidian.view.statusbutton.ProgressButton;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 发现圈子详情
 */
public class HomeCircleActivity extends BaseInterestActivity implements BGARefreshLayout.BGARefreshLayoutDelegate, View.OnClickListener, PostListListenManager.OnItemChangeListener, LoginListenManager.OnLoginChangeListener, StateListener.OnStateChangeListener {
    private ImageButton backIBtn;
    private ImageButton backNoNetIBtn;
    /**
     * Owned by the activity and used only by onLoaded to delay closing the refresh and load-more
     * spinners by 300 ms.
     */
    private Handler mHandler = new Handler();
    /**
     * Sent as "pagesize" for every posts request, both the first page and later pages.
     */
    public  static final int             PAGE_SIZE       = 10;
    public  static final int PAGE_POST_SIZE = 10;
    private static final int             PAGE_MAX_SIZE   = 200;
    /**
     * The pull-to-refresh container; this activity is its delegate, so pull and load-more gestures
     * arrive in the two onBGARefreshLayoutBegin methods.
     */
    public BGARefreshLayout bgarefreshLayout;
    private RecyclerView                 recyclerView;
    private HomeCircleAdapter adapter;
    private BGACustomRefreshViewHolder   bgHolder;
    private RelativeLayout               noDataLayout;
    /**
     * Holds the related-activity children that fillRounder rebuilds; the same instance stays in
     * the adapter for the activity's lifetime.
     */
    private HomeCircleRounderModel rounderModel;//相关活动
    /**
     * Shared with the adapter by reference, so fillItemer and fillItemer2 change this list in
     * place and then notify the adapter instead of handing over a new list.
     */
    private ArrayList<HomeCircleItemModel> itemModels;//帖子列表
    /**
     * Replaced by a freshly parsed object in fillHeader, which is why fillHeader must call
     * adapter.setHeader again after the swap.
     */
    private HomeCircleHeaderModel  headerModel;//圈子详情
    private HomeCircleFooterModel footerModel;//没有更多
    private ImageButton                  pushBtn;
    /* 页帖子 */
    private int                     pagePostNum  = 1;
    /* 新闻 计数 */
    private int                          diffNum         = 0;
    private String groupId;
    private LoadingControl loadingControl;
    /**
     * Becomes true when a next-page request returns an empty list; pull-to-refresh clears it so
     * load-more is allowed again.
     */
    private boolean noMore = false;
    /**
     * "1" when the user follows this circle, "0" otherwise; it stays empty until getAttr or
     * onStateChanged sets it, so the push button treats the user as not following until then.
     */
    private String isCollect = "";//是否在我的关注里面 1 是 0 否
    private boolean isNeedSkipSub = false;
    private boolean isLogin = false;

    private View mHeader;
    /**
     * Negative header height in pixels; the header's Y translation is never allowed below this
     * value, so it can slide up by at most its own height.
     */
    private int mMinHeaderTranslation;
    private ImageView mHeaderLogo;
    private RelativeLayout rl_parent;
    private RelativeLayout rl_title;
    private RelativeLayout rl_list;
    private AccelerateDecelerateInterpolator mSmoothInterpolator = new AccelerateDecelerateInterpolator();

    /**
     * Set when the follow button starts a login, so onResume can run the follow toggle once the
     * user comes back logged in.
     */
    boolean isDoSubsribe = false;//是否执行了关注的点击
    boolean isUserLoginChanged = false;//用户登录状态是否改变

    private ImageView iv_background;
    private TextView topTitle;
    private TextView moveTitle;
    private ProgressButton clickBtn1;
    private RelativeLayout topLyout;
    private ImageButton rightBtn;
    private Dialog dialog_more;

    /**
     * Scratch rectangles reused on every scroll event so moveAndScale allocates nothing per frame;
     * mRect1 holds the logo's current bounds and mRect2 is the target bounds it is scaled toward.
     */
    private RectF mRect1 = new RectF();
    private RectF mRect2 = new RectF();

    @Override
    protected void initData() {
        // Registers for post-list, follow-state and login broadcasts; onDestroy removes all three
        // in turn, so these must stay paired.
        PostListListenManager.registerItemState(this);
        StateListener.registerItemState(this);
        LoginListenManager.registerItemState(this);
    }

    @Override
    protected void initView() {
        // The setup order matters: initLoad runs last because it uses pushBtn, backNoNetIBtn,
        // rl_parent and the adapter, which the earlier init steps create.
        setContentView(R.layout.circle_home_circle_view);
        // A translucent status bar lets the collapsing header draw behind the status bar.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
        initTitle();
        initBg();
        initAdapter();
        initOptView();
        initLoad();
    }

    /**
     * 初始化滚动背景
     */
    private void initBg() {
        // The loading overlay is attached to this layout, the same view that rl_list also refers
        // to.
        rl_parent = (RelativeLayout) findViewById(R.id.rl_list);
        rl_list = (RelativeLayout) findViewById(R.id.rl_list);
        rl_title = (RelativeLayout) findViewById(R.id.rl_title);
        mHeader = findViewById(R.id.header);
        // Negated so it can be compared directly with the header's upward (negative) translation.
        mMinHeaderTranslation = -getResources().getDimensionPixelSize(R.dimen.ydh_header_height);
        mHeaderLogo = (ImageView) findViewById(R.id.header_logo);
        iv_background = (ImageView) findViewById(R.id.iv_background);
        moveTitle = (TextView) findViewById(R.id.title);

        clickBtn1 = (ProgressButton) findViewById(R.id.circle_home_circle_header_btn1);
        clickBtn1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A logged-out tap starts the login flow and records the intent to follow, so
                // onResume can finish the follow; a logged-in tap toggles following only when the
                // circle id is known and the network is up.
                if(!CommonUtil.isLogin()){
                    isLogin = true;
                    CommonUtil.login(ctx);
                    isDoSubsribe = true;
                }else{
                    if(!CommonUtil.isEmpty(headerModel.getGroupid())){
                        if(CommonUtil.isNetworkConnected(HomeCircleActivity.this)) {
                            attr2(headerModel.getGroupid());
                        }else {
                            ToastTool.showToast(getString(R.string.network_fail_info));
                        }
                    }
                }
            }
        });

        bgHolder = new BGACustomRefreshViewHolder(ctx, true);
        bgHolder.setRefreshViewBackgroundColorRes(R.color.refresh_bg_color);
        bgarefreshLayout = (BGARefreshLayout) findViewById(R.id.circle_home_cirlce_bga_recycler_refresh);
        bgarefreshLayout.setRefreshViewHolder(bgHolder);
        bgarefreshLayout.setDelegate(this);
        recyclerView = (RecyclerView) findViewById(R.id.circle_home_cirlce_item_list);
        // Lets the recycled pool keep up to ten views of item type 0.
        recyclerView.getRecycledViewPool().setMaxRecycledViews(0, 10);
        recyclerView.setHasFixedSize(true);
        LinearLayoutManager manager = new LinearLayoutManager(ctx);
        manager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(manager);
    }

    private void initAdapter() {
        headerModel = new HomeCircleHeaderModel();
        rounderModel = new HomeCircleRounderModel();
        itemModels = new ArrayList<>();
        footerModel = new HomeCircleFooterModel();
        // The adapter receives the four models by reference; later code mutates these models and
        // calls notifyDataSetChanged rather than building new ones, except for the header, which
        // is re-set.
        adapter = new HomeCircleAdapter(ctx, headerModel, rounderModel, itemModels, footerModel);
        adapter.setHeader(headerModel);
        recyclerView.setAdapter(adapter);
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                int scrollY = getScrollY();
                // Scrolling down (dy > 0) hides the post button and scrolling up shows it again.
                pushBtn.setVisibility(dy>0?View.GONE:View.VISIBLE);
                // Moves the header up with the list until it reaches mMinHeaderTranslation.
                // Example: with a 300 px header the minimum is -300, so scrollY 150 gives -150 and
                // scrollY 500 stays at -300.
                mHeader.setTranslationY(Math.max(-scrollY, mMinHeaderTranslation));
                // Fraction of the collapse between 0 and 1; -150 / -300 gives 0.5, and the clamp
                // guards against rounding past either end.
                float ratio = clamp(mHeader.getTranslationY() / mMinHeaderTranslation, 0.0f, 1.0f);
                moveAndScale(mHeaderLogo, mSmoothInterpolator.getInterpolation(ratio));
                setTitleAlpha(ratio);
            }
        });
        adapter.setRounder(rounderModel);
    }

    private void initLoad() {
        Intent intent = getIntent();
        // The circle id comes only from the "groupid" extra and keys every request and both cache
        // entries; a missing extra leaves it null.
        groupId =  intent.getStringExtra("groupid");
        headerModel.setGroupid(groupId);
        rounderModel.setGroupId(groupId);

        // Reload from the error view: when online it starts a full refresh; when offline it shows
        // the error again only if neither activities nor posts are loaded, otherwise it reveals
        // the content already present.
        loadingControl = new LoadingControl(rl_parent, new LoadingReloadListener() {
            @Override
            public void onReload() {
                if(CommonUtil.isNetworkConnected(ctx)){
                    loadNet(true);
                    backNoNetIBtn.setVisibility(View.GONE);
                }else{
                    //当前没有网络链接，
                    if(!isHaveRounders() && !isHaveItems()){
                        loadingControl.fail();
                        backNoNetIBtn.setVisibility(View.VISIBLE);
                    }else{//底集合装载了数据
                        loadingControl.success();
                        backNoNetIBtn.setVisibility(View.GONE);
                    }
                }
            }
        });
        loadingControl.show();
        // Cached JSON is applied before any network call, so a returning user sees the last header
        // and first page at once while the fresh requests run.
        loadCache();
        // Only cached posts count as content here; with none and no network the error view and its
        // own back button appear.
        if (itemModels.size()>0){
            pushBtn.setVisibility(View.VISIBLE);
            // Mutating the drawable first stops the alpha change from reaching other views that
            // share the same background drawable.
            rl_title.getBackground().mutate().setAlpha(0);
            loadingControl.success();
            backNoNetIBtn.setVisibility(View.GONE);
        }else{
            if(!CommonUtil.isNetworkConnected(this)){
                loadingControl.fail();
                backNoNetIBtn.setVisibility(View.VISIBLE);
            }
        }
        // Runs even after a cache hit, so the cached data is replaced once the responses arrive.
        if (CommonUtil.isNetworkConnected(this)) {
            loadNet(true);
        }
    }


    /**
     * 初始化弹出
     */
    private void initOptView() {
        pushBtn = (ImageButton) findViewById(R.id.push_btn);
        pushBtn.setOnClickListener(this);
        noDataLayout = (RelativeLayout) findViewById(R.id.circle_home_cirlce_empty_layout);
    }

    private void loadCache(){
        // These keys are written by requestNewestDataHeader and requestNewestDataItemer after each
        // successful response, one pair per circle id.
        String cacheJson = SharePrefUtil.getString(this, "home_circle_top/"+groupId, null);
        if (!CommonUtil.isEmpty(cacheJson)) {
             // Goes through the same path as network data, so the cached header also sets the
             // titles, logo and follow button.
             fillHeader(true, cacheJson);
        }
        String cacheJsonItem = SharePrefUtil.getString(this, "home_circle_item/"+groupId, null);
        if (!CommonUtil.isEmpty(cacheJsonItem)) {
             // Also calls onLoaded, ending any spinner left from setup.
             fillItemer(true, cacheJsonItem);
        }
    }

    /**
     * 初始化标题栏
     */
    private void initTitle() {
        topLyout = (RelativeLayout) findViewById(R.id.circle_layout_top_lyout);
        topTitle = (TextView) findViewById(R.id.txt_title);
        // Stays blank until fillHeader supplies the circle name.
        topTitle.setText("");
        backIBtn = (ImageButton) findViewById(R.id.btn_back);
        backNoNetIBtn = (ImageButton) findViewById(R.id.btn_back_no_net);
        backIBtn.setOnClickListener(this);
        backNoNetIBtn.setOnClickListener(this);
        rightBtn = (ImageButton) findViewById(R.id.btn_right);
        rightBtn.setOnClickListener(this);
    }

    /**
     * 点击事件处理
     *
     * @param view
     */
    @Override
    protected void disposeClick(View view) {
        switch (view.getId()) {
            // Returns result code 7001 with the circle id and its current follow flag, so the
            // opening screen can update its own state for this circle.
            case R.id.btn_back:
                Intent intent = new Intent();
                intent.putExtra("groupid", groupId);
                intent.putExtra("isSub",headerModel.getIscollect());
                headerModel.getIscollect();
                setResult(7001, intent);
                finish();
                break;
            case R.id.push_btn:
                // Posting needs a login; a logged-out tap only starts the login flow and returns
                // without opening the post screen.
                if(!CommonUtil.isLogin()){
                    isLogin = true;
                    isNeedSkipSub = true;
                    CommonUtil.login(ctx);
                    return;
                }
                // Passes whether the user follows the circle, taken from isCollect as last set by
                // getAttr or onStateChanged.
                goSub(isCollect.equals("1"));
                break;
            case R.id.btn_right:
                more();
                break;
            // The back button shown on the offline error view only closes the screen and sets no
            // result.
            case R.id.btn_back_no_net:
                finish();
                break;
        }
    }

    private void goSub(boolean isCollect) {
        Intent intent = new Intent(ctx, SubmitPostActivity.class);
        intent.putExtra("groupid", groupId);
        intent.putExtra("isCollect",isCollect);
        ctx.startActivity(intent);
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Pull-to-refresh reloads from page 1, so an earlier end-of-list flag no longer applies.
        noMore = false;
        if (CommonUtil.isNetworkConnected(ctx)) {
            // Starts the header's refresh animation; the null checks cover a header row that has
            // not been bound yet.
            if (adapter.getHeaderHolder()!=null && adapter.getHeaderHolder().ad!=null)
                adapter.getHeaderHolder().ad.start();
            loadNet(true);
        } else {
            // Offline, nothing is requested and the spinner simply closes after onLoaded's 300 ms
            // delay.
            onLoaded();
        }
    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        if (CommonUtil.isNetworkConnected(this)) {
            // Once the last page has been seen, load-more is blocked and its spinner is closed
            // after 300 ms through a one-off Handler instead of sending a request.
            if (noMore){
                bgarefreshLayout.forbidLoadMore();
                new Handler(){
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        bgarefreshLayout.endLoadingMore();
                    }
                }.sendEmptyMessageDelayed(0, 300);
            }else {
                loadNet(false);
            }
        } else {
            onLoaded();
        }
        // Always true, telling the refresh layout that this delegate handled the load-more.
        return true;
    }

    /**
     * A fresh load sends the header, activity and first-page post requests together, and their
     * responses may arrive in any order; a non-fresh load asks only for the next page of posts.
     */
    private void loadNet(boolean isFresh) {
        if (isFresh) {
            requestNewestDataHeader();
            requestNewestDataRounder();
            requestNewestDataItemer();
        } else {
            requestNextPageDataItemer();
        }
    }

    private void onLoaded() {
        // The 300 ms delay lets very fast responses still show the spinner briefly; it then stops
        // the header animation, ends both spinners and re-enables load-more.
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (adapter.getHeaderHolder() != null && adapter.getHeaderHolder().ad != null)
                    adapter.getHeaderHolder().ad.stop();
                bgarefreshLayout.endRefreshing();
                bgarefreshLayout.endLoadingMore();
                bgarefreshLayout.releaseLoadMore();
            }
        }, 300);

    }

    private void stopAnim() {
        if (adapter.getHeaderHolder() != null && adapter.getHeaderHolder().ad != null)
            adapter.getHeaderHolder().ad.stop();
    }

    private boolean isHaveHeaders() {
        // Reports a header as present once a non-empty circle id is set on headerModel.
        if(CommonUtil.isEmpty(headerModel.getGroupid())){
            return false;
        }else{
            return true;
        }
    }

    private boolean isHaveRounders() {
        if (rounderModel.getChildModels().size()>0){
            return true;
        }else{
            return false;
        }
    }

    /**
     * 查看是否有帖子列表
     */
    private boolean isHaveItems(){
        if(itemModels.size()>0){
            return true;
        }else{
            return false;
        }
    }

    public void requestNewestDataHeader() {
        // Sends the circle id, the user token and the API version the server expects.
        JSONObject j = new JSONObject();
        try {
            j.put("groupid", groupId);
            j.put("token", MyApplication.getUserToken());
            j.put("version", "4.8");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new HttpManagerUtil.Builder(act)
                .setUrl("groupdetail.do").setOnNextListener(new HttpOnNextListener() {
            @Override
            public void onNext(JSONObject response, String url) {
                Logger.d("圈子详情----------------------:" + response.toString());
                String rc = null;
                try {
                    rc = response.getString("rc");
                } catch (JSONException e) {
                    e.printStackTrace();

                }
                // Only rc "0" is handled; other codes and network errors leave the cached or
                // current header on screen, since onError does nothing.
                if (TextUtils.equals(rc, "0")) {
                    String json = null;
                    try {
                        json = response.getString("data");
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    if (!CommonUtil.isEmpty(json)) {
                        // The raw "data" string is cached before parsing, so loadCache can feed it
                        // back through fillHeader on the next visit.
                        SharePrefUtil.saveString(HomeCircleActivity.this, "home_circle_top/"+groupId, json);
                        fillHeader(true, json);
                    }
                }
            }

            @Override
            public void onError(Exception e, String url) {

            }
        }).create().excute(HttpManagerUtil.createService(CircleService.class).getCircleGroupDetail(HttpUtil.getRequestBody(j)));
    }

    private void fillHeader(boolean isFresh, String json) {
        // A null result from the parser leaves the current header untouched.
        HomeCircleHeaderModel m = GsonTools.changeGsonToBean(json,HomeCircleHeaderModel.class);
        if(m!=null){
            headerModel = m;
            // The circle id from the intent is written onto the newly parsed model, so later
            // follow calls and isHaveHeaders always use the id this screen was opened with.
            headerModel.setGroupid(groupId);
            adapter.setHeader(headerModel);
            adapter.notifyDataSetChanged();
            moveTitle.setText(headerModel.getGroupname());
            topTitle.setText(headerModel.getGroupname());
            Glide.with(getApplicationContext())
                    .load(headerModel.getGroupimg())
                    .into(new SimpleTarget<GlideDrawable>() {
                        @Override
                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                            mHeaderLogo.setImageDrawable(resource);
                        }
                    });
            // Interpolation 0 returns the logo to full size with no offset of its own, matching an
            // expanded header.
            moveAndScale(mHeaderLogo, mSmoothInterpolator.getInterpolation(0));
            // The follow button's state comes from the "iscollect" field of the header data, "1"
            // meaning followed.
            if(headerModel.getIscollect().equals("1")){
                clickBtn1.animOn();
            }else{
                clickBtn1.animOff();
            }
        }
    }

    public void requestNewestDataRounder() {
        JSONObject j = new JSONObject();
        try {
            j.put("groupid", groupId);
            j.put("token", MyApplication.getUserToken());
            j.put("version", "4.8");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new HttpManagerUtil.Builder(act)
                .setUrl("group_activieslist.do").setOnNextListener(new HttpOnNextListener() {
            @Override
            public void onNext(JSONObject response, String url) {
                Logger.d("圈子相关列表----------------------:" + response.toString());
                String rc = null;
                try {
                    rc = response.getString("rc");
                } catch (JSONException e) {
                    e.printStackTrace();

                }
                if (TextUtils.equals(rc, "0")) {
                    try {
                        JSONObject data = response.getJSONObject("data");
                        // The count and more-flag are copied onto the rounder model before the
                        // list itself, so they update even when the list parses as empty.
                        String count = data.getString("contentsize");
                        String isMore = data.getString("ismore");
                        rounderModel.setContentsize(count);
                        rounderModel.setIsmore(isMore);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Extracts the "contentlist" array as JSON text; an empty string or "[]"
                    // leaves the existing activities and the empty-state view unchanged.
                    String json = GsonTools.removeServerInfo(response, "contentlist");
                    if (!CommonUtil.isEmpty(json) && !"[]".equals(json)) {
                        fillRounder(true, json);
                        noDataLayout.setVisibility(View.GONE);
                    }
                }
            }

            @Override
            public void onError(Exception e, String url) {

            }
        }).create().excute(HttpManagerUtil.createService(CircleService.class).getCircleActivityList(HttpUtil.getRequestBody(j)));
    }

    private void fillRounder(boolean isFresh, String json) {
        ArrayList<HomeCircleRounderChildModel> childModels = rounderModel.getChildModels();
        // A fresh load replaces the children and any other call appends; the list object is the
        // same one already held by rounderModel.
        if(isFresh) childModels.clear();
        List<HomeCircleRounderChildModel> objLs = GsonTools.changeGsonToList(json, HomeCircleRounderChildModel.class);
        if (null != objLs && objLs.size() > 0)
            childModels.addAll(objLs);
        rounderModel.setChildModels(childModels);
        adapter.setRounder(rounderModel);
    }

    public void requestNewestDataItemer() {
        // Any first-page load, including one triggered by onUserItemChanged, restarts paging from
        // page 1.
        pagePostNum = 1;
        JSONObject j = new JSONObject();
        try {
            j.put("groupid", groupId);
            j.put("pageno", pagePostNum);
            j.put("pagesize", PAGE_SIZE);
            j.put("token", MyApplication.getUserToken());
            j.put("version", "4.8");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new HttpManagerUtil.Builder(act)
                .setUrl("postslist.do").setOnNextListener(new HttpOnNextListener() {
            @Override
            public void onNext(JSONObject response, String url) {
                // The loading overlay is dismissed on any response, even an error code, so the
                // list or empty state becomes visible.
                loadingControl.success();
                String rc = null;
                try {
                    rc = response.getString("rc");
                } catch (JSONException e) {
                    e.printStackTrace();

                }
                if (TextUtils.equals(rc, "0")) {
                    pushBtn.setVisibility(View.VISIBLE);
                    rl_title.getBackground().mutate().setAlpha(0);
                    String json = GsonTools.removeServerInfo(response, "contentlist");
                    if (!CommonUtil.isEmpty(json) && !json.equals("[]")) {
                        // Re-enables load-more, which an earlier empty response may have stopped.
                        bgarefreshLayout.setStopLoadMore(false);
                        adapter.notifyDataSetChanged();
                        // Runs before fillItemer clears the list, so diffNum counts posts in this
                        // page that were not already shown; its return value is not used here.
                        diffData(json, true);
                        stopAnim();
                        // Only non-empty first pages are cached, so an empty response never wipes
                        // the saved list.
                        SharePrefUtil.saveString(HomeCircleActivity.this, "home_circle_item/"+groupId, json);
                        fillItemer(true, json);
                        noDataLayout.setVisibility(View.GONE);
                    }else{
                        onLoaded();
                        // With nothing shown at all, load-more is stopped so an empty circle does
                        // not keep asking for page 2.
                        if (itemModels.size()==0){
                            bgarefreshLayout.setStopLoadMore(true);
                            adapter.notifyDataSetChanged();
                        }
                    }
                } else {
                    onLoaded();
                    try {
                        String errorText = response.getString("des");
                        Toast.makeText(ctx, errorText, Toast.LENGTH_SHORT).show();
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Every first-page response, success or failure, refreshes the follow state for a
                // logged-in user without chaining to the follow action.
                if(CommonUtil.isLogin()){
                    getAttr(groupId, false);
                }
            }

            @Override
            public void onError(Exception e, String url) {
                loadingControl.success();
                onLoaded();
            }
        }).create().excute(HttpManagerUtil.createService(CircleService.class).getCirlceSelectedItems(HttpUtil.getRequestBody(j)));
    }

    /**
     * 处理重复数据
     *
     * @param json
     * @return
     */
    private List<HomeCircleItemModel> diffData(String json,boolean isFash) {
        // Every null value in the raw JSON becomes 0 before parsing; text inside string values is
        // kept. diffNum ends as the number of unseen posts: the whole page when nothing is
        // shown yet, and 0 for an empty or unparsable page. On a refresh the returned list is the
        // full page. On a next page it holds only the unseen posts, and the duplicates have
        // already replaced their old entries.
        List<HomeCircleItemModel> mlist = GsonTools.changeGsonToList(json.replaceAll("(?<=:)\\s*null(?=\\s*[,}\\]])", "0"),HomeCircleItemModel.class);
        // An empty page or a parse failure sets diffNum to 0 and returns null, so callers must
        // check for null before using the list.
        if (null != mlist && mlist.size() != 0) {
            if (!isHaveItems()) {
                diffNum = mlist.size();
            } else {
                // A refresh only counts the unseen posts and leaves both lists alone; a next page
                // also rewrites itemModels in place through wipeOffRepeat2.
                if(isFash){
                    diffNum = wipeOffRepeat1(itemModels, mlist);
                }else{
                    ArrayList<HomeCircleItemModel> noReapt = wipeOffRepeat2(itemModels, mlist);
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
     * list<>包含判断去重
     * @param oldNews
     * @param news
     * @return
     */
    public static int wipeOffRepeat1(List<HomeCircleItemModel> oldNews, List<HomeCircleItemModel> news) {
        // Counts the posts in news whose post id matches no entry in oldNews; neither list is
        // changed. Example: old ids [a, b], new ids [b, c, d] gives 3 - 1 = 2.
        int newLength = news.size();
        int oldLength = oldNews.size();
        for (Iterator<HomeCircleItemModel> iterator = news.iterator(); iterator.hasNext();) {
            HomeCircleItemModel newsObject = iterator.next();
            for (int i = 0; i < oldLength; i++) {
                HomeCircleItemModel oldNewsObject = oldNews.get(i);
                // Posts are matched by post id only; each new post stops at its first match and
                // lowers the count once.
                if (newsObject.getPostsid().equals(oldNewsObject.getPostsid())) {
                    newLength--;
                    break;
                }
            }
        }
        return newLength;
    }

    /**
     *
     * 特简单重复替换法,将相同的数据替换到第一条,然后删除后一条,同时用一个新集合接收迭代删除后的数据,最后统一addAll添加到老数据中
     * @param oldNews
     * @param news
     * @return
     */
    public static ArrayList<HomeCircleItemModel> wipeOffRepeat2(List<HomeCircleItemModel> oldNews, List<HomeCircleItemModel> news){

        // Safe to cache the length because every replacement below inserts one item and removes
        // one, so oldNews keeps the same size.
        int oldLength = oldNews.size();
        for (Iterator<HomeCircleItemModel> iterator = news.iterator(); iterator.hasNext();) {
            HomeCircleItemModel newsObject = iterator.next();
            for (int i = 0; i < oldLength; i++) {
                HomeCircleItemModel oldNewsObject = oldNews.get(i);
                // A repeated post replaces the old entry at the same index with the fresh copy and
                // is removed from news. Example: old [a, b] and new [b', c] leave old as [a, b']
                // and return [c].
                if (newsObject.getPostsid().equals(oldNewsObject.getPostsid())) {
                    oldNews.add(i, newsObject);
                    oldNews.remove(i+1);
                    iterator.remove();
                    break;
                }
            }
        }
        // The survivors are copied into a new list; news itself has also lost every repeated post
        // by this point.
        ArrayList<HomeCircleItemModel>noRepeat = new ArrayList<>();
        noRepeat.addAll(news);

        return noRepeat;
    }

    public void requestNextPageDataItemer() {
        // The page number rises before the request is sent, so a failure must undo it through
        // notifyPage, or the next attempt would skip a page.
        pagePostNum++;
        JSONObject j = new JSONObject();
        try {
            j.put("groupid", groupId);
            j.put("pageno", pagePostNum);
            j.put("pagesize", PAGE_SIZE);
            j.put("token", MyApplication.getUserToken());
            j.put("version", "4.8");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new HttpManagerUtil.Builder(act)
                .setUrl("postslist.do").setOnNextListener(new HttpOnNextListener() {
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
                    // A non-empty page is deduplicated and appended; an empty one marks the end of
                    // the list, shows the footer and blocks load-more until the next
                    // pull-to-refresh.
                    if (!CommonUtil.isEmpty(json) && !json.equals("[]")) {
                        fillItemer2(false, json);
                    }else{
                        noMore = true;
                        adapter.setFooter(footerModel);
                        bgarefreshLayout.forbidLoadMore();
                        onLoaded();
                    }
                } else {
                    // A server error code rolls the page back, so the next load-more asks for the
                    // same page again.
                    notifyPage();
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
                // Network failures roll the page back the same way.
                notifyPage();
                onLoaded();
            }
        }).create().excute(HttpManagerUtil.createService(CircleService.class).getCirlceSelectedItems(HttpUtil.getRequestBody(j)));
    }

    private void fillItemer(boolean isFresh, String json) {
        // Every null value is replaced by 0 before parsing, as in diffData; an empty or unparsable
        // list leaves itemModels as it is, but the spinners still close.
        List<HomeCircleItemModel> objLs = GsonTools.changeGsonToList(json.replaceAll("(?<=:)\\s*null(?=\\s*[,}\\]])", "0"),HomeCircleItemModel.class);
        if (null != objLs && objLs.size() > 0) {
            // Clearing happens only once a non-empty list has parsed, so a bad response never
            // blanks the list.
            if(isFresh) itemModels.clear();
            itemModels.addAll(objLs);
            adapter.setItems(itemModels);
            adapter.notifyDataSetChanged();
        }
        onLoaded();
    }

    private void fillItemer2(boolean isFresh, String json) {
        // diffData with false moves repeated posts into their old positions in itemModels and
        // returns only the unseen ones, so the append below never shows a post twice.
        List<HomeCircleItemModel> objLs = diffData(json.replaceAll("(?<=:)\\s*null(?=\\s*[,}\\]])", "0"), false);
        if (null != objLs && objLs.size() > 0) {
            // Every shown call passes false, so this branch only appends.
            if(isFresh) {
                itemModels.clear();
                adapter.notifyDataSetChanged();
            }
            itemModels.addAll(objLs);
            adapter.setItems(itemModels);
        }
        // Notifies even when nothing was appended, since diffData may have replaced existing
        // entries in place.
        adapter.notifyDataSetChanged();
        onLoaded();
    }


    private void notifyPage() {
        // Floors at 1, so repeated failures never send page 0. Example: a failed request for page
        // 3 sets the counter back to 2 and the next load-more asks for 3 again.
        pagePostNum--;
        if (pagePostNum < 1) {
            pagePostNum = 1;
        }
    }

    @Override
    public void onUserItemChanged() {
        // A post-list change broadcast reloads the first page of posts, which also refreshes the
        // follow state when logged in.
        requestNewestDataItemer();
    }

    @Override
    public void onUserItemChanged(String intellId) {

    }

    @Override
    protected void onDestroy() {
        // Unregisters before super.onDestroy so no broadcast reaches an activity that is being
        // torn down.
        PostListListenManager.unRegisterItemState(this);
        StateListener.unRegisterItemState(this);
        LoginListenManager.unRegisterItemState(this);
        super.onDestroy();
    }

    /**
     * 用户账号信息发生改变后回调,已登录时执行关注
     */
    @Override
    public void onUserLoginChanged() {
        Logger.e("******************122");
        // After a login it follows the circle at once through attr, which always asks to follow
        // rather than toggle.
        if(CommonUtil.isLogin()){
            isLogin = true;
            attr(headerModel.getGroupid());
        }
    }

    /**
     * 获取关注状态判断
     * @param ip
     */
    @Override
    public void onUserLoinChanged(String ip) {
        // "0" means the follow succeeded: the model is marked as followed and the button shows
        // that state. Any other value leaves the model as it was, resets the button to match it
        // and shows a failure toast.
        if (ip.equals("0")) {
            headerModel.setIscollect("1");
            if (headerModel.getIscollect().equals("1")) {
                clickBtn1.animOn();
            } else {
                clickBtn1.animOff();
            }
            adapter.setHeader(headerModel);
            adapter.notifyDataSetChanged();
        } else {
            if (headerModel.getIscollect().equals("1")) {
                clickBtn1.animOn();
            } else {
                clickBtn1.animOff();
            }
            ToastTool.showToast("获取关注信息失败，请重试");
        }
    }

    /**
     * 第一次关注操作
     * @param id
     */
    private void attr(String id) {
        // The button spins until onUserLoinChanged resets it from the response.
        clickBtn1.startRotate();
        JSONObject j = new JSONObject();
        try {
            j.put("token", MyApplication.getUserToken());
            j.put("group_id", id);
            j.put("opt_id", "1");//1关注 2 取消关注
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new HttpManagerUtil.Builder(act)
                .setUrl("groupfollow_opt.do").setOnNextListener(new HttpOnNextListener() {
            @Override
            public void onNext(JSONObject response, String url) {
                try {
                    // Both rc 0 and rc 1 count as success, so a server answer of 1 still marks the
                    // circle as followed.
                    if (response.getInt("rc") == 0) {
                        onUserLoinChanged("0");
                    } else if(response.getInt("rc") == 1){
                        onUserLoinChanged("0");
                    }else{
                        onUserLoinChanged("1");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Exception e, String url) {
                // Network failure takes the same path as a rejected follow.
                onUserLoinChanged("1");
            }
        }).create().excute(HttpManagerUtil.createService(CircleService.class).getPostFollow(HttpUtil.getRequestBody(j)));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Acts only when a login has happened, the change flag is set and a follow tap started
        // that login; it then toggles following once the network is available.
        if (CommonUtil.isLogin() && isUserLoginChanged) {
            if (isDoSubsribe) {
                if (CommonUtil.isNetworkConnected(this)) {
                    if (headerModel!=null)
                    attr2(headerModel.getGroupid());
                }
            }
        }
    }


    /**
     * 获取当前用户的关注状态
     * @param isNeedCallback
     */
    private void getAttr(String id, final boolean isNeedCallback) {
        JSONObject j = new JSONObject();
        try {
            j.put("token", MyApplication.getUserToken());
            j.put("group_id",id);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new HttpManagerUtil.Builder(act)
                .setUrl("group_isfollow.do").setOnNextListener(new HttpOnNextListener() {
            @Override
            public void onNext(JSONObject response, String url) {
                try {
                    // rc 1 is read as followed and every other code as not followed; the value is
                    // copied onto the header, the rounder and every loaded post so all rows agree.
                    if (response.getInt("rc") == 1) {
                        isCollect = "1";
                    } else {
                        isCollect = "0";
                    }
                    headerModel.setIscollect(isCollect);
                    rounderModel.setIscollect(isCollect);
                    for (HomeCircleItemModel m : itemModels){
                        m.setIscollect(isCollect);
                    }
                    // With the callback on, the state refresh is followed by onUserLoginChanged,
                    // which sends a follow request when logged in.
                    if(isNeedCallback) {
                        HomeCircleActivity.this.onUserLoginChanged();

                    }
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                    // A response without an integer "rc" reaches here, and with the callback on it
                    // is treated as a follow failure.
                    if (isNeedCallback) {
                        HomeCircleActivity.this.onUserLoinChanged("1");
                    }
                }
            }

            @Override
            public void onError(Exception e, String url) {
                if (isNeedCallback) {
                    HomeCircleActivity.this.onUserLoinChanged("1");
                }
            }
        }).create().excute(HttpManagerUtil.createService(CircleService.class).getGroupIsFollow(HttpUtil.getRequestBody(j)));
    }

    @Override
    public void onStateChanged() {

    }

    /**
     * 前面页面关注发生改变后同步更新
     */
    @Override
    public void onStateChanged(String ip) {
        // Takes on the follow flag broadcast through StateListener and copies it to every model,
        // as getAttr does.
        isCollect = ip;
        headerModel.setIscollect(isCollect);
        rounderModel.setIscollect(isCollect);
        for (HomeCircleItemModel m : itemModels){
            m.setIscollect(isCollect);
        }
        adapter.notifyDataSetChanged();
    }

    /**
     * 分享选择布局
     */
    private void more() {
        // A new dialog is built on each tap; every option cancels it first, and only share and
        // introduction then do anything else.
        dialog_more = new Dialog(this, R.style.choose_dialog_style);
        dialog_more.setContentView(R.layout.dialog_home_circle_more);
        dialog_more.setCanceledOnTouchOutside(true);
        dialog_more.findViewById(R.id.other_view).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_more.cancel();
            }
        });
        dialog_more.findViewById(R.id.share).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_more.cancel();
                shareNews();
            }
        });
        dialog_more.findViewById(R.id.introduction).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_more.cancel();
                Intent intent = new Intent(HomeCircleActivity.this, CircleIntroActivity.class);
                // The whole header model is handed to the intro screen; its current state is what
                // that screen receives.
                intent.putExtra("model", headerModel);
                startActivity(intent);
            }
        });
        dialog_more.findViewById(R.id.dialog_cancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog_more.cancel();
            }
        });
        dialog_more.show();
    }

    /**
     * 分享圈子
     */
    private void shareNews() {
        if(headerModel!=null){
            // Sharing needs the share URL from the header response; until it arrives, or if the
            // server sends none, only a toast appears.
            if (!CommonUtil.isEmpty(headerModel.getShare_url())) {
                new IAlertShareDialog.Builder(this).setIsHideMenu(true).setShare(headerModel.getGroupname(), headerModel.getShare_url(), headerModel.getGroupname()).create().show();
            } else {
                CommonUtil.showCustomToast(this, "圈子详情尚未取得，请稍后分享！");
            }
        }else{
            CommonUtil.showCustomToast(this, "圈子详情尚未取得，请稍后分享！");
        }
    }

    private int getScrollY() {
        // Estimates the list's scroll offset from the first visible row, assuming all rows share
        // that row's height.
        View c = recyclerView.getChildAt(0); //this is the first visible row
        if (c == null) {
            return 0;
        }
        RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
        LinearLayoutManager manager = (LinearLayoutManager) layoutManager;
        int firstVisiblePosition = manager.findFirstVisibleItemPosition();
        int top = c.getTop();
        int headerHeight = 0;
        // Once the first row has left the screen, the header's height is added as well.
        if (firstVisiblePosition >= 1) {
            headerHeight = mHeader.getHeight();
        }
        // Example: first visible position 2, child top -50, child height 200 and header height 400
        // give 50 + 400 + 400 = 850.
        return -top + firstVisiblePosition * c.getHeight() + headerHeight;
    }

    private float clamp(float value, float min, float max) {
        return Math.max(min, Math.min(value, max));
    }

    /**
     * Interpolates the logo between its layout bounds in mRect1 and the target bounds in mRect2.
     * At interpolation 0 the scale is 1 and its own offset is 0.
     */
    private void moveAndScale(View view1, float interpolation) {
        getOnScreenRect(mRect1, view1);

        // Example: a 100 px wide logo with a 100 px wide target at interpolation 0.5 gives 1 + 0.5
        // * (1 - 0.5) = 1.25.
        float scaleX = 1.0F + interpolation * (mRect2.width() / mRect1.width() - 0.5F);
        float scaleY = 1.0F + interpolation * (mRect2.height() / mRect1.height() - 0.5F);
        float translationX = 0.5F * (interpolation * (mRect2.left + mRect2.right - mRect1.left - mRect1.right));
        // Half the difference of the two centres' Y sums, scaled by the interpolation, moves the
        // logo's centre toward the target centre.
        float translationY = 0.5F * (interpolation * (mRect2.top + mRect2.bottom - mRect1.top - mRect1.bottom));

        // The header's own translation is subtracted, so the logo's final vertical position is its
        // interpolated offset minus the header's shift.
        view1.setTranslationY(translationY - mHeader.getTranslationY());
        view1.setScaleX(scaleX);
        view1.setScaleY(scaleY);
    }

    private RectF getOnScreenRect(RectF rect, View view) {
        // getLeft, getTop, getRight and getBottom are layout positions relative to the view's
        // parent, so the rectangle is in parent coordinates.
        rect.set(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        return rect;
    }

    /**
     * 渐变title显示,和标题状态栏背景
     * @param ratio
     */
    private void setTitleAlpha(float ratio) {
        // The status-bar background fades in with the collapse: ratio 0 is fully transparent and
        // ratio 1 fully opaque.
        iv_background.setAlpha(ratio);
        iv_background.setVisibility(View.VISIBLE);
        // At 0.816 or above the fixed title replaces the moving one; below that the moving title
        // is shown and first set to white.
        if(ratio>=0.816f){
            topTitle.setVisibility(View.VISIBLE);
            moveTitle.setVisibility(View.GONE);
        }else{
            topTitle.setVisibility(View.GONE);
            moveTitle.setTextColor(getResources().getColor(R.color.white));
            moveTitle.setVisibility(View.VISIBLE);
        }
        // Above 0.7 the icons switch to their dark versions and the moving title turns black.
        // Example: at ratio 0.75 the moving title is still visible but black; at 0.9 it is hidden.
        if(ratio>0.7){
            moveTitle.setTextColor(Color.parseColor("#000000"));
            backIBtn.setImageResource(R.mipmap.btn_back);
            rightBtn.setBackgroundResource(R.mipmap.btn_more1);
        }else{
            moveTitle.setVisibility(View.VISIBLE);
            backIBtn.setImageResource(R.mipmap.btn_back_w);
            rightBtn.setBackgroundResource(R.mipmap.btn_more_w);
        }
    }


    /**
     * 加入和取消加入
     * @param id
     */
    private void attr2(String id) {
        clickBtn1.startRotate();
        JSONObject j = new JSONObject();
        try {
            j.put("token", MyApplication.getUserToken());
            j.put("group_id", id);
            String optId = "1";//1关注 2 取消关注
            // Asks to unfollow (2) when the model says followed and to follow (1) otherwise; the
            // initial "1" is always overwritten.
            optId = headerModel.getIscollect().equals("1")?"2":"1";
            j.put("opt_id", optId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new HttpManagerUtil.Builder(act).setUrl("groupfollow_opt.do")
                .setOnNextListener(new HttpOnNextListener() {
                    @Override
                    public void onNext(JSONObject response, String url) {
                        try {
                            // On success the local flag is flipped, the button is animated to
                            // match, and the new value is broadcast through StateListener to the
                            // other registered screens.
                            if (response.getInt("rc") == 0) {
                                if(headerModel.getIscollect().equals("1")){
                                    headerModel.setIscollect("0");
                                }else {
                                    headerModel.setIscollect("1");
                                }
                                if(headerModel.getIscollect().equals("1")){
                                    clickBtn1.animOn();
                                }else{
                                    clickBtn1.animOff();
                                }
                                StateListener.changeItemState(headerModel.getIscollect());
                            } else {
                                String des = response.getString("des");
                                // A server reply of "已关注" is also treated as a completed toggle:
                                // the flag is flipped and broadcast, but the button is not
                                // animated here.
                                if(des!=null && des.equals("已关注")){
                                    if(headerModel.getIscollect().equals("1")){
                                        headerModel.setIscollect("0");
                                    }else {
                                        headerModel.setIscollect("1");
                                    }
                                    StateListener.changeItemState(headerModel.getIscollect());
                                }else{
                                    // Any other error resets the button to the unchanged state and
                                    // shows the failure toast.
                                    HomeCircleActivity.this.onUserLoinChanged("1");
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            HomeCircleActivity.this.onUserLoinChanged("1");
                        }
                    }

                    @Override
                    public void onError(Exception e, String url) {
                        HomeCircleActivity.this.onUserLoinChanged("1");
                    }
                }).create().excute(HttpManagerUtil.createService(CircleService.class).getPostFollow(HttpUtil.getRequestBody(j)));
    }

    @Override
    public void finish() {
        super.finish();
        // Plays no enter animation and slides this screen out toward the bottom.
        overridePendingTransition(0, R.anim.bottom_out);
    }
}
