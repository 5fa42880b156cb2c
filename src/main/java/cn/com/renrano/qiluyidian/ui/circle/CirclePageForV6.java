package cn.com.renrano.qiluyidian.ui.circle;

import android.content.Context;
import android.graphics.Color;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.base.BasePage;
import cn.com.renrano.qiluyidian.interestcircle.view.DiscoveryCircleFragment;
import cn.com.renrano.qiluyidian.interestcircle.view.SelectedPostFragment;
import cn.com.renrano.qiluyidian.ui.circle.MyCircle.MyCircleFragment;

/**
 * The circle tab of the main screen: 精选 (featured posts), 发现 (discover circles) and 我的 (my
 * circles and posts), each a page under the tab bar. interestcircle/view/CirclePage is the older
 * two-page version. All three pages are kept alive, so MyCircleFragment (a NotPreLoadFragment)
 * exists before it is first shown and loads, or asks for login, when its tab is chosen.
 */
public class CirclePageForV6 extends BasePage {

    private static final String[] TITLES = {"精选", "发现", "我的"};

    // Set in initView, which BasePage's constructor calls: no field initialisers here.
    private ViewPager viewPager;
    private SelectedPostFragment spf;
    private DiscoveryCircleFragment dcf;
    private MyCircleFragment mcf;

    public CirclePageForV6(Context act) {
        super(act);
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.circle_select_discovery_page, null);
        spf = new SelectedPostFragment();
        dcf = new DiscoveryCircleFragment();
        mcf = new MyCircleFragment();
        final Fragment[] pages = {spf, dcf, mcf};
        viewPager = (ViewPager) view.findViewById(R.id.view_pager);
        viewPager.setOffscreenPageLimit(pages.length - 1);
        viewPager.setAdapter(new FragmentStatePagerAdapter(act.getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return pages[position];
            }

            @Override
            public int getCount() {
                return pages.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return TITLES[position];
            }
        });
        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tab_views_tag);
        tabLayout.setTabMode(TabLayout.MODE_FIXED);
        tabLayout.setupWithViewPager(viewPager);
        tabLayout.setTabTextColors(ctx.getResources().getColor(R.color.circle_black_1), Color.parseColor("#f12d18"));
        tabLayout.setSelectedTabIndicatorColor(Color.parseColor("#f12d18"));
        return view;
    }

    @Override
    public void initData() {
    }

    @Override
    protected void disposeClick(View v) {
    }

    /** The circle tab tapped again: the page shown scrolls back to its top. */
    public void notifyAdapterState() {
        if (viewPager == null) {
            return;
        }
        switch (viewPager.getCurrentItem()) {
            case 0:
                spf.notifyAdapterState();
                break;
            case 1:
                dcf.notifyAdapterState();
                break;
            default:
                mcf.notifyAdapterState();
                break;
        }
    }
}
