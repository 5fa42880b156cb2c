/*
 * Shows two pages for one group, activities and goods, switched by a swipeable pager and a tab
 * strip above it. initView reads the group id and collect flag from the launching intent, hands
 * both values to each fragment, sets up the pager adapter, and then binds the tab strip to the
 * pager. While the screen exists it is registered with GoodsListenerManager, and a goods change
 * refreshes only the goods page. onDestroy removes that registration.
 */
package cn.com.renrano.qiluyidian.interestcircle;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import cn.com.renrano.qiluyidian.BaseActivity;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.interestcircle.view.SingleProfitActivitiFragment;
import cn.com.renrano.qiluyidian.interestcircle.view.SingleProfitGoodsFragment;
import cn.com.renrano.qiluyidian.ui.Goods.manager.GoodsListenerManager;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.view.magicindicator.IPagerIndicator;
import cn.com.renrano.qiluyidian.view.magicindicator.LinePagerIndicator;
import cn.com.renrano.qiluyidian.view.magicindicator.MagicIndicator;
import cn.com.renrano.qiluyidian.view.magicindicator.ViewPagerHelper;
import cn.com.renrano.qiluyidian.view.magicindicator.commonnavigator.CommonNavigator;
import cn.com.renrano.qiluyidian.view.magicindicator.commonnavigator.CommonNavigatorAdapter;
import cn.com.renrano.qiluyidian.view.magicindicator.commonnavigator.titleview.ColorTransitionPagerTitleView;
import cn.com.renrano.qiluyidian.view.magicindicator.commonnavigator.titleview.IPagerTitleView;
import cn.com.renrano.qiluyidian.view.magicindicator.commonnavigator.titleview.SimplePagerTitleView;

import java.util.ArrayList;

/**
 * 多次收益分享活动
 *
 */

public class MultiProfitActivity extends BaseActivity implements View.OnClickListener, GoodsListenerManager.OnGoodsChangeListener {
    private ImageButton backIBtn;

    /**
     * Both values come from intent extras and stay null if the extra is missing; they are passed
     * on unchanged to both fragments.
     */
    private String groupid;
    private String isCollect;
    SingleProfitActivitiFragment spf;
    SingleProfitGoodsFragment dcf;

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.circle_multi_profit_view);
        hideSupportActionBar();
        hideTitleBar();
        initTitle();

        groupid = getIntent().getStringExtra("groupid");
        isCollect = getIntent().getStringExtra("isCollect");

        // viewPager must be set before initMagicIndicator runs, because the tab strip is bound to
        // it and each tab click calls setCurrentItem on it.
        viewPager = (ViewPager) findViewById(R.id.view_pager);
        ArrayList<Fragment> fragList = new ArrayList<>();
        spf = new SingleProfitActivitiFragment();
        spf.setGroupId(groupid);
        spf.setIsCollect(isCollect);
        // The order of the adds fixes the page order: index 0 is activities and index 1 is goods.
        // This matches the titles array in initMagicIndicator.
        fragList.add(spf);

        dcf = new SingleProfitGoodsFragment();
        dcf.setGroupId(groupid);
        dcf.setIsCollect(isCollect);
        fragList.add(dcf);
        pageAdapter = new PageAdapter(getSupportFragmentManager(), fragList);
        viewPager.setAdapter(pageAdapter);
        initMagicIndicator();
        // Registration comes last, after dcf exists, so a goods change that arrives afterwards
        // always has a goods page to refresh.
        GoodsListenerManager.registerGoodsListener(this);
    }

    private void initTitle() {
        backIBtn = (ImageButton) findViewById(R.id.btn_back);
        backIBtn.setOnClickListener(this);
    }

    /**
     * Returns the id read from the intent in initView, or null if that extra was absent or
     * initView has not run yet.
     */
    public String getGroupId() {
        return groupid;
    }

    @Override
    public void onClick(View v) {
        // Only the back button is handled; clicks from any other id do nothing.
        switch (v.getId()) {
            case R.id.btn_back:
                finish();
                break;
        }
    }

    @Override
    public void onGoodsChanged() {
        // Only the goods fragment is refreshed; the activities fragment is not told about goods
        // changes.
        if (dcf != null) {
            dcf.refresh();
        }
    }

    /**
     * The adapter keeps the given list itself, so a pager position indexes straight into it, and
     * the page count is the list size, which is 2 here.
     */
    class PageAdapter extends FragmentPagerAdapter {
        private ArrayList<Fragment> fragmentList;

        public PageAdapter(FragmentManager fm, ArrayList<Fragment> list) {
            super(fm);
            this.fragmentList = list;
        }

        @Override
        public Fragment getItem(int position) {
            return fragmentList.get(position);
        }

        @Override
        public int getCount() {
            return fragmentList.size();
        }
    }

    /**
     * 滚动TagView
     */
    ViewPager viewPager;
    PageAdapter pageAdapter;

    /***初始化指向器**/
    private void initMagicIndicator() {
        // Tab titles are indexed by page position, so the two entries must stay in the same order
        // as the fragments, with activities first.
        final String[] titles = {"活动", "商品"};

        MagicIndicator magicIndicator = (MagicIndicator) findViewById(R.id.indicator);
        CommonNavigator commonNavigator = new CommonNavigator(this);
        commonNavigator.setAdapter(new CommonNavigatorAdapter() {
            @Override
            public int getCount() {
                return titles.length;
            }

            @Override
            public IPagerTitleView getTitleView(Context context, final int pos) {
                // Each tab fades between a grey normal colour and an orange selected colour, with
                // 16dp of left and right padding converted to pixels through dip2px.
                SimplePagerTitleView simplePagerTitleView = new ColorTransitionPagerTitleView(context);
                simplePagerTitleView.setText(titles[pos]);
                simplePagerTitleView.setNormalColor(Color.parseColor("#464c56"));
                simplePagerTitleView.setSelectedColor(Color.parseColor("#fe6d34"));
                simplePagerTitleView.setTextSize(18);
                simplePagerTitleView.setPadding(CommonUtil.dip2px(context, 16), 0, CommonUtil.dip2px(context, 16), 0);
                // The captured pos is the tab index, so clicking tab 1 moves the pager to the
                // goods page.
                simplePagerTitleView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        viewPager.setCurrentItem(pos);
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

        // A vertical line drawable is drawn only between tabs (SHOW_DIVIDER_MIDDLE), inset 10dp at
        // the top and bottom.
        LinearLayout titleContainer = commonNavigator.getTitleContainer();
        titleContainer.setShowDividers(LinearLayout.SHOW_DIVIDER_MIDDLE);
        titleContainer.setDividerPadding(CommonUtil.dip2px(this, 10));
        titleContainer.setDividerDrawable(getResources().getDrawable(R.drawable.line_vertical));

        // Binding makes the indicator follow pager swipes and scrolling, so the highlighted tab
        // tracks the current page.
        ViewPagerHelper.bind(magicIndicator, viewPager);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Removing this activity from the static listener list means later goods changes no longer
        // reach this screen after it is destroyed.
        GoodsListenerManager.unRegisterGoodsListener(this);
    }

}
