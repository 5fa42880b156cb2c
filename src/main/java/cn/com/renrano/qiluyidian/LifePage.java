/*
 * Builds the life tab page: a rotating top banner, a pager of area ads, a limited-time purchase
 * list and a mall list, all inside a pull-to-refresh layout that also loads more mall items.
 * initView wires the views, adapters and click handlers and puts the page into a loading state.
 * initData then sends two independent POST requests, advList and lifeProductlist, whose callbacks
 * fill the banner, pager and adapters and end the refresh animation. loadMore appends further mall
 * pages to the ydmallList that lifeProductlist set, using the shared pageno counter, which each
 * pull-to-refresh resets. onResume starts the banner cycle, and onPause and onDestroy both call
 * pushImageCycle on it.
 */
package cn.com.renrano.qiluyidian;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.renrano.qiluyidian.adapter.LifeRushPurchaseListAdapter;
import cn.com.renrano.qiluyidian.adapter.LifeYDmallListAdapter;
import cn.com.renrano.qiluyidian.adapter.SplashPageAdapter;
import cn.com.renrano.qiluyidian.base.BasePage;
import cn.com.renrano.qiluyidian.fragment.SplashFragment;
import cn.com.renrano.qiluyidian.goods.GoodsDetailActivity;
import cn.com.renrano.qiluyidian.goods.OrderListActivity;
import cn.com.renrano.qiluyidian.listener.LoadingReloadListener;
import cn.com.renrano.qiluyidian.login.AdActivity;
import cn.com.renrano.qiluyidian.obj.ADInfo;
import cn.com.renrano.qiluyidian.obj.ShopItemObject;
import cn.com.renrano.qiluyidian.ui.CreditShopActivity;
import cn.com.renrano.qiluyidian.ui.LifeServerActivity;
import cn.com.renrano.qiluyidian.ui.RushPurchaseListActivity;
import cn.com.renrano.qiluyidian.ui.ShopActivity;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.GsonTools;
import cn.com.renrano.qiluyidian.utils.LoadingControl;
import cn.com.renrano.qiluyidian.utils.NetworkConnect;
import cn.com.renrano.qiluyidian.view.BAG.BGACustomRefreshViewHolder;
import cn.com.renrano.qiluyidian.view.BAG.BGARefreshLayout;
import cn.com.renrano.qiluyidian.view.CirclePageIndicator;
import cn.com.renrano.qiluyidian.view.ImageCycleView;
import cn.com.renrano.qiluyidian.view.ScrollviewListView;

import com.android.volley.VolleyError;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 生活板块
 * 
 */
public class LifePage extends BasePage implements BGARefreshLayout.BGARefreshLayoutDelegate{
    /**
     * Pager for area ads; advList gives it one SplashFragment per group of four entries in
     * areaList.
     */
    private ViewPager pager_splash_ad;
    private SplashPageAdapter mainPageAdapter;
    private BGARefreshLayout bgaRefreshLayout;
    private ScrollviewListView timeListView;
    private ScrollviewListView qlydmallListView;
    private TextView ydmallTV;
    private TextView limittimeTV;
    private ScrollView lifePageScrollView;
    private LinearLayout viewpagerLinear;
    private ImageCycleView mAdView;
    private CirclePageIndicator indicator;
    private Button orderBtn;
    private ArrayList<ADInfo> infos;
    /**
     * Static, so all LifePage instances share it; every successful ad response replaces it with
     * the list parsed from adv_arealist.
     */
    public static List<ADInfo> areaList;
    private LifeRushPurchaseListAdapter lifeRushPurchaseListAdapter;
    private LifeYDmallListAdapter lifeYDmallListAdapter;
    private List<ShopItemObject> timeList;
    private List<ShopItemObject> ydmallList;
    /**
     * Next page number that loadMore sends. It starts at 2, goes back to 2 on each
     * pull-to-refresh, and rises by one only when a load-more returns at least one item.
     */
    private int pageno = 2;
    
    private LoadingControl loadingControl;
    /**
     * Cast from the constructor's context, so constructing the page with a non-Activity context
     * throws ClassCastException; it is used to start the login flow from a banner click.
     */
    private final Activity mActivity;
    
    public LifePage(Context ctx) {
        super(ctx);
        mActivity = (Activity) ctx;
    }
    
