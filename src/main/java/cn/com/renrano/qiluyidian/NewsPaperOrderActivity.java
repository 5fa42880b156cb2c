/*
 * Hosts the newspaper order flow: a local HTML booking page in a JavaScript-bridge WebView calls
 * the "paybooking" handler. That handler places an order on the server and then starts an Alipay
 * payment for the returned order id. A successful payment sets isPay and loads a local success
 * page. Leaving through the back button or back key goes through payThenFinish, which returns
 * result code 12 with an "ispay" extra; an unpaid exit asks for confirmation first.
 */
package cn.com.renrano.qiluyidian;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.renrano.qiluyidian.alipay.AlipayHelper;
import cn.com.renrano.qiluyidian.alipay.PayCallBack;
import cn.com.renrano.qiluyidian.libs.jsbridge.BridgeHandler;
import cn.com.renrano.qiluyidian.libs.jsbridge.BridgeWebView;
import cn.com.renrano.qiluyidian.libs.jsbridge.CallBackFunction;
import cn.com.renrano.qiluyidian.listener.IAlertDialogListener;
import cn.com.renrano.qiluyidian.obj.Credits;
import cn.com.renrano.qiluyidian.obj.NewsPaperOrderObject;
import cn.com.renrano.qiluyidian.obj.OrderObject;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.GsonTools;
import cn.com.renrano.qiluyidian.utils.Logger;
import cn.com.renrano.qiluyidian.utils.NetworkConnect;

import com.android.volley.VolleyError;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONException;
import org.json.JSONObject;

public class NewsPaperOrderActivity extends Activity {
	private static final int ALIPAY_RESULT = 0;
	
	private BridgeWebView webView ;
	private MyApplication app;
	private AlipayHelper alipayHelper;
	private String orderId;
	/**
	 * Set only by paySuccess; it decides whether leaving needs confirmation and is returned as the
	 * "ispay" extra.
	 */
	private boolean isPay = false;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_paper_order);    
        app = (MyApplication)getApplication();
        webView = (BridgeWebView) findViewById(R.id.webView);
        TextView txt_title = (TextView) findViewById(R.id.txt_title);
        txt_title.setText(getString(R.string.newspaper_order));
        webView.getSettings().setJavaScriptEnabled(true);
        webView.setWebChromeClient(new WebChromeClient());
        webView.getSettings().setNeedInitialFocus(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);
        webView.setHorizontalScrollBarEnabled(false);
        webView.setVerticalScrollBarEnabled(true);
        webView.setInitialScale(200);
        // The booking page sends its order JSON through the bridge handler registered below. The
        // callback function is never called, so the page gets no reply.
        webView.loadUrl("file:///android_asset/booking.html");
        webView.registerHandler("paybooking", new BridgeHandler() {

			@Override
			public void handler(String data, CallBackFunction function) {
				newspaperOrder(data);
			}
		});
        
        findViewById(R.id.btn_back).setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						// Unpaid: confirming finishes with ispay false, and cancelling stays on
						// the page. Paid: finishes at once with true.
						if (!isPay) {
							CommonUtil.showAlertDialog(NewsPaperOrderActivity.this,
									getString(R.string.newspaper_order_confirm),
									new IAlertDialogListener() {

										@Override
										public void onSubmit() {
											payThenFinish(isPay);
										}

										@Override
										public void onCancel() {
										}
									});
						}else {
							payThenFinish(isPay);
						}

					}
		});
	}
	
	/**
	 * Parses the bridge data; a null result does nothing. The request carries the user token and
	 * the month count. On rc 0, the order id and AlipayHelper must be set before payMoney, which
	 * reads both, and any credits in the response are shown afterwards. A nonzero rc shows "des",
	 * and network errors show a retry toast.
	 */
	private void newspaperOrder(String data) {
		// 下单
		final NewsPaperOrderObject object = GsonTools.changeGsonToBean(
				data, NewsPaperOrderObject.class);
		if (object != null) {
			JSONObject nObject = new JSONObject();
			try {
				nObject.put("token", app.getUserInfo().getToken());
				nObject.put("ordermonth", object.getMonths());
			} catch (JSONException e) {
				e.printStackTrace();
			}

			NetworkConnect.GetInstance().postNetwork(
					URLUtil.getInstance().getPAPER_ORDER(), nObject,
					new NetworkConnect.NetworkResoponeInterface() {

						@Override
						public void onErrorResponse(VolleyError error) {
							Toast.makeText(NewsPaperOrderActivity.this, "请重试！",
									Toast.LENGTH_SHORT).show();
						}

						@Override
						public void onResponse(JSONObject response) {
							try {
								int rc = response.getInt("rc");
								if (rc == 0) {
									orderId = response.getString("orderid");
									alipayHelper = new AlipayHelper(
											new NewsPaperPayCallBack(),
											NewsPaperOrderActivity.this);
									payMoney(object);

									// 积分
									Credits c = GsonTools.changeGsonToBean(
											GsonTools
													.removeBeanInfo(response),
											Credits.class);
									if (c != null) {
										CommonUtil.creditShowInfo(
												getApplicationContext(),
												c.getCredits(), null);
									}

								} else
                                	{
									Toast.makeText(
											NewsPaperOrderActivity.this,
											response.getString("des"),
											Toast.LENGTH_SHORT).show();
                                	}

							} catch (JSONException e) {
								e.printStackTrace();
							}

						}
					});

		}

	}

    /**
     * The price comes from the page's object, the order id from the server response, and the
     * product name is fixed.
     */
    private void payMoney(NewsPaperOrderObject orderInfo) {
        Logger.i("NewsPaperOrderActivity payMoney ---------- orderInfo price=" + orderInfo.getPrice()
                + " month=" + orderInfo.getMonths() + " payIndex=" + orderInfo.getPayIndex());
        // 支付宝下单
        OrderObject orderObject = new OrderObject();
        orderObject.setOrderid(orderId);
        orderObject.setPrice(String.valueOf(orderInfo.getPrice()));
        orderObject.setProductname("齐鲁晚报电子报");
        alipayHelper.payOrder(orderObject);
    }
    
    private void paySuccess() {
    	isPay = true;
        webView.loadUrl("file:///android_asset/order-success.html");
    }

	/**
	 * Failure is only logged, so isPay stays false and the user remains on the booking page.
	 */
	class NewsPaperPayCallBack implements PayCallBack {
		@Override
		public void onPaySuccess() {
			Logger.i("alipay ------------ successful");
			paySuccess();
		}

		@Override
		public void onPayFailed(String resultCode, String resultInfo) {
			Logger.e("alipay -------------- failed ------ resultCode="
					+ resultCode + " resultInfo=" + resultInfo);
		}

	}	
	
	/**
	 * Result code 12 and the "ispay" extra are what NewsPaperActivity reads for request 12.
	 */
	private void payThenFinish(boolean ispay){
		Intent intent = new Intent();
		intent.putExtra("ispay", ispay);
		setResult(12,intent);
		finish();
		
	}


	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Consumes back and routes it through the back button's confirmation logic.
		if (KeyEvent.KEYCODE_BACK == keyCode) {
			findViewById(R.id.btn_back).performClick();
			return true;
		} else {
			return super.onKeyDown(keyCode, event);
		}
	}

    @Override
    protected void onResume() {
        super.onResume();
        // Analytics session tracking is paired across onResume and onPause.
        MobclickAgent.onResume(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }
}
