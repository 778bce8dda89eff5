/*
 * Gift card purchase screen: the user picks a face value (price 400 or 800) and a card type
 * (virtual or physical, each shown by its own fragment in relayout_content), then pays by balance,
 * Alipay or WeChat. The price and cardType fields are set by the two radio group listeners and
 * read later by onClick and balance(). Each payment path first checks the input the chosen type
 * needs: a phone number from the virtual fragment, or a saved address with an id for a physical
 * card. After a successful Alipay payment for a virtual card, the newest order is fetched and its
 * card details are sent to the entered phone. loadNetWork refreshes the app-wide balance and greys
 * out the balance button when it cannot cover the price.
 */
package com.fenrazo.thu.activity.plant;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrazo.thu.BaseActivity;
import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.activity.plant.fragment.BuySolideFragment;
import com.fenrazo.thu.activity.plant.fragment.BuyVirtualFragment;
import com.fenrazo.thu.activity.plant.ui.BuyGiftcardSuccessDialog;
import com.fenrazo.thu.activity.space.purse.giftcard.BalancePaidActivity;
import com.fenrazo.thu.model.GiftCardList;
import com.fenrazo.thu.model.NewBaseModel;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.ui.dialog.BuyBalanceGiftCardDialog;
import com.fenrazo.thu.utils.OldHttpUtils;
import com.fenrazo.thu.utils.ViewSetting;
import com.fenrazo.thu.utils.alipay.AliPay;
import com.fenrazo.thu.utils.alipay.BalancePay;
import com.fenrazo.thu.utils.alipay.NewWxpay;
import com.lidroid.xutils.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 新版购买礼品卡
 */
