/*
 * Shows the current user's reward status: today's income, total income, a count, the reward title
 * and an open/close toggle, all loaded by RewardIncomeTask for the "uid" intent extra.
 * RewardIncomeTask fills the shared fields QRCode, title, account, identification and isOff. The
 * view-QR and detail screens receive title and QRCode, GenerateQRCode receives title and account,
 * and ChangeRewardTask reads identification and isOff. Until a load succeeds these fields are null
 * and isOff is false. A RESULT_OK return from GenerateQRCode triggers a fresh load.
 */
package com.fenrazo.thu.activity.square.reward;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrazo.thu.BaseActivity_2;
import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.model.Reward;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.service.RewardService;
import com.fenrazo.thu.utils.Result;
import com.fenrazo.thu.utils.StringUtils;

/**
 * 请求打赏Actiivty
 */
public class PleaseRewardActivity extends BaseActivity_2 implements View.OnClickListener {

	/**
	 * True means rewards are currently closed, so the toggle offers to open them; it is set from
	 * the server and flipped only after a successful ChangeRewardTask.
	 */
	private boolean isOff = false;

	private Button btnpleaseReward01;// 生成收款码
	private Button btnpleaseReward02;// 查看收款码
	private Button btnpleaseReward03;// 开启关闭打赏
	private Button backButton;
	private RelativeLayout relPleaseReward;
	private TextView textActivityTitle;// TEST（点击弹出二维码）

	private TextView pleaseRewardAccountIn;// 今日收入
	private TextView pleaseRewardAllIn;// 总收入
	private TextView pleaseRewardBindApliPay;// 绑定支付宝（次数）

	private TextView textpleaseRewardName;// 艺人名称（打赏名称）
	private TextView textpleaseRewardName02;// 艺人头衔（打赏介绍）
	private ImageView imgpleaseReward;// 艺人头像

