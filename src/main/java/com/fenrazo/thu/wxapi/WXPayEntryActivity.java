/*
 * Receives the WeChat Pay result. onCreate and onNewIntent pass the intent to the WeChat API,
 * which calls onResp; the activity toasts the outcome using the order name saved under "wxType"
 * and then finishes, whatever the response type.
 */
package com.fenrazo.thu.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.activity.space.purse.NewPurseActivity;
import com.fenrazo.thu.utils.SharedUtils;
import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

/**
 * 微信支付结果：微信支付完成后打开本界面，按 NewWxpay 存下的订单种类（wxType）提示结果
 */
public class WXPayEntryActivity extends Activity implements IWXAPIEventHandler {

	private static final String APP_ID = "YOUR_WX_APP_ID";

	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		api = WXAPIFactory.createWXAPI(this, APP_ID);
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		// Keeps getIntent on the newest intent when the activity is reused.
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	public void onResp(BaseResp resp) {
		if (resp.getType() == ConstantsAPI.COMMAND_PAY_BY_WX) {
			// The name saved when the WeChat order was started decides the success message.
			String name = new SharedUtils("wxType").getString("name", true);
			if (resp.errCode == 0) {
				// Only a recharge opens the wallet screen; other orders show the name with a
				// generic success toast.
				if ("充值".equals(name)) {
					startActivity(new Intent(this, NewPurseActivity.class));
					FenraZoApp.toast("充值成功!");
				} else {
					FenraZoApp.toast((name == null ? "" : name) + "支付成功");
				}
			} else if (resp.errCode == -2) {
				// An errCode of -2 is the SDK's user-cancel code; every other non-zero code is
				// reported as a failure.
				FenraZoApp.toast("支付已取消");
			} else {
				FenraZoApp.toast("支付失败");
			}
		}
		// Finishes for every response, including ones that are not pay results, so this screen
		// never stays open.
		finish();
	}
}
