/*
 * Shows a paid order's details. The order id comes from the launching intent, the order is fetched
 * from the server, and the page is filled from the parsed result. initUI sizes the header, makes
 * the bars transparent, shows a loading overlay and calls requestOrderDetail, whose success
 * callback stores orderObject and calls setData. When a redeem or verification code is still
 * empty, setData posts pollRunnable to fetch again after five seconds, so fetch and render repeat
 * until a code arrives or the page finishes. The toolbar back button, the system back key and the
 * return from the evaluation screen all go through setDetailResult, which picks a result code from
 * comment_flag and closes the page.
 */
package cn.com.renrano.qiluyidian.ui.mine.MineOrder;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.BaseActivity;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.http.HttpManagerUtil;
import cn.com.renrano.qiluyidian.http.listener.HttpOnNextListener;
import cn.com.renrano.qiluyidian.http.protocol.MineService;
import cn.com.renrano.qiluyidian.http.util.HttpUtil;
import cn.com.renrano.qiluyidian.listener.LoadingReloadListener;
import cn.com.renrano.qiluyidian.obj.OrderObject;
import cn.com.renrano.qiluyidian.ui.Goods.GoodsEvaluateActivity;
import cn.com.renrano.qiluyidian.ui.mine.MineOrder.adapter.CodeAdapter;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.GsonTools;
import cn.com.renrano.qiluyidian.utils.HandlerUtil;
import cn.com.renrano.qiluyidian.utils.LoadingControl;
import cn.com.renrano.qiluyidian.utils.Screens;
import cn.com.renrano.qiluyidian.utils.StatusBarUtil;
import cn.com.renrano.qiluyidian.view.CustomRatingBar;
import cn.com.renrano.qiluyidian.view.MyListView;
import cn.com.renrano.qiluyidian.view.ObservableScrollView;
import cn.com.renrano.qiluyidian.view.dialog.IAlertCodeImageDialog;
import cn.com.renrano.qiluyidian.view.magicindicator.commonnavigator.titleview.ArgbEvaluatorHolder;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import org.json.JSONException;
import org.json.JSONObject;

/*
支付成功订单详情
 */
public class PaySucessOrderDetailActivity extends BaseActivity implements View.OnClickListener, ObservableScrollView.ScrollViewListener {

    RelativeLayout titleBar;
    LinearLayout statusBar;
    RelativeLayout container;
    TextView tvTitle;
    TextView title;
    ImageButton btnBack;
    LinearLayout topTransLayout;
    ObservableScrollView scrollView;
    FrameLayout topLayout;
    MyListView codeListView;
    /**
     * Null until the first successful response with rc 0; after that each poll replaces it.
     */
    OrderObject orderObject;
    String orderId;
    LoadingControl loadingControl;

    ImageView goodsImgage;
    /**
     * The scroll distance over which the title bar fades from transparent to opaque; initUI sets
     * it and translateTitleBar divides by it.
     */
    int minTranslateHeight = 0;
    /**
     * "-1" means no flag has come back from the evaluation screen; setDetailResult uses this to
     * choose between result codes 171 and 14.
     */
    String comment_flag = "-1";

    @Override
    public void initView(Bundle savedInstanceState) {
        setContentView(R.layout.activity_order_detail_pay_sucess);
        setBack();
        hideSupportActionBar();
        initUI();
    }

