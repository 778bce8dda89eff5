/*
 * Shows a user's reward income, reward QR-code data and profile, and lets the screen's owner
 * switch rewarding on or off. When the launching intent carries a "uid" extra, two background
 * tasks fetch the data: the income task fills the amount views and the title, QR code, account,
 * identification and isOff fields, and the user-info task fills the avatar and nickname. The click
 * handlers pass those fields to other screens, so until the income task succeeds they pass null.
 * The toggle task reads isOff and identification to pick and call the server action, and a
 * successful return from the QR-generation screen repeats both fetches.
 */
package com.fenrazo.thu.activity.square;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.model.Reward;
import com.fenrazo.thu.model.User;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.service.RewardService;
import com.fenrazo.thu.service.UserService;
import com.fenrazo.thu.utils.Result;
import com.fenrazo.thu.utils.SharedPreferenceUtils;
import com.fenrazo.thu.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class PleaseRewardActivity extends Activity implements OnClickListener {
	private TextView textActivityTitle,pleaseRewardAccountIn,pleaseRewardAllIn,pleaseRewardBindApliPay,textpleaseRewardName,textpleaseRewardName02;
	private ImageView imgpleaseReward;
	/**
	 * These stay null until RewardIncomeTask succeeds; after that a null title or account from the
	 * server is replaced by "".
	 */
	private String QRCode,account,title,identification;
	private Button backButton,btnpleaseReward01,btnpleaseReward02,btnpleaseReward03;
	private RelativeLayout relPleaseReward;
	// 是否调用了 关闭打赏功能
	private boolean isOff = false;
	/**
	 * Matched in onActivityResult, where a RESULT_OK return from GenerateQRCode reloads the
	 * screen's data.
	 */
	private static final int SCANNIN_GREQUEST_CODE = 1;
	private static final int SCANNIN_GREQUEST_VIEWCODE = 2;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_please_reward);
		initView();
	}

	private void initView() {
		SharedPreferenceUtils.init(PleaseRewardActivity.this);
		backButton = (Button) this.findViewById(R.id.btnBack);
		textActivityTitle = (TextView) this.findViewById(R.id.textActivityTitle);
		pleaseRewardAccountIn = (TextView) this.findViewById(R.id.pleaseRewardAccountIn);
		pleaseRewardAllIn = (TextView) this.findViewById(R.id.pleaseRewardAllIn);
		pleaseRewardBindApliPay = (TextView) this.findViewById(R.id.pleaseRewardBindApliPay);
		backButton.setOnClickListener(this);
		textActivityTitle.setOnClickListener(this);
		
		//头像名字二维码
		imgpleaseReward = (ImageView) this.findViewById(R.id.imgpleaseReward);
		textpleaseRewardName = (TextView) this.findViewById(R.id.textpleaseRewardName);
		textpleaseRewardName02 = (TextView) this.findViewById(R.id.textpleaseRewardName02);
		
		//按钮
		btnpleaseReward01 = (Button) this.findViewById(R.id.btnpleaseReward01);
		btnpleaseReward01.setOnClickListener(this);
		btnpleaseReward02 = (Button) this.findViewById(R.id.btnpleaseReward02);
		btnpleaseReward02.setOnClickListener(this);
		btnpleaseReward03 = (Button) this.findViewById(R.id.btnpleaseReward03);
		btnpleaseReward03.setOnClickListener(this);
		
		// 钱数
		relPleaseReward = (RelativeLayout) this.findViewById(R.id.relPleaseReward);
		relPleaseReward.setOnClickListener(this);

		// Without a "uid" extra nothing is fetched, so the views keep their layout text and every
		// launched screen gets null extras.
		String uid = this.getIntent().getStringExtra("uid");
		if (uid != null){
			// Both tasks run on the thread pool rather than the serial executor, so they run
			// concurrently and either onPostExecute may run first. They write different views, so
			// the order does not matter.
			new RewardIncomeTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
					uid);
			new GetUserInfoTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,uid);
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		// Tapping the title does the same as btnpleaseReward02 and opens the QR-code viewer with
		// the same extras.
		case R.id.textActivityTitle:
			intent = new Intent(getApplicationContext(),
					ViewQRCodeActivity.class);
			intent.putExtra("title", title);
			intent.putExtra("qrcode", QRCode);
			startActivity(intent);
			break;
		case R.id.relPleaseReward:
			intent = new Intent(getApplicationContext(),
					RewardDetailActivity.class);
			intent.putExtra("title", title);
			intent.putExtra("qrcode", QRCode);
			startActivity(intent);
			break;
		case R.id.btnpleaseReward01:
			 intent = new Intent(getApplicationContext(),
			 GenerateQRCode.class);
			 intent.putExtra("title", title);
			 intent.putExtra("account", account);
			 // The result comes back under SCANNIN_GREQUEST_CODE, and onActivityResult uses it to
			 // refetch income and user info.
			 intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
			 startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
			break;
		case R.id.btnpleaseReward02:
			intent = new Intent(getApplicationContext(),
					ViewQRCodeActivity.class);
			intent.putExtra("title", title);
			intent.putExtra("qrcode", QRCode);
			startActivity(intent);
			break;
		case R.id.btnpleaseReward03:
			// 调用后台开启/关闭打赏功能接口
			new ChangeRewardTask().executeOnExecutor(
					AsyncTask.THREAD_POOL_EXECUTOR);
			break;
		default:
			break;
		}
	}

	/**
	 * 开启/关闭打赏功能任务
	 * 
	 */
	class ChangeRewardTask extends
			AsyncTask<String, Void, Result<Void>> {

		@Override
		protected Result<Void> doInBackground(String... params) {
			Result<Void> result;
			// isOff true means rewarding is currently off, so the task calls open; otherwise it
			// calls close. Both calls use the locally stored uid, not the intent's "uid".
			if (isOff)
				result = RewardService.open(LocalUserService.getUid(),
						identification);
			else
				result = RewardService.close(LocalUserService.getUid(),
						identification);
			return result;
		}

		@Override
		protected void onPostExecute(Result<Void> result) {
			super.onPostExecute(result);
			// The flag and label flip only on success. For example, if isOff is false and close
			// succeeds, isOff becomes true and the button reads "开启打赏". On failure the state is
			// unchanged and the server message is shown.
			if (result.isSuccess()) {
				if (isOff) {
					isOff = false;
					btnpleaseReward03.setText("关闭打赏");
				} else {
					isOff = true;
					btnpleaseReward03.setText("开启打赏");
				}
			} else
				Toast.makeText(getApplicationContext(), result.getMsg(),
						Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case SCANNIN_GREQUEST_CODE:
			if (resultCode == RESULT_OK) {
				// Reads the same "uid" extra from the launching intent again, so the newly
				// generated QR code and account show up.
				String uid = this.getIntent().getStringExtra("uid");
				if (uid != null){
					new RewardIncomeTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
							uid);
					new GetUserInfoTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,uid);
				}
			}
			break;
		default:
			break;
		}
	}
	

	/**
	 * 获取打赏收入详情的任务
	 * 
	 */
	class RewardIncomeTask extends
			AsyncTask<String, Void, Result<Reward>> {

		@Override
		protected Result<Reward> doInBackground(String... params) {
			String uid = params[0];
			return RewardService.income(uid);
		}

		@Override
		protected void onPostExecute(Result<Reward> result) {
			super.onPostExecute(result);
			if (result.isSuccess()) {
				Reward reward = result.getReturnObj();
				// A blank value leaves the layout's default text. A non-blank amount gets the "元"
				// suffix, so "12.5" shows as "12.5元". The reward count is shown without a unit.
				if(!StringUtils.isBlank(reward.getAccountGain()))
					pleaseRewardAccountIn.setText(reward.getAccountGain()+"元");
				if(!StringUtils.isBlank(reward.getCumulativeGain()))
					pleaseRewardAllIn.setText(reward.getCumulativeGain()+"元");
				if(!StringUtils.isBlank(reward.getRewardCount()))
					pleaseRewardBindApliPay.setText(reward.getRewardCount());

				//头部标题
				textpleaseRewardName.setText(reward.getTitle());
				QRCode = reward.getQrcode();
				title = reward.getTitle();
				isOff = reward.isOff();
				// 打赏编号
				identification = reward.getIdentification();
				if (title == null)
					title = "";

				// The label names the action the button will perform: "开启打赏" when rewarding is off
				// and "关闭打赏" when it is on.
				if (isOff) {
					btnpleaseReward03.setText("开启打赏");
				} else {
					btnpleaseReward03.setText("关闭打赏");
				}

				account = result.getReturnObj().getAliAccount();
				if (account == null)
					account = "";
			} else
				Toast.makeText(getApplicationContext(), result.getMsg(),
						Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 获取用户基本信息的任务
	 * 
	 */
	class GetUserInfoTask extends
			AsyncTask<String, Void, Result<User>> {

		@Override
		protected Result<User> doInBackground(String... params) {
			String uid = params[0];
			return UserService.info(uid);
		}

		@Override
		protected void onPostExecute(Result<User> result) {
			super.onPostExecute(result);
			if (result.isSuccess()) {
				// Stores the fetched user in User's static holder first, so the icon and nickname
				// below are read back from it.
				User.setUser(result.getReturnObj());
				ImageLoader.getInstance().displayImage(
						User.getUser().getIcon(), imgpleaseReward,
						FenraZoApp.getImageOptions(R.drawable.default_image));
				textpleaseRewardName02.setText("昵称："+User.getUser().getNickName());
			} else
				Toast.makeText(getApplicationContext(), result.getMsg(),
						Toast.LENGTH_SHORT).show();
		}
	}
}
