/*
 * Controls a news-list pull-to-refresh header with a wave animation, a background image, a status
 * line, a search bar and a location bar, plus a separate progress-bar view. getRefreshHeaderView
 * and getHeaderProgressBarView each inflate their view once and cache the children that the state
 * callbacks use later, so both must run before those callbacks. handleScale turns drag distance
 * into progress, subtracting the search bar height unless actionDownSearchPotion reported the
 * search bar showing. changeToRefreshing starts the wave, and onEndRefreshing posts a message to
 * handler2, which stops the wave 500 ms later. Tapping location opens the city screen through the
 * Activity given to setActivity, with the result tagged ActivityRequestCode.CITY_LOCATION.
 */
package cn.com.renrano.qiluyidian.view.BAG;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.login.CityGuideActivity;
import cn.com.renrano.qiluyidian.ui.News.Search.SearchNewsActivity;
import cn.com.renrano.qiluyidian.utils.ActivityRequestCode;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.ToastTool;
import cn.com.renrano.qiluyidian.view.BAG.view.DynamicWave2;

/**
 * 下拉刷新的头部类
 */
public class BGAListRefreshViewHolder extends BGARefreshViewHolder {

    /**
     * Default texts. The setters below only affect later state changes, because the text is
     * applied in getRefreshHeaderView and the change callbacks.
     */
    private String mPullDownRefreshText = "下拉刷新";
    private String mReleaseRefreshText = "释放更新内容";
    private String mRefreshingText = "努力更新中...";
    private AnimationDrawable mHeaderChrysanthemumAd;
    private RotateAnimation mUpAnim;
    private RotateAnimation mDownAnim;
    private TextView mHeaderStatusTv;
    RelativeLayout mResultLay;
    private String resultInfo;
    private boolean isShowResult;
    private ImageView mHeaderChrysanthemumIv;

    private AlphaAnimation alphaAnim;

    private ProgressBar progressBar;

    private ImageView bgImageView;
    private DynamicWave2 wave;

    private TextView searchText;
    private ImageButton bt_search;
    private RelativeLayout rl_search, rl_location;
    private Context context;
    private boolean isSearchShowing;
    private Activity activity;

    /**
     * The context is kept for opening the search screen, checking the network and showing the
     * toast.
     */
    public BGAListRefreshViewHolder(Context context, boolean isLoadingMoreEnabled) {
        super(context, isLoadingMoreEnabled);
        this.context = context;
        initAnimation();
    }

    /**
     * 初始化动画
     */
    private void initAnimation() {
        // Rotates from 0 to -180 degrees around the view's centre over 150 ms; fillAfter keeps the
        // final angle. mDownAnim rotates the other way.
        mUpAnim = new RotateAnimation(0, -180, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mUpAnim.setDuration(150);
        mUpAnim.setFillAfter(true);

        mDownAnim = new RotateAnimation(-180, 0, Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f);
        mDownAnim.setFillAfter(true);
    }

    /**
     * 设置下拉刷新控件上的下拉刷新文本
     */
    public void setPullDownRefreshText(String pullDownRefreshText) {
        mPullDownRefreshText = pullDownRefreshText;
    }

    /**
     * 设置下拉刷新控件上的释放刷新文本
     */
    public void setReleaseRefreshText(String releaseRefreshText) {
        mReleaseRefreshText = releaseRefreshText;
    }

    /**
     * 设置下拉刷新控件上的正在刷新文本
     */
    public void setRefreshingText(String refreshingText) {
        mRefreshingText = refreshingText;
    }

    @Override
    public View getRefreshHeaderView() {
        if (mRefreshHeaderView == null) {
            mRefreshHeaderView = View.inflate(mContext, R.layout.view_refresh_header_normal_new_newslist, null);
            mRefreshHeaderView.setBackgroundColor(Color.TRANSPARENT);
            if (mRefreshViewBackgroundColorRes != -1) {
                mRefreshHeaderView.setBackgroundResource(mRefreshViewBackgroundColorRes);
            }
            if (mRefreshViewBackgroundDrawableRes != -1) {
                mRefreshHeaderView.setBackgroundResource(mRefreshViewBackgroundDrawableRes);
            }
            // 文本提示状态
            mHeaderStatusTv = (TextView) mRefreshHeaderView.findViewById(R.id.tv_normal_refresh_header_status);
            // 菊花图
            mHeaderChrysanthemumIv = (ImageView) mRefreshHeaderView.findViewById(R.id.iv_normal_refresh_header_chrysanthemum);

            mHeaderStatusTv.setText(mPullDownRefreshText);
            // The cast requires the image declared in this layout to be a frame animation.
            mHeaderChrysanthemumAd = ((AnimationDrawable) mHeaderChrysanthemumIv.getDrawable());
            mResultLay = (RelativeLayout) mRefreshHeaderView.findViewById(R.id.tv_normal_refresh_header_ly);
            mResultLay.setVisibility(View.GONE);

            wave = (DynamicWave2) mRefreshHeaderView.findViewById(R.id.wave);
            wave.setVisibility(View.VISIBLE);
            bgImageView = (ImageView) mRefreshHeaderView.findViewById(R.id.iv_background);
            bgImageView.setVisibility(View.VISIBLE);

            searchText = (TextView) mRefreshHeaderView.findViewById(R.id.tv_search);
            rl_search = (RelativeLayout) mRefreshHeaderView.findViewById(R.id.rl_search);
            rl_search.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Intent i = new Intent(context, SearchNewsActivity.class);
                    context.startActivity(i);
                }
            });

