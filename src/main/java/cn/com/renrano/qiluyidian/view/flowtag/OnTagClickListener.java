package cn.com.renrano.qiluyidian.view.flowtag;

import android.view.View;

/**
 * Gets the FlowTagLayout, the tapped child view and its position.
 */
public interface OnTagClickListener {
    void onItemClick(FlowTagLayout parent, View view, int position);
}
