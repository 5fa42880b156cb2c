/*
 * Shows the logged-in user's product orders in two swipeable tabs, paid first and unpaid second.
 * initView reads the starting tab and either sends the user to log in or builds the pager, tab
 * strip and loading overlay, then posts the user token to the order-list endpoint. The response is
 * split into two lists kept on the activity and pushed into the two fragments. onActivityResult
 * edits those same lists when a child screen reports a payment or comment change, then pushes them
 * again through resetData.
 */
package cn.com.renrano.qiluyidian.ui.mine.MineOrder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import cn.com.renrano.qiluyidian.BaseActivity;
import cn.com.renrano.qiluyidian.MyApplication;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.http.HttpManagerUtil;
import cn.com.renrano.qiluyidian.http.listener.HttpOnNextListener;
import cn.com.renrano.qiluyidian.http.protocol.MineService;
import cn.com.renrano.qiluyidian.http.util.HttpUtil;
import cn.com.renrano.qiluyidian.listener.LoadingReloadListener;
import cn.com.renrano.qiluyidian.obj.OrderObject;
import cn.com.renrano.qiluyidian.ui.mine.MineOrder.fragment.AlsoPayOrderFragment;
import cn.com.renrano.qiluyidian.ui.mine.MineOrder.fragment.WaitPayOrderFragment;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.GsonTools;
import cn.com.renrano.qiluyidian.utils.LoadingControl;
import cn.com.renrano.qiluyidian.utils.Logger;
import cn.com.renrano.qiluyidian.view.magicindicator.IPagerIndicator;
import cn.com.renrano.qiluyidian.view.magicindicator.LinePagerIndicator;
import cn.com.renrano.qiluyidian.view.magicindicator.MagicIndicator;
import cn.com.renrano.qiluyidian.view.magicindicator.ViewPagerHelper;
import cn.com.renrano.qiluyidian.view.magicindicator.commonnavigator.CommonNavigator;
import cn.com.renrano.qiluyidian.view.magicindicator.commonnavigator.CommonNavigatorAdapter;
import cn.com.renrano.qiluyidian.view.magicindicator.commonnavigator.titleview.ColorTransitionPagerTitleView;
import cn.com.renrano.qiluyidian.view.magicindicator.commonnavigator.titleview.IPagerTitleView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 我的订单
 *
 */
public class MyOrderActivity extends BaseActivity {
    /**
     * Taken from the launching intent's "original" extra, 0 when the extra is absent.
     */
    public int original;

    RelativeLayout container;
    MagicIndicator indicator;
    ViewPager viewPager;
    /**
     * Tab to open first: 0 is the paid tab and 1 the unpaid tab, matching the order of fragments.
     * Stays 0 unless the intent carries an "index" extra.
     */
    private int index;
    LoadingControl loadingControl;
    WaitPayOrderFragment waitPayOrderFragment;
    AlsoPayOrderFragment alsoPayOrderFragment;
    ArrayList<Fragment> fragments = new ArrayList<>();
    /**
     * Title order must match the order fragments are added in initUI: position 0 paid, position 1
     * unpaid.
     */
    private final static String[] CHANNELS = new String[]{"已付款", "未付款"};
    private List<String> mDataList = Arrays.asList(CHANNELS);

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setBack();
        original = getIntent().getIntExtra("original", 0);
        if (getIntent().hasExtra("index")) {
            index = getIntent().getIntExtra("index", 0);
        }

