/*
 * Shows one gift card received through the intent extra "giftCard": its face value and remaining
 * count, its type, its creation time and a list of past gifts of this card. initData fills the
 * header, enables the send button only while cards remain, and starts GiftCardRecordTask to load
 * the records. Pressing send opens a half-screen popup with phone, count and message fields. The
 * popup's confirm button runs SendGiftCardTask, which posts the gift through GiftCardService and
 * reports the outcome in a toast. The popup and its listener are built once and reused on later
 * presses.
 */
package com.fenrazo.thu.test.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrazo.thu.R;
import com.fenrazo.thu.model.GiftCard;
import com.fenrazo.thu.model.dto.Status;
import com.fenrazo.thu.service.GiftCardService;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.ui.LoadingDailog;
import com.fenrazo.thu.utils.Result;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 
 * 赠送记录
 * 
 */
public class SendCardActivity extends Activity implements View.OnClickListener{
	private static final String TAG = "SendCardActivity";
	private GiftCard giftCard;
	private TextView price_text;// 面值
	private TextView type_text;// 类型
	private TextView data_text;// 时间

	private Button Sendpresent;// 发送赠送
	private Button send_button;// 赠送按钮
	private ImageButton ibBack_imgbutton;//返回
	private List<GiftCard> listItem;// 数据
	private SendCardRecordsAdapter adapter;// 适配器
	private ListView listView;// 列表

	private PopupWindow popwindow;// 弹出框
	private View view;// 弹出window

	private EditText phoneEdit;// 手机号码
	private EditText numEdit;// 发送数量
	private EditText contentEdit;// 留言内容
	
