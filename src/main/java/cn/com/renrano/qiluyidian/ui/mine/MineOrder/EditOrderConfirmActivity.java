/*
 * Loads an existing product order by the id passed in the intent, lets the user fill in missing
 * contact details, and then pays the order through WeChat Pay or Alipay. initUI shows a loading
 * view and calls autoLogin; when the cached login succeeds, requestOrderDetail fetches the order
 * and setData fills the form and decides whether editing is required. The confirm button runs
 * check, then either posts the edited contact info and pays, or pays directly. WeChat results
 * arrive in wxPayState, which is registered with WXPayManager in initUI and unregistered in
 * onDestroy; Alipay results arrive in OrderPayCallBack. Both lead to paySuccess or payFailed, and
 * the screen returns its outcome to the caller through setPayResult.
 */
package cn.com.renrano.qiluyidian.ui.mine.MineOrder;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.text.Editable;
import android.text.Html;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.BaseActivity;
import cn.com.renrano.qiluyidian.MyApplication;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.URLUtil;
import cn.com.renrano.qiluyidian.alipay.AlipayHelper;
import cn.com.renrano.qiluyidian.alipay.PayCallBack;
import cn.com.renrano.qiluyidian.http.HttpManagerUtil;
import cn.com.renrano.qiluyidian.http.listener.HttpOnNextListener;
import cn.com.renrano.qiluyidian.http.protocol.MineService;
import cn.com.renrano.qiluyidian.http.util.HttpUtil;
import cn.com.renrano.qiluyidian.listener.LoadingReloadListener;
import cn.com.renrano.qiluyidian.obj.OrderObject;
import cn.com.renrano.qiluyidian.obj.UserInfo;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.GsonTools;
import cn.com.renrano.qiluyidian.utils.LoadingControl;
import cn.com.renrano.qiluyidian.utils.Logger;
import cn.com.renrano.qiluyidian.utils.Screens;
import cn.com.renrano.qiluyidian.utils.SharePrefUtil;
import cn.com.renrano.qiluyidian.utils.StatusBarUtil;
import cn.com.renrano.qiluyidian.view.LoadingDialog;
import cn.com.renrano.qiluyidian.wxapi.WXPayCallBack;
import cn.com.renrano.qiluyidian.wxapi.WXPayHelper;
import cn.com.renrano.qiluyidian.wxapi.WXPayListener;
import cn.com.renrano.qiluyidian.wxapi.WXPayManager;

