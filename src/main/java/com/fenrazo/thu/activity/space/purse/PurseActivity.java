/*
 * Shows the signed-in user's wallet. On each resume it fetches the account balance on a background
 * thread and fills eight text rows with amounts and counts, and each row opens a detail screen
 * when tapped. The title's right view opens a three-item menu for recharge, password management
 * and address management. The bottom bar buttons route to the home, social, works and settings
 * screens. Every row and title tap lands in the single onClick switch, using views that findViews
 * looks up right after onCreate sets the layout.
 */
package com.fenrazo.thu.activity.space.purse;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrazo.thu.BaseActivity_2;
import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.activity.player.MyAlbumActivity;
import com.fenrazo.thu.activity.player.MySongActivity;
import com.fenrazo.thu.activity.setting.BuyflowerActivity;
import com.fenrazo.thu.activity.space.FollowingNewsActivity;
import com.fenrazo.thu.activity.space.MyFansActivity;
import com.fenrazo.thu.activity.space.NewUserSettingActivity;
import com.fenrazo.thu.activity.space.purse.giftcard.GiftCardActivity;
import com.fenrazo.thu.activity.space.purse.giftcard.PasswordManagerActivity;
import com.fenrazo.thu.activity.space.purse.giftcard.PurseServerBoxActivity;
import com.fenrazo.thu.activity.space.purse.giftcard.ShoppingCartActivity;
import com.fenrazo.thu.model.Address;
import com.fenrazo.thu.model.Balance;
import com.fenrazo.thu.service.AccountService;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.ui.TwoVerticalMenuDialog;
import com.fenrazo.thu.utils.DensityUtil;
import com.fenrazo.thu.utils.Result;
import com.fenrazo.thu.utils.StringUtils;

/**
 * 钱包界面
 */
public class PurseActivity extends BaseActivity_2 implements View.OnClickListener{
	
