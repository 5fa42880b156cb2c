package cn.com.renrano.qiluyidian.ui.InformationPost;

import android.content.Context;

import cn.com.renrano.qiluyidian.ui.InformationPost.adapter.SelectJobAndInterestAdapter;
import cn.com.renrano.qiluyidian.view.MeasureGridLayoutManager;

/**
 * Grid of the job/interest labels: spanCount columns, as tall as all rows (see
 * MeasureGridLayoutManager). The caller sets the span sizes itself and may pass the adapter before
 * creating it (null), so the adapter is taken for the signature only.
 */
public class SelectJobGridLayoutManager extends MeasureGridLayoutManager {

    public SelectJobGridLayoutManager(Context context, int spanCount, SelectJobAndInterestAdapter adapter) {
        super(context, spanCount);
    }
}