import com.bumptech.glide.Glide;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class EditOrderConfirmActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener, TextWatcher, WXPayListener {

    /**
     * Used as the request code when opening PaySucessOrderDetailActivity, and matched against the
     * result code in onActivityResult; 0xAB is 171.
     */
    public static final int ORDERCHANGE = 0xAB;
    RelativeLayout container;
    RelativeLayout layoutWeiChat;
    RelativeLayout layoutUniPay;
    EditText editTextName;
    EditText editTextTel;
    EditText editTextAddress;
    EditText editTextPost;
    EditText editTextBk;
    LinearLayout layoutName;
    LinearLayout layoutAddress;
    LinearLayout layoutPost;
    LinearLayout layoutBk;
    LinearLayout editNumLayout;
    TextView btnDesc;
    TextView btnAdd;
    EditText editTextGoodsNum;
    CheckBox checkBoxWeiChat;
    CheckBox checkBoxUniPay;
    Button btnConfirm;
    TextView tvOrderInfo;
    TextView tvTitle;
    ImageView goodsImgage;
    NestedScrollView scrollView;
    LoadingControl loadingControl;
    LoadingDialog loadingDialog;  // 支付结果加载显示框


    /**
     * Quantity shown in the summary; setData loads it from the order, and the add and minus
     * buttons change it.
     */
    int num = 1;
    /**
     * Starts as an empty object so that check and setPayResult have something to read before the
     * detail response arrives; requestOrderDetail replaces it with the parsed order.
     */
    OrderObject orderObject = new OrderObject();
    IWXAPI msgApi;
    WXPayHelper wxPayHelper;
    /**
     * Registered with the WeChat API in initUI, before check asks msgApi for the supported API
     * level.
     */
    String APP_ID = "YOUR_WECHAT_APP_ID";
    AlipayHelper alipayHelper;


    /**
     * Comes from the intent extra "orderid" and is only used by requestOrderDetail; later calls
     * read the id from orderObject instead.
     */
    String orderId;

    private final int PAY_STATE_PRE = 0;  // 准备支付
    private final int PAY_STATE_ORD = 1;  // 正在支付
    private final int PAY_STATE_PAY_OK = 2;  // 支付成功
    private final int PAY_STATE_PAY_FAILE = 3;  // 支付失败

    /**
     * Set to PAY_STATE_ORD when a WeChat payment starts and to OK or FAILE by wxPayState; it is
     * read only through getPayState.
     */
    private int payState = PAY_STATE_PRE;
    String payData;
    /**
     * True when the loaded order has no phone number; it sends the confirm button through
     * editOrderInfo before payment, and setIsCanEdit(false) clears it after a successful edit.
     */
    private boolean isNeedEdit = false;


    @Override
    public void initView(Bundle savedInstanceState) {

        // The layout must be set before initUI looks up views, and every later step depends on
        // those views.
        setContentView(R.layout.activity_order_edit);
        hideSupportActionBar();
        setBack();
        StatusBarUtil.StatusBarLightMode(this);
        initUI();
        // orderId is assigned after initUI, but the detail request that uses it only runs from the
        // login response or a user reload, not synchronously inside initUI.
        orderId = getIntent().getStringExtra("orderid");
    }

    public void initUI() {
        container = (RelativeLayout) findViewById(R.id.container);
        scrollView = (NestedScrollView) findViewById(R.id.scroll);
        tvTitle = (TextView) findViewById(R.id.text_title);

        editTextName = (EditText) findViewById(R.id.editText1);
        editTextTel = (EditText) findViewById(R.id.editText2);
        editTextAddress = (EditText) findViewById(R.id.editText3);
        editTextPost = (EditText) findViewById(R.id.editText4);
        editTextBk = (EditText) findViewById(R.id.editText5);

        layoutName = (LinearLayout) findViewById(R.id.name_layout);
        layoutAddress = (LinearLayout) findViewById(R.id.address_layout);
        layoutPost = (LinearLayout) findViewById(R.id.post_layout);
        layoutBk = (LinearLayout) findViewById(R.id.bk_layout);

        layoutWeiChat = (RelativeLayout) findViewById(R.id.weichat_layout);
        layoutUniPay = (RelativeLayout) findViewById(R.id.unipay_layout);
        editNumLayout = (LinearLayout) findViewById(R.id.edit_num_layout);

        btnDesc = (TextView) findViewById(R.id.btn_dec);
        btnAdd = (TextView) findViewById(R.id.btn_add);
        editTextGoodsNum = (EditText) findViewById(R.id.goods_num);
        checkBoxWeiChat = (CheckBox) findViewById(R.id.weichat_checkbox);
        checkBoxUniPay = (CheckBox) findViewById(R.id.unipay_checkbox);

        tvOrderInfo = (TextView) findViewById(R.id.buy_info);
        btnConfirm = (Button) findViewById(R.id.btn_confirm_order);
        goodsImgage = (ImageView) findViewById(R.id.goods_img);
        goodsImgage.getLayoutParams().width = ViewGroup.LayoutParams.MATCH_PARENT;
        // Height is a third of the first screen-size value minus 32dp of margin; for example, 1080
        // px with 32dp converting to 96 px gives (1080 - 96) / 3 = 328 px.
        goodsImgage.getLayoutParams().height = (Screens.getScreenSize(this)[0] - CommonUtil.dip2px(this, 32.0F)) / 3;


        // 初始化加载、网络异常界面，进行订单数据请求
        loadingControl = new LoadingControl(container, new LoadingReloadListener() {
            @Override
            public void onReload() {
                if (CommonUtil.isNetworkConnected(EditOrderConfirmActivity.this)) {
                    requestOrderDetail();
                } else {
                    loadingControl.fail();
                }
            }
        }, false);
        // The loading view stays up until requestOrderDetail reports success or failure.
        loadingControl.show();

        // 已经登录自动登录
        autoLogin();

        // Created without an app id, so the registerApp call on the next line is what binds it to
        // APP_ID.
        msgApi = WXAPIFactory.createWXAPI(EditOrderConfirmActivity.this, null);
        msgApi.registerApp(APP_ID);
        loadingDialog = new LoadingDialog(this);
        // Lets WeChat payment results reach wxPayState; onDestroy undoes this registration.
        WXPayManager.registerWXPayListener(this);

        // Only the WeChat checkbox has a listener; onCheckedChanged keeps UniPay as its opposite,
        // so the pair acts like radio buttons, and payOrder reads only the WeChat box.
        checkBoxWeiChat.setOnCheckedChangeListener(this);
        // Every quantity change, including the setText calls in onClick, runs afterTextChanged to
        // refresh the minus button and the summary.
        editTextGoodsNum.addTextChangedListener(this);

        layoutWeiChat.setOnClickListener(this);
        layoutUniPay.setOnClickListener(this);
        btnDesc.setOnClickListener(this);
        btnAdd.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);

    }


    public void setData() {

        // Type 1 orders show and prefill name, phone, address and postcode; type 2 orders show
        // only phone and remarks. Any other type keeps the layout's default visibility.
        if (orderObject.getType() == 1) {
            layoutName.setVisibility(View.VISIBLE);
            layoutAddress.setVisibility(View.VISIBLE);
            layoutPost.setVisibility(View.VISIBLE);
            layoutBk.setVisibility(View.GONE);

            editTextName.setText(orderObject.getUsername());
            editTextTel.setText(orderObject.getTel());
            editTextAddress.setText(orderObject.getAddress());
            editTextPost.setText(orderObject.getPost());

        } else if (orderObject.getType() == 2) {
            layoutName.setVisibility(View.GONE);
            layoutAddress.setVisibility(View.GONE);
            layoutPost.setVisibility(View.GONE);
            layoutBk.setVisibility(View.VISIBLE);

            editTextTel.setText(orderObject.getTel());
            editTextBk.setText(orderObject.getRemarks());
        }


        // Editing is only forced on when the phone number is empty; otherwise isNeedEdit keeps its
        // current value, which is false on first load.
        if (TextUtils.isEmpty(orderObject.getTel())) {
            isNeedEdit = true;
        }
        setIsCanEdit(isNeedEdit);
        num = orderObject.getNum();
        ((TextView) findViewById(R.id.goods_name)).setText(orderObject.getProductname());
        Glide.with(this).load(orderObject.getPic()).into(goodsImgage);
        ((TextView) findViewById(R.id.goods_single_price)).setText("￥" + orderObject.getPrice());
        // The total is quantity times unit price; for example, a quantity of 2 at 9.9 gives 19.8,
        // and both values fill the HTML order_info string.
        Float price = CommonUtil.mul(num, orderObject.getPrice());
        tvOrderInfo.setText(Html.fromHtml(getString(R.string.order_info, String.valueOf(num), String.valueOf(price))));
    }

    @Override
    protected void doLeftButtonEvent() {
        // Returns the order's current paid flag, which paySuccess sets to true.
        setPayResult(orderObject.getIspay());
    }

    /**
     * Returns the order id, the paid flag and a fixed comment_flag of "-1" with result code 14,
     * then closes the screen.
     */
    public void setPayResult(boolean isPay) {

        Intent intent = new Intent();
        if (orderObject != null) intent.putExtra("orderId", "" + orderObject.getOrderid());
        intent.putExtra("ispay", isPay);
        intent.putExtra("comment_flag", "-1");
        setResult(14, intent);
        finish();
    }

    // 请求订单详情
    public void requestOrderDetail() {

        JSONObject object = new JSONObject();
        try {

            object.put("orderid", orderId);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new HttpManagerUtil.Builder(this).setUrl("my_productorderinfo_ext.do")
                .setOnNextListener(new HttpOnNextListener() {
                    @Override
                    public void onNext(JSONObject response, String url) {

                        // The loading view is marked successful for any response, but only rc 0
                        // replaces orderObject and fills the form; if parsing fails, the previous
                        // object and empty form remain.
                        loadingControl.success();
                        try {
                            int rc = response.getInt("rc");
                            if (rc == 0) {
                                try {
                                    orderObject = GsonTools.changeGsonToBean(response.getString("data"), OrderObject.class);
                                    setData();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Exception e, String url) {
                        // A network error leaves the failed view up, and its reload goes back
                        // through the listener in initUI.
                        loadingControl.fail();
                    }
                })
                .create()
                .excute(HttpManagerUtil
                        .createService(MineService.class)
                        .getOrderDetail(HttpUtil.getRequestBody(object)));
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable s) {

        // Disables minus only when the text is exactly "1", so at the lowest quantity the button
        // cannot be pressed.
        if (editTextGoodsNum.getText().toString().equals("1")) {
            findViewById(R.id.btn_dec).setEnabled(false);
        } else {
            findViewById(R.id.btn_dec).setEnabled(true);
        }
        num = orderObject.getNum();
        Float price = CommonUtil.mul(num, orderObject.getPrice());
        ((TextView) findViewById(R.id.goods_single_price)).setText("￥" + orderObject.getPrice());
        tvOrderInfo.setText(Html.fromHtml(getString(R.string.order_info, String.valueOf(num), String.valueOf(price))));
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_dec:
                // Decrementing stops at 1; setText then triggers afterTextChanged to redraw the
                // summary.
                if (num > 1) {
                    num--;
                    editTextGoodsNum.setText(String.valueOf(num));
                }
                break;
            case R.id.btn_add:
                num++;
                editTextGoodsNum.setText(String.valueOf(num));
                break;
            // Tapping either payment row only changes the WeChat checkbox; onCheckedChanged then
            // sets UniPay to the opposite state.
            case R.id.weichat_layout:
                checkBoxWeiChat.setChecked(true);
                break;
            case R.id.unipay_layout:
                checkBoxWeiChat.setChecked(false);
                break;
            case R.id.btn_confirm_order:
                // check runs before the branch, so its toasts, shake animations and copy into
                // orderObject happen on both paths.
                boolean isCheck = check();


                if (isNeedEdit) {
                    if (isCheck) {
                        // Disabled to prevent double submission while the edit request is pending;
                        // every failure path of editOrderInfo enables it again.
                        btnConfirm.setEnabled(false);
                        editOrderInfo();
                    }
                } else if (isCheck) {
                    payOrder();
                }

                break;
            default:
                break;
        }
    }

    //  修改订单的联系方式
    public void editOrderInfo() {

        JSONObject object = new JSONObject();
        try {

            // The token comes from the logged-in user stored by autoLogin. The address is taken
            // from orderObject, which check has just filled from the address field.
            object.put("token", MyApplication.getInstance().getUserInfo().getToken());
            object.put("orderid", orderObject.getOrderid());
            object.put("tel", editTextTel.getText().toString());
            object.put("address", orderObject.getAddress());
            object.put("post", editTextPost.getText().toString());
            object.put("remarks", editTextBk.getText().toString());
            object.put("username", editTextName.getText().toString());
            object.put("productname", orderObject.getProductname());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new HttpManagerUtil.Builder(this).setUrl("submycontactinfo.do").setOnNextListener(new HttpOnNextListener() {
            @Override
            public void onNext(JSONObject response, String url) {

                try {
                    int rc = response.getInt("rc");
                    // On rc 0 the fields are locked and payment starts immediately; any other rc
                    // re-enables confirm and asks the user to retry.
                    if (rc == 0) {
                        setIsCanEdit(false);
                        payOrder();
                    } else {
                        btnConfirm.setEnabled(true);
                        showToast("请重试！");
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    btnConfirm.setEnabled(true);
                }

            }

            @Override
            public void onError(Exception e, String url) {
                btnConfirm.setEnabled(true);
                showToast("网络异常，请检查网络！");
            }
        }).create().excute(HttpManagerUtil.createService(MineService.class).getEditOrderInfo(HttpUtil.getRequestBody(object)));
    }

    public void payOrder() {
        // An unchecked WeChat box means Alipay. That path does not show loadingDialog or change
        // payState; its result comes back through OrderPayCallBack.
        if (!checkBoxWeiChat.isChecked()) {

            alipayHelper = new AlipayHelper(new OrderPayCallBack(), this);
            alipayHelper.payOrder(orderObject);

        } else {
            // The dialog stays up until wxPayState or the server query in getPayResult dismisses
            // it.
            if (loadingDialog != null && !loadingDialog.isShowing()) {
                loadingDialog.show();
            }
            setPayState(PAY_STATE_ORD);
            // The helper's callback body is empty; this screen handles the WeChat outcome in
            // wxPayState instead.
            wxPayHelper = new WXPayHelper(this, new WXPayCallBack() {

                @Override
                public void onCallBack(String result) {
                }
            });
            wxPayHelper.pay(orderObject);
        }
    }


    public boolean check() {

        // Every rule is checked without returning early, so all invalid fields shake in one pass
        // and the result is false if any rule fails.
        boolean isFill = true;

        if (orderObject.getType() == 1) {
            if (TextUtils.isEmpty(editTextName.getText().toString())) {
                showToast("请填写您的姓名");
                CommonUtil.startShakeAnim(this, editTextName);
                isFill = false;
            }
            if (TextUtils.isEmpty(editTextTel.getText().toString())) {
                showToast("请填写您的手机号");
                CommonUtil.startShakeAnim(this, editTextTel);
                isFill = false;
            }
            if (TextUtils.isEmpty(editTextAddress.getText().toString())) {
                showToast("请填写您的地址");
                CommonUtil.startShakeAnim(this, editTextAddress);
                isFill = false;
            }
            if (TextUtils.isEmpty(editTextPost.getText().toString())) {
                showToast("请填写您的邮编");
                CommonUtil.startShakeAnim(this, editTextPost);
                isFill = false;
            }
        } else if (orderObject.getType() == 2) {
            if (TextUtils.isEmpty(editTextTel.getText().toString())) {
                showToast("请填写您的手机号");
                CommonUtil.startShakeAnim(this, editTextTel);
                isFill = false;
            }
        }

        // This rule applies to every order type: the phone must be all digits and exactly 11
        // characters, so a 10-digit entry like "1381234567" fails.
        if (!CommonUtil.IsNumber(editTextTel.getText().toString()) || editTextTel.getText().toString().length() != 11) {
            showToast("您输入的手机号有误");
            CommonUtil.startShakeAnim(this, editTextTel);
            isFill = false;
        }

        // WeChat payment needs the com.tencent.mm app installed and a reported API level at or
        // above PAY_SUPPORTED_SDK_INT.
        if (checkBoxWeiChat.isChecked()) {
            if (!CommonUtil.isInstallApplication(this, "com.tencent.mm")) {
                showToast(R.string.share_no_weixin_compont);
                isFill = false;
            }
            if (!(msgApi.getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.PAY_SUPPORTED_SDK_INT)) {
                showToast(getString(R.string.not_support_WXAPI));
                isFill = false;
            }
        }

        // Form values reach orderObject only when all checks pass; fields hidden for the order
        // type copy whatever text they hold.
        if (isFill) {
            orderObject.setAddress(editTextAddress.getText().toString());
            orderObject.setPost(editTextPost.getText().toString());
            orderObject.setUsername(editTextName.getText().toString());
            orderObject.setTel(editTextTel.getText().toString());
            orderObject.setRemarks(editTextBk.getText().toString());
        }
        return isFill;
    }


    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Keeps UniPay opposite to WeChat in both directions, so exactly one method stays selected
        // after any change to the WeChat box.
        if (isChecked) {
            checkBoxUniPay.setChecked(false);
        } else {
            checkBoxUniPay.setChecked(true);
        }
    }

    @Override
    public void wxPayState(final int errType) {

        // Code 0 is recorded as success and every other code as failure, before the switch handles
        // the dialog and messages.
        setPayState(errType == 0 ? PAY_STATE_PAY_OK : PAY_STATE_PAY_FAILE);

        switch (errType) {
            // Cancel (-2) and failure (-1) both close the dialog and show the same retry message;
            // other nonzero codes only change payState.
            case -2: //支付取消

                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

                payFailed("", "支付取消，请重试！");

                break;
            case -1://支付失败
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }

                payFailed("", "支付取消，请重试！");

                break;
            case 0: //支付成功

                // A success reported by the client is not trusted on its own; the server query in
                // getPayResult decides whether paySuccess runs.
                String orderId = orderObject.getOrderid();
                getPayResult(orderId);
                break;

            default:
                break;
        }
    }

    //获取支付结果
    private void getPayResult(String orderId) {
        // The request body uses the id from orderObject rather than the parameter, along with the
        // fixed ordertype "1" and the current user token.
        final JSONObject j = new JSONObject();
        try {
            j.put("ordertype", "1");
            j.put("token", MyApplication.getUserToken());
            j.put("order_id", orderObject.getOrderid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new HttpManagerUtil.Builder(this)
                .setUrl("qlydweixinorderquery.do")
                .setOnNextListener(new HttpOnNextListener() {
                    @Override
                    public void onNext(JSONObject response, String url) {
                        try {
                            // rc is read only so that a response without it throws and skips both
                            // branches; the outcome itself is decided by the des text matching the
                            // success string.
                            response.getInt("rc");
                            Logger.d("支付结果--------" + response.toString());
                            if (response.getString("des").equals("成功")) {
                                if (loadingDialog != null && loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();
                                }

                                paySuccess();
                            } else {
                                if (loadingDialog != null && loadingDialog.isShowing()) {
                                    loadingDialog.dismiss();
                                }

                                payFailed("", "支付失败");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();

                        }
                    }

                    @Override
                    public void onError(Exception e, String url) {
                        // A network failure during the query is reported as a payment failure,
                        // which also closes the dialog.
                        payFailed("", getString(R.string.volley_error));
                    }
                })
                .create()
                .excute(HttpManagerUtil.createService(MineService.class).getWXPayResult(HttpUtil.getRequestBody(j)));
    }


    public void setPayState(int payState) {
        this.payState = payState;
    }

    public int getPayState() {
        return payState;
    }

    // 支付成功
    public void paySuccess() {

        // Closes any dialog left open by the WeChat path; the Alipay path reaches here without
        // one.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

        // Marking the order paid makes the back button report ispay true to the caller.
        orderObject.setIspay(true);

        // The detail screen opens with request code ORDERCHANGE and "original" set to "2";
        // onActivityResult reacts when it returns that same code.
        startActivityForResult(new
                Intent(this, PaySucessOrderDetailActivity.class)
                .putExtra("orderid", orderObject.getOrderid())
                .putExtra("original", "2"), ORDERCHANGE);
    }

    // 支付失败
    public void payFailed(String resultCode, String resultInfo) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }

        // Enabling confirm again lets the user retry after any failed or cancelled payment.
        btnConfirm.setEnabled(true);
        showToast(resultInfo);
    }


    public void setIsCanEdit(boolean isCanEdit) {
        // Keeps the flag and the enabled state of the contact fields and quantity buttons in step,
        // so the confirm branch matches what the user can edit.
        isNeedEdit = isCanEdit;
        btnDesc.setEnabled(isCanEdit);
        btnAdd.setEnabled(isCanEdit);
        editTextName.setEnabled(isCanEdit);
        editTextTel.setEnabled(isCanEdit);
        editTextAddress.setEnabled(isCanEdit);
        editTextPost.setEnabled(isCanEdit);
        editTextBk.setEnabled(isCanEdit);
        editNumLayout.setVisibility(View.INVISIBLE);
    }

    private void autoLogin() {
        // 获取缓存登录用户
        String userInfo = SharePrefUtil.getString(this, "user_login_info", "");
        int userType = SharePrefUtil.getInt(this, "user_login_type", -1);
        if (userType > -1 && !CommonUtil.isEmpty(userInfo)) {
            try {
                JSONObject object = new JSONObject();
                // The cached string is sent unchanged as body, together with the current
                // timestamp.
                object.put("timestamp", String.valueOf(CommonUtil.getTimestamp()));
                object.put("body", userInfo);
                new HttpManagerUtil.Builder(this).setUrl("commonuserlogin.do")
                        .setOnNextListener(new HttpOnNextListener() {
                            @Override
                            public void onNext(JSONObject response, String url) {
                                // If rc cannot be read, stateType stays 0 and the response is
                                // handled like a successful login.
                                int stateType = 0;
                                try {
                                    stateType = response.getInt("rc");
                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                                if (stateType == 0) {
                                    // The parsed user is stored in the application, and the mobile
                                    // number and token are saved to preferences before the order
                                    // is requested, since editOrderInfo and getPayResult need that
                                    // token.
                                    UserInfo info = UserInfo.parse(response);
                                    MyApplication.getInstance().setUserInfo(info);
                                    SharePrefUtil.saveString(EditOrderConfirmActivity.this, "mobile",
                                            info.getMobile());
                                    SharePrefUtil.saveString(EditOrderConfirmActivity.this,
                                            "TOKEN", info.getToken());
                                    // 已经登录用户信息同步、订单详情信息返回
                                    requestOrderDetail();
                                }
                            }

                            @Override
                            public void onError(Exception e, String url) {
                                showToast("网络异常，请检查网络!");
                            }
                        })
                        .create()
                        .excute(userType == 0
                                ? HttpManagerUtil.createService(MineService.class).getUserLogin(HttpUtil.getRequestBody(object))
                                : HttpManagerUtil.createService(MineService.class).getThirdUserLogin(HttpUtil.getRequestBody(object)));
                if (userType == 0) {
                    URLUtil.getInstance().getCOMMON_USER_LOGIN();
                } else {
                    URLUtil.getInstance().getTHIRD_USER_LOGIN();
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initUI, so a closed screen no longer receives WeChat
        // results.
        WXPayManager.unRegisterWXPayListener(this);
    }


    @Override
    public void onBackPressed() {
        // Sends the back key through a click on the view with id left instead of the default
        // finish.
        findViewById(R.id.left).performClick();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Switches on the result code, not the request code; when the detail screen returns
        // ORDERCHANGE, this screen also goes back through the left view's click.
        switch (resultCode) {

            case ORDERCHANGE:
                findViewById(R.id.left).performClick();
                break;
            default:
                break;
        }
    }

    /**
     * Passes Alipay outcomes on to the shared handlers: success goes to paySuccess, and failure
     * logs the code and info, then shows a fixed retry message through payFailed.
     */
    class OrderPayCallBack implements PayCallBack {
        public OrderPayCallBack() {
        }

        @Override
        public void onPaySuccess() {
            // ------------支付成功

            Logger.i("alipay ------------ successful");
            paySuccess();
        }

        @Override
        public void onPayFailed(String resultCode, String resultInfo) {
            // ------------支付失败

            Logger.e("alipay -------------- failed ------ resultCode=" + resultCode + " resultInfo="
                    + resultInfo);
            payFailed(resultCode, "支付取消，请重试!");
            // payFailed has already enabled confirm, so this second call leaves the button
            // enabled.
            btnConfirm.setEnabled(true);

        }
    }

}
