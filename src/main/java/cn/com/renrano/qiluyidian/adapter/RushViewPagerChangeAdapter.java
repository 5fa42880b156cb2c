/*
 * Gives a pager the list's fragments in order, page i being element i; a null list yields no
 * pages.
 */
package cn.com.renrano.qiluyidian.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import java.util.ArrayList;

/**
 * 按列表顺序提供页面的 Fragment 适配器，页面数即列表大小。
 */
public class RushViewPagerChangeAdapter extends FragmentPagerAdapter {

    private ArrayList<Fragment> fragmentList;

    public RushViewPagerChangeAdapter(ArrayList<Fragment> fragmentList, FragmentManager fm) {
        super(fm);
        // The list is kept by reference; FragmentPagerAdapter reuses a fragment it already added
        // for a position rather than asking again.
        this.fragmentList = fragmentList;
    }

    @Override
    public Fragment getItem(int position) {
        return fragmentList.get(position);
    }

    @Override
    public int getCount() {
        return fragmentList == null ? 0 : fragmentList.size();
    }
}
