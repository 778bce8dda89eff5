package com.fenrazo.thu.activity.space.purse;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrazo.thu.BaseActivity;
import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.activity.setting.BuyflowerActivity;
import com.fenrazo.thu.activity.space.purse.model.BoundAlipay;
import com.fenrazo.thu.activity.square.reward.RewardDetailActivity;
import com.fenrazo.thu.model.Balance;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.ui.dialog.GetCopyrightDialog;
import com.fenrazo.thu.utils.OldHttpUtils;
import com.fenrazo.thu.utils.SharedUtils;
import com.fenrazo.thu.utils.ViewSetting;
import com.lidroid.xutils.util.LogUtils;

import java.util.HashMap;

public class NewPurseActivity extends BaseActivity {

	/**
	 * Row containers, six in all; each gets the same sizing call in initView and most of them act
	 * as click targets.
	 */
	private RelativeLayout rl_balance, rl_donate_income,
			rl_copyright_income, rl_bound_alipay,
			rl_consume_record,rl_flower;
	/**
	 * For each row there is a label (..._text) and a value field (textView_...). Four rows also
	 * have a TextView used as an action button (button_...).
	 */
	private TextView textView_balance, balance_text,
			copyright_text, consume_record_text, flower_num_text,
			button_balance, textView_bound_alipay,
			bound_alipay_text, textView_copyright_money,
			button_copyright, donate_income_text,
			textView_donate_income, button_donate_income, textView_flower_num, button_flower;

