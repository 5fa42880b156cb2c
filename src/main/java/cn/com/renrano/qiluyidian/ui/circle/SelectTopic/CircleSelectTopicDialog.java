/*
 * Shows a dialog anchored to the bottom of the screen that fetches up to 100 topics of one group
 * from groupTopicList.do and passes the tapped topic's id and title to a SubmitListener. Callers
 * set it up through Builder, which writes groupid and listener straight into the dialog before it
 * is shown. The first show runs onCreate, which sizes the window, binds the list to
 * SelectTopicAdapter and starts the load. LoadingControl wraps rl_topic, and its reload callback
 * repeats the network check and the request.
 */
package cn.com.renrano.qiluyidian.ui.circle.SelectTopic;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import cn.com.renrano.qiluyidian.MyApplication;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.http.HttpManagerUtil;
import cn.com.renrano.qiluyidian.http.listener.HttpOnNextListener;
import cn.com.renrano.qiluyidian.http.protocol.CircleService;
import cn.com.renrano.qiluyidian.http.util.HttpUtil;
import cn.com.renrano.qiluyidian.listener.LoadingReloadListener;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.GsonTools;
import cn.com.renrano.qiluyidian.utils.LoadingControl;
import cn.com.renrano.qiluyidian.utils.Screens;
import cn.com.renrano.qiluyidian.utils.ToastTool;

import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class CircleSelectTopicDialog extends Dialog {
    private RelativeLayout rl_topic;
    private ImageView iv_no_data;
    private ListView listView;
    /**
     * Starts empty and is shared with the adapter; loadNet replaces it with the parsed list and
     * hands that same instance to adapter.setObjects, so click positions index the rows shown.
     */
    private List<TopicModel> topicList = new ArrayList<>();
    private SelectTopicAdapter adapter;
    private SubmitListener listener;
    private String groupid;
    /**
     * The constructor's context cast to RxAppCompatActivity; HttpManagerUtil.Builder is given it
     * to issue the request.
     */
    protected RxAppCompatActivity act;
    private Context context;
    private LoadingControl loadingControl;

    /**
     * The context must be an RxAppCompatActivity, otherwise the cast throws ClassCastException.
     */
    public  CircleSelectTopicDialog(@NonNull Context context) {
        super(context, R.style.choose_dialog_style_full);
        this.context=context;
        act= (RxAppCompatActivity) context;
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.select_topic_popview);
        Window window = getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.getDecorView().setPadding(0, CommonUtil.dip2px(getContext(),20), 0, 0);//消除边距
        // Full screen width and 90% of screen height, so a screen 2000 px tall gives a dialog 1800
        // px tall; index 0 of getScreenSize is used as the width and index 1 as the height.
        getWindow().setLayout(Screens.getScreenSize(getContext())[0], (int) (Screens.getScreenSize(getContext())[1]*0.9f));
        window.setWindowAnimations(R.style.main_menu_animstyle2);  //添加动画

        WindowManager.LayoutParams wl = window.getAttributes();
        window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_NOTHING);
        setCancelable(true);
        setCanceledOnTouchOutside(true);

        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dismiss();
            }
        });

        // initView must run before initData, because LoadingControl is built over rl_topic and
        // loadNet's callback writes to adapter and iv_no_data.
        initView();
        initData();
    }

    private void initView() {
        rl_topic = (RelativeLayout) findViewById(R.id.rl_topic);
        iv_no_data = (ImageView) findViewById(R.id.iv_no_data);
        listView = (ListView) findViewById(R.id.listview);
        adapter = new SelectTopicAdapter(context, topicList);
        listView.setAdapter(adapter);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // listener is read without a null check, so setSubmitListener must be called
                // before any row can be tapped.
                listener.onSubmit(topicList.get(position).getTopic_id(),topicList.get(position).getTitle());
                dismiss();
            }
        });
    }

    private void initData() {
        // A reload checks the network again, so a retry while offline goes straight back to the
        // failed state.
        loadingControl = new LoadingControl(rl_topic, new LoadingReloadListener() {
            @Override
            public void onReload() {
                if (CommonUtil.isNetworkConnected(context)) {
                    loadNet();
                } else {
                    loadingControl.fail();
                }
            }
        });
        loadingControl.show();
        if (CommonUtil.isNetworkConnected(context)) {
            loadNet();
        } else {
            loadingControl.fail();
        }
    }

    private void loadNet() {
        JSONObject j = new JSONObject();
        try {
            // groupid holds whatever setGroupId stored. A JSONException is only printed, and the
            // request is still sent with the fields already put.
            j.put("groupid",groupid);
            j.put("token", MyApplication.getUserToken());
            // Only page 1 with at most 100 entries is requested, so topics past the hundredth are
            // never loaded.
            j.put("pageno", 1);
            j.put("pagesize", 100);
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
        new HttpManagerUtil.Builder(act).setUrl("groupTopicList.do").setOnNextListener(new HttpOnNextListener() {

            @Override
            public void onNext(JSONObject response, String url) {
                String rc = null;
                String errorText = "";
                try {
                    // If "rc" is missing, rc stays null and the failure branch runs. If only "des"
                    // is missing, rc keeps its value and errorText stays empty, so an rc of "0"
                    // still counts as success.
                    rc = response.getString("rc");
                    errorText = response.getString("des");
                } catch (JSONException e1) {
                    e1.printStackTrace();
                }
                if (TextUtils.equals(rc, "0")) {
                    loadingControl.success();
                    String json = GsonTools.removeServerInfo(response, "contentlist");
                    // An empty result or "[]" shows the no-data image and leaves the previous list
                    // and adapter untouched.
                    if(CommonUtil.isEmpty(json)||("[]").equals(json)){
                        iv_no_data.setVisibility(View.VISIBLE);
                    }else {
                        topicList = GsonTools.changeGsonToList(json, TopicModel.class);
                        adapter.setObjects(topicList);
                        iv_no_data.setVisibility(View.GONE);
                    }

                } else {
                    loadingControl.fail();
                    ToastTool.showToast(errorText);
                }
            }

            @Override
            public void onError(Exception e, String url) {
                // Transport or parsing errors only switch LoadingControl to failure, with no
                // toast.
                loadingControl.fail();
            }
        }).create().excute(HttpManagerUtil.createService(CircleService.class).getTopicList(HttpUtil.getRequestBody(j)));
    }

    @Override
    public void show() {
        super.show();
    }

    public interface SubmitListener {
        void onSubmit(String topicId,String topicName);
    }

    public static class Builder {
        private CircleSelectTopicDialog dialog;

        public Builder(Context context) {
            dialog = new CircleSelectTopicDialog(context);
        }

        /**
         * Must be called before the first show, because loadNet reads groupid when onCreate runs.
         */
        public CircleSelectTopicDialog.Builder setGroupId(String groupId) {
            dialog.groupid=groupId;
            return this;
        }
        public CircleSelectTopicDialog.Builder setSubmitListener(SubmitListener listener) {
            dialog.listener =listener;
            return this;
        }

        public CircleSelectTopicDialog.Builder setOndismissListener(DialogInterface.OnDismissListener listener) {
            dialog.setOnDismissListener(listener);
            return this;
        }

        /**
         * Returns the same dialog instance each time; the caller still has to call show().
         */
        public CircleSelectTopicDialog create() {
            return dialog;
        }
    }
}
