/*
 * Shows a circle's introduction, taken from a HomeCircleHeaderModel passed in the launching
 * intent, and lets the user follow or unfollow the circle. initView binds the views, fills them
 * from the model, sets the button label from iscollect and registers with LoginListenManager for
 * login changes. A tap while logged out sets isLogin and starts login, and the later login
 * callback sends the pending request. submitAttr posts the toggle, flips the model's iscollect on
 * success, passes the new value to StateListener and refreshes the label through
 * onUserLoinChanged("0").
 */
package cn.com.renrano.qiluyidian.interestcircle;

import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.MyApplication;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.URLUtil;
import cn.com.renrano.qiluyidian.interestcircle.model.HomeCircleHeaderModel;
import cn.com.renrano.qiluyidian.libs.circleimageview.CircleImageView;
import cn.com.renrano.qiluyidian.obj.Credits;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.GsonTools;
import cn.com.renrano.qiluyidian.utils.NetworkConnect;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;

import org.json.JSONException;
import org.json.JSONObject;

public class CircleIntroductionActivity extends BaseInterestActivity implements View.OnClickListener, LoginListenManager.OnLoginChangeListener {
    private ImageButton backIBtn, shareBtn;
    private TextView topTitle;
    private ImageView titleLine;
    private CircleImageView userImg;
    private TextView userName, contentTxt, optTxt;
    private HomeCircleHeaderModel model;
    /**
     * True only from a follow tap made while logged out until the next login-change callback,
     * which then sends the request.
     */
    private boolean isLogin=false;

    @Override
    protected void initView() {
        setContentView(R.layout.circle_introduction_view);
        initTitle();
        userImg = (CircleImageView) findViewById(R.id.user_logo);
        userName = (TextView) findViewById(R.id.user_name);
        contentTxt = (TextView) findViewById(R.id.content_txt);
        optTxt = (TextView) findViewById(R.id.opt_txt);
        optTxt.setOnClickListener(this);

        // The model must be in the intent; its fields are read straight away with no null check.
        model = (HomeCircleHeaderModel) getIntent().getSerializableExtra("model");
        topTitle.setText(model.getGroupname());
        String txt = model.getUsername();
        String imgUrl = model.getUserimg();
        String isCollect = model.getIscollect();
        Glide.with(ctx).load(imgUrl).placeholder(R.mipmap.circle_deflut_f_big).into(userImg);
        userName.setText(txt);
        contentTxt.setText(model.getGroupinfo());
        // When iscollect is empty the label keeps whatever text the layout gives it.
        if (!CommonUtil.isEmpty(isCollect)) {
            if (isCollect.equals("1")) {
                optTxt.setText("取消关注");
            } else {
                optTxt.setText("+关注");
            }
        }
        LoginListenManager.registerItemState(this); // 监听登陆状态
    }

    private void initTitle() {
        topTitle = (TextView) findViewById(R.id.txt_title);
        topTitle.setText("我的圈子");
        backIBtn = (ImageButton) findViewById(R.id.btn_back);
        backIBtn.setOnClickListener(this);
        titleLine = (ImageView) findViewById(R.id.line_img);
        shareBtn = (ImageButton) findViewById(R.id.btn_right);
        shareBtn.setVisibility(View.GONE);
    }

    @Override
    protected void initData() {

    }

    @Override
    protected void disposeClick(View view) {
        switch (view.getId()) {
            case R.id.btn_back:
                finish();
                break;
            case R.id.opt_txt:  // 关注
                // Setting isLogin before login lets onUserLoginChanged send the follow request
                // once the user has signed in.
                if (!CommonUtil.isLogin()) {
                    isLogin=true;
                    CommonUtil.login(ctx);
                } else {
                    submitAttr();
                }
                break;
        }
    }

    private void submitAttr() {
        if (!CommonUtil.isNetworkConnected(ctx)) {
            CommonUtil.showCustomToast(ctx, "网络不可用");
            return;
        }
        JSONObject json = new JSONObject();
        try {
            json.put("group_id", model.getGroupid());
            json.put("token", MyApplication.getUserToken());
            // The requested operation is the opposite of the current state: iscollect "1" sends
            // "2", while "0" or any other value sends "1".
            json.put("opt_id", "1".equals(model.getIscollect()) ? "2" : "1");
            NetworkConnect.GetInstance().postNetwork(URLUtil.getInstance().getPOST_FOLLOW(), json, new NetworkConnect.NetworkResoponeInterface() {
                @Override
                public void onResponse(JSONObject response) {
                    try {
                        int rc = response.getInt("rc");
                        if (rc == 0) {
                            // The local state and label flip only after the server answers with rc
                            // 0.
                            if ("1".equals(model.getIscollect())) {
                                model.setIscollect("0");
                                optTxt.setText("+关注");
                            } else {
                                model.setIscollect("1");
                                optTxt.setText("取消关注");
                            }
                            StateListener.changeItemState(model.getIscollect());
                            // Re-derives the label from the now-updated model, so the label and
                            // iscollect stay in step.
                            onUserLoinChanged("0");
                            CommonUtil.showCustomToast(ctx, "操作成功");
                            // Credits are parsed from the response and shown only when the value
                            // is present and non-empty.
                            Credits c = GsonTools.changeGsonToBean(GsonTools.removeBeanInfo(response), Credits.class);
                            if (c != null && c.getCredits() != null && !CommonUtil.isEmpty(c.getCredits())) {
                                CommonUtil.creditShowInfo(ctx, c.getCredits(), "");
                            }
                        } else {
                            // A missing "des" field throws here, and the catch below leaves the
                            // label as it was.
                            String des = response.getString("des");
                            // An "already followed" reply is treated like success for the local
                            // state, without the success toast or credits.
                            if (des != null && des.equals("已关注")) {
                                if ("1".equals(model.getIscollect())) {
                                    model.setIscollect("0");
                                    optTxt.setText("+关注");
                                } else {
                                    model.setIscollect("1");
                                    optTxt.setText("取消关注");
                                }
                                StateListener.changeItemState(model.getIscollect());
                                onUserLoinChanged("0");
                            }else{
                                onUserLoinChanged("1");
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        onUserLoinChanged("1");
                    }

                }

                @Override
                public void onErrorResponse(VolleyError error) {
                    // On a network error only a toast is shown; the model and label keep their
                    // previous state.
                    CommonUtil.showCustomToast(ctx, "操作失败");
                }
            }, ctx);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    
    

	@Override
    public void onUserLoginChanged() {
        // Clearing the flag before sending keeps later login events from repeating the request.
        if(isLogin){
            isLogin=false;
            submitAttr();
        }
        
    }

    @Override
    public void onUserLoinChanged(String state) {
        // Only state "0" refreshes the label from the model; any other value leaves it unchanged.
        if (state.equals("0")) {
            if (model.getIscollect().equals("1")) {
                optTxt.setText("取消关注");
            } else {
                optTxt.setText("+关注");
            }
        }

    }
}
