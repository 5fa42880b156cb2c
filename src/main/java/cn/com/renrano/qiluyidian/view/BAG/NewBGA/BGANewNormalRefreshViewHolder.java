/*
 * Supplies the live page's pull-down header by reusing the normal header holder unchanged; the
 * constructor only forwards the context and load-more switch.
 */
package cn.com.renrano.qiluyidian.view.BAG.NewBGA;

import android.content.Context;

import cn.com.renrano.qiluyidian.view.BAG.BGANormalRefreshViewHolder;

/**
 * 直播页下拉刷新的头部：与 {@link BGANormalRefreshViewHolder} 相同的普通样式。
 */
public class BGANewNormalRefreshViewHolder extends BGANormalRefreshViewHolder {

    public BGANewNormalRefreshViewHolder(Context context, boolean isLoadingMoreEnabled) {
        super(context, isLoadingMoreEnabled);
    }
}
