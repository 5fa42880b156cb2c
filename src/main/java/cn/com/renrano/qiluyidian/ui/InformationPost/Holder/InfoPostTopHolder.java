/*
 * Drives the "apply to become an agent" row at the top of an information-post list. A tap opens
 * the agent screen at once for a logged-in user; otherwise it starts login and sets isClick. When
 * the login listener later reports a login, requestAgentInfo asks the server for the agent status.
 * An approved status broadcasts "isAgent" on EventBus, and isClick then decides whether a success
 * dialog or the agent screen appears. An "unLogin" event clears isClick. Registration with
 * LoginListenManager and EventBus follows the row's attach and detach.
 */
package cn.com.renrano.qiluyidian.ui.InformationPost.Holder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.RelativeLayout;

import cn.com.renrano.qiluyidian.MyApplication;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.http.HttpManagerUtil;
import cn.com.renrano.qiluyidian.http.listener.HttpOnNextListener;
import cn.com.renrano.qiluyidian.http.protocol.InfomationService;
import cn.com.renrano.qiluyidian.http.util.HttpUtil;
import cn.com.renrano.qiluyidian.interestcircle.LoginListenManager;
import cn.com.renrano.qiluyidian.ui.InformationPost.InformationAgentActivity;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.GsonTools;
import cn.com.renrano.qiluyidian.view.dialog.IAlertDialog;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import de.greenrobot.event.EventBus;

import org.json.JSONException;
import org.json.JSONObject;

public class InfoPostTopHolder extends RecyclerView.ViewHolder implements LoginListenManager.OnLoginChangeListener {


    private Context context;
    private RelativeLayout rl_apply;
    /**
     * Set when a tap had to trigger login first, so the status reply that follows that login knows
     * to show UI.
     */
    private boolean isClick;

    public InfoPostTopHolder(View itemView) {
        super(itemView);
        // Registers at construction and again on each attach.
        LoginListenManager.registerItemState(this);
        EventBus.getDefault().register(this);
        // Listens only while its row is on a window, so a closed list lets go of this holder.
        itemView.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                LoginListenManager.registerItemState(InfoPostTopHolder.this);
                // The isRegistered guard matters because greenrobot EventBus throws if the same
                // subscriber registers twice, and the constructor has already registered once.
                if (!EventBus.getDefault().isRegistered(InfoPostTopHolder.this)) {
                    EventBus.getDefault().register(InfoPostTopHolder.this);
                }
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
                LoginListenManager.unRegisterItemState(InfoPostTopHolder.this);
                EventBus.getDefault().unregister(InfoPostTopHolder.this);
            }
        });
        isClick = false;
        context = itemView.getContext();
        rl_apply = (RelativeLayout) itemView.findViewById(R.id.rl_apply);

        rl_apply.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!CommonUtil.isLogin()) {
                    // The context must be an Activity for the login call.
                    CommonUtil.login((Activity) context);
                    isClick = true;
                } else {
                    Intent i = new Intent(context, InformationAgentActivity.class);
                    context.startActivity(i);
                }
            }
        });


    }

    /**
     * 请求代理人接口，判断是否已经是代理人
     */
    private void requestAgentInfo() {
        HttpOnNextListener listener = new HttpOnNextListener() {
            @Override
            public void onNext(JSONObject response, String attach) {
                String rc = null;
                try {
                    rc = response.getString("rc");
                    response.getString("des");
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                if (TextUtils.equals(rc, "0")) {
                    // Server status "2" means approved; any other value takes the default branch.
                    String status = GsonTools.removeServerInfo(response, "status");
                    switch (status) {
                        case "2"://审核通过
                            // Broadcast as a plain String, so every String subscriber receives it,
                            // including this holder's onEventMainThread, which ignores it.
                            EventBus.getDefault().post("isAgent");
                            if (isClick) {//如果点击过，弹框提示
                                showSuccessDialog();
                            }

                            break;
                        default:
                            // Not yet an agent: after a tap-triggered login, the user lands on the
                            // application screen, the same place a logged-in tap goes.
                            if (isClick) {
                                Intent intent = new Intent(context, InformationAgentActivity.class);
                                context.startActivity(intent);
                            }
                            break;
                    }
                }

            }

            @Override
            public void onError(Exception e, String attach) {
            }
        };
        // The request is bound to the hosting RxAppCompatActivity and sends the current user
        // token.
        HttpManagerUtil builder = new HttpManagerUtil.Builder((RxAppCompatActivity) context).setOnNextListener(listener)
                .create();
        InfomationService infomationService = HttpManagerUtil.createService(InfomationService.class);
        JSONObject json = new JSONObject();
        try {
            json.put("token", MyApplication.getUserToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        builder.excute(infomationService.getAgentStatus(HttpUtil.getRequestBody(json)));
    }


    @Override
    public void onUserLoinChanged(String s) {

    }

    @Override
    public void onUserLoginChanged() {
        // Checks the status only when the change is a login, so a logout triggers no request.
        if (CommonUtil.isLogin())
            requestAgentInfo();
    }

    /**
     * EventBus delivers posted String events to this method on the main thread, matched by its
     * onEventMainThread name and String parameter.
     */
    public void onEventMainThread(String action) {
        if ("unLogin".equals(action)) {//未登录 清空
            isClick = false;
        }
    }

    /**
     * 提示弹框框
     */
    private void showSuccessDialog() {
        // A single-button notice with no negative button; both callbacks do nothing beyond
        // closing.
        new IAlertDialog.Builder(context).setContent("您已是壹点情报员啦~快去发情报吧!")
                .isShowNagation(false)
                .setIAlertDialogListener(new IAlertDialog.IAlertDialogListener() {
                    @Override
                    public void onCancle() {

                    }

                    @Override
                    public void onConfirm() {

                    }
                }).create().show();
    }


}
