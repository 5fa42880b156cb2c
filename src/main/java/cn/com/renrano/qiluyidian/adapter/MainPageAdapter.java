package cn.com.renrano.qiluyidian.adapter;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import cn.com.renrano.qiluyidian.base.BasePage;

import java.util.ArrayList;

/**
 * 首页四个 Tab 的页面适配器。每个 BasePage 自己保存它的内容视图，页面被移出时只摘下视图，
 * 页面对象和已加载的数据留在列表里。
 */
public class MainPageAdapter extends PagerAdapter {

    private ArrayList<BasePage> pageList;

    public MainPageAdapter(Context ctx, ArrayList<BasePage> pages) {
        pageList = pages;
    }

    @Override
    public int getCount() {
        return pageList.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    /**
     * The page's own content view is the key, so isViewFromObject compares by identity.
     */
    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View contentView = pageList.get(position).getContentView();
        // A view still attached elsewhere is detached first, since a child has only one parent.
        if (contentView.getParent() instanceof ViewGroup) {
            ((ViewGroup) contentView.getParent()).removeView(contentView);
        }
        container.addView(contentView, 0);
        return contentView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(pageList.get(position).getContentView());
    }
}
