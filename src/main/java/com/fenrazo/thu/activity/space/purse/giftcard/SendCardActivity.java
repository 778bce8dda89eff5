/*
 * Shows one gift card passed in the intent, loads that card's send records into a list, and lets
 * the user send cards to a phone number through a popup form. initData reads the card, shows its
 * face value, remaining count, type and date, and sets the send button from the remaining count.
 * It then starts GiftCardRecordTask. Clicking send opens a popup that is created once; its confirm
 * button starts SendGiftCardTask, which passes the form fields to GiftCardService. Both tasks hand
 * their results to FenraZoApp.resultOk and report failures with a Toast.
 */
package com.fenrazo.thu.activity.space.purse.giftcard;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrazo.thu.BaseActivity_2;
import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.FenraZoApp.onOptions;
import com.fenrazo.thu.R;
import com.fenrazo.thu.activity.space.purse.giftcard.adapter.SendCardRecordsAdapter;
import com.fenrazo.thu.model.GiftCard;
import com.fenrazo.thu.model.dto.Status;
import com.fenrazo.thu.service.GiftCardService;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.ui.LoadingDailog;
import com.fenrazo.thu.utils.Result;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

//发送礼品卡
public class SendCardActivity extends BaseActivity_2 implements OnClickListener {
	private TextView price_text;// 面值/剩余张数
	private TextView type_text; // 卡种类
	private TextView data_text; // 日期
	private Button send_button; // 发送
	private List<GiftCard> listItem;
	private SendCardRecordsAdapter adapter;
	private ListView listView;// 发送记录
	private GiftCard giftCard;// 父亲传过来的礼品卡基本信息

