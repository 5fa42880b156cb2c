/*
 * Binds one subscription row. Glide loads the picture with a default placeholder, the title and
 * content fill the text views, and the progress button is styled by the item's collected state. A
 * tap on the button first checks the network and, for a collected item, asks for confirmation. It
 * then spins the button and calls doSubscribe, which posts the toggle and calls initButton to
 * redraw the button from the bound item. The context is cast to Activity and BaseActivity, so rows
 * must be inflated inside such an activity.
 */
package cn.com.renrano.qiluyidian.ui.Subscribe.holder;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.BaseActivity;
import cn.com.renrano.qiluyidian.MyApplication;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.control.UserSubscribeManager;
import cn.com.renrano.qiluyidian.http.HttpManagerUtil;
import cn.com.renrano.qiluyidian.http.listener.HttpOnNextListener;
import cn.com.renrano.qiluyidian.http.protocol.NewsService;
import cn.com.renrano.qiluyidian.http.util.HttpUtil;
import cn.com.renrano.qiluyidian.listener.IAlertDialogListener;
import cn.com.renrano.qiluyidian.obj.Credits;
import cn.com.renrano.qiluyidian.obj.SubscribeObject;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.GsonTools;
import cn.com.renrano.qiluyidian.utils.ToastTool;
import cn.com.renrano.qiluyidian.view.statusbutton.ProgressButton;

import com.bumptech.glide.Glide;

import org.json.JSONException;
import org.json.JSONObject;

public class SubscribeListHolder extends RecyclerView.ViewHolder {

    ImageView imageView;
    TextView name;
    TextView content;
    ProgressButton button;
    Context context;
    /**
     * Holds the item last bound by fillData; initButton styles the button from it.
     */
    SubscribeObject object;

    public SubscribeListHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        imageView = (ImageView) itemView.findViewById(R.id.iv_subscribe_img);
        name = (TextView) itemView.findViewById(R.id.tv_subscribe_name);
        content = (TextView) itemView.findViewById(R.id.tv_sub_info);
        button = (ProgressButton) itemView.findViewById(R.id.btn_subcribe);
    }

    /**
     * The bound item is kept in the object field. initButton reads that field later.
     */
    public void fillData(final SubscribeObject object, Handler handler) {
        this.object = object;
        Glide.with(context).load(object.getPic()).placeholder(R.mipmap.qlyd_default_z).into(imageView);
        name.setText(object.getSubTitle());
        content.setText(object.getContent());
        // The immediate animations set the button state with no transition, so a rebound row shows
        // its state at once. initButton uses the animated versions instead.
        if (object.getIsCollect()) {
            button.setBackgroundResource(R.drawable.button_gray_line_bg);
            button.setTextColor(context.getResources().getColor(R.color.lgt_black));
            button.animOnImmediately();
        } else {
            button.setBackgroundResource(R.drawable.button_purple_line_bg);
            button.setTextColor(context.getResources().getColor(R.color.yellow));
            button.animOffImmediately();
        }

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a network only a toast is shown and nothing is sent.
                if (CommonUtil.isNetworkConnected(context)) {
                    if(object.getIsCollect()){
                        // Ask for confirmation before unsubscribing
                        String info=String.format(context.getString(R.string.cancel_subscribe),object.getSubTitle());
                        CommonUtil.showAlertDialog((Activity)context, info, new IAlertDialogListener() {
                            @Override
                            public void onSubmit() {
                                // The button spins only after the user confirms; cancelling leaves
                                // the row untouched.
                                button.startRotate();
                                doSubscribe(object);

                            }

                            @Override
                            public void onCancel() {

                            }
                        });

                    }else {
                        button.startRotate();
                        doSubscribe(object);
                    }

                } else {
                    ToastTool.showToast("网络异常，请检查网络!");
                }
            }
        });

    }


    /**
     * Both the request and its callback use obj, the item tapped, even if the holder has been
     * bound to another item since.
     */
    private void doSubscribe(final SubscribeObject obj) {
        JSONObject object = null;
        try {
            object = new JSONObject();
            object.put("token", MyApplication.getUserToken());
            // Sends op "2" to drop a collected item and "1" to add one, the same codes the list
            // page sends.
            object.put("op", obj.getIsCollect() ? "2" : "1");
            object.put("ownerid", obj.getSubId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new HttpManagerUtil.Builder((BaseActivity) context).setOnNextListener(new HttpOnNextListener() {
            @Override
            public void onNext(JSONObject response, String url) {
                try {
                    // getInt throws if rc is missing; that case is only printed, and initButton is
                    // not called.
                    if (response.getInt("rc") == 0) {
                        // Only an accepted request flips the local state. After a rejected or
                        // failed one, initButton draws the unchanged state, which resets the
                        // button.
                        obj.setIscollect(obj.getIsCollect() ? "0" : "1");
                        // Credits and the state change happen only when the
                        // body parses into Credits.
                        Credits c = GsonTools.changeGsonToBean(GsonTools.removeBeanInfo(response), Credits.class);
                        if (c != null) {
                            CommonUtil.creditShowInfo(context, c.getCredits(), null);
                            UserSubscribeManager.changeSubscribeState();
                        }
                        initButton();
                    } else {
                        initButton();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Exception throwable, String url) {
                initButton();
            }
        }).create().excute(HttpManagerUtil.createService(NewsService.class).handleSubscribe(HttpUtil.getRequestBody(object)));
    }

    /**
     * Unlike fillData, this uses the animated animOn and animOff, so the change after a request is
     * shown as a transition.
     */
    private void initButton() {
        if (object.getIsCollect()) {
            button.setBackgroundResource(R.drawable.button_gray_line_bg);
            button.setTextColor(context.getResources().getColor(R.color.lgt_black));
            button.animOn();
        } else {
            button.setBackgroundResource(R.drawable.button_purple_line_bg);
            button.setTextColor(context.getResources().getColor(R.color.yellow));
            button.animOff();
        }
    }

}
