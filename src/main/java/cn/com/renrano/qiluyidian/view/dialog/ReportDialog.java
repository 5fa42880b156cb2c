/*
 * A bottom sheet with four report buttons. Each button maps to one of the codes 17 to 20 and goes
 * through doReport, which dismisses the dialog and then passes the code to an IReportListener. The
 * two-argument constructor supplies that listener. With the one-argument constructor it stays
 * null, so a click only closes the dialog.
 */
package cn.com.renrano.qiluyidian.view.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.utils.Screens;

public class ReportDialog extends Dialog {
    /**
     * Codes passed to onReport. The cancel button also reports, with CANCLE, so a listener
     * receives cancellation as a code.
     */
    public static final int AD = 17;
    public static final int COPY = 18;
    public static final int OTHER = 19;
    public static final int CANCLE = 20;

    public ReportDialog(Context context) {
        super(context, R.style.choose_dialog_style);
    }

    public ReportDialog(@NonNull Context context, IReportListener listener) {
        super(context, R.style.choose_dialog_style);
        this.listener = listener;
    }

    IReportListener listener;

    @Override
    protected void onCreate(android.os.Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must come before setContentView, or the platform throws once
        // content has been set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.report_dialog_layout);
        Window window = this.getWindow();
        window.setGravity(Gravity.BOTTOM);//底部
        window.setWindowAnimations(R.style.main_menu_animstyle);//加载动画
        //消除边距
        window.getDecorView().setPadding(0, 0, 0, 0);
        // Full width from the first screen-size entry, with height wrapping the layout.
        getWindow().setLayout(Screens.getScreenSize(getContext())[0], LinearLayout.LayoutParams.WRAP_CONTENT);
        setCancelable(true); // 设置窗口外点击是否可取消
        setCanceledOnTouchOutside(true);   //设置点击Dialog外部任意区域关闭Dialog
        View.OnClickListener clickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switch (v.getId()) {
                    case R.id.rubbish_report:
                        doReport(AD);
                        break;
                    case R.id.copy_report:
                        doReport(COPY);
                        break;
                    case R.id.other_report:
                        doReport(OTHER);
                        break;
                    case R.id.cancel_report:
                        doReport(CANCLE);
                        break;
                }
            }
        };
        (findViewById(R.id.rubbish_report)).setOnClickListener(clickListener);
        (findViewById(R.id.copy_report)).setOnClickListener(clickListener);
        (findViewById(R.id.other_report)).setOnClickListener(clickListener);
        (findViewById(R.id.cancel_report)).setOnClickListener(clickListener);
    }

    /**
     * Dismisses before notifying, so the listener runs while the dialog is already closing. Being
     * public, it can also be called directly with any int code.
     */
    public void doReport(int op) {
        dismiss();
        if (listener != null) {
            listener.onReport(op);
        }
    }

    public interface IReportListener {
        void onReport(int op);
    }
}
