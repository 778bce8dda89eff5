/*
 * Booking form for a recording studio, training institution or coach, chosen by the intent's
 * "type" (0, 1 or 2), which also carries the target's name and id. findViews sets the title and
 * the "预约…" label from type and wires a confirm button and a clear button for the message. Confirm
 * starts a SubscribeTask, which reads the form, calls StudioService.studioOrder and then closes
 * with a toast on success or shows the returned message.
 */
package com.fenrazo.thu.activity.plant;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.trinea.android.common.util.StringUtils;

import com.fenrazo.thu.BaseActivity_2;
import com.fenrazo.thu.R;
import com.fenrazo.thu.service.StudioService;
import com.fenrazo.thu.utils.Result;

public class SubscribeActivity extends BaseActivity_2 {

	/**
	 * 0, 1 and 2 map to "recorder", "school" and "coach" in SubscribeTask. Any other value leaves
	 * the type string empty and the titles unset.
	 */
	private int type;
	private String orderName;
	private EditText nameText;
	private EditText phoneText;
	private EditText contentText;
	private RelativeLayout ibOk;
	private TextView orderText, tvTitle;
	private Button clearBtn;
	private String studioId;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_subscribe);

		fenraZoTitle.loadTitle(findViewById(R.id.icd_ranking_head),"", R.drawable.btn_commit);

		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// The intent must carry extras. A missing "type" reads as 0 and is treated as a studio.
		type = getIntent().getExtras().getInt("type");
		orderName = getIntent().getExtras().getString("name");
		studioId = getIntent().getExtras().getString("id");
		findViews();
	}

	private void findViews() {

		tvTitle = (TextView) findViewById(R.id.title_textView_center);

		ibOk = (RelativeLayout) findViewById(R.id.relayout_right_photo);
		ibOk.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Each tap builds a new task on the shared thread pool, so repeated taps send
				// repeated requests.
				new SubscribeTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}

		});

		nameText = (EditText) findViewById(R.id.editName);
		phoneText = (EditText) findViewById(R.id.editPhone);
		orderText = (TextView) findViewById(R.id.order);

		if (type == 0) {
			tvTitle.setText("预约录音棚");
			orderText.setText("预约录音棚： " + orderName);
		} else if (type == 1) {
			tvTitle.setText("预约培训机构");
			orderText.setText("预约培训机构： " + orderName);
		}
		
		// A separate if rather than else-if, but type holds one value, so only one branch sets the
		// titles.
		if (type == 2) {
			tvTitle.setText("预约导师");
			orderText.setText("预约导师： " + orderName);
		}

		clearBtn = (Button) findViewById(R.id.btn_clear);
		contentText = (EditText) findViewById(R.id.comment_content);

		clearBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				contentText.setText("");

			}
		});

	}

	class SubscribeTask extends AsyncTask<String, Void, Result<Void>> {

		@Override
		protected Result<Void> doInBackground(String... params) {
			String typeStr = "";
			if (type == 0) {
				typeStr = "recorder";
			} else if (type == 1) {
				typeStr = "school";
			}else if (type == 2) {
				typeStr = "coach";
			}
			String name = nameText.getText().toString();
			String phone = phoneText.getText().toString();
			String comment = contentText.getText().toString();
			// Result code 40 is set only when name, phone and message are all non-empty, and it
			// does not depend on the server reply. The request below is sent even when a field is
			// empty.
			if (!StringUtils.isEmpty(name) && !StringUtils.isEmpty(phone) && !StringUtils.isEmpty(comment)) {
				setResult(40);
			}
			return StudioService.studioOrder(typeStr, name, phone, comment, studioId);
		}

		@Override
		protected void onPostExecute(Result<Void> result) {
			super.onPostExecute(result);
			if (result.isSuccess()) {
				// The toast uses the application context, so it can still show after this activity
				// finishes.
				SubscribeActivity.this.finish();
				Toast.makeText(getApplicationContext(), "我们尽快会与您联系", Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
			}

		}

	}

}
