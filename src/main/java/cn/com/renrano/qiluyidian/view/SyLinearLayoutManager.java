package cn.com.renrano.qiluyidian.view;

import android.content.Context;

/**
 * Vertical list layout for the search result lists placed inside a ScrollView: shows all rows
 * (see MeasureLinearLayoutManager).
 */
public class SyLinearLayoutManager extends MeasureLinearLayoutManager {

    public SyLinearLayoutManager(Context context) {
        super(context);
    }
}
