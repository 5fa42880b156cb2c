package cn.com.renrano.qiluyidian.control;

import android.content.Context;

import cn.com.renrano.qiluyidian.adapter.helper.MyChannelAdapter;
import cn.com.renrano.qiluyidian.view.MeasureGridLayoutManager;

/**
 * Grid of the user's channels on the channel editing screen: spanCount columns, as tall as all rows
 * (see MeasureGridLayoutManager). Every channel takes one cell, so the adapter needs no special
 * span sizes; it is taken for the callers' signature only.
 */
public class RecyclerViewGridLayoutManager extends MeasureGridLayoutManager {

    public RecyclerViewGridLayoutManager(Context context, int spanCount, MyChannelAdapter adapter) {
        super(context, spanCount);
    }
}