    public void initUI() {
        setTransLucentStatus();
        StatusBarUtil.StatusBarLightMode(this);
        container = (RelativeLayout) findViewById(R.id.container);
        scrollView = (ObservableScrollView) findViewById(R.id.order_scrollview);
        topLayout = (FrameLayout) findViewById(R.id.top_layout);
        topTransLayout = (LinearLayout) findViewById(R.id.top_trans_layout);
        tvTitle = (TextView) findViewById(R.id.tv_title);
        title = (TextView) findViewById(R.id.title);
        statusBar = (LinearLayout) findViewById(R.id.view_status_bar);
        titleBar = (RelativeLayout) findViewById(R.id.title_bar);
        btnBack = (ImageButton) findViewById(R.id.left);
        codeListView = (MyListView) findViewById(R.id.code_list);
        goodsImgage = (ImageView) findViewById(R.id.goods_img);
        goodsImgage.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
        // The goods image is one third of the value at index 0 of Screens.getScreenSize, after
        // subtracting 32dp of margins.
        goodsImgage.getLayoutParams().height = (Screens.getScreenSize(PaySucessOrderDetailActivity.this)[0] - CommonUtil.dip2px(PaySucessOrderDetailActivity.this, 32)) / 3;
        topLayout.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
        topLayout.getLayoutParams().height = (Screens.getScreenSize(PaySucessOrderDetailActivity.this)[0]) / 3;
        topTransLayout.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
        topTransLayout.getLayoutParams().height = (Screens.getScreenSize(PaySucessOrderDetailActivity.this)[0]) / 3;
        // Header height minus the status bar height minus 48dp. For example, with index 0 at 1080
        // px, a 72 px status bar and 48dp at 144 px, this is 360 − 72 − 144 = 144 px of scroll to
        // reach full opacity.
        minTranslateHeight = (Screens.getScreenSize(PaySucessOrderDetailActivity.this)[0]) / 3 - getResources().getDimensionPixelSize(R.dimen.status_bar_height) - CommonUtil.dip2px(PaySucessOrderDetailActivity.this, 48);
        //设置TitleBar初始透明
        topTransLayout.getBackground().mutate().setAlpha(0);//0~255透明度值 ,0为完全透明，255为不透明
        statusBar.getBackground().mutate().setAlpha(0);//0~255透明度值
        titleBar.getBackground().mutate().setAlpha(0);//0~255透明度值

        // The launching intent must carry extras with an "orderid" string; it is the only key sent
        // to the server.
        orderId = this.getIntent().getExtras().getString("orderid");
        loadingControl = new LoadingControl(container, new LoadingReloadListener() {
            @Override
            public void onReload() {
                // On reload, fetch again only when the network is connected; otherwise stay in the
                // failed state so the user can retry.
                if (CommonUtil.isNetworkConnected(PaySucessOrderDetailActivity.this))
                    requestOrderDetail();
                else
                    loadingControl.fail();
            }
        }, false, true);
        // The overlay is shown before the request; the request's success or error callback later
        // hides it or shows the failure state.
        loadingControl.show();
        requestOrderDetail();
        ((TextView) findViewById(R.id.tv_kf_tel)).setText(Html.fromHtml(getString(R.string.kf_tel)));
        findViewById(R.id.btn_evaluate).setOnClickListener(this);
        findViewById(R.id.tv_kf_tel).setOnClickListener(this);
        findViewById(R.id.btn_code1).setOnClickListener(this);
        scrollView.setScrollViewListener(this);
    }

