/*
 * Shows a reward (打赏) payment screen for the target user passed in the launching Intent, with the
 * amount and title also read from Intent extras. The anonymity switch keeps the anonymous field as
 * "1" or "0". Each of the three payment rows reads tuid, money and that flag at the moment it is
 * tapped and hands them to the balance, Alipay or WeChat payer. mHandler parses an Alipay result
 * string on message what 1, closing mProgress first, and on status 9000 sets RESULT_OK and
 * finishes. The second title-bar button routes to login or to the reward-request screen, depending
 * on whether a local uid exists.
 */
package com.fenrazo.thu.activity.square.reward;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrazo.thu.BaseActivity_2;
import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.activity.home.LoginActivity;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.service.alipay.ResultChecker;
import com.fenrazo.thu.ui.SlipButton;
import com.fenrazo.thu.ui.SlipButton.OnChangedListener;
import com.fenrazo.thu.ui.dialog.BuyBalanceGiftCardDialog;
import com.fenrazo.thu.utils.BaseHelper;
import com.fenrazo.thu.utils.alipay.AliPay;
import com.fenrazo.thu.utils.alipay.BalancePay;
import com.fenrazo.thu.utils.alipay.NewWxpay;

public class RewardPayActivity extends BaseActivity_2 implements OnClickListener {

	private SlipButton slipRewardAnonymous;//是否匿名开关
	
	private TextView textRewardPayName,textRewardPayMoney,textActivityTitle,textActivityTitle2;
	
	private Button backButton;
	
	private String tuid = null;
	/**
	 * Defaults to 0 when the "money" extra is absent; it is shown and sent to every payer as is.
	 */
	private float money;
	/**
	 * "1" when the anonymity switch is on, "0" otherwise; the balance and WeChat payers receive it
	 * translated to 匿名/非匿名, while Alipay receives the raw flag.
	 */
	private String anonymous="0";
	
	private LinearLayout alipayPay,wxPay,balancepayPay;
	
