/*
 * Shows a purchase detail screen: a title bar and then label/value rows, all built in code inside
 * one vertical LinearLayout. If the launching Intent carries a serialized ConSumer, its fields are
 * drawn at once. Otherwise the Intent's tradeId, card_type, time and order_id are kept and a
 * loading state is shown. loadNetWork then fetches the card's send record into a GiftCard, which
 * initGiftCardLayout draws. Both drawing paths first clear everything below the title and end by
 * appending a contact block through initPhoneLayout. The inner LinearThreeLayout and
 * LinearTextLayout build the white boxed rows used for order, courier and card-secret details.
 */
package com.fenrazo.thu.activity.space.purse.giftcard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrazo.thu.BaseActivity;
import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.activity.space.purse.model.ConSumer;
import com.fenrazo.thu.model.GiftCard;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.ui.layout.RelayoutTextLayout;
import com.fenrazo.thu.utils.OldHttpUtils;
import com.fenrazo.thu.utils.ViewSetting;
import com.lidroid.xutils.util.LogUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NewSendCardActivity extends BaseActivity {
	/**
	 * Activity context, reused for every view built here and for the Intent that opens
	 * NewSendPSWActivity.
	 */
	private Context context = this;
	private LinearLayout main_layout;
	private ConSumer conSumer;
	/**
	 * Filled from the Intent only on the network path; getStringExtra yields null for a missing
	 * extra, replacing these empty defaults.
	 */
	private String tradeId = "";
	/**
	 * Created and filled only in the request's onSuccess, so initGiftCardLayout must not run
	 * before that callback.
	 */
	private GiftCard giftCard;
	private String card_type = "";
	private String time = "";
	private String order_id;

	@Override
	protected void initView(Bundle savedInstanceState) {
		main_layout = new LinearLayout(context);
		main_layout.setOrientation(LinearLayout.VERTICAL);
		main_layout.setBackgroundColor(getResources().getColor(R.color.Background));

		View title_view = getLayoutInflater().inflate(
				R.layout.layout_title, null);
		fenraZoTitle.loadTitle(title_view, "购买详情", 0);
		ViewSetting.setViewSize(title_view, 0, 640);
		main_layout.addView(title_view);

		setContentView(main_layout);

		// The presence of this extra picks the path: local record display now, or a remote fetch
		// later in loadNetWork.
		conSumer = (ConSumer) getIntent().getSerializableExtra("conSumer");
		if (conSumer != null) {
			initReCordLayout();
		} else {
			tradeId = getIntent().getStringExtra("tradeId");
			card_type = getIntent().getStringExtra("card_type");
			time = getIntent().getStringExtra("time");
			order_id = getIntent().getStringExtra("order_id");
			showLoading();
		}
	}

	private void initReCordLayout() {
		// Keeps child 0, the title, and drops the rest so a redraw does not stack rows; with only
		// the title present, count is 1 and removeViews(1, 0) removes nothing.
		main_layout.removeViews(1, main_layout.getChildCount() - 1);

		RelayoutTextLayout name_layout = new RelayoutTextLayout(context);
		name_layout.setLeftText("商品名称");
		name_layout.setRightText(conSumer.getTitle());
		main_layout.addView(name_layout);

		RelayoutTextLayout time_layout = new RelayoutTextLayout(context);
		time_layout.setLeftText("购买时间");
		time_layout.setRightText(conSumer.getTime());
		main_layout.addView(time_layout);

		RelayoutTextLayout type_layout = new RelayoutTextLayout(context);
		type_layout.setLeftText("商品类型");
		type_layout.setRightText(conSumer.getType());
		main_layout.addView(type_layout);
		type_layout.hideLine();

		RelativeLayout textLayout = new RelativeLayout(context);
		// False builds a single row, so only the LayoutOne setters may be called on this box.
		LinearThreeLayout threeLayout = new LinearThreeLayout(context, false);
		threeLayout.setLayoutOneLefttText("订单号");
		threeLayout.setLayoutOneRightText(conSumer.getOrder_id());

		textLayout.setBackgroundColor(getResources().getColor(R.color.White));
		textLayout.addView(threeLayout);
		ViewSetting.setViewButtomPadding(textLayout, 20);
		ViewSetting.setViewMargin(threeLayout, 20, 0, 20, 0, 1);
		main_layout.addView(textLayout);
		initPhoneLayout();
	}

	@SuppressLint("ResourceAsColor")
	private void initGiftCardLayout() {
		// Same clearing as in initReCordLayout, so repeated successful loads replace the rows
		// rather than append them.
		main_layout.removeViews(1, main_layout.getChildCount() - 1);

		RelayoutTextLayout name_layout = new RelayoutTextLayout(context);
		name_layout.setLeftText("商品名称");
		name_layout.setRightText(giftCard.getGoods_name());
		main_layout.addView(name_layout);
		
		RelayoutTextLayout price_layout = new RelayoutTextLayout(context);
		price_layout.setLeftText("购买金额");
		// Face value is wrapped with a currency sign and unit, e.g. "50" shows as "￥50元".
		price_layout.setRightText("￥"+giftCard.getFaceValue()+"元");
		main_layout.addView(price_layout);

		RelayoutTextLayout time_layout = new RelayoutTextLayout(context);
		time_layout.setLeftText("购买时间");
		time_layout.setRightText(giftCard.getDate());
		main_layout.addView(time_layout);

		RelayoutTextLayout type_layout = new RelayoutTextLayout(context);
		type_layout.setLeftText("商品类型");
		type_layout.setRightText(giftCard.getCardTypeString());
		main_layout.addView(type_layout);
		// Card type "V" takes the card-secret branch; every other type gets a courier status box
		// instead.
		boolean flag = giftCard.getCardType().equals("V");
		if (!flag) {
			type_layout.hideLine();
			RelativeLayout textLayout = new RelativeLayout(context);
			LinearThreeLayout threeLayout;
			// Passes true explicitly so all three rows exist; their default labels are then
			// overwritten with courier wording.
			if(giftCard.getIssended()){
				threeLayout = new LinearThreeLayout(
						context, true);
				threeLayout.setLayoutOneLefttText("快递");
				threeLayout.setLayoutOneRightText("以发送");
				threeLayout.setLayoutTwoLefttText("快递公司");
				threeLayout.setLayoutTwoRightText(giftCard.getExpress());
				threeLayout.setLayoutThreeLefttText("订单号");
				threeLayout.setLayoutThreeRightText(giftCard.getCardId());
			}else{
				// Here flag is false, so the box has only row one, matching the single status line
				// set below.
				threeLayout = new LinearThreeLayout(
						context, flag);
				threeLayout.setLayoutOneLefttText("快递");
				threeLayout.setLayoutOneRightText("未发送");
			}

			textLayout.setBackgroundColor(getResources().getColor(R.color.White));
			textLayout.addView(threeLayout);
			ViewSetting.setViewButtomPadding(textLayout, 20);
			ViewSetting.setViewMargin(threeLayout, 20, 0, 20, 0, 1);
			main_layout.addView(textLayout);
		} else {
			// 卡密类型
			RelayoutTextLayout psw_layout = new RelayoutTextLayout(context);
			psw_layout.setLeftText("卡密发送");
			psw_layout.hideLine();
			main_layout.addView(psw_layout);

			if (giftCard.getIssended()) {
				psw_layout.setRightText("已发送");
				psw_layout.setRightColor(R.color.dove_gray);
				
				RelativeLayout textLayout = new RelativeLayout(context);
				// Flag is true in this branch, so the three default labels from initAllView stay
				// and only values are set.
				LinearThreeLayout threeLayout = new LinearThreeLayout(
						context, flag);
				threeLayout.setLayoutOneRightText(giftCard.getCardId());
				threeLayout.setLayoutTwoRightText(giftCard.getPhone());
				// recordTime is read as seconds and multiplied by 1000 for Date's milliseconds,
				// e.g. "60" becomes 60000 ms.
				threeLayout.setLayoutThreeRightText(new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss")
						.format(new Date(Long.parseLong(giftCard.getRecordTime()) * 1000)));
				textLayout.setBackgroundColor(getResources().getColor(R.color.White));
				textLayout.addView(threeLayout);
				ViewSetting.setViewButtomPadding(textLayout, 20);
				ViewSetting.setViewMargin(threeLayout, 20, 0, 20, 0,
						1);
				main_layout.addView(textLayout);
				
			} else {
				psw_layout.setRightText("点击发送");
				psw_layout.setRightDrawable(R.drawable.fenrazo_ok_btn_text_color);
				// Only an unsent card gets a clickable value; it opens NewSendPSWActivity with the
				// current GiftCard as a serializable extra.
				psw_layout.setRightClickLisener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,
								NewSendPSWActivity.class);
						intent.putExtra("giftCard", giftCard);
						startActivity(intent);
					}
				});
			}
		}
		initPhoneLayout();
	}

	/**
	 * Appends two centered lines after whatever rows the caller added, so it must be called last
	 * in each layout method.
	 */
	private void initPhoneLayout() {
		TextView textView = new TextView(context);
		textView.setText("如果您有任何问题，请拨打星河音乐客服: ");
		textView.setTextColor(getResources().getColor(R.color.new_black_color));
		textView.setGravity(Gravity.CENTER_HORIZONTAL);
		ViewSetting.setTextSize(textView, 26);
		ViewSetting.setViewSize(textView, 0, 640);

		TextView text_phone = new TextView(context);
		text_phone.setText("010-12345678");
		text_phone.setTextColor(getResources().getColor(R.color.new_black_color));
		text_phone.setGravity(Gravity.CENTER_HORIZONTAL);
		ViewSetting.setTextSize(text_phone, 28);
		ViewSetting.setViewSize(text_phone, 0, 640);

		main_layout.addView(textView);
		main_layout.addView(text_phone);
		
		ViewSetting.setViewTopMargin(textView, 30, 2);
		
		main_layout.invalidate();
	}

	/**
	 * White box of up to three label/value rows; which rows exist is fixed at construction by the
	 * flag.
	 */
	class LinearThreeLayout extends LinearLayout {
		private Context context;
		private LinearTextLayout card_layout;
		private LinearTextLayout phone_layout;
		private LinearTextLayout time_layout;

		@SuppressLint("NewApi")
		public LinearThreeLayout(Context context, boolean flag) {
			super(context);
			this.context = context;
			this.setOrientation(LinearLayout.VERTICAL);
			LayoutParams layoutParams = new LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
			this.setLayoutParams(layoutParams);

			// True builds three labelled rows; false builds one unlabelled row, leaving
			// phone_layout and time_layout null.
			if (flag) {
				initAllView();
			} else {
				initCardView();
			}
			
			// Padding and background are applied after the rows are added, in both constructor
			// paths.
			ViewSetting.setViewLeftPadding(this, 40);
			ViewSetting.setViewRightPadding(this, 40);
			ViewSetting.setViewTopPadding(this, 10);
			ViewSetting.setViewButtomPadding(this, 10);
			
			this.setBackground(getResources().getDrawable(R.drawable.buy_info_background));
		}

		private void initCardView() {
			card_layout = new LinearTextLayout(context);
			this.addView(card_layout);
		}

		private void initAllView() {
			card_layout = new LinearTextLayout(context);
			card_layout.setLeftText("卡密");

			phone_layout = new LinearTextLayout(context);
			phone_layout.setLeftText("手机");

			time_layout = new LinearTextLayout(context);
			time_layout.setLeftText("时间");

			this.addView(card_layout);
			this.addView(phone_layout);
			this.addView(time_layout);
		}

		public void setLayoutOneLefttText(String text) {
			card_layout.setLeftText(text);
		}

		public void setLayoutTwoLefttText(String text) {
			phone_layout.setLeftText(text);
		}

		public void setLayoutThreeLefttText(String text) {
			time_layout.setLeftText(text);
		}

		public void setLayoutOneRightText(String text) {
			card_layout.setRightText(text);
		}

		public void setLayoutTwoRightText(String text) {
			phone_layout.setRightText(text);
		}

		public void setLayoutThreeRightText(String text) {
			time_layout.setRightText(text);
		}
	}

	/**
	 * One horizontal row with a fixed height from ViewSetting.getWidth(50): a grey label TextView
	 * followed by a darker, larger value TextView.
	 */
	class LinearTextLayout extends LinearLayout {
		private Context context;
		private TextView text_name;
		private TextView text_info;

		public LinearTextLayout(Context context) {
			super(context);
			this.context = context;
			initView();
		}

		private void initView() {
			LayoutParams layoutParams = new LayoutParams(
					LayoutParams.MATCH_PARENT, ViewSetting.getWidth(50));
			this.setLayoutParams(layoutParams);

			text_name = new TextView(context);
			text_name = new TextView(context);
			text_name.setTextColor(context.getResources().getColor(R.color.Mark));
			ViewSetting.setTextSize(text_name, 28);

			text_info = new TextView(context);
			text_info.setTextColor(context.getResources().getColor(R.color.new_black_color));
			ViewSetting.setTextSize(text_info, 30);

			this.addView(text_name);
			this.addView(text_info);
		}

		public void setLeftText(String text) {
			// Appends a colon and two spaces, so "手机" displays as "手机:  ".
			text_name.setText(text + ":" + "  ");
		}

		public void setRightText(String text) {
			text_info.setText(text);
		}
	}

	@Override
	protected void loadNetWork() {
		// The ConSumer path was already fully drawn in initView, so only the Intent-parameter path
		// needs the request.
		if (conSumer == null) {
			loadGiftCard();
		}
	}

	/**
	 * 加载礼品卡的发送记录
	 */
	public void loadGiftCard() {
		// tradeId from the Intent becomes the path segment; uid identifies the user, and page and
		// pageSize are both sent as 0.
		String url = String.format(
				"http://api2.app.example/giftcard/%s/record", tradeId);
		Map<String, String> parms = new HashMap<String, String>();
		parms.put("uid", LocalUserService.getUid());
		parms.put("page", "0");
		parms.put("pageSize", "0");

		oldHttp.SecureStringRequest(100, parms, url,
				new OldHttpUtils.onResult<String>() {

					@Override
					public void onSuccess(String result) {
						// Reuses an existing GiftCard so a repeated success updates the same
						// object.
						if(giftCard==null){
							giftCard = new GiftCard();
						}
						// Intent values are set before parsing; cardId is later replaced by the
						// record's cardId when a record exists.
						giftCard.setDate(time);
						giftCard.setCardType(card_type);
						giftCard.setCardId(order_id);
						giftCard.setTradeId(tradeId);
						
						try {
							JSONObject jsonObject = new JSONObject(result);
							// records and issend are required keys: if either is missing a
							// JSONException jumps to the catch, which only prints the trace, so
							// nothing is drawn.
							JSONArray array = jsonObject.getJSONArray("records");
							giftCard.setIssend(jsonObject.getString("issend"));
							// Only the first record is used; optJSONObject returns null for an
							// empty array, leaving the Intent-based fields and the empty defaults.
							JSONObject object = array.optJSONObject(0);
							LogUtils.e("object == null:aaaa"+(object==null));
							
							if (object != null) {
								giftCard.setFaceValue(object.optString("faceValue"));
								giftCard.setPhone(object.optString("phone"));
								giftCard.setRecordTime(object.optString("recordTime"));
								giftCard.setCardId(object.optString("cardId"));
								giftCard.setGoods_name(object.optString("goods_name"));
								giftCard.setExpress(object.optString("express"));
							}
							// Loading is cleared only after a successful parse, right before the
							// rows are drawn.
							closeLoading();
							initGiftCardLayout();

						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFaild(int errCord, String errMsg) {
						// On failure only a toast is shown; the loading state is not cleared here.
						FenraZoApp.toast("网络错误");
						
					}
				});

	}

	@Override
	protected void onListener() {

	}

	@Override
	protected void close() {
		// Removes every child, the title included, leaving main_layout empty.
		main_layout.removeAllViews();
	}

}
