/*
 * Second screen of a donation-creation flow. On start it fetches, off the UI thread, whether the
 * current user may edit this step, then shows either an editable text box or a read-only HTML
 * message. The "next" control submits the typed text when editing is allowed, or goes straight to
 * step 3 otherwise. The back button and the hardware back key both return to step 1. The shared
 * field wishEditStatus is written by the fetch task and read by setUI and onClick.
 */
package com.fenrazo.thu.activity.donate;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.Html;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.WindowManager;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrazo.thu.R;
import com.fenrazo.thu.face.AutoSpanEditText;
import com.fenrazo.thu.face.FaceManager;
import com.fenrazo.thu.model.WishEditStatus;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.service.WishService;
import com.fenrazo.thu.utils.Result;

@SuppressLint("NewApi") public class CreateDonateStep2Activity extends Activity implements
		OnClickListener {

	private Button btnBack;
	private TextView nextStep;
	private Button clearBtn;
	private WebView webView;
	private AutoSpanEditText contentText;
	private Drawable drawable = null;
	private Html.ImageGetter imgGetter;
	private RelativeLayout rl01;
	private String url;
	/**
	 * Stays null until WishEditState succeeds, so every reader must tolerate null or run only
	 * after that success.
	 */
	private WishEditStatus wishEditStatus;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_create_donate_step2);

		// 虚拟键盘默认不弹出
		getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

		btnBack = (Button) this.findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);

		nextStep = (TextView) this.findViewById(R.id.textnext);
		nextStep.setOnClickListener(this);

		clearBtn = (Button) findViewById(R.id.btn_clear);

		contentText = (AutoSpanEditText) findViewById(R.id.comment_content);

		webView = (WebView) findViewById(R.id.webView);

		rl01 = (RelativeLayout) findViewById(R.id.rl01);

		clearBtn.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				contentText.setText("");
			}
		});

		FaceManager.init(this);
		// The thread-pool executor lets this task run alongside other AsyncTasks instead of
		// queuing behind them on the default serial executor.
		new WishEditState().executeOnExecutor(
				AsyncTask.THREAD_POOL_EXECUTOR);

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnBack:
			Intent intent = new Intent(this, CreateDonateStep1Activity.class);
			// Finishing before starting step 1 drops this screen from the back stack, so step 1
			// does not stack a second copy of it.
			finish();
			startActivity(intent);
			break;
		case R.id.textnext:
			// A tap on next before the status arrives, or after the fetch failed, is ignored.
			if (wishEditStatus == null) {
				break;
			}
			if (wishEditStatus.getisCanEdit()) {
				new SubmitWish().executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR);
			}
			else {
				Intent intent1 = new Intent(this, CreateDonateStep3Activity.class);
				finish();
				startActivity(intent1);
			}
				
			break;
		}
	}

	/**
	 * Requires wishEditStatus to be non-null; it is called only from WishEditState after a
	 * successful fetch.
	 */
	public void setUI() {
		if (!wishEditStatus.getisCanEdit()) {
			webView.setVisibility(View.VISIBLE);
			rl01.setVisibility(View.GONE);
			if (wishEditStatus.getmessage() != null) {
				// The message is rendered as UTF-8 HTML with an empty base URL and history URL.
				webView.loadDataWithBaseURL(
						"",
						wishEditStatus.getmessage() , "text/html",
						"UTF-8", "");
				// A color value of 0 is fully transparent, so the layout background shows through.
				webView.setBackgroundColor(0); // 设置背景色
			}
		} else {
			contentText.setFocusable(true);
			contentText.setFocusableInTouchMode(true);
			webView.setVisibility(View.GONE);
			rl01.setVisibility(View.VISIBLE);
		}
	}

	class WishEditState extends AsyncTask<String, Void, Result<WishEditStatus>> {

		@Override
		protected Result<WishEditStatus> doInBackground(String... params) {
			// SubmitWish later sends the same "2" argument.
			return WishService.getWishEditStatus(
					LocalUserService.getUid(), "2");
		}

		@Override
		protected void onPostExecute(Result<WishEditStatus> result) {
			super.onPostExecute(result);

			if (result.isSuccess()) {
				wishEditStatus = result.getReturnObj();
				setUI();
			} else {
				Toast.makeText(getApplicationContext(), result.getMsg(),
						Toast.LENGTH_SHORT).show();
			}

		}
	}

	class SubmitWish extends AsyncTask<String, Void, Result<Void>> {

		@Override
		protected Result<Void> doInBackground(String... params) {

			// Sends the text box's current contents with the same "2" argument that the status
			// fetch used.
			return WishService.submitWishEditStatus2(
					LocalUserService.getUid(), "2", contentText.getText()
							.toString());

		}

		@Override
		protected void onPostExecute(Result<Void> result) {
			super.onPostExecute(result);

			// Only a successful submit advances to step 3; on failure the screen and its typed
			// text stay, and the server message is shown.
			if (result.isSuccess()) {
				Intent intent = new Intent(CreateDonateStep2Activity.this,
						CreateDonateStep3Activity.class);
				finish();
				startActivity(intent);
			} else {
				Toast.makeText(getApplicationContext(), result.getMsg(),
						Toast.LENGTH_SHORT).show();
			}
		}

	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			Intent intent = new Intent(this, CreateDonateStep1Activity.class);
			finish();
			startActivity(intent);
		}
		// The key event still goes to the superclass after the step 1 screen is started.
		return super.onKeyDown(keyCode, event);
	}
}
