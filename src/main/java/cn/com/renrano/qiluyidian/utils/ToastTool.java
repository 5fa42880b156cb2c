/*
 * Shows short toasts with a custom layout near the bottom of the screen, using the application
 * context and one shared Toast object. The Toast is built on the first call. Each call then
 * inflates a fresh body view, sets the text and shows the same Toast again with that view.
 */
package cn.com.renrano.qiluyidian.utils;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.renrano.qiluyidian.MyApplication;
import cn.com.renrano.qiluyidian.R;

public class ToastTool {

    private static Toast toast;
    /**
     * Read once when the class loads; if the application instance is null at that moment, every
     * showToast call does nothing.
     */
    private static final Context context = MyApplication.getInstance();

    @SuppressLint("InflateParams")
    public static void showToast(Object text) {
        if(context != null) {
            if (toast == null) {
                toast = new Toast(context);
                toast.setDuration(Toast.LENGTH_SHORT);
                // The offset of 60dp above the bottom edge is converted to pixels for the screen
                // density.
                toast.setGravity(Gravity.BOTTOM, 0, CommonUtil.dip2px(context, 60));
            }
            View view = LayoutInflater.from(context).inflate(R.layout.layout_toast_body, null);
            TextView textView = (TextView) view.findViewById(R.id.tv_toast);
            // Any object is accepted and shown through String.valueOf, so null shows as the text
            // null.
            textView.setText(String.valueOf(text));
            toast.setView(view);
            toast.show();
        }
    }
}
