/*
 * Supplies a pager with the list's fragments in list order, page i being element i; a null list
 * gives no pages.
 */
package cn.com.renrano.qiluyidian.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.List;

/**
 * 按列表顺序提供页面的 Fragment 适配器，页面数即列表大小。
 */
public class SplashPageAdapter extends FragmentPagerAdapter {

    private List<Fragment> fragments;

    public SplashPageAdapter(FragmentManager fm, List<Fragment> fragments) {
        super(fm);
        // Kept by reference; FragmentPagerAdapter reuses a fragment it already added for a
        // position.
        this.fragments = fragments;
    }

    @Override
    public Fragment getItem(int position) {
        return fragments.get(position);
    }

    @Override
    public int getCount() {
        return fragments == null ? 0 : fragments.size();
    }
}