	private ImageView imageView_rconsume_record;
	
	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_new_purse);
		fenraZoTitle.loadTitle(findViewById(R.id.icd_ranking_head), "我的钱包",
				0);
		findViewById(R.id.bankId);
		// The rows repeat one pattern. The container is sized with 90 and 0. The label gets text
		// size 32 and left margin 20. The value gets size 28 and right margin 30. The button is
		// sized 65 and 95, with text 28 and right margin 20.
		rl_balance = (RelativeLayout) findViewById(R.id.rl_balance);
		ViewSetting.setViewSize(rl_balance,
				90,
				0);
		balance_text = (TextView) findViewById(R.id.textView_balance_text);
		ViewSetting.setTextSize(
				balance_text,
				32);// 余额text
		ViewSetting.setViewLeftMargin(balance_text,
				20,
				1);
		textView_balance = (TextView) findViewById(R.id.textView_balance);
		ViewSetting.setTextSize(
				textView_balance,
				28);
		ViewSetting.setViewRightMargin(textView_balance, 
				30, 
				1);
		button_balance = (TextView) findViewById(R.id.button_balance);
		ViewSetting.setViewSize(button_balance, 
				65,
				95);
		ViewSetting.setTextSize(button_balance, 
				28);
		ViewSetting.setViewRightMargin(button_balance, 
				20, 
				1);
		rl_copyright_income = (RelativeLayout) findViewById(R.id.rl_copyright_income);
		ViewSetting.setViewSize(rl_copyright_income,
				90,
				0);
		copyright_text = (TextView) findViewById(R.id.textView_copyright_text);
		ViewSetting.setTextSize(
				copyright_text,
				32);
		ViewSetting.setViewLeftMargin(copyright_text,
				20,
				1);
		textView_copyright_money = (TextView)
				findViewById(R.id.textView_copyright_money);
		ViewSetting.setTextSize(
				textView_copyright_money,
				28);
		ViewSetting.setViewRightMargin(textView_copyright_money, 
				30, 
				1);
		button_copyright = (TextView) 
				findViewById(R.id.button_copyright);
		ViewSetting.setViewSize(button_copyright, 
				65,
				95);
		ViewSetting.setTextSize(button_copyright, 
				28);
		ViewSetting.setViewRightMargin(button_copyright, 
				20, 
				1);
		rl_donate_income = (RelativeLayout) findViewById(R.id.rl_donate_income);
		ViewSetting.setViewSize(rl_donate_income,
				90,
				0);
		donate_income_text = (TextView) findViewById(R.id.textView_donate_income_text);
		ViewSetting.setTextSize(
				donate_income_text,
				32);
		ViewSetting.setViewLeftMargin(donate_income_text,
				20,
				1);
		textView_donate_income = (TextView)
				findViewById(R.id.textView_donate_income);
		ViewSetting.setTextSize(
				textView_donate_income,
				28);
		ViewSetting.setViewRightMargin(textView_donate_income, 
				30, 
				1);
		button_donate_income = (TextView)
				findViewById(R.id.button_donate_income);
		ViewSetting.setViewSize(button_donate_income, 
				65,
				95);
		ViewSetting.setTextSize(button_donate_income,
				28);
		ViewSetting.setViewRightMargin(button_donate_income, 
				20, 
				1);
		rl_flower = (RelativeLayout) findViewById(R.id.rl_flower);
		ViewSetting.setViewSize(rl_flower, 
				90,
				0);
		flower_num_text = (TextView) findViewById(R.id.textView_flower_num_text);
		ViewSetting.setTextSize(flower_num_text,
				32);
		ViewSetting.setViewLeftMargin(flower_num_text, 
				20, 
				1);
		textView_flower_num = (TextView) findViewById(R.id.textView_flower_num);
		ViewSetting.setTextSize(textView_flower_num, 
				28);
		ViewSetting.setViewRightMargin(textView_flower_num, 
				30, 
				1);
		button_flower = (TextView) findViewById(R.id.button_flower);
		ViewSetting.setViewSize(button_flower, 
				65,
				95);
		ViewSetting.setTextSize(button_flower, 
				28);
		ViewSetting.setViewRightMargin(button_flower, 
				20, 
				1);
		
		rl_consume_record = (RelativeLayout) findViewById(R.id.rl_consume_record);
		ViewSetting.setViewSize(rl_consume_record, 
				90,
				0);
		// The consumption record row has no value or button, only an arrow image with right margin
		// 20; the whole row is the click target.
		consume_record_text = (TextView) findViewById(R.id.rl_consume_record_text);
		ViewSetting.setTextSize(consume_record_text, 
				32);
		ViewSetting.setViewLeftMargin(consume_record_text, 
				20, 
				1);
		imageView_rconsume_record = (ImageView)
				findViewById(R.id.imageView_rconsume_record);
		ViewSetting.setViewRightMargin(imageView_rconsume_record, 
				20, 
				1);
		rl_bound_alipay = (RelativeLayout) findViewById(R.id.rl_bound_alipay);
		ViewSetting.setViewSize(rl_bound_alipay, 
				90,
				0);
		bound_alipay_text = (TextView) findViewById(R.id.textView_bound_alipay_text);
		ViewSetting.setTextSize(
				bound_alipay_text,
				32);
		ViewSetting.setViewLeftMargin(bound_alipay_text,
				20,
				1);
		// Unlike the other value fields, the Alipay value uses text size 32 and right margin 20.
		textView_bound_alipay = (TextView) 
				findViewById(R.id.textView_bound_alipay);
		ViewSetting.setTextSize(textView_bound_alipay, 
				32);
		ViewSetting.setViewRightMargin(textView_bound_alipay, 
				20, 
				1);
	}

	@Override
	protected void loadNetWork() {
		// The two requests run independently and their callbacks may arrive in either order. Only
		// the balance request shows the loading indicator.
		getMyPurseActivityData();
		getMyAlipayAccountInfo();
	}

	
	/**
	 * 获取我的钱包数据信息
	 */
	private void getMyPurseActivityData() {
		// closeLoading is called on both the success and the failure path, so the indicator is
		// cleared whatever the result.
		showLoading();
		LogUtils.e("获取我的钱包数据信息接口:"
				+ String.format("https://api2.musicapp.example/account2/%s/balance",
						LocalUserService.getUid()));
		// The user id is formatted into the URL path, and the request sends an empty parameter
		// map.
		oldHttp.SecureObjectRequest(Balance.class, 300, new HashMap<String, String>(),
				String.format("https://api2.musicapp.example/account2/%s/balance", LocalUserService.getUid()), new OldHttpUtils.onResult<Balance>() {
			
			@Override
			public void onSuccess(final Balance balance) {
				closeLoading();
				// A null balance is ignored without a toast, and the value fields keep their
				// layout text.
				if (balance != null) {
					FenraZoApp.resultOk(new FenraZoApp.onOptions() {

						@Override
						public void isok() {
							LogUtils.e("获取我的钱包数据信息result:"
									+ String.valueOf(balance));
							// The response is stored first and then read back through
							// getInstances, so the labels and the withdraw buttons see the same
							// values. Example: a balance of 12.5 shows as "12.5元", and a gift
							// count of 3 shows as "3朵".
							Balance.setBalanceV(balance);
							textView_balance.setText(Balance.getInstances().getBalance()+"元");
							textView_copyright_money.setText(Balance.getInstances().getSale()+"元");
							textView_donate_income.setText(Balance.getInstances().getReward()+"元");
							textView_flower_num.setText(Balance.getInstances().getGiftNum()+"朵");
						}
						
						@Override
						public void isNO() {
							// The rejected branch only shows a toast and leaves the stored Balance
							// unchanged.
							FenraZoApp.toast("我的钱包数据出错了。");
						}
					});
				}
			}
			
			@Override
			public void onFaild(int errCord, String errMsg) {
				closeLoading();
				// Failure leaves the shared Balance untouched, so any values loaded earlier stay
				// in use by the buttons.
				FenraZoApp.toast("获取钱包数据失败!");
				LogUtils.e("获取我的钱包数据失败信息" + "errCord:" + errCord
						+ "errMsg:" + errMsg);
			}
		});

	}
	
	/**
	 * 获取我的支付宝帐号信息
	 */
	private void getMyAlipayAccountInfo() {
		LogUtils.e("获取支付宝账号接口:"
				+ String.format("https://api2.musicapp.example/account2/%s/check/alibind",
						LocalUserService.getUid()));
		// This request uses the non-secure call and no loading indicator, and failures are only
		// logged.
		oldHttp.Objectrequest(BoundAlipay.class, 100, new HashMap<String, String>(), 
				String.format("https://api2.musicapp.example/account2/%s/check/alibind",LocalUserService.getUid()),
				new OldHttpUtils.onResult<BoundAlipay>() {
			
			@Override
			public void onSuccess(final BoundAlipay boundAlipay) {
				FenraZoApp.resultOk(new FenraZoApp.onOptions() {
					
					@Override
					public void isok() {
						if(boundAlipay != null) {
							// Only the first three characters are shown, followed by a mask: an
							// account "abcdefg" is displayed as "abc***". This needs getAli() to
							// be non-null and at least three characters long.
							String aliPapy = boundAlipay.getAli().substring(0,3);
							textView_bound_alipay.setText(aliPapy + "***");
							// The unmasked account and the title, qrcode and url fields are saved
							// under the "bound_alipay_account" store.
							SharedUtils sharedUtils = new SharedUtils( "bound_alipay_account");
							sharedUtils.setString("ali", boundAlipay.getAli(), false);
							sharedUtils.setString("title", boundAlipay.getTitle(), false);
							sharedUtils.setString("qrcode", boundAlipay.getQrcode(), false);
							sharedUtils.setString("url", boundAlipay.getUrl(), false);
							LogUtils.e("获取支付宝账号接口:"
									+ String.valueOf(boundAlipay));
						}
					}
					
					@Override
					public void isNO() {

					}
				});
			}
			
			@Override
			public void onFaild(int errCord, String errMsg) {
				LogUtils.e("获取支付宝账号接口errCord:" + errCord + "errMsg:" + errMsg);
			}
		});
		
	}

	
	@Override
	protected void onListener() {
		// All listeners use fields set in initView, so initView must have run first.
		button_balance.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(NewPurseActivity.this,
						NewPlusMoney.class); // 余额
				startActivity(intent);
			}
		});
		rl_copyright_income.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NewPurseActivity.this,
						CopyrightActivity.class); // 使用版权
				startActivity(intent);
			}
		});
		rl_donate_income.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NewPurseActivity.this,
						RewardDetailActivity.class); // 被打赏
				startActivity(intent);
			}
		});
		button_copyright.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// A null sale amount means no balance has been stored yet, for example before the
				// first response or after a failed one. In that case the code shows a toast
				// instead of opening the dialog.
				if(Balance.getInstances().getSale() == null) {
					FenraZoApp.toast("获取收入信息失败，请稍后再试");
				} else {
					// The dialog receives the sale amount and 1; the reward button below passes
					// the reward amount and 2.
					GetCopyrightDialog approveReportMenuDialog = new GetCopyrightDialog(
							NewPurseActivity.this,Balance.getInstances().getSale(),1);
					approveReportMenuDialog.show();
				}
			}
		});
		
		button_donate_income.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(Balance.getInstances().getDonate() == null) {
					FenraZoApp.toast("获取收入信息失败，请稍后再试");
				} else {
					GetCopyrightDialog approveReportMenuDialog = new GetCopyrightDialog(
							NewPurseActivity.this,Balance.getInstances().getReward(),2);
					approveReportMenuDialog.show();
				}
			}
		});
		rl_bound_alipay.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				Intent intent = new Intent(NewPurseActivity.this,
						NewBoundActivity.class); // 绑定支付宝
				startActivity(intent);
			}
		});
		rl_consume_record.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NewPurseActivity.this,
						ConSumeActivity.class); // 消费记录
				startActivity(intent);
			}
		});
		// The flower count shown in this row comes from the balance response, and this button
		// opens the purchase screen.
		button_flower.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(NewPurseActivity.this,
						BuyflowerActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void close() {

	}
}
