/*
 * Abstract fragment base that leaves getScrollableView for each subclass to supply to
 * ScrollableHelper.
 */
package cn.com.renrano.qiluyidian.ui.Live.Fragment;

import android.support.v4.app.Fragment;

import cn.com.renrano.qiluyidian.view.scrollablelayout.ScrollableHelper;

public abstract class ScrollAbleFragment extends Fragment implements ScrollableHelper.ScrollableContainer {
    public ScrollAbleFragment() {

    }

}
