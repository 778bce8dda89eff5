/*
 * Lets a logged-in user submit a reward name and a payment account to have a QR code generated.
 * The two fields are prefilled from the title and account extras. Clicking generate checks login
 * and non-empty input, then runs GenerateQRTask off the main thread; on success the screen returns
 * RESULT_OK to its caller and closes.
 */
package com.fenrazo.thu.activity.square;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.fenrazo.thu.R;
import com.fenrazo.thu.activity.home.LoginActivity;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.service.RewardService;
import com.fenrazo.thu.utils.Result;
import com.fenrazo.thu.utils.SharedPreferenceUtils;

//生成二维码
public class GenerateQRCode  extends Activity implements View.OnClickListener{
	
	private Button backButton;
	private EditText editRewardTitle;
	private EditText editRewardAplayTitle;
	private Button btnGenerateQRCode01;
	private String title;
	private String account;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reward_generate_qrcode);
		initView();
	}

	private void initView() {
		
		// Initialised before any other setup in this activity.
		SharedPreferenceUtils.init(this);
		backButton = (Button)findViewById(R.id.btnBack);
		backButton.setOnClickListener(this);
		
		editRewardTitle = (EditText)findViewById(R.id.editRewardTitle);
		editRewardAplayTitle = (EditText)findViewById(R.id.editRewardAplayTitle);
		btnGenerateQRCode01 = (Button)findViewById(R.id.btnGenerateQRCode01);
		btnGenerateQRCode01.setOnClickListener(this);
		
		title = getIntent().getStringExtra("title");
		account = getIntent().getStringExtra("account");
		editRewardTitle.setText(getIntent().getStringExtra("title"));
		editRewardAplayTitle.setText(getIntent().getStringExtra("account"));
	}
	

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		case R.id.btnGenerateQRCode01:
			
			String uid = LocalUserService.getUid();
			
			// Without a uid the login screen opens and no input is validated or sent.
			if (uid == null) {
				Intent it = new Intent(getApplicationContext(), LoginActivity.class);
				GenerateQRCode.this.startActivity(it);
			} else {
				
				String title02 = editRewardTitle.getText().toString();
				String account02 = editRewardAplayTitle.getText().toString();
				
				// Checked in order, so only the first empty field is reported; a duration of 0 is
				// Toast.LENGTH_SHORT.
				if(TextUtils.isEmpty(title02)){
					Toast.makeText(getApplicationContext(), "请输入打赏名称", 0).show();
				}
				else if(TextUtils.isEmpty(account02)){
					Toast.makeText(getApplicationContext(), "请输入支付宝账号", 0).show();
				}else{
					// The fields are updated only after both inputs pass, so the values sent are
					// the edited text rather than the original extras.
					title = title02;
					account = account02;
					// Runs on the shared thread pool, so it does not wait behind other AsyncTasks
					// that use the default serial executor.
					new GenerateQRTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,LocalUserService.getUid(),title,account);
				}
			}
			
			break;

		default:
			break;
		}
		
	}
	
	class GenerateQRTask extends AsyncTask<String, Void, Result<Void>> {
		@Override
		protected Result<Void> doInBackground(String... params) {
			Log.e("生成二维码传递的参数：>>>>", "params[0]:" + params[0] + ";params[1]:"+ params[1]+",params[2]:"+params[2]);
			return RewardService.seek(params[0],params[1],params[2]);
		}
		@Override
		protected void onPostExecute(Result<Void> result) {
			super.onPostExecute(result);
			// On failure the screen stays open and the service's message is shown, so the user can
			// edit and retry.
			if (result.isSuccess()) {
				Toast.makeText(getApplicationContext(), "成功生成您的二维码",
						0).show();
				setResult(RESULT_OK);
				GenerateQRCode.this.finish();
			} else {
				Toast.makeText(getApplicationContext(), result.getMsg(),
						0).show();
			}
		}
	}

}
