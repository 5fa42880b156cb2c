/*
 * Lets the user give a purchased product a star rating and a written review, then posts both with
 * the user token, order id and product id. The submit button runs check() and then
 * submitEvalute(), and the button stays disabled until either network callback re-enables it. On a
 * success reply, the code clicks the left button itself, so doLeftButtonEvent() returns result
 * code 31 with comment_flag "1" to the caller. Scrolling moves the title view, using layout
 * positions that are read on the first scroll event.
 */
package cn.com.renrano.qiluyidian.ui.Goods;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import cn.com.renrano.qiluyidian.BaseActivity;
import cn.com.renrano.qiluyidian.MyApplication;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.URLUtil;
import cn.com.renrano.qiluyidian.utils.Logger;
import cn.com.renrano.qiluyidian.utils.NetworkConnect;
import cn.com.renrano.qiluyidian.utils.ToastTool;
import cn.com.renrano.qiluyidian.view.CustomRatingBar;
import cn.com.renrano.qiluyidian.view.LoadingDialog;
import cn.com.renrano.qiluyidian.view.ObservableScrollView;

import com.android.volley.VolleyError;
import com.nineoldandroids.view.ViewHelper;

import org.json.JSONException;
import org.json.JSONObject;

public class GoodsEvaluateActivity extends BaseActivity implements ObservableScrollView.ScrollViewListener, CustomRatingBar.OnRatingChangeListener {

    ObservableScrollView observableScrollView;
    TextView tv_title;
    TextView tv_title_bottom;
    float titleMaxScrollHeight;
    float hearderMaxHeight;
    float maxScrollHeight;
    EditText editText;
    CustomRatingBar ratingBar;
    String productid;//商品ID
    String orderid;//订单ID
    LoadingDialog loadingDialog;
    /**
     * Stays "0" unless the server replies with rc 0 or 415, and it is sent back to the caller in
     * the result intent.
     */
    String comment_flag = "0";//是否评价成功的标识，默认为0，1为评价成功

    @Override
    public void initView(Bundle savedInstanceState) {
        super.initView(savedInstanceState);
        setBack();
        setRightText(R.string.submmit);
        initUI();
        productid = getIntent().getStringExtra("productid");
        orderid = getIntent().getStringExtra("orderid");
        loadingDialog = new LoadingDialog(this);
        // The submitted score comes from the rating field, which only onRatingChange updates, so
        // it depends on that callback having fired.
        ratingBar.setStar(5);
    }

    @Override
    public int setContentView() {
        return R.layout.activity_goods_evaluate;
    }

    @Override
    protected void doLeftButtonEvent() {
        // The result is set before the base handling runs, so the caller receives the order id,
        // the value 2 under "original", and the current comment_flag.
        setResult(31, new Intent().putExtra("orderid", orderid).putExtra("original", 2).putExtra("comment_flag", comment_flag));
        super.doLeftButtonEvent();
    }

    @Override
    protected void doRightButtonEvent() {
        if (check()){
            loadingDialog.show();
            submitEvalute();
            // The button is disabled only after the request is queued, and both onResponse and
            // onErrorResponse enable it again.
            findViewById(R.id.right2).setEnabled(false);
        }
    }

