/*
 * Shows a reward screen for the target named by the "identification" intent extra and sends the
 * user on to a payment screen. RewardInfoTask starts in onCreate and loads the title and
 * recipient. On success it stores them in fields, puts "tuid" into this activity's own intent for
 * onClick to forward, and starts FollowStateTask to set the follow label. Tapping the follow row
 * runs UpFollowStateTask, which re-runs FollowStateTask on success. Each task's UI work runs
 * inside an onOptions callback given to FenraZoApp.resultOk, and every isNO here is empty.
 */
package com.fenrazo.thu.activity.square.reward;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrazo.thu.BaseActivity_2;
import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.FenraZoApp.onOptions;
import com.fenrazo.thu.R;
import com.fenrazo.thu.activity.space.NewMySpaceActivity;
import com.fenrazo.thu.activity.space.SpaceActivity;
import com.fenrazo.thu.model.FollowingState;
import com.fenrazo.thu.model.Reward;
import com.fenrazo.thu.model.User;
import com.fenrazo.thu.service.FriendService;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.service.RewardService;
import com.fenrazo.thu.ui.LoadingDailog;
import com.fenrazo.thu.utils.Result;
import com.fenrazo.thu.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Acts as its own click listener, so one onClick switch handles every view registered in initView.
 */
public class RewardActivity extends BaseActivity_2 implements OnClickListener{

	private LoadingDailog mLoadingDailog;
	
	private ImageView imgRewardPic,imgRewardToRight01,imgRewardToRight02,imgRewardToRight03,imgRewardToRight04;
	private TextView textRewardName,textRewardFollow;
	private RelativeLayout rel01,rel02,rel03,rel04;
	private LinearLayout ll01;
	
	/**
	 * Stays empty until RewardInfoTask succeeds, so a payment screen opened before then receives
	 * an empty "title".
	 */
	private String titleString = "";
	
	/**
	 * Set only by the three fixed-amount rows (10, 50 or 100) just before it is sent as a float
	 * "money" extra.
	 */
	private float money;
	
	/**
	 * Recipient uid, null until RewardInfoTask succeeds; compared with the local uid to detect the
	 * user's own reward page.
	 */
	private String userId;
	
