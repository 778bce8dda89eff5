/*
 * Builds and runs a purchase dialog for booking one song recording at a Studio, with Alipay,
 * WeChat, balance and cancel buttons. The constructor builds the whole view tree in initView.
 * isPay then loads the user's balance asynchronously into the shared balance field and greys out
 * the balance button if it is below 1. onClick dispatches on the view ids taken from the four int
 * constants. The Alipay and WeChat paths require a logged-in user, while the balance path opens a
 * password dialog and hands payment to BalancePay.
 */
package com.fenrazo.thu.ui.dialog;

import android.app.Dialog;
import android.content.Intent;
import android.text.Html;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrazo.thu.BaseActivity;
import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.activity.home.LoginActivity;
import com.fenrazo.thu.activity.plant.ui.BuyGiftcardSuccessDialog;
import com.fenrazo.thu.model.NewBalance;
import com.fenrazo.thu.model.Studio;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.utils.ViewSetting;
import com.fenrazo.thu.utils.alipay.AliPay;
import com.fenrazo.thu.utils.alipay.BalancePay;
import com.fenrazo.thu.utils.alipay.NewWxpay;
import com.lidroid.xutils.util.LogUtils;

public class BuyServiceDialog extends Dialog implements View.OnClickListener {

	/**
	 * View ids for the four buttons. They serve both as RelativeLayout anchors in initView and as
	 * switch labels in onClick, so each must stay distinct and a compile-time constant.
	 */
	private final int ZHIFUBAO=1;
	private final int WEIXIN=2;
	private final int BALANCE=3;
	private final int CLOSE=4;
	private BaseActivity context;
	private Window window;
	private LinearLayout content;
	/**
	 * Filled in by loadBalance during isPay and read only inside its result callback.
	 */
	private NewBalance balance;
	/**
	 * Supplies the name, id and price that are displayed and passed to every payment path.
	 */
	private Studio studio;
	private TextView textView_price;

	public BuyServiceDialog(BaseActivity context, final Studio studio) {
		super(context);
		this.context = context;
		this.studio=studio;
		initView(context, studio);
	}
	
