package cn.com.renrano.qiluyidian.interestcircle;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

/**
 * Template of the interest-circle screens: onCreate runs initView() (which sets the layout) and
 * then initData(); the screen is the click listener of its views and hands clicks to
 * disposeClick. ctx and act are the screen itself.
 */
public abstract class BaseInterestActivity extends RxAppCompatActivity implements View.OnClickListener {

    protected Activity ctx;
    protected RxAppCompatActivity act;

    public BaseInterestActivity() {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ctx = this;
        act = this;
        initView();
        initData();
    }

    @Override
    public void onClick(View v) {
        disposeClick(v);
    }

    public void showToast(String message) {
        if (message != null) {
            Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();
        }
    }

    /** Sets the layout and finds the views. */
    protected abstract void initView();

    /** Loads the screen's data. */
    protected abstract void initData();

    /** Handles a click on one of the screen's views. */
    protected abstract void disposeClick(View v);
}