            rl_location = (RelativeLayout) mRefreshHeaderView.findViewById(R.id.rl_location);
            rl_location.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // A result of 0 is treated as no network, so the toast is shown and the city
                    // screen is not opened.
                    if (CommonUtil.isNetworkAvailable(context) == 0) {
                        ToastTool.showToast(context.getString(R.string.network_fail_info));
                    } else {
                        Intent it = new Intent(context, CityGuideActivity.class);
                        it.putExtra("type", true);
                        // Goes through activity, not context, so setActivity must have been called
                        // before the first tap; the result comes back to that Activity's
                        // onActivityResult.
                        activity.startActivityForResult(it, ActivityRequestCode.CITY_LOCATION);
                    }
                }
            });
        }
        return mRefreshHeaderView;
    }

    @Override
    public View getHeaderProgressBarView() {
        // A separate view from the header; its progress bar starts hidden and is shown while
        // pulling down or waiting for release.
        if (mHeaderProgressBarView == null) {
            mHeaderProgressBarView = View.inflate(mContext, R.layout.view_refresh_header_normal_new_item, null);
            progressBar = (ProgressBar) mHeaderProgressBarView.findViewById(R.id.progressBar);
            progressBar.setVisibility(View.GONE);
        }
        return mHeaderProgressBarView;
    }

    @Override
    public void handleScale(float scale, int moveYDistance) {
        // Example with a 120 px search bar: a 300 px drag gives 180, an 80 px drag gives 0, and a
        // 300 px drag with the search bar showing gives 300. Requires both cached views to exist
        // already.
        if (isSearchShowing) {
            progressBar.setProgress(moveYDistance);
        } else if (moveYDistance - rl_search.getHeight() >= 0) {
            progressBar.setProgress(moveYDistance - rl_search.getHeight());
        } else {
            progressBar.setProgress(0);
        }
    }

    @Override
    public void actionDownSearchPotion(boolean isShowPotion) {
        // Stored at touch down and read on each later handleScale call.
        isSearchShowing = isShowPotion;
    }

    /**
     * Receives the zero-delay message from onEndRefreshing and does only the default handling. The
     * no-argument Handler binds to the constructing thread's Looper, so the holder must be built
     * on a thread that has one.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    /**
     * Stopping the wave here runs on the constructing thread's Looper, 500 ms after
     * onEndRefreshing posts the message.
     */
    Handler handler2 = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            wave.stop();
        }

    };
    private void hiddenRefreshHeaderView() {
    }

    @Override
    public void changeToIdle() {
        // Idle hides only the progress bar; the wave and background stay visible.
        progressBar.setVisibility(View.GONE);
        wave.setVisibility(View.VISIBLE);
        bgImageView.setVisibility(View.VISIBLE);
        Log.e("---", "--------等待刷新----------");
    }

    public void setResultInfo(String resultInfo) {
        this.resultInfo = resultInfo;
    }

    public String getResultInfo() {
        return resultInfo;
    }

    public boolean getShowResult() {
        return isShowResult;
    }

    @Override
    public void changeToPullDown() {
        Log.e("---", "--------下拉----------");
        mResultLay.setVisibility(View.GONE);
        String result = CommonUtil.isEmpty(resultInfo) ? mPullDownRefreshText : resultInfo;
        // Shows the pull-down text every time, whatever resultInfo holds.
        mHeaderStatusTv.setText(mPullDownRefreshText);
        mHeaderChrysanthemumIv.setVisibility(View.VISIBLE);
        wave.setVisibility(View.VISIBLE);
        bgImageView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void changeToReleaseRefresh() {
        mResultLay.setVisibility(View.GONE);
        Log.e("---", "--------准备刷新----------");
        mHeaderChrysanthemumAd = ((AnimationDrawable) mHeaderChrysanthemumIv.getDrawable());
        mHeaderStatusTv.setText(mReleaseRefreshText);
        wave.setVisibility(View.VISIBLE);
        bgImageView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void changeToRefreshing() {
        mResultLay.setVisibility(View.GONE);
        Log.e("---", "--------正在刷新----------");
        mHeaderStatusTv.setText(mRefreshingText);
        mHeaderChrysanthemumAd = ((AnimationDrawable) mHeaderChrysanthemumIv.getDrawable());
        wave.setVisibility(View.VISIBLE);
        bgImageView.setVisibility(View.VISIBLE);
        // The progress bar is hidden while refreshing, and the wave keeps running until handler2
        // stops it after the refresh ends.
        progressBar.setVisibility(View.GONE);
        wave.start();
    }

    @Override
    public void onEndRefreshing() {
        // The result row appears only when setEndFreshVisibility was last called with View.VISIBLE
        // and resultInfo is non-empty.
        if (isShowResult && !CommonUtil.isEmpty(resultInfo)) {
            mResultLay.setVisibility(View.VISIBLE);
            mHeaderChrysanthemumIv.setVisibility(View.GONE);
        }
        // With no resultInfo the fallback is the pull-down text, which contains neither phrase, so
        // the status line is cleared. A result containing "没有更多新闻" is shown as it is.
        String result = CommonUtil.isEmpty(resultInfo) ? mPullDownRefreshText : resultInfo;
        if (result.contains("为您推荐") || result.contains("没有更多新闻")) {
            mHeaderStatusTv.setText(result);
        } else {
            mHeaderStatusTv.setText("");
        }
        mHeaderChrysanthemumAd = ((AnimationDrawable) mHeaderChrysanthemumIv.getDrawable());
        // The wave is not stopped here, so it keeps moving for the 500 ms delay while the result
        // row is already visible.
        handler.sendMessageDelayed(handler.obtainMessage(), 0);
        mDownAnim.setDuration(10);
        // 延迟停止波浪动画
        handler2.sendMessageDelayed(handler.obtainMessage(), 500);
    }

    public void setEndFreshVisibility(int visibility) {
        // Any value other than View.VISIBLE turns the result row off for the next onEndRefreshing.
        isShowResult = visibility == View.VISIBLE;
    }

    @Override
    public void hideResult() {
        hiddenRefreshHeaderView();
        mResultLay.setVisibility(View.GONE);
    }

    public void showSearch() {
        // showSearch and showLocation are mutually exclusive and use fields set in
        // getRefreshHeaderView, so they need the header built first. hideSearchAndLocation checks
        // for null and can run earlier.
        rl_search.setVisibility(View.VISIBLE);
        rl_location.setVisibility(View.GONE);
    }

    public void showLocation() {
        rl_location.setVisibility(View.VISIBLE);
        rl_search.setVisibility(View.GONE);
    }

    public void hideSearchAndLocation() {
        if (rl_location != null && rl_search != null) {
            rl_location.setVisibility(View.GONE);
            rl_search.setVisibility(View.GONE);
        }
    }

    /**
     * Used only by the location click to start the city screen for a result.
     */
    public void setActivity(Activity activity) {
        this.activity = activity;
    }
}