	/**
	 * Reused by every navigation branch of onClick and by the menu callbacks; each branch assigns
	 * a fresh intent before starting an activity, so extras from one tap never carry into another.
	 */
	private Intent intent;
	/**
	 * Declared static, so all instances share one reference; findViews assigns it and the balance
	 * task writes the account balance into it.
	 */
	public static TextView zhye_text;//账户余额
	private RelativeLayout zhye_rl;
	private TextView xssr_text;//销售收入
	private RelativeLayout xssr_rl;
	private TextView zcsr_text;//转赠收入
	private RelativeLayout zcsr_rl;
	private TextView dssr_text;//打赏收入
	private RelativeLayout dssr_rl;
	private TextView lpk_text;//礼品卡
	private RelativeLayout lpk_rl;
	private TextView xh_text;//鲜花
	private RelativeLayout xh_rl;
	private TextView serverBoxStr;//资源盒子
	private RelativeLayout serverBox;
	private TextView shoppCartStr;//购物车
	private RelativeLayout shoppCart;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_purse);
		//添加标题
		fenraZoTitle.loadTitle(findViewById(R.id.icd_ranking_head),getResources().getString(R.string.my_wallet), R.drawable.dark_dot2);
		// Must come after setContentView, because every lookup in findViews searches the layout
		// just set; the balance task writes into these views after onResume, so they must already
		// be assigned.
		findViews();
	}

	/**
	 * Caches each text view that the balance task fills, and registers this activity as click
	 * listener for every row and for the title's right view, so all taps arrive in onClick.
	 */
	public void findViews(){
		
		zhye_text=(TextView) findViewById(R.id.zhyeStr);
		xssr_text=(TextView) findViewById(R.id.xssrStr);
		zcsr_text=(TextView) findViewById(R.id.zcsrStr);
		dssr_text=(TextView) findViewById(R.id.dssrStr);
		lpk_text=(TextView) findViewById(R.id.lpkStr);
		xh_text=(TextView) findViewById(R.id.xhStr);
		
		serverBoxStr = (TextView) findViewById(R.id.serverBoxStr);
		shoppCartStr = (TextView) findViewById(R.id.shoppCartStr);
		
		fenraZoTitle.setRightViewOnClickListener(this);
		
		zhye_rl=(RelativeLayout) findViewById(R.id.zhye);
		zhye_rl.setOnClickListener(this);
		xssr_rl=(RelativeLayout) findViewById(R.id.xssr);
		xssr_rl.setOnClickListener(this);
		zcsr_rl=(RelativeLayout) findViewById(R.id.zcsr);
		zcsr_rl.setOnClickListener(this);
		dssr_rl=(RelativeLayout) findViewById(R.id.dssr);
		dssr_rl.setOnClickListener(this);
		lpk_rl=(RelativeLayout) findViewById(R.id.lpk);
		lpk_rl.setOnClickListener(this);
		xh_rl=(RelativeLayout) findViewById(R.id.xh);
		xh_rl.setOnClickListener(this);
		
		serverBox = (RelativeLayout) findViewById(R.id.serverBox);
		serverBox.setOnClickListener(this);
		shoppCart = (RelativeLayout) findViewById(R.id.shoppCart);
		shoppCart.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		// Dispatches on the tapped view's id; ids not listed reach default and do nothing.
		switch (v.getId()) {
		
		// The three income rows share FinanceActivity and differ only in the integer type extra: 1
		// for sales, 3 for transfer income, 5 for reward income.
		case R.id.xssr://销售收入
			intent = new Intent(PurseActivity.this,FinanceActivity.class);
			intent.putExtra("type", 1);
			startActivity(intent);
			break;
		// Passes the local user's uid so the balance detail screen knows whose account to show.
		case R.id.zhye://账户余额
			intent = new Intent(PurseActivity.this,AcountDescActivity.class);
			intent.putExtra("uid", LocalUserService.getUid());
			startActivity(intent);
			break;
		case R.id.dssr://打赏收入
			intent = new Intent(PurseActivity.this,FinanceActivity.class);
			intent.putExtra("type", 5);
			startActivity(intent);
			break;
		case R.id.zcsr://转赠收入
			intent = new Intent(PurseActivity.this,FinanceActivity.class);
			intent.putExtra("type", 3);
			startActivity(intent);
			break;
		case R.id.shoppCart://购物车
			intent = new Intent(PurseActivity.this,ShoppingCartActivity.class);
			startActivity(intent);
			break;
		// Sends type 5, the same value the reward row gives FinanceActivity, but to a different
		// target screen.
		case R.id.serverBox://资源盒子
			intent = new Intent(PurseActivity.this,PurseServerBoxActivity.class);
			intent.putExtra("type", 5);
			startActivity(intent);
			break;
		case R.id.lpk://礼品卡
			intent = new Intent(PurseActivity.this,GiftCardActivity.class);
			startActivity(intent);
			break;
		case R.id.xh://鲜花
			intent = new Intent(PurseActivity.this,BuyflowerActivity.class);
			startActivity(intent);
			break;
			
		// Bottom bar: home clears back to the index page, friend and work open popup menus
		// anchored to the tapped button, and settings starts its screen with type "space" and then
		// finishes this one.
		case R.id.bottom_home://主界面
			FenraZoApp.clearToIndexPage(this);
			break;
		case R.id.bottom_friend:
			chooseFriend(v);
			break;
        case R.id.bottom_work:
        	chooseWork(v);
        	break;
        case R.id.bottom_setting://设置界面
			intent = new Intent(PurseActivity.this,NewUserSettingActivity.class);
			intent.putExtra("type", "space");
			startActivity(intent);
			PurseActivity.this.finish();
			break;
		// Builds the account menu, a TwoVerticalMenuDialog constructed with 3, pinned to the
		// top-right of the window and stored in the typeDialog field.
		case R.id.relayout_right_photo:
			typeDialog = new TwoVerticalMenuDialog(this,3);
			WindowManager.LayoutParams param =  typeDialog.getWindow().getAttributes();
			typeDialog.getWindow().setGravity(Gravity.TOP | Gravity.RIGHT);
			int[] locations = new int[2];
			// locations is a fresh array, so x and y read 0 here; with RIGHT gravity param.x
			// becomes the negative of dip2px(25), and param.y is dip2px(25) from the top.
			int x = locations[0];  
			int y = locations[1];
			param.x = x-DensityUtil.dip2px(25);
			param.y = DensityUtil.dip2px(25);
			typeDialog.getWindow().setAttributes(param);
			typeDialog.setFirstBtnText("账户充值");
			typeDialog.setSecondBtnText("密码管理");
			typeDialog.setMoreBtnText("地址管理");
			typeDialog.setBackgroundSetting(false,"#C0000000", 80f);
			// Recharge and password management both pass the local user's nickname and uid as
			// extras, while the address screen takes none.
			typeDialog.setOnClickMenuListener(new TwoVerticalMenuDialog.OnClickMenuListener() {
				@Override
				public void onClickMoreBtn() {
					intent = new Intent(getApplicationContext(),PurseAddressActivity.class);
					startActivity(intent);
				}
				@Override
				public void onClickSecondBtn() {
					intent = new Intent(getApplicationContext(),PasswordManagerActivity.class);
					intent.putExtra("user_nickname", LocalUserService.getNickName());
					intent.putExtra("user_uid", LocalUserService.getUid());
					startActivity(intent);
				}

				@Override
				public void onClickFirstBtn() {
					intent = new Intent(getApplicationContext(),AliRechargeActivity.class);
					intent.putExtra("user_nickname", LocalUserService.getNickName());
					intent.putExtra("user_uid", LocalUserService.getUid());
					startActivity(intent);
				}
			});
			typeDialog.show();
			break;
		default:
			break;

		}
	}
	
	/**
	 * Holds only the account menu from the title button; chooseFriend and chooseWork create local
	 * dialogs of the same name that shadow this field.
	 */
	private TwoVerticalMenuDialog typeDialog;
	
	 /**
	  * Pops a social menu next to the tapped bottom-bar button with two live choices, following
	  * news and fans; either choice starts its screen and then finishes this one, and the third
	  * button does nothing.
	  */
	 private void chooseFriend(View arg0){
		TwoVerticalMenuDialog typeDialog = new TwoVerticalMenuDialog(this);
		final WindowManager.LayoutParams params =  typeDialog.getWindow().getAttributes();
		typeDialog.getWindow().setGravity(Gravity.BOTTOM | Gravity.LEFT);
		int[] location = new int[2];
		arg0.getLocationInWindow(location);
		int x = location[0];  
		int y = location[1];
		// With BOTTOM|LEFT gravity, x counts from the left edge and y from the bottom, so the menu
		// starts 80dp left of the button and sits 65dp above the bottom; a button at x=400px with
		// dip2px(80)=160 gives params.x=240.
		params.x = x-DensityUtil.dip2px(80);
		params.y = DensityUtil.dip2px(65);

		typeDialog.getWindow().setAttributes(params);
		typeDialog.setOnClickMenuListener(new TwoVerticalMenuDialog.OnClickMenuListener() {

			@Override
			public void onClickFirstBtn() {
				Intent intent = new Intent(getApplicationContext(), FollowingNewsActivity.class);
				intent.putExtra("uid", LocalUserService.getUid());
				startActivity(intent);
				finish();
			}

			@Override
			public void onClickSecondBtn() {
				Intent intent = new Intent(getApplicationContext(), MyFansActivity.class);
				// MyFansActivity is given the uid and nickname through its static need call rather
				// than through intent extras, before the activity is started.
				MyFansActivity.need(LocalUserService.getUid(), LocalUserService.getNickName());
				startActivity(intent);
				finish();
			}

			@Override
			public void onClickMoreBtn() {
				
			}
		});
		typeDialog.show();
	}
	/**
	 * Same placement as chooseFriend, but offering the user's songs or albums; each target gets
	 * the local uid through its static need call, this screen then finishes, and the third button
	 * does nothing.
	 */
	private void chooseWork(View view){

		TwoVerticalMenuDialog typeDialog = new TwoVerticalMenuDialog(this);
		final WindowManager.LayoutParams params =  typeDialog.getWindow().getAttributes();
		typeDialog.getWindow().setGravity(Gravity.BOTTOM | Gravity.LEFT);
		int[] location = new int[2];
		view.getLocationInWindow(location);
		int x = location[0];  
		int y = location[1];
		params.x = x-DensityUtil.dip2px(80);
		params.y = DensityUtil.dip2px(65);

		typeDialog.getWindow().setAttributes(params);
		typeDialog.setOnClickMenuListener(new TwoVerticalMenuDialog.OnClickMenuListener() {

			@Override
			public void onClickFirstBtn() {
				Intent intent = new Intent(getApplicationContext(), MySongActivity.class);
				MySongActivity.need(LocalUserService.getUid());
				startActivity(intent);
				finish();
			}

			@Override
			public void onClickSecondBtn() {
				Intent intent = new Intent(getApplicationContext(), MyAlbumActivity.class);
				MyAlbumActivity.need(LocalUserService.getUid());
				startActivity(intent);
				finish();
			}

			@Override
			public void onClickMoreBtn() {
				
			}
		});
		typeDialog.show();
	}
	/**
	 * Refreshes the balance every time the screen comes to the front, including on return from any
	 * screen started here.
	 */
	@Override  
    protected void onResume() {  
        super.onResume();
        new GetAccoutBalance().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }  
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Drops the reference to the account menu when the activity is destroyed.
		typeDialog = null;
	}
	/**
	 * Loads the balance off the UI thread and applies it in onPostExecute on the UI thread;
	 * isSuccess is called on the result directly, so balance2 is expected to return a Result, not
	 * null.
	 */
	class GetAccoutBalance extends AsyncTask<Void, Void, Result<Balance>>{

		@Override
		protected Result<Balance> doInBackground(Void... params) {
			return AccountService.balance2(LocalUserService.getUid());
		}
		@Override
		protected void onPostExecute(Result<Balance> result) {
			super.onPostExecute(result);
			if(result.isSuccess()){
				// Stores the returned Balance in the shared singleton first, so every getter below
				// and any other reader of Balance.getInstances sees the new values.
				Balance.setBalanceV(result.getReturnObj());//设置单例
				zhye_text.setText("￥"+Balance.getInstances().getBalance());
				xssr_text.setText("￥"+Balance.getInstances().getSale());
				zcsr_text.setText("￥"+Balance.getInstances().getDonate());
				dssr_text.setText("￥"+Balance.getInstances().getReward());
				
				// Money fields get a ￥ prefix, while the service box and cart show counts with 个
				// and flowers show with 朵; a cart of 3 reads 3个.
				serverBoxStr.setText(Balance.getInstances().getService() + "个");
				shoppCartStr.setText(Balance.getInstances().getCart() + "个");
				
				lpk_text.setText("￥"+Balance.getInstances().getCard());
				xh_text.setText(Balance.getInstances().getGiftNum() + "朵");
				StringBuilder sb = new StringBuilder();
				// getAddress must be non-null because its fields are read directly; each present
				// field goes on its own line, so name and phone alone give "姓名： A\n手机： B".
				Address add = Balance.getInstances().getAddress();
				if(add.name!=null){
					sb.append("姓名： "+add.name);
				}
				if(add.address!=null){
					sb.append("\n");
					sb.append("地址："+add.address);
				}
				if(add.postcode!=null){
					sb.append("\n");
					sb.append("邮编："+add.postcode);
				}
				if(add.phone!=null){
					sb.append("\n");
					sb.append("手机： "+add.phone);
				}
			}else{
				// On failure no field changes; a toast appears only when StringUtils.isBlank
				// rejects the message.
				if(!StringUtils.isBlank(result.getMsg()))
					Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
			}
		}
		
	}
	
}
