/*
 * Shows one order in a bundled HTML page inside a bridged WebView, takes payment through Alipay or
 * WeChat Pay, and returns the outcome to the calling screen. initData fetches the order from the
 * server. When rc is 0 it loads the asset page, registers the page's bridge handlers, parses the
 * order and sends the response JSON, with extra flags added, to the page. A "paymentNow" call from
 * the page goes to payWay, which copies the form into the order. editOrderInfo then posts it, and
 * on success payOrder treats the order as free or starts Alipay or WeChat. isClickEnable,
 * isEditPending, payState and comment_flag carry state between these async callbacks, the WeChat
 * listener and the lifecycle methods.
 */
package cn.com.renrano.qiluyidian.goods;

import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.widget.TextView;
import android.widget.Toast;

import cn.com.renrano.qiluyidian.MyApplication;
import cn.com.renrano.qiluyidian.R;
import cn.com.renrano.qiluyidian.URLUtil;
import cn.com.renrano.qiluyidian.alipay.AlipayHelper;
import cn.com.renrano.qiluyidian.alipay.PayCallBack;
import cn.com.renrano.qiluyidian.base.BaseDetailActivity;
import cn.com.renrano.qiluyidian.libs.jsbridge.BridgeHandler;
import cn.com.renrano.qiluyidian.libs.jsbridge.BridgeWebView;
import cn.com.renrano.qiluyidian.libs.jsbridge.CallBackFunction;
import cn.com.renrano.qiluyidian.listener.IAlertDialogListener;
import cn.com.renrano.qiluyidian.obj.OrderObject;
import cn.com.renrano.qiluyidian.utils.CommonUtil;
import cn.com.renrano.qiluyidian.utils.GsonTools;
import cn.com.renrano.qiluyidian.utils.Logger;
import cn.com.renrano.qiluyidian.utils.NetworkConnect;
import cn.com.renrano.qiluyidian.view.LoadingDialog;
import cn.com.renrano.qiluyidian.wxapi.WXPayCallBack;
import cn.com.renrano.qiluyidian.wxapi.WXPayHelper;
import cn.com.renrano.qiluyidian.wxapi.WXPayListener;
import cn.com.renrano.qiluyidian.wxapi.WXPayManager;

