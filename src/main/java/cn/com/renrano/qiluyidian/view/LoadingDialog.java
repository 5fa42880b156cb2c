/*
 * Shows a modal dialog with a frame-animated spinner and can close it on its own after timeOut
 * milliseconds. show starts the animation and schedules the timeout runnable. dismiss cancels that
 * runnable and stops the animation. When the runnable fires, it calls the LoadingDialogDismiss
 * callback before dismiss. Both show and dismiss check mActivity and the showing state, so
 * repeated calls do nothing.
 */
package cn.com.renrano.qiluyidian.view;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;
import android.widget.ImageView;

import cn.com.renrano.qiluyidian.R;

public class LoadingDialog extends Dialog {

    private AnimationDrawable animationDrawable;
    private Activity mActivity;
    /**
     * In milliseconds; 0 or less means no automatic dismiss. The Activity-only constructor leaves
     * it at 0.
     */
    private int timeOut = 0;
    private Handler loadHandler = new Handler();
    private LoadingDialogDismiss onLoadingDismiss;

    public LoadingDialog(Activity act) {
        super(act, R.style.customDialog);
        this.mActivity = act;
        init();
    }

    /**
     * This constructor sets mActivity only when the context is an Activity; otherwise show() and
     * dismiss() return without doing anything.
     */
    public LoadingDialog(Context context, int timeOut) {
        super(context, R.style.customDialog);
        if (context instanceof Activity)
            this.mActivity = (Activity) context;
        this.timeOut = timeOut;
        init();
    }

    private void init() {
        setContentView(R.layout.loading_dialog);
        ImageView iv_route = (ImageView) findViewById(R.id.iv_route);
        setCanceledOnTouchOutside(false);
        iv_route.setImageResource(R.drawable.refresh_pull_down_animtion);
        animationDrawable = (AnimationDrawable) iv_route.getDrawable();// 帧动画
    }

    @Override
    public void show() {
        // Also returns while already showing, so the timeout is scheduled only once per show.
        if (mActivity == null || mActivity.isFinishing() || isShowing())
            return;
        animationDrawable.start();
        if (timeOut > 0)
            loadHandler.postDelayed(runnable, timeOut);
        super.show();
    }

    @Override
    public void dismiss() {
        if (mActivity == null || !isShowing())
            return;
        // Removes the pending timeout so that it cannot fire after a manual close.
        if (timeOut > 0)
            loadHandler.removeCallbacks(runnable);
        animationDrawable.stop();
        super.dismiss();
    }

    /**
     * The callback runs first, so a listener sees the dialog still open.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (onLoadingDismiss != null)
                onLoadingDismiss.onDismiss();
            dismiss();
        }
    };

    public void setOnLoadingDismiss(LoadingDialogDismiss onLoadingDismiss) {
        this.onLoadingDismiss = onLoadingDismiss;
    }

    /**
     * Takes effect at the next show.
     */
    public void setTimeOut(int timeOut) {
        this.timeOut = timeOut;
    }

    public interface LoadingDialogDismiss {
        void onDismiss();
    }
}
