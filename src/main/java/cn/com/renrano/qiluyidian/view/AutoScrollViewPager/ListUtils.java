package cn.com.renrano.qiluyidian.view.AutoScrollViewPager;

import java.util.List;

/**
 * List helpers.
 */
public class ListUtils {

    private ListUtils() {
    }

    /**
     * @return the list's size, 0 for null
     */
    public static <V> int getSize(List<V> sourceList) {
        return sourceList == null ? 0 : sourceList.size();
    }
}
