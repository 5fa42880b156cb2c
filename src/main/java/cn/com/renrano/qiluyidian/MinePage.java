package cn.com.renrano.qiluyidian;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.renrano.qiluyidian.base.BasePage;
import cn.com.renrano.qiluyidian.control.NetStateManager;
import cn.com.renrano.qiluyidian.goods.OrderListActivity;
import cn.com.renrano.qiluyidian.libs.circleimageview.CircleImageView;
import cn.com.renrano.qiluyidian.listener.OnNetStateChangeListener;
import cn.com.renrano.qiluyidian.obj.Credits;
import cn.com.renrano.qiluyidian.obj.MessageHasNewObj;
import cn.com.renrano.qiluyidian.obj.UserInfo;
import cn.com.renrano.qiluyidian.personal.BookNewspaperActivity;
import cn.com.renrano.qiluyidian.personal.FavorActivity;
import cn.com.renrano.qiluyidian.personal.MineEditActivity;
import cn.com.renrano.qiluyidian.personal.SettingActivity;
import cn.com.renrano.qiluyidian.personal.SubscribePersonActivity;
import cn.com.renrano.qiluyidian.ui.CreditShopActivity;
import cn.com.renrano.qiluyidian.ui.Main;
import cn.com.renrano.qiluyidian.ui.mine.FeedBack.FeedBackList;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.GsonTools;
import cn.com.renrano.qiluyidian.utils.Logger;
import cn.com.renrano.qiluyidian.utils.NetworkConnect;
import cn.com.renrano.qiluyidian.utils.SharePrefUtil;
import cn.com.renrano.qiluyidian.utils.ToastTool;
import cn.com.renrano.qiluyidian.view.TopScrollView;

import com.android.volley.VolleyError;
import com.bumptech.glide.Glide;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 个人中心的界面
 */
public class MinePage extends BasePage {
    // 用户头像
    private CircleImageView civ_mine_user;
    //用户名字
    private TextView tv_mine_user_name;
    // 头像上层增加一个图片的模糊背景
    private ImageView mine_bg;
    // 每个头像部分 红色线框布局
    private ImageView circleLine;
    // 变换个人资料时显示“修改资料”
    private TextView xiugai;
    // 消息中心有新消息显示
    private ImageView newMessage;
    private ImageView topImageView;
    private TopScrollView topScrollView;
    private UserInfo userInfo;
    // 多个item
    private RelativeLayout item_subscribe, item_order, item_food, item_topic, item_setting,
            item_collection, item_about, item_feedback,item_digit_paper;
    private RelativeLayout item_baoliao, invite;
    private RelativeLayout item_integral_mall;    //积分商城

    private TextView tv_sing_in, tv_sign_in_done; //签到未签到
    private TextView tv_user_credits; //积分数
    private RelativeLayout rl_sing_in; //签到Rl

    public MinePage(Context context) {
        super(context);
    }