public class NewBuyGifCarActivity extends BaseActivity implements
		View.OnClickListener {

	// 购买礼品卡描述
	private RelativeLayout relayout_desc;
	private ImageView imageView_photo;
	private TextView textView_desc;
	private RadioGroup radioGroup_facevalue;
	private RadioButton radioButton_500, radioButton_1000;
	private TextView textView_valueface_400, textView_valueface_800;

	private RadioGroup radioGroup_type;
	private RadioButton radioButton_virtual, radioButton_solide;
	private BuyVirtualFragment virtualFragment;
	private BuySolideFragment solideFragment;
	/**
	 * A FragmentTransaction can be committed only once, so this field is reused only for the
	 * initial add, and the type listener begins a fresh transaction on every change.
	 */
	private FragmentTransaction beginTransaction;
	// 付费方式
	private RelativeLayout relayout_pay;
	private TextView textView_balance, textView_zhifubao, textView_weixin;
	// 礼品卡详细描述
	private ImageView iamgeView_desc;
	private ImageView imageView_triangle;

	/**
	 * Starts at 400 to match radioButton_500, which is checked by default; the face value listener
	 * sets it to 400 or 800.
	 */
	private int price = 400;
	/**
	 * 0 means virtual and 1 means physical; the default 0 matches radioButton_virtual being
	 * checked first.
	 */
	private int cardType;

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_new_buy_giftcar);
		fenraZoTitle.loadTitle(findViewById(R.id.relayout_title), "购买礼品卡", 0);
		relayout_desc = (RelativeLayout) findViewById(R.id.relayout_desc);
		ViewSetting.setViewTopPadding(relayout_desc, 25);
		imageView_photo = (ImageView) findViewById(R.id.imageView_photo);
		ViewSetting.setViewSize(imageView_photo, 86, 138);
		ViewSetting.setViewLeftMargin(imageView_photo, 35,
				1);
		ViewSetting.setViewRightMargin(imageView_photo, 35,
				1);
		textView_desc = (TextView) findViewById(R.id.textView_desc);
		ViewSetting.setTextSize(textView_desc, 26);
		radioGroup_facevalue = (RadioGroup) findViewById(R.id.radioGroup_facevalue);
		ViewSetting.setViewTopMargin(radioGroup_facevalue, 36,
				2);
		radioButton_500 = (RadioButton) findViewById(R.id.radioButton_500);
		ViewSetting.setViewSize(radioButton_500, 60, 270);
		ViewSetting.setTextSize(radioButton_500, 26);
		// Checked before the listener is attached further down, so the listener does not fire here
		// and price stays at its initial 400.
		radioButton_500.setChecked(true);

		radioButton_1000 = (RadioButton) findViewById(R.id.radioButton_1000);
		ViewSetting.setViewSize(radioButton_1000, 60, 270);
		ViewSetting.setTextSize(radioButton_1000, 26);
		ViewSetting.setViewLeftMargin(radioButton_1000, 40,
				4);
		textView_valueface_400 = (TextView) findViewById(R.id.textView_valueface_400);
		ViewSetting.setTextSize(textView_valueface_400, 26);

		textView_valueface_800 = (TextView) findViewById(R.id.textView_valueface_800);
		ViewSetting.setTextSize(textView_valueface_800, 26);
		ViewSetting.setViewLeftMargin(textView_valueface_800, 156,
				1);
		radioGroup_type = (RadioGroup) findViewById(R.id.radioGroup_type);
		ViewSetting.setViewTopMargin(radioGroup_type, 48,
				2);
		ViewSetting.setViewButtomMargin(radioGroup_type, 10,
				2);
		radioButton_virtual = (RadioButton) findViewById(R.id.radioButton_virtual);
		ViewSetting.setViewSize(radioButton_virtual, 60, 270);
		ViewSetting.setTextSize(radioButton_virtual, 26);
		// Likewise checked before its listener exists, so no replace runs now; the virtual
		// fragment is added once at the end of initView instead.
		radioButton_virtual.setChecked(true);

		radioButton_solide = (RadioButton) findViewById(R.id.radioButton_solide);
		ViewSetting.setViewSize(radioButton_solide, 60, 270);
		ViewSetting.setTextSize(radioButton_solide, 26);
		ViewSetting
				.setViewLeftMargin(radioButton_solide, 40, 4);

		// Fragment
		beginTransaction = getSupportFragmentManager().beginTransaction();
		virtualFragment = new BuyVirtualFragment();
		solideFragment = new BuySolideFragment();

		// 添加监听器
		radioGroup_facevalue
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						// Any id other than radioButton_500 counts as the larger card, so choosing
						// radioButton_1000 sets price to 800.
						if (checkedId == R.id.radioButton_500) {
							price = 400;
							imageView_photo
									.setBackgroundResource(R.drawable.img_giftcard_500);
						} else {
							price = 800;
							imageView_photo
									.setBackgroundResource(R.drawable.img_giftcard_1000);
						}
						// Re-checks the balance against the new price, for example a balance of
						// 500 once price becomes 800.
						isBanlace();
					}
				});

		radioGroup_type
				.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(RadioGroup group, int checkedId) {
						beginTransaction = getSupportFragmentManager()
								.beginTransaction();
						// The cast requires imageView_triangle to sit inside a LinearLayout. The
						// field is assigned later in initView, but this listener runs only on user
						// input, after initView has finished.
						LinearLayout.LayoutParams lParams = (LinearLayout.LayoutParams) imageView_triangle
								.getLayoutParams();
						if (checkedId == R.id.radioButton_virtual) {
							// Moves the triangle marker under the selected tab: offset 156 for
							// virtual and 466 for physical, the same 156 used for its initial
							// margin.
							lParams.leftMargin = ViewSetting.getWidth(156);
							beginTransaction.replace(R.id.relayout_content,
									virtualFragment).commit();
							cardType = 0;
						} else {
							lParams.leftMargin = ViewSetting.getWidth(466);
							FenraZoApp.getBalance();
							beginTransaction.replace(R.id.relayout_content,
									solideFragment).commit();
							cardType = 1;
						}
					}
				});
		// 付费方式
		relayout_pay = (RelativeLayout) findViewById(R.id.relayout_pay);
		ViewSetting.setViewSize(relayout_pay, 150, 0);
		textView_balance = (TextView) findViewById(R.id.textView_balance);
		ViewSetting.setViewSize(textView_balance, 64, 180);
		ViewSetting.setTextSize(textView_balance, 28);

		textView_zhifubao = (TextView) findViewById(R.id.textView_zhifubao);
		ViewSetting.setViewSize(textView_zhifubao, 64, 180);
		ViewSetting.setTextSize(textView_zhifubao, 28);
		ViewSetting.setViewLeftMargin(textView_zhifubao, 20,
				1);

		textView_weixin = (TextView) findViewById(R.id.textView_weixin);
		ViewSetting.setViewSize(textView_weixin, 64, 180);
		ViewSetting.setTextSize(textView_weixin, 28);
		ViewSetting.setViewLeftMargin(textView_weixin, 20,
				1);
		// 礼品卡详细描述
		iamgeView_desc = (ImageView) findViewById(R.id.iamgeView_desc);
		ViewSetting.setViewSize(iamgeView_desc, 1837, 640);
		imageView_triangle = (ImageView) findViewById(R.id.imageView_triangle);
		ViewSetting.setViewSize(imageView_triangle, 8, 16);
		ViewSetting.setViewLeftMargin(imageView_triangle, 156,
				2);
		// Commits the first transaction, so the virtual fragment is shown before the user picks a
		// type.
		beginTransaction.add(R.id.relayout_content, virtualFragment).commit();

	}

	@Override
	protected void loadNetWork() {
		// 更新余额
		FenraZoApp.getBalance().loadBalance(this, new FenraZoApp.onOptionResult() {

			@Override
			public void onResult() {
				isBanlace();
			}
		});
	}

	// 是否足够支付
	private void isBanlace() {
		// Only a strictly smaller balance disables the button; a balance of exactly 800 with price
		// 800 leaves it active.
		if (FenraZoApp.getBalance().getBalance() < price) {
			// A View's setOnClickListener makes it clickable again, so this flag holds only if
			// this runs after onListener has attached the listener.
			textView_balance.setClickable(false);
			textView_balance
					.setBackgroundResource(R.drawable.fenrazo_btn_noclick_background);
			textView_balance.setTextColor(getResources().getColor(R.color.Line));
		}
	}

	@Override
	protected void onListener() {
		// All three payment buttons share onClick, which tells them apart by view id.
		textView_balance.setOnClickListener(this);
		textView_zhifubao.setOnClickListener(this);
		textView_weixin.setOnClickListener(this);

	}

	@Override
	protected void close() {

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		// 余额支付
		case R.id.textView_balance:
			// Inside the switch, each break in a failed check leaves onClick at once, so no
			// payment screen or request starts.
			if (cardType == 0) {
				if (virtualFragment.getPhoneNumber() == null
						|| virtualFragment.getPhoneNumber().equals("")) {
					FenraZoApp.toast("请输入手机号！");
					break;
				}
				Intent it = new Intent(this, BalancePaidActivity.class);
				// Extras are strings: price 800 becomes "800", and the type is "V" for virtual or
				// "P" for physical, with a quantity of "1".
				it.putExtra("faceValue",
						String.valueOf(price));
				it.putExtra("cardType", "V");
				it.putExtra("shoppNum", "1");
				startActivity(it);
			} else {
				if (FenraZoApp.getBalance().getAddress() == null
						|| FenraZoApp.getBalance().getAddress().getAddressId() == null) {
					FenraZoApp.toast("请填写收货地址！");
					break;
				}
				Intent it = new Intent(this, BalancePaidActivity.class);
				it.putExtra("faceValue",
						String.valueOf(price));
				it.putExtra("cardType", "P");
				it.putExtra("shoppNum", "1");
				startActivity(it);
			}
			break;
		// 支付宝支付
		case R.id.textView_zhifubao:
			if (cardType == 0) {
				if (virtualFragment.getPhoneNumber() == null
						|| virtualFragment.getPhoneNumber().equals("")) {
					FenraZoApp.toast("请输入手机号！");
					break;
				}
				// For a virtual card, a successful payment fetches the order list to send the card
				// to the phone and shows the success dialog with true.
				AliPay pay = new AliPay(this);
				pay.setResultOk(new FenraZoApp.onOptionResult() {

					@Override
					public void onResult() {
						BuyGiftcardSuccessDialog successDialog = new BuyGiftcardSuccessDialog(
								NewBuyGifCarActivity.this, true);
						loadGiftCardTreade();
						successDialog.show();
					}
				});
				// Passes the int cardType and price; the physical branch below uses the same call
				// but only shows the dialog with false.
				pay.payGiftCard(cardType, price);
			} else {
				if (FenraZoApp.getBalance().getAddress() == null
						|| FenraZoApp.getBalance().getAddress().getAddressId() == null) {
					FenraZoApp.toast("请填写收货地址！");
					break;
				}
				AliPay pay = new AliPay(this);
				pay.setResultOk(new FenraZoApp.onOptionResult() {

					@Override
					public void onResult() {
						BuyGiftcardSuccessDialog successDialog = new BuyGiftcardSuccessDialog(
								NewBuyGifCarActivity.this, false);
						successDialog.show();

					}
				});
				pay.payGiftCard(cardType, price);
			}
			break;
		// 微信支付
		case R.id.textView_weixin:
			// Created before validation; Float.toString turns price 800 into "800.0", unlike the
			// "800" produced by String.valueOf for the balance path.
			NewWxpay wxPay = new NewWxpay(this);
			if (cardType == 0) {
				if (virtualFragment.getPhoneNumber() == null
						|| virtualFragment.getPhoneNumber().equals("")) {
					FenraZoApp.toast("请输入手机号！");
					break;
				}
				wxPay.payGiftCard(Float.toString(price), cardType);
			} else {
				if (FenraZoApp.getBalance().getAddress() == null
						|| FenraZoApp.getBalance().getAddress().getAddressId() == null) {
					FenraZoApp.toast("请填写收货地址！");
					break;
				}
				wxPay.payGiftCard(Float.toString(price), cardType);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 加载卡密
	 */
	private void loadGiftCardTreade() {
		// Requests the first page, page 0 with ten orders, of the current user's order list.
		Map<String, String> params = new HashMap<String, String>();
		params.put("pageSize", "10");
		params.put("page", "0");

		oldHttp.SecureObjectRequest(GiftCardList.class, 300, params,
				String.format("http://api.service.example/account2/%s/order/list",
						LocalUserService.getUid()), new OldHttpUtils.onResult<GiftCardList>(
						) {

					@Override
					public void onSuccess(GiftCardList result) {
						// Takes the first order returned as the one just paid for, so the list
						// must hold at least one order.
						GiftCardList.GiftCard giftCard = result.getOrders()
								.get(0);
						// Reads the phone number from the virtual fragment when the response
						// arrives, not when the payment started.
						sendGiftCard(giftCard.getTradeId(),
								virtualFragment.getPhoneNumber(),
								giftCard.getNum(), giftCard.getDate());
					}

					// On failure no card is sent and nothing is shown to the user.
					@Override
					public void onFaild(int errCord, String errMsg) {

					}

				});

	}

	private void sendGiftCard(String tradeId, String phone, String num,
			String timeStamp) {
		// Sends the order's trade id, number and date together with the local uid and the entered
		// phone number.
		Map<String, String> params = new HashMap<String, String>();
		params.put("tradeId", tradeId);
		params.put("uid", LocalUserService.getUid());
		params.put("phone", phone);
		params.put("num", num);
		params.put("timestamp", timeStamp);

		oldHttp.SecureObjectRequest(NewBaseModel.class, 100, params,
				"http://api.service.example/giftcard/present",
				new OldHttpUtils.onResult<NewBaseModel>() {

					@Override
					public void onSuccess(NewBaseModel result) {
						LogUtils.i("发送礼品卡结果：" + result);
						// A successful result is only logged; otherwise the server's state text is
						// shown as a toast.
						if (!result.isSuccess()) {
							FenraZoApp.toast(result.getState());
						}
					}

					@Override
					public void onFaild(int errCord, String errMsg) {
						FenraZoApp.toast("卡密发送失败！");
					}

				});

	}

	/**
	 * 余额支付
	 */
	public void balance() {
		// The dialog title joins the price, a fixed unit text and a type word chosen by cardType;
		// price 800 with cardType 1 picks the physical card word, and Float.valueOf(price) hands
		// 800.0 to the dialog.
		final BuyBalanceGiftCardDialog buyDialog = new BuyBalanceGiftCardDialog(
				this, new StringBuilder(String.valueOf(price)).append("元星乐")
						.append(cardType == 0 ? "虚拟卡" : "实体卡").toString(),
				Float.valueOf(price));
		buyDialog.setBalanceOnclickLisener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// An empty password stops here with a toast and keeps the dialog open for another
				// try.
				if (buyDialog.getEditStr().equals("")) {
					FenraZoApp.toast("请输入支付密码！");
					return;
				} else {
					// Payment uses the password typed into the dialog and the price as a string,
					// for example "800".
					BalancePay pay = new BalancePay(buyDialog, null);
					pay.payGiftCard(buyDialog.getEditStr(), String.valueOf(price), cardType);
				}
			}
		});
		buyDialog.show();
	}

}
