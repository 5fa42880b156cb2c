package cn.com.renrano.qiluyidian.view.BAG;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的样式基类。
 * <p>
 * A subclass supplies the pull-down header (getRefreshHeaderView), an optional bar that follows the
 * pull distance (getHeaderProgressBarView, may be null) and the reactions to each state of
 * {@link BGARefreshLayout}. The base builds the load-more footer itself.
 */
public abstract class BGARefreshViewHolder {

    protected Context mContext;
    /**
     * The header view, built once by getRefreshHeaderView.
     */
    protected View mRefreshHeaderView;
    /**
     * The pull-distance bar, built once by getHeaderProgressBarView.
     */
    protected View mHeaderProgressBarView;
    /**
     * Header background colour resource; -1 means not set.
     */
    protected int mRefreshViewBackgroundColorRes = -1;
    /**
     * Header background drawable resource; -1 means not set.
     */
    protected int mRefreshViewBackgroundDrawableRes = -1;

    /**
     * False turns load-more off for every layout using this holder.
     */
    private boolean mIsLoadingMoreEnabled;
    private View mLoadMoreFooterView;
    private static final String LOADING_MORE_TEXT = "加载中…";

    public BGARefreshViewHolder(Context context, boolean isLoadingMoreEnabled) {
        mContext = context;
        mIsLoadingMoreEnabled = isLoadingMoreEnabled;
    }

    /**
     * Takes effect when the header is built, so call it before the holder is handed to the layout.
     */
    public void setRefreshViewBackgroundColorRes(int refreshViewBackgroundColorRes) {
        mRefreshViewBackgroundColorRes = refreshViewBackgroundColorRes;
    }

    public boolean isLoadingMoreEnabled() {
        return mIsLoadingMoreEnabled;
    }

    /**
     * 上拉加载更多时底部显示的视图：一个小的转圈进度条加一行提示文字。
     */
    public View getLoadMoreFooterView() {
        if (!mIsLoadingMoreEnabled) {
            return null;
        }
        if (mLoadMoreFooterView == null) {
            float density = mContext.getResources().getDisplayMetrics().density;
            LinearLayout footer = new LinearLayout(mContext);
            footer.setOrientation(LinearLayout.HORIZONTAL);
            footer.setGravity(Gravity.CENTER);
            footer.setBackgroundColor(Color.WHITE);
            int padding = (int) (10 * density);
            footer.setPadding(0, padding, 0, padding);

            ProgressBar progressBar = new ProgressBar(mContext);
            progressBar.setIndeterminate(true);
            int size = (int) (20 * density);
            footer.addView(progressBar, new LinearLayout.LayoutParams(size, size));

            TextView textView = new TextView(mContext);
            textView.setText(LOADING_MORE_TEXT);
            textView.setTextColor(Color.GRAY);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            LinearLayout.LayoutParams textParams = new LinearLayout.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            textParams.leftMargin = (int) (8 * density);
            footer.addView(textView, textParams);
            mLoadMoreFooterView = footer;
        }
        return mLoadMoreFooterView;
    }

    /**
     * Called when a load-more starts; the footer's spinner runs on its own.
     */
    public void changeToLoadingMore() {
    }

    /**
     * Called when the caller ends a load-more.
     */
    public void onEndLoadingMore() {
    }

    /**
     * 下拉刷新的头部视图
     */
    public abstract View getRefreshHeaderView();

    /**
     * The bar shown between header and content while pulling; null for none.
     */
    public abstract View getHeaderProgressBarView();

    /**
     * @param scale         pulled part of the header, 0 (hidden) to 1 (whole header shown)
     * @param moveYDistance pulled distance in pixels
     */
    public abstract void handleScale(float scale, int moveYDistance);

    /**
     * Called on every touch down: true when the header rests open at its search/location row.
     */
    public abstract void actionDownSearchPotion(boolean isShowPotion);

    /**
     * 进入空闲状态（头部已收起）
     */
    public abstract void changeToIdle();

    /**
     * 进入下拉状态（还不够刷新的距离）
     */
    public abstract void changeToPullDown();

    /**
     * 进入释放刷新状态
     */
    public abstract void changeToReleaseRefresh();

    /**
     * 进入正在刷新状态
     */
    public abstract void changeToRefreshing();

    /**
     * 结束刷新（头部随后收起）
     */
    public abstract void onEndRefreshing();

    /**
     * Hides any refresh result once the header has closed.
     */
    public abstract void hideResult();
}
