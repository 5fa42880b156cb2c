/*
 * Binds one subscription channel card in a horizontally scrolling row: its logo, its name, a
 * subscribe toggle button, and a detail link. The layout sizes each card so about three fit across
 * the screen. fillData stores the item in the object field, which the click handlers and
 * initButton later read. Tapping the button either asks the listener to handle a logged-out user,
 * or sends a subscribe or cancel request through doSubscribe. That request flips the item's
 * collect flag only when the server returns success, and then initButton redraws the button from
 * that flag.
 */
package cn.com.renrano.qiluyidian.holder;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.MyApplication;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.control.UserSubscribeManager;
import cn.com.renrano.qiluyidian.http.HttpManagerUtil;
import cn.com.renrano.qiluyidian.http.listener.HttpOnNextListener;
import cn.com.renrano.qiluyidian.http.protocol.NewsService;
import cn.com.renrano.qiluyidian.http.util.HttpUtil;
import cn.com.renrano.qiluyidian.listener.IAlertDialogListener;
import cn.com.renrano.qiluyidian.listener.OnSubscribeListener;
import cn.com.renrano.qiluyidian.obj.Credits;
import cn.com.renrano.qiluyidian.obj.RecommendSubscribe;
import cn.com.renrano.qiluyidian.personal.SubscribeDetailActivity;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.GsonTools;
import cn.com.renrano.qiluyidian.utils.Screens;
import cn.com.renrano.qiluyidian.utils.ToastTool;
import cn.com.renrano.qiluyidian.view.statusbutton.DrawableCenterProgressButton;

import com.bumptech.glide.Glide;
import com.trello.rxlifecycle.components.support.RxAppCompatActivity;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订阅号分类 item holder
 */

public class NewsSubcribeItemHolder extends RecyclerView.ViewHolder {
    Context context;

    ImageView imageView;
    TextView name;
    DrawableCenterProgressButton button;

    TextView tvChange;

    FrameLayout layout;
    LinearLayout layout_2;
    LinearLayout layout_3;


    /**
     * The item bound by the latest fillData call; the button handler and initButton read this
     * field rather than a captured parameter.
     */
    RecommendSubscribe object;

    /**
     * May be null until setListener is called, so every use checks it first.
     */
    OnSubscribeListener listener;

    public NewsSubcribeItemHolder(View itemView) {
        super(itemView);
        context = itemView.getContext();
        imageView = (ImageView) itemView.findViewById(R.id.imageView1);
        name = (TextView) itemView.findViewById(R.id.textView1);
        button = (DrawableCenterProgressButton) itemView.findViewById(R.id.btn_subcribe);
        tvChange = (TextView) itemView.findViewById(R.id.tv_change_list);
        layout = (FrameLayout) itemView.findViewById(R.id.layout_1);
        // Splits the screen width minus 48dp of margins into three equal cards. The margins set in
        // fillData total 16+8+8+16 = 48dp across three cards. Example: if the screen is 1080px and
        // 48dp converts to 144px, each card is (1080-144)/3 = 312px wide.
        layout.getLayoutParams().width = (Screens.getScreenSize(context)[0] - CommonUtil.dip2px(context, 48)) / 3;
        layout.getLayoutParams().height = ViewGroup.LayoutParams.WRAP_CONTENT;
        layout_2 = (LinearLayout) itemView.findViewById(R.id.layout_2);
        layout_3 = (LinearLayout) itemView.findViewById(R.id.layout_3);

    }

