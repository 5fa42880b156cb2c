package cn.com.renrano.qiluyidian.view.magicindicator.commonnavigator;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;

import cn.com.renrano.qiluyidian.view.magicindicator.IPagerIndicator;
import cn.com.renrano.qiluyidian.view.magicindicator.commonnavigator.titleview.IPagerTitleView;

/**
 * Supplies the titles and the indicator of a {@link CommonNavigator}. getTitleView must return a
 * View; getIndicator may return null for none.
 */
public abstract class CommonNavigatorAdapter {

    private final DataSetObservable mDataSetObservable = new DataSetObservable();

    public abstract int getCount();

    public abstract IPagerTitleView getTitleView(Context context, int index);

    public abstract IPagerIndicator getIndicator(Context context);

    /**
     * Rebuilds the titles of the navigator showing this adapter.
     */
    public final void notifyDataSetChanged() {
        mDataSetObservable.notifyChanged();
    }

    public final void registerDataSetObserver(DataSetObserver observer) {
        mDataSetObservable.registerObserver(observer);
    }

    public final void unregisterDataSetObserver(DataSetObserver observer) {
        mDataSetObservable.unregisterObserver(observer);
    }
}
