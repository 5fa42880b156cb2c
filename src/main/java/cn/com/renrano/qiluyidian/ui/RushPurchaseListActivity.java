package cn.com.renrano.qiluyidian.ui;

import android.os.Bundle;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.RushPurchaseListActivity2;

/**
 * 限时抢购 list, opened from the life page and its banners. RushPurchaseListActivity2 is the
 * screen itself (buying-now and upcoming tabs). It needs the tab label in the extra "Rush Type",
 * which these callers do not send, so a start without it opens the buying-now tab.
 */
public class RushPurchaseListActivity extends RushPurchaseListActivity2 {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        if (!getIntent().hasExtra("Rush Type")) {
            getIntent().putExtra("Rush Type", getString(R.string.is_shopping));
        }
        super.onCreate(savedInstanceState);
    }
}
