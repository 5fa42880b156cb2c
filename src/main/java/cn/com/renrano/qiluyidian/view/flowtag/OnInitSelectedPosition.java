package cn.com.renrano.qiluyidian.view.flowtag;

/**
 * Asks whether a given position in a FlowTagLayout starts out selected.
 */
public interface OnInitSelectedPosition {
     boolean isSelectedPosition(int position);   // 是否选中某个位置
}
