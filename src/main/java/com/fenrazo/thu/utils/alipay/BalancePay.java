/*
 * Pays from the account balance after the user enters a payment password. Each method first checks
 * login and password; the gift card goes through GiftCardService, and the other purchases build a
 * JSON body with the password and a millisecond timestamp and send it through BalancePayTask.
 * Requests run on the AsyncTask thread pool, and results arrive in onPostExecute on the UI thread.
 * Success dismisses both dialogs and then shows a toast or a success dialog; failure only toasts,
 * leaving the dialogs open.
 */
package com.fenrazo.thu.utils.alipay;

import android.app.Dialog;
import android.content.Context;
import android.os.AsyncTask;

import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.activity.plant.ui.BuyGiftcardSuccessDialog;
import com.fenrazo.thu.model.GiftCard;
import com.fenrazo.thu.service.GiftCardService;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.ui.dialog.BuyBalanceGiftCardDialog;
import com.fenrazo.thu.utils.HttpUtils;
import com.fenrazo.thu.utils.Result;
import com.fenrazo.thu.utils.StringUtils;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 余额支付：用户在 BuyBalanceGiftCardDialog 中输入支付密码后，由服务器校验密码并从余额中扣款。
 * 成功时关闭输入密码的对话框和发起购买的对话框；失败时提示服务器返回的原因，对话框保留以便重试。
 */
public class BalancePay {

	private BuyBalanceGiftCardDialog buyDialog;
	private Dialog parentDialog;
	private Context context;

	/**
	 * @param buyDialog 输入支付密码的对话框
	 * @param parentDialog 发起购买的对话框，可以为 null
	 */
	public BalancePay(BuyBalanceGiftCardDialog buyDialog, Dialog parentDialog) {
		this.buyDialog = buyDialog;
		this.parentDialog = parentDialog;
		// buyDialog must not be null: its context is read here and later used to show the success
		// dialogs.
		this.context = buyDialog.getContext();
	}

