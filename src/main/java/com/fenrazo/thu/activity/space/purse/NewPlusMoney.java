/*
 * Recharge screen: the user types an amount into a decimal-only field and pays it through either
 * AliPay or NewWxpay. initView inflates the layout, stores the views in fields and sizes them.
 * onListener then sets up the field, its input sanitizer, the soft keyboard and both pay buttons,
 * so it relies on initView having assigned those fields first. loadNetWork and close have empty
 * bodies.
 */
package com.fenrazo.thu.activity.space.purse;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrazo.thu.BaseActivity;
import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.utils.ViewSetting;
import com.fenrazo.thu.utils.alipay.AliPay;
import com.fenrazo.thu.utils.alipay.NewWxpay;

/**
 * 新版充值
 * 
 * 
 */
public class NewPlusMoney extends BaseActivity {

	private RelativeLayout rl_plus_money;
	private EditText editText_plus_money;
	private TextView money_text;
	private LinearLayout ll_button_alipay;
	private TextView button_alipay, button_weixin;

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_new_plusmoney);
		
		fenraZoTitle.loadTitle(findViewById(R.id.icd_ranking_head), "充值", 0);
		//RelativeLayout
		rl_plus_money = (RelativeLayout) findViewById(R.id.rl_plus_money);
		ViewSetting.setViewSize(rl_plus_money, 90, 0);
		ViewSetting.setViewTopMargin(rl_plus_money, 10, 2);
		//TextView
		money_text = (TextView) findViewById(R.id.textView_money_text);
		ViewSetting.setTextSize(money_text, 30);
		ViewSetting.setViewLeftMargin(money_text, 22, 1);
		//EditText
		editText_plus_money = (EditText) findViewById(R.id.editText_plus_money);
		ViewSetting.setViewSize(editText_plus_money, 0, 470);
		ViewSetting.setViewLeftMargin(editText_plus_money, 15, 1);
		//LinearLayout
		ll_button_alipay = (LinearLayout) findViewById(R.id.ll_button_alipay);
		ViewSetting.setViewTopMargin(ll_button_alipay, 50, 2);
		//支付宝
		button_alipay = (TextView) findViewById(R.id.button_alipay);
		ViewSetting.setViewSize(button_alipay, 63, 277);
		ViewSetting.setViewLeftMargin(button_alipay, 22, 2);
		//微信
		button_weixin = (TextView) findViewById(R.id.button_weixin);
		ViewSetting.setViewSize(button_weixin, 63, 277);
		ViewSetting.setViewLeftMargin(button_weixin, 40, 2);
		
	}

	@Override
	protected void loadNetWork() {

	}

	@Override
	protected void onListener() {
		editText_plus_money.setFocusable(true);
		editText_plus_money.setFocusableInTouchMode(true);
		editText_plus_money.requestFocus();
		editText_plus_money.setIncludeFontPadding(false);;
		/** 只允许输入数字和小数点 **/
		editText_plus_money.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
		// Sanitizer for leading characters. For "05", the first char is "0" and the second is not
		// ".", so delete(1, 2) removes the "5", leaving "0"; "0.5" is kept. A lone "." is cleared.
		// Each delete re-enters this callback, but the shortened text matches neither rule, so it
		// stops there.
		editText_plus_money.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.length() > 1 && s.subSequence(0, 1).toString().equals("0")) {
					if (!s.subSequence(1, 2).toString().equals(".")) {
						editText_plus_money.getText().delete(1, 2);
					}
				}
				if (s.toString().equals(".")) {
					editText_plus_money.getText().delete(0, 1);
				}
			}
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}
			@Override
			public void afterTextChanged(Editable s) {
			}
		});
		
		// Forces the soft keyboard open right away, so the focused amount field can take input as
		// soon as the screen is set up.
		InputMethodManager imm = (InputMethodManager) editText_plus_money.getContext().getSystemService(INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
		//支付宝
		button_alipay.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Empty input only triggers a toast; otherwise the text is parsed as a float for
				// payBalance.
				final String count = editText_plus_money.getText().toString();
				if(count.equals("")){
					FenraZoApp.toast("请输入充值金额！");
					return;
				}
				AliPay pay = new AliPay(NewPlusMoney.this);
				// On success the callback opens NewPurseActivity, shows a toast and finishes, so
				// going back does not return to this screen.
				pay.setResultOk(new FenraZoApp.onOptionResult() {
					@Override
					public void onResult() {
						Intent intent = new Intent(NewPlusMoney.this,NewPurseActivity.class);
						startActivity(intent);
						FenraZoApp.toast("充值成功!");
						finish();
					}
				});
				pay.payBalance(Float.valueOf(count)); //充值的金额 float 类型
			}
		});
		//微信充值
		button_weixin.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// WeChat receives the raw string rather than a parsed number, and no success
				// callback is registered here.
				String price =   editText_plus_money.getText().toString();
				if(price.equals("")){
					FenraZoApp.toast("请输入充值金额！");
					return;
				}
				NewWxpay wxPay = new NewWxpay(NewPlusMoney.this);
				wxPay.payBanlance(price);
			}
		});
	}

	/**
	 * Empty body: the screen holds nothing that needs releasing.
	 */
	@Override
	protected void close() {

	}

}
