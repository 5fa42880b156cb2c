/*
 * Confirms and pays for one product order. initView reads an order id and a JSON product payload
 * from the intent and parses the payload into goodsObject. initData then sets up the quantity
 * buttons and the form sections from the panic-buying flag and the product type. On confirm, check
 * validates the form and copies it into orderObject. Then editOrderInfo (panic-buying) or
 * confirmOrder (normal) posts it to the server, and on rc 0 payOrder hands orderObject to the
 * Alipay or WeChat helper. Results come back through OrderPayCallBack or wxPayState, and each
 * outcome opens another activity and finishes this one.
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
import cn.com.renrano.qiluyidian.alipay.AlipayHelper;
import cn.com.renrano.qiluyidian.alipay.PayCallBack;
import cn.com.renrano.qiluyidian.http.HttpManagerUtil;
import cn.com.renrano.qiluyidian.http.listener.HttpOnNextListener;
import cn.com.renrano.qiluyidian.http.protocol.MineService;
import cn.com.renrano.qiluyidian.http.util.HttpUtil;
import cn.com.renrano.qiluyidian.listener.LoadingReloadListener;
import cn.com.renrano.qiluyidian.obj.GoodsObject;
import cn.com.renrano.qiluyidian.obj.OrderObject;
import cn.com.renrano.qiluyidian.ui.Goods.manager.GoodsListenerManager;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.GsonTools;
import cn.com.renrano.qiluyidian.utils.LoadingControl;
import cn.com.renrano.qiluyidian.utils.Logger;
import cn.com.renrano.qiluyidian.utils.Screens;
import cn.com.renrano.qiluyidian.utils.StatusBarUtil;
import cn.com.renrano.qiluyidian.view.LoadingDialog;
import cn.com.renrano.qiluyidian.wxapi.WXPayCallBack;
import cn.com.renrano.qiluyidian.wxapi.WXPayHelper;
import cn.com.renrano.qiluyidian.wxapi.WXPayListener;
import cn.com.renrano.qiluyidian.wxapi.WXPayManager;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/***
 * 订单生成页面
 * */
public class OrderConfirmActivity extends BaseActivity implements View.OnClickListener, CompoundButton.OnCheckedChangeListener ,TextWatcher,WXPayListener {
    /**
     * Created anew by payOrder for each Alipay payment, with an OrderPayCallBack as its result
     * receiver.
     */
    AlipayHelper alipayHelper;
    Button btnConfirm;
    ImageView goodsImgage;

    float hearderMaxHeight;
    float maxScrollHeight;
    float titleMaxScrollHeight;

    TextView tvTitle;
    RelativeLayout layoutWeiChat;
    RelativeLayout layoutUniPay;
    TextView btnDesc;
    TextView btnAdd;
    EditText editTextGoodsNum;
    /**
     * Quantity being ordered. It starts at 1, btn_dec keeps it at 1 or more, and btn_add keeps it
     * at or below the product's leftcount. confirmOrder sends this field and afterTextChanged
     * prices it, so neither reads the text typed into editTextGoodsNum.
     */
    int num = 1;
    CheckBox checkBoxWeiChat;
    /**
     * Kept opposite to checkBoxWeiChat by onCheckedChanged; payOrder reads only checkBoxWeiChat,
     * so this box has no effect of its own.
     */
    CheckBox checkBoxUniPay;
    TextView tvOrderInfo;
    NestedScrollView scrollView;
    LoadingControl loadingControl;
    RelativeLayout container;

    LoadingDialog loadingDialog;


    GoodsObject goodsObject;
    /**
     * Raw JSON from the "payData" extra; initView parses it into goodsObject, which every later
     * step reads.
     */
    String payData;

    LinearLayout layoutName;
    LinearLayout layoutAddress;
    LinearLayout layoutPost;
    LinearLayout layoutBk;
    EditText editTextName;
    EditText editTextTel;
    EditText editTextAddress;
    EditText editTextPost;
    EditText editTextBk;

    //微信支付相关参数
    WXPayHelper wxPayHelper;
    IWXAPI msgApi;
    String APP_ID = "YOUR_WECHAT_APP_ID";//APP_ID为微信开放平台申请到的APP_ID

    /**
     * Order id from the "orderid" extra. It is read only by requestPanicOrderInfo, and again as
     * the fallback id when that request fails.
     */
    String orderId;

