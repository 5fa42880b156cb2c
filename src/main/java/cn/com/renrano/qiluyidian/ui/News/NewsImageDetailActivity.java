package cn.com.renrano.qiluyidian.ui.News;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import cn.com.renrano.qiluyidian.BaseActivity;
import cn.com.renrano.qiluyidian.MyApplication;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.http.HttpManagerUtil;
import cn.com.renrano.qiluyidian.http.listener.HttpOnNextListener;
import cn.com.renrano.qiluyidian.http.protocol.NewsService;
import cn.com.renrano.qiluyidian.http.util.HttpUtil;
import cn.com.renrano.qiluyidian.listener.LoadingReloadListener;
import cn.com.renrano.qiluyidian.obj.NewsImageObject;
import cn.com.renrano.qiluyidian.ui.News.view.NewsImagePagesSubscribeView;
import cn.com.renrano.qiluyidian.ui.News.view.NewsImagePagesView;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.DbFunction;
import cn.com.renrano.qiluyidian.utils.LoadingControl;
import cn.com.renrano.qiluyidian.utils.ToastTool;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 图集详情: a photo-set news item. The first page is NewsImagePagesView (the pictures with their
 * captions, download and comment box); when the item belongs to a subscription account (owner
 * type 3) a second page, NewsImagePagesSubscribeView, shows the account with two more of its
 * items and the subscribe button. Swiping past the last picture reaches that page.
 * Extras: "newsid" (String) and "currentItem" (int, the page to open: 0 pictures, 1 account).
 * The detail comes from imgnews_content.do and is cached; offline the cached copy is shown.
 */
public class NewsImageDetailActivity extends BaseActivity {

    private static final int NEWS_TYPE = 2;

    String newsId;
    int currentItem;
    RelativeLayout rootLayout;
    PagesPager pager;
    LoadingControl loadingControl;
    NewsImagePagesView pagesView;
    NewsImagePagesSubscribeView subscribeView;
    View titleBar;
    ArrayList<View> pageViews = new ArrayList<>();
    PageAdapter pageAdapter;
    DbFunction dbFunction;

    @Override
    public void initView(Bundle savedInstanceState) {
        hideSupportActionBar();
        Intent intent = getIntent();
        newsId = intent.getStringExtra("newsid");
        currentItem = intent.getIntExtra("currentItem", 0);
        dbFunction = new DbFunction(((MyApplication) getApplication()).getDbUtils());

        rootLayout = new RelativeLayout(this);
        rootLayout.setBackgroundColor(Color.BLACK);
        pager = new PagesPager(this);
        pager.setId(R.id.image_pager);
        rootLayout.addView(pager, new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
        setContentView(rootLayout);

        pagesView = new NewsImagePagesView(this, newsId);
        pageViews.add(pagesView.getContentView());
        titleBar = pagesView.getContentView().findViewById(R.id.title_bar);
        View back = pagesView.getContentView().findViewById(R.id.btn_back);
        if (back != null) {
            back.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
        }
        pageAdapter = new PageAdapter();
        pager.setAdapter(pageAdapter);

        loadingControl = new LoadingControl(rootLayout, new LoadingReloadListener() {
            @Override
            public void onReload() {
                requestDetail();
            }
        }, 1, R.color.black, false, true);
        requestDetail();
    }

    private void requestDetail() {
        loadingControl.show();
        if (!CommonUtil.isNetworkConnected(this)) {
            showCache();
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("token", MyApplication.getUserToken());
            json.put("newsid", newsId);
            json.put("version", "7");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new HttpManagerUtil.Builder(this).setOnNextListener(new HttpOnNextListener() {
            @Override
            public void onNext(JSONObject response, String method) {
                int rc = response.optInt("rc", -1);
                if (rc == 0) {
                    if (showData(response, 0)) {
                        dbFunction.saveNewsData(response, newsId, NEWS_TYPE);
                    } else {
                        showCache();
                    }
                } else if (rc == 417) {
                    loadingControl.fail();
                    showToast("该新闻不存在！");
                } else {
                    showCache();
                }
            }

            @Override
            public void onError(Exception e, String method) {
                ToastTool.showToast(getString(R.string.network_fail_check));
                showCache();
            }
        }).create().excute(HttpManagerUtil.createService(NewsService.class).getImgNewsDetail(HttpUtil.getRequestBody(json)));
    }

    /**
     * The cached response, if any, shown without the credits toast.
     */
    private void showCache() {
        JSONObject cache = dbFunction.findNewsData(newsId, NEWS_TYPE);
        if (cache == null || !showData(cache, 1)) {
            loadingControl.fail();
        }
    }

    /**
     * rc is passed on to the pictures page, which shows earned credits only for 0 (a live load).
     * Returns false when the response holds no photo set.
     */
    private boolean showData(JSONObject response, int rc) {
        NewsImageObject imageObject = NewsImageObject.parise(response);
        if (imageObject == null || imageObject.getImglist() == null) {
            return false;
        }
        loadingControl.success();
        pagesView.setData(imageObject, rc);
        if (subscribeView == null && imageObject.getOwnertype() == 3
                && !TextUtils.isEmpty(imageObject.getOwnerid())) {
            subscribeView = new NewsImagePagesSubscribeView(this, imageObject.getOwnerid());
            pageViews.add(subscribeView.getContentView());
            pageAdapter.notifyDataSetChanged();
            subscribeView.initData();
        }
        if (currentItem > 0 && currentItem < pageViews.size()) {
            pager.setCurrentItem(currentItem, false);
            currentItem = 0;
        }
        return true;
    }

    /**
     * Called by the pictures page with its state before the switch: true leaves full screen and
     * shows the title bar again, false enters full screen and hides it.
     */
    public void changeScreenMode(boolean isFull) {
        if (titleBar != null) {
            titleBar.setVisibility(isFull ? View.VISIBLE : View.GONE);
        }
    }

    /**
     * True while the comment box is open: the pages cannot be swiped, so typing stays on the
     * picture being commented. False lets them turn again.
     */
    public void turnView(boolean isInput) {
        pager.setScrollable(!isInput);
    }

    @Override
    protected void onDestroy() {
        if (subscribeView != null) {
            subscribeView.onDestory();
        }
        super.onDestroy();
    }

    class PageAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return pageViews.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View view = pageViews.get(position);
            if (view.getParent() == null) {
                container.addView(view);
            }
            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }

    /**
     * ViewPager whose paging can be switched off.
     */
    static class PagesPager extends ViewPager {

        private boolean scrollable = true;

        public PagesPager(Context context) {
            super(context);
        }

        public void setScrollable(boolean scrollable) {
            this.scrollable = scrollable;
        }

        @Override
        public boolean onInterceptTouchEvent(MotionEvent ev) {
            return scrollable && super.onInterceptTouchEvent(ev);
        }

        @Override
        public boolean onTouchEvent(MotionEvent ev) {
            return scrollable && super.onTouchEvent(ev);
        }
    }
}
