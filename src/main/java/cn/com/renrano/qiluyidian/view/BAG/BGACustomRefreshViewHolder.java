/*
 * Drives the header of a pull-to-refresh list through its states using a single image that is
 * either a static frame or a frame animation. getRefreshHeaderView inflates the header once and
 * caches the views that every state callback then changes, so it has to run before any of those
 * callbacks. Pulling down and release-to-refresh show a static frame and stop the animation.
 * Refreshing swaps the animation back in and starts it. onEndRefreshing shows the result row and
 * status text according to the values set through setResultInfo and setEndFreshVisibility.
 * Progress-bar, scale, idle and search callbacks do nothing here.
 */
package cn.com.renrano.qiluyidian.view.BAG;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.utils.CommonUtil;

/**
 * 下拉刷新控件
 */
public class BGACustomRefreshViewHolder extends BGARefreshViewHolder {

    private AnimationDrawable mHeaderChrysanthemumAd;
    TextView mHeaderStatusTv;
    RelativeLayout mResultLay;
    /**
     * Set by the caller before the refresh ends and read only in onEndRefreshing.
     */
    private String resultInfo;
    boolean isShowResult;
    private ImageView mHeaderChrysanthemumIv;

    public BGACustomRefreshViewHolder(Context context, boolean isLoadingMoreEnabled) {
        super(context, isLoadingMoreEnabled);
    }

    @Override
    public View getRefreshHeaderView() {
        if (mRefreshHeaderView == null) {
            mRefreshHeaderView = View.inflate(mContext, R.layout.view_refresh_header_normal, null);
            mRefreshHeaderView.setBackgroundColor(Color.WHITE);
            // The backgrounds are applied in order: white, then the color resource, then the
            // drawable resource, so a drawable resource wins when both are set. -1 marks a
            // resource that was not set.
            if (mRefreshViewBackgroundColorRes != -1) {
                mRefreshHeaderView.setBackgroundResource(mRefreshViewBackgroundColorRes);
            }
            if (mRefreshViewBackgroundDrawableRes != -1) {
                mRefreshHeaderView.setBackgroundResource(mRefreshViewBackgroundDrawableRes);
            }
            mHeaderChrysanthemumIv = (ImageView) mRefreshHeaderView.findViewById(R.id.iv_normal_refresh_header_chrysanthemum);
            mHeaderChrysanthemumIv.setImageResource(R.drawable.refresh_pull_down_animtion);
            // The cast requires refresh_pull_down_animtion to be a frame animation.
            mHeaderChrysanthemumAd = ((AnimationDrawable) mHeaderChrysanthemumIv.getDrawable());
            mResultLay = (RelativeLayout) mRefreshHeaderView.findViewById(R.id.tv_normal_refresh_header_ly);
            mResultLay.setVisibility(View.GONE);
            mHeaderStatusTv = (TextView) mRefreshHeaderView.findViewById(R.id.tv_normal_refresh_header_status);
        }
        return mRefreshHeaderView;
    }

    @Override
    public View getHeaderProgressBarView() {
        // Returns null, so this header supplies no separate progress bar view.
        return null;

    }

    @Override
    public void handleScale(float scale, int moveYDistance) {

    }

    @Override
    public void actionDownSearchPotion(boolean isShowPotion) {

    }

    @Override
    public void changeToIdle() {

    }

    @Override
    public void changeToPullDown() {
        mResultLay.setVisibility(View.GONE);
        // setImageResource replaces the shown drawable with a static frame, so the stop below acts
        // on the animation captured earlier, not on the image now displayed.
        mHeaderChrysanthemumIv.setImageResource(R.mipmap.refresh_img_1);
        mHeaderChrysanthemumIv.setVisibility(View.VISIBLE);
        mHeaderChrysanthemumAd.stop();
    }

    @Override
    public void changeToReleaseRefresh() {
        mResultLay.setVisibility(View.GONE);
        mHeaderChrysanthemumIv.setImageResource(R.mipmap.refresh_img_1);
        mHeaderChrysanthemumIv.setVisibility(View.VISIBLE);
        mHeaderChrysanthemumAd.stop();
    }

    @Override
    public void changeToRefreshing() {
        mResultLay.setVisibility(View.GONE);
        // The animation is set again and re-read before it starts, because the pull-down and
        // release states replaced the image with a static frame.
        mHeaderChrysanthemumIv.setImageResource(R.drawable.refresh_pull_down_animtion);
        mHeaderChrysanthemumIv.setVisibility(View.VISIBLE);
        mHeaderChrysanthemumAd = (AnimationDrawable) mHeaderChrysanthemumIv.getDrawable();
        mHeaderChrysanthemumAd.start();
    }

    @Override
    public void onEndRefreshing() {
        // The result row appears only when setEndFreshVisibility was last called with View.VISIBLE
        // and resultInfo is non-empty.
        if (isShowResult && !CommonUtil.isEmpty(resultInfo)) {
            mResultLay.setVisibility(View.VISIBLE);
            mHeaderChrysanthemumIv.setVisibility(View.GONE);
        }
        // A null or empty resultInfo becomes "", so contains cannot fail. Text such as "为您推荐…" is
        // shown, and any text without either phrase clears the status line.
        String result = CommonUtil.isEmpty(resultInfo) ? "" : resultInfo;
        if (result.contains("为您推荐") || result.contains("没有更多新闻")) {
            mHeaderStatusTv.setText(result);
        } else {
            mHeaderStatusTv.setText("");
        }
        // Re-reads whatever drawable is shown now; after changeToRefreshing that is the animation
        // started there.
        mHeaderChrysanthemumAd = ((AnimationDrawable) mHeaderChrysanthemumIv.getDrawable());
        mHeaderChrysanthemumAd.stop();
    }

    public void setResultInfo(String resultInfo) {
        this.resultInfo = resultInfo;
    }

    public String getResultInfo() {
        return resultInfo;
    }

    public void setEndFreshVisibility(int visibility) {
        // Any value other than View.VISIBLE, such as GONE or INVISIBLE, turns the result row off.
        isShowResult = visibility == View.VISIBLE;
    }

    @Override
    public void hideResult() {
        // Only hides the result row; the image comes back when a later state callback makes it
        // visible.
        mResultLay.setVisibility(View.GONE);
    }
}
