/*
 * Activity subclass whose initView, initData and disposeClick hooks are all empty, so it adds no
 * views, data or click handling of its own.
 */
package cn.com.renrano.qiluyidian.interestcircle;

import android.view.View;

public class MainInterestActivity extends BaseInterestActivity {

    @Override
    protected void initView() {

    }

    @Override
    protected void initData() {

    }

    @Override
    protected void disposeClick(View v) {

    }
}
