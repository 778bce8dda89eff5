/*
 * Starts WeChat Pay app payments for several kinds of purchase. Each public pay method calls
 * loadData with a type code and a goods id. loadData posts price, user id, name, type and goods id
 * to the payment endpoint. On success it stores the order kind in the "wxType" shared settings,
 * then builds a signed PayReq from the returned nonce and prepay id and sends it through the
 * WeChat API.
 */
package com.fenrazo.thu.utils.alipay;

import android.content.Context;

import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.utils.NewHttpUtils_2;
import com.fenrazo.thu.utils.SharedUtils;
import com.fenrazo.thu.utils.alipay.model.WxpayResult;
import com.tencent.mm.sdk.modelpay.PayReq;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class NewWxpay {

	private final String APPID = "YOUR_WX_APP_ID";// 开放平台 身份ID

	private final String PARTENID = "YOUR_PARTNER_ID";// 商户号;

	private final String PACKAGE = "Sign=WXPay";

	private final String KEY = "YOUR_API_KEY";

	private Context context;
	private final String WXPAY_URL = "https://pay.app.example/index.php/Wechat/wechatPay";
	public NewWxpay(Context context) {
		super();
		this.context = context;
	}

	/**
	 * A cardType of 0 selects the virtual label and any other value the physical one, both in the
	 * order name and in the stored "cardType".
	 */
	public void payGiftCard(String price,int cardType) {//礼品卡购买
		String name = price+"元爱豆蔻礼品卡"+((cardType==0)?"虚拟卡":"实体卡");
		loadData(name,price,"6", "0");
		new SharedUtils("wxType").setString("cardType", (cardType==0)?"虚拟卡":"实体卡", true);
	}

	public void payMusic(String musicName, String musicID, String price) {//购买曲目
		loadData(musicName, price,"3", musicID);
	}
	//打赏
	public void payReward(String toUser, String price, String type) {
		loadData("打赏_" + type,price,"5", toUser);
	}
	public void payBanlance(String price) {//充值
		loadData("账户充值", price,"2", "0");
	}
	public void payRecordingService(String songID, String songName,
			String priceall) {//录音服务

		loadData(songName + "录音服务", priceall,"12", "0");

	}

	/**
	 * The type code decides what saveOrderInfo stores. goods_id carries the music id or the reward
	 * recipient, and "0" otherwise.
	 */
	private void loadData(final String name, final String price, final String type,final String goods_id) {
		Map<String, String> param = new HashMap<String, String>();
		param.put("price", price);
		param.put("uid", LocalUserService.getUid());
		param.put("name", name);
		param.put("type", type);
		param.put("goods_id", goods_id);
		NewHttpUtils_2.getObject(300, WxpayResult.class, param, WXPAY_URL,new NewHttpUtils_2.onReuslt<WxpayResult>() {

			@Override
			public void onSuccess(WxpayResult result) {

				
				String nonce__str = result.getNonce_str();
				String prepay_id = result.getPrepay_id();

				// The timestamp is in whole seconds, so 1700000000123 ms becomes "1700000000". The
				// same string goes into both the request and getSign, so the signed timestamp
				// matches the sent one.
				long currentTime = System.currentTimeMillis() / 1000;
				String time_stamp = String.valueOf(currentTime);

				// The order info is saved before the request is sent to WeChat.
				saveOrderInfo(type,result.getOrder_id());

				IWXAPI api = WXAPIFactory.createWXAPI(context, null);
				// The app id is registered before sendReq is called on this API instance.
				api.registerApp(APPID);

				PayReq request = new PayReq();
				request.appId = APPID;
				request.partnerId = PARTENID;
				request.prepayId = prepay_id;
				request.nonceStr = nonce__str;
				request.timeStamp = time_stamp;
				request.packageValue = PACKAGE;
				request.sign = getSign(result, time_stamp);
				api.sendReq(request);

				
			}

			@Override
			public void onFaild(int errorNo, String strMsg) {
				// The error code and message are ignored, and only a toast is shown.
				FenraZoApp.toast("网络连接失败,请稍后重试！");
			}
		});
	}

	/**
	 * Joins the signed fields as key=value pairs with "&" in ascending key order and appends the
	 * key last. It then takes the MD5 of that string and uppercases it with the ENGLISH locale, so
	 * the result does not depend on the device locale.
	 */
	private String getSign(WxpayResult result, String time_stamp) {

		StringBuilder sb = new StringBuilder();

		sb.append("appid").append("=").append(APPID).append("&");
		sb.append("noncestr").append("=").append(result.getNonce_str())
				.append("&");
		sb.append("package").append("=").append(PACKAGE).append("&");
		sb.append("partnerid").append("=").append(PARTENID).append("&");
		sb.append("prepayid").append("=").append(result.getPrepay_id())
				.append("&");
		sb.append("timestamp").append("=").append(time_stamp).append("&");
		sb.append("key").append("=").append(KEY);

		String appSign = sb.toString();

		return MD5.getMessageDigest(appSign.getBytes()).toUpperCase(
				Locale.ENGLISH);

	}
	/**
	 * Only type "12" also stores the order number. An unknown type writes nothing, so any earlier
	 * "name" stays in place.
	 */
	private void saveOrderInfo(String type,String no){
		if(type.equals("6")){
			new SharedUtils("wxType").setString("name", "礼品卡", true);
		}	
		if(type.equals("12")){
			new SharedUtils("wxType").setString("name", "录音棚服务", true);
			new SharedUtils("wxType").setString("no", no, true);
		}
		if(type.equals("2")){
			new SharedUtils("wxType").setString("name", "充值", true);
		}
		if(type.equals("3")){
			new SharedUtils("wxType").setString("name", "买歌", true);
		}
		if(type.equals("5")){
			new SharedUtils("wxType").setString("name", "打赏", true);
		}
	}
}
