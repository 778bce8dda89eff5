/*
 * Recharge screen that shows the account nickname and current balance and starts an Alipay or
 * WeChat payment for a typed amount. Both pay buttons check the amount the same way: empty input,
 * unparseable input or a value of zero or less shows a prompt instead of paying. The Alipay path
 * finishes the activity through a result callback. mHandler parses a raw pay result string, checks
 * its signature and shows a success or failure dialog keyed on the status code. closeProgress and
 * onDestroy share the mProgress field.
 */
package com.fenrazo.thu.activity.space.purse;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrazo.thu.BaseActivity_2;
import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.model.Balance;
import com.fenrazo.thu.service.alipay.ResultChecker;
import com.fenrazo.thu.utils.BaseHelper;
import com.fenrazo.thu.utils.alipay.AliPay;
import com.fenrazo.thu.utils.alipay.NewWxpay;

public class AliRechargeActivity extends BaseActivity_2 {

	private static final String TAG = "AliRechargeActivity";
	private ProgressDialog mProgress = null;
	private EditText in_money;
	private LinearLayout lyPurchase;
	private TextView promptText;
	private TextView tvAccount;
	private TextView tvBalance;
	private String nickname;
	private LinearLayout wx_recharge;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_ali_recharge);
		fenraZoTitle.loadTitle(findViewById(R.id.icd_ranking_head),getResources().getString(R.string.recharge_simple), 0);
		initData();
		initAli();
	}

	private void initData() {
		tvAccount = (TextView) findViewById(R.id.tvAccount);
		tvBalance = (TextView) findViewById(R.id.tvBalance);
		// The balance comes from the Balance singleton as it stands at creation time, so it is not
		// refreshed while this screen is open.
		tvBalance.setText(String.valueOf(Balance.getInstances().getBalance()));
		// The launching Intent must carry extras; the "user_nickname" extra is shown as the
		// account name.
		nickname = getIntent().getExtras().getString("user_nickname");
		tvAccount.setText(nickname);
	}

	private void initAli() {
		in_money = (EditText) findViewById(R.id.etRecharge);
		lyPurchase = (LinearLayout) findViewById(R.id.ly_ali_recharge);
		wx_recharge = (LinearLayout) findViewById(R.id.ll_wx_recharge);
		promptText = (TextView) findViewById(R.id.moneyValueText);
		in_money.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				promptText.setVisibility(View.INVISIBLE);
			}
		});
		//支付宝支付按钮
		lyPurchase.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// A parse failure such as "abc" is caught below and shows the same "wrong amount"
				// prompt as a value of zero or less.
				try {
					String moneyStr = in_money.getText().toString();
					if (moneyStr.length() > 0) {
						// For example, "12.5" parses to 12.5f and is paid, while "0" or "-3" parse
						// but fail the > 0 check.
						float moneyValue = Float.parseFloat(moneyStr);
						if (moneyValue > 0) {
							promptText.setVisibility(View.INVISIBLE);
							AliPay pay = new AliPay(AliRechargeActivity.this);
							// Registered before payBalance so the activity finishes once AliPay
							// reports success.
							pay.setResultOk(new FenraZoApp.onOptionResult() {
								public void onResult() {
									finish();
								}
							});
							pay.payBalance(moneyValue);
						} else {
							promptText.setVisibility(View.VISIBLE);
							promptText.setText("输入金额有误");
						}
					} else {
						promptText.setVisibility(View.VISIBLE);
						promptText.setText("未输入金额");

					}
				} catch (Exception e) {
					promptText.setVisibility(View.VISIBLE);
					promptText.setText("输入金额有误");

				}
			}
		});
		//微信支付按钮
		wx_recharge.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				try {
					String moneyStr = in_money.getText().toString();
					if (moneyStr.length() > 0) {
						// This path parses a double and passes it on as text, so an input of "10"
						// reaches payBanlance as "10.0".
						double moneyValue = Double.parseDouble(moneyStr);
						if (moneyValue > 0) {
							promptText.setVisibility(View.INVISIBLE);
							NewWxpay wxPay = new NewWxpay(AliRechargeActivity.this);
							wxPay.payBanlance(Double.toString(moneyValue));

						} else {
							promptText.setVisibility(View.VISIBLE);
							promptText.setText("输入金额有误");
						}
					} else {
						promptText.setVisibility(View.VISIBLE);
						promptText.setText("未输入金额");

					}
				} catch (Exception e) {
					promptText.setVisibility(View.VISIBLE);
					promptText.setText("输入金额有误");

				}

			}
		});

	}

	/**
	 * Receives the result of the pay SDK.
	 */
	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			try {
				String strRet = (String) msg.obj;
				switch (msg.what) {
				// Only what == 1 is handled. The result text is logged, then split around the
				// "resultStatus={" and "};memo=" markers.
				case 1: {
					closeProgress();
					BaseHelper.log(TAG, strRet);
					try {
						// 获取交易状态码，具体状态代码请参看文档
						String tradeStatus = "resultStatus={";
						// For "resultStatus={9000};memo={}", the start index 0 plus the marker
						// length 14 gives 14, and the end index is 18, so tradeStatus becomes
						// "9000". If either marker is missing, substring throws and the catch
						// shows the raw string.
						int imemoStart = strRet.indexOf("resultStatus=");
						imemoStart += tradeStatus.length();
						int imemoEnd = strRet.indexOf("};memo=");
						tradeStatus = strRet.substring(imemoStart, imemoEnd);

						// 先验签通知
						ResultChecker resultChecker = new ResultChecker(strRet);
						// A return value of 1 means signature verification failed. Only a dialog
						// is shown in that case and the activity stays open.
						int retVal = resultChecker.checkSign();
						// 验签失败
						if (retVal == 1) {
							BaseHelper
									.showDialog(
											AliRechargeActivity.this,
											"提示",
											(AliRechargeActivity.this
													.getResources()
													.getString(R.string.check_sign_failed)),
											android.R.drawable.ic_dialog_alert);
						} else {
							// Only "9000" counts as success. The activity finishes after the
							// dialog in both the success and failure branches.
							if (tradeStatus.equals("9000"))

								BaseHelper.showDialog(AliRechargeActivity.this,
										"提示", "支付成功。交易状态码：" + tradeStatus, R.drawable.info);
							else {
								BaseHelper.showDialog(AliRechargeActivity.this,
										"提示", "支付失败。交易状态码:" + tradeStatus, R.drawable.info);
							}
							finish();
						}
					} catch (Exception e) {
						e.printStackTrace();
						BaseHelper.showDialog(AliRechargeActivity.this, "提示",
								strRet, R.drawable.info);
					}
					break;
				}
				default:
					break;
				}
				super.handleMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * close the progress bar
	 */
	void closeProgress() {
		try {
			// Setting mProgress to null after dismissing makes a repeated call a no-op.
			if (mProgress != null) {
				mProgress.dismiss();
				mProgress = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			// Any exception thrown while dismissing is printed, and destruction carries on.
			mProgress.dismiss();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

}
