package cn.com.renrano.qiluyidian.utils;

import android.support.v4.app.Fragment;

/**
 * A request to show a fragment: the fragment, and whether the back stack is cleared first.
 */
public class FragmentHelper {

    private final Fragment targetFragment;
    private final boolean clearBackStack;

    public FragmentHelper(Fragment targetFragment, boolean clearBackStack) {
        this.targetFragment = targetFragment;
        this.clearBackStack = clearBackStack;
    }

    public Fragment getTargetFragment() {
        return targetFragment;
    }

    public boolean isClearBackStack() {
        return clearBackStack;
    }
}
