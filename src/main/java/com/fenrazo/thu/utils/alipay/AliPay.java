/*
 * Builds an Alipay order string, signs it with the merchant RSA key and runs PayTask.pay on a new
 * thread. The raw result string is posted to a Handler on the main looper, which reads
 * resultStatus and shows a toast, and only a status of 9000 runs the listener. Each pay call
 * overwrites outTradeNo before the order string is built, so getOutTradeNo returns the latest
 * order. The listener from setResultOk is shared by every payment made through one instance.
 */
package com.fenrazo.thu.utils.alipay;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;

import com.alipay.sdk.app.PayTask;
import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.comm.PartnerConfig;
import com.fenrazo.thu.service.LocalUserService;
import com.lidroid.xutils.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.security.KeyFactory;
import java.security.PrivateKey;
import java.security.Signature;
import java.security.spec.PKCS8EncodedKeySpec;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Random;

/**
 * 支付宝支付：生成订单串、用商户私钥签名后交给支付宝 SDK（PayTask），
 * 在主线程处理支付结果（9000 为成功，成功时回调 setResultOk 设置的监听）。
 * 订单的种类与微信支付（NewWxpay）一致：2 充值，3 买歌，5 打赏，6 礼品卡，12 录音服务，
 * 写在订单的 body 里，由服务器收到支付宝的异步通知后入账。
 */
public class AliPay {

	private static final String TAG = "AliPay";

	/** 服务器接收支付宝异步通知的地址 */
	private static final String NOTIFY_URL = "https://pay.app.example/index.php/Alipay/notify";

	/**
	 * Tags the worker thread's result message so handleMessage can pick it out.
	 */
	private static final int SDK_PAY_FLAG = 1;

	private Context context;
	private FenraZoApp.onOptionResult resultOk;
	private String outTradeNo;

	/**
	 * The Handler is bound to the main looper, so its toasts and the success callback run on the
	 * UI thread whichever thread posts to it.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			if (msg.what == SDK_PAY_FLAG) {
				// A null or malformed result gives "", which ends in the failure toast.
				String resultStatus = getResultStatus((String) msg.obj);
				LogUtils.i(TAG + " 支付结果：" + msg.obj);
				if ("9000".equals(resultStatus)) {
					FenraZoApp.toast("支付成功");
					if (resultOk != null) {
						resultOk.onResult();
					}
				} else if ("8000".equals(resultStatus)) {
					// For 8000 and 6001 only a toast is shown; resultOk is not called.
					FenraZoApp.toast("支付结果确认中");
				} else if ("6001".equals(resultStatus)) {
					FenraZoApp.toast("支付已取消");
				} else {
					FenraZoApp.toast("支付失败");
				}
			}
		}
	};

	public AliPay(Context context) {
		this.context = context;
	}

	/**
	 * 支付成功后的回调（主线程）
	 */
	public void setResultOk(FenraZoApp.onOptionResult resultOk) {
		this.resultOk = resultOk;
	}

	/**
	 * 最近一次支付的商户订单号
	 */
	public String getOutTradeNo() {
		return outTradeNo;
	}

	/**
	 * 余额充值
	 */
	public void payBalance(float money) {
		// A recharge has no goods, so the goods id is "0" and no extra field is sent.
		pay("账户充值", "星河曲库账户充值", money, "2", "0", null);
	}

	/**
	 * 购买礼品卡
	 * 
	 * @param cardType 0 虚拟卡，1 实体卡
	 * @param price 价格（元）
	 */
	public void payGiftCard(int cardType, int price) {
		String name = price + "元星乐" + (cardType == 0 ? "虚拟卡" : "实体卡");
		// The int price becomes the float amount; the extra field carries the card letter, V for 0
		// and P for any other type.
		pay(name, name, price, "6", "0", cardType == 0 ? "V" : "P");
	}

	/**
	 * 购买歌曲（每份 1 元）
	 */
	public void payMusic(String musicId, String title, int count) {
		// The amount equals the count at 1 yuan each; e.g. count 3 sends total_fee "3.00" and
		// extra "3".
		pay(title, "购买歌曲《" + title + "》" + count + "份", count, "3",
				musicId, String.valueOf(count));
	}

	/**
	 * 打赏
	 * 
	 * @param anonymous "1" 匿名，"0" 不匿名
	 */
	public void payReward(String tuid, float money, String anonymous) {
		// The flag is passed on unchanged as extra; only the description turns it into words.
		pay("打赏", "打赏_" + ("1".equals(anonymous) ? "匿名" : "非匿名"), money,
				"5", tuid, anonymous);
	}

	/**
	 * 录音棚服务
	 */
	public void payRecordingService(float price, String studioName,
			String studioId) {
		pay(studioName + "录音服务", studioName + "录音服务", price, "12",
				studioId, null);
	}

