/*
 * Starts a WeChat payment from an Activity. Each public entry method packs a kind tag and its
 * arguments into a varargs call, and pay turns them into POST form fields for that kind and sends
 * them to a payment server. When the reply's retcode is "0", pay fills a PayReq from the parsed
 * OrderInfo and hands it to the WeChat app. The progress dialog field is shown when the request
 * starts and dismissed on every reply path, so the callbacks of one request share it.
 */
package com.fenrazo.thu.utils.alipay;

import android.app.Activity;
import android.app.ProgressDialog;
import android.util.Log;
import android.widget.Toast;

import cn.trinea.android.common.util.ToastUtils;

import com.fenrazo.thu.model.OrderInfo;
import com.fenrazo.thu.service.LocalUserService;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.RequestParams;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.http.client.HttpRequest;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class Wxpay {
	private static final String TAG = "Wxpay";

	/**
	 * Used as the context for the dialog, the toasts and the WeChat API, so it must stay alive
	 * while the request runs.
	 */
	private Activity activity;

	/**
	 * Set in onStart and dismissed in onFailure or onSuccess.
	 */
	private ProgressDialog dialog;

	public Wxpay(Activity activity) {
		this.activity = activity;
	}

	public void lpk_pay(String total_fee, String count, String type,
			String faceValue) {
		pay("lpk", total_fee, count, type, faceValue);
	}

	public void cz_pay(String total_fee) {
		pay("cz", total_fee);
	}

	public void ds_pay(String uid, String total_fee, String anonymous) {
		pay("ds", uid, total_fee, anonymous);
	}

	/**
	 * value[0] picks the kind and the rest are read by position, so callers must pass the counts
	 * the entry methods use: five for "lpk", two for "cz" and four for "ds". Any other tag sends
	 * only the body field.
	 */
	public void pay(String... value) {
		Log.e(TAG, "微信支付传递的参数:" + value.toString());
		final RequestParams params = new RequestParams();
		String body = value[0];
		params.addBodyParameter("body", body);
		if ("lpk".equals(body)) {
			params.addBodyParameter("uid", LocalUserService.getUid());
			params.addBodyParameter("total_fee", value[1]);
			params.addBodyParameter("count", value[2]);
			params.addBodyParameter("type", value[3]);
			params.addBodyParameter("faceValue", value[4]);
		}
		// For a tip, uid is the receiver from value[1], the current user goes out as from_uid, and
		// value[2], the fee passed by ds_pay, is sent as faceValue.
		if ("ds".equals(body)) {
			params.addBodyParameter("uid", value[1]);
			params.addBodyParameter("from_uid", LocalUserService.getUid());
			params.addBodyParameter("faceValue", value[2]);
			params.addBodyParameter("anonymous", value[3]);

			Log.i("Login", "uid:" + value[1]);
			Log.i("Login", LocalUserService.getUid());
		}
		if ("cz".equals(body)) {
			params.addBodyParameter("uid", LocalUserService.getUid());
			params.addBodyParameter("faceValue", value[1]);
		}

		final HttpUtils http = new HttpUtils();

		String SERVER_URL = "https://xmpp.app.example:8181/WXpay/"; // 服务器加密参数，从服务器请求获取

		http.send(HttpRequest.HttpMethod.POST, SERVER_URL, params,
				new RequestCallBack<String>() {

					@Override
					public void onStart() {
						super.onStart();
						dialog = ProgressDialog.show(activity, "提示", "请稍候...");
					}

					@Override
					public void onFailure(HttpException arg0, String arg1) {
						dialog.dismiss();
						Log.e(TAG, "微信支付失败:" + arg1.toString());
						ToastUtils.show(activity, arg1 + "  :  "
								+ arg0.getExceptionCode());
					}

					@Override
					public void onSuccess(ResponseInfo<String> arg0) {
						Log.e(TAG, "微信支付成功:" + arg0.toString());
						try {
							Log.i("WXpay", arg0.result);
							JSONObject json = new JSONObject(arg0.result);
							OrderInfo info = new OrderInfo();
							info.readFrom(json);
							// Only retcode "0" starts a payment; any other code, or a reply that
							// fails to parse as JSON, shows the same toast.
							if ("0".equals(info.getRetcode())) {// 订单成功
								PayReq req = new PayReq();
								req.appId = info.getAppid();
								req.partnerId = info.getPartnerid();
								req.prepayId = info.getPrepayid();
								req.packageValue = info.getPackagevalue();
								req.nonceStr = info.getNoncestr();
								req.timeStamp = info.getTimestamp();
								req.sign = info.getSign();

								// The API object is created for each payment with the appid from
								// the server reply rather than a fixed one.
								IWXAPI msgApi = WXAPIFactory.createWXAPI(
										activity, req.appId);
								msgApi.sendReq(req);// 开始支付
								msgApi.unregisterApp();
							} else {
								Toast.makeText(activity, "订单状态异常",
										Toast.LENGTH_SHORT).show();
							}
							dialog.dismiss();
						} catch (JSONException e) {
							e.printStackTrace();
							dialog.dismiss();
							Toast.makeText(activity, "订单状态异常",
									Toast.LENGTH_SHORT).show();
						}

					}
				});

	}
}
