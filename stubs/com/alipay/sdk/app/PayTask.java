// Stand-in for the Alipay mobile SDK class com.alipay.sdk.app.PayTask (the closed alipaySdk jar).
package com.alipay.sdk.app;

import android.app.Activity;

/**
 * 支付宝收银台。本机没有支付宝：pay 默认回答“用户中途取消”（resultStatus 6001，未支付）。
 * 只有测试自己调用 PayTask.setPaidForTest(true) 之后，pay 才回答支付成功（resultStatus 9000）；
 * PayTask.getLastOrderInfo() 返回最近一次交给 pay 的订单串。
 */
public class PayTask {

	private static volatile boolean paidForTest = false;
	private static volatile String lastOrderInfo;

	public PayTask(Activity activity) {
	}

	/**
	 * 发起支付（同步，应在子线程调用），返回 resultStatus={..};memo={..};result={..}
	 */
	public String pay(String orderInfo) {
		lastOrderInfo = orderInfo;
		if (paidForTest) {
			return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
		}
		return "resultStatus={6001};memo={用户中途取消};result={}";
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
