package cn.com.renrano.qiluyidian;

import android.os.Bundle;

/**
 * 一个扩展接口,为子类Activity(Fragment)扩展一些功能API
 */
public interface _IBase {

    /**
     * 初始化View
     * 只可访问当前View(Activity(fragment).getView())
     * 不能对view.getParent().get...()进行操作
     * <p>
     * savedInstanceState可能为null 注意判空
     * <p>
     */
    void initView(Bundle savedInstanceState);

    /**
     * Show a toast message to user
     *
     * @param messageResourceId is the message string resource id
     */
    void showToast(int messageResourceId);

    /**
     * Show a toast message to user
     *
     * @param message is the message to show
     */
    void showToast(String message);

    /**
     * Hide Input method
     */
    void hideInputMethod();//隐藏软键盘

    /**
     * Paired with getOverridePendingTransitionMode, which names the transition to use.
     */
    boolean toggleOverridePendingTransition();//设置开启动画

    /**
     * One of TransitionMode below; NONE means no animation.
     */
    TransitionMode getOverridePendingTransitionMode();

    /**
     * 定义枚举Transition的动画
     */
    enum TransitionMode {
        /**
         * 空动画
         */
        NONE,
        /**
         * 左侧动画
         */
        LEFT,
        /**
         * 右侧动画
         */
        RIGHT,
        /**
         * 顶部动画
         */
        TOP,
        /**
         * 底部动画
         */
        BOTTOM,
        /**
         * 缩放动画
         */
        SCALE,
        /**
         * 消失动画
         */
        FADE,
        SLOWBOTTOM
    }
}
