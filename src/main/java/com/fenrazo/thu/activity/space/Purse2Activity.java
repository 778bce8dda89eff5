/*
 * Shows a user's wallet with the account balance and flower count, and links to recharge, buying
 * flowers and income details. onCreate binds the views and reads user_id and user_nickname from
 * the launching intent. It then starts GetAccoutBalance on the thread pool, and that task's result
 * fills the two labels and caches balanceD and giftNum in fields. onClick routes taps, and the
 * purchase dialog's callback rewrites the labels from the values the purchase returns. The bottom
 * bar sends the user back to HomeIndicatorActivity.
 */
package com.fenrazo.thu.activity.space;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.activity.home.HomeIndicatorActivity;
import com.fenrazo.thu.activity.space.purse.AliRechargeActivity;
import com.fenrazo.thu.activity.space.purse.FinanceActivity;
import com.fenrazo.thu.model.Balance;
import com.fenrazo.thu.model.Gift;
import com.fenrazo.thu.model.GiftBuyInfo;
import com.fenrazo.thu.service.AccountService;
import com.fenrazo.thu.ui.BuyFlowerDialog;
import com.fenrazo.thu.ui.BuyFlowerDialog.OnSelectFlowerListener;
import com.fenrazo.thu.ui.FiveBtnBottomBar;
import com.fenrazo.thu.utils.DensityUtil;
import com.fenrazo.thu.utils.Result;
import com.fenrazo.thu.utils.StringUtils;

import java.util.List;

public class Purse2Activity extends Activity implements OnClickListener{

