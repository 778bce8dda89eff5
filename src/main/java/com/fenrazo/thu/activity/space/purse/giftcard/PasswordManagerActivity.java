/*
 * Password management screen with one entry to set or change the pay password and one to recover a
 * forgotten one. When the stored user's paypwd is the string "true", the first entry switches to
 * change mode and the forget text is shown. The setting screen is started with request code 100,
 * and a result code of 20 from it applies the same switch.
 */
package com.fenrazo.thu.activity.space.purse.giftcard;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrazo.thu.BaseActivity_2;
import com.fenrazo.thu.R;
import com.fenrazo.thu.service.LocalUserService;

/**
 * 这个界面是密码管理 <br>
 * 里面有设置支付密码<br>
 * 忘记密码
 */

public class PasswordManagerActivity extends BaseActivity_2 implements
		View.OnClickListener {

	private RelativeLayout rl_settPassword;
	private LinearLayout ll_forgetPassword;
	private TextView text_set;
	private TextView text_forget;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_password);
		fenraZoTitle.loadTitle(findViewById(R.id.icd_ranking_head), "密码管理", 0);
		initView();

		// Calling equals on the literal means a null paypwd does not throw; the screen simply
		// stays in set mode.
		if ("true".equals(LocalUserService.getUser().getPaypwd())) {
			text_set.setText("修改支付密码");
			text_forget.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * 初始化view
	 */
	private void initView() {

		rl_settPassword = (RelativeLayout) findViewById(R.id.rl_settPassword);

		ll_forgetPassword = (LinearLayout) findViewById(R.id.ll_forgetPassword);

		text_set = (TextView) findViewById(R.id.text_set);

		text_forget = (TextView) findViewById(R.id.text_forget);

		rl_settPassword.setOnClickListener(this);

		ll_forgetPassword.setOnClickListener(this);

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {

		super.onActivityResult(requestCode, resultCode, data);

		// Only code 20 returned for request 100 counts as a password having been set.
		if (requestCode == 100 && resultCode == 20) {
			text_set.setText("修改支付密码");
			text_forget.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		case R.id.rl_settPassword:
			Intent intent = new Intent(this.getApplicationContext(),
					SettingPasswordActivity.class);
			startActivityForResult(intent, 100);
			break;

		case R.id.ll_forgetPassword:
			Intent intent1 = new Intent(this.getApplicationContext(),
					ForgetPasswordActivity.class);
			startActivity(intent1);
			break;

		default:
			break;
		}
	}

}