    //订单所有信息
    OrderObject orderObject = new OrderObject();

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_order_edit);
        hideSupportActionBar();
        StatusBarUtil.StatusBarLightMode(OrderConfirmActivity.this);
        setBack();

        initUI();
        orderId = getIntent().getStringExtra("orderid");
        payData = getIntent().getStringExtra("payData");
        goodsObject = GsonTools.changeGsonToBean(payData,GoodsObject.class);
        initData();
    }

    public void initData() {

        // "1" marks panic-buying: the quantity is fixed, so both buttons are locked and the
        // existing order is fetched from the server. "2" leaves the quantity editable. Any other
        // value leaves the buttons in their layout state.
        if (goodsObject.getIs_panicbuying().equals("1"))//秒杀
        {
            btnDesc.setEnabled(false);
            btnAdd.setEnabled(false);
            requestPanicOrderInfo();
        } else if (goodsObject.getIs_panicbuying().equals("2")) {
            btnDesc.setEnabled(true);
            btnAdd.setEnabled(true);
        }

        // Type "1" needs delivery, so name, address and postcode show and remarks hide. Type "2"
        // shows only remarks, and the phone field stays visible in both cases.
        if (goodsObject.getType().equals("1"))//实物
        {
            layoutName.setVisibility(View.VISIBLE);
            layoutAddress.setVisibility(View.VISIBLE);
            layoutPost.setVisibility(View.VISIBLE);

            layoutBk.setVisibility(View.GONE);
        } else if (goodsObject.getType().equals("2"))//电子券
        {
            layoutName.setVisibility(View.GONE);
            layoutAddress.setVisibility(View.GONE);
            layoutPost.setVisibility(View.GONE);

            layoutBk.setVisibility(View.VISIBLE);
        }

        ((TextView) findViewById(R.id.goods_name)).setText(goodsObject.getProductname());
        // Skips the image load while the activity is finishing, so no load is started for a page
        // that is going away.
        if (!isFinishing()) {
            Glide.with(this)
                    .load(goodsObject.getTopimg())
                    .placeholder(R.mipmap.default_long)
                    .into(new SimpleTarget<GlideDrawable>() {
                        @Override
                        public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                            goodsImgage.setImageDrawable(resource);
                        }
                    });
        }

        ((TextView) findViewById(R.id.goods_single_price)).setText("￥" + goodsObject.getCurrentprice());

        // num is still 1 here, so the unit price is shown as the total; afterTextChanged shows num
        // times the price after later changes.
        tvOrderInfo.setText(Html.fromHtml(getString(R.string.order_info, String.valueOf(num),
                goodsObject.getCurrentprice())));

        // Ends the loading view that initUI started, once the page is filled from goodsObject.
        loadingControl.success();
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
        btnDesc = (TextView) findViewById(R.id.btn_dec);
        btnAdd = (TextView) findViewById(R.id.btn_add);
        editTextGoodsNum = (EditText) findViewById(R.id.goods_num);
        checkBoxWeiChat = (CheckBox) findViewById(R.id.weichat_checkbox);
        checkBoxUniPay = (CheckBox) findViewById(R.id.unipay_checkbox);
        tvOrderInfo = (TextView) findViewById(R.id.buy_info);
        btnConfirm = (Button) findViewById(R.id.btn_confirm_order);
        goodsImgage = (ImageView) findViewById(R.id.goods_img);
        goodsImgage.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
        // Height is the first value from Screens.getScreenSize, minus 32dp, divided by 3. For
        // example, with a first value of 1080 and a dip2px result of 96, the height is 984 / 3 =
        // 328.
        goodsImgage.getLayoutParams().height = ((Screens.getScreenSize(this)[0] - CommonUtil.dip2px(this, 32)) / 3);
        // The reload listener is empty, so a reload request from the loading view does nothing.
        loadingControl = new LoadingControl(container, new LoadingReloadListener() {
            @Override
            public void onReload() {

            }
        }, false);
        loadingControl.show();

        // check() later reads msgApi.getWXAppSupportAPI to make sure the installed WeChat can pay.
        msgApi = WXAPIFactory.createWXAPI(this, null);
        msgApi.registerApp(APP_ID);///将应用的appId注册到微信

        loadingDialog = new LoadingDialog(this);
        // Subscribes this page to wxPayState results; onDestroy removes the subscription.
        WXPayManager.registerWXPayListener(this);

        // Only the WeChat box gets the listener; onCheckedChanged flips the other box to match.
        checkBoxWeiChat.setOnCheckedChangeListener(this);
        editTextGoodsNum.addTextChangedListener(this);
        layoutWeiChat.setOnClickListener(this);
        layoutUniPay.setOnClickListener(this);
        btnDesc.setOnClickListener(this);
        btnAdd.setOnClickListener(this);
        btnConfirm.setOnClickListener(this);

    }

    /**
     * Runs only for panic-buying goods. The reply arrives asynchronously, so until it does,
     * orderObject is still the default instance.
     */
    public void requestPanicOrderInfo() {
        JSONObject object = new JSONObject();
        try {
            object.put("orderid", orderId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new HttpManagerUtil
                .Builder(this)
                .setUrl("my_productorderinfo_ext.do")
                .setOnNextListener(new HttpOnNextListener() {
                    @Override
                    public void onNext(JSONObject response, String url) {
                        try {
                            // A missing "rc" throws JSONException, which is only printed, and
                            // orderObject stays unchanged.
                            int rc = response.getInt("rc");
                            if (rc == 0) {
                                // Panic-buying orders replace orderObject with the server copy
                                // here. check() later writes price, address and contact fields
                                // onto that copy. If rc is not 0, orderObject stays the default
                                // instance, and editOrderInfo sends that instance's orderid; a
                                // failed request gives the default instance the intent's orderid.
                                orderObject = GsonTools.changeGsonToBean(response.getString("data"), OrderObject.class);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Exception e, String url) {
                        showToast(getString(R.string.volley_error));
                        orderObject.setOrderid(orderId);
                    }
                })
                .create()
                .excute(HttpManagerUtil.createService(MineService.class).getOrderDetail(HttpUtil.getRequestBody(object)));
    }

    //秒杀确认订单
    public void editOrderInfo() {
        // Updates an order that already exists, so it sends the orderid plus contact fields, with
        // no quantity or product id. On rc 0 it starts payment and locks the form. Every failure
        // path unlocks the form and re-enables the confirm button that onClick disabled.
        JSONObject object = new JSONObject();
        try {
            object.put("token", MyApplication.getInstance().getUserInfo().getToken());
            object.put("orderid", orderObject.getOrderid());
            object.put("tel", editTextTel.getText().toString());
            object.put("address", editTextAddress.getText().toString());
            object.put("post", editTextPost.getText().toString());
            object.put("remarks", editTextBk.getText().toString());
            object.put("username", editTextName.getText().toString());
            object.put("productname", goodsObject.getProductname());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new HttpManagerUtil
                .Builder(this)
                .setUrl("submycontactinfo.do")
                .setOnNextListener(new HttpOnNextListener() {
                    @Override
                    public void onNext(JSONObject response, String url) {
                        try {
                            int rc = response.getInt("rc");
                            if (rc == 0) {
                                // payOrder reads orderObject, which check() filled before this
                                // request was sent.
                                payOrder();
                                setIsCanEdit(false);
                            } else {
                                setIsCanEdit(true);
                                btnConfirm.setEnabled(true);
                                showToast("请重试！");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            setIsCanEdit(true);
                            btnConfirm.setEnabled(true);
                        }
                    }

                    @Override
                    public void onError(Exception e, String url) {
                        setIsCanEdit(true);
                        btnConfirm.setEnabled(true);
                        showToast("请重试！");
                    }
                })
                .create()
                .excute(HttpManagerUtil.createService(MineService.class).getEditOrderInfo(HttpUtil.getRequestBody(object)));
    }

    //产品兑换
    public void confirmOrder() {
        // Creates a new order on the server from the product id, type, quantity and contact
        // fields. Only the returned orderid is copied onto orderObject; the fields that check()
        // set stay as they were.
        JSONObject object = new JSONObject();
        try {
            object.put("token", MyApplication.getInstance().getUserInfo().getToken());
            object.put("productid", goodsObject.getId());
            object.put("type", goodsObject.getType());///商品分类 1：实物，2：电子券，3：积分兑换
            object.put("num", String.valueOf(num));
            object.put("tel", editTextTel.getText().toString());
            object.put("address", editTextAddress.getText().toString());
            object.put("post", editTextPost.getText().toString());
            object.put("remarks", editTextBk.getText().toString());
            object.put("username", editTextName.getText().toString());
            object.put("productname", goodsObject.getProductname());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new HttpManagerUtil
                .Builder(this)
                .setUrl("qlydmall_order_product.do")
                .setOnNextListener(new HttpOnNextListener() {
                    @Override
                    public void onNext(JSONObject response, String url) {
                        try {
                            int rc = response.getInt("rc");
                            if (rc == 0) {
                                OrderObject tempOrderObject = GsonTools.changeGsonToBean(response.getString("data"), OrderObject.class);
                                // Only the orderid comes from the reply; the payment helpers need
                                // it to pay this new order.
                                orderObject.setOrderid(tempOrderObject.getOrderid());
                                payOrder();
                                setIsCanEdit(false);
                            } else {
                                setIsCanEdit(true);
                                btnConfirm.setEnabled(true);
                                // A missing "des" throws into the catch below, which re-enables
                                // the form without a toast.
                                String resultStr = response.getString("des");
                                showToast(resultStr);
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            setIsCanEdit(true);
                            btnConfirm.setEnabled(true);
                        }
                    }

                    @Override
                    public void onError(Exception e, String url) {
                        setIsCanEdit(true);
                        btnConfirm.setEnabled(true);
                        showToast("请重试！");
                    }
                })
                .create()
                .excute(HttpManagerUtil.createService(MineService.class).getOrderProduct(HttpUtil.getRequestBody(object)));
    }

    /**
     * An unchecked WeChat box means Alipay, which reports back through OrderPayCallBack. For
     * WeChat, the dialog stays up until wxPayState ends the payment, because the WXPayHelper
     * callback here is empty and the result arrives through WXPayManager.
     */
    public void payOrder() {
        if (!checkBoxWeiChat.isChecked())//如果不是微信支付
        {
            //支付宝立即支付
            alipayHelper = new AlipayHelper(new OrderPayCallBack(), this);
            alipayHelper.payOrder(orderObject);
        } else {
            //微信支付
            if (loadingDialog != null && !loadingDialog.isShowing()) {
                loadingDialog.show();
            }
            setPayState(PAY_STATE_ORD);
            wxPayHelper = new WXPayHelper(this, new WXPayCallBack() {

                @Override
                public void onCallBack(String orderId) {

                }
            });
            wxPayHelper.pay(orderObject);
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.btn_dec:
                // Guards against going below 1; the minus button is also disabled at "1" by
                // afterTextChanged.
                if (num > 1) {
                    num--;
                    editTextGoodsNum.setText(String.valueOf(num));
                }
                break;
            case R.id.btn_add:
                // Increments first, then rolls back if the stock is exceeded. For example, with
                // leftcount "3" and num 3, num becomes 4, 4 > 3 shows the toast, and num returns
                // to 3.
                num++;
                if (num > Integer.parseInt(goodsObject.getLeftcount())) {
                    showToast("商品数量大于库存量，请重新设置数量");
                    num--;
                    break;
                }

                // Setting the text fires afterTextChanged, which redraws the total for the new
                // num.
                editTextGoodsNum.setText(String.valueOf(num));
                break;
            case R.id.weichat_layout:
                // setChecked fires onCheckedChanged, which unchecks the other payment box.
                checkBoxWeiChat.setChecked(true);
                break;
            case R.id.unipay_layout:
                checkBoxWeiChat.setChecked(false);
                break;
            case R.id.btn_confirm_order:
                // check() both validates and copies the form into orderObject, so it must run
                // before any request or payment reads orderObject.
                if (check()) {
                    GoodsListenerManager.changeItemState();
                    // Blocks double submission while a request or payment runs; every failure path
                    // below turns it back on.
                    btnConfirm.setEnabled(false);
                    // isOrderConfirm becomes true only after the server step succeeds. A later tap
                    // then skips the server and pays again with the same orderObject and orderid.
                    if (isOrderConfirm) {
                        //二次支付
                        payOrder();
                    } else {
                        if (goodsObject.getIs_panicbuying().equals("1"))//秒杀
                        {
                            editOrderInfo();
                        } else if (goodsObject.getIs_panicbuying().equals("2"))//非秒杀
                        {
                            confirmOrder();
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    /**
     * Runs every rule without stopping early, so each bad field gets its own toast and shake. The
     * phone rule applies to every type: it must pass CommonUtil.IsNumber and have exactly 11
     * characters, so a 10-digit number fails.
     */
    public boolean check() {
        boolean canConfirm = true;

        if (goodsObject.getType().equals("1"))//实物
        {
            if (TextUtils.isEmpty(editTextName.getText().toString())) {
                showToast("请填写您的姓名");
                CommonUtil.startShakeAnim(this, editTextName);
                canConfirm = false;
            }
            if (TextUtils.isEmpty(editTextTel.getText().toString())) {
                showToast("请填写您的手机号");
                CommonUtil.startShakeAnim(this, editTextTel);
                canConfirm = false;
            }
            if (TextUtils.isEmpty(editTextAddress.getText().toString())) {
                showToast("请填写您的地址");
                CommonUtil.startShakeAnim(this, editTextAddress);
                canConfirm = false;
            }
            if (TextUtils.isEmpty(editTextPost.getText().toString())) {
                showToast("请填写您的邮编");
                CommonUtil.startShakeAnim(this, editTextPost);
                canConfirm = false;
            }
        } else if (goodsObject.getType().equals("2"))//电子券
        {
            if (TextUtils.isEmpty(editTextTel.getText().toString())) {
                showToast("请填写您的手机号");
                CommonUtil.startShakeAnim(this, editTextTel);
                canConfirm = false;
            }
        }

        if (!CommonUtil.IsNumber(editTextTel.getText().toString()) || editTextTel.getText().toString().length() != 11) {
            showToast("您输入的手机号有误");
            CommonUtil.startShakeAnim(this, editTextTel);
            canConfirm = false;
        }

        // WeChat payment needs the com.tencent.mm package installed and an API level of at least
        // PAY_SUPPORTED_SDK_INT; either failure blocks the confirm.
        if (checkBoxWeiChat.isChecked()) {
            if (!CommonUtil.isInstallApplication(this, "com.tencent.mm")) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                showToast(R.string.share_no_weixin_compont);
                canConfirm = false;
            }
            if (!(msgApi.getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.PAY_SUPPORTED_SDK_INT)) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                showToast(getString(R.string.not_support_WXAPI));
                canConfirm = false;
            }
        }

        // orderObject is written even when validation fails. For panic-buying orders this
        // overwrites fields on the server copy that requestPanicOrderInfo stored.
        orderObject.setPrice(goodsObject.getCurrentprice());
        orderObject.setAddress(editTextAddress.getText().toString());
        orderObject.setNum(num);
        orderObject.setPost(editTextPost.getText().toString());
        orderObject.setUsername(editTextName.getText().toString());
        orderObject.setTel(editTextTel.getText().toString());
        orderObject.setRemarks(editTextBk.getText().toString());
        orderObject.setProductid(goodsObject.getId());
        orderObject.setProductname(goodsObject.getProductname());

        return canConfirm;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Keeps the two payment boxes mutually exclusive: checking WeChat unchecks the other box,
        // and unchecking WeChat checks it.
        if (isChecked) {
            checkBoxUniPay.setChecked(false);
        } else {
            checkBoxUniPay.setChecked(true);
        }
    }

    /**
     * Pay-state codes. payOrder sets ORD when a WeChat payment starts, and wxPayState sets PAY_OK
     * or PAY_FAILE from the result code.
     */
    private final int PAY_STATE_PRE = 0;
    private final int PAY_STATE_ORD = 1;
    private final int PAY_STATE_PAY_OK = 2;
    private final int PAY_STATE_PAY_FAILE = 3;
    private int payState = PAY_STATE_PRE;

    public void setPayState(int ps) {
        this.payState = ps;
    }

    public int getPayState() {
        return payState;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

    }

    /**
     * False until the server step succeeds; only setIsCanEdit changes it, always to the inverse of
     * its argument.
     */
    boolean isOrderConfirm = false;

    @Override
    public void afterTextChanged(Editable s) {
        // At "1" the minus button is disabled, which matches the num > 1 guard in onClick.
        if (editTextGoodsNum.getText().toString().equals("1")) {
            findViewById(R.id.btn_dec).setEnabled(false);
        } else {
            findViewById(R.id.btn_dec).setEnabled(true);
        }

        if (!TextUtils.isEmpty(goodsObject.getCurrentprice())) {
            // The total is num times currentprice via CommonUtil.mul. For example, if mul returns
            // the product, num 3 and "9.9" give 29.7. The check for an empty price skips the
            // update when no price is set.
            Float price = CommonUtil.mul(num, goodsObject.getCurrentprice());
            tvOrderInfo.setText(Html.fromHtml(getString(R.string.order_info, String.valueOf(num),
                    String.valueOf(price))));
        }
    }

    /**
     * Receives Alipay results from AlipayHelper; both outcomes leave the page through paySuccess
     * or payFailed.
     */
    class OrderPayCallBack implements PayCallBack {

        @Override
        public void onPaySuccess() {
            Logger.i("alipay ------------ successful");
            paySuccess();
        }

        @Override
        public void onPayFailed(String resultCode, String resultInfo) {
            Logger.e("alipay -------------- failed ------ resultCode=" + resultCode + " resultInfo=" + resultInfo);
            payFailed("", "支付取消，请在我的订单中完成支付");
            btnConfirm.setEnabled(true);
        }
    }

    /**
     * Marks the order paid locally and opens the paid-order detail with "original" as the String
     * "2". payFailed passes it as the int 2, so each receiving activity must read the type it is
     * given.
     */
    public void paySuccess() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        orderObject.setIspay(true);
        startActivity(new Intent(OrderConfirmActivity.this, PaySucessOrderDetailActivity.class)
                .putExtra("orderid", orderObject.getOrderid())
                .putExtra("original", "2"));
        finish();
    }

    /**
     * resultCode is ignored; the user gets resultInfo as a toast and is sent to the order list
     * with index 1, where the order can be paid later.
     */
    public void payFailed(String resultCode, String resultInfo) {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        btnConfirm.setEnabled(true);
        showToast(resultInfo);
        startActivity(new Intent(OrderConfirmActivity.this, MyOrderActivity.class)
                .putExtra("index", 1)
                .putExtra("original", 2));
        finish();
    }

    public void setIsCanEdit(boolean isCanEdit) {
        // isOrderConfirm is the inverse of isCanEdit: a locked form means the order exists on the
        // server and the next confirm only pays.
        isOrderConfirm = !isCanEdit;
        btnDesc.setEnabled(isCanEdit);
        btnAdd.setEnabled(isCanEdit);
        editTextName.setEnabled(isCanEdit);
        editTextTel.setEnabled(isCanEdit);
        editTextAddress.setEnabled(isCanEdit);
        editTextPost.setEnabled(isCanEdit);
        editTextBk.setEnabled(isCanEdit);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registration in initUI, so a destroyed page no longer receives wxPayState
        // calls.
        WXPayManager.unRegisterWXPayListener(this);
    }

    @Override
    public void wxPayState(int state) {
        // Code 0 does not finish the payment by itself: getPayResult asks the server before
        // success is shown. -1 and -2 take the same cancel path. Any other code only records
        // PAY_STATE_PAY_FAILE and leaves the dialog up.
        setPayState(state == 0 ? PAY_STATE_PAY_OK : PAY_STATE_PAY_FAILE);
        switch (state) {
            case 0://支付结果
                String outTradeNo = orderObject.getOrderid();
                getPayResult(outTradeNo);
                break;
            case -1:
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                payFailed("", "支付取消，请在我的订单中完成支付");
                break;
            case -2:
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                payFailed("", "支付取消，请在我的订单中完成支付");
                break;
        }
    }

    private void getPayResult(String order_id) {
        // Asks the server for the WeChat payment state of orderObject's orderid with ordertype
        // "1". Success depends on "des" equalling the literal "成功", not on "rc"; any other des
        // goes to payFailed.
        JSONObject j = new JSONObject();
        try {
            j.put("ordertype", "1");
            j.put("token", MyApplication.getUserToken());
            j.put("order_id", orderObject.getOrderid());
        } catch (JSONException e) {
            e.printStackTrace();
        }

        new HttpManagerUtil
                .Builder(this)
                .setUrl("qlydweixinorderquery.do")
                .setOnNextListener(new HttpOnNextListener() {
                    @Override
                    public void onNext(JSONObject response, String url) {
                        try {
                            int rc = response.getInt("rc");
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
                                payFailed("", "支付失败, 请在我的订单中完成支付");
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(Exception e, String url) {
                        // On a network error the page leaves for the order list, where the order's
                        // real state can be seen.
                        payFailed("", getString(R.string.volley_error));
                    }
                })
                .create()
                .excute(HttpManagerUtil.createService(MineService.class).getWXPayResult(HttpUtil.getRequestBody(j)));
    }
}