    /**
     * Writes orderObject into the views. It runs after every successful fetch, including each
     * poll, so it sets texts and visibility again on every run. Views for order types other than 1
     * and 2 keep their layout defaults.
     */
    public void setData() {
        ((TextView) findViewById(R.id.goods_name)).setText(orderObject.getProductname());
        // The image load is skipped once the activity is finishing, because Glide.with would be
        // bound to an activity that is going away.
        if (!isFinishing()) {
            Glide.with(PaySucessOrderDetailActivity.this).load(orderObject.getPic()).placeholder(R.mipmap.default_long).into(new SimpleTarget<GlideDrawable>() {
                @Override
                public void onResourceReady(GlideDrawable resource, GlideAnimation<? super GlideDrawable> glideAnimation) {
                    ((ImageView) findViewById(R.id.goods_img)).setImageDrawable(resource);
                }
            });
        }
        // 支付成功后的订单信息展示页面
        ((TextView) findViewById(R.id.order_num)).setText("订单号：" + orderObject.getOrdernum());
        ((TextView) findViewById(R.id.goods_num)).setText("数量：" + orderObject.getNum());
        // Total = quantity × unit price through CommonUtil.mul. For example, 2 × 5.0 gives 10.0,
        // shown as "总价：10.0元".
        Float price = CommonUtil.mul(orderObject.getNum(), orderObject.getPrice());
        ((TextView) findViewById(R.id.order_price)).setText("总价：" + price + "元");
        ((TextView) findViewById(R.id.goods_name)).setText(orderObject.getProductname());
        ((TextView) findViewById(R.id.link_tel)).setText(orderObject.getTel());
        ((TextView) findViewById(R.id.link_tel)).setText(orderObject.getTel());
        // Type 1 shows the recipient name, address and postcode and hides the remark and code
        // sections; type 2 fills the remark and one of two code views.
        if (orderObject.getType() == 1) {
            //实物
            findViewById(R.id.name_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.address_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.post_layout).setVisibility(View.VISIBLE);
            findViewById(R.id.bk_layout).setVisibility(View.GONE);
            findViewById(R.id.code_layout).setVisibility(View.GONE);
            ((TextView) findViewById(R.id.link_name)).setText(orderObject.getUsername());
            ((TextView) findViewById(R.id.link_address)).setText(orderObject.getAddress());
            ((TextView) findViewById(R.id.link_post)).setText(orderObject.getPost());
        } else if (orderObject.getType() == 2) {
            //电子券
            ((TextView) findViewById(R.id.link_bk)).setText(orderObject.getRemarks());

            // "0" shows one redeem code in a single text view; "1" shows one verification code per
            // line in codeListView.
            if (orderObject.getIs_eticket().equals("0")) {
                //兑换码
                codeListView.setVisibility(View.GONE);
                ((TextView) findViewById(R.id.link_code)).setVisibility(View.VISIBLE);
                // No code yet: show a waiting message and fetch again in 5000 ms. The next setData
                // either shows the code or posts another poll.
                if (TextUtils.isEmpty(orderObject.getVirtualcode0())) {
                    ((TextView) findViewById(R.id.link_code)).setText("正在生成兑换码，请稍后...");
                    HandlerUtil.getInstance(PaySucessOrderDetailActivity.this).postDelayed(pollRunnable, 5000);
                } else
                    ((TextView) findViewById(R.id.link_code)).setText(orderObject.getVirtualcode0());
                ((TextView) findViewById(R.id.code_tpe)).setText(getString(R.string.excode));
                // The code-image button is hidden when there is no URL, because its click opens a
                // dialog for orderObject's code_url.
                if (TextUtils.isEmpty(orderObject.getCode_url()))
                    findViewById(R.id.btn_code1).setVisibility(View.GONE);
            } else if (orderObject.getIs_eticket().equals("1")) {
                //验证码
                codeListView.setVisibility(View.VISIBLE);
                findViewById(R.id.btn_code1).setVisibility(View.GONE);
                ((TextView) findViewById(R.id.link_code)).setVisibility(View.GONE);
                // Only the first list entry is checked. An empty list, or a first entry that
                // already has a code, schedules no poll.
                if (orderObject.getCodelists().size() > 0 && TextUtils.isEmpty(orderObject.getCodelists().get(0).getVirtualcode())) {
                    HandlerUtil.getInstance(PaySucessOrderDetailActivity.this).postDelayed(pollRunnable, 5000);
                }
                // A new adapter is built on every render, so a poll that returns filled codes
                // replaces the list contents.
                codeAdapter = new CodeAdapter(PaySucessOrderDetailActivity.this, orderObject.getCodelists());
                codeListView.setAdapter(codeAdapter);
                codeAdapter.setCodeClickListener(new CodeAdapter.OnCodeClickListener() {
                    @Override
                    public void onCodeClick(String code_url) {
                        // Each row's tap opens the image dialog for that row's own code URL.
                        new IAlertCodeImageDialog(PaySucessOrderDetailActivity.this, code_url).show();
                    }
                });
                ((TextView) findViewById(R.id.code_tpe)).setText(getString(R.string.vercode));
            }
        }
        // Comparing with "1" shows the score instead of the evaluate button. This is the order's
        // own flag, not the activity field comment_flag.
        if (orderObject.getComment_flag().equals("1")) {
            findViewById(R.id.btn_evaluate).setVisibility(View.GONE);
            findViewById(R.id.rating_layout).setVisibility(View.VISIBLE);
            // scorecount is a string parsed as a float for the stars; an empty value shows 0 stars
            // and "0分".
            if (!TextUtils.isEmpty(orderObject.getScorecount())) {
                ((CustomRatingBar) findViewById(R.id.rb_starbar)).setStar(Float.parseFloat(orderObject.getScorecount()));//显示已有评分
                ((TextView) findViewById(R.id.tv_score)).setText(orderObject.getScorecount() + "分");
            } else {
                ((CustomRatingBar) findViewById(R.id.rb_starbar)).setStar(0);//显示已有评分
                ((TextView) findViewById(R.id.tv_score)).setText(0 + "分");
            }
        } else {
            findViewById(R.id.btn_evaluate).setVisibility(View.VISIBLE);
            findViewById(R.id.rating_layout).setVisibility(View.GONE);
        }
    }

    @Override
    protected void doLeftButtonEvent() {
        // The toolbar back button closes the page in the same way as the system back key.
        setDetailResult();
    }

    CodeAdapter codeAdapter;

    /**
     * Posted through the HandlerUtil instance by setData; onDestroy removes it, and the finishing
     * check skips the fetch if it runs late.
     */
    private final Runnable pollRunnable = new Runnable() {
        @Override
        public void run() {
            if (!isFinishing())
                requestOrderDetail();
        }
    };