    @Override
    protected View initView(LayoutInflater inflater) {
        View view = inflater.inflate(R.layout.layout_page_mine, null);
        newMessage = (ImageView) view.findViewById(R.id.new_message);
        civ_mine_user = (CircleImageView) view.findViewById(R.id.civ_mine_user);
        civ_mine_user.setOnClickListener(this);

        tv_mine_user_name = (TextView) view.findViewById(R.id.tv_mine_user_name);
        tv_mine_user_name.setOnClickListener(this);

        item_subscribe = (RelativeLayout) view.findViewById(R.id.item_subscribe);
        item_subscribe.setOnClickListener(this);
        item_collection = (RelativeLayout) view.findViewById(R.id.item_collection);
        item_collection.setOnClickListener(this);
        item_order = (RelativeLayout) view.findViewById(R.id.item_order);
        item_order.setOnClickListener(this);
        item_digit_paper = (RelativeLayout) view.findViewById(R.id.item_digit_paper);
        item_digit_paper.setOnClickListener(this);
        item_setting = (RelativeLayout) view.findViewById(R.id.item_setting);
        item_setting.setOnClickListener(this);
        item_feedback = (RelativeLayout) view.findViewById(R.id.item_feedback);
        item_feedback.setOnClickListener(this);
        item_about = (RelativeLayout) view.findViewById(R.id.item_about);
        item_about.setOnClickListener(this);
        rl_sing_in = (RelativeLayout) view.findViewById(R.id.rl_sign_in);
        rl_sing_in.setOnClickListener(this);
        tv_sing_in = (TextView) view.findViewById(R.id.tv_sign_in);
        tv_sign_in_done = (TextView) view.findViewById(R.id.tv_sign_in_done);
        item_integral_mall = (RelativeLayout) view.findViewById(R.id.item_integral_mall);
        item_integral_mall.setOnClickListener(this);

        tv_user_credits = (TextView) view.findViewById(R.id.tv_user_credits);

        topScrollView = (TopScrollView) view.findViewById(R.id.topscrollview);
        topImageView = (ImageView) view.findViewById(R.id.topImageview);
        topScrollView.setImageView(topImageView);

        invite = (RelativeLayout) view.findViewById(R.id.page_mine_invite_btn);
        invite.setOnClickListener(this);


        xiugai = (TextView) view.findViewById(R.id.xiugaiziliao);
        // Hidden until initUserInfo finds a logged-in user with a nickname.
        xiugai.setVisibility(View.GONE);
        view.findViewById(R.id.message_center_rl).setOnClickListener(this);//消息中心
        mine_bg = (ImageView) view.findViewById(R.id.mine_bg);
        circleLine = (ImageView) view.findViewById(R.id.circle_line);

        return view;
    }

    @Override
    public void initData() {
        // User info is applied first, so the avatar and name reflect saved data before any network
        // reply arrives.
        initUserInfo();
        if (!CommonUtil.isLogin()) {
            newMessage.setVisibility(View.GONE);
        } else {
            hasNewMessage();
        }
        // Offline, credits are not requested now. The listener registered under the "UserCredits"
        // key fetches them when the connection comes back or starts connecting.
        if (!CommonUtil.isNetworkConnected(ctx)) {
            NetStateManager.registerOnNetStateChangeListener("UserCredits",
                    new OnNetStateChangeListener() {
                        @Override
                        public void onReConnected() {
                            getUserCredits();
                        }

                        @Override
                        public void onConnectionInterrupted() {

                        }

                        @Override
                        public void onConnecting() {
                            getUserCredits();
                        }

                        @Override
                        public void onNoConnection() {

                        }
                    });
        } else {
            getUserCredits();
        }
    }

    private boolean hasNewMessage = false;

