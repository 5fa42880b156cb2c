package cn.com.renrano.qiluyidian;

import android.os.Bundle;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

/**
 * Screens that slide in from the bottom and slide out downwards when closed. Subclasses set
 * their own layout in onCreate; requests bind to the activity's lifecycle.
 */
public abstract class BottomAnimBaseActivity extends RxAppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        overridePendingTransition(R.anim.bottom_in, R.anim.bottom_out_bg);
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, R.anim.bottom_out);
    }
}
