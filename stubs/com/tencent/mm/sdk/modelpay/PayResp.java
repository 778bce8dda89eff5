// Stand-in for the WeChat SDK com.tencent.mm.sdk.modelpay.PayResp.
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.constants.ConstantsAPI;
import com.tencent.mm.sdk.modelbase.BaseResp;

/**
 * 支付的结果，微信打开应用的 wxapi.WXPayEntryActivity 时带来。
 */
public class PayResp extends BaseResp {

	public String prepayId;

	@Override
	public int getType() {
		return ConstantsAPI.COMMAND_PAY_BY_WX;
	}
}