	/**
	 * The remaining card count, parsed from the card's surplus field; it sets the send button
	 * state and the hint on the count field.
	 */
	private int surplus ;// 剩余数量

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.item_sendgiftcard);
		// initView must run first because initData writes into the views it finds.
		initView();
		initData();
	}

	private void initView() {
		price_text = (TextView) findViewById(R.id.price_text);
		type_text = (TextView) findViewById(R.id.type_text);
		data_text = (TextView) findViewById(R.id.data_text);
		send_button = (Button) findViewById(R.id.send_button);
		listView = (ListView) findViewById(R.id.listView);
		ibBack_imgbutton = (ImageButton) findViewById(R.id.ibBack);
		// The popup content is inflated once here with no parent, so its fields already exist when
		// the first send press looks them up.
		view = LayoutInflater.from(this).inflate(
				R.layout.activity_sendgiftcard, null);
	}

	private void initData() {
		giftCard = (GiftCard) getIntent().getSerializableExtra("giftCard");
		surplus = Integer.parseInt(giftCard.getSurplus());
		price_text.setText("￥"+giftCard.getFaceValue()+"/ "+surplus+" 张");
        // Card type "V" shows the virtual-card label; any other value, null included, shows the
        // physical-card label.
        type_text.setText("V".equals(giftCard.getCardType())?"虚拟卡":"实体卡");
        
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
		// The card date is a timestamp in seconds, multiplied by 1000 to give Date milliseconds;
		// for example, "1500000000" becomes 1500000000000 ms. A non-numeric date throws
		// NumberFormatException.
		String date = sdf.format(new Date(Long.parseLong(giftCard.getDate())*1000));
		
		
		data_text.setText(date);
		ibBack_imgbutton.setOnClickListener(this);
		send_button.setOnClickListener(this);
		// With no cards left, the button reads as already sent and is disabled, so the popup
		// cannot be opened.
		if(surplus>0){
			send_button.setText("发送");	
		}else{
			send_button.setText("已发送");	
			send_button.setEnabled(false);
		}
		
		new GiftCardRecordTask().executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR);// 赠送记录
	}

	/**
	 * 赠送电子卡
	 */
	class SendGiftCardTask extends
			AsyncTask<String, Void, Result<Status>> {
		
		
		private LoadingDailog loadingDailog;
		
		@Override
		protected void onPreExecute() {
			
			super.onPreExecute();
			// Created in onPreExecute on the main thread and dismissed in onPostExecute, whether
			// or not the request succeeded.
			loadingDailog = new LoadingDailog(SendCardActivity.this);
			loadingDailog.show();
		}
		

		@Override
		protected Result<Status> doInBackground(String... params) {
			
			
			
			// Reads the popup fields on the background thread; onClick assigns these fields before
			// the confirm button can start this task.
			String tradeId = giftCard.getTradeId();
			String uid = LocalUserService.getUserInfo().getUid();
			String phone = phoneEdit.getText().toString();
			String num = numEdit.getText().toString();
			String message = contentEdit.getText().toString();
			String timeStamp = giftCard.getDate();

			// The count is passed as the raw text typed into the field; the surplus limit appears
			// only as the field's hint.
			Result<Status> apkInfoResult = GiftCardService
					.presentGiftcard(tradeId, uid, phone, num,	message, timeStamp);
			
			return apkInfoResult;

		}

		@Override
		protected void onPostExecute(Result<Status> apkInfoResult) {
			super.onPostExecute(apkInfoResult);
			loadingDailog.dismiss();
			
			if (apkInfoResult.isSuccess()) {
						
				Toast.makeText(getApplicationContext(), "发送成功",
						Toast.LENGTH_SHORT).show();

			} else {
				Toast.makeText(getApplicationContext(),
						apkInfoResult.getMsg(),
						Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	
	/**
	 * 赠送记录
	 */
	class GiftCardRecordTask extends
			AsyncTask<String, Void, Result<List<GiftCard>>> {

		@Override
		protected void onPreExecute() {

			super.onPreExecute();

		}

		@Override
		protected Result<List<GiftCard>> doInBackground(String... params) {

			// Looks up the records by this card's trade id; the strings "10" and "0" are passed
			// through to GiftCardService as given.
			Result<List<GiftCard>> returnMenu = GiftCardService .GiftCardListMyRecord(
					giftCard.getTradeId(),"10", "0");
			return returnMenu;
		}

		@Override
		protected void onPostExecute(Result<List<GiftCard>> resultObj) {
			super.onPostExecute(resultObj);

			// On success, the list is replaced with a new adapter over the returned records; on
			// failure, the server message is shown instead.
			if (resultObj.isSuccess()) {
				listItem = resultObj.getReturnObj();
				adapter = new SendCardRecordsAdapter(SendCardActivity.this,
						listItem);
				listView.setAdapter(adapter);
			} else {
				Toast.makeText(getApplicationContext(), resultObj.getMsg(), Toast.LENGTH_SHORT).show();
			}

		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ibBack:
			finish();
			break;
		case R.id.send_button:
			
			// These lookups repeat on every press, but they search the single inflated view, so
			// they return the same widgets and keep any text already typed.
			Sendpresent = (Button) view.findViewById(R.id.Sendpresent);
			phoneEdit = (EditText) view.findViewById(R.id.iphone_edit);//手机号码
			numEdit = (EditText) view.findViewById(R.id.count_edit);//赠送数量
			numEdit.setHint("不超过"+surplus+"张");
			contentEdit = (EditText) view.findViewById(R.id.content_edit);//留言内容
			
			// The popup is built only on the first press; later presses reuse the same popup and
			// confirm listener.
			if (popwindow == null) {
				popwindow = new PopupWindow(this);
				int heigth = getWindowManager().getDefaultDisplay().getHeight();
				int width = getWindowManager().getDefaultDisplay().getWidth();
				popwindow.setWidth(width);
				// The width matches the screen and the height is half of it; on a display 1920
				// pixels tall, the popup is 960 pixels high.
				popwindow.setHeight(heigth / 2);
				popwindow.setContentView(view);

				popwindow.setFocusable(true);
				popwindow.setOutsideTouchable(true);
				
				Sendpresent.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View arg0) {
						
						new SendGiftCardTask().execute();
						// The popup closes as soon as the task starts; the result arrives later as
						// a toast.
						popwindow.dismiss();
					}
				});
			}
			// 在发送按钮下方显示弹窗
			popwindow.showAsDropDown(send_button, 0, 0);
			break;
		}

	}

}
