/*
 * Shows one subscription topic as a collapsing header above a paged news list and lets the user
 * subscribe to it or unsubscribe. initData reads the topic id and entry source from the Intent and
 * calls reqHeaderTop, which fills the header and only on success starts the first list request
 * through refreshData. refreshData, loadMoreNews and requestNewsList share currentPage, isRefresh,
 * isLoading, isCanload and arrayList to page results, which are then handed to the adapter. A
 * scroll listener turns the list offset into a 0–1 collapse fraction that drives the header
 * translation, the logo scale and the title bar styling. On exit, setResultData passes the current
 * subscription state back with a result code chosen from the entry source.
 */
package cn.com.renrano.qiluyidian.personal;

import android.content.Intent;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.MyApplication;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.adapter.SubscribeDetailAdapter;
import cn.com.renrano.qiluyidian.base.BaseDetailActivity;
import cn.com.renrano.qiluyidian.control.NewsPageManager;
import cn.com.renrano.qiluyidian.control.UserSubscribeManager;
import cn.com.renrano.qiluyidian.http.HttpManagerUtil;
import cn.com.renrano.qiluyidian.http.listener.HttpOnNextListener;
import cn.com.renrano.qiluyidian.http.protocol.NewsService;
import cn.com.renrano.qiluyidian.http.util.HttpUtil;
import cn.com.renrano.qiluyidian.interestcircle.LoginListenManager;
import cn.com.renrano.qiluyidian.listener.LoadingReloadListener;
import cn.com.renrano.qiluyidian.listener.RecyclerOnItemClickListener;
import cn.com.renrano.qiluyidian.obj.Credits;
import cn.com.renrano.qiluyidian.obj.News;
import cn.com.renrano.qiluyidian.obj.SubscribeHeaderObject;
import cn.com.renrano.qiluyidian.obj.SubscribeObject;
import cn.com.renrano.qiluyidian.utils.ActivityRequestCode;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.GsonTools;
import cn.com.renrano.qiluyidian.utils.LoadingControl;
import cn.com.renrano.qiluyidian.utils.Logger;
import cn.com.renrano.qiluyidian.utils.StatusBarUtil;
import cn.com.renrano.qiluyidian.utils.ToastTool;
import cn.com.renrano.qiluyidian.view.BAG.BGACustomRefreshViewHolder;
import cn.com.renrano.qiluyidian.view.BAG.BGARefreshLayout;

import com.bumptech.glide.Glide;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订阅流（订阅专题）
 */