	private void pay(String subject, String desc, float money, String type,
			String goodsId, String extra) {
		if (LocalUserService.getUid() == null) {
			FenraZoApp.toast("请先登录！");
			return;
		}
		// Zero or negative amounts stop here, before an order number is created.
		if (money <= 0) {
			FenraZoApp.toast("支付金额有误！");
			return;
		}
		// Must come before getOrderInfo, which reads this field for out_trade_no.
		outTradeNo = createOutTradeNo();
		// Locale.US keeps a dot as the decimal mark; e.g. 12.5 becomes "12.50".
		String orderInfo = getOrderInfo(subject,
				getBody(desc, type, goodsId, extra),
				String.format(Locale.US, "%.2f", money));
		String sign = sign(orderInfo);
		try {
			// Base64 output can contain +, / and =, so it is URL-encoded before it goes into
			// payInfo. On failure the unencoded signature is kept.
			sign = URLEncoder.encode(sign, "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		// The signature covers orderInfo only; sign and sign_type are appended after signing.
		final String payInfo = orderInfo + "&sign=\"" + sign + "\"&sign_type=\"RSA\"";
		// A context that is not an Activity passes null to PayTask.
		final Activity activity = context instanceof Activity ? (Activity) context : null;
		new Thread() {
			@Override
			public void run() {
				PayTask payTask = new PayTask(activity);
				String result = payTask.pay(payInfo);
				// The raw result string travels as msg.obj to handleMessage.
				Message msg = mHandler.obtainMessage(SDK_PAY_FLAG, result);
				mHandler.sendMessage(msg);
			}
		}.start();
	}

	/**
	 * 订单的业务信息：种类、付款人、商品 id 及附加信息（卡类型 / 数量 / 是否匿名）
	 */
	private String getBody(String desc, String type, String goodsId, String extra) {
		JSONObject body = new JSONObject();
		try {
			body.put("desc", desc);
			body.put("type", type);
			body.put("uid", LocalUserService.getUid());
			body.put("goods_id", goodsId == null ? "0" : goodsId);
			if (extra != null) {
				body.put("extra", extra);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Double quotes become single quotes because getOrderInfo wraps every value in double
		// quotes; e.g. {"type":"2"} becomes {'type':'2'}.
		return body.toString().replace("\"", "'");
	}

	private String getOrderInfo(String subject, String body, String totalFee) {
		StringBuilder sb = new StringBuilder();
		// Each field is written as key="value" and joined with &; outTradeNo must already be set
		// by pay.
		sb.append("partner=\"").append(PartnerConfig.PARTNER).append("\"");
		sb.append("&seller_id=\"").append(PartnerConfig.SELLER).append("\"");
		sb.append("&out_trade_no=\"").append(outTradeNo).append("\"");
		sb.append("&subject=\"").append(subject).append("\"");
		sb.append("&body=\"").append(body).append("\"");
		sb.append("&total_fee=\"").append(totalFee).append("\"");
		sb.append("&notify_url=\"").append(NOTIFY_URL).append("\"");
		sb.append("&service=\"mobile.securitypay.pay\"");
		sb.append("&payment_type=\"1\"");
		sb.append("&_input_charset=\"utf-8\"");
		sb.append("&it_b_pay=\"30m\"");
		sb.append("&return_url=\"m.alipay.com\"");
		return sb.toString();
	}

	/**
	 * 商户订单号：时间 + 随机数
	 */
	private String createOutTradeNo() {
		// Ten digits from MMddHHmmss plus nextInt(90000) + 10000, which lies in 10000 to 99999,
		// always give 15 digits.
		String time = new SimpleDateFormat("MMddHHmmss", Locale.CHINA)
				.format(new Date());
		return time + (new Random().nextInt(90000) + 10000);
	}

	/**
	 * 用商户私钥（PKCS8）做 RSA 签名，私钥不可用时返回空串
	 */
	private String sign(String content) {
		try {
			// The key is a Base64 PKCS8 string; any decode or key error drops to the catch below.
			PKCS8EncodedKeySpec keySpec = new PKCS8EncodedKeySpec(
					Base64.decode(PartnerConfig.RSA_PRIVATE, Base64.DEFAULT));
			PrivateKey key = KeyFactory.getInstance("RSA").generatePrivate(keySpec);
			// SHA1 with RSA matches the sign_type "RSA" that pay appends.
			Signature signature = Signature.getInstance("SHA1WithRSA");
			signature.initSign(key);
			signature.update(content.getBytes("UTF-8"));
			return Base64.encodeToString(signature.sign(), Base64.NO_WRAP);
		} catch (Exception e) {
			LogUtils.e(TAG + " 订单签名失败：" + e.getMessage());
			// pay does not test for "", so an empty value is appended as the sign.
			return "";
		}
	}

	/**
	 * 从 resultStatus={9000};memo={...};result={...} 中取出状态码
	 */
	private static String getResultStatus(String result) {
		if (result == null) {
			return "";
		}
		String key = "resultStatus={";
		// E.g. "resultStatus={6001};memo={}" gives "6001"; a missing key or closing brace gives
		// "".
		int start = result.indexOf(key);
		if (start < 0) {
			return "";
		}
		start += key.length();
		int end = result.indexOf("}", start);
		return end < 0 ? "" : result.substring(start, end);
	}
}