    /**
     * 发表评价
     */
    public void submitEvalute() {
        JSONObject object = new JSONObject();
        try {
            String userToken = MyApplication.getUserToken();
            object.put("token", userToken);
            object.put("orderid", orderid);
            object.put("productid", productid);
            object.put("content", editText.getText().toString());
            // The score is the integer star count as text, for example 4.5 stars is stored as
            // rating 4 and sent as "4".
            object.put("score", String.valueOf(rating));
        } catch (JSONException e) {
            e.printStackTrace();
        }

        NetworkConnect.GetInstance().postNetwork(URLUtil.getInstance().getGOODS_COMMENT(), object, new NetworkConnect.NetworkResoponeInterface() {
            @Override
            public void onResponse(JSONObject response) {
                findViewById(R.id.right2).setEnabled(true);
                loadingDialog.dismiss();
                Logger.i("comment -- " + response.toString());
                try {
                    // A reply without "rc" throws here after the dialog is already dismissed, so
                    // no toast is shown and comment_flag is unchanged.
                    int rc = response.getInt("rc");
                    if (rc == 0) {
                        comment_flag = "1";
                        showToast("评价成功！");
                        // Going through the left button reuses doLeftButtonEvent(), so the result
                        // it sets carries comment_flag "1".
                        findViewById(R.id.left).performClick();
                    } else if (rc == 415) {
                        comment_flag = "1";
                        showToast("评价成功！");
                        findViewById(R.id.left).performClick();
                    }else {
                        showToast("评价失败！");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
            @Override
            public void onErrorResponse(VolleyError error) {
                loadingDialog.dismiss();
                findViewById(R.id.right2).setEnabled(true);
                ToastTool.showToast("网络异常，请检查网络");
            }
        });
    }

    public boolean check() {
        // Length is measured after trimming: "  ab " gives 2 and the minimum-length toast, while "
        // " gives 0 and the empty-content toast.
        if (editText.getText().toString().trim().length() < 4) {
            if (editText.getText().toString().trim().length() > 0) {
                showToast("评价不能少于4个字");
            } else {
                showToast("内容不可为空！");
            }
            return false;
        }
        return true;
    }

    public void initUI() {
        observableScrollView = (ObservableScrollView) findViewById(R.id.scroll);
        tv_title = (TextView) findViewById(R.id.title);
        tv_title_bottom = (TextView) findViewById(R.id.tv_type_tip);
        // Starts the title far off-screen, and onScrollChanged places it once scrolling begins.
        ViewHelper.setTranslationY(tv_title, -1000);
        setTitle("发表评论");
        ratingBar = (CustomRatingBar) findViewById(R.id.rb_starbar);
        editText = (EditText) findViewById(R.id.et_speck);

        ratingBar.setOnRatingChangeListener(this);
        observableScrollView.setScrollViewListener(this);
    }

    @Override
    public void onScrollChanged(ObservableScrollView scrollView, int x, int y, int oldx, int oldy) {
        // After negation, the translation is max(0, maxScrollHeight - scrollY): with header 200
        // and title range 50, scrolling 100 gives 150 and scrolling 300 gives 0.
        y = -y;
        // Positions are read lazily because views have no layout before they are drawn, and a
        // measurement that really is 0 is read again on every scroll.
        if (titleMaxScrollHeight == 0) {
            View parent = (View) tv_title.getParent();
            titleMaxScrollHeight = parent.getBottom() - tv_title.getTop();
            maxScrollHeight = hearderMaxHeight + titleMaxScrollHeight;
        }
        if (hearderMaxHeight == 0) {
            hearderMaxHeight = tv_title_bottom.getTop();
            maxScrollHeight = hearderMaxHeight + titleMaxScrollHeight;
        }
        tv_title.setTranslationY(Math.max(0, maxScrollHeight + y));
    }

    int rating;

    @Override
    public void onRatingChange(float ratingCount) {
        // The float is truncated, so 3.9 becomes 3 ("满意"), and values outside 0 to 5 leave the
        // label unchanged.
        rating = (int) ratingCount;
        switch (rating) {
            case 0:
                ((TextView) findViewById(R.id.tv_evaluate)).setText("");
                break;
            case 1:
                ((TextView) findViewById(R.id.tv_evaluate)).setText("差");
                break;
            case 2:
                ((TextView) findViewById(R.id.tv_evaluate)).setText("一般");
                break;
            case 3:
                ((TextView) findViewById(R.id.tv_evaluate)).setText("满意");
                break;
            case 4:
                ((TextView) findViewById(R.id.tv_evaluate)).setText("很满意");
                break;
            case 5:
                ((TextView) findViewById(R.id.tv_evaluate)).setText("强烈推荐");
                break;
        }
    }
    @Override
    public void onBackPressed() {
        // Clicking left first sets the activity result, before the default back handling runs.
        findViewById(R.id.left).performClick();
        super.onBackPressed();
    }
}