	private TextView tvAccountBalance, tvFlowerCount,tvTitle;
	private ListView lvBuyFlower;
	private Button ibBack,btnSeeDetails;
	private PopupWindow popup;
	private LinearLayout lyAliPay, lyPurchase;
	private View inflateView;
	private FiveBtnBottomBar fiveBtnBottomBar;
	/**
	 * Overwritten in initData with the intent's user_id before the balance task reads it.
	 */
	private String uid = "6";
	private String nickname;
	/**
	 * Set only by a successful balance fetch; balanceD stays null until then and is what the
	 * recharge screen receives.
	 */
	private Balance balance;
	private Double balanceD;
	private int giftNum;
	private List<Gift> gifts;
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_purse2);
		setTitleBar();
		findViews();
		initData();
		viewSetting();
	}

	private void setTitleBar() {
		tvTitle = (TextView) findViewById(R.id.textActivityTitle);
		tvTitle.setText(getResources().getString(R.string.my_wallet));
	}

	public void initData() {
		// getExtras() returns null when the intent carries no extras, and the getString call then
		// throws, so the launcher must supply a bundle.
		uid = this.getIntent().getExtras().getString("user_id");
		nickname = this.getIntent().getExtras().getString("user_nickname");
		// Uses the shared thread pool instead of the serial default, so the fetch does not wait
		// behind other AsyncTasks.
		new GetAccoutBalance().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	public void findViews() {
		tvAccountBalance = (TextView) findViewById(R.id.tv_account_balance);
		tvFlowerCount = (TextView) findViewById(R.id.tv_flower_count);
		ibBack = (Button) findViewById(R.id.btnBack);
		lyAliPay = (LinearLayout) findViewById(R.id.ly_ali_recharge);
		lyPurchase = (LinearLayout) findViewById(R.id.ly_purchase_flower);
		btnSeeDetails = (Button) findViewById(R.id.btn_see_income_details);
		fiveBtnBottomBar = (FiveBtnBottomBar) findViewById(R.id.ll_bottom_bar);
		
	}

	private void viewSetting() {
		ibBack.setOnClickListener(this);
		lyAliPay.setOnClickListener(this);
		lyPurchase.setOnClickListener(this);
		btnSeeDetails.setOnClickListener(this);
		fiveBtnBottomBar.setHomeButtonView();
		fiveBtnBottomBar
				.setOnItemChangedListener(new FiveBtnBottomBar.OnItemChangedListener() {
					
					@Override
					public void onItemChanged(int index, double x, double y) {
						// Every index first clears back to the index page. Indexes 1 to 4 then
						// pass the index to optionVar and open HomeIndicatorActivity, and any
						// other index only clears.
						FenraZoApp.clearToIndexPage(Purse2Activity.this);
						switch (index) {
						case 1:
							HomeIndicatorActivity.optionVar(1);
							startActivity(new Intent(getApplicationContext(),HomeIndicatorActivity.class));
							break;
						case 2:
							HomeIndicatorActivity.optionVar(2);
							startActivity(new Intent(getApplicationContext(),HomeIndicatorActivity.class));
							break;
						case 3:
							HomeIndicatorActivity.optionVar(3);
							startActivity(new Intent(getApplicationContext(),HomeIndicatorActivity.class));
							break;
						case 4:
							HomeIndicatorActivity.optionVar(4);
							startActivity(new Intent(getApplicationContext(),HomeIndicatorActivity.class));
							break;
						}
					}
				});
		
	}
	/**
	 * Fetches the balance off the main thread; onPostExecute runs on the main thread, so it may
	 * touch views.
	 */
	class GetAccoutBalance
			extends
			AsyncTask<Void, Void, Result<Balance>> {

		@Override
		protected Result<Balance> doInBackground(Void... params) {
			return AccountService.balance(uid);
		}

		@Override
		protected void onPostExecute(Result<Balance> result) {
			super.onPostExecute(result);
			// On success the values are cached for the recharge intent. On failure a toast appears
			// only when the server message is non-blank, and the labels stay unchanged.
			if (result.isSuccess()) {
				balance = result.getReturnObj();
				balanceD = balance.getBalance();
				giftNum = balance.getGiftNum();
				tvAccountBalance.setText(String.valueOf(balanceD));
				tvFlowerCount.setText(String.valueOf(giftNum));
			} else {
				if (!StringUtils.isBlank(result.getMsg())) {
					Toast.makeText(getApplicationContext(),
							result.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		case R.id.ly_ali_recharge:
			intent = new Intent(Purse2Activity.this, AliRechargeActivity.class);
			intent.putExtra("user_nickname", nickname);
			intent.putExtra("user_uid", uid);
			// Sends the cached balance, which reflects the last successful fetch.
			intent.putExtra("account_balance", balanceD);
			startActivity(intent);
			break;
		case R.id.btnBack:
			Purse2Activity.this.onBackPressed();
			break;
		case R.id.ly_purchase_flower:
			BuyFlowerDialog buyFlowerDialog = new BuyFlowerDialog(this,uid);
			WindowManager.LayoutParams params = buyFlowerDialog.getWindow().getAttributes(); 
			buyFlowerDialog.getWindow().setGravity(Gravity.TOP | Gravity.LEFT);
			int[] location = new int[2];
	        v.getLocationInWindow(location);
	        int x = location[0];
	        int y = location[1];
	        // With top-left gravity, params.x and params.y are offsets from that corner; a row at
	        // window y 900 gives y/3 = 300, minus 40 dp converted by DensityUtil.
	        params.x = x - DensityUtil.dip2px(60);
	        params.y = y/3 - DensityUtil.dip2px(40);
	        buyFlowerDialog.getWindow().setAttributes(params);
	        buyFlowerDialog.setOnSelectFlowerListener(new OnSelectFlowerListener() {
				
				@Override
				public void onSelectFlower(GiftBuyInfo giftInfo) {
					String gbiBalance = giftInfo.getBalance();//获取accountBalance
					String gbiGiftNum = giftInfo.getGiftNum();//获取giftNum
					giftInfo.getState();
					// These locals shadow the fields, so only the labels change and the recharge
					// screen still gets the fetched balance; Double.valueOf and Integer.valueOf
					// throw NumberFormatException on non-numeric strings.
					double balanceD = Double.valueOf(gbiBalance);
					Integer giftNum = Integer.valueOf(gbiGiftNum);
					tvAccountBalance.setText(String.valueOf(balanceD));
					tvFlowerCount.setText(String.valueOf(giftNum));					
					Toast.makeText(Purse2Activity.this, "购买成功!", Toast.LENGTH_LONG).show();
				}
			});
	        buyFlowerDialog.show();
			break;
		case R.id.btn_see_income_details:
			// Started from the application context with no extras.
			Intent intent1 = new Intent(getApplicationContext(),FinanceActivity.class);
				startActivity(intent1);		
			break;
			
		}
		
	}
}
