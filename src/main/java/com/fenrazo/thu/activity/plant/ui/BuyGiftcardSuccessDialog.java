/*
 * Builds a purchase-success dialog entirely in code, with no layout file. Each constructor first
 * calls initView, which sets up the borderless window, a vertical container, the image, the title,
 * three text lines, a pink-bordered drawable and a confirm button that is not yet attached. The
 * boolean constructor fills in a delivery message and places the confirm button alone below the
 * text. The String constructor shows the order number, adds a phone line and puts a contact button
 * beside the confirm button in a horizontal row. onClick reads the tapped view's id to either
 * dismiss the dialog or start a phone call.
 */
package com.fenrazo.thu.activity.plant.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.Uri;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrazo.thu.R;
import com.fenrazo.thu.utils.ViewSetting;

/**
 * Suppresses lint warnings about calls such as setBackground(Drawable), which need a newer API
 * level than the minimum.
 */
@SuppressLint("NewApi")
public class BuyGiftcardSuccessDialog extends Dialog implements
		android.view.View.OnClickListener {

	/**
	 * Root vertical container used as the content view, so the order of the addView calls is the
	 * top-to-bottom display order.
	 */
	private LinearLayout linearLayout;
	private Context context;
	private TextView textview_ok;
	private TextView des_text_frist;
	private TextView des_text_second;
	private TextView des_text_third;
	private TextView des_text_fourth;
	private TextView button_sure;
	private ImageView imageView_success;
	private GradientDrawable drawable_pink;
	private Window window;
	private LinearLayout button_group;

	/**
	 * A true type picks one first-line message and false picks the other; the second and third
	 * lines are the same in both cases, and the third line is enlarged from 26 to 36.
	 */
	public BuyGiftcardSuccessDialog(Context context, boolean type) {
		super(context);
		this.context = context;
		initView();
		// window is only assigned inside initView, so that call must come first; passing the
		// edited attributes to onWindowAttributesChanged applies the new size.
		WindowManager.LayoutParams params = window.getAttributes();
		params.height = ViewSetting.getHeight(590);
		params.width = ViewSetting.getWidth(600);
		this.onWindowAttributesChanged(params);

		if (type) {
			des_text_frist.setText("电子卡将尽快以短信形式发送到您的手机上,");
		} else {
			des_text_frist.setText("音乐礼品卡将尽快给您快递到家,");
		}
		des_text_second.setText("如有问题，请拨打客服电话咨询:");
		des_text_third.setText("010-55550100");
		ViewSetting.setTextSize(des_text_third, 36);
		// 添加一个确定按钮
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
				ViewSetting.getWidth(260), ViewSetting.getHeight(60));
		params1.gravity = Gravity.CENTER_HORIZONTAL;
		params1.topMargin = ViewSetting.getWidth(20);
		params1.bottomMargin = ViewSetting.getWidth(20);

		// The button is left unattached in initView so that each constructor can choose its
		// parent, since a view can have only one parent.
		button_sure.setBackground(drawable_pink);
		linearLayout.addView(button_sure, params1);

	}

	/**
	 * These final fields have constant initializers, so they can serve as case labels in onClick.
	 * They are set before any constructor body runs, which is why initView's setId already gets 1.
	 */
	private final int BUTTON_SURE_ID = 1;
	private final int BUTTON_PHONE_ID = 2;
	/**
	 * Only the order-number constructor assigns this field and the three after it; after the
	 * boolean constructor they stay null.
	 */
	private LinearLayout.LayoutParams button_phone_params;
	private LinearLayout.LayoutParams button_sure_params;
	private TextView button_phone;
	private GradientDrawable drawable_gray;

	public BuyGiftcardSuccessDialog(Context context,
			String orderNumber) {
		super(context);
		this.context = context;
		initView();
		WindowManager.LayoutParams params = window.getAttributes();
		params.height = ViewSetting.getHeight(650);
		params.width = ViewSetting.getWidth(600);
		this.onWindowAttributesChanged(params);

		des_text_frist.setText("请截屏记录您的订单号:");
		des_text_second.setText(orderNumber);
		des_text_third.setText("凭此订单号联系星河客服");
		ViewSetting.setTextSize(des_text_second, 36);
		// Highlights the order number in the same pink as the title and borders.
		des_text_second.setTextColor(Color.parseColor("#e30084"));

		// 添加一个客服电话
		des_text_fourth = new TextView(context);
		des_text_fourth.setGravity(Gravity.CENTER_HORIZONTAL);
		des_text_fourth.setText("客服电话:010-55550100");
		linearLayout.addView(des_text_fourth);
		ViewSetting.setTextSize(des_text_fourth, 26);
		ViewSetting.setViewTopMargin(des_text_fourth, 20, 2);
		
		// 添加两个button
		button_group = new LinearLayout(context);
		button_group.setOrientation(LinearLayout.HORIZONTAL);
		// The row's width of 600 matches the window width set above.
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(
				ViewSetting.getWidth(600), ViewSetting.getHeight(60));
		params1.topMargin = ViewSetting.getHeight(20);

		button_phone = new TextView(context);
		button_phone.setText("联系客服");
		button_phone.setGravity(Gravity.CENTER);
		button_phone.setTextColor(Color.parseColor("#e30084"));
		ViewSetting.setTextSize(button_phone, 28);
		button_phone.setBackground(drawable_pink);
		button_phone.setId(BUTTON_PHONE_ID);
		button_phone.setOnClickListener(this);
		button_phone_params = new LinearLayout.LayoutParams(
				ViewSetting.getWidth(258), ViewSetting.getHeight(60));
		button_phone_params.gravity = Gravity.LEFT;
		// With equal weights, any space left in the row is split evenly between the two buttons.
		// Before scaling, each takes 258 plus 20 and 20 of margin, so 298 each and 596 in total,
		// against a row of 600.
		button_phone_params.weight = 1f;
		button_phone_params.leftMargin = ViewSetting.getWidth(20);
		button_phone_params.rightMargin = ViewSetting.getWidth(20);
		button_group.addView(button_phone, button_phone_params);

		// 给button_sure添加空心边框
		drawable_gray = new GradientDrawable();
		drawable_gray.setShape(GradientDrawable.RECTANGLE); // 形状
		drawable_gray.setStroke(2, Color.parseColor("#88000000")); // 边框宽度和颜色
		drawable_gray.setColor(Color.parseColor("#FFFFFF")); // 内部填充颜色
		// Replaces the pink border so that confirm looks secondary here; the contact button keeps
		// the pink drawable.
		button_sure.setBackground(drawable_gray);
		button_sure.setTextColor(Color.parseColor("#88000000"));
		button_sure_params = new LinearLayout.LayoutParams(
				ViewSetting.getWidth(258), ViewSetting.getHeight(60));
		button_sure_params.gravity = Gravity.RIGHT;
		button_sure_params.weight = 1f;
		button_sure_params.rightMargin = ViewSetting.getWidth(20);
		button_sure_params.leftMargin = ViewSetting.getWidth(20);
		button_group.addView(button_sure, button_sure_params);

		// The row is added last, so it sits below the phone line added above.
		linearLayout.addView(button_group, params1);
	

	}

	private void initView() {
		// Window features must be requested before setContentView, which is called further down.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		window = getWindow();
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// 窗口背景设置成透明
		window.setBackgroundDrawableResource(R.color.transparent);
		linearLayout = new LinearLayout(context);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setBackgroundResource(R.drawable.dialog_style_donate);

		this.setContentView(linearLayout);
		// 添加一个imageview
		imageView_success = new ImageView(context);
		imageView_success.setBackgroundResource(R.drawable.icon_buy_giftcard_ok);
		ViewSetting.setViewSize(imageView_success, 240, 600);
		linearLayout.addView(imageView_success);

		// 添加购买成功文字
		textview_ok = new TextView(context);
		textview_ok.setText("购买成功");
		textview_ok.setGravity(Gravity.CENTER_HORIZONTAL);
		textview_ok.setTextColor(Color.parseColor("#e30084"));
		linearLayout.addView(textview_ok);
		ViewSetting.setTextSize(textview_ok, 26);
		ViewSetting.setViewTopMargin(textview_ok, 30, 2);

		// 添加一个详细的文字描述(第一行)
		des_text_frist = new TextView(context);
		des_text_frist.setGravity(Gravity.CENTER_HORIZONTAL);
		linearLayout.addView(des_text_frist);
		ViewSetting.setViewTopMargin(des_text_frist, 30, 2);
		ViewSetting.setTextSize(des_text_frist, 26);

		// 添加一个详细的文字描述(第二行)
		des_text_second = new TextView(context);
		des_text_second.setGravity(Gravity.CENTER_HORIZONTAL);
		linearLayout.addView(des_text_second);
		ViewSetting.setViewTopMargin(des_text_second, 20, 2);
		ViewSetting.setTextSize(des_text_second, 26);

		// 添加一个详细的文字描述(第三行)
		des_text_third = new TextView(context);
		des_text_third.setGravity(Gravity.CENTER_HORIZONTAL);
		linearLayout.addView(des_text_third);
		ViewSetting.setViewTopMargin(des_text_third, 20, 2);
		ViewSetting.setTextSize(des_text_third, 26);

		// 定义一个特殊形状(即边框形状)
		drawable_pink = new GradientDrawable();
		drawable_pink.setShape(GradientDrawable.RECTANGLE); // 形状
		drawable_pink.setStroke(2, Color.parseColor("#e30084")); // 边框宽度和颜色
		drawable_pink.setColor(Color.parseColor("#FFFFFF")); // 内部填充颜色

		// 添加一个确定按钮
		button_sure = new TextView(context);
		button_sure.setText("确定");
		button_sure.setId(BUTTON_SURE_ID);
		ViewSetting.setTextSize(button_sure, 28);
		button_sure.setTextColor(Color.parseColor("#e30084"));
		button_sure.setGravity(Gravity.CENTER);
		button_sure.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		// Any id other than the two constants falls through the switch and does nothing.
		switch (v.getId()) {
		case BUTTON_SURE_ID:
			this.dismiss();
			break;
		case BUTTON_PHONE_ID:
			// ACTION_CALL places the call directly rather than opening the dialer; Android
			// requires the CALL_PHONE permission for this, or startActivity throws a
			// SecurityException.
			Intent dialIntent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:"
					+ "010-55550100"));
			context.startActivity(dialIntent);
			break;
		}

	}

}