	private String QRCode;
	private String title;
	private String account;
	private String identification;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_please_reward);
		initView();
	}

	private void initView() {

		backButton = (Button) findViewById(R.id.btnBack);
		textActivityTitle = (TextView) findViewById(R.id.textActivityTitle);
		pleaseRewardAccountIn = (TextView) findViewById(R.id.pleaseRewardAccountIn);
		pleaseRewardAllIn = (TextView) findViewById(R.id.pleaseRewardAllIn);
		pleaseRewardBindApliPay = (TextView) findViewById(R.id.pleaseRewardBindApliPay);
		backButton.setOnClickListener(this);
		textActivityTitle.setOnClickListener(this);

		imgpleaseReward = (ImageView) findViewById(R.id.imgpleaseReward);
		textpleaseRewardName = (TextView) findViewById(R.id.textpleaseRewardName);
		textpleaseRewardName02 = (TextView) findViewById(R.id.textpleaseRewardName02);

		btnpleaseReward01 = (Button) findViewById(R.id.btnpleaseReward01);
		btnpleaseReward01.setOnClickListener(this);
		btnpleaseReward02 = (Button) findViewById(R.id.btnpleaseReward02);
		btnpleaseReward02.setOnClickListener(this);
		btnpleaseReward03 = (Button) findViewById(R.id.btnpleaseReward03);
		btnpleaseReward03.setOnClickListener(this);

		relPleaseReward = (RelativeLayout) findViewById(R.id.relPleaseReward);
		relPleaseReward.setOnClickListener(this);

		// With no "uid" extra nothing is loaded: the labels keep their layout text and the shared
		// fields stay null.
		String uid = getIntent().getStringExtra("uid");
		if (uid != null) {
			new RewardIncomeTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, uid);
			LocalUserService.updateInfo();
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:// 返回
			finish();
			break;
		// Does the same as btnpleaseReward02: it opens ViewQRCodeActivity with title and qrcode.
		case R.id.textActivityTitle:// 暂时
			Intent intent = new Intent(getApplicationContext(), ViewQRCodeActivity.class);
			intent.putExtra("title", title);
			intent.putExtra("qrcode", QRCode);
			startActivity(intent);
			break;
		case R.id.relPleaseReward:// （展开）
			Intent intent01 = new Intent(getApplicationContext(), RewardDetailActivity.class);
			intent01.putExtra("title", title);
			intent01.putExtra("qrcode", QRCode);
			startActivity(intent01);
			break;
		case R.id.btnpleaseReward01:// 生成收款码
			Intent intentgen = new Intent(getApplicationContext(), GenerateQRCode.class);
			intentgen.putExtra("title", title);
			intentgen.putExtra("account", account);
			intentgen.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			// The request code is what onActivityResult matches to decide whether to reload.
			startActivityForResult(intentgen, SCANNIN_GREQUEST_CODE);
			break;
		case R.id.btnpleaseReward02:// 查看二维码
			Intent intentV = new Intent(getApplicationContext(), ViewQRCodeActivity.class);
			intentV.putExtra("title", title);
			intentV.putExtra("qrcode", QRCode);
			startActivity(intentV);
			break;
		case R.id.btnpleaseReward03:// 开启关闭打赏
			// It is started with no arguments; doInBackground reads isOff and identification from
			// the activity fields.
			new ChangeRewardTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			break;

		default:
			break;
		}
	}

	private final static int SCANNIN_GREQUEST_CODE = 1;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case SCANNIN_GREQUEST_CODE:
			if (resultCode == RESULT_OK) {
				// Reuses the uid from the original intent, as initView does, so a reload happens
				// only if the screen was opened with a uid.
				String uid = getIntent().getStringExtra("uid");
				if (uid != null) {
					new RewardIncomeTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, uid);
					LocalUserService.updateInfo();
				}
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Change Reward（改变打赏）
	 */
	class ChangeRewardTask extends AsyncTask<String, Void, Result<Void>> {

		@Override
		protected Result<Void> doInBackground(String... params) {
			// isOff true calls open, otherwise close. The flag is not changed here; onPostExecute
			// flips it only on success, so a failed request leaves the flag and the button text
			// unchanged.
			return isOff ? RewardService.open(LocalUserService.getUid(), identification) : RewardService.close(LocalUserService.getUid(), identification);
		}

		@Override
		protected void onPostExecute(final Result<Void> result) {
			super.onPostExecute(result);
			FenraZoApp.resultOk(new FenraZoApp.onOptions() {

				@Override
				public void isok() {
					if (result.isSuccess()) {
						// Example: isOff is true and open succeeds, so isOff becomes false and the
						// button now offers 关闭打赏.
						if (isOff) {
							isOff = false;
							btnpleaseReward03.setText("关闭打赏");
						} else {
							isOff = true;
							btnpleaseReward03.setText("开启打赏");
						}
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

	/**
	 * 获取打赏收入
	 */
	class RewardIncomeTask extends AsyncTask<String, Void, Result<Reward>> {

		@Override
		protected Result<Reward> doInBackground(String... params) {
			// params[0] is the uid passed by initView or onActivityResult.
			return RewardService.income(params[0]);
		}

		@Override
		protected void onPostExecute(final Result<Reward> result) {
			super.onPostExecute(result);
			 FenraZoApp.resultOk(new FenraZoApp.onOptions() {

			 @Override
			 public void isok() {
				 if (result.isSuccess()) {
					 Reward reward = (Reward) result.getReturnObj();
					 // Each income label is updated only when its value is not blank, so a blank
					 // value keeps the previous text; a gain of "12.5" displays as "12.5元".
					 if (!StringUtils.isBlank(reward.getAccountGain())) {
					 pleaseRewardAccountIn.setText(reward.getAccountGain() + "元");
					 }
					 if (!StringUtils.isBlank(reward.getCumulativeGain())) {
					 pleaseRewardAllIn.setText(reward.getCumulativeGain() + "元");
					 }
					 if (!StringUtils.isBlank(reward.getRewardCount())) {
					 pleaseRewardBindApliPay.setText(reward.getRewardCount());
					 }
					 textpleaseRewardName.setText(reward.getTitle());
					
					 // These are stored so that later clicks can pass them to other screens or to
					 // ChangeRewardTask.
					 QRCode = reward.getQrcode();
					 title = reward.getTitle();
					 isOff = reward.isOff();
					 identification = reward.getIdentification();
					
					 // A null title becomes "", so the extras passed on carry an empty string
					 // rather than null; QRCode is not normalized this way and may still be null.
					 if (title == null) {
					 title = "";
					 }
					 // The button text follows the loaded isOff value, using the same mapping as
					 // ChangeRewardTask.
					 if (isOff) {
					 btnpleaseReward03.setText("开启打赏");
					 } else {
					 btnpleaseReward03.setText("关闭打赏");
					 }
					
					 // getReturnObj() is the same Reward object that was read above.
					 account = result.getReturnObj().getAliAccount();
					 if (account == null) {
					 account = "";
					 }
				 } else {
					 // A duration of 0 is Toast.LENGTH_SHORT.
					 Toast.makeText(getApplicationContext(), result.getMsg(), 0).show();
				 }
				 }

				@Override
				public void isNO() {
				}
			 });
		}

	}

}