        // When logged out, the UI is not built here. It is built in onActivityResult once the
        // login screen returns result code 1 and the user is then logged in; otherwise the
        // activity finishes.
        if (!CommonUtil.isLogin()) {//判断是否登录
            CommonUtil.login(MyOrderActivity.this,1);
        } else {
            initUI();
        }
    }

    @Override
    public int setContentView() {
        return R.layout.activity_me_order;
    }

    /**
     * Both lists start empty, so a failed or empty response still hands the fragments a non-null
     * list. handleData replaces them, and onActivityResult changes them in place.
     */
    ArrayList<OrderObject> alsoPayList = new ArrayList<>();
    ArrayList<OrderObject> waitPayList = new ArrayList<>();

    /**
     * 初始化界面   Fragment + iMagicIndicator + viewpager
     */
    public void initUI() {
        container = (RelativeLayout) findViewById(R.id.container);
        indicator = (MagicIndicator) findViewById(R.id.indicator);
        viewPager = (ViewPager) findViewById(R.id.vp_pager);

        waitPayOrderFragment = new WaitPayOrderFragment();
        alsoPayOrderFragment = new AlsoPayOrderFragment();
        // Add order fixes the page positions: paid at 0 and unpaid at 1, the same as CHANNELS.
        fragments.add(alsoPayOrderFragment);
        fragments.add(waitPayOrderFragment);
        //viewPager为预加载所有页面
        viewPager.setCurrentItem(0);
        // With only two pages, a limit of 2 keeps both fragments alive, whichever tab is shown.
        viewPager.setOffscreenPageLimit(2);
        CustomFragmentPagerAdapter fragmentAdapter = new CustomFragmentPagerAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(fragmentAdapter);

        initMagicIndicator();
        // Jump to the tab the launching intent asked for, after the adapter and indicator are set
        // up.
        viewPager.setCurrentItem(index);

        loadingControl = new LoadingControl(container, new LoadingReloadListener() {
            @Override
            public void onReload() {
                // Reload retries the request only when a network is present; otherwise the overlay
                // goes straight back to its failure state.
                if (CommonUtil.isNetworkConnected(MyOrderActivity.this)) {
                    requestOrderList();
                } else {
                    loadingControl.fail();
                }
            }
        }, false);
        // The overlay stays up until the request listener calls success or fail.
        loadingControl.show();
        requestOrderList();
    }

    /**
     * 网络请求获取订单数据
     */
    public void requestOrderList() {
        JSONObject object = new JSONObject();
        try {
            // The request body carries only the user token.
            object.put("token",MyApplication.getUserToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        HttpOnNextListener listener = new HttpOnNextListener() {
            @Override
            public void onNext(JSONObject result, String method) {
                Logger.d("订单------" + result.toString());
                // Lists are parsed and handed to the fragments before the overlay is cleared, so
                // the pages already hold data when they appear.
                handleData(result);
                loadingControl.success();
            }

            @Override
            public void onError(Exception e, String url) {
                loadingControl.fail();
            }
        };

        HttpManagerUtil httpManagerUtil = new HttpManagerUtil.Builder(this)
                .setUrl("my_productorderlist58.do")
                .setOnNextListener(listener)
                .create();
        MineService instanceApi = HttpManagerUtil.createService(MineService.class);
        httpManagerUtil.excute(instanceApi.getOredrList(HttpUtil.getRequestBody(object)));
    }

    /**
     * 解析订单数据并刷新列表
     */
    public void handleData(JSONObject response) {
        try {
            // An rc other than 0 keeps the previous lists. A missing "rc" throws JSONException,
            // which is caught here. In both cases the fragments below are still refreshed with
            // whatever the lists hold.
            int rc = response.getInt("rc");
            if (rc == 0) {
                String payStr = GsonTools.removeServerInfo(response, "payed");
                // A null or empty "payed" section leaves alsoPayList as it was, for example still
                // empty on the first load.
                if (payStr != null && !payStr.isEmpty()) {
                    alsoPayList = (ArrayList<OrderObject>) GsonTools.changeGsonToList(payStr, OrderObject.class);
                }
                String nopayStr = GsonTools.removeServerInfo(response, "no_pay");
                if (nopayStr != null && !nopayStr.isEmpty()) {
                    waitPayList = (ArrayList<OrderObject>) GsonTools.changeGsonToList(nopayStr, OrderObject.class);
                }
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // These runs after the try block, so every response, parsed or not, refreshes both
        // fragments.
        waitPayOrderFragment.setData(waitPayList);
        alsoPayOrderFragment.setData(alsoPayList);
    }

    /**
     * 自定义FragmentPagerAdapter
     */
    class CustomFragmentPagerAdapter extends FragmentPagerAdapter {
        private ArrayList<Fragment> fragmentArrayList;

        /**
         * This constructor leaves the list null, so getCount reports 0 pages.
         */
        public CustomFragmentPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        public CustomFragmentPagerAdapter(FragmentManager fm, ArrayList<Fragment> fragmentArrayList) {
            super(fm);
            this.fragmentArrayList = fragmentArrayList;
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentArrayList.get(position);
        }

        @Override
        public int getCount() {
            // Returns 0 for a null or empty list, otherwise its size; getItem relies on the pager
            // asking only for positions below this count.
            return fragmentArrayList != null && fragmentArrayList.size() > 0 ? fragmentArrayList.size() : 0;
        }
    }

    /**
     * 配置Magicindicator
     */
    private void initMagicIndicator() {

        MagicIndicator magicIndicator = (MagicIndicator) findViewById(R.id.indicator);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return mDataList == null ? 0 : mDataList.size();
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int index) {
                ColorTransitionPagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setText(mDataList.get(index));
                simplePagerTitleView.setNormalColor(Color.parseColor("#464c56"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#fe6d34"));
                simplePagerTitleView.setTextSize(18);
                simplePagerTitleView.setPadding(CommonUtil.dip2px(MyOrderActivity.this, 16), 0, CommonUtil.dip2px(MyOrderActivity.this, 16), 0);
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(index);
                    }
                });
                return simplePagerTitleView;
            }

            @Override
            public IPagerIndicator getIndicator(Context context) {
                LinePagerIndicator indicator = new LinePagerIndicator(context);
                indicator.setColors(Color.parseColor("#40c4ff"));
                return indicator;
            }
        });
        magicIndicator.setNavigator(commonNavigator);
        LinearLayout titleContainer = commonNavigator.getTitleContainer();
        // Draws the vertical-line drawable between titles, inset 7dp at top and bottom.
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        titleContainer.setDividerPadding(CommonUtil.dip2px(this, 7));
        titleContainer.setDividerDrawable(getResources().getDrawable(R.drawable.line_vertical));

        // Keeps the indicator's selection and line in step with pager swipes.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        boolean isPay;//是否付款
        String orderId;//订单id
        String comment_flag;//评论标记
        // Dispatches on resultCode, not requestCode. 1 comes back from login, 14 from a payment or
        // comment change, and 31 from a comment change.
        switch (resultCode) {
            //登录页面返回
            case 1:
                if (CommonUtil.isLogin()) {
                    initUI();
                }else {
                    finish();
                }
                break;
            //付款状态或评论状态变化返回
            case 14:
                if (data != null) {
                    isPay = data.getBooleanExtra("ispay", false);
                    orderId = data.getStringExtra("orderId");
                    comment_flag = data.getStringExtra("comment_flag");
                    if (isPay) {
                        // Moves a newly paid order from the unpaid list to the top of the paid
                        // list. The break right after remove keeps the for-each from touching the
                        // changed list again.
                        for (OrderObject orderObject : waitPayList) {
                            if (orderObject.getOrderid().equals(orderId)) {
                                orderObject.setIspay(true);
                                waitPayList.remove(orderObject);
                                alsoPayList.add(0, orderObject);
                                resetData();
                                break;
                            }
                        }
                    }

                    // This also runs for an order just moved above, since it now sits in
                    // alsoPayList. Example: paid order "A" returns with comment_flag "-1". It
                    // moves to the paid list, is found again here, keeps its old flag, and
                    // resetData runs a second time.
                    for (OrderObject orderObject : alsoPayList) {
                        if (orderObject.getOrderid().equals(orderId)) {
                            // "-1" means keep the existing comment flag.
                            if (!comment_flag.equals("-1")) {
                                orderObject.setComment_flag(comment_flag);
                            }
                            resetData();
                            break;
                        }
                    }
                }
                break;
            //评论状态变化返回
            case 31:
                if (data != null) {
                    // This result uses the key "orderid", while result code 14 uses "orderId".
                    String _orderId = data.getStringExtra("orderid");
                    comment_flag = data.getStringExtra("comment_flag");
                    for (OrderObject orderObject : alsoPayList) {
                        if (orderObject.getOrderid().equals(_orderId)) {
                            orderObject.setComment_flag(comment_flag);
                            resetData();
                            break;
                        }
                    }
                }
                break;
        }
    }

    /**
     * 数据集合更新，通知Fragment
     */
    public void resetData() {
        // The fragments exist only after initUI, so these checks cover a call made before the UI
        // is built.
        if (waitPayOrderFragment != null) {
            waitPayOrderFragment.setData(waitPayList);
        }
        if (alsoPayOrderFragment != null) {
            alsoPayOrderFragment.setData(alsoPayList);
        }
    }

    @Override
    protected void doLeftButtonEvent() {
        // Both ways back out report result code 1 to the calling screen.
        setResult(1);
        super.doLeftButtonEvent();
    }

    @Override
    public void onBackPressed() {
        setResult(1);
        super.onBackPressed();
    }
}