	private void initView(final BaseActivity context, final Studio studio) {
		 balance=new NewBalance();
		
		window = this.getWindow();
		// The title feature must be requested before setContentView below, or the framework
		// rejects the request.
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		window.setBackgroundDrawableResource(R.color.transparent);
		
		content = new LinearLayout(context);
		content.setOrientation(LinearLayout.VERTICAL);

		content.setBackgroundResource(R.drawable.dialog_style_donate);
		this.setContentView(content);

		// The window's attribute object is edited in place and then passed to
		// onWindowAttributesChanged so the new height and width reach the dialog window.
		WindowManager.LayoutParams attributes = window.getAttributes();
		attributes.height = ViewSetting.getHeight(471);
		attributes.width = ViewSetting.getWidth(600);

		onWindowAttributesChanged(attributes);
		
		TextView title=new TextView(context);
		ViewSetting.setTextSize(title, 30);
		title.setText("您将购买:");
		content.addView(title);
		ViewSetting.setViewTopMargin(title, 25, 2);
		ViewSetting.setViewLeftMargin(title, 25, 2);
		
		TextView name=new TextView(context);
		ViewSetting.setTextSize(name, 30);
		name.setText(studio.getName()+"录制1首歌");
		name.setGravity(Gravity.CENTER_HORIZONTAL);
		content.addView(name);
		ViewSetting.setViewTopMargin(name, 10, 2);
		
		TextView desc=new TextView(context);
		ViewSetting.setTextSize(desc, 22);
		desc.setGravity(Gravity.CENTER_HORIZONTAL);
		desc.setText("录音时长为1小时，若超时按录音棚棚时价自行结算（半小时起）！");
		content.addView(desc);
		desc.setTextColor(context.getResources().getColor(R.color.Mark));
		
		ViewSetting.setViewLeftMargin(desc, 25, 2);
		ViewSetting.setViewRightMargin(desc, 25, 2);
		
		textView_price=new TextView(context);
		ViewSetting.setTextSize(textView_price, 32);
		// Html.fromHtml renders the amount and the 元 unit in a colored span; for a price of 300
		// the line shows 价格：￥300元.
		String price="价格：<font color='#e30084'>￥"+studio.getFenrazo_price()+"元</font>";
		textView_price.setText(Html.fromHtml(price));
		textView_price.setGravity(Gravity.CENTER_HORIZONTAL);
		content.addView(textView_price);
		ViewSetting.setViewTopMargin(textView_price, 30, 2);
		
		// The four buttons form a 2x2 grid: Alipay top-left, WeChat to its right, balance below
		// Alipay, and cancel below Alipay and right of balance. The RIGHT_OF and BELOW rules
		// resolve only because each anchor received its id through setId.
		RelativeLayout buttonLayout=new RelativeLayout(context);
		LinearLayout.LayoutParams buttonLayoutParamas=new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		buttonLayoutParamas.gravity=Gravity.CENTER_HORIZONTAL;
		buttonLayoutParamas.topMargin=ViewSetting.getHeight(42);
		content.addView(buttonLayout,buttonLayoutParamas);
		
		TextView textView_zhifubao=new TextView(context);
		textView_zhifubao.setBackgroundResource(R.drawable.fenrazo_btn_background);
		textView_zhifubao.setGravity(Gravity.CENTER);
		textView_zhifubao.setTextColor(context.getResources().getColorStateList(R.drawable.fenrazo_btn_color));
		RelativeLayout.LayoutParams zhifubaoLayoutParams=new RelativeLayout.LayoutParams(ViewSetting.getWidth(260), ViewSetting.getHeight(64));
		textView_zhifubao.setId(ZHIFUBAO);
		ViewSetting.setTextSize(textView_zhifubao, 28);
		buttonLayout.addView(textView_zhifubao, zhifubaoLayoutParams);
		textView_zhifubao.setText("支付宝支付");
		textView_zhifubao.setOnClickListener(this);
		
		TextView textView_weixin=new TextView(context);
		textView_weixin.setBackgroundResource(R.drawable.fenrazo_btn_background);
		textView_weixin.setGravity(Gravity.CENTER);
		textView_weixin.setTextColor(context.getResources().getColorStateList(R.drawable.fenrazo_btn_color));
		textView_weixin.setId(WEIXIN);
		ViewSetting.setTextSize(textView_weixin, 28);
		RelativeLayout.LayoutParams weixinLayoutParams=new RelativeLayout.LayoutParams(ViewSetting.getWidth(260), ViewSetting.getHeight(64));
		weixinLayoutParams.leftMargin=ViewSetting.getHeight(30);
		weixinLayoutParams.addRule(RelativeLayout.RIGHT_OF,ZHIFUBAO);
		buttonLayout.addView(textView_weixin, weixinLayoutParams);
		textView_weixin.setText("微信支付");
		textView_weixin.setOnClickListener(this);
		
		TextView textView_balance=new TextView(context);
		textView_balance.setBackgroundResource(R.drawable.fenrazo_btn_background);
		textView_balance.setGravity(Gravity.CENTER);
		textView_balance.setTextColor(context.getResources().getColorStateList(R.drawable.fenrazo_btn_color));
		textView_balance.setId(BALANCE);
		ViewSetting.setTextSize(textView_balance, 28);
		RelativeLayout.LayoutParams balanceLayoutParams=new RelativeLayout.LayoutParams(ViewSetting.getWidth(260), ViewSetting.getHeight(64));
		balanceLayoutParams.addRule(RelativeLayout.BELOW,ZHIFUBAO);
		balanceLayoutParams.topMargin=ViewSetting.getHeight(30);
		buttonLayout.addView(textView_balance, balanceLayoutParams);
		textView_balance.setText("余额支付");
		textView_balance.setOnClickListener(this);
		
		TextView textView_close=new TextView(context);
		textView_close.setId(CLOSE);
		textView_close.setBackgroundResource(R.drawable.fenrazo_btn_background);
		textView_close.setGravity(Gravity.CENTER);
		textView_close.setTextColor(context.getResources().getColorStateList(R.drawable.fenrazo_btn_color));
		ViewSetting.setTextSize(textView_close, 28);
		RelativeLayout.LayoutParams closeLayoutParams=new RelativeLayout.LayoutParams(ViewSetting.getWidth(260), ViewSetting.getHeight(64));
		closeLayoutParams.topMargin=ViewSetting.getHeight(30);
		closeLayoutParams.leftMargin=ViewSetting.getHeight(30);
		closeLayoutParams.addRule(RelativeLayout.BELOW,ZHIFUBAO);
		closeLayoutParams.addRule(RelativeLayout.RIGHT_OF,BALANCE);
		buttonLayout.addView(textView_close, closeLayoutParams);
		textView_close.setText("取消");
		textView_close.setOnClickListener(this);
		
		//设置余额支付按钮是否可以点击
		isPay(textView_balance);
	}

