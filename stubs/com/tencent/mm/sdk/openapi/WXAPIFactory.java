// Stand-in for the WeChat SDK com.tencent.mm.sdk.openapi.WXAPIFactory.
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.modelpay.PayResp;

/**
 * 创建 IWXAPI。本机没有微信客户端：sendReq 默认不支付，返回 false（请求没有交给微信）。
 * 只有测试自己调用 WXAPIFactory.setPaidForTest(true) 之后，sendReq 才当作已支付并返回 true。
 * 之后像微信一样打开应用的 wxapi.WXPayEntryActivity，带来支付结果：已支付 errCode 0，否则 -2（用户取消）；
 * handleIntent 把它读成 PayResp 交给应用。
 * 无论是否支付，WXAPIFactory.getLastPayReq() 都返回最近一次交给 sendReq 的请求，
 * WXAPIFactory.isLastPaid() 说明它是否当作已支付；WXAPIFactory.getRegisteredAppId() 返回最近一次 registerApp 的 appId。
 */
public class WXAPIFactory {

	private static final String TAG = "WXAPIFactory";

	private static volatile boolean paidForTest = false;
	private static volatile PayReq lastPayReq;
	private static volatile boolean lastPaid;
	private static volatile String registeredAppId;

	private WXAPIFactory() {
	}

	public static IWXAPI createWXAPI(final Context context, final String appId) {
		return new IWXAPI() {
			@Override
			public boolean registerApp(String id) {
				registeredAppId = id;
				// Always true in this stub; the SDK's registerApp can return false.
				return true;
			}

			@Override
			public void unregisterApp() {
				registeredAppId = null;
			}

			@Override
			public boolean sendReq(PayReq req) {
				boolean paid = paidForTest;
				lastPayReq = req;
				lastPaid = paid;
				Log.d(TAG, (paid ? "paid " : "not paid ") + req);
				Intent result = new Intent();
				result.setClassName(context.getPackageName(), context.getPackageName() + ".wxapi.WXPayEntryActivity");
				result.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				result.putExtra("_wxapi_command_type", ConstantsAPI.COMMAND_PAY_BY_WX);
				result.putExtra("_wxapi_baseresp_errcode", paid ? 0 : -2);
				result.putExtra("_wxapi_payresp_prepayid", req.prepayId);
				context.startActivity(result);
				return paid;
			}

			@Override
			public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
				// Any intent carrying the pay command is accepted here, while the SDK also checks
				// the intent's sender and checksum.
				if (intent == null || intent.getIntExtra("_wxapi_command_type", 0) != ConstantsAPI.COMMAND_PAY_BY_WX)
					return false;
				PayResp resp = new PayResp();
				// Only errCode and prepayId are filled, whereas the SDK's PayResp also reads
				// errStr, transaction and extData from the intent.
				resp.errCode = intent.getIntExtra("_wxapi_baseresp_errcode", -1);
				resp.prepayId = intent.getStringExtra("_wxapi_payresp_prepayid");
				handler.onResp(resp);
				return true;
			}
		};
	}

	/** 仅供测试：让之后的 sendReq 当作已支付（true）或未支付（false） */
	public static void setPaidForTest(boolean paid) {
		paidForTest = paid;
	}

	/** 仅供测试：最近一次交给 sendReq 的支付请求 */
	public static PayReq getLastPayReq() {
		return lastPayReq;
	}

	/** 仅供测试：最近一次 sendReq 是否当作已支付 */
	public static boolean isLastPaid() {
		return lastPaid;
	}

	/** 仅供测试：最近一次 registerApp 的 appId（unregisterApp 之后为 null） */
	public static String getRegisteredAppId() {
		return registeredAppId;
	}
}
