package cn.com.renrano.qiluyidian.view;

/**
 * Placeholder type of TabActivity's unused toast field; toasts are shown through
 * CommonUtil.showCustomToast, so no caller needs any member here.
 */
public class CustomToast {
}
