/*
 * Lets the user enter a reward name and an Alipay account, prefilled from the launching intent's
 * "title" and "account" extras, and submits them with the user's uid to RewardService.seek on a
 * background thread. onClick requires a logged-in uid and two non-empty fields before it starts
 * GenerateQRTask. On a successful result the activity returns RESULT_OK and finishes, which
 * PleaseRewardActivity answers by reloading its income data. On failure the server message is
 * shown and the screen stays open.
 */
package com.fenrazo.thu.activity.square.reward;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.fenrazo.thu.BaseActivity_2;
import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.activity.home.LoginActivity;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.service.RewardService;
import com.fenrazo.thu.utils.Result;

/**
 * 生成收款码Activity
 */
public class GenerateQRCode extends BaseActivity_2 implements View.OnClickListener {

	private EditText editRewardTitle;// 打赏名称
	private EditText editRewardAplayTitle;// 支付宝账号
	private Button btnGenerateQRCode01;// 生成收款码
	private Button backButton;

	/**
	 * Last submitted values: seeded from the intent extras and overwritten only when a submit
	 * passes both checks in onClick.
	 */
	private String title;
	private String account;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reward_generate_qrcode);
		initView();
	}

	private void initView() {
		backButton = (Button) findViewById(R.id.btnBack);
		backButton.setOnClickListener(this);

		editRewardTitle = (EditText) findViewById(R.id.editRewardTitle);
		editRewardAplayTitle = (EditText) findViewById(R.id.editRewardAplayTitle);
		btnGenerateQRCode01 = (Button) findViewById(R.id.btnGenerateQRCode01);
		btnGenerateQRCode01.setOnClickListener(this);

		// PleaseRewardActivity passes the title and account it last loaded, so the form opens
		// showing the current values.
		title = getIntent().getStringExtra("title");
		account = getIntent().getStringExtra("account");
		editRewardTitle.setText(getIntent().getStringExtra("title"));
		editRewardAplayTitle.setText(getIntent().getStringExtra("account"));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.btnBack:// 返回
			finish();
			break;

		case R.id.btnGenerateQRCode01:// 生成二维码
		{

			// Without a uid the user is sent to LoginActivity instead, and break leaves the switch
			// so nothing is submitted.
			if (LocalUserService.getUid() == null) {
				Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
				startActivity(intent);
				break;
			}
			String name = editRewardTitle.getText().toString();
			String ali = editRewardAplayTitle.getText().toString();
			// TextUtils.isEmpty rejects only null or zero length, so a name of "  " still passes.
			if (TextUtils.isEmpty(name)) {
				Toast.makeText(getApplicationContext(), "请输入打赏名称", Toast.LENGTH_SHORT).show();
				break;
			}
			if (TextUtils.isEmpty(ali)) {
				Toast.makeText(getApplicationContext(), "请输入支付宝账号", Toast.LENGTH_SHORT).show();
				break;
			}
			title = name;
			account = ali;
			// The parallel executor keeps this request from queuing behind other AsyncTasks; the
			// argument order uid, title, account is what doInBackground reads as params[0],
			// params[1], params[2].
			new GenerateQRTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, LocalUserService.getUid(), title, account);
		}
		break;

		default:
			break;
		}
	}

	/**
	 * Reward QR Code
	 */
	class GenerateQRTask extends AsyncTask<String, Void, Result<Void>> {

		@Override
		protected Result<Void> doInBackground(String... params) {
			Log.e("生成二维码传递的参数：>>>>", "params[0]:" + params[0] + ";params[1]:" + params[1] + ",params[2]:" + params[2]);
			return RewardService.seek(params[0], params[1], params[2]);
		}

		@Override
		protected void onPostExecute(final Result<Void> result) {
			super.onPostExecute(result);
			// The result is handled inside the isok callback given to FenraZoApp.resultOk; the
			// isNO branch does nothing here.
			FenraZoApp.resultOk(new FenraZoApp.onOptions() {

				@Override
				public void isok() {
					if (result.isSuccess()) {
						Toast.makeText(getApplicationContext(), "成功生成您的二维码", Toast.LENGTH_SHORT).show();
						// PleaseRewardActivity.onActivityResult reloads its data only for
						// RESULT_OK, so this must be set before finish().
						setResult(RESULT_OK);
						finish();
					} else {
						Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void isNO() {
				}
			});
		}

	}

}
