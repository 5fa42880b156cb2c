/*
 * Builds the order string that the Alipay mobile payment call takes, and signs it. getOrderInfo
 * places the caller's four values among fixed partner, seller and notify fields and fixed service
 * settings. sign must then get exactly that string, because the signature covers every byte of it.
 * The two methods share only the static constants.
 */
package cn.com.renrano.qiluyidian.alipay;

import android.util.Base64;

import cn.com.renrano.qiluyidian.utils.Logger;

import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;

/**
 * 支付宝（移动支付）订单串的拼装和签名。订单串按支付宝移动支付接口的格式拼装，
 * 签名是用商户 RSA 私钥（PKCS8，Base64）对整个订单串做的 SHA1WithRSA 签名，再做 Base64 编码。
 */
public class AlipayUtils {

	/** 合作者身份 ID（签约后由支付宝分配） */
	private static final String PARTNER = "YOUR_ALIPAY_PARTNER";
	/** 收款支付宝账号 */
	private static final String SELLER = "YOUR_ALIPAY_SELLER_ID";
	/** 商户私钥，PKCS8 格式，Base64 编码 */
	private static final String RSA_PRIVATE = "YOUR_ALIPAY_RSA_PRIVATE_KEY";
	/** 服务器异步通知地址 */
	private static final String NOTIFY_URL = "YOUR_ALIPAY_NOTIFY_URL";

	/**
	 * Passed to Signature.getInstance, so the order string is hashed with SHA-1 and the digest is
	 * signed with RSA.
	 */
	private static final String SIGN_ALGORITHMS = "SHA1WithRSA";

	/**
	 * Signing uses UTF-8 bytes, which matches the _input_charset="utf-8" that the order string
	 * declares.
	 */
	private static final String DEFAULT_CHARSET = "UTF-8";

	/**
	 * 拼装订单信息。每个值都用双引号括起，参数之间用 & 连接，例如
	 * partner="..."&seller_id="..."&out_trade_no="订单号"&subject="商品名"&body="商品详情"&total_fee="37.50"&...
	 *
	 * @param subject 商品名称
	 * @param body    商品详情
	 * @param price   总金额，单位元，两位小数
	 * @param orderNo 商户订单号
	 */
	public String getOrderInfo(String subject, String body, String price, String orderNo) {
		// Values are appended as given, with no escaping. A null argument becomes the text null,
		// for example out_trade_no="null".
		StringBuilder orderInfo = new StringBuilder();
		// 签约合作者身份ID
		orderInfo.append("partner=\"").append(PARTNER).append("\"");
		// 签约卖家支付宝账号
		orderInfo.append("&seller_id=\"").append(SELLER).append("\"");
		// 商户网站唯一订单号
		orderInfo.append("&out_trade_no=\"").append(orderNo).append("\"");
		// 商品名称
		orderInfo.append("&subject=\"").append(subject).append("\"");
		// 商品详情
		orderInfo.append("&body=\"").append(body).append("\"");
		// 商品金额
		orderInfo.append("&total_fee=\"").append(price).append("\"");
		// 服务器异步通知页面路径
		orderInfo.append("&notify_url=\"").append(NOTIFY_URL).append("\"");
		// 服务接口名称，固定值
		orderInfo.append("&service=\"mobile.securitypay.pay\"");
		// 支付类型，固定值
		orderInfo.append("&payment_type=\"1\"");
		// 参数编码，固定值
		orderInfo.append("&_input_charset=\"utf-8\"");
		// 未付款交易的超时时间
		orderInfo.append("&it_b_pay=\"30m\"");
		// 支付宝处理完请求后，当前页面跳转到商户指定页面的路径
		orderInfo.append("&return_url=\"m.alipay.com\"");
		// Any change to this text after signing, even to field order, no longer matches its
		// signature.
		return orderInfo.toString();
	}

	/**
	 * 用商户私钥对订单串签名，返回 Base64 编码的签名（不换行）。私钥无法使用时返回空串，
	 * 这样调用方照常把订单交给支付宝，由支付宝判定为签名错误。
	 *
	 * @param content 待签名的订单串
	 */
	public String sign(String content) {
		try {
			// Base64.DEFAULT decoding accepts a key written with line breaks.
			PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(
					Base64.decode(RSA_PRIVATE, Base64.DEFAULT));
			KeyFactory keyFactory = KeyFactory.getInstance("RSA");
			PrivateKey privateKey = keyFactory.generatePrivate(keySpec);

			Signature signature = Signature.getInstance(SIGN_ALGORITHMS);
			signature.initSign(privateKey);
			// A null content throws here; the catch below turns that into an empty signature.
			signature.update(content.getBytes(DEFAULT_CHARSET));
			// NO_WRAP keeps the signature on one line, with no newline characters inside the
			// string.
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			// Every failure, whether a bad key, an unknown algorithm or null content, ends here.
			Logger.e("AlipayUtils -------- sign failed: " + e);
			return "";
		}
	}
}
