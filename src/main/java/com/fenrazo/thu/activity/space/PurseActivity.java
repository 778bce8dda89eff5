/*
 * Shows the full wallet page: balance, sales, donation and reward income, service box and cart
 * counts, gift card value and flower count, each row opening its own screen. onCreate binds the
 * views, registers this instance in PurseActivityFactory and starts GetAccoutBalance. That task
 * stores its result in the Balance singleton and then reads it back into every label. A top menu
 * opens the recharge, password and address screens. The flower row opens a purchase dialog that
 * writes the new balance and flower count into the same singleton, and the bottom tabs clear to
 * the index page or open friend and work menus.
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.activity.player.MyAlbumActivity;
import com.fenrazo.thu.activity.player.MySongActivity;
import com.fenrazo.thu.model.Address;
import com.fenrazo.thu.model.Balance;
import com.fenrazo.thu.model.Gift;
import com.fenrazo.thu.model.GiftBuyInfo;
import com.fenrazo.thu.service.AccountService;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.test.activity.GiftCardActivity;
import com.fenrazo.thu.test.activity.PasswordManagerActivity;
import com.fenrazo.thu.test.activity.PurseServerBoxActivity;
import com.fenrazo.thu.test.activity.ShoppingCartActivity;
import com.fenrazo.thu.ui.BuyFlowerDialog;
import com.fenrazo.thu.ui.BuyFlowerDialog.OnSelectFlowerListener;
import com.fenrazo.thu.ui.TwoVerticalMenuDialog;
import com.fenrazo.thu.ui.TwoVerticalMenuDialog.OnClickMenuListener;
import com.fenrazo.thu.utils.DensityUtil;
import com.fenrazo.thu.utils.Result;
import com.fenrazo.thu.utils.StringUtils;

import java.util.List;

public class PurseActivity extends Activity implements OnClickListener {
	private TextView xssr_text, zcsr_text, dssr_text, serverBoxStr,
			lpk_text, xh_text, shoppCartStr;
	/**
	 * Static, so code outside this instance can reach the balance label; each onCreate rebinds it
	 * through findViews to the newest instance's view.
	 */
	public static TextView zhye_text;
	private TextView tvTitle;
	private Button ibBack;
	private PopupWindow popup;
	private View inflateView;
	private LinearLayout tvorder, llHome, llFriend, llWallet,
			llWork, llUserSetting;
	private RelativeLayout zhye_rl, xssr_rl, zcsr_rl, dssr_rl, serverBox,
			shoppCart, xh_rl, lpk_rl;
	private RelativeLayout dz_rl, cz_rl;
	/**
	 * uid starts as a default and is replaced in initData; balanceV holds the balance text after a
	 * successful fetch.
	 */
	private String balanceV, uid = "6", nickname;
	private TwoVerticalMenuDialog typeDialog;
	private Balance balance;
	private Double balanceD;
	private int giftNum;
	private List<Gift> gifts;
	/**
	 * Shared by onClick and the menu callbacks; each branch assigns a fresh Intent before starting
	 * it.
	 */
	private Intent intent;
	private ListView lvBuyFlower;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_purse);
		setTitleBar();
		findViews();
		initData();
		viewSetting();
		setBottomTab();
		// Publishes this instance through a static field of PurseActivityFactory, after the rest
		// of onCreate has run.
		PurseActivityFactory.PurseActivity = this;

	}

	// set buttom bar
	private void setBottomTab() {
		// bottom_wallet is looked up but gets no listener, so tapping the current tab does
		// nothing; onClick handles the other four tabs.
		llHome = (LinearLayout) findViewById(R.id.bottom_home);
		llWallet = (LinearLayout) findViewById(R.id.bottom_wallet);
		llUserSetting = (LinearLayout) findViewById(R.id.bottom_setting);
		llFriend = (LinearLayout) findViewById(R.id.bottom_friend);
		llWork = (LinearLayout) findViewById(R.id.bottom_work);
		llHome.setOnClickListener(this);
		llFriend.setOnClickListener(this);
		llWork.setOnClickListener(this);
		llUserSetting.setOnClickListener(this);

	}

	private void setTitleBar() {
		tvTitle = (TextView) findViewById(R.id.textActivityTitle);
		tvTitle.setText(getResources().getString(R.string.my_wallet));
	}

	public void initData() {
		// Requires extras on the launching intent; getExtras() returns null otherwise and the
		// getString call throws.
		uid = this.getIntent().getExtras().getString("user_id");
		nickname = this.getIntent().getExtras().getString("user_nickname");
		// Uses the parallel pool so the fetch does not queue behind other AsyncTasks; its result
		// fills the labels bound in findViews.
		new GetAccoutBalance()
				.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	public void findViews() {
		ibBack = (Button) findViewById(R.id.btnBack);
		zhye_text = (TextView) findViewById(R.id.zhyeStr);
		xssr_text = (TextView) findViewById(R.id.xssrStr);
		zcsr_text = (TextView) findViewById(R.id.zcsrStr);
		dssr_text = (TextView) findViewById(R.id.dssrStr);
		lpk_text = (TextView) findViewById(R.id.lpkStr);
		xh_text = (TextView) findViewById(R.id.xhStr);
		serverBoxStr = (TextView) findViewById(R.id.serverBoxStr);
		shoppCartStr = (TextView) findViewById(R.id.shoppCartStr);

		tvorder = (LinearLayout) findViewById(R.id.tvorder);
		// The order row is made visible here and opens the top-right menu in onClick.
		tvorder.setVisibility(View.VISIBLE);
		tvorder.setOnClickListener(this);
		zhye_rl = (RelativeLayout) findViewById(R.id.zhye);
		zhye_rl.setOnClickListener(this);
		xssr_rl = (RelativeLayout) findViewById(R.id.xssr);
		xssr_rl.setOnClickListener(this);
		zcsr_rl = (RelativeLayout) findViewById(R.id.zcsr);
		zcsr_rl.setOnClickListener(this);
		dssr_rl = (RelativeLayout) findViewById(R.id.dssr);
		dssr_rl.setOnClickListener(this);
		lpk_rl = (RelativeLayout) findViewById(R.id.lpk);
		lpk_rl.setOnClickListener(this);
		xh_rl = (RelativeLayout) findViewById(R.id.xh);
		xh_rl.setOnClickListener(this);
		serverBox = (RelativeLayout) findViewById(R.id.serverBox);
		serverBox.setOnClickListener(this);
		shoppCart = (RelativeLayout) findViewById(R.id.shoppCart);
		shoppCart.setOnClickListener(this);
	}

	private void viewSetting() {
		ibBack.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.xssr:
			intent = new Intent(PurseActivity.this, FinanceActivity.class);
			// FinanceActivity receives a type code per row: 1 here, 3 for zcsr and 5 for dssr.
			intent.putExtra("type", 1);
			startActivity(intent);
			break;
		case R.id.tvorder:
			typeDialog = new TwoVerticalMenuDialog(this, 3);
			WindowManager.LayoutParams param = typeDialog.getWindow().getAttributes();
			// Right-top gravity makes params.x an offset from the right edge and params.y an
			// offset from the top; y is fixed at 25 dp converted by DensityUtil.
			typeDialog.getWindow().setGravity(Gravity.RIGHT | Gravity.TOP);
			int[] locations = new int[2];
			int X = locations[0];
			int i = locations[1];
			param.x = X - DensityUtil.dip2px(25);
			param.y = DensityUtil.dip2px(25);
			typeDialog.getWindow().setAttributes(param);
			// The first button opens AliRechargeActivity and the second PasswordManagerActivity,
			// both with nickname and uid; the more button opens PurseAddressActivity with no
			// extras.
			typeDialog.setFirstBtnText("充值");
			typeDialog.setSecondBtnText("密码管理");
			typeDialog.setMoreBtnText("地址管理");
			typeDialog.setBackgroundSetting(false, "#C0000000", 80f);
			typeDialog
					.setOnClickMenuListener(new OnClickMenuListener() {

						@Override
						public void onClickMoreBtn() {
							intent = new Intent(getApplicationContext(),
									PurseAddressActivity.class);
							startActivity(intent);
						}

						@Override
						public void onClickFirstBtn() {
							intent = new Intent(getApplicationContext(),
									AliRechargeActivity.class);
							intent.putExtra("user_nickname", nickname);
							intent.putExtra("user_uid", uid);
							startActivity(intent);
						}

						@Override
						public void onClickSecondBtn() {
							intent = new Intent(getApplicationContext(),
									PasswordManagerActivity.class);
							intent.putExtra("user_nickname", nickname);
							intent.putExtra("user_uid", uid);
							startActivity(intent);
						}
					});
			typeDialog.show();
			break;
		case R.id.btnBack:
			PurseActivity.this.onBackPressed();
			break;
		case R.id.zhye:
			intent = new Intent(PurseActivity.this, PurseEARActivity.class);
			// Passed under the key uid, while the recharge and password screens get it as
			// user_uid.
			intent.putExtra("uid", uid);
			startActivity(intent);
			break;
		case R.id.dssr:
			intent = new Intent(PurseActivity.this, FinanceActivity.class);
			intent.putExtra("type", 5);
			startActivity(intent);
			break;
		case R.id.zcsr:
			intent = new Intent(PurseActivity.this, FinanceActivity.class);
			intent.putExtra("type", 3);
			startActivity(intent);
			break;
		case R.id.shoppCart:
			intent = new Intent(PurseActivity.this, ShoppingCartActivity.class);
			startActivity(intent);
			break;
		case R.id.serverBox:
			intent = new Intent(PurseActivity.this, PurseServerBoxActivity.class);
			intent.putExtra("type", 5);
			startActivity(intent);
			break;
		case R.id.lpk:
			intent = new Intent(PurseActivity.this, GiftCardActivity.class);
			startActivity(intent);
			break;
		case R.id.xh:
			BuyFlowerDialog buyFlowerDialog = new BuyFlowerDialog(PurseActivity.this,uid);
			WindowManager.LayoutParams params = buyFlowerDialog.getWindow().getAttributes(); 
			// Uses left gravity with offsets taken from the tapped row: x is the row's left minus
			// 120 dp. For y, a row at window y 900 gives y/3 = 300, minus 100 dp after DensityUtil
			// conversion.
			buyFlowerDialog.getWindow().setGravity(Gravity.LEFT);
			int[] location = new int[2];
	        v.getLocationInWindow(location);
	        int x = location[0];
	        int y = location[1];
	        params.x = x - DensityUtil.dip2px(120);
	        params.y = y/3 - DensityUtil.dip2px(100);
	        buyFlowerDialog.getWindow().setAttributes(params);
	        buyFlowerDialog.setOnSelectFlowerListener(new OnSelectFlowerListener() {
				@Override
				public void onSelectFlower(GiftBuyInfo giftInfo) {
					
					// Writes the purchase result into the Balance singleton first, then reads the
					// labels back from it so they match what GetAccoutBalance stored. The parse
					// calls throw NumberFormatException on non-numeric strings, and these labels
					// get no currency or unit suffix, unlike the initial load.
					Balance.getInstances().setBalance(Double.valueOf(giftInfo.getBalance()));//获取accountBalance
					Balance.getInstances().setGiftNum(Integer.parseInt(giftInfo.getGiftNum()));//获取giftNum
					String gbiState = giftInfo.getState();
					System.out.println(gbiState+":状态");
					PurseActivity.zhye_text.setText(String.valueOf(Balance
							.getInstances().getBalance()));
					xh_text.setText(String.valueOf(Balance
							.getInstances().getGiftNum()));
					Toast.makeText(PurseActivity.this, "购买成功!", Toast.LENGTH_LONG).show();
				}
			});
	        buyFlowerDialog.show();
			break;
		case R.id.bottom_home:
			// Home only clears back to the index page and starts nothing itself.
			FenraZoApp.clearToIndexPage(PurseActivity.this);
			break;
		case R.id.bottom_friend:

			this.chooseFriend(v);

			break;

		case R.id.bottom_work:
			this.chooseWork(v);

			break;
		case R.id.bottom_setting:
			intent = new Intent(PurseActivity.this, UserSettingActivity.class);
			intent.putExtra("type", "space");
			startActivity(intent);
			// Finished after starting settings, so leaving settings does not return here.
			PurseActivity.this.finish();

			break;

		}

	}

	/**
	 * Pops a menu just above the tapped tab, where bottom-left gravity makes params.y a 65 dp lift
	 * from the bottom and params.x the tab's left minus 80 dp. The first button opens
	 * FollowingNewsActivity with uid, and the second primes MyFansActivity through its static need
	 * call before starting it. The more button does nothing, and both launches finish this
	 * activity.
	 */
	private void chooseFriend(View v) {
		TwoVerticalMenuDialog typeDialog = new TwoVerticalMenuDialog(PurseActivity.this);
		WindowManager.LayoutParams params = typeDialog.getWindow()
				.getAttributes();
		typeDialog.getWindow().setGravity(Gravity.BOTTOM | Gravity.LEFT);

		int[] location = new int[2];
		v.getLocationInWindow(location);
		int x = location[0];
		int y = location[1];
		// 设置弹出位置
		params.x = x - DensityUtil.dip2px(80);
		params.y = DensityUtil.dip2px(65);

		typeDialog.getWindow().setAttributes(params);
		typeDialog.setOnClickMenuListener(new OnClickMenuListener() {

			@Override
			public void onClickMoreBtn() {
			}

			@Override
			public void onClickFirstBtn() {
				Intent intent = new Intent(getApplicationContext(),
						FollowingNewsActivity.class);
				intent.putExtra("uid", uid);
				startActivity(intent);
				PurseActivity.this.finish();
			}

			@Override
			public void onClickSecondBtn() {
				Intent intent = new Intent(getApplicationContext(),
						MyFansActivity.class);
				MyFansActivity.need(uid, nickname);
				startActivity(intent);
				PurseActivity.this.finish();
			}

		});
		typeDialog.show();
	}

	/**
	 * Uses the same placement as chooseFriend. The buttons open MySongActivity and
	 * MyAlbumActivity, each primed through need with LocalUserService.getUid() instead of the
	 * intent's uid, and then finish this activity.
	 */
	private void chooseWork(View v) {
		TwoVerticalMenuDialog typeDialog = new TwoVerticalMenuDialog(PurseActivity.this);
		WindowManager.LayoutParams params = typeDialog.getWindow()
				.getAttributes();
		typeDialog.getWindow().setGravity(Gravity.BOTTOM | Gravity.LEFT);

		int[] location = new int[2];
		v.getLocationInWindow(location);
		int x = location[0];
		int y = location[1];
		// 设置弹出位置
		params.x = x - DensityUtil.dip2px(80);
		params.y = DensityUtil.dip2px(65);

		typeDialog.getWindow().setAttributes(params);
		typeDialog.setOnClickMenuListener(new OnClickMenuListener() {

			@Override
			public void onClickMoreBtn() {
			}

			@Override
			public void onClickFirstBtn() {
				Intent intent = new Intent(getApplicationContext(),
						MySongActivity.class);
				MySongActivity.need(LocalUserService.getUid());
				startActivity(intent);
				PurseActivity.this.finish();
			}

			@Override
			public void onClickSecondBtn() {

				Intent intent = new Intent(getApplicationContext(),
						MyAlbumActivity.class);
				MyAlbumActivity.need(LocalUserService.getUid());
				startActivity(intent);
				PurseActivity.this.finish();

			}

		});
		typeDialog.show();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the top-menu dialog reference; the friend and work menus are held only in locals.
		typeDialog = null;

	}

	/**
	 * Calls AccountService.balance2 off the main thread; onPostExecute runs on the main thread and
	 * may update views.
	 */
	class GetAccoutBalance extends
			AsyncTask<Void, Void, Result<Balance>> {

		@Override
		protected Result<Balance> doInBackground(Void... params) {
			return AccountService.balance2(uid);
		}

		@Override
		protected void onPostExecute(Result<Balance> result) {
			super.onPostExecute(result);
			if (result.isSuccess()) {
				// Stores the result in the shared singleton; every label below reads from
				// getInstances(), so each shows what was just stored.
				Balance.setBalanceV(result.getReturnObj());
				zhye_text.setText("￥"
						+ Balance.getInstances().getBalance());
				xssr_text.setText("￥"
						+ Balance.getInstances().getSale());
				zcsr_text.setText("￥"
						+ Balance.getInstances().getDonate());
				dssr_text.setText("￥"
						+ Balance.getInstances().getReward());
				serverBoxStr.setText(String.valueOf(Balance.getInstances()
						.getService())
						+ "个");
				shoppCartStr.setText(String.valueOf(Balance.getInstances()
						.getCart())
						+ "个");
				lpk_text.setText("￥"
						+ Balance.getInstances().getCard());
				xh_text.setText(String.valueOf(Balance.getInstances()
						.getGiftNum())
						+ "朵");
				balanceV = String.valueOf(Balance.getInstances()
						.getBalance());
				StringBuilder sb = new StringBuilder();

				// Each field after the name is preceded by a newline, so a null name makes the
				// text start with a line break; null fields are skipped.
				Address add = Balance.getInstances().getAddress();
				if (add.name != null) {
					sb.append("姓名： " + add.name);
				}
				if (add.address != null) {
					sb.append("\n");
					sb.append("地址：" + add.address);
				}
				if (add.postcode != null) {
					sb.append("\n");
					sb.append("邮编：" + add.postcode);
				}
				if (add.phone != null) {
					sb.append("\n");
					sb.append("手机： " + add.phone);
				}

			} else {
				// A failure with a blank message shows nothing and leaves the labels as laid out.
				if (!StringUtils.isBlank(result.getMsg())) {
					Toast.makeText(getApplicationContext(),
							result.getMsg(), Toast.LENGTH_SHORT).show();
				}
			}
		}
	}
}
