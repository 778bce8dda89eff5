/*
 * Shows the payment-password menu, with a row to set or change the password and a row for a
 * forgotten password. The set row's label and the forget text depend on whether the stored user
 * info reports a payment password. Tapping the set row opens SettingPasswordActivity for a result
 * with request code 100. A reply with result code 20 switches the label to the change wording and
 * reveals the forget text. The forget row opens ForgetPasswordActivity without waiting for a
 * result.
 */
package com.fenrazo.thu.test.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrazo.thu.R;
import com.fenrazo.thu.service.LocalUserService;

/**
 * 密码管理模块类
 * 
 * @ClassName: PasswordManagerActivity
 * 
 */
public class PasswordManagerActivity extends Activity implements View.OnClickListener{

	private static final String TAG = "PasswordManagerActivity";

	private RelativeLayout rl_settPassword;//设置支付密码

	private LinearLayout ll_forgetPassword;//忘记密码

	private Button btnBack;// 返回
	private TextView textActivityTitle;

	/**
	 * Set to true once the setting screen reports success through request code 100 and result code
	 * 20.
	 */
	private boolean isSetting=false;//标示是否设置支付密码

	private TextView text_set;//是设置支付密码 还是 修改支付密码

	private TextView text_forget;//是否显示忘记支付密码


	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_password);

		
		LocalUserService.getUserInfo().toString();
		
		// initView must run before the paypwd check below, because it assigns text_set and
		// text_forget; calling setText before that would hit null fields.
		initView();


		// The stored flag is compared with the string "true"; any other value, null included,
		// keeps the label and forget-text visibility defined in the layout.
		if("true".equals(LocalUserService.getUserInfo().getPaypwd())){
			text_set.setText("修改支付密码");
			text_forget.setVisibility(View.VISIBLE);
		}


	}

	private void initView() {

		
		btnBack = (Button) findViewById(R.id.btnBack);// 返回按钮
		textActivityTitle = (TextView) findViewById(R.id.textActivityTitle);// 标题


		rl_settPassword=(RelativeLayout) findViewById(R.id.rl_settPassword);//设置支付密码

		ll_forgetPassword=(LinearLayout) findViewById(R.id.ll_forgetPassword);//忘记密码

		text_set= (TextView) findViewById(R.id.text_set);
		text_forget=(TextView) findViewById(R.id.text_forget);

		

		textActivityTitle.setText("密码管理");
		btnBack.setOnClickListener(this);
		rl_settPassword.setOnClickListener(this);
		ll_forgetPassword.setOnClickListener(this);


	}


	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Both codes must match: request 100 is the one onClick passes for the setting screen, and
		// result 20 is the value that screen must return to mark success. Any other outcome, such
		// as leaving with the back key, leaves the labels unchanged.
		if(requestCode==100&&resultCode==20){
			isSetting=true;
			text_set.setText("修改支付密码");
			text_forget.setVisibility(View.VISIBLE);
		}

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		case R.id.rl_settPassword:
			Intent setPassword=new Intent(getApplicationContext(), SettingPasswordActivity.class);
			startActivityForResult(setPassword, 100);

			break;
		case R.id.ll_forgetPassword:
			Intent forgetPassword=new Intent(getApplicationContext(), ForgetPasswordActivity.class);
			startActivity(forgetPassword);
			break;

		default:
			break;
		}
	}

}
