// Stand-in for the WeChat SDK com.tencent.mm.sdk.modelbase.BaseResp.
package com.tencent.mm.sdk.modelbase;

/**
 * 微信对应用请求的回应：errCode 0 成功，-1 出错，-2 用户取消。
 */
public abstract class BaseResp {

	public int errCode;
	public String errStr;

	public abstract int getType();
}
