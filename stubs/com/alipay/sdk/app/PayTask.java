// Stand-in for the Alipay mobile SDK class com.alipay.sdk.app.PayTask (the closed alipaySdk jar).
package com.alipay.sdk.app;

import android.app.Activity;
import android.util.Log;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONObject;

/**
 * 支付宝收银台。本机没有支付宝：pay 默认回答“用户中途取消”（resultStatus 6001，未支付）。
 * 只有测试自己调用 PayTask.setPaidForTest(true) 之后，pay 才当作已支付：像支付宝服务器一样先把订单的异步通知
 * （JSON：out_trade_no、trade_status、total_fee、body）发到订单串里的 notify_url，再回答支付成功（resultStatus 9000）；
 * PayTask.getLastOrderInfo() 返回最近一次交给 pay 的订单串。
 */
public class PayTask {

	private static volatile boolean paidForTest = false;
	private static volatile String lastOrderInfo;

	/**
	 * The activity is ignored: the real PayTask uses it to show the Alipay cashier, whereas this
	 * pay never contacts Alipay and posts the success notice to notify_url itself.
	 */
	public PayTask(Activity activity) {
	}

	/**
	 * 发起支付（同步，应在子线程调用），返回 resultStatus={..};memo={..};result={..}
	 */
	public String pay(String orderInfo) {
		lastOrderInfo = orderInfo;
		if (paidForTest) {
			notifyPaid(orderInfo);
			return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
		}
		return "resultStatus={6001};memo={用户中途取消};result={}";
	}

	/** 支付宝服务器的异步通知：已支付的订单发到它的 notify_url */
	private static void notifyPaid(String orderInfo) {
		Map<String, String> order = new HashMap<String, String>();
		Matcher m = Pattern.compile("(\\w+)=\"([^\"]*)\"").matcher(orderInfo);
		while (m.find())
			order.put(m.group(1), m.group(2));
		try {
			JSONObject notice = new JSONObject();
			notice.put("out_trade_no", order.get("out_trade_no"));
			notice.put("trade_status", "TRADE_SUCCESS");
			notice.put("total_fee", order.get("total_fee"));
			notice.put("body", order.get("body"));
			HttpURLConnection c = (HttpURLConnection) new URL(order.get("notify_url")).openConnection();
			c.setRequestMethod("POST");
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/json");
			OutputStream out = c.getOutputStream();
			out.write(notice.toString().getBytes("UTF-8"));
			out.close();
			Log.d("PayTask", "notified " + c.getResponseCode());
			c.disconnect();
		} catch (Exception e) {
			Log.w("PayTask", "notify failed", e);
		}
	}

	/** 仅供测试：让之后的 pay 回答已支付（true）或未支付（false） */
	public static void setPaidForTest(boolean paid) {
		paidForTest = paid;
	}

	/** 仅供测试：最近一次交给 pay 的订单串 */
	public static String getLastOrderInfo() {
		return lastOrderInfo;
	}
}