	/**
	 * Shared request code for both payment screens, so a RESULT_OK from either one is recognised
	 * in onActivityResult.
	 */
	private final int RETURN_CODE = 2221;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reward);
		fenraZoTitle.loadTitle(findViewById(R.id.icd_ranking_head), "打赏", 0);
		initView();
		
		mLoadingDailog = new LoadingDailog(this);
		mLoadingDailog.setTitle("loading...");
		// The dialog is dismissed in RewardInfoTask's isok callback; FollowStateTask also
		// dismisses it if it is still showing.
		mLoadingDailog.show();
		
		 // Parameter order must match doInBackground: index 0 is the local uid and index 1 is the
		 // identification.
		 new RewardInfoTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, LocalUserService.getUid(), this.getIntent().getStringExtra("identification"));
	}

	private void initView(){
		imgRewardPic = (ImageView)findViewById(R.id.imgRewardPic);
		imgRewardPic.setOnClickListener(this);
		
		imgRewardToRight01 = (ImageView)findViewById(R.id.imgRewardToRight01);
		imgRewardToRight02 = (ImageView)findViewById(R.id.imgRewardToRight02);
		imgRewardToRight03 = (ImageView)findViewById(R.id.imgRewardToRight03);
		imgRewardToRight04 = (ImageView)findViewById(R.id.imgRewardToRight04);
		textRewardName = (TextView)findViewById(R.id.textRewardName);
		textRewardFollow = (TextView)findViewById(R.id.textRewardFollow);
		rel01 = (RelativeLayout)findViewById(R.id.rel01);
		rel02 = (RelativeLayout)findViewById(R.id.rel02);
		rel03 = (RelativeLayout)findViewById(R.id.rel03);
		rel04 = (RelativeLayout)findViewById(R.id.rel04);
		ll01 = (LinearLayout)findViewById(R.id.ll01);
		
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
		// Only the rel01, rel02 and rel03 cases use this intent; the other cases ignore it.
		Intent intent1 =  new Intent(RewardActivity.this,RewardPayActivity.class);
		switch (v.getId()) {
		case R.id.rel01:
			// For example, tapping rel01 sends money 10.0f. "tuid" is read from this activity's
			// intent, where RewardInfoTask may have written it.
			money = 10;
			intent1.putExtra("title", titleString);
			intent1.putExtra("money", money);
			intent1.putExtra("uid", LocalUserService.getUid());
			intent1.putExtra("tuid", this.getIntent().getStringExtra("tuid"));
			intent1.putExtra("identification", this.getIntent().getStringExtra("identification"));
			startActivityForResult(intent1, RETURN_CODE);
			break;
			
		case R.id.rel02:
			money = 50;
			intent1.putExtra("title", titleString);
			intent1.putExtra("money", money);
			intent1.putExtra("uid", LocalUserService.getUid());
			intent1.putExtra("tuid", this.getIntent().getStringExtra("tuid"));
			intent1.putExtra("identification", this.getIntent().getStringExtra("identification"));
			startActivityForResult(intent1, RETURN_CODE);
			break;
			
		case R.id.rel03:
			money = 100;
			intent1.putExtra("title", titleString);
			intent1.putExtra("money", money);
			intent1.putExtra("uid", LocalUserService.getUid());
			intent1.putExtra("tuid", this.getIntent().getStringExtra("tuid"));
			intent1.putExtra("identification", this.getIntent().getStringExtra("identification"));
			startActivityForResult(intent1, RETURN_CODE);
			break;
			
		case R.id.rel04:
			// The custom-amount screen gets no "money" extra, unlike the fixed-amount rows.
			Intent intent = new Intent(RewardActivity.this,OtherMoneyRewardActivity.class);
			intent.putExtra("title", titleString);
			intent.putExtra("uid", LocalUserService.getUid());
			intent.putExtra("identification", this.getIntent().getStringExtra("identification"));
			intent.putExtra("tuid", this.getIntent().getStringExtra("tuid"));

			startActivityForResult(intent, RETURN_CODE);
			break;
			
		case R.id.ll01://关注
			// Following oneself is blocked with a centred toast and no network call.
			if(LocalUserService.getUid().equals(userId)){
				Toast toast = Toast.makeText(getApplicationContext(), "不能关注自己!", 0);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}else{
				mLoadingDailog = new LoadingDailog(this);
				mLoadingDailog.setTitle("loading...");
				mLoadingDailog.show();
				// This dialog is dismissed by UpFollowStateTask on failure, or by the
				// FollowStateTask it starts on success.
				new UpFollowStateTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, userId);
			}
			break;
			
		case R.id.imgRewardPic:
			Intent intentRewardPic;
			// The own profile opens SpaceActivity with no extra; any other user opens
			// NewMySpaceActivity with that user's uid.
			if(LocalUserService.getUid().equals(userId)){
				 intentRewardPic = new Intent(getApplicationContext(), SpaceActivity.class);
	         }else{
	        	 intentRewardPic = new Intent(getApplicationContext(), NewMySpaceActivity.class);
	        	 intentRewardPic.putExtra("uid", userId);
	         }
	        startActivity(intentRewardPic);
			break;
			
		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// A payment that finished with RESULT_OK closes this screen, so the user returns past it.
		if (resultCode == RESULT_OK && requestCode == RETURN_CODE) {
			finish();
		}
	}
	
	/**
	 * Queries the local user's follow state toward the uid in params[0] and sets the follow label.
	 */
	class FollowStateTask extends AsyncTask<String, Void, Result<FollowingState>>{

		@Override
		protected Result<FollowingState> doInBackground(String... params) {			
			return FriendService.followingState(LocalUserService.getUid(), params[0]);
		}
		
		@Override
		protected void onPostExecute(final Result<FollowingState> result) {
			super.onPostExecute(result);
			FenraZoApp.resultOk(new onOptions() {
				@Override
				public void isok() {
					if(mLoadingDailog != null && mLoadingDailog.isShowing()){
						mLoadingDailog.dismiss();
					}
					if(result.isSuccess()){
						FollowingState follow = result.getReturnObj();
						// Any non-blank state other than "NO" counts as followed. A blank or "NO"
						// state shows the row (0 is View.VISIBLE) with the follow label.
						if (!StringUtils.isBlank(follow.getState()) && !follow.getState().equals("NO")) {
							textRewardFollow.setText("取消关注");
						}else{
							ll01.setVisibility(0);
							
							textRewardFollow.setText("关注");
						}
					}
				}
				
				@Override
				public void isNO() {}
			});
		}
	}
	
	/**
	 * Loads the reward's title and recipient for a uid and identification, then fills the header
	 * and triggers the follow-state lookup.
	 */
	class RewardInfoTask extends AsyncTask<String, Void, Result<Reward>>{
		@Override
		protected Result<Reward> doInBackground(String... params) {
			String uid=params[0];
			String identification=params[1];
			return RewardService.info(uid, identification);
		}
		
		@Override
		protected void onPostExecute(final Result<Reward> result) {
			super.onPostExecute(result);
			FenraZoApp.resultOk(new onOptions() {
				
				@Override
				public void isok() {
					if(mLoadingDailog != null && mLoadingDailog.isShowing()){
						mLoadingDailog.dismiss();
					}
					if(result.isSuccess()){
						textRewardName.setText(result.getReturnObj().getTitle());
						titleString = result.getReturnObj().getTitle();
						User donateuser = result.getReturnObj().getUser();
						// No user on a successful result means the identification did not resolve
						// to a recipient, so the screen closes and shows a toast.
						if(donateuser==null){
							finish();
							Toast.makeText(getApplicationContext(), "二维码不正确", 0).show();
						}else{
							userId = donateuser.getUid();
							// Because getIntent() returns the same intent each time, later
							// getStringExtra("tuid") calls in onClick return this uid.
							getIntent().putExtra("tuid", userId);//扫码进入时没有tuid，交给支付页面
							ImageLoader.getInstance().displayImage(result.getReturnObj().getUser().getIcon(), imgRewardPic, FenraZoApp.getImageOptions(R.drawable.default_image));
							// FollowStateTask is skipped when the user has no uid, so the follow
							// label keeps its layout default.
							if(userId!=null)	
							new FollowStateTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, userId);
						}
					}else{
						Toast.makeText(getApplicationContext(), result.getMsg(), 0).show();
					}
					
				}
				
				@Override
				public void isNO() {}
			});
		}
	}
	
	/**
	 * Changes the local user's follow state toward params[0]. On success it toasts and refreshes
	 * the label through FollowStateTask, leaving the dialog for that task to dismiss.
	 */
	class UpFollowStateTask extends AsyncTask<String, Void, Result<Void>>{
		@Override
		protected Result<Void> doInBackground(String... params) {
			return FriendService.upFollowingState(LocalUserService.getUid(), params[0]);
		}
		
		@Override
		protected void onPostExecute(final Result<Void> result) {
			super.onPostExecute(result);
			FenraZoApp.resultOk(new onOptions() {
				@Override
				public void isok() {
					if(result.isSuccess()){
						Toast toast = Toast.makeText(getApplicationContext(), "已关注", 0);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
						new FollowStateTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, userId);
					}else{
						// On failure no follow-up task runs, so the dialog must be dismissed here
						// or it would stay on screen.
						if(mLoadingDailog != null && mLoadingDailog.isShowing()){
							mLoadingDailog.dismiss();
						}
						Toast toast = Toast.makeText(getApplicationContext(), result.getMsg(), 0);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}
				}
				
				@Override
				public void isNO() {}
			});
		}
	}
}
