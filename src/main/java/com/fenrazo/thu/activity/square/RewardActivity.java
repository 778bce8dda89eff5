/*
 * Shows a tipping screen for a target identified by the launching intent's "identification" extra,
 * lets the local user follow that target's owner, and hands off payment to another activity.
 * Startup shows a loading dialog and runs RewardInfoTask, which fills in the title and owner icon,
 * stores the owner's uid in userId, then chains FollowStateTask to set the follow button text.
 * Taps on the preset amount rows or the custom-amount row open a payment activity for result, and
 * a RESULT_OK reply closes this screen as well. The three tasks share mLoadingDailog, and each
 * path that shows it is closed by one of the tasks' onPostExecute.
 */
package com.fenrazo.thu.activity.square;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.activity.space.SpaceActivity;
import com.fenrazo.thu.activity.space.UserSpaceActivity;
import com.fenrazo.thu.model.FollowingState;
import com.fenrazo.thu.model.Reward;
import com.fenrazo.thu.model.User;
import com.fenrazo.thu.service.FriendService;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.service.RewardService;
import com.fenrazo.thu.ui.LoadingDailog;
import com.fenrazo.thu.utils.Result;
import com.fenrazo.thu.utils.SharedPreferenceUtils;
import com.fenrazo.thu.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

public class RewardActivity extends Activity implements OnClickListener {
	private TextView textActivityTitle, textRewardName, textRewardFollow;
	/**
	 * Set only just before the fixed-amount rows forward it as the "money" extra.
	 */
	private Double money;
	private ImageView imgRewardPic, imgRewardToRight01, imgRewardToRight02,
			imgRewardToRight03, imgRewardToRight04;
	private Button backButton;
	private RelativeLayout rel01, rel02, rel03, rel04;
	private LinearLayout ll01;
	/**
	 * Request code shared by the payment and custom-amount activities so onActivityResult can
	 * recognise either reply.
	 */
	private final int RETURN_CODE = 2221;
	private LoadingDailog mLoadingDailog;
	/**
	 * Uid of the target's owner, filled in only after RewardInfoTask succeeds with a non-null
	 * user.
	 */
	private String userId;
	/**
	 * Starts empty so the "title" extra passed on is non-null even if a row is tapped before the
	 * info request returns.
	 */
	private String titleString="";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reward);
		initView();
		mLoadingDailog = new LoadingDailog(RewardActivity.this);
		mLoadingDailog.setTitle("loading...");
		// The dialog stays up until RewardInfoTask, or FollowStateTask after it, dismisses it in
		// onPostExecute.
		mLoadingDailog.show();
		// Passes the local uid and the "identification" extra as params[0] and params[1], the
		// order doInBackground reads them in.
		new RewardInfoTask()
				.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
						LocalUserService.getUid(), getIntent().getStringExtra(
								"identification"));
	}

	private void initView() {
		SharedPreferenceUtils.init(RewardActivity.this);
		backButton = (Button) this.findViewById(R.id.btnBack);
		textActivityTitle = (TextView) this
				.findViewById(R.id.textActivityTitle);
		textActivityTitle.setText("打赏");
		backButton.setOnClickListener(this);
		imgRewardPic = (ImageView) this.findViewById(R.id.imgRewardPic);
		imgRewardPic.setOnClickListener(this);
		imgRewardToRight01 = (ImageView) this.findViewById(R.id.imgRewardToRight01);
		imgRewardToRight02 = (ImageView) this.findViewById(R.id.imgRewardToRight02);
		imgRewardToRight03 = (ImageView) this.findViewById(R.id.imgRewardToRight03);
		imgRewardToRight04 = (ImageView) this.findViewById(R.id.imgRewardToRight04);
		textRewardName = (TextView) this.findViewById(R.id.textRewardName);
		textRewardFollow = (TextView) this.findViewById(R.id.textRewardFollow);
		rel01 = (RelativeLayout) this.findViewById(R.id.rel01);
		rel02 = (RelativeLayout) this.findViewById(R.id.rel02);
		rel03 = (RelativeLayout) this.findViewById(R.id.rel03);
		rel04 = (RelativeLayout) this.findViewById(R.id.rel04);
		ll01 = (LinearLayout) this.findViewById(R.id.ll01);
		
		imgRewardToRight01.setOnClickListener(this);
		imgRewardToRight02.setOnClickListener(this);
		imgRewardToRight03.setOnClickListener(this);
		imgRewardToRight04.setOnClickListener(this);
		rel01.setOnClickListener(this);
		rel02.setOnClickListener(this);
		rel03.setOnClickListener(this);
		rel04.setOnClickListener(this);
		ll01.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		// Built up front for the three fixed-amount rows; the other cases replace it or never use
		// it.
		Intent intent = new Intent(this, RewardPayActivity.class);
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;
		case R.id.imgRewardPic:
			String uid = userId;
			// Comparing from the local uid side means userId may still be null here without
			// throwing; a match opens the user's own space, which needs no "uid" extra.
			if (LocalUserService.getUid().equals(uid))
				intent = new Intent(getApplicationContext(), SpaceActivity.class);
			else {
				intent = new Intent(getApplicationContext(),
						UserSpaceActivity.class);
				intent.putExtra("uid", uid);
			}
			startActivity(intent);
			break;
		//关注
		case R.id.ll01:
			// Following oneself is refused locally, so no request is sent.
			if (LocalUserService.getUid().equals(userId)) {
				Toast toast = Toast.makeText(getApplicationContext(),
						"不能关注自己!", Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			} else {
				// A fresh dialog replaces the field so the follow tasks dismiss the one currently
				// shown.
				mLoadingDailog = new LoadingDailog(RewardActivity.this);
				mLoadingDailog.setTitle("loading...");
				mLoadingDailog.show();
				new UpFollowStateTask().executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, userId);
			}
			break;
		case R.id.rel01:
			// The rel01, rel02 and rel03 cases differ only in amount: 10.00, 50.00 and 100.00.
			money = 10.00;
			intent.putExtra("title", titleString);
			intent.putExtra("money", money);
			intent.putExtra("uid", LocalUserService.getUid());
			// "tuid" and "identification" are copied from this activity's own launching intent
			// rather than from the loaded reward.
			intent.putExtra("tuid", getIntent().getStringExtra("tuid"));
			intent.putExtra("identification", getIntent().getStringExtra("identification"));
			startActivityForResult(intent, RETURN_CODE);
			break;
		case R.id.rel02:
			money = 50.00;
			intent.putExtra("title", titleString);
			intent.putExtra("money", money);
			intent.putExtra("uid", LocalUserService.getUid());
			intent.putExtra("tuid", getIntent().getStringExtra("tuid"));
			intent.putExtra("identification", getIntent().getStringExtra("identification"));
			startActivityForResult(intent, RETURN_CODE);
			break;
		case R.id.rel03:
			money = 100.00;
			intent.putExtra("title", titleString);
			intent.putExtra("money", money);
			intent.putExtra("uid", LocalUserService.getUid());
			intent.putExtra("tuid", getIntent().getStringExtra("tuid"));
			intent.putExtra("identification", getIntent().getStringExtra("identification"));
			startActivityForResult(intent, RETURN_CODE);
			break;
		case R.id.rel04:
			// The custom-amount row sends no "money" extra; the amount is left to that activity.
			intent = new Intent(this, OtherMoneyRewardActivity.class);
			intent.putExtra("title", titleString);
			intent.putExtra("uid", LocalUserService.getUid());
			intent.putExtra("identification", getIntent().getStringExtra("identification"));
			intent.putExtra("tuid", getIntent().getStringExtra("tuid"));
			startActivityForResult(intent, RETURN_CODE);
			break;
		default:
			break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only a successful reply to RETURN_CODE closes this screen; cancelling payment returns
		// the user here.
		if (resultCode == RESULT_OK && requestCode == RETURN_CODE)
			finish();
	}

	/**
	 * 获取打赏介绍的任务
	 * 
	 */
	class RewardInfoTask extends
			AsyncTask<String, Void, Result<Reward>> {

		@Override
		protected Result<Reward> doInBackground(String... params) {
			String uid = params[0];
			String identification = params[1];
			// Runs off the UI thread; the result is handled in onPostExecute on the UI thread.
			return RewardService.info(uid, identification);
		}

		@Override
		protected void onPostExecute(Result<Reward> result) {
			super.onPostExecute(result);
			// Dismisses the dialog opened in onCreate whatever the outcome, so a failed request
			// does not leave it on screen.
			if (mLoadingDailog != null && mLoadingDailog.isShowing())
				mLoadingDailog.dismiss();
			if (result.isSuccess()) {
				textRewardName.setText(result.getReturnObj().getTitle());
				// Kept so the payment activities receive the loaded title as their "title" extra.
				titleString = result.getReturnObj().getTitle();
				User u = result.getReturnObj().getUser();
				// A reward without an owner closes the screen; the toast uses the application
				// context, so it still shows after finish.
				if(u == null) {
					finish();
					Toast.makeText(getApplicationContext(), "二维码不正确", Toast.LENGTH_SHORT).show();
				} else {
					userId = u.getUid();
					ImageLoader.getInstance().displayImage(
							result.getReturnObj().getUser().getIcon(),
							imgRewardPic, FenraZoApp.getImageOptions(R.drawable.default_image));
					// The follow state is only fetched once the owner's uid is known.
					if (userId != null)
						new FollowStateTask().executeOnExecutor(
								AsyncTask.THREAD_POOL_EXECUTOR, userId);
				}
			} else
				Toast.makeText(getApplicationContext(), result.getMsg(),
						Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 获取关注状态的任务
	 * 
	 */
	class FollowStateTask extends
			AsyncTask<String, Void, Result<FollowingState>> {

		@Override
		protected Result<FollowingState> doInBackground(String... params) {
			String tuid = params[0];
			// Asks for the relation from the local user to the owner passed in params[0].
			return FriendService.followingState(LocalUserService.getUid(), tuid);
		}

		@Override
		protected void onPostExecute(Result<FollowingState> result) {
			super.onPostExecute(result);
			// Also closes the dialog left open by UpFollowStateTask's success path, which chains
			// this task.
			if (mLoadingDailog != null && mLoadingDailog.isShowing())
				mLoadingDailog.dismiss();
			if (result.isSuccess()) {
				FollowingState follow = result.getReturnObj();
				// A blank state or "NO" counts as not following: the follow row is made visible
				// and labelled to follow; any other value only relabels it to unfollow.
				if (StringUtils.isBlank(follow.getState())
						|| follow.getState().equals("NO")) {
					ll01.setVisibility(View.VISIBLE);
					textRewardFollow.setText("关注");
				} else {
					textRewardFollow.setText("取消关注");
				}
			}
		}
	}

	class UpFollowStateTask extends
			AsyncTask<String, Void, Result<Void>> {

		@Override
		protected Result<Void> doInBackground(String... params) {
			String tuid = params[0];
			return FriendService.upFollowingState(LocalUserService.getUid(),
					tuid);
		}

		@Override
		protected void onPostExecute(Result<Void> result) {
			super.onPostExecute(result);
			// On success the dialog stays open and FollowStateTask is run again, so the label is
			// refreshed from the server and that task dismisses the dialog.
			if (result.isSuccess()) {
				Toast toast = Toast.makeText(getApplicationContext(), "已关注",
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
				new FollowStateTask().executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, userId);
			} else {
				// On failure no further task runs, so the dialog must be closed here.
				if (mLoadingDailog != null && mLoadingDailog.isShowing())
					mLoadingDailog.dismiss();
				Toast toast = Toast.makeText(getApplicationContext(),
						result.getMsg(), Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		}
	}
}
