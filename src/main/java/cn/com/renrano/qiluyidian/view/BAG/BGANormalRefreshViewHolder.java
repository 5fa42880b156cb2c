/*
 * Supplies the header for a pull-down-to-refresh list. It lazily inflates a header view and a
 * separate progress-bar view, then switches their label text and visibility as the base holder's
 * state callbacks arrive (idle, pull down, release, refreshing, end). Both get*View methods must
 * run before any state callback, because the callbacks use progressBar, wave, mResultLay and the
 * header widgets, which stay null until those inflaters assign them. Callers set resultInfo and
 * isShowResult through setResultInfo and setEndFreshVisibility, and onEndRefreshing reads them.
 * The wave view is started when refreshing begins and stopped when it ends.
 */
package cn.com.renrano.qiluyidian.view.BAG;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.RotateAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.view.BAG.view.DynamicWave2;

/**
 * 下拉刷新，上拉加载更多普通样式的刷新头部
 */
public class BGANormalRefreshViewHolder extends BGARefreshViewHolder {

    /**
     * 下拉刷新
     */
    private String mPullDownRefreshText = "下拉刷新";
    /**
     * 释放刷新
     */
    private String mReleaseRefreshText = "释放更新内容";
    /**
     * 正在刷新
     */
    private String mRefreshingText = "努力更新中...";
    private AlphaAnimation alphaAnim;


    /**
     * 刷新动画图片
     */
    private ImageView mHeaderChrysanthemumIv;
    /**
     * 刷新状态
     */
    private TextView mHeaderStatusTv;

    private RotateAnimation mUpAnim;
    private RotateAnimation mDownAnim;
    private AnimationDrawable mHeaderChrysanthemumAd;

    /**
     * 刷新结果提示
     */
    RelativeLayout mResultLay;

    private Context context;
    private String resultInfo;
    private boolean isShowResult;
    private ProgressBar progressBar;
    private DynamicWave2 wave;
    private ImageView bgImageView;

    /**
     * Only stores the context and builds the rotations; no view is inflated until
     * getRefreshHeaderView is first called.
     */
    public BGANormalRefreshViewHolder(final Context context, boolean isLoadingMoreEnabled) {
        super(context, isLoadingMoreEnabled);
        this.context = context;
        initAnimation();
    }

    /**
     * 初始化旋转动画
     */
    private void initAnimation() {
        // Both rotations pivot at the view's centre (0.5 of its own width and height), and
        // setFillAfter keeps the final angle. mUpAnim turns from 0 to -180 degrees in 150 ms, and
        // mDownAnim turns back from -180 to 0.
        mUpAnim = new RotateAnimation(0, -180, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        mUpAnim.setDuration(150);
        mUpAnim.setFillAfter(true);
        // mDownAnim gets no duration here; onEndRefreshing later sets it to 10 ms.
        mDownAnim = new RotateAnimation(-180, 0, RotateAnimation.RELATIVE_TO_SELF, 0.5f, RotateAnimation.RELATIVE_TO_SELF, 0.5f);
        mDownAnim.setFillAfter(true);
    }

    /**
     * 设置下拉刷新控件的文本
     *
     * @param pullDownRefreshText
     */
    public void setPullDownRefreshText(String pullDownRefreshText) {
        mPullDownRefreshText = pullDownRefreshText;
    }

    /**
     * 设置释放刷新控件的文本
     *
     * @param releaseRefreshText
     */
    public void setReleaseRefreshText(String releaseRefreshText) {
        mReleaseRefreshText = releaseRefreshText;
    }

    /**
     * 设置刷新中控件的文本
     *
     * @param refreshingText
     */
    public void setRefreshingText(String refreshingText) {
        mRefreshingText = refreshingText;
    }

    @Override
    public View getRefreshHeaderView() {
        // The view is inflated once and cached, so the widget fields below are looked up only on
        // the first call and every later call returns the same instance.
        if (mRefreshHeaderView == null) {
            mRefreshHeaderView = View.inflate(mContext, R.layout.view_refresh_header_normal_new, null);
            // The background is first cleared to transparent. A drawable resource is applied after
            // the colour resource, so it wins when both fields differ from -1.
            mRefreshHeaderView.setBackgroundColor(0);
            if (mRefreshViewBackgroundColorRes != -1) {
                mRefreshHeaderView.setBackgroundResource(mRefreshViewBackgroundColorRes);
            }
            if (mRefreshViewBackgroundDrawableRes != -1) {
                mRefreshHeaderView.setBackgroundResource(mRefreshViewBackgroundDrawableRes);
            }
            mHeaderStatusTv = (TextView) mRefreshHeaderView.findViewById(R.id.tv_normal_refresh_header_status);
            mHeaderChrysanthemumIv = (ImageView) mRefreshHeaderView.findViewById(R.id.iv_normal_refresh_header_chrysanthemum);

            mHeaderStatusTv.setText(mPullDownRefreshText);
            // The cast requires the image's drawable in the layout to be an AnimationDrawable; any
            // other drawable throws ClassCastException.
            mHeaderChrysanthemumAd = (AnimationDrawable) mHeaderChrysanthemumIv.getDrawable();
            mResultLay = (RelativeLayout) mRefreshHeaderView.findViewById(R.id.tv_normal_refresh_header_ly);
            // The result layout stays hidden until onEndRefreshing decides to show it.
            mResultLay.setVisibility(View.GONE);
            wave = (DynamicWave2) mRefreshHeaderView.findViewById(R.id.wave);
            wave.setVisibility(View.VISIBLE);
            bgImageView = (ImageView) mRefreshHeaderView.findViewById(R.id.iv_background);
            bgImageView.setVisibility(View.VISIBLE);

        }
        return mRefreshHeaderView;
    }

    @Override
    public View getHeaderProgressBarView() {
        // This view is cached the same way. The bar starts hidden and becomes visible on pull down
        // and on release.
        if (mHeaderProgressBarView == null) {
            mHeaderProgressBarView = View.inflate(mContext, R.layout.view_refresh_header_normal_new_item, null);
            progressBar = (ProgressBar) mHeaderProgressBarView.findViewById(R.id.progressBar);
            progressBar.setVisibility(View.GONE);
        }
        return mHeaderProgressBarView;
    }

    @Override
    public void handleScale(float scale, int moveYDistance) {
        // Progress takes the raw pull distance, not the scale. For example, a 120-pixel pull sets
        // progress 120, and ProgressBar clamps that to its maximum.
        progressBar.setProgress(moveYDistance);

    }

    @Override
    public void changeToIdle() {
        // Restores the resting look: bar hidden, wave and background shown.
        progressBar.setVisibility(View.GONE);
        wave.setVisibility(View.VISIBLE);
        bgImageView.setVisibility(View.VISIBLE);
        Log.e("---", "--------等待刷新----------");
    }

    /**
     * Text to show after a refresh ends. When it is null or empty, onEndRefreshing falls back to
     * the pull-down text.
     */
    public void setResultInfo(String resultInfo) {
        this.resultInfo = resultInfo;
    }
    public String getResultInfo(){
        return resultInfo;
    }

    public boolean getShowResult(){
        return isShowResult;
    }

    @Override
    public void changeToPullDown() {
        Log.e("---", "--------下拉----------");
        // Also makes the indicator image visible again, since onEndRefreshing may have hidden it
        // while showing a result.
        mResultLay.setVisibility(View.GONE);
        String text = mPullDownRefreshText;
        if (CommonUtil.isEmpty(resultInfo)) {
            text = mPullDownRefreshText;
        } else {
            text = resultInfo;
        }
        mHeaderStatusTv.setText(mPullDownRefreshText);
        mHeaderChrysanthemumIv.setVisibility(View.VISIBLE);
        wave.setVisibility(View.VISIBLE);
        bgImageView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);


    }

