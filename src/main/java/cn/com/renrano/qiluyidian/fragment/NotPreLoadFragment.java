package cn.com.renrano.qiluyidian.fragment;

import android.support.v4.app.Fragment;

/**
 * A pager page that loads its data only when it becomes visible to the user (the pager creates
 * neighbouring pages in advance): setUserVisibleHint keeps isVisible and calls lazyLoad() each
 * time the page is shown.
 */
public abstract class NotPreLoadFragment extends Fragment {

    /** Whether the page is currently shown to the user. */
    protected boolean isVisible;

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            isVisible = true;
            onVisible();
        } else {
            isVisible = false;
            onInvisible();
        }
    }

    protected void onVisible() {
        lazyLoad();
    }

    protected void onInvisible() {
    }

    /** Loads the page's data; called whenever the page becomes visible. */
    protected abstract void lazyLoad();
}