	/**
	 * Runs in two asynchronous steps: resultOk chooses isok or isNO, and on isok the balance is
	 * loaded before the button is checked. Until onResult fires, the button stays clickable. A
	 * loaded balance of 0.5 disables and greys the button, while 1.0 or more leaves it unchanged.
	 * On isNO only a log line is written and the button stays enabled.
	 */
	public void isPay(final TextView btn) {

		FenraZoApp.resultOk(new FenraZoApp.onOptions() {
			
			@Override
			public void isok() {
				balance.loadBalance(context, new FenraZoApp.onOptionResult() {
					
					@Override
					public void onResult() {
						if(balance.getBalance() < 1.0f){
							btn.setClickable(false);
							btn.setBackgroundResource(R.drawable.fenrazo_btn_noclick_background);
							btn.setTextColor(context.getResources().getColor(R.color.Line));
						}
					}
				});
				
			}
			
			@Override
			public void isNO() {
				LogUtils.i("购买对话框余额操作发生错误。");
			}
		});
		
	}

	@Override
	public void onClick(View v) {
		switch(v.getId()){
		
		case ZHIFUBAO:
				// Without a uid the user is sent to LoginActivity, the dialog stays open and no
				// payment starts; the WeChat branch below does the same.
				if(LocalUserService.getUid()==null){
					Intent intent=new Intent(context,LoginActivity.class);
					context.startActivity(intent);
				}else{
					final AliPay aliPay = new AliPay(context);
					aliPay.payRecordingService(Float.valueOf(studio.getFenrazo_price()), studio.getName(), studio.getId());
					
					// Only the Alipay path registers a result callback here. On success it
					// dismisses this dialog and opens a success dialog carrying the out-trade
					// number read from the same AliPay instance.
					aliPay.setResultOk(new FenraZoApp.onOptionResult() {
						
						@Override
						public void onResult() {
							BuyServiceDialog.this.dismiss();
							new BuyGiftcardSuccessDialog(context, aliPay.getOutTradeNo()).show();
						}
					});
					
				}
			
			break;
			
		case WEIXIN:
				if(LocalUserService.getUid()==null){
					Intent intent=new Intent(context,LoginActivity.class);
					context.startActivity(intent);
				}else{
					// No result callback is registered on this path, and this code does not
					// dismiss the dialog after the call.
					NewWxpay wxPay=new NewWxpay(context);
					wxPay.payRecordingService(studio.getId(), studio.getName(), studio.getFenrazo_price());
				}
			
			break;
			
		case BALANCE:
			// The balance path has no login check. It opens a second dialog showing the studio
			// name and the price parsed to a float, and its confirm listener reads the typed
			// password.
			final BuyBalanceGiftCardDialog buyDialog=new BuyBalanceGiftCardDialog(context, studio.getName(), Float.valueOf(studio.getFenrazo_price()));
			buyDialog.setBalanceOnclickLisener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// An empty password only shows a toast and leaves both dialogs open. Otherwise
					// BalancePay receives both dialogs along with the password, studio id, name
					// and price string.
					if(buyDialog.getEditStr().equals("")){
						FenraZoApp.toast("请输入支付密码！");
					}else{
						BalancePay pay=new BalancePay(buyDialog, BuyServiceDialog.this);
						pay.payRecordingService(buyDialog.getEditStr(), studio.getId(), studio.getName(), studio.getFenrazo_price());
					}
				}
			});
			buyDialog.show();
			break;
			
		case CLOSE:
			
			this.dismiss();
			
			break;
		}
		
	}

}