    @Override
    public void changeToReleaseRefresh() {
        // Visibility matches the pull-down state; only the label changes.
        mResultLay.setVisibility(View.GONE);
        Log.e("---", "--------准备刷新----------");
        mHeaderChrysanthemumAd = (AnimationDrawable) mHeaderChrysanthemumIv.getDrawable();
        mHeaderStatusTv.setText(mReleaseRefreshText);
        wave.setVisibility(View.VISIBLE);
        bgImageView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
    }

    Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    Handler handler2 = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
        }
    };

    @Override
    public void changeToRefreshing() {
        // Hides the progress bar and starts the wave, which onEndRefreshing stops.
        mResultLay.setVisibility(View.GONE);
        Log.e("---", "--------正在刷新----------");
        mHeaderStatusTv.setText(mRefreshingText);
        mHeaderChrysanthemumAd = (AnimationDrawable) mHeaderChrysanthemumIv.getDrawable();
        wave.setVisibility(View.VISIBLE);
        bgImageView.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
        wave.start();

    }

    @Override
    public void onEndRefreshing() {
        // The result layout appears only when setEndFreshVisibility was last called with
        // View.VISIBLE and resultInfo is non-empty.
        if (isShowResult && !CommonUtil.isEmpty(resultInfo)) {
            mResultLay.setVisibility(View.VISIBLE);
            mHeaderChrysanthemumIv.setVisibility(View.GONE);
        }

        // 只显示推荐结果或无更多新闻的提示，其余清空
        String text = resultInfo;
        if (CommonUtil.isEmpty(resultInfo)) {
            text = mPullDownRefreshText;
        }
        String statusText = "";
        if (text.contains("为您推荐") || text.contains("没有更多新闻")) {
            statusText = text;
        }
        mHeaderStatusTv.setText(statusText);
        mHeaderChrysanthemumAd = (AnimationDrawable) mHeaderChrysanthemumIv.getDrawable();
        handler.sendMessageDelayed(handler.obtainMessage(), 0);
        mDownAnim.setDuration(10);
        // Pairs with wave.start() in changeToRefreshing.
        wave.stop();
    }

    public void setEndFreshVisibility(int visibility) {
        // Any value other than View.VISIBLE, such as INVISIBLE or GONE, turns result display off.
        isShowResult = visibility == View.VISIBLE;
    }

    @Override
    public void hideResult() {
        // hiddenRefreshHeaderView has an empty body, so only hiding mResultLay changes the view.
        hiddenRefreshHeaderView();
        mResultLay.setVisibility(View.GONE);
    }

    private void hiddenRefreshHeaderView() {

    }
    @Override
    public void actionDownSearchPotion(boolean isSearchShowing) {

    }
}
