/*
 * Serves a pager the list's views as pages, page i being element i, and uses each view itself as
 * the page key.
 */
package cn.com.renrano.qiluyidian.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * 头条轮播的页面适配器，每页是列表里的一个视图。
 */
public class TopPagerAdapter extends PagerAdapter {

    private List<View> viewList;

    public TopPagerAdapter(List<View> viewList) {
        this.viewList = viewList;
    }

    @Override
    public int getCount() {
        return viewList == null ? 0 : viewList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = viewList.get(position);
        // The view must not already have a parent, or addView throws.
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The key is the view itself, so it is removed directly.
        container.removeView((View) object);
    }
}