	/**
	 * 购买礼品卡
	 * 
	 * @param pwd 支付密码
	 * @param price 价格（元）
	 * @param cardType 0 虚拟卡，1 实体卡
	 */
	public void payGiftCard(final String pwd, final String price, final int cardType) {
		if (!check(pwd)) {
			return;
		}
		// The thread pool executor lets this run beside other AsyncTasks instead of queuing on the
		// default serial executor.
		new AsyncTask<Void, Void, Result<GiftCard>>() {

			@Override
			protected Result<GiftCard> doInBackground(Void... params) {
				// Always one card; type 0 is sent as V and any other type as P.
				return GiftCardService.buyGiftCard(LocalUserService.getUid(),
						cardType == 0 ? "V" : "P", "1", price, pwd);
			}

			@Override
			protected void onPostExecute(final Result<GiftCard> result) {
				super.onPostExecute(result);
				if (result.isSuccess()) {
					closeDialogs();
					// The success dialog is shown only after both dialogs are dismissed.
					new BuyGiftcardSuccessDialog(context, cardType == 0).show();
				} else {
					showError(result.getMsg());
				}
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	/**
	 * 打赏
	 * 
	 * @param pwd 支付密码
	 * @param tuid 被打赏的用户
	 * @param money 金额（元）
	 * @param anonymous "匿名" 或 "非匿名"
	 */
	public void payReward(String pwd, String tuid, String money, String anonymous) {
		if (!check(pwd)) {
			return;
		}
		JSONObject json = new JSONObject();
		try {
			json.put("uid", tuid);
			json.put("from_uid", LocalUserService.getUid());
			json.put("money", money);
			// Only the exact word "匿名" gives "1"; anything else, null included, gives "0".
			// AliPay.payReward instead takes the flag itself.
			json.put("anonymous", "匿名".equals(anonymous) ? "1" : "0");
			json.put("pwd", pwd);
			json.put("timestamp", String.valueOf(System.currentTimeMillis()));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// Execute arguments are the URL, then the JSON text.
		new BalancePayTask("打赏成功，谢谢您的支持！").executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR,
				"http://api2.musicapp.example/reward/doreward", json.toString());
	}

	/**
	 * 购买歌曲
	 * 
	 * @param pwd 支付密码
	 * @param musicId 歌曲 id
	 * @param title 歌名
	 * @param count 购买份数（每份 1 元）
	 * @param flag 发起购买的对话框的防重复点击标记
	 */
	public void payMusic(String pwd, String musicId, String title, String count, boolean flag) {
		if (!check(pwd)) {
			return;
		}
		JSONObject json = new JSONObject();
		try {
			json.put("uid", LocalUserService.getUid());
			json.put("count", count);
			json.put("pwd", pwd);
			json.put("timestamp", String.valueOf(System.currentTimeMillis()));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// The song id goes only into the URL; the body carries the buyer, count and password.
		new BalancePayTask("购买成功！\n您可以去镏声机下载此歌曲！").executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR,
				String.format("http://api2.music-app.example/song/%s/buy", musicId),
				json.toString());
	}

	/**
	 * 购买录音棚服务，成功后显示订单号
	 * 
	 * @param pwd 支付密码
	 * @param studioId 录音棚 id
	 * @param name 录音棚名称
	 * @param price 价格（元）
	 */
	public void payRecordingService(String pwd, String studioId, String name, String price) {
		if (!check(pwd)) {
			return;
		}
		JSONObject json = new JSONObject();
		try {
			json.put("uid", LocalUserService.getUid());
			json.put("name", name);
			json.put("price", price);
			json.put("pwd", pwd);
			json.put("timestamp", String.valueOf(System.currentTimeMillis()));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// A null message suppresses the default toast; onSuccess is overridden to show the order
		// id instead.
		new BalancePayTask(null) {
			@Override
			protected void onSuccess(Result<Void> result) {
				// The third execute argument names the field to retrieve; a null attribute becomes
				// an empty order id.
				String orderId = result.getAttr() == null ? "" : result.getAttr().toString();
				new BuyGiftcardSuccessDialog(context, orderId).show();
			}
		}.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
				String.format("http://api2.musicapp.example/studio2/%s/pay", studioId),
				json.toString(), "orderId");
	}

	/**
	 * 付款前的检查：已登录、已输入密码
	 */
	private boolean check(String pwd) {
		if (LocalUserService.getUid() == null) {
			FenraZoApp.toast("请先登录！");
			return false;
		}
		if (StringUtils.isBlank(pwd)) {
			FenraZoApp.toast("请输入支付密码！");
			return false;
		}
		return true;
	}

	/**
	 * Either dialog may be null or already hidden; only the ones still showing are dismissed.
	 */
	private void closeDialogs() {
		if (buyDialog != null && buyDialog.isShowing()) {
			buyDialog.dismiss();
		}
		if (parentDialog != null && parentDialog.isShowing()) {
			parentDialog.dismiss();
		}
	}

	private void showError(String msg) {
		// A blank server message falls back to a generic retry prompt.
		if (StringUtils.isBlank(msg)) {
			FenraZoApp.toast("支付失败，请稍后重试！");
		} else {
			FenraZoApp.toast(msg);
		}
	}

	/**
	 * 加密提交一次余额付款。参数：地址，请求的 json，(可选) 要取回的字段名
	 */
	private class BalancePayTask extends AsyncTask<String, Void, Result<Void>> {

		private String successMsg;

		BalancePayTask(String successMsg) {
			this.successMsg = successMsg;
		}

		@Override
		protected Result<Void> doInBackground(String... params) {
			try {
				// The JSON goes in as text because the task's parameters are Strings, and it is
				// parsed again here on the worker thread.
				JSONObject json = new JSONObject(params[1]);
				// The optional third argument, when present, is passed on as the field to
				// retrieve.
				String attr = params.length > 2 ? params[2] : null;
				return HttpUtils.postSecurityJsonWithoutRet(params[0],
						HttpUtils.getSecurityParams(json), attr);
			} catch (JSONException e) {
				// Malformed JSON returns a new default Result rather than throwing out of the
				// worker thread.
				return new Result<Void>();
			}
		}

		@Override
		protected void onPostExecute(Result<Void> result) {
			super.onPostExecute(result);
			// Dialogs are closed before onSuccess, so a dialog shown by an override is not among
			// them.
			if (result.isSuccess()) {
				closeDialogs();
				onSuccess(result);
			} else {
				showError(result.getMsg());
			}
		}

		/**
		 * The default shows successMsg; subclasses override it to act on the result.
		 */
		protected void onSuccess(Result<Void> result) {
			if (successMsg != null) {
				FenraZoApp.toast(successMsg);
			}
		}
	}
}
