package cn.com.renrano.qiluyidian.view.flowtag;

import java.util.List;

/**
 * Gets the FlowTagLayout and the list of selected positions after a change.
 */
public interface OnTagSelectListener {
    void onItemSelect(FlowTagLayout parent, List<Integer> selectedList);
}