    /**
     * Sends {"orderid": orderId} to my_productorderinfo_ext.do through MineService.getOrderDetail.
     * On rc 0 it parses "data" into orderObject and renders it.
     */
    public void requestOrderDetail() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("orderid", orderId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        new HttpManagerUtil.Builder(PaySucessOrderDetailActivity.this).setUrl("my_productorderinfo_ext.do").setOnNextListener(new HttpOnNextListener() {
            @Override
            public void onNext(JSONObject response, String url) {
                // The overlay is dismissed for any response, so when rc is not 0 the page keeps
                // whatever it showed before. That is nothing on the first load.
                loadingControl.success();
                try {
                    int rc = response.getInt("rc");
                    if (rc == 0) {
                        try {
                            // A parse failure is only logged, and orderObject keeps its previous
                            // value.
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
                // A transport error shows the failure state, whose reload retries this request.
                loadingControl.fail();
            }
        }).create().excute(HttpManagerUtil.createService(MineService.class).getOrderDetail(
                HttpUtil.getRequestBody(jsonObject)
        ));

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_evaluate:
                goToEvaluate();
                break;
            case R.id.btn_code1:
                new IAlertCodeImageDialog(PaySucessOrderDetailActivity.this, orderObject.getCode_url()).show();
                break;
            case R.id.tv_kf_tel:
                // A tap on the service-phone text dials the number passed here through
                // CommonUtil.tel.
                CommonUtil.tel(PaySucessOrderDetailActivity.this, "0000-00000000");
                break;
        }
    }

    /**
     * Request code 31 is the value that onActivityResult matches to read the evaluation outcome.
     */
    public void goToEvaluate() {
        Intent intent = new Intent(PaySucessOrderDetailActivity.this, GoodsEvaluateActivity.class);
        intent.putExtra("productid", orderObject.getProductid());
        intent.putExtra("orderid", orderObject.getOrderid());
        startActivityForResult(intent, 31);
    }

    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
        translateTitleBar(y);
    }

    /**
     * Maps scroll offset to an alpha of 0 to 255 in proportion to minTranslateHeight. With 144:
     * scrollY 72 gives 72 × 255 / 144 = 127; 143 gives 253, which snaps to 255; 141 gives 249 and
     * stays.
     */
    public void translateTitleBar(int scrollY) {
        int alpha = 0;
        if (scrollY <= minTranslateHeight) {
            // ?/?=?/?  滚动的比例/全部滚动的值=透明度的比例/255
            if (scrollY < 0) scrollY = 0;
            alpha = (scrollY * 255) / minTranslateHeight;

        } else {  //否则直接为透明度赋值
            alpha = 255;
        }
        // Values within 5 of either end snap to fully transparent or fully opaque, so the bar
        // settles cleanly near the top and the threshold.
        if (alpha >= 250)
            alpha = 255;
        else if (alpha <= 5)
            alpha = 0;
        topTransLayout.getBackground().mutate().setAlpha(alpha); //0~255透明度值
        // The title bar's own background appears only at full opacity; between the two ends only
        // topTransLayout fades.
        if (alpha == 255)
            titleBar.getBackground().mutate().setAlpha(alpha);//0~255透明度值
        else
            titleBar.getBackground().mutate().setAlpha(0);//0~255透明度值
        float alphaPart = alpha * 1f / 255f;
        // The title colour moves from white at alpha 0 to #464c56 at alpha 255.
        int argb = ArgbEvaluatorHolder.eval(alphaPart, Color.parseColor("#ffffff"), Color.parseColor("#464c56"));
        tvTitle.setTextColor(argb);//标题渐变
        // From 235 upward the second title and the status bar background replace tvTitle. The back
        // icon switches only above 235, so at exactly 235 the title has swapped but the white back
        // icon remains.
        if (alpha >= 235) {
            tvTitle.setVisibility(View.GONE);
            title.setVisibility(View.VISIBLE);
            statusBar.getBackground().mutate().setAlpha(alpha); //0~255透明度值
        } else {
            tvTitle.setVisibility(View.VISIBLE);
            title.setVisibility(View.GONE);
            statusBar.getBackground().mutate().setAlpha(0);
        }
        if (alpha > 235) {
            btnBack.setImageResource(R.mipmap.btn_back1);
        } else {
            btnBack.setImageResource(R.mipmap.btn_back_w);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The result from the evaluation screen sets comment_flag and then closes this page at
        // once, passing the flag on to the caller.
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 31:
                comment_flag = data.getStringExtra("comment_flag");
                setDetailResult();
                break;
        }
    }

    /**
     * When comment_flag is "-1", the result is 171 with no data. Otherwise it is 14, carrying
     * orderId (when the order loaded), ispay true and the flag. Both branches then finish.
     */
    private void setDetailResult() {
        if (comment_flag.equals("-1")) {
            setResult(171);
        } else {
            Intent intent = new Intent();
            if (orderObject != null)
                intent.putExtra("orderId", orderObject.getOrderid());
            intent.putExtra("ispay", true);
            intent.putExtra("comment_flag", comment_flag);
            setResult(14, intent);
        }
        finish();
    }

    @Override
    public void onBackPressed() {
        // Back is routed through setDetailResult, which sets the result and calls finish itself
        // instead of the default handling.
        setDetailResult();
    }

    @Override
    protected void onDestroy() {
        // Removes a pending poll so that no refetch is scheduled from this activity after it is
        // destroyed.
        HandlerUtil.getInstance(this).removeCallbacks(pollRunnable);
        super.onDestroy();
    }
}