    /**
     * Asks the server whether unread messages exist and toggles the badge. It is only called while
     * logged in.
     */
    private void hasNewMessage() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", MyApplication.getUserToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetworkConnect.GetInstance().postNetwork(URLUtil.getInstance()
                        .getHAS_NEW_MESSAGE(), jsonObject,
                new NetworkConnect.NetworkResoponeInterface() {
                    @Override
                    public void onResponse(JSONObject response) {
                        Logger.d("-------------是否有未读消息--------------:" + response.toString());
                        try {
                            int rc = response.getInt("rc");
                            // Only rc 0 with a parsed body changes the badge, and a readflag of
                            // "1" shows it. Any other code, or a null bean, leaves the badge as it
                            // was.
                            if (rc == 0) {
                                String s = GsonTools.removeBeanInfo(response);
                                MessageHasNewObj messageHasNewObj = GsonTools
                                        .changeGsonToBean(s, MessageHasNewObj.class);
                                if (messageHasNewObj != null) {
                                    if ("1".equals(messageHasNewObj.getReadflag())) {
                                        newMessage.setVisibility(View.VISIBLE);
                                    } else {
                                        newMessage.setVisibility(View.GONE);
                                    }
                                }
                            }

                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        hasNewMessage = false;
                    }
                });
    }

    /**
     * Fetches the credit total and today's sign-in flag, or resets the sign-in row when no token
     * is stored.
     */
    private void getUserCredits() {
        JSONObject json = new JSONObject();
        try {
            String token = MyApplication.getUserToken();
            // Without a token, the sign-in row is hidden and the credits text is cleared, and no
            // request is sent. The empty text is also what a later sign-in would try to parse.
            if (CommonUtil.isEmpty(token)) {
                rl_sing_in.setVisibility(View.GONE);
                tv_sing_in.setVisibility(View.VISIBLE);
                tv_sign_in_done.setVisibility(View.GONE);
                tv_user_credits.setText("");
                return;
            } else {
                rl_sing_in.setVisibility(View.VISIBLE);
            }
            json.put("token", token);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetworkConnect.GetInstance().postNetwork(URLUtil.getInstance().getUSER_CREDITS(), json,
                new NetworkConnect.NetworkResoponeInterface() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            Logger.i("积分信息协议" + response);
                            int rc = response.getInt("rc");
                            // Only rc 0 updates the credits and sign-in labels. Codes 400 and 404
                            // show a toast, and any other code leaves the view as it was. A
                            // missing field lands in the catch.
                            if (rc == 0) {
                                JSONObject j = response.getJSONObject("data");
                                String user_credits = j.getString("user_credits");
                                tv_user_credits.setText(user_credits + "分");
                                int signin_flag = j.getInt("signin_flag");
                                if (signin_flag == 1) {//已签到
                                    tv_sing_in.setVisibility(View.GONE);
                                    tv_sign_in_done.setVisibility(View.VISIBLE);
                                } else {//未签到
                                    tv_sing_in.setVisibility(View.VISIBLE);
                                    tv_sign_in_done.setVisibility(View.GONE);
                                }
                            } else if (rc == 400) {
                                Toast.makeText(ctx, ctx.getString(R.string.wrong_400), Toast.LENGTH_SHORT).show();
                            } else if (rc == 404) {
                                Toast.makeText(ctx, ctx.getString(R.string.wrong_token), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(ctx, ctx.getString(R.string.volley_error), Toast.LENGTH_SHORT).show();
                    }
                });

    }


    /**
     * This is a field, not a local, so it outlives each click. A case that does not assign it,
     * such as the message center, reuses the value left by the previous click.
     */
    private boolean needLogin = false;

    /**
     * Each case either returns early, handles its own launch, or sets an intent for the shared
     * launch step at the end.
     */
    @Override
    protected void disposeClick(View v) {

        String tag="";
        Intent intent = null;
        switch (v.getId()) {
            case R.id.civ_mine_user://跳转到修改个人资料页面
                // The network check runs first, so an offline tap neither edits nor starts login.
                if (!CommonUtil.isNetworkConnected(ctx.getApplicationContext())) {
                    ToastTool.showToast(ctx.getString(R.string.network_fail_check));
                    return;
                }
                editUserInfo();
                break;
            case R.id.tv_mine_user_name:
                if (!CommonUtil.isNetworkConnected(ctx.getApplicationContext())) {
                    ToastTool.showToast(ctx.getString(R.string.network_fail_check));
                    return;
                }
                // Tapping the name only starts login. A logged-in user gets no navigation from it.
                if (!CommonUtil.isLogin()) {
                    CommonUtil.login(act);
                }
                break;
            case R.id.page_mine_invite_btn:
                needLogin = true;
                // The intent is built before the login check. When the user is logged out, the
                // login screen opens instead and the intent is dropped by the early return.
                intent = new Intent(ctx, InviteActivity.class);
                if (!CommonUtil.isLogin()) {
                    CommonUtil.login(act);
                    return;
                }
                break;
            case R.id.rl_sign_in:// 签到
                if (!CommonUtil.isNetworkConnected(ctx)) {
                    ToastTool.showToast(ctx.getString(R.string.network_fail_check));
                    return;
                }
                if (!CommonUtil.isLogin()) {
                    CommonUtil.login(act);
                    return;
                }
                // Visibility of the "not signed in" label is the only record of sign-in state.
                // getUserCredits and a successful userSignin both set it, so taps after a
                // successful sign-in send no request.
                if (tv_sing_in.getVisibility() == View.VISIBLE) { //未签到
                    userSignin();
                }
                break;
            case R.id.message_center_rl://消息中心
                if (!CommonUtil.isLogin()) {
                    CommonUtil.login(act);
                    return;
                }
                intent = new Intent(ctx, MessageCenterActivity.class);
                // The badge is hidden locally before the server is told, and the reply to the read
                // request is ignored, so a failed request still clears the badge for this view.
                newMessage.setVisibility(View.GONE);
                userReadMessage();
                break;
            case R.id.item_integral_mall://积分商城
                if (!CommonUtil.isNetworkConnected(ctx)) {
                    ToastTool.showToast(ctx.getString(R.string.network_fail_check));
                    return;
                }
                needLogin = true;
                intent = new Intent(ctx, CreditShopActivity.class);
                break;
            case R.id.item_subscribe:
                needLogin = true;
                intent=new Intent(ctx, SubscribePersonActivity.class);
                break;
            case R.id.item_collection:
                needLogin = true;
                intent=new Intent(ctx, FavorActivity.class);
                break;
            case R.id.item_order:
                needLogin = true;
                intent=new Intent(ctx, OrderListActivity.class);
                intent.putExtra("original",2);
                break;
            case R.id.item_digit_paper:
                needLogin = true;
                intent=new Intent(ctx, BookNewspaperActivity.class);
                break;
            // Settings starts here with request code 1 on the hosting activity. The intent is then
            // cleared so the shared launch block below does not start it a second time.
            case R.id.item_setting:
                needLogin = false;
                intent = new Intent(ctx, SettingActivity.class);
                Activity ac = (Activity) ctx;
                ac.startActivityForResult(intent, 1);
                intent = null;
                break;
            case R.id.item_feedback:
                needLogin = false;
                tag = "feed";
                intent = new Intent(ctx, FeedBackList.class);
                break;
            case R.id.item_about:
                needLogin = false;
                intent = new Intent(ctx, AboutMineActivity.class);
                intent.putExtra("type", 1);
                break;
        }
        // Only cases that leave an intent set reach this point. Items that need login add the
        // "need" extra and start through Main with request code 7, but only when the network is up
        // or the user is already logged in. Feedback also returns a result to Main with code 7.
        // About and the message center without login use a plain startActivity. The cast requires
        // this page to be hosted by Main.
        if (intent != null) {
            Main main = (Main) ctx;
            if (needLogin) {
                if (CommonUtil.isNetworkConnected(ctx.getApplicationContext()) || CommonUtil.isLogin()) {
                    intent.putExtra("need", true);
                    main.startActivityForResult(intent, 7);
                } else {
                    Toast.makeText(ctx, ctx.getString(R.string.network_fail_check), Toast.LENGTH_SHORT).show();
                }
            } else if (tag.equals("topic") || tag.equals("feed")) {
                main.startActivityForResult(intent, 7);
            } else {
                ctx.startActivity(intent);
            }
        }
    }

    /**
     * 标记用户已读消息
     */
    private void userReadMessage() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("token", MyApplication.getUserToken());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetworkConnect.GetInstance().postNetwork(URLUtil.getInstance()
                        .getUSER_READ_MESSAGE(), jsonObject,
                new NetworkConnect.NetworkResoponeInterface() {
                    @Override
                    public void onResponse(JSONObject response) {

                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {

                    }
                });
    }

    /**
     * Sends the sign-in request and, on success, adds the returned credits to the total shown.
     */
    private void userSignin() {
        JSONObject j = new JSONObject();
        try {
            j.put("token", MyApplication.getUserToken());
            j.put("type", "1");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        NetworkConnect.GetInstance().postNetwork(
                URLUtil.getInstance().getUSER_SIGNIN(), j, new NetworkConnect.NetworkResoponeInterface() {
                    @Override
                    public void onResponse(JSONObject response) {
                        try {
                            Logger.i("签到" + response);
                            int rc = response.getInt("rc");
                            if (rc == 0) {
                                tv_sing_in.setVisibility(View.GONE);
                                tv_sign_in_done.setVisibility(View.VISIBLE);
                                String jsonStr = GsonTools.removeBeanInfo(response);
                                Credits c = GsonTools.changeGsonToBean(
                                        jsonStr, Credits.class);
                                if (c != null) {
                                    CommonUtil.creditShowInfo(ctx, c.getCredits(), "签到成功");
                                    // The stored text carries a trailing "分", so "120分" becomes
                                    // 120. Adding a reward of "5" gives "125分". If the text is
                                    // empty because credits never loaded, parseInt throws and the
                                    // catch below leaves the count unchanged, while the signed-in
                                    // label has already been switched on.
                                    String getC = tv_user_credits.getText().toString().replace("分", "");
                                    int oldC = Integer.parseInt(getC);
                                    int newC = oldC + Integer.parseInt(c.getCredits());
                                    tv_user_credits.setText(newC + "分");
                                }
                            } else if (rc == 400) {
                                Toast.makeText(ctx, ctx.getString(R.string.wrong_400), Toast.LENGTH_SHORT).show();
                            } else if (rc == 404) {
                                Toast.makeText(ctx, ctx.getString(R.string.wrong_token), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Toast.makeText(ctx, ctx.getString(R.string.volley_error), Toast.LENGTH_SHORT).show();
                    }
                });
    }

    /**
     * 初始化用户信息
     */
    private void initUserInfo() {
        // Starts from an empty UserInfo, so with no saved JSON the head picture and nickname read
        // as empty and the logged-out images and prompt are used.
        userInfo = new UserInfo();
        String string = SharePrefUtil.getString(ctx, "user_info", "");
        if (!CommonUtil.isEmpty(string)) {
            userInfo = GsonTools.changeGsonToBean(string, UserInfo.class);
        }
        String url = userInfo.getHeadpic();
        if (CommonUtil.isEmpty(url)) {
            civ_mine_user.setImageResource(R.mipmap.un_login);
            mine_bg.setImageResource(R.mipmap.un_login);
        } else {
            // One pixel size from resources serves as both width and height. The same formatted
            // URL feeds both the avatar and the blurred background.
            int size = ctx.getResources().getDimensionPixelOffset(R.dimen.mine_page_size);
            String formatUrl = CommonUtil.formatUrlCustom(url, size,
                    size);
            Glide.with(ctx).load(formatUrl).into(civ_mine_user);
            Glide.with(ctx).load(formatUrl).into(mine_bg);
        }
        String userName = userInfo.getNickname();
        // A stored nickname is shown only while the user is logged in. Saved info alone falls back
        // to the login prompt.
        if (!CommonUtil.isEmpty(userName) && CommonUtil.isLogin()) {
            circleLine.setVisibility(View.GONE);
            tv_mine_user_name.setText(userInfo.getNickname());
            tv_mine_user_name.setTextColor(ctx.getResources().getColor(R.color.red_f));
            xiugai.setVisibility(View.VISIBLE);
        } else {
            circleLine.setVisibility(View.GONE);
            tv_mine_user_name.setText("点击头像登录");
            tv_mine_user_name.setTextColor(ctx.getResources().getColor(R.color.gray_f));
            xiugai.setVisibility(View.GONE);
        }
        Logger.i("Headpid--" + url + "--nickname--" + userName);
    }

    /**
     * 跳转个人资料页面
     */
    private void editUserInfo() {
        if (CommonUtil.isLogin()) {
            Intent intent = new Intent();
            intent.setClass(ctx, MineEditActivity.class);
            // The edit screen returns to the host with request code 7. The logged-in styling is
            // applied at once, without waiting for that result.
            act.startActivityForResult(intent, 7);
            xiugai.setVisibility(View.VISIBLE);
            circleLine.setVisibility(View.GONE);
            tv_mine_user_name.setTextColor(ctx.getResources().getColor(R.color.red_f));
        } else {
            // When logged out, the page is reset to the login prompt at the same time as the login
            // screen opens.
            civ_mine_user.setImageResource(R.mipmap.un_login);
            tv_mine_user_name.setText("点击头像登录");
            CommonUtil.login(act);
            xiugai.setVisibility(View.GONE);
            circleLine.setVisibility(View.GONE);
            tv_mine_user_name.setTextColor(ctx.getResources().getColor(R.color.gray_f));
        }
    }


    /**
     * Re-reads saved user info and refetches credits, for use after login or profile edits change
     * stored data.
     */
    public void updateUserInfo() {
        initUserInfo();
        getUserCredits();
    }
}
