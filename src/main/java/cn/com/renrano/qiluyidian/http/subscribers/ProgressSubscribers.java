package cn.com.renrano.qiluyidian.http.subscribers;

import android.app.Activity;
import android.content.Context;

import cn.com.renrano.qiluyidian.http.listener.HttpOnNextListener;
import cn.com.renrano.qiluyidian.utils.Logger;
import cn.com.renrano.qiluyidian.view.LoadingDialog;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.ref.SoftReference;

import rx.Subscriber;

/**
 * Receives a request's answer (the response body text) on the main thread and hands it to the
 * listener as a JSONObject: onNext(result, method), where method is the tag given to
 * HttpManagerUtil.Builder.setUrl. A failed request or a body that is not a JSON object goes to
 * onError(exception, method). With showDialog, a loading dialog is shown from the start of the
 * request to its end (only while the context is an activity that is not finishing).
 * isCache is kept for the builder's setting; no response is cached (no caller turns it on).
 */
public class ProgressSubscribers<T> extends Subscriber<T> {

    private final HttpOnNextListener onNextListener;
    private final SoftReference<Context> context;
    private final String method;
    private final boolean isShowDialog;
    private final boolean isCache;
    private LoadingDialog dialog;

    public ProgressSubscribers(HttpOnNextListener onNextListener, SoftReference<Context> context, String method,
                               boolean isShowDialog, boolean isCache) {
        this.onNextListener = onNextListener;
        this.context = context;
        this.method = method;
        this.isShowDialog = isShowDialog;
        this.isCache = isCache;
    }

    @Override
    public void onStart() {
        super.onStart();
        showDialog();
    }

    private void showDialog() {
        if (!isShowDialog || context == null) {
            return;
        }
        Context c = context.get();
        if (!(c instanceof Activity) || ((Activity) c).isFinishing()) {
            return;
        }
        try {
            if (dialog == null) {
                dialog = new LoadingDialog((Activity) c);
            }
            if (!dialog.isShowing()) {
                dialog.show();
            }
        } catch (Exception e) {
            Logger.e("ProgressSubscribers: " + e.getMessage());
        }
    }

    private void dismissDialog() {
        if (dialog != null && dialog.isShowing()) {
            try {
                dialog.dismiss();
            } catch (Exception e) {
                Logger.e("ProgressSubscribers: " + e.getMessage());
            }
        }
    }

    @Override
    public void onCompleted() {
        dismissDialog();
    }

    @Override
    public void onError(Throwable e) {
        dismissDialog();
        Logger.e("request " + method + " failed: " + e);
        if (onNextListener != null) {
            onNextListener.onError(e instanceof Exception ? (Exception) e : new Exception(e), method);
        }
    }

    @Override
    public void onNext(T t) {
        if (onNextListener == null) {
            return;
        }
        JSONObject result;
        try {
            result = new JSONObject(String.valueOf(t));
        } catch (JSONException e) {
            onNextListener.onError(e, method);
            return;
        }
        onNextListener.onNext(result, method);
    }
}
