package cn.com.renrano.qiluyidian.view.magicindicator;

/**
 * Values 0, 1 and 2 match ViewPager's idle, dragging and settling scroll states.
 */
public interface ScrollState {
    int SCROLL_STATE_IDLE = 0;
    int SCROLL_STATE_DRAGGING = 1;
    int SCROLL_STATE_SETTLING = 2;
}
