/*
 * Checkout page for buying gift cards with the account balance. initView reads the extras, filling
 * defaults, and shows goods, count and total. loadNetWork needs a login, loads the shared
 * FenraZoApp balance and then shows the balance and, for physical cards, the address held by that
 * same balance object. The pay button sends the password through PayTask to
 * GiftCardService.buyGiftCard. On success it sets RESULT_OK and shows a dialog, and the page
 * finishes only when the dialog is dismissed.
 */
package com.fenrazo.thu.activity.space.purse.giftcard;

import android.content.DialogInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrazo.thu.BaseActivity;
import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.activity.plant.ui.BuyGiftcardSuccessDialog;
import com.fenrazo.thu.model.GiftCard;
import com.fenrazo.thu.model.NewBalance;
import com.fenrazo.thu.service.GiftCardService;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.utils.Result;
import com.fenrazo.thu.utils.StringUtils;

/**
 * 余额支付购买礼品卡：显示商品、数量、金额和当前余额（实体卡另显示收货地址），输入支付密码后付款。
 * extras：faceValue 单价（元），cardType V 虚拟卡 / P 实体卡，shoppNum 数量
 */
public class BalancePaidActivity extends BaseActivity {

	private String faceValue;
	private String cardType;
	private String shoppNum;

	private TextView tvGoods, tvNum, tvMoney, tvBalance, tvAddress;
	private EditText etPassword;
	private Button btnPay;

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_balance_paid);
		fenraZoTitle.loadTitle(findViewById(R.id.icd_ranking_head), "余额支付", 0);
		faceValue = getIntent().getStringExtra("faceValue");
		cardType = getIntent().getStringExtra("cardType");
		shoppNum = getIntent().getStringExtra("shoppNum");
		// A blank card type means a virtual card and a blank count means 1; faceValue gets no
		// default and is checked when paying.
		if (StringUtils.isBlank(cardType)) {
			cardType = "V";
		}
		if (StringUtils.isBlank(shoppNum)) {
			shoppNum = "1";
		}

		tvGoods = (TextView) findViewById(R.id.tv_paid_goods);
		tvNum = (TextView) findViewById(R.id.tv_paid_num);
		tvMoney = (TextView) findViewById(R.id.tv_paid_money);
		tvBalance = (TextView) findViewById(R.id.tv_paid_balance);
		tvAddress = (TextView) findViewById(R.id.tv_paid_address);
		etPassword = (EditText) findViewById(R.id.et_paid_password);
		etPassword.setTransformationMethod(PasswordTransformationMethod.getInstance());
		btnPay = (Button) findViewById(R.id.btn_paid_pay);

		tvGoods.setText(faceValue + "元星乐" + (isVirtual() ? "虚拟卡" : "实体卡"));
		tvNum.setText(shoppNum + "张");
		tvMoney.setText("￥" + getTotal() + "元");
		// Called before the balance loads, so it shows whatever address the shared balance already
		// holds; onResult calls it again after loading.
		showAddress();
	}

	@Override
	protected void loadNetWork() {
		// Without a login the page closes at once.
		if (LocalUserService.getUid() == null) {
			FenraZoApp.toast("请先登录！");
			finish();
			return;
		}
		FenraZoApp.getBalance().loadBalance(this, new FenraZoApp.onOptionResult() {

			@Override
			public void onResult() {
				tvBalance.setText("￥" + FenraZoApp.getBalance().getBalance() + "元");
				showAddress();
			}
		});
	}

	@Override
	protected void onListener() {
		btnPay.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (clickSwitch) {
					return;
				}
				String pwd = etPassword.getText().toString();
				// The password is not trimmed; only an empty field is rejected, and spaces are
				// sent as typed.
				if (pwd.equals("")) {
					FenraZoApp.toast("请输入支付密码！");
					return;
				}
				if (StringUtils.isBlank(faceValue)) {
					FenraZoApp.toast("商品信息有误！");
					return;
				}
				new PayTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, pwd);
			}
		});
	}

	@Override
	protected void close() {

	}

	private boolean isVirtual() {
		// Only the exact "P" means a physical card; any other value, lowercase "p" included,
		// counts as virtual.
		return !"P".equals(cardType);
	}

	/** 应付金额 = 单价 × 数量 */
	private String getTotal() {
		// Display only, since the purchase sends faceValue and shoppNum rather than this total.
		// Example: "50" and "3" give 150.0 and the text "150.0". A non-numeric price or count
		// shows the unit price instead. Float math can show extra decimals.
		try {
			float total = Float.parseFloat(faceValue) * Integer.parseInt(shoppNum);
			return String.valueOf(total);
		} catch (Exception e) {
			return faceValue;
		}
	}

	private void showAddress() {
		if (isVirtual()) {
			tvAddress.setVisibility(View.GONE);
			return;
		}
		tvAddress.setVisibility(View.VISIBLE);
		NewBalance.Address address = FenraZoApp.getBalance().getAddress();
		// The address counts as missing when the object or its addressId is null.
		if (address == null || address.getAddressId() == null) {
			tvAddress.setText("收货地址：未填写");
		} else {
			tvAddress.setText("收货地址：" + address.getName() + "  "
					+ address.getPhone() + "\n" + address.getAddress());
		}
	}

	class PayTask extends AsyncTask<String, Void, Result<GiftCard>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoading();
		}

		@Override
		protected Result<GiftCard> doInBackground(String... params) {
			return GiftCardService.buyGiftCard(LocalUserService.getUid(),
					cardType, shoppNum, faceValue, params[0]);
		}

		@Override
		protected void onPostExecute(final Result<GiftCard> result) {
			super.onPostExecute(result);
			closeLoading();
			FenraZoApp.resultOk(new FenraZoApp.onOptions() {

				@Override
				public void isok() {
					if (result.isSuccess()) {
						// RESULT_OK is set before the dialog so the caller sees success even if
						// the page is closed another way.
						setResult(RESULT_OK);
						BuyGiftcardSuccessDialog dialog = new BuyGiftcardSuccessDialog(
								BalancePaidActivity.this, isVirtual());
						dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

							@Override
							public void onDismiss(DialogInterface d) {
								finish();
							}
						});
						dialog.show();
					} else {
						// On failure the page stays open so the user can retry the password.
						FenraZoApp.toast(StringUtils.isBlank(result.getMsg()) ? "支付失败，请稍后重试！"
								: result.getMsg());
					}
				}

				@Override
				public void isNO() {
					FenraZoApp.toast("余额支付出错了！");
				}
			});
		}
	}
}
