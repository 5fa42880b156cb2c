/*
 * Builds a two-page container: a ViewPager whose adapter holds a SelectedPostFragment at index 0
 * and a DiscoveryCircleFragment at index 1, paired with a fixed-mode TabLayout whose two tabs get
 * custom views. initView inflates the layout and must run initPage before initUI, because initUI
 * binds the tabs to the pager and adapter that initPage creates. The field selector records the
 * current page index. It is written by both the pager listener and the tab listener. It is read on
 * a repeated tab tap or a notifyAdapterState call, so the visible fragment can be asked to scroll
 * its list back to the top.
 */
package cn.com.renrano.qiluyidian.interestcircle.view;

import android.content.Context;
import android.graphics.Color;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.base.BasePage;

import java.util.ArrayList;

/**
 * 发现页面，最外层容器
 */
public class CirclePage extends BasePage implements View.OnClickListener {

    private TabLayout tabLayout;
    ViewPager viewPager;
    DiscoveryCircleFragment dcf;
    SelectedPostFragment spf;
    PageAdapter pageAdapter;

    /**
     * Index of the current page, 0 or 1, kept in step by the page-change and tab listeners and
     * used to route scroll-to-top requests to the visible fragment.
     */
    private int selector;

    public CirclePage(Context act) {
        super(act);
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.circle_select_discovery_page, null);
        // Order matters: initUI calls setupWithViewPager and reads pageAdapter, and both stay null
        // until initPage has run.
        initPage(view);
        initUI(view);
        return view;
    }

    void initPage(View view) {
        viewPager = (ViewPager) view.findViewById(R.id.view_pager);
        // List order fixes page order and tab positions: index 0 is the selected-posts fragment
        // and index 1 the discovery fragment. The tab listener and notifyAdapterState assume
        // exactly these two indexes.
        ArrayList<Fragment> fragments = new ArrayList<>();
        spf = new SelectedPostFragment();
        fragments.add(spf);
        dcf = new DiscoveryCircleFragment();
        fragments.add(dcf);
        pageAdapter = new PageAdapter(act.getSupportFragmentManager(), fragments);
        viewPager.setAdapter(pageAdapter);
        viewPager.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {
                // Keeps selector in step when the user swipes between pages, not only when a tab
                // is tapped.
                selector = position;
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });
    }

    void initUI(View view) {

        tabLayout = (TabLayout) view.findViewById(R.id.tab_views_tag);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        // setupWithViewPager builds one tab per adapter page, so getTabAt(0) and getTabAt(1) below
        // return tabs only because the adapter holds two fragments.
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabsFromPagerAdapter(pageAdapter);
        // Each tab gets its own inflated custom view. The text and indicator views are captured as
        // finals so the listener below can restyle them.
        final View view_child_1 = LayoutInflater.from(ctx).inflate(R.layout.circle_select_post_child_fragment_c1_view, null);
        final View view_child_2 = LayoutInflater.from(ctx).inflate(R.layout.circle_select_post_child_fragment_c2_view, null);
        final TextView child_tv1 = (TextView) view_child_1.findViewById(R.id.circle_select_post_child_fragment_c1_tv);
        final TextView child_tv2 = (TextView) view_child_2.findViewById(R.id.circle_select_post_child_fragment_c2_tv);
        final View child_vv1 = view_child_1.findViewById(R.id.circle_select_post_child_fragment_c1_v);
        final View child_vv2 = view_child_2.findViewById(R.id.circle_select_post_child_fragment_c2_v);
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Position 0 gives the first tab's text the literal highlight color and shows its
                // indicator view, while the second tab falls back to circle_black_1 with its
                // indicator gone. The else branch mirrors this for position 1.
                if (tab.getPosition() == 0) {
                    selector = 0;
                    viewPager.setCurrentItem(0);
                    child_tv1.setTextColor(Color.parseColor("#f12d18"));
                    child_vv1.setVisibility(View.VISIBLE);
                    child_tv2.setTextColor(ctx.getResources().getColor(R.color.circle_black_1));
                    child_vv2.setVisibility(View.GONE);
                } else {
                    selector = 1;
                    viewPager.setCurrentItem(1);
                    child_tv2.setTextColor(Color.parseColor("#f12d18"));
                    child_vv2.setVisibility(View.VISIBLE);
                    child_tv1.setTextColor(ctx.getResources().getColor(R.color.circle_black_1));
                    child_vv1.setVisibility(View.GONE);
                }
                pageAdapter.notifyDataSetChanged();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
                // If selector differs from the tapped tab, it is only resynced. If they match, the
                // reselect becomes a request for that page's fragment to scroll its list to the
                // top.
                if (selector != tab.getPosition()) {
                    selector = tab.getPosition();
                } else {
                    if (selector == 0) {
                        spf.notifyAdapterState();
                    } else {
                        dcf.notifyAdapterState();
                    }
                }
            }
        });
        // The custom views are attached after the listener is set. The block below then applies
        // the starting highlight from getSelectedTabPosition, using the same two styles as the
        // listener.
        TabLayout.Tab tab1 = tabLayout.getTabAt(0);
        tab1.setCustomView(view_child_1);
        TabLayout.Tab tab2 = tabLayout.getTabAt(1);
        tab2.setCustomView(view_child_2);
        if (tabLayout.getSelectedTabPosition() == 0) {
            child_tv1.setTextColor(Color.parseColor("#f12d18"));
            child_vv1.setVisibility(View.VISIBLE);
            child_tv2.setTextColor(ctx.getResources().getColor(R.color.circle_black_1));
            child_vv2.setVisibility(View.GONE);
        } else {
            child_tv2.setTextColor(Color.parseColor("#f12d18"));
            child_vv2.setVisibility(View.VISIBLE);
            child_tv1.setTextColor(ctx.getResources().getColor(R.color.circle_black_1));
            child_vv1.setVisibility(View.GONE);
        }
    }

    @Override
    public void initData() {

    }

    @Override
    protected void disposeClick(View v) {
    }

    class PageAdapter extends FragmentStatePagerAdapter {
        private ArrayList<Fragment> fragments;

        public PageAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }

    /**
     * Forwards to whichever fragment selector points at. The null checks cover calls made before
     * initPage has created the fragments.
     */
    public void notifyAdapterState() {
        if (selector == 0 && spf != null) {
            spf.notifyAdapterState();
        } else if (selector == 1 && dcf != null) {
            dcf.notifyAdapterState();
        }
    }
}
