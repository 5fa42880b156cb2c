package cn.com.renrano.qiluyidian.view.AutoScrollViewPager.adapter;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayDeque;

/**
 * A PagerAdapter that hands the views of destroyed pages back to getView for reuse, like a
 * ListView adapter.
 */
public abstract class RecyclingPagerAdapter extends PagerAdapter {

    private final ArrayDeque<View> mScrapViews = new ArrayDeque<>();

    /**
     * @param position    page position
     * @param convertView a view of a destroyed page to reuse, or null
     * @param container   the pager
     * @return the page's view
     */
    public abstract View getView(int position, View convertView, ViewGroup container);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View convertView = mScrapViews.poll();
        if (convertView != null) {
            // Drops what a page transformer left on the old page.
            convertView.setAlpha(1f);
            convertView.setScaleX(1f);
            convertView.setScaleY(1f);
            convertView.setTranslationX(0f);
        }
        View view = getView(position, convertView, container);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        mScrapViews.offer(view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
