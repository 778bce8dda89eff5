/*
 * Lets the user send a gift card's secret to a phone number. The GiftCard passed by the details
 * screen supplies the trade id and the purchase date. The screen holds a prompt, a single-line
 * numeric input and a send button. Tapping the button checks that the trimmed input has exactly 11
 * characters, then posts tradeId, uid, phone, a count of "1" and the date as timestamp to the gift
 * card present endpoint, with a loading indicator shown until either callback closes it.
 */
package com.fenrazo.thu.activity.space.purse.giftcard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrazo.thu.BaseActivity;
import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.model.GiftCard;
import com.fenrazo.thu.model.NewBaseModel;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.utils.OldHttpUtils;
import com.fenrazo.thu.utils.ViewSetting;
import com.lidroid.xutils.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class NewSendPSWActivity extends BaseActivity {
	private Context context;
	private LinearLayout main_layout;
	private EditText editText;
	private TextView btn_text;
	private GiftCard giftCard;

	@Override
	protected void initView(Bundle savedInstanceState) {
		context = this;
		// Read only when the button is tapped, which is where its trade id and date are needed.
		giftCard = (GiftCard) getIntent().getSerializableExtra("giftCard");

		initView();
	}

	@SuppressLint("NewApi")
	private void initView() {
		main_layout = new LinearLayout(context);
		main_layout.setOrientation(LinearLayout.VERTICAL);
		main_layout.setBackgroundColor(getResources().getColor(R.color.Background));
		LinearLayout.LayoutParams params;

		View title_view = getLayoutInflater().inflate(R.layout.layout_title,
				null);
		fenraZoTitle.loadTitle(title_view, "卡密发送", 0);
		ViewSetting.setViewSize(title_view, 0, 640);
		main_layout.addView(title_view);

		TextView textView = new TextView(context);
		textView.setText("请输入接受卡密的手机号码");
		textView.setTextColor(getResources().getColor(R.color.new_black_color));
		ViewSetting.setTextSize(textView, 28);

		editText = new EditText(context);
		editText.setInputType(InputType.TYPE_CLASS_NUMBER);// 设置为数字类型
		editText.setBackgroundColor(getResources().getColor(R.color.White));
		editText.setTextColor(getResources().getColor(R.color.new_black_color));
		editText.setSingleLine();// 只能单行了吧
		ViewSetting.setTextSize(editText, 28);

		btn_text = new TextView(context);
		btn_text.setText("发送卡密");
		btn_text.setGravity(Gravity.CENTER);
		btn_text.setBackground(getResources().getDrawable(
				R.drawable.fenrazo_dis_btn_background));
		btn_text.setClickable(true);
		btn_text.setTextColor(getResources().getColorStateList(
				R.drawable.fenrazo_dis_btn_color));

		// The prompt wraps its height, while the input and button heights come from
		// ViewSetting.getWidth(80) and ViewSetting.getWidth(60).
		params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.WRAP_CONTENT);
		LinearLayout.LayoutParams params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				ViewSetting.getWidth(80));
		LinearLayout.LayoutParams params2 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
				ViewSetting.getWidth(60));

		main_layout.addView(textView, params);
		main_layout.addView(editText, params1);
		main_layout.addView(btn_text, params2);

		ViewSetting.setViewLeftMargin(textView, 20, 2);
		ViewSetting.setViewTopMargin(textView, 20, 2);
		ViewSetting.setViewTopMargin(textView, 20, 2);
		ViewSetting.setViewLeftPadding(textView, 20);

		ViewSetting.setViewTopMargin(btn_text, 20, 2);
		ViewSetting.setViewLeftMargin(btn_text, 20, 2);
		ViewSetting.setViewRightMargin(btn_text, 20,
				2);

		setContentView(main_layout);
	}

	@Override
	protected void loadNetWork() {
		

	}

	@Override
	protected void onListener() {
		// Depends on btn_text and editText already having been created by initView.
		btn_text.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String phone = editText.getText().toString().trim();
				// Only the length is checked. "13800000000" (11 digits) passes, while "1380000000"
				// gets the error toast; the numeric input type limits what can be typed.
				if(phone.length()!=11){//判断手机号码是否符合
					FenraZoApp.toast("请输入正确的手机号");
				}else{
					// Always asks for one secret, and the stored purchase date is sent as the
					// timestamp.
					sendGiftCard(giftCard.getTradeId(), phone, "1", giftCard.getDate());
				}
				
			}
		});
		
	}

	@Override
	protected void close() {

	}

	/**
	 * 发送卡密
	 * 
	 * @param tradeId
	 *            交易号
	 * @param phone
	 *            手机号
	 * @param num
	 *            发送个数
	 * @param timestamp
	 *            购买时间
	 */
	private void sendGiftCard(String tradeId, String phone,
			String num, String timestamp) {
		showLoading();
		
		Map<String, String> params = new HashMap<String, String>();
		params.put("tradeId", tradeId);
		params.put("uid", LocalUserService.getUid());
		params.put("phone", phone);
		params.put("num", num);
		params.put("timestamp", timestamp);
		OldHttpUtils oldHttp = this.oldHttp;
		oldHttp.SecureObjectRequest(NewBaseModel.class,100, params,
				"http://api2.app.example/giftcard/present", new OldHttpUtils.onResult<NewBaseModel>() {

					@Override
					public void onSuccess(NewBaseModel result) {
						closeLoading();
						LogUtils.i("发送礼品卡结果：" + result);
						// When isSuccess is false, the server's state text is shown; a successful
						// send shows no message.
						if (!result.isSuccess()) {
							FenraZoApp.toast(result.getState());
						} 
						
					}

					@Override
					public void onFaild(int errCord, String errMsg) {
						// A transport failure closes the loading indicator and shows a generic
						// failure toast.
						closeLoading();
						FenraZoApp.toast("卡密发送失败！");
						
					}
				});

	}

}
