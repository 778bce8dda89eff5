/*
 * Lets a user recover the payment password, with a screen whose layout depends on whether the
 * locally stored user has a mobile number. With no number, the user types a phone number, requests
 * a verification code, then submits the code to bind the phone. With a number, it is shown masked
 * and one tap asks the server to send a temporary payment password. onClick copies the input
 * fields into the activity's phoneNum and code fields, and the background tasks read those fields
 * when they run, so each value is captured before its task starts. Each task reports the server's
 * outcome as a toast.
 */
package com.fenrazo.thu.test.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.trinea.android.common.util.StringUtils;

import com.fenrazo.thu.R;
import com.fenrazo.thu.model.dto.Status;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.service.PasswordService;
import com.fenrazo.thu.utils.Result;

/*
 *	重新设置支付密码
 */
public class ForgetPasswordActivity extends Activity implements OnClickListener {
	private static final String TAG = "ForgetPasswordActivity";
	private Button btnBack;
	private Button btn_authCode;
	private TextView textActivityTitle;
	private TextView textView_isOk;
	private TextView text_entry;
	private TextView text_enter;
	private EditText enter_phoneNum;
	private EditText edit_password;
	private EditText again_password;
	private EditText text_authCode;
	private LinearLayout ll_textView1;
	private LinearLayout ll_passwordAgain;
	private LinearLayout ll_forget;
	private String phoneNum;
	private String code;
	private String authCode;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_setpassword);
		initView();
		// 生成六位数随机值
		int numcode = (int) ((Math.random() * 9 + 1) * 100000);
		authCode = String.valueOf(numcode);
		// onClick repeats this same blank-mobile test to choose between binding and recovery, so
		// both places must stay in step.
		if (StringUtils.isBlank(LocalUserService.getUserInfo().getMobile())) {
			text_enter.setText("请输入手机号码");
			enter_phoneNum.setInputType(InputType.TYPE_CLASS_PHONE);
			enter_phoneNum.setTextSize(30f);
			enter_phoneNum.setGravity(Gravity.CENTER);
			enter_phoneNum.setHint("1~11位数字");
			ll_textView1.setVisibility(View.GONE);
			edit_password.setVisibility(View.GONE);
			ll_passwordAgain.setVisibility(View.GONE);
			again_password.setVisibility(View.GONE);
			textView_isOk.setVisibility(View.VISIBLE);
			// INVISIBLE keeps the code row's space in the layout while hiding it; the first
			// confirm tap in onClick makes it visible.
			ll_forget.setVisibility(View.INVISIBLE);

			btnBack.setOnClickListener(this);
			textView_isOk.setOnClickListener(this);
			// Only this mode wires the code button, because requesting a code is needed only to
			// bind a new phone.
			btn_authCode.setOnClickListener(this);
		} else {

			text_enter.setText("下发短信到该手机号");
			enter_phoneNum.setInputType(InputType.TYPE_CLASS_PHONE);
			enter_phoneNum.setHint("1~11位数字");
			ll_textView1.setVisibility(View.GONE);
			edit_password.setVisibility(View.GONE);
			ll_passwordAgain.setVisibility(View.GONE);
			again_password.setVisibility(View.GONE);
			textView_isOk.setVisibility(View.VISIBLE);
			textView_isOk.setText("找回");
			ll_forget.setVisibility(View.INVISIBLE);
			StringBuilder phone = new StringBuilder(
					LocalUserService.getUserInfo().getMobile());
			// Replaces characters 3 to 6 with asterisks, e.g. 13812345678 is shown as 138****5678;
			// an end index past the length is clamped to the length.
			phone.replace(3, 7, "****");
			// The field becomes read-only so that the masked hint stays visible; recovery uses the
			// stored uid rather than typed text.
			enter_phoneNum.setClickable(false);
			enter_phoneNum.setFocusable(false);
			enter_phoneNum.setHint(phone.toString());
			enter_phoneNum.setTextSize(30f);
			enter_phoneNum.setGravity(Gravity.CENTER);
			btnBack.setOnClickListener(this);
			textView_isOk.setOnClickListener(this);
		}

	}

	/**
	 * 得到各个控件
	 */
	private void initView() {
		btnBack = (Button) findViewById(R.id.btnBack);
		btn_authCode = (Button) findViewById(R.id.btn_authCode);
		textActivityTitle = (TextView) findViewById(R.id.textActivityTitle);
		textView_isOk = (TextView) findViewById(R.id.textView_isOk);
		text_entry = (TextView) findViewById(R.id.text_entry);
		text_enter = (TextView) findViewById(R.id.text_enter);
		// The phone-number field is the view with id text_enterPwd.
		enter_phoneNum = (EditText) findViewById(R.id.text_enterPwd);
		edit_password = (EditText) findViewById(R.id.edit_password);
		again_password = (EditText) findViewById(R.id.again_password);
		text_authCode = (EditText) findViewById(R.id.text_authCode);
		ll_textView1 = (LinearLayout) findViewById(R.id.ll_textView1);
		ll_passwordAgain = (LinearLayout) findViewById(R.id.ll_passwordAgain);
		ll_forget = (LinearLayout) findViewById(R.id.ll_forget);
		textActivityTitle.setText("忘记支付密码");

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:// 退出该页面
			finish();
			break;
		case R.id.btn_authCode:// 输入手机号里面点击图标
			// Stored on the activity because bangDingMobileTask1 reads it on its background thread
			// instead of taking a parameter.
			phoneNum = enter_phoneNum.getText().toString().trim();
			new bangDingMobileTask1()
			.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			break;
		case R.id.textView_isOk:// 对后台进行重设密码操作
			code = text_authCode.getText().toString().trim();
			// In blank-mobile mode, the first tap only reveals the code row; binding starts once a
			// non-empty code is typed, and it sends the phoneNum captured at the last code
			// request.
			if (StringUtils.isBlank(LocalUserService.getUserInfo().getMobile())) {
				ll_forget.setVisibility(View.VISIBLE);
				btn_authCode.setOnClickListener(this);
				if (!code.equals("")) {
					new bangDingMobileTask2()
					.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}
				break;
			}else if (!StringUtils.isBlank(LocalUserService.getUserInfo().getMobile())) {
				new ForgetPasswordTask()
				.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			} 
			break;
		default:
			break;
		}
	}

	/**
	 *	绑定手机,发送验证码   服务器
	 * 
	 */
	class bangDingMobileTask1 extends
			AsyncTask<String, Void, Result<Status>> {
		private static final String TAG = "bangDingMobileTask1";
		@Override
		protected Result<Status> doInBackground(
				String... params) {
			// Runs off the UI thread and reads phoneNum as it stands when the task runs;
			// onPostExecute then shows the result on the UI thread.
			return PasswordService.sendVerificationCode(phoneNum,
					LocalUserService.getUserInfo().getUid());
		}

		@Override
		protected void onPostExecute(Result<Status> result) {
			super.onPostExecute(result);
			final Status returnObj = result.getReturnObj();
			if (result.isSuccess()) {
				Toast.makeText(getApplicationContext(),
						"验证码已经发送成功,请注意查收短信", Toast.LENGTH_SHORT)
						.show();
			} else if (!result.isSuccess()) {
				Toast.makeText(getApplicationContext(), result.getMsg(),
						Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * 绑定手机
	 * 
	 */
	class bangDingMobileTask2 extends AsyncTask<String, Void, Result<Status>> {
		private static final String TAG = "bangDingMobileTask2";
		@Override
		protected Result<Status> doInBackground(
				String... params) {
			// Sends the uid, the phone and the code in that order; phoneNum is still null if no
			// code was requested since the activity started.
			return PasswordService.bangDingMobile(LocalUserService
					.getUserInfo().getUid(), phoneNum, code);
		}

		@Override
		protected void onPostExecute(Result<Status> result) {
			super.onPostExecute(result);
			final Status returnObj = result.getReturnObj();
			if (result.isSuccess()) {
				Toast.makeText(getApplicationContext(), "绑定手机成功",
						Toast.LENGTH_SHORT).show();

			} else if (!result.isSuccess()) {
				Toast.makeText(getApplicationContext(), result.getMsg(),
						Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * 找回支付密码
	 * 
	 */
	class ForgetPasswordTask extends AsyncTask<String, Void, Result<Status>> {

		@Override
		protected Result<Status> doInBackground(
				String... params) {
			// Only the uid is sent; the success toast then says that a temporary password went out
			// by SMS.
			return PasswordService.forgetPassword(LocalUserService
					.getUserInfo().getUid());
		}

		@Override
		protected void onPostExecute(Result<Status> result) {
			super.onPostExecute(result);
			Status returnObj = result.getReturnObj();
			if (result.isSuccess()) {
				Toast.makeText(getApplicationContext(), "临时支付密码已经发送成功,请注意查收短信",
						Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getApplicationContext(), result.getMsg(),
						Toast.LENGTH_SHORT).show();
			}
		}
	}

}