	private ProgressDialog mProgress = null;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		//指定布局  
		setContentView(R.layout.activity_reward_pay);
		//初始化界面
		initView();
	}
	
	private void initView(){
		backButton = (Button)findViewById(R.id.btnBack);
		backButton.setOnClickListener(this);
		textActivityTitle = (TextView)findViewById(R.id.textActivityTitle);
		textActivityTitle2 = (TextView)findViewById(R.id.textActivityTitle2);
		textRewardPayName = (TextView)findViewById(R.id.textRewardPayName);
		textRewardPayMoney = (TextView)findViewById(R.id.textRewardPayMoney);
		slipRewardAnonymous = (SlipButton)findViewById(R.id.slipRewardAnonymous);
		
		alipayPay = (LinearLayout)findViewById(R.id.alipay_pay);
		wxPay = (LinearLayout)findViewById(R.id.wx_pay);
		balancepayPay=(LinearLayout) findViewById(R.id.balancepay_pay);
		tuid = getIntent().getStringExtra("tuid");
		money = getIntent().getFloatExtra("money", 0);
		// Starts unchecked so the switch matches the initial anonymous value of "0".
		slipRewardAnonymous.setCheck(false);
		textActivityTitle.setOnClickListener(this);
		textActivityTitle2.setOnClickListener(this);
		
		slipRewardAnonymous.SetOnChangedListener(new OnChangedListener() {
			
			@Override
			public void OnChanged(boolean CheckState) {
				if(CheckState){
					anonymous = "1";
				}else{
					anonymous = "0";
				}
				
			}
		});
		
		balancepayPay.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				final BuyBalanceGiftCardDialog buyDialog = new BuyBalanceGiftCardDialog(RewardPayActivity.this,
						"打赏", money);
				buyDialog.setBalanceOnclickLisener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						// An empty password only shows a toast; no payment request is made until
						// one is entered.
						if (buyDialog.getEditStr().equals(""))
							FenraZoApp.toast("请输入支付密码！");
						else {
							BalancePay pay = new BalancePay(buyDialog, null);
							// The amount goes out as String.valueOf(money), so 5 yuan is sent as
							// "5.0".
							pay.payReward(buyDialog.getEditStr(), tuid, String.valueOf(money), anonymous.equals("1") ? "匿名" : "非匿名");
						}
					}
				});
				buyDialog.show();
				
			}
		});
		
		alipayPay.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				AliPay pay = new AliPay(RewardPayActivity.this);
				pay.payReward(tuid, money, anonymous);
			}
		});
		
		wxPay.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				NewWxpay wxPay = new NewWxpay(RewardPayActivity.this);
				wxPay.payReward(tuid, Float.toString(money), anonymous.equals("1") ? "匿名" : "非匿名");
			}
		});
		
		textActivityTitle.setText("打赏");
	    textRewardPayName.setText(getIntent().getStringExtra("title"));
		// A float concatenates with its decimal part, so 5 yuan shows as "¥5.0元".
		textRewardPayMoney.setText("¥" + money + "元");
		
	}
	
	/**
	 * Nulling mProgress after dismiss makes a second call do nothing; exceptions from dismiss are
	 * swallowed.
	 */
	void closeProgress() {
		try {
			if (mProgress != null) {
				mProgress.dismiss();
				mProgress = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Handles the Alipay pay result message.
	 */
	@SuppressLint("HandlerLeak") private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			try {
				String strRet = (String) msg.obj;
				switch (msg.what) {
				case 1:
					closeProgress();
					try {
						// 需要验签
						String tradeStatus = "resultStatus={";
						// Takes the text between "resultStatus={" and "};memo=", so
						// "resultStatus={9000};memo=..." gives "9000"; if either marker is
						// missing, substring throws and the catch below shows the raw result
						// string instead.
						int imemoStart = strRet.indexOf("resultStatus=");
						imemoStart += tradeStatus.length();
						int imemoEnd = strRet.indexOf("};memo=");
						tradeStatus = strRet.substring(imemoStart, imemoEnd);
						ResultChecker resultChecker = new ResultChecker(strRet);
						
						// 验签时出错
						if (resultChecker.checkSign() == 1) {// 验签失败
							BaseHelper.showDialog(
									RewardPayActivity.this,
									"提示",
									getResources().getString(
											R.string.check_sign_failed),
									android.R.drawable.ic_dialog_alert);

						} else if (tradeStatus.equals("9000")) {
							// 交易成功
							BaseHelper.showDialog(
									RewardPayActivity.this,
									"提示",
									"支付成功。交易状态码：" + tradeStatus,
									R.drawable.info);
							// Only the 9000 path sets RESULT_OK and closes the screen; every other
							// outcome shows a dialog and leaves it open.
							setResult(RESULT_OK);
							finish();
							
						} else {
							// 其他状态值则交易失败
							BaseHelper.showDialog(
									RewardPayActivity.this,
									"提示",
									"支付失败。交易状态码:" + tradeStatus,
									R.drawable.info);

						}
					} catch (Exception e) {
						e.printStackTrace();
						BaseHelper.showDialog(RewardPayActivity.this, "提示", strRet,
								R.drawable.info);
					}
					break;
					
				}
				super.handleMessage(msg);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			finish();
			break;

		case R.id.textActivityTitle2:
			// Without a stored uid the user is sent to login instead of opening
			// PleaseRewardActivity with the uid extra.
			if(LocalUserService.getUid()==null){
				Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
				startActivity(intent);
			}else{
				Intent intent2 = new Intent(getApplicationContext(),PleaseRewardActivity.class);
				intent2.putExtra("uid", LocalUserService.getUid());
				startActivity(intent2);	
			}
			break;

		default:
			break;
		}
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
		try {
			// Dismisses any progress dialog still showing when the activity is destroyed; unlike
			// closeProgress it leaves the field set.
			if (mProgress != null) {
				mProgress.dismiss();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