import com.android.volley.VolleyError;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetailActivity extends BaseDetailActivity implements WXPayListener {
	/** 订单信息 */
	private OrderObject orderObject;
	/** 填写地址 */
	private BridgeWebView webView;
	/** 支付平台 */
	private int payTypeIndex = 1;// 0微信,1支付宝
	/** 支付Helper */
	private AlipayHelper alipayHelper;

	private boolean isWXAppInstalled;// 判断 wxapi 是否安装
	private boolean isWXAppSupportAPI;// 判断 wx app 是否支持 wx api
	/**
	 * Created in initData and queried on every paymentNow call, so installing WeChat while this
	 * screen is open is noticed on the next tap.
	 */
	private IWXAPI msgApi;
	/** 是否可点击 */
	private boolean isClickEnable = true;
	/** 订单修改请求是否未返回 */
	private boolean isEditPending;
	private final String APP_ID = "YOUR_WECHAT_APP_ID";

	/** 商城跳转过来 */
	private int original;
	
	
	//微信支付
	/**微信支付前*/
	private final int PAY_STATE_PRE=0;
	/**生成订单*/
	private final int PAY_STATE_ORD=1;
	/** 支付成功 */
	private final int PAY_STATE_PAY_OK=2;
	/** 支付失败 */
	private final int PAY_STATE_PAY_FAILE=3;
	/** 支付状态 */
	private int payState=-1;
	
	
	//微信支付
	private LoadingDialog loadingDialog;
	/**
	 * "-1" until payment succeeds, when paySuccess sets "0". It is then replaced by the review
	 * screen's answer and returned to the caller by setDetailResult.
	 */
	private String comment_flag = "-1";
	
	@Override
	protected void initView() {
		// Paired with the unregister in onDestroy; wxPayState only receives WeChat results while
		// registered.
		WXPayManager.registerWXPayListener(this);
		setContentView(R.layout.activity_goods_order);
		app = (MyApplication) getApplication();
		TextView title = (TextView) findViewById(R.id.txt_title);
		title.setText(getString(R.string.order_detail));
		findViewById(R.id.btn_back).setOnClickListener(this);

		webView = (BridgeWebView) findViewById(R.id.goods_webview);

		// 设置WebView属性，能够执行Javascript脚本
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebChromeClient(new WebChromeClient());// 针对网页 alert 不能弹出问题
		webView.getSettings().setNeedInitialFocus(true); // 当webview调用requestFocus时为webview设置节点
		webView.getSettings().setUseWideViewPort(true);// 将图片调整到适合webview的大小
		webView.setScrollBarStyle(View.SCROLLBARS_INSIDE_INSET);// 滚动条在WebView内侧显示
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(true);// 设置纵向滚动条可见.
		// 开启 DOM storage API 功能
		webView.getSettings().setDomStorageEnabled(true);
		// 开启 Application Caches 功能
		webView.getSettings().setAppCacheMaxSize(1024 * 1024 * 8L);//设置appCache的大小
		String appCachePath = getApplicationContext().getCacheDir().getAbsolutePath();
		webView.getSettings().setAppCachePath(appCachePath);//设置appCache的路径
		webView.getSettings().setAllowFileAccess(true);// 可以读取文件
		webView.getSettings().setAppCacheEnabled(true);//设置 Application Caches 功能是否打开
		webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);// 排版适应屏幕

		webView.getSettings().setLoadWithOverviewMode(true);// 排版适应屏幕.

		// Only tel: links act here, opening the dialer with the number filled in; ACTION_DIAL does
		// not place the call.
		webView.setUrlLoading(new BridgeWebView.OverrideUrlLoading() {

			@Override
			public void onOverrideUrlLoading(String url) {
				if (url.startsWith("tel:")) {
					Intent it = new Intent(Intent.ACTION_DIAL, Uri.parse(url));
					startActivity(it);
				}
			}
		});
		// Shown only for WeChat Pay and dismissed by wxPayState, getPayResult or onResume.
		loadingDialog = new LoadingDialog(this);
	}

	@Override
	protected void initData() {
		Intent intent = getIntent();
		String orderid = intent.getStringExtra("orderid");
		// Defaults to 0 when the extra is absent; it is only echoed into the JSON sent to the
		// page.
		original = intent.getIntExtra("original", 0);
		msgApi = WXAPIFactory.createWXAPI(this, null);
		// 将该app注册到微信
		msgApi.registerApp(APP_ID);
		JSONObject params = new JSONObject();
		try {
			params.put("orderid", orderid);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		NetworkConnect.GetInstance().postNetwork(URLUtil.getInstance().getGOODS_ORDER_DETAIL(), params,
				new NetworkConnect.NetworkResoponeInterface() {

					@Override
					public void onResponse(JSONObject response) {
						try {
							int rc = response.getInt("rc");
							// The page and its handlers are set up only for rc 0; any other rc
							// leaves the WebView empty.
							if (rc == 0) {
								webView.loadUrl("file:///android_asset/order-info.html");
								// 调用 定义的handler 与 Web 端交互数据
								webView.registerHandler("paymentNow", new BridgeHandler() {

									@Override
									public void handler(String data, CallBackFunction function) {
										Logger.e("isClickEnable:" + isClickEnable);
										Logger.i("isClickEnable:" + isClickEnable + "呵呵");
										isWXAppInstalled = msgApi.isWXAppInstalled();
										// Support means the installed WeChat reports an API level
										// at least the SDK's PAY_SUPPORTED_SDK_INT.
										isWXAppSupportAPI = (msgApi.getWXAppSupportAPI() >= com.tencent.mm.opensdk.constants.Build.PAY_SUPPORTED_SDK_INT);

										try {
											JSONObject j = new JSONObject(data);
											payTypeIndex = j.getInt("paymentTypeIndex");
										} catch (JSONException e1) {
											e1.printStackTrace();
										}
										// 0微信支付
										if (payTypeIndex == 0) {
											if (isWXAppInstalled) {
												if (isWXAppSupportAPI) {
													payWay(data);
												} else {
													CommonUtil.showCustomToast(OrderDetailActivity.this,
															getResources().getString(R.string.not_support_WXAPI));
												}
											} else {
												CommonUtil.showCustomToast(OrderDetailActivity.this,
														getResources().getString(R.string.not_installed_WX));
											}
										} else {
											payWay(data);
										}
									}
								});
								// 调用 定义的handler 与 Web 端交互数据
								webView.registerHandler("toDetails", new BridgeHandler() {

									@Override
									public void handler(String data, CallBackFunction function) {
										try {
											JSONObject j = new JSONObject(data);
											Intent intent = new Intent(OrderDetailActivity.this,GoodsDetailActivity.class);
											// The product id is passed under the "newsid" key that
											// GoodsDetailActivity reads.
											intent.putExtra("newsid", j.getString("productid"));
											startActivity(intent);
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								});
								
								// 调用 定义的handler 与 Web 端交互数据 去评论
								webView.registerHandler("goevaluate", new BridgeHandler() {

									@Override
									public void handler(String data, CallBackFunction function) {
										try {
											JSONObject j = new JSONObject(data);
											String productid = j.getString("productid");
											String orderId = j.getString("orderid");
											Intent intent = new Intent(ctx,GoodsPushReviewsActivity.class);
											intent.putExtra("productid", productid);
											intent.putExtra("orderid", orderId);
											// Request code 31 is matched in onActivityResult to
											// pick up the review result.
											ctx.startActivityForResult(intent, 31);
										} catch (JSONException e) {
											e.printStackTrace();
										}
									}
								});
								try {
									// If parsing fails orderObject stays null, and the back button
									// then returns ispay true without asking.
									orderObject = GsonTools.changeGsonToBean(response.getString("data"), OrderObject.class);
								} catch (Exception e) {
									e.printStackTrace();
								}
								String removeBeanInfo = GsonTools.removeBeanInfo(response);
								String newString = "{\"original\":\"" + original + "\",\"is_panicbuying\":\"" + "1"
										+ "\",\"ispay\":\"" + "1" + "\",";
								// Puts three fixed fields after the first opening brace, e.g.
								// {"a":1} with original 0 becomes
								// {"original":"0","is_panicbuying":"1","ispay":"1","a":1}.
								String newCode = removeBeanInfo.replaceFirst("\\{", newString);
								webView.send(newCode);
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {

					}
				});
	}

	public void payWay(String data) {
		// Blocks a second submit while one is running. It is set true again when the order edit
		// fails, the screen stops before the edit answers, or Alipay reports failure.
		if (isClickEnable) {
			isClickEnable = false;
			try {
				Logger.i(data);
				JSONObject jsonObject = new JSONObject(data);
				// Type 1 orders take name, address and zip code; every other type takes the note
				// and voucher code. Phone and payment type apply to both. A missing key throws,
				// skips the fields after it, and editOrderInfo still runs.
				if (orderObject.getType() == 1) {
					orderObject.setUsername(jsonObject.getString("username"));
					orderObject.setAddress(jsonObject.getString("address"));
					orderObject.setPost(jsonObject.getString("zipcode"));
				} else {// 虚拟抵用券
					orderObject.setRemarks(jsonObject.getString("note"));
					orderObject.setVirtualcode(jsonObject.getString("virtualcode0"));
				}
				orderObject.setTel(jsonObject.getString("phonenum"));
				payTypeIndex = jsonObject.getInt("paymentTypeIndex");
			} catch (JSONException e) {
				e.printStackTrace();
			}
			editOrderInfo();
		}
	};

	private void editOrderInfo() {
		JSONObject params = new JSONObject();
		try {
			params.put("token", app.getUserInfo().getToken());
			params.put("orderid", orderObject.getOrderid());
			params.put("tel", orderObject.getTel());
			params.put("address", orderObject.getAddress());
			params.put("post", orderObject.getPost());
			params.put("remarks", orderObject.getRemarks());
			params.put("username", orderObject.getUsername());
		} catch (JSONException e) {
			e.printStackTrace();
		}

		// Set just before the post so onStop can tell whether an edit is still unanswered.
		isEditPending = true;
		NetworkConnect.GetInstance().postNetwork(URLUtil.getInstance().getEDIT_ORDER_INFO(), params,
				new NetworkConnect.NetworkResoponeInterface() {

					@Override
					public void onResponse(JSONObject response) {
						isEditPending = false;
						try {
							int rc = response.getInt("rc");
							// Only rc 0 continues to payment. Any other rc or an unreadable
							// response re-enables the pay button so the user can retry.
							if (rc == 0) {
								payOrder();
							} else {
								isClickEnable = true;
								Toast.makeText(OrderDetailActivity.this, "请重试！", Toast.LENGTH_SHORT).show();
							}
						} catch (JSONException e) {
							e.printStackTrace();
							isClickEnable = true;
						}
					}

					@Override
					public void onErrorResponse(VolleyError error) {
						isEditPending = false;
						isClickEnable = true;
						Toast.makeText(OrderDetailActivity.this, "请重试！", Toast.LENGTH_SHORT).show();
					}
				});

	}

	private void payOrder() {
		// Price is a string parsed here, so "0" or "0.00" both give 0.0 and make the order free.
		float price = Float.parseFloat(orderObject.getPrice());
		// A zero quantity or zero price skips both payment SDKs and goes straight to the success
		// page.
		if (orderObject.getNum() == 0 || price == 0) {
			paySuccess();
		} else {
			// Only 1 selects Alipay; any other value, including 0, goes to WeChat.
			if (payTypeIndex == 1) {// 支付宝
				alipayHelper = new AlipayHelper(new OrderPayCallBack(), this);
				alipayHelper.payOrder(orderObject);
			} else {// 微信支付
				if (loadingDialog != null && !loadingDialog.isShowing()) {
					loadingDialog.show();
				}
				// Marks that WeChat was launched. onResume closes the screen while the state is
				// still this or PAY_STATE_PAY_FAILE, and wxPayState moves it on.
				setPayState(PAY_STATE_ORD);
				WXPayHelper wxPayHelper = new WXPayHelper(this, new WXPayCallBack() {

					@Override
					public void onCallBack(String result) {
						// 微信支付结果在 wxPayState 中处理
					}
				});
				wxPayHelper.pay(orderObject);
			}
		}
	}

	/**
	 * 支付成功
	 */
	private void paySuccess() {
		// Marking the order paid lets the back button return ispay true without the confirm
		// dialog.
		orderObject.setIspay(true);
		comment_flag = "0";
		// 支付成功
		webView.loadUrl("file:///android_asset/order-success.html");
		webView.loadUrl("javascript:fixOnAndroid()");
	}

	/**
	 * 支付失败
	 */
	private void payFailed(String resultCode, String resultInfo) {
		// Finishes without calling setResult, so the caller gets no order id or comment flag.
		Toast.makeText(OrderDetailActivity.this, resultInfo, Toast.LENGTH_SHORT).show();
		finish();
	}

	@Override
	protected void disposeClick(View view) {
		switch (view.getId()) {
		case R.id.btn_back:
			// 判断是否支付完成，支付完成返回true
			if (orderObject == null || orderObject.getIspay()) {
				setDetailResult(true);
			} else {
				CommonUtil.showAlertDialog(this, getString(R.string.order_alert_info), new IAlertDialogListener() {
					@Override
					public void onSubmit() {
						setDetailResult(false);
					}

					@Override
					public void onCancel() {

					}
				});
			}
			break;
		}
	}

	private void setDetailResult(boolean ispay) {
		Intent intent = new Intent();
		if (orderObject != null) {
			intent.putExtra("orderId", "" + orderObject.getOrderid());
		}
		intent.putExtra("ispay", ispay);// 是否支付成功
		intent.putExtra("comment_flag", comment_flag);// 是否已评价
		// The caller receives result code 14 with orderId, ispay and comment_flag.
		setResult(14, intent);
		finish();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			// Sends the hardware back key through the same click handler, so both back paths show
			// the same dialog.
			findViewById(R.id.btn_back).performClick();
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void wxPayState(int state) {
		// Only state 0 maps to PAY_STATE_PAY_OK; -1, -2 and any other code map to
		// PAY_STATE_PAY_FAILE.
		setPayState(state==0?PAY_STATE_PAY_OK:PAY_STATE_PAY_FAILE);
		Logger.d("--------支付结果------------："+state);
		switch (state) {
			// A WeChat success is still checked with the server in getPayResult before the success
			// page is shown.
			case 0:
				String orderID = orderObject.getOrderid();
				this.getPayResult(orderID);
				Logger.d("微信支付结果-------"+state);
				break;
			// State -1 only hides the dialog and leaves this screen open.
			case -1:
				if (loadingDialog!=null&&loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				Logger.d("微信支付结果-------"+state);
				break;
			case -2:
				// Cancelling shows a toast and closes the screen; the order can be paid later from
				// the order list.
				payFailed("", "支付取消，请在我的订单中完成支付");
				if (loadingDialog!=null&&loadingDialog.isShowing()) {
					loadingDialog.dismiss();
				}
				Logger.d("微信支付结果-------"+state);
				break;
		}
	}

	/**
	 * 向服务器查询微信支付结果
	 * @param orderID 订单号
	 */
	private void getPayResult(String orderID) {
		JSONObject j = new JSONObject();
		try {
			// Uses the static token getter, while editOrderInfo reads the token from the app
			// instance's user info.
			j.put("token", MyApplication.getUserToken());
			j.put("order_id", orderID);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		NetworkConnect.GetInstance().postNetwork(URLUtil.getInstance().getWX_PAY_RESULT(), j, new NetworkConnect.NetworkResoponeInterface() {
			@Override
			public void onResponse(JSONObject response) {
				try {
					int rc = response.getInt("rc");
					Logger.d("支付结果--------"+response.toString());
					String des = response.getString("des");
					// The branch depends on the "des" text, not on rc. Any other text leaves the
					// dialog and the screen as they are, and a missing rc or des throws before
					// either branch.
					if (des.equals("成功")) {
						if (loadingDialog!=null&&loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
						paySuccess();
					}else if (des.equals("失败")) {
						if (loadingDialog!=null&&loadingDialog.isShowing()) {
							loadingDialog.dismiss();
						}
						payFailed("", "支付失败，，请在我的订单中完成支付");
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			@Override
			public void onErrorResponse(VolleyError error) {
				CommonUtil.showCustomToast(OrderDetailActivity.this, getString(R.string.volley_error));
			}
		});
		
	}
	
	@Override
	protected void onStop() {
		// Drops the callback for the edit request. If an edit was still in flight, the flags are
		// reset here so the pay button works when the user returns.
		NetworkConnect.GetInstance().removeCallBack(URLUtil.getInstance().getEDIT_ORDER_INFO());
		if (isEditPending) {
			isEditPending = false;
			isClickEnable = true;
		}
		NetworkConnect.GetInstance().removeCallBack(URLUtil.getInstance().getGOODS_ORDER_DETAIL());
		super.onStop();
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		if (loadingDialog!=null&&loadingDialog.isShowing()) {
			loadingDialog.dismiss();
		}
		
		// On first display payState is -1 and nothing happens. After leaving for WeChat, a state
		// still at PAY_STATE_ORD or at PAY_STATE_PAY_FAILE closes the screen, and PAY_STATE_PAY_OK
		// keeps it.
		switch (getPayState()) {
			case PAY_STATE_ORD:
			case PAY_STATE_PAY_FAILE:
					finish();
				break;
		}
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		WXPayManager.unRegisterWXPayListener(this);
	}
	
	/**
	 * Receives Alipay's result. A failure closes the screen through payFailed and also re-enables
	 * the pay button.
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
			payFailed(resultCode, resultInfo);
			isClickEnable = true;
		}
	}
	/**
	 * 设置支付结果. 未付款，已生成订单.
	 */
	public void setPayState(int payState) {
		// Takes one of the PAY_STATE_ constants; -1 is only the initial value.
		this.payState = payState;
	}
	/**
	 * 获取支付结果
	 */
	public int getPayState() {
		return payState;
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 31:
			// Only request 31 is handled. A flag of "1" switches the page to its comment view, and
			// the flag is also passed back to the caller in setDetailResult.
			comment_flag = data.getStringExtra("comment_flag");
			if (comment_flag.equals("1")) {
				webView.loadUrl("javascript:switchCommentDir()");
			}
			break;
		}
	}
}
