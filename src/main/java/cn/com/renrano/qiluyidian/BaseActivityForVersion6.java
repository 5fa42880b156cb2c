package cn.com.renrano.qiluyidian;

import android.os.Bundle;
import android.widget.RelativeLayout;

/**
 * The "v6" screens: BaseActivity whose page has a title bar (R.id.move_title) that slides with
 * the list. moveTitle is null when the page has none.
 */
public class BaseActivityForVersion6 extends BaseActivity {

    protected RelativeLayout moveTitle;

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        moveTitle = (RelativeLayout) findViewById(R.id.move_title);
    }
}