    @Override
    protected View initView(LayoutInflater inflater) {
        // Inflated with a null parent, so the root's layout params are not applied until BasePage
        // attaches the view.
        View view = inflater.inflate(R.layout.layout_page_life, null);
        mAdView = (ImageCycleView) view.findViewById(R.id.ad_view);
        pager_splash_ad = (ViewPager) view.findViewById(R.id.pager_splash_ad);
        indicator = (CirclePageIndicator) view.findViewById(R.id.viewflowindic);
        
        lifePageScrollView = (ScrollView) view.findViewById(R.id.page_life_scrollview);
        // Scrolls to the top, then requestFocuse gives focus to the banner, which sits at the top
        // of the scroll content.
        lifePageScrollView.smoothScrollTo(0, 0);
        
        requestFocuse();
        
        bgaRefreshLayout = (BGARefreshLayout) view.findViewById(R.id.bga_recycler_refresh);
        // Custom header for the refresh layout; this page is the delegate, so the refresh and
        // load-more callbacks below receive its gestures.
        BGACustomRefreshViewHolder moocStyleRefreshViewHolder = new BGACustomRefreshViewHolder(ctx, true);
        bgaRefreshLayout.setRefreshViewHolder(moocStyleRefreshViewHolder);
        bgaRefreshLayout.setDelegate(this);
        timeListView = (ScrollviewListView) view.findViewById(R.id.timeListView);
        
        // Clicking a rush-purchase row opens the product detail with its product id under the
        // "newsid" extra and request code 1101. Mall rows use 1100, so the two lists' results come
        // back with different codes. Any exception, such as a null item, is caught and printed.
        timeListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
                try {
                    ShopItemObject showItemObject = (ShopItemObject) timeListView.getItemAtPosition(position);
                    Intent i = new Intent(act, GoodsDetailActivity.class);
                    i.putExtra("newsid", showItemObject.getProductid());
                    act.startActivityForResult(i, 1101);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        
        qlydmallListView = (ScrollviewListView) view.findViewById(R.id.qlydmalListView);
        
        qlydmallListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View v, int position, long id) {
                try {
                    ShopItemObject showItemObject = (ShopItemObject) qlydmallListView.getItemAtPosition(position);
                    Intent i = new Intent(act, GoodsDetailActivity.class);
                    i.putExtra("newsid", showItemObject.getProductid());
                    act.startActivityForResult(i, 1100);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        lifeYDmallListAdapter = new LifeYDmallListAdapter(ctx);
        qlydmallListView.setAdapter(lifeYDmallListAdapter);
        
        lifeRushPurchaseListAdapter = new LifeRushPurchaseListAdapter(ctx);
        timeListView.setAdapter(lifeRushPurchaseListAdapter);
        // The loading control wraps the refresh layout and runs initData again when the user asks
        // to reload. show() puts the page into its loading state before any request is sent.
        loadingControl = new LoadingControl(bgaRefreshLayout, new LoadingReloadListener() {
            @Override
            public void onReload() {
                initData();
            }
        });
        loadingControl.show();
        limittimeTV = (TextView) view.findViewById(R.id.tv_timelimit_more);
        limittimeTV.setOnClickListener(this);
        ydmallTV = (TextView) view.findViewById(R.id.tv_ydmall_more);
        ydmallTV.setOnClickListener(this);
        
        viewpagerLinear = (LinearLayout) view.findViewById(R.id.viewpager_linear);
        // Banner area height is width / 4 * 2 in integer math. For example, 1080 px gives 270 * 2
        // = 540, and 1081 px also gives 540.
        int h = CommonUtil.getWidthPixels(act) / 4 * 2;
        CommonUtil.setViewHeight2(viewpagerLinear, h, true);
        
        orderBtn = (Button) view.findViewById(R.id.life_order_btn);
        orderBtn.setOnClickListener(this);
        return view;
    }
    
    /** 
     * 获取焦点 
     */  
    private void requestFocuse() {  
    	// Makes the banner focusable in touch mode and focuses it. loadMore and the offline
    	// load-more path call this after the list changes.
    	mAdView.setFocusable(true);
    	mAdView.setFocusableInTouchMode(true);
    	mAdView.requestFocus();  
    }  
    
    @Override
    public void initData() {
        // Offline, the loading control is marked failed and no request is made. Online, both
        // requests start at once and each response calls success on its own.
        if (!CommonUtil.isNetworkConnected(ctx)) {
            loadingControl.fail();
        }else{
            advList();
            lifeProductlist();
        }
    }
    
    @Override
    protected void disposeClick(View v) {
        // Each of the three views registered with this listener sets the target class. The order
        // list also gets "need" true and "original" 2 as extras.
        Intent intent = new Intent();
        switch (v.getId()) {
        case R.id.tv_timelimit_more:
            intent.setClass(ctx, RushPurchaseListActivity.class);
            break;
        case R.id.tv_ydmall_more:
            intent.setClass(ctx, ShopActivity.class);
            break;
        case R.id.life_order_btn:
            intent.putExtra("need", true);
            intent.putExtra("original", 2);
            intent.setClass(ctx, OrderListActivity.class);
            break;
        }
        ctx.startActivity(intent);
    }
    
    @Override
    public void onBGARefreshLayoutBeginRefreshing(BGARefreshLayout refreshLayout) {
        // Offline, a toast is shown and both the refresh and load-more states end 300 ms later
        // through a Handler on the calling thread.
        if (!CommonUtil.isNetworkConnected(ctx)) {
            CommonUtil.makeText(ctx, ctx.getString(R.string.network_fail_check), Toast.LENGTH_SHORT);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    bgaRefreshLayout.endRefreshing();
                    bgaRefreshLayout.endLoadingMore();
                }
            }, 300);
        } else {
            // Online, both lists are reloaded and paging restarts at page 2. releaseLoadMore
            // re-enables load-more in case an earlier empty page had called forbidLoadMore.
            initData();
            pageno = 2;
            bgaRefreshLayout.releaseLoadMore();
        }
    }
    
    @Override
    public boolean onBGARefreshLayoutBeginLoadingMore(BGARefreshLayout refreshLayout) {
        // Returns true in both branches, so the layout stays in its loading-more state until a
        // callback or the delayed runnable calls endLoadingMore.
        if (!CommonUtil.isNetworkConnected(ctx)) {
            CommonUtil.makeText(ctx, ctx.getString(R.string.network_fail_check), Toast.LENGTH_SHORT);
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    bgaRefreshLayout.endLoadingMore();
                    bgaRefreshLayout.releaseLoadMore();
                    requestFocuse();
                }
            }, 300);
        } else {
            loadMore();
        }
        return true;
    }
    
    /**
     * 广告列表
     */
    private void advList() {
        // The ad request carries only the user token; a JSONException from put is printed and the
        // request is still sent.
        JSONObject parpams = new JSONObject();
        try {
            parpams.put("token", MyApplication.getUserToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetworkConnect.GetInstance().postNetwork(URLUtil.getInstance().getLIFE_TOP_AD(), parpams, new NetworkConnect.NetworkResoponeInterface() {
            
            @Override
            public void onResponse(JSONObject response) {
                try {
                    // success runs before rc is checked, so any parsed response, even one with an
                    // error code, clears the loading state.
                    loadingControl.success();
                    int rc = response.getInt("rc");
                    if (rc == 0) {
                        infos = new ArrayList<ADInfo>();
                        // Banner entries come from the adv_toplist array, and banner clicks and
                        // image loading go through mAdCycleViewListener.
                        infos = (ArrayList<ADInfo>) GsonTools.changeGsonToList(GsonTools.removeServerInfo(response, "adv_toplist"), ADInfo.class);
                        mAdView.setImageResources(infos, mAdCycleViewListener);
                        
                        areaList = new ArrayList<ADInfo>();
                        areaList = (ArrayList<ADInfo>) GsonTools.changeGsonToList(GsonTools.removeServerInfo(response, "adv_arealist"), ADInfo.class);
                        List<Fragment> views = new ArrayList<Fragment>();
                        // Page count is ceil(size / 4.0). For example, 9 entries give ceil(2.25) =
                        // 3 pages, 8 give 2 and 0 give none. Each fragment receives its page index
                        // as a string.
                        int l = (int)Math.ceil(areaList.size()/4.0);
                        for (int i = 0; i < l; i++) {
                            views.add(new SplashFragment().newInstance("" + i));
                        }
                        // A new adapter and fragment list are built on every successful response,
                        // using the hosting activity's support fragment manager.
                        mainPageAdapter = new SplashPageAdapter(act.getSupportFragmentManager(), views);
                        pager_splash_ad.setAdapter(mainPageAdapter);
                        // The page-change listener is given to the indicator before the pager is
                        // bound to it.
                        indicator.setmListener(new SplashpageChangeListener());
                        indicator.setViewPager(pager_splash_ad);
                    } else if (rc == 400) {
                        CommonUtil.makeText(ctx, ctx.getString(R.string.wrong_400), Toast.LENGTH_SHORT);
                    } else if (rc == 404) {
                        CommonUtil.makeText(ctx, ctx.getString(R.string.wrong_token), Toast.LENGTH_SHORT);
                    }
                    // Runs for every rc. A JSONException from getInt or the parsing skips it, and
                    // the refresh animation then keeps running.
                    bgaRefreshLayout.endRefreshing();
                    bgaRefreshLayout.endLoadingMore();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                
            }
            
            @Override
            public void onErrorResponse(VolleyError error) {
            	// A network error marks the loading control failed and ends the pull-to-refresh,
            	// but leaves load-more untouched.
            	loadingControl.fail();
            	bgaRefreshLayout.endRefreshing();
            }
        });
    }
    
    /**
     * 限时抢购，商城列表
     */
    private void lifeProductlist() {
        JSONObject j = new JSONObject();
        try {
            j.put("token", MyApplication.getUserToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetworkConnect.GetInstance().postNetwork(URLUtil.getInstance().getLIFE_PRODUCTLIST(), j, new NetworkConnect.NetworkResoponeInterface() {
            
            @Override
            public void onResponse(JSONObject response) {
                try {
                	// As with the ad response, success is called for any parsed response before rc
                	// is checked.
                	loadingControl.success();
                    int rc = response.getInt("rc");
                    if (rc == 0) {
                    	
                        timeList = new ArrayList<ShopItemObject>();
						// The timelist array feeds the rush-purchase adapter. The qlydmalllist
						// array feeds the mall adapter and becomes the list that loadMore appends
						// to.
						timeList = GsonTools.changeGsonToList(GsonTools.removeServerInfo(response, "timelist"), ShopItemObject.class);
						lifeRushPurchaseListAdapter.setList(timeList);
                        lifeRushPurchaseListAdapter.notifyDataSetChanged();
                        
                        ydmallList = new ArrayList<ShopItemObject>();
                        ydmallList = GsonTools.changeGsonToList(GsonTools.removeServerInfo(response, "qlydmalllist"), ShopItemObject.class);
                        lifeYDmallListAdapter.setList(ydmallList);
                        lifeYDmallListAdapter.notifyDataSetChanged();
                    } else if (rc == 301) {
                        CommonUtil.makeText(ctx, ctx.getString(R.string.wrong_301), Toast.LENGTH_SHORT);
                    } else if (rc == 404) {
                        CommonUtil.makeText(ctx, ctx.getString(R.string.wrong_404), Toast.LENGTH_SHORT);
                    }
                    bgaRefreshLayout.endRefreshing();
                    bgaRefreshLayout.endLoadingMore();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            
            @Override
            public void onErrorResponse(VolleyError error) {
            	// A network error here only marks the loading control failed.
            	loadingControl.fail();
            }
        });
    }
    
    /**
     * 加载更多
     */
    private void loadMore() {
        JSONObject params = new JSONObject();
        try {
            // Sends the page number and a page size of "10" as a string; no token is included.
            params.put("pageno", pageno);
            params.put("pagesize", "10");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetworkConnect.GetInstance().postNetwork(URLUtil.getInstance().getYDMALL_PRODUCTLISTMORRE(), params, new NetworkConnect.NetworkResoponeInterface() {
            @Override
            public void onResponse(JSONObject response) {
                try {
                    int rc = response.getInt("rc");
                    if (rc == 0) {
                        List<ShopItemObject> morelist = new ArrayList<ShopItemObject>();
                        morelist = GsonTools.changeGsonToList(GsonTools.removeServerInfo(response, "productlist"), ShopItemObject.class);
                        // A non-empty page is appended and pageno advances. For example, if page 2
                        // returns 10 items, the mall list grows by 10 and pageno becomes 3. An
                        // empty page ends loading and forbids load-more until the next
                        // pull-to-refresh releases it.
                        if (morelist.size() > 0) {
                            ydmallList.addAll(morelist);
                            lifeYDmallListAdapter.setList(ydmallList);
                            lifeYDmallListAdapter.notifyDataSetChanged();
                            pageno = pageno + 1;
                            bgaRefreshLayout.endLoadingMore();
                            bgaRefreshLayout.releaseLoadMore();
                        } else {
                            bgaRefreshLayout.endLoadingMore();
                            bgaRefreshLayout.forbidLoadMore();
                        }
                        // Focus goes back to the banner after each successful load-more, whether
                        // or not it returned items.
                        requestFocuse();
                    } else if (rc == 301) {
                        CommonUtil.makeText(ctx, ctx.getString(R.string.wrong_301), Toast.LENGTH_SHORT);
                    } else if (rc == 404) {
                        CommonUtil.makeText(ctx, ctx.getString(R.string.wrong_404), Toast.LENGTH_SHORT);
                    }
                    // rc 0 already ended loading in one of its branches, so only error codes end
                    // it here.
                    if (rc != 0) {
                        bgaRefreshLayout.endLoadingMore();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            
            @Override
            public void onErrorResponse(VolleyError error) {
            	// A network error shows the offline message and ends loading without changing
            	// pageno.
            	CommonUtil.makeText(ctx, ctx.getString(R.string.network_fail_check), Toast.LENGTH_SHORT);
            	bgaRefreshLayout.endLoadingMore();
            }
        });
    }
    
    @Override
    public void onResume() {
        super.onResume();
        // Cycling starts on resume. pushImageCycle is called on both pause and destroy, so the
        // banner does not keep cycling while the page is hidden.
        mAdView.startImageCycle();
    }
    
    @Override
    public void onPause() {
        super.onPause();
        mAdView.pushImageCycle();
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        mAdView.pushImageCycle();
    }
    
    /**
     * Maps a banner's numeric type to a screen. A non-numeric type throws NumberFormatException,
     * which is caught, so nothing starts.
     */
    private ImageCycleView.ImageCycleViewListener mAdCycleViewListener = new ImageCycleView.ImageCycleViewListener() {
        
        @Override
        public void onImageClick(ADInfo info, int position, View imageView) {
            try {
                int type = Integer.parseInt(info.getType());
                Intent intent = new Intent();
                /* 
                 * 1-生活服务
                 * 2-积分商城
                 * 3-限时抢购
                 * 4-商城
                 * 5-商品详情(传id)
                 * 6-web(传地址)
                 */
                switch (type) {
                    case 1:
                        intent.setClass(ctx, LifeServerActivity.class);
                         break;
                    case 2:
                        intent.putExtra("need", true);
                        intent.setClass(ctx, CreditShopActivity.class);
                        break;
                    case 3:
                        intent.setClass(ctx, RushPurchaseListActivity.class);
                        break;
                    case 4:
                        intent.setClass(ctx, ShopActivity.class);
                        break;
                    case 5:
                        intent.putExtra("newsid", info.getProduct_id());
                        intent.setClass(ctx, GoodsDetailActivity.class);
                        break;
                    case 6:
                        // Only this exact address needs a logged-in user. A logged-in user opens
                        // it in AdActivity; otherwise CommonUtil.login is called with the hosting
                        // activity. Any other address opens in AdActivity directly with
                        // "backtomain" true.
                        if (info.getAdv_url().equals("http://ds.mall.example/thirdLogin/1234")) {
                            if (CommonUtil.isLogin()) {
                                intent.putExtra("url", info.getAdv_url());
                                intent.putExtra("title", info.getAdv_title());
                                intent.putExtra("backtomain", true);
                                intent.setClass(ctx, AdActivity.class);
                            }else{
                                CommonUtil.login(mActivity);
                            }
                        }else{
                            intent.putExtra("url", info.getAdv_url());
                            intent.putExtra("title", info.getAdv_title());
                            intent.putExtra("backtomain", true);
                            intent.setClass(ctx, AdActivity.class);
                        }
                        break;
                }
                // Runs after the switch for every type, with whatever class and extras the matched
                // case set.
                act.startActivity(intent);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        
        @Override
        public void displayImage(String imageURL, ImageView imageView) {
            // Delegates loading to the shared ImageLoader instance, which keeps the banner view
            // independent of any image library.
            ImageLoader.getInstance().displayImage(imageURL, imageView);// 使用ImageLoader加载图片
        }
    };
    
    /** 区域广告翻页监听 **/
    private class SplashpageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrollStateChanged(int position) {
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
        }
    }
    
}
