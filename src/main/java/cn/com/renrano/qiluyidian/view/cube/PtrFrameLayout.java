package cn.com.renrano.qiluyidian.view.cube;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The app's name for the Ultra-Pull-To-Refresh frame (in.srain.cube:ultra-ptr): a header child
 * and a content child, pulled down to refresh.
 */
public class PtrFrameLayout extends in.srain.cube.views.ptr.PtrFrameLayout {

    public PtrFrameLayout(Context context) {
        super(context);
    }

    public PtrFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
