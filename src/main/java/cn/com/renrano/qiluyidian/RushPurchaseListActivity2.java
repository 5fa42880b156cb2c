/*
 * Hosts two list fragments in a ViewPager under a two-button tab bar and keeps the pager and the
 * checked button in step. Checking a button moves the pager and, about 300 ms later, calls
 * loadData on that tab's fragment. Swiping the pager checks the matching button, which goes back
 * through the same handler. The starting tab comes from the "Rush Type" intent extra, compared
 * against the two tab labels. The current city's channel id is copied into a static field when the
 * screen is created.
 */
package cn.com.renrano.qiluyidian;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import cn.com.renrano.qiluyidian.adapter.RushViewPagerChangeAdapter;
import cn.com.renrano.qiluyidian.fragment.RushListFragment;
import cn.com.renrano.qiluyidian.fragment.RushListWillFragment;
import cn.com.renrano.qiluyidian.utils.Logger;

import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;

/**
 * 抢购列表页
 */
public class RushPurchaseListActivity2 extends AppCompatActivity
        implements RadioGroup.OnCheckedChangeListener, View.OnClickListener {

    private RadioGroup radioGroup;
    private RadioButton tvBuying, tvMayBuy;
    /**
     * Static, so it holds the channel read by the most recently created instance of this screen
     * and can be read without a reference to one.
     */
    public static String channelId = "";
    private MyApplication application;
    private PagerAdapter pagerAdapter;
    private RushListFragment buyingPage;
    boolean isBuying = false;
    private RushListWillFragment willBuyPage;
    boolean isWill = false;
    private ArrayList<Fragment> rushViewList;
    private ViewPager vpRushList;
    private int index;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_rush_purchase_list);

        application = (MyApplication) this.getApplicationContext();
        channelId = application.getCurrentCityChannel().channelid;

        Logger.i("channelId == " + channelId);

        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar_rush_list);
        toolbar.setTitle(R.string.title_activity_rush_purchase_list);
        setSupportActionBar(toolbar);
        toolbar.setNavigationIcon(R.mipmap.top_back);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        View tabBar = findViewById(R.id.tab_bar_rush);
        radioGroup = (RadioGroup) tabBar.findViewById(R.id.tab_bar_group);
        tvBuying = (RadioButton) tabBar.findViewById(R.id.tv_left_tab);
        tvMayBuy = (RadioButton) tabBar.findViewById(R.id.tv_right_tab);
        tvBuying.setText(getString(R.string.is_shopping));
        tvMayBuy.setText(getString(R.string.will_shop));
        radioGroup.setOnCheckedChangeListener(this);

        rushViewList = new ArrayList<>();
        buyingPage = new RushListFragment();
        rushViewList.add(buyingPage);
        willBuyPage = new RushListWillFragment();
        rushViewList.add(willBuyPage);

        vpRushList = (ViewPager) findViewById(R.id.vp_list_rush);
        // List order fixes the page indexes: the buying fragment is page 0 and the will-buy
        // fragment is page 1, matching the left and right buttons.
        vpRushList.setAdapter(new RushViewPagerChangeAdapter(rushViewList,getSupportFragmentManager()));
        vpRushList.addOnPageChangeListener(new MyOnPageChangeListener());

        // 根据传过来的值确定抢购类型
        String rushType = getIntent().getExtras().getString("Rush Type");
        // getExtras() must not be null and the extra must be present. If the value matches neither
        // label, no button is checked here, so the pager stays on page 0 and no delayed load is
        // scheduled.
        if (rushType.equals(getString(R.string.is_shopping))){
            radioGroup.check(R.id.tv_left_tab);
        }else if (rushType.equals(getString(R.string.will_shop))){
            radioGroup.check(R.id.tv_right_tab);
        }

    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {

        // RadioGroup calls this only when the checked id changes, so the round trip with
        // onPageSelected ends after one pass: moving the pager to the page it already shows
        // selects nothing new.
        switch (checkedId){
            case R.id.tv_left_tab:
                vpRushList.setCurrentItem(0);
                // The Handler is bound to this thread's looper, so loadData runs on the UI thread
                // about 300 ms after setCurrentItem.
                new Handler(){
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        buyingPage.loadData();
                    }
                }.sendEmptyMessageDelayed(0, 300);
                break;

            case R.id.tv_right_tab:
                vpRushList.setCurrentItem(1);
                new Handler(){
                    @Override
                    public void handleMessage(Message msg) {
                        super.handleMessage(msg);
                        willBuyPage.loadData();
                    }
                }.sendEmptyMessageDelayed(0, 300);
                break;
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false keeps the options menu from being shown.
        return false;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return false;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_left_tab:
                changeTabBackground(0);
                vpRushList.setCurrentItem(0);
                break;
            case R.id.tv_right_tab:
                changeTabBackground(1);
                vpRushList.setCurrentItem(1);
                break;
        }
    }

    private void changeTabBackground(int itemPosition) {
        if (itemPosition == 0) {
            radioGroup.check(R.id.tv_left_tab);
        } else {
            radioGroup.check(R.id.tv_right_tab);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reports the screen coming to the foreground to the analytics agent; onPause reports it
        // leaving.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener{

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

        }

        @Override
        public void onPageSelected(int position) {

            // Checking a button triggers onCheckedChanged, which sets this same page again and
            // schedules the fragment's delayed load.
            switch (position) {
                case 0:
                    radioGroup.check(R.id.tv_left_tab);
                    break;
                case 1:
                    radioGroup.check(R.id.tv_right_tab);
                    break;
            }
            index = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {

        }
    }

}