    public void fillData(final RecommendSubscribe obj, boolean isfirst, boolean isLast) {
        object = obj;
        // The first card gets a 16dp lead-in margin and the last gets 16dp on the right, so the
        // row has an outer padding. Cards between them get only an 8dp gap on the left.
        if (isfirst) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layout.getLayoutParams();
            layoutParams.setMargins(CommonUtil.dip2px(context, 16), 0, 0, 0);
        } else if (isLast) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layout.getLayoutParams();
            layoutParams.setMargins(CommonUtil.dip2px(context, 8), 0, CommonUtil.dip2px(context, 16), 0);
        } else {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) layout.getLayoutParams();
            layoutParams.setMargins(CommonUtil.dip2px(context, 8), 0, 0, 0);
        }

        // An inner_id of "-1" marks a special item. INVISIBLE, not GONE, keeps layout_2's space so
        // this card stays the same size as the others.
        layout_2.setVisibility(obj.getInner_id().equals("-1") ? View.INVISIBLE : View.VISIBLE);
        layout_3.setVisibility(obj.getInner_id().equals("-1") ? View.VISIBLE : View.GONE);

        Glide.with(context).load(object.getLogo()).placeholder(R.mipmap.qlyd_default_z).into(imageView);
        name.setText(object.getChannel_name());

        // Uses the Immediately variants so a recycled card shows its current state at once.
        // initButton uses the animated versions after a request completes.
        if (object.isCollect()) {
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
                // Stops before any request when offline, so the button never starts rotating
                // without a response to stop it.
                if (!CommonUtil.isNetworkConnected(context)) {
                    ToastTool.showToast("网络异常，请检查网络!");
                    return;
                }
                if (CommonUtil.isLogin()) {
                    if (object.isCollect()) {
                        String info = String.format(context.getString(R.string.cancel_subscribe), object.getChannel_name());
                        // The cast requires this holder's view to be inflated with an Activity
                        // context. doSubscribe needs it to be an RxAppCompatActivity.
                        CommonUtil.showAlertDialog((Activity) context, info, new IAlertDialogListener() {
                            @Override
                            public void onCancel() {

                            }

                            @Override
                            public void onSubmit() {
                                button.startRotate();
                                doSubscribe(object);
                            }
                        });
                    } else {
                        button.startRotate();
                        doSubscribe(object);
                    }
                } else {
                    // Logged-out users are not sent a request; the inner_id is handed to the
                    // listener instead.
                    if (null != listener) {
                        listener.doSubscribe(object.getInner_id());
                    }
                }
            }
        });

        tvChange.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (null != listener) {
                    listener.onNextPage();
                }
            }
        });

        layout_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(context, SubscribeDetailActivity.class);
                // The detail screen receives the channel id together with a "classify" source tag.
                intent.putExtra("subId", obj.getInner_id());
                intent.putExtra("source", "classify");
                context.startActivity(intent);
            }
        });

    }

    /**
     * Builds the request from the obj parameter, the item that was tapped. op "2" cancels an existing
     * subscription and "1" subscribes.
     */
    private void doSubscribe(final RecommendSubscribe obj) {
        JSONObject jsonObject = null;

        try {
            // If put throws, jsonObject keeps whatever was added so far and is still sent below.
            jsonObject = new JSONObject();
            jsonObject.put("token", MyApplication.getUserToken());
            jsonObject.put("op", obj.isCollect() ? "2" : "1");
            jsonObject.put("ownerid", obj.getInner_id());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The Rx-lifecycle activity context is passed to the builder, so the context must be that
        // type or this cast fails.
        new HttpManagerUtil.Builder(((RxAppCompatActivity) context)).setOnNextListener(new HttpOnNextListener() {
            @Override
            public void onNext(JSONObject jsonObject, String itag) {
                try {
                    // rc 0 is the success code; only then is the local collect flag flipped, with
                    // "1" for subscribed and "0" for not subscribed.
                    if (jsonObject.getInt("rc") == 0) {
                        obj.setIsCollect(obj.isCollect() ? "0" : "1");
                        // Credits are parsed from the response with its bean info removed. When
                        // they parse, the awarded credits are shown and the shared subscription
                        // list is told that the state changed.
                        Credits myCredits = GsonTools.changeGsonToBean(GsonTools.removeBeanInfo(jsonObject), Credits.class);
                        if (myCredits != null) {
                            CommonUtil.creditShowInfo(context, myCredits.getCredits(), null);
                            // 通知订阅号列表变更
                            UserSubscribeManager.changeNewsListSubscribeState();
                        }
                        // The button is refreshed whether or not a Credits object was parsed.
                        initButton();
                    } else {
                        // On a non-zero rc the flag is unchanged, so the button returns to its
                        // previous look and the rotation ends.
                        initButton();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onError(Exception e, String itag) {
                // A network or parse failure also restores the button from the unchanged flag.
                initButton();
            }
        }).create().excute(HttpManagerUtil.createService(NewsService.class).handleSubscribe(HttpUtil.getRequestBody(jsonObject)));

    }

    /**
     * Redraws the button from object.isCollect(), which after a successful request already holds
     * the new state. The gray style means subscribed and the purple style means not subscribed.
     */
    private void initButton() {
        if (object.isCollect()) {
            button.setBackgroundResource(R.drawable.button_gray_line_bg);
            button.setTextColor(context.getResources().getColor(R.color.lgt_black));
            button.animOn();
        } else {
            button.setBackgroundResource(R.drawable.button_purple_line_bg);
            button.setTextColor(context.getResources().getColor(R.color.yellow));
            button.animOff();
        }
    }

    public void setListener(OnSubscribeListener listener) {
        this.listener = listener;
    }
}
