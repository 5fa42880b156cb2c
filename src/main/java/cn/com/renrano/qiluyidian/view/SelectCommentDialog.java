/*
 * A bottom-anchored choice dialog for a comment, with reply, copy and cancel buttons. Each button
 * closes the dialog through SelTo and reports its code to an ISelCommentListener, after onCreate
 * has set up the window.
 */
package cn.com.renrano.qiluyidian.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.utils.Screens;

public class SelectCommentDialog extends Dialog{
    /**
     * Codes passed to ISelCommentListener.onResult.
     */
    public static final int REPLY = 1;
    public static final int COPY = 2;
    public static final int CANCLE = 4;

    /**
     * Optional, and only the third constructor sets it, so with the other constructors a choice
     * just closes the dialog.
     */
    private  ISelCommentListener listener;

    public SelectCommentDialog(Context context) {
        super(context, R.style.choose_dialog_style);
    }

    public SelectCommentDialog(Context context, int theme) {
        super(context, R.style.choose_dialog_style);
    }

    public SelectCommentDialog(Context context, ISelCommentListener listener) {
        super(context, R.style.choose_dialog_style);
        this.listener=listener;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.view_select_comment_dialog);

        // 适配各种分辨率
        Window dialogWindow = getWindow();
        // Pins the dialog to the bottom edge with no decor padding. Its width is the first value
        // from Screens.getScreenSize and its height wraps its content.
        dialogWindow.setGravity(Gravity.BOTTOM);
        dialogWindow.setWindowAnimations(R.style.main_menu_animstyle);
        dialogWindow.getDecorView().setPadding(0, 0, 0, 0);
        getWindow().setLayout(Screens.getScreenSize(getContext())[0], WindowManager.LayoutParams.WRAP_CONTENT);
        setCancelable(true);
        // Closing with back or an outside tap bypasses SelTo, so the listener hears nothing in
        // that case.
        setCanceledOnTouchOutside(true);
        View.OnClickListener listener_ = new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                switch (v.getId()){
                    case R.id.btn_cancle:
                        SelTo(CANCLE);
                        break;
                    case R.id.btn_reply:
                        SelTo(REPLY);
                        break;
                    case R.id.btn_copy:
                        SelTo(COPY);
                        break;
                }
            }
        };
        findViewById(R.id.btn_reply).setOnClickListener(listener_);
        findViewById(R.id.btn_copy).setOnClickListener(listener_);
        findViewById(R.id.btn_cancle).setOnClickListener(listener_);
    }

    /**
     * Dismisses first, then reports x; with a null listener only the dismiss happens.
     */
    public void SelTo(int x){
        this.dismiss();
        if (listener!=null)listener.onResult(x);
    }

    public interface ISelCommentListener{
        void onResult(int way);
    }
}
