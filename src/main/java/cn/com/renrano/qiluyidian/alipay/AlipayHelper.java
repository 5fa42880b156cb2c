/*
 * Builds a signed Alipay order string from an OrderObject and runs the blocking PayTask.pay call
 * on a new background thread. The raw result is posted back through a Handler, which parses it
 * with PayResult and reports to PayCallBack. Status 9000 means success. Four other known codes
 * fail with fixed messages. Any other status passes the raw status and result info through.
 */
package cn.com.renrano.qiluyidian.alipay;

import android.app.Activity;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;

import cn.com.renrano.qiluyidian.obj.OrderObject;
import cn.com.renrano.qiluyidian.utils.Logger;

import com.alipay.sdk.app.PayTask;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class AlipayHelper {
	private Activity activity;
	private PayCallBack payCallBack;
	/**
	 * Message code that links the background payment result to the handler's switch.
	 */
	private static final int ALIPAY_REPLYED = 111;

	public AlipayHelper(PayCallBack payCallBack, Activity activity) {
		this.payCallBack = payCallBack;
		this.activity = activity;
	}

	/**
	 * Created without a Looper argument, so it binds to the thread that constructs this helper.
	 * That thread must have a looper, and the callbacks run on it.
	 */
	private Handler handler = new Handler() {
		@Override
		public void dispatchMessage(Message msg) {
			super.dispatchMessage(msg);
			switch (msg.what) {
			case ALIPAY_REPLYED:
				String result = (String) msg.obj;
				PayResult payResult = new PayResult(result);
				String resultInfo = payResult.getResult();
				String resultStatus = payResult.getResultStatus();
				Logger.i("NewsPaperOrder response -------------- resultInfo=" + resultInfo + " resultStatus="
						+ resultStatus);
				// 判断resultStatus 为“9000”则代表支付成功
				if (TextUtils.equals(resultStatus, "9000")) {
					payCallBack.onPaySuccess();
				} else {
					// 判断resultStatus 为非“9000”则代表可能支付失败
					if (TextUtils.equals(resultStatus, "8000")) {
						payCallBack.onPayFailed("", "订单正在处理中");
					} else if (TextUtils.equals(resultStatus, "4000")) {
						payCallBack.onPayFailed("", "订单支付失败");
					} else if (TextUtils.equals(resultStatus, "6001")) {
						payCallBack.onPayFailed("", "用户中途取消");
					} else if (TextUtils.equals(resultStatus, "6002")) {
						payCallBack.onPayFailed("", "网络连接出错");
					} else {
						// Unrecognized status: the raw status and result info are handed to the
						// caller unchanged.
						payCallBack.onPayFailed(resultStatus, resultInfo);
					}
				}
				break;
			}
		}
	};

	public void payOrder(OrderObject orderObject) {
		AlipayUtils alipayUtils = new AlipayUtils();
		// 获取订单总价格
		Float money = Float.parseFloat(orderObject.getPrice()) * orderObject.getNum();
		// Locale.US symbols force a dot as the decimal separator on any device locale, and the
		// pattern always keeps two decimals.
		DecimalFormat fnum = new DecimalFormat("##0.00", new DecimalFormatSymbols(Locale.US));
		String dd = fnum.format(money);
		// 获取商品名称
		String alipayOrder = alipayUtils.getOrderInfo(orderObject.getProductname(), "商品详情", dd,
				orderObject.getOrderid());
		String signOrder = alipayUtils.sign(alipayOrder);
		try {
			// 仅需对sign 做URL编码
			signOrder = URLEncoder.encode(signOrder, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			// If encoding fails, the unencoded signature is still appended below.
			e.printStackTrace();
		}
		// 完整的符合支付宝参数规范的订单信息
		final String payInfo = alipayOrder + "&sign=\"" + signOrder + "\"&sign_type=\"RSA\"";

		Runnable payRunnable = new Runnable() {
			@Override
			public void run() {
				Logger.i("NewsPaperOrderActivity -------- payRunnable had started");
				// PayTask.pay blocks until the payment finishes, so it runs on this worker thread
				// and hands its result to the handler.
				PayTask payTask = new PayTask(activity);
				// 调用支付接口，获取支付结果
				String result = payTask.pay(payInfo);

				handler.obtainMessage(ALIPAY_REPLYED, result).sendToTarget();
			}
		};
		new Thread(payRunnable).start();
	}
}
