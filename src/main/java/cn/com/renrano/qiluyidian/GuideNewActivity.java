/*
 * Hosts a three-page guide pager of GuideNewsFragment instances, each told its page index through
 * its arguments bundle. On creation it hides the action bar, applies a light status bar and reads
 * the first-load flag from the intent. It then posts a device-save request whose reply is only
 * logged.
 */
package cn.com.renrano.qiluyidian;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;

import cn.com.renrano.qiluyidian.fragment.GuideNewsFragment;
import cn.com.renrano.qiluyidian.http.HttpManagerUtil;
import cn.com.renrano.qiluyidian.http.listener.HttpOnNextListener;
import cn.com.renrano.qiluyidian.http.protocol.CommonService;
import cn.com.renrano.qiluyidian.http.util.HttpUtil;
import cn.com.renrano.qiluyidian.utils.Logger;
import cn.com.renrano.qiluyidian.utils.StatusBarUtil;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.ArrayList;

import org.json.JSONObject;

public class GuideNewActivity extends RxAppCompatActivity {
    /**
     * Set to this activity in onCreate.
     */
    public GuideNewActivity instance0 = null;
    private ViewPager viewPager;
    private ArrayList<Fragment> fragments;
    /**
     * True only when the intent extra "isFirstLoad" is exactly the string "true"; a missing extra
     * or any other text leaves it false.
     */
    public boolean isFirstLoad;
    private GuideNewsAdapter guideNewsAdapter;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide_new);
        StatusBarUtil.StatusBarLightMode(this);
        if (getSupportActionBar() != null) {
            getSupportActionBar().hide();
        }
        instance0 = GuideNewActivity.this;
        String _isFirstLoad = null;
        Intent intent = getIntent();
        if (intent != null) {
            _isFirstLoad = intent.getStringExtra("isFirstLoad");
        }
        // A missing intent or extra falls back to "false", so equals below is never called on
        // null.
        if (_isFirstLoad == null){
            _isFirstLoad = "false";
        }
        if (_isFirstLoad.equals("true")){
            isFirstLoad = true;
        }
        initView();
        saveDevice();
    }
    private void initView(){
        viewPager = (ViewPager) findViewById(R.id.guide_new_viewPager);
        fragments = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            GuideNewsFragment guideNewsFragment = new GuideNewsFragment();
            Bundle bundle = new Bundle();
            // Pages receive indices 0, 1 and 2 under the key "index".
            bundle.putInt("index", i);
            guideNewsFragment.setArguments(bundle);
            fragments.add(guideNewsFragment);
        }
        guideNewsAdapter = new GuideNewsAdapter(getSupportFragmentManager(), fragments);
        viewPager.setAdapter(guideNewsAdapter);
    }
    /**
     * Serves pages straight from the list it is given, so the page count equals the list size,
     * three here.
     */
    public class GuideNewsAdapter extends FragmentPagerAdapter {
        private ArrayList<Fragment> fragments;
        public GuideNewsAdapter(FragmentManager fm, ArrayList<Fragment> fragments) {
            super(fm);
            this.fragments = fragments;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return fragments.size();
        }
    }
    /**
     * Posts an empty JSON body to the device-save service; the response is only logged and errors
     * are ignored.
     */
    private void saveDevice(){
        new HttpManagerUtil.Builder(this)
                .setOnNextListener(new HttpOnNextListener() {
                    @Override
                    public void onNext(JSONObject response, String url) {
                        //在此处理返回数据
                        Logger.d("------保存设备号--------"+response);
                    }

                    @Override
                    public void onError(Exception e, String url) {

                    }
                }).create().excute(HttpManagerUtil.createService(CommonService.class)
                .doSaveDevice(HttpUtil.getRequestBody(new JSONObject())));
    }
}