	// 输入框
	private EditText phoneEdit; // 手机号
	private EditText numEdit; // 发送张数
	private EditText contentEdit; // 留言
	private Button Sendpresent; // 确认发送
	private PopupWindow popwindow;
	/**
	 * Popup form inflated once, so the same field views and their text are reused each time the
	 * popup opens.
	 */
	private View view;
	/**
	 * Remaining card count parsed in initData; it decides the button state and the hint in the
	 * count field.
	 */
	private int surplus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.item_sendgiftcard);
		fenraZoTitle.loadTitle(findViewById(R.id.icd_ranking_head), "发送礼品卡", 0);
		initView();
		initData();
	}

	private void initView() {

		price_text = (TextView) findViewById(R.id.price_text);
		type_text = (TextView) findViewById(R.id.type_text);
		data_text = (TextView) findViewById(R.id.data_text);
		send_button = (Button) findViewById(R.id.send_button);
		listView = (ListView) findViewById(R.id.listView);
		view = LayoutInflater.from(this).inflate(R.layout.activity_sendgiftcard, null);

	}

	private void initData() {
		giftCard = (GiftCard) getIntent().getSerializableExtra("giftCard");
		// Integer.parseInt throws NumberFormatException if the surplus string is not a whole
		// number.
		surplus = Integer.parseInt(giftCard.getSurplus());
		price_text.setText("￥" + giftCard.getFaceValue() + "/ " + surplus + " 张");
		// Calling equals on the literal means a null card type does not throw; any value other
		// than "V" shows the second label.
		type_text.setText("V".equals(giftCard.getCardType()) ? "虚拟卡" : "实体卡");
		SimpleDateFormat sdf = new SimpleDateFormat("yyyy年MM月dd日 HH:mm:ss");
		// The stored date is in seconds and Date wants milliseconds, so 1500000000 becomes
		// 1500000000000.
		String date = sdf.format(new Date(Long.parseLong(giftCard.getDate()) * 1000));
		data_text.setText(date);
		send_button.setOnClickListener(this);
		// A count of zero or less disables the button, so the popup cannot be opened.
		if (surplus > 0) {
			send_button.setText("发送");
		} else {
			send_button.setText("已发送");
			send_button.setEnabled(false);
		}
		// Runs on the thread pool instead of AsyncTask's default serial executor, which
		// SendGiftCardTask uses through execute().
		new GiftCardRecordTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.send_button:

			// The lookups run on every click but always return the same views from the single
			// inflated form.
			Sendpresent = (Button) view.findViewById(R.id.Sendpresent);
			phoneEdit = (EditText) view.findViewById(R.id.iphone_edit);
			numEdit = (EditText) view.findViewById(R.id.count_edit);
			numEdit.setHint("不超过" + surplus + "张");
			contentEdit = (EditText) view.findViewById(R.id.content_edit);
			// The popup and its confirm listener are set up only on the first click; later clicks
			// just show it again.
			if (popwindow == null) {
				popwindow = new PopupWindow(this);
				int heigth = getWindowManager().getDefaultDisplay().getHeight();
				int width = getWindowManager().getDefaultDisplay().getWidth();
				popwindow.setWidth(width);
				// Full screen width and half the screen height, taken from the default display.
				popwindow.setHeight(heigth / 2);
				popwindow.setContentView(view);
				// Focusable so the edit fields can take keyboard input.
				popwindow.setFocusable(true);
				popwindow.setOutsideTouchable(true);
				Sendpresent.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View arg0) {
						// The task is started before the popup closes; it still reads the field
						// text later, because the form view is kept in view.
						new SendGiftCardTask().execute();
						popwindow.dismiss();
					}
				});
			}

			popwindow.showAsDropDown(send_button, 0, 0);

			break;

		default:
			break;
		}

	}

	class GiftCardRecordTask extends AsyncTask<String, Void, Result<List<GiftCard>>> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Result<List<GiftCard>> doInBackground(String... params) {
			// Fetches the send records for this card's trade id, passing the fixed string
			// arguments "10" and "0".
			return GiftCardService.GiftCardListMyRecord(giftCard.getTradeId(),"10","0");
		}

		@Override
		protected void onPostExecute(final Result<List<GiftCard>> resultObj) {
			super.onPostExecute(resultObj);
			FenraZoApp.resultOk(new onOptions() {
				@Override
				public void isok() {
					if (resultObj.isSuccess()) {
						// Each result replaces the list and builds a new adapter for it.
						listItem = resultObj.getReturnObj();
						adapter = new SendCardRecordsAdapter(SendCardActivity.this, listItem);
						listView.setAdapter(adapter);
					} else {
						Toast.makeText(getApplicationContext(), resultObj.getMsg(), Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void isNO() {
				}
			});
		}
	}

	class SendGiftCardTask extends AsyncTask<String, Void, Result<com.fenrazo.thu.model.dto.Status>> {
		/**
		 * Shown in onPreExecute and dismissed only in the isok callback.
		 */
		private LoadingDailog loadingDailog;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			loadingDailog = new LoadingDailog(SendCardActivity.this);
			loadingDailog.show();
		}

		@Override
		protected Result<com.fenrazo.thu.model.dto.Status> doInBackground(String... params) {
			// Sends the card's raw date string as the timestamp, not the milliseconds value used
			// for display.
			String id = giftCard.getTradeId();
			String userId = LocalUserService.getUid();
			String phone = phoneEdit.getText().toString();
			String num = numEdit.getText().toString();
			String message = contentEdit.getText().toString();
			String timeStamp = giftCard.getDate();
			return GiftCardService.presentGiftcard(id, userId, phone, num, message, timeStamp);
		}

		@Override
		protected void onPostExecute(final Result<com.fenrazo.thu.model.dto.Status> apkInfoResult) {
			super.onPostExecute(apkInfoResult);
			FenraZoApp.resultOk(new onOptions() {
				@Override
				public void isok() {
					loadingDailog.dismiss();
					if (apkInfoResult.isSuccess()) {
						Toast.makeText(getApplicationContext(), "发送成功", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(getApplicationContext(), apkInfoResult.getMsg(), Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void isNO() {
				}
			});
		}
	}

}