public class SubscribeDetailActivity extends BaseDetailActivity implements BGARefreshLayout.BGARefreshLayoutDelegate,
        LoginListenManager.OnLoginChangeListener {
    private RecyclerView subRecycleView;
    private LoadingControl loadingControl;
    private RelativeLayout rl_list;
    private RelativeLayout rl_title;
    private FrameLayout rl_parent;
    private TextView title;
    private TextView title1;
    private SubscribeDetailAdapter adapter;
    /**
     * Accumulates every page received so far; it is cleared only when a refresh response arrives,
     * so the previous items stay visible while page 1 reloads.
     */
    private ArrayList<News> arrayList = new ArrayList<News>();
    BGARefreshLayout bgarefreshLayout;
    private SubscribeObject subObject;//订阅专题详细对象
    private TextView subscribeBtn;//专题的订阅按钮
    /**
     * The same id serves as "ownerid" for the header and subscribe requests and as "channelid" for
     * the list request.
     */
    private String subId = "";
    private int currentPage = 1;// 默认第一页,分页1开始
    public static final int PAGESIZE = 10;
    /**
     * True only when the last received page held exactly PAGESIZE items; when false, load-more is
     * refused in onBGARefreshLayoutBeginLoadingMore.
     */
    private boolean isCanload = true;
    /**
     * Tells the list response whether to clear arrayList and skip de-duplication (page 1) or to
     * merge the new items (later pages).
     */
    private boolean isRefresh = false;
    /**
     * Set when a list request starts and cleared in both callbacks, so loadMoreNews cannot advance
     * currentPage twice for overlapping requests.
     */
    private boolean isLoading = false;//本请求是否在加载中
    /**
     * Compared with SUGGEST_SOURCE in setResultData to pick the result code; initData replaces
     * null with "" so that comparison cannot throw.
     */
    public String source = "";
    public static final String SEARCH_SOURCE = "search";// 搜索进入
    public static final String PERSON_SOURCE = "person";// 个人中心进入频道
    public static final String NEWS_DETAIL_SOURCE = "news_detail";// 详情页进入
    public static final String CLASSIFY_SOURCE = "classify";// 分类页进入
    public static final String VIEWS_SOURCE = "views";// 微聚合页进入
    public static final String SUGGEST_SOURCE = "suggest";// 发现/推荐频道进入
    private View mHeader;
    private TextView intro;
    private ImageView mHeaderLogo;
    private ImageView iv_background;
    /**
     * Negative header height in pixels, the furthest the header may slide up; the collapse
     * fraction is the header translation divided by this value.
     */
    private int mMinHeaderTranslation;
    private int mMinHeaderTitleTranslation;
    private ImageButton btnBack;

    private AccelerateDecelerateInterpolator mSmoothInterpolator = new AccelerateDecelerateInterpolator();
    /**
     * mRect1 is refilled with the logo's bounds on every scroll; mRect2 is read by moveAndScale
     * but never assigned here, so it stays all zero, which makes the logo scale 1 - 0.5 ×
     * fraction, ending at half size.
     */
    private RectF mRect1 = new RectF();
    private RectF mRect2 = new RectF();

    @Override
    protected void initData() {
        Intent intent = getIntent();
        subId = intent.getStringExtra("subId");
        source = intent.getStringExtra("source");
        // A caller that sends no "source" extra would otherwise leave source null and make
        // setResultData throw.
        if (null == source) {
            source = "";
        }
        StatusBarUtil.StatusBarLightMode(this);
        reqHeaderTop();
        // Paired with unRegisterItemState in onDestroy; while registered, a login change reloads
        // the header to fetch the new user's subscription state.
        LoginListenManager.registerItemState(this);
    }

    /**
     * 请求头部信息
     */
    private void reqHeaderTop() {
        JSONObject jsonObject = new JSONObject();
        try {
            // The token is sent so the response can carry this user's subscription state for the
            // topic.
            jsonObject.put("token", MyApplication.getUserToken());
            jsonObject.put("ownerid", subId);
            new HttpManagerUtil.Builder(this)
                    .setOnNextListener(new HttpOnNextListener() {
                        @Override
                        public void onNext(JSONObject json, String url) {
                            // A null parse result is handled like a failed request: dark back icon
                            // and the loading view's failure state.
                            subObject = SubscribeObject.parse(json);
                            if (subObject != null) {
                                btnBack.setImageResource(R.mipmap.btn_back_w);
                                SubscribeHeaderObject h = new SubscribeHeaderObject(subObject.getPic(), subObject.getFollow(), subObject.getContent());
                                // The header object lives at adapter position 0, so only that row
                                // is rebound instead of the whole list.
                                adapter.setHeader(h);
                                adapter.notifyItemChanged(0);
                                Glide.with(ctx).load(h.getLogoUrl()).into(mHeaderLogo);
                                title.setText(subObject.getSubTitle());
                                // The second title starts hidden; setTitleAlpha shows it once the
                                // header is mostly collapsed.
                                title1.setVisibility(View.GONE);
                                title1.setText(subObject.getSubTitle());
                                intro.setText(subObject.getContent());
                                showSubscribeBtnType(subObject.getIsCollect());
                                // This is the only place the first page is requested, so the list
                                // stays empty whenever the header request fails.
                                refreshData();
                                loadingControl.success();
                            } else {
                                btnBack.setImageResource(R.mipmap.btn_back);
                                loadingControl.fail();
                            }

                        }
                        @Override
                        public void onError(Exception e, String url) {
                            btnBack.setImageResource(R.mipmap.btn_back);
                            // The failure state offers a reload that reruns initData, which
                            // repeats the header request.
                            loadingControl.fail();
                        }
                    })
                    .create().excute(HttpManagerUtil.createService(NewsService.class).getSubDetailNewsList(HttpUtil.getRequestBody(jsonObject)));
        } catch (JSONException e) {
            e.printStackTrace();
            btnBack.setImageResource(R.mipmap.btn_back);
            loadingControl.fail();
        }
    }

    @Override
    protected void initView() {
        setContentView(R.layout.layout_subscribe_detail);

        rl_parent = (FrameLayout) findViewById(R.id.rl_parent);
        rl_list = (RelativeLayout) findViewById(R.id.rl_list);
        rl_title = (RelativeLayout) findViewById(R.id.rl_title);

        // mutate() gives this view its own drawable state, so the alpha change does not reach
        // other users of the same background resource; the title bar starts fully transparent.
        rl_title.getBackground().mutate().setAlpha(0);
        mHeader = findViewById(R.id.header);
        // Negated so the header can move up by at most its own height and no further.
        mMinHeaderTranslation = -getResources().getDimensionPixelSize(R.dimen.ydh_header_height);
        mMinHeaderTitleTranslation = -getResources().getDimensionPixelSize(R.dimen.ydh_header_height_title);

        mHeaderLogo = (ImageView) findViewById(R.id.header_logo);
        iv_background = (ImageView) findViewById(R.id.iv_background);
        title = (TextView) findViewById(R.id.title);
        title1 = (TextView) findViewById(R.id.txt_title);
        btnBack = (ImageButton) findViewById(R.id.btn_back);
        intro = (TextView) findViewById(R.id.intro);

        findViewById(R.id.btn_back).setOnClickListener(this);
        subscribeBtn = (TextView) findViewById(R.id.subscribe_checkbox);
        subscribeBtn.setOnClickListener(this);

        subRecycleView = (RecyclerView) findViewById(R.id.recycler_subscribe);

        bgarefreshLayout = (BGARefreshLayout) findViewById(R.id.bga_recycler_refresh);
        // 设置下拉刷新和上拉加载更多的风格
        bgarefreshLayout.setRefreshViewHolder(new BGACustomRefreshViewHolder(ctx, true));
        bgarefreshLayout.setDelegate(this);
        bgarefreshLayout.setStopRefresh(true);

        // A reload reruns the whole initData sequence, header first and then the list.
        loadingControl = new LoadingControl(rl_list, new LoadingReloadListener() {
            @Override
            public void onReload() {
                initData();
            }
        }, false);
        loadingControl.show();
        adapter = new SubscribeDetailAdapter((MyApplication) getApplicationContext());
        subRecycleView.setHasFixedSize(true);
        // Lets up to 100 view holders of view type 0 wait for reuse instead of the pool's smaller
        // default.
        subRecycleView.getRecycledViewPool().setMaxRecycledViews(0, 100);// 设置回收池缓存大小
        LinearLayoutManager layoutmanager = new LinearLayoutManager(this);
        layoutmanager.setOrientation(LinearLayoutManager.VERTICAL);
        subRecycleView.setLayoutManager(layoutmanager);

        subRecycleView.setOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Example with a 300 px header: an estimated scroll of 150 gives a translation of
                // -150 and a fraction of 0.5, so the bar stays in its expanded style; a scroll of
                // 400 is clamped to -300, giving a fraction of 1 and the fully collapsed styling.
                int scrollY = getScrollY();
                mHeader.setTranslationY(Math.max(-scrollY, mMinHeaderTranslation));
                float interpolation = clamp(mHeader.getTranslationY() / mMinHeaderTranslation, 0.0f, 1.0f);
                // Only the logo motion is eased through the interpolator; setTitleAlpha receives
                // the raw linear fraction.
                moveAndScale(mHeaderLogo, mSmoothInterpolator.getInterpolation(interpolation));
                setTitleAlpha(interpolation);
            }
        });

        subRecycleView.setAdapter(adapter);
        adapter.setOnItemClickListener(new RecyclerOnItemClickListener() {

            @Override
            public void onItemClick(View view, int position) {
                News news = adapter.getItem(position);
                if (news != null) {
                    // The content type string is parsed to an int and chooses which detail screen
                    // jumpActivityDetail opens; an empty detail URL is passed as "".
                    int comtentType = Integer.parseInt(news.getConenttype());
                    String detailUrl = "";
                    if (!CommonUtil.isEmpty(news.getDetailurl())) {
                        detailUrl = news.getDetailurl();
                    }

                    // The final argument 4 is the request code that onActivityResult handles to
                    // update the subscribe button.
                    CommonUtil.jumpActivityDetail(comtentType, String.valueOf(news.getConentid()), detailUrl, SubscribeDetailActivity.this, true, 4);
                }

            }
        });
        rl_title.setOnClickListener(this);
        // A translucent status bar lets the header image draw under it.
        getWindow().addFlags(android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
    }

    private int getTitleHeight(){
        return rl_title.getMeasuredHeight();
    }

    @Override
    protected void disposeClick(View v) {
        switch (v.getId()) {
            case R.id.btn_back:
                // The result is set before finish so the caller receives this topic's subscription
                // state.
                setResultData();
                finish();
                break;
            case R.id.subscribe_checkbox:
                // Without login no request is sent; after a successful login, onUserLoginChanged
                // reloads the header with the user's state.
                if (!CommonUtil.isLogin()) {
                    CommonUtil.login(SubscribeDetailActivity.this);
                    return;
                }
                if (CommonUtil.isNetworkConnected(SubscribeDetailActivity.this)) {
                    // With no header data loaded, the click is treated as a subscribe request
                    // ("1").
                    if (subObject != null && subObject.getIsCollect()) {// 已经订阅，就取消订阅
                        subscribeRequest("2");
                    } else {// 未订阅就请求订阅
                        subscribeRequest("1");
                    }
                } else {
                    ToastTool.showToast((getString(R.string.network_fail_info)));
                }
                break;
        }
    }

    /**
     * 请求订阅或取消订阅
     * @param flag 1为订阅；2为取消订阅
     */
    private void subscribeRequest(String flag) {
        JSONObject param = null;
        try {
            param = new JSONObject();
            param.put("token", MyApplication.getUserToken());
            param.put("op", flag);
            param.put("ownerid", subId);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }

        // onError is empty, so on a failed request the button keeps its previous text and no
        // message is shown.
        new HttpManagerUtil.Builder(SubscribeDetailActivity.this)
                .setOnNextListener(new HttpOnNextListener() {
                    @Override
                    public void onNext(JSONObject json, String url) {
                        try {
                            // Without header data the previous state is unknown, so the header is
                            // fetched again instead of toggling a guess.
                            if (subObject == null) {// 头部未加载，重新获取订阅状态
                                reqHeaderTop();
                                return;
                            }
                            String info = "";
                            // rc 0 flips the stored state; rc 1 forces "subscribed"; any other rc
                            // leaves the state unchanged and leaves info empty. A missing rc
                            // throws and ends in the catch below.
                            int rc = json.getInt("rc");
                            if (rc == 0) {// 0成功
                                if (subObject.getIsCollect()) {
                                    info = ctx.getString(R.string.subscribe_cancle);
                                    subObject.setIscollect("2");
                                } else {
                                    subObject.setIscollect("1");
                                    info = ctx.getString(R.string.subscribe_success);
                                }
                            } else if (rc == 1) { // 1已存在--订阅
                                subObject.setIscollect("1");
                                info = ctx.getString(R.string.subscribe_success);
                            }

                            showSubscribeBtnType(subObject.getIsCollect());
                            // Credits are shown in the credit dialog only when non-empty and not
                            // "0". For example, "5" opens creditShowInfoCenter, while "0", an
                            // empty string or null shows the plain toast.
                            Credits c = GsonTools.changeGsonToBean(GsonTools.removeBeanInfo(json), Credits.class);
                            if (c == null) {
                                showToast(info);
                            } else {
                                if (c.getCredits() == null) {
                                    showToast(info);
                                } else {
                                    if (TextUtils.isEmpty(c.getCredits()) || c.getCredits().equals("0")) {
                                        showToast(info);
                                    } else {
                                        CommonUtil.creditShowInfoCenter(ctx, c.getCredits(), info);
                                    }
                                }
                            }
                            // 改变关注流订阅状态
                            UserSubscribeManager.changeSubscribeState();
                        } catch (JSONException e) {
                            e.printStackTrace();
                            ToastTool.showToast("连接超时，请重试！");
                        }
                    }

                    @Override
                    public void onError(Exception e, String url) {
                    }
                })
                .create()
                .excute(HttpManagerUtil.createService(NewsService.class).handleSubscribe(HttpUtil.getRequestBody(param)));
    }

    /**
     * 上拉加载更多：当前页码+1，请求数据
     */
    private void loadMoreNews() {
        if (!isLoading) {
            // The page is advanced before the request; onError steps it back if the request fails.
            currentPage++;
            isRefresh = false;
            requestNewsList();
        }
    }

    /**
     * 页码重置1，刷新标志置true，请求数据
     */
    private void refreshData() {
        // Resets paging so the response replaces arrayList instead of appending to it.
        currentPage = 1;
        isRefresh = true;
        requestNewsList();
    }

    /**
     * 请求订阅专题详情列表
     */
    private void requestNewsList() {
        isLoading = true;
        JSONObject param = new JSONObject();
        try {
            param.put("channelid", subId);
            param.put("pageno", currentPage);
            param.put("pagesize", PAGESIZE);
            param.put("version", "4");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new HttpManagerUtil.Builder(SubscribeDetailActivity.this)
                .setOnNextListener(new HttpOnNextListener() {
                    @Override
                    public void onNext(JSONObject json, String url) {
                        // The clear runs only when the response arrives, not when the refresh
                        // starts.
                        if (isRefresh) {
                            arrayList.clear();
                        }
                        isLoading = false;
                        String contentList = GsonTools.removeServerInfo(json, "contentlist");
                        Logger.d("壹点号----------------------------:"+contentList);
                        List<News> list = null;
                        try {
                            if (!CommonUtil.isEmpty(contentList)) {
                                list = GsonTools.changeGsonToList(contentList, News.class);
                            }
                        } catch (Error e) {
                        }

                        if (null != list) {
                            if (!isRefresh) {
                                // On later pages, items already present are filtered out by
                                // wipeOffRepeat before they are appended.
                                ArrayList<News> wlist = NewsPageManager.wipeOffRepeat(arrayList, list);
                                arrayList.addAll(wlist);
                            } else {
                                arrayList.addAll(list);
                            }

                            // A page of 10 keeps load-more enabled; a page of 7 or 0 marks the end
                            // of the list.
                            if (list.size() == PAGESIZE) {
                                isCanload = true;
                            } else {
                                isCanload = false;
                            }
                        }

                        // An empty result is replaced by a single placeholder item, so the adapter
                        // gets one row instead of none.
                        if (arrayList.size() == 0) {
                            // 数据空处理
                            adapter.setItems(emptyData());
                        } else {
                            adapter.setItems(arrayList);
                        }

                        // Ends the load-more indicator on every response, whether or not data
                        // arrived.
                        bgarefreshLayout.endLoadingMore();
                        adapter.notifyDataSetChanged();
                    }

                    @Override
                    public void onError(Exception e, String url) {
                        isLoading = false;
                        // 加载更多失败，页码还原
                        if (currentPage > 1) {
                            currentPage--;
                        }
                        bgarefreshLayout.endLoadingMore();
                        ToastTool.showToast((getString(R.string.network_fail_info)));
                    }

                })
                .create()
                .excute(HttpManagerUtil.createService(NewsService.class).getNewsList(HttpUtil.getRequestBody(param)));
    }

    /**
     * 拦截返回键,结果处理
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {// 返回键时回传结果
            // The result must be set before super handles BACK and finishes the activity.
            setResultData();
        }
        return super.onKeyDown(keyCode, event);
    }

    /**
     * 显示相应的订阅按钮类型
     */
    private void showSubscribeBtnType(boolean issub) {
        // The button is made visible only after a subscription state is known, first from the
        // header response.
        subscribeBtn.setVisibility(View.VISIBLE);// 标题栏关注/订阅按钮
        if (issub) {
            subscribeBtn.setText("已订阅");
        } else {
            subscribeBtn.setText("订阅");
        }
    }
    private void setResultData() {
        // Without header data no result is set, so the caller receives no subscription state.
        if (subObject != null) {
            Intent it = new Intent();
            it.putExtra("subid", subId);
            it.putExtra("issub", subObject.getIsCollect());
            // Entry from the suggest channel returns SUGGEST_SUBSCRIBE_ITEM; every other source,
            // including "", returns SUBSCRIBE_DETIAL.
            if (source.equals(SUGGEST_SOURCE)) {
                Logger.i(
                        "SubscribeDetail ---------- SUGGEST_SOURCE source=" +
                                source);
                setResult(ActivityRequestCode.SUGGEST_SUBSCRIBE_ITEM, it);
            } else {
                Logger.i("SubscribeDetail ---------- ELSE source=" + source);
                setResult(ActivityRequestCode.SUBSCRIBE_DETIAL, it);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // Request code 4 is the one used when a list item is opened; the "isSub" extra brings
            // that screen's subscription state back into subObject and the button.
            case 4:
                if (null != data) {
                    boolean is = data.getBooleanExtra("isSub", false);
                    if (is) {
                        subObject.setIscollect("1");
                    } else {
                        subObject.setIscollect("2");
                    }
                    showSubscribeBtnType(is);
                }
                break;

            default:
                break;
        }
    }

    /**
     * 空数据的处理
     */
    private ArrayList<News> emptyData() {
        ArrayList<News> al = new ArrayList<News>();
        News news = new News();
        // The placeholder carries only content type "10" and no other fields.
        news.setConenttype("10");
        al.add(news);
        return al;
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * 注销登录状态监听
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregistering stops login-change callbacks from reaching a destroyed activity.
        LoginListenManager.unRegisterItemState(this);
    }

    /**
     * 计算RecyclerView列表的滚动距离
     */
    private int getScrollY() {
        // The value is an estimate that assumes every row is as tall as the first visible child,
        // plus the header height once the header row is off screen.
        int scrollY = 0;
        View child = subRecycleView.getChildAt(0);
        if (child != null) {
            LinearLayoutManager lm = (LinearLayoutManager) subRecycleView.getLayoutManager();
            int firstVisibleItemPosition = lm.findFirstVisibleItemPosition();
            int top = child.getTop();

            int headerHeight = 0;
            if (firstVisibleItemPosition >= 1) {
                headerHeight = mHeader.getHeight();
            }
            // Example: first visible position 2, child height 200, top -50 and header height 300
            // give 50 + 400 + 300 = 750; at position 0 with top -120, the result is 120.
            scrollY = (-top) + (child.getHeight() * firstVisibleItemPosition) + headerHeight;
        }
        return scrollY;
    }

    private float clamp(float value, float min, float max) {
        // Bounds the collapse fraction to [0, 1], since getScrollY can exceed the header height.
        return Math.max(min, Math.min(value, max));
    }

    private void moveAndScale(View view, float interpolation) {
        getOnScreenRect(mRect1, view);

        // Each scale factor is 1 plus the fraction times (size ratio of mRect2 to mRect1, minus
        // 0.5); translationX and translationY move the logo's centre toward the centre of mRect2
        // in proportion to the fraction.
        float scaleX = 1.0f + interpolation * ((mRect2.width() / mRect1.width()) - 0.5f);
        float scaleY = 1.0f + interpolation * ((mRect2.height() / mRect1.height()) - 0.5f);
        float translationX = 0.5f * (interpolation * (mRect2.left + mRect2.right - mRect1.left - mRect1.right));
        float translationY = 0.5f * (interpolation * (mRect2.top + mRect2.bottom - mRect1.top - mRect1.bottom));

        // Subtracting the header's own translation offsets the header's upward move. Example: with
        // the header at -300 and a computed translation of 0, the logo gets +300.
        view.setTranslationY(translationY - mHeader.getTranslationY());
        view.setScaleX(scaleX);
        view.setScaleY(scaleY);
    }

    private RectF getOnScreenRect(RectF rect, View view) {
        // Fills the rect with the view's layout bounds relative to its parent; translation and
        // scale are not included, so repeated scroll calls always start from the same
        // untransformed rect.
        rect.set(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
        return rect;
    }

    private void setTitleAlpha(float alpha) {
        // The background image's opacity follows the collapse fraction directly, from transparent
        // at 0 to opaque at 1.
        iv_background.setAlpha(alpha);
        iv_background.setVisibility(View.VISIBLE);
        // From 0.66 up, the bar switches to its collapsed style: the single title, dark back icon
        // and dark button text, with the large title and intro hidden. Below 0.66, the white
        // expanded style is restored.
        if(alpha >= 0.66f){
            title1.setVisibility(View.VISIBLE);
            title.setVisibility(View.GONE);
            intro.setVisibility(View.GONE);
            title.setTextColor(0xff000000);
            btnBack.setImageResource(R.mipmap.btn_back);
            subscribeBtn.setTextColor(getResources().getColor(R.color.lgt_black));
        }else{
            title1.setVisibility(View.GONE);
            title.setTextColor(getResources().getColor(R.color.white));
            title.setVisibility(View.VISIBLE);
            intro.setVisibility(View.VISIBLE);
            title.setVisibility(View.VISIBLE);
            btnBack.setImageResource(R.mipmap.btn_back_w);
            subscribeBtn.setTextColor(getResources().getColor(R.color.white));
        }

        // The title bar background does not fade in; it switches from transparent to opaque only
        // above 0.97.
        if (alpha > 0.97f) {
            rl_title.getBackground().mutate().setAlpha(255);
        } else {
            rl_title.getBackground().mutate().setAlpha(0);
        }
    }

    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {

    }

    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        if (isCanload) { // 能够加载更多
            loadMoreNews();
        } else {
            // With no more pages, load-more is blocked and the indicator is closed after a 300 ms
            // delay through a one-off Handler message.
            bgarefreshLayout.forbidLoadMore();
            // 延时结束加载更多
            new Handler() {
                @Override
                public void handleMessage(Message msg) {
                    super.handleMessage(msg);
                    bgarefreshLayout.endLoadingMore();
                }
            }.sendEmptyMessageDelayed(0, 300);
        }
        return true;
    }

    @Override
    public void onUserLoginChanged() {
        // Re-requesting the header refreshes the subscription state for the new user and, on
        // success, reloads the list from page 1.
        reqHeaderTop();
    }

    @Override
    public void onUserLoinChanged(String AccountNumber) {

    }
}
