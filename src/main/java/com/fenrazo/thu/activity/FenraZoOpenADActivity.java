/*
 * Splash and ad screen that shows the image from the "src" extra, counts down on a background
 * thread and then opens the home screen. The worker thread lowers the shared time field once a
 * second and posts each value to handler. The handler updates the countdown text and navigates
 * when it receives 1. The skip button navigates at once and sets time negative so the worker
 * stops. Tapping the image opens the "url" extra with ACTION_VIEW when one was passed, and
 * destroying the screen stops PlayerService.
 */
package com.fenrazo.thu.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrazo.thu.BaseActivity;
import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.activity.home.HomeIndicatorActivity;
import com.fenrazo.thu.activity.player.PlayerService;
import com.fenrazo.thu.utils.ViewSetting;

public class FenraZoOpenADActivity extends BaseActivity {

	private String src;
	private String url;
	private ImageView welcome_image;
	private TextView welcome_timer;
	private TextView welcome_pass;
	private TextView textView_desc;
	private int time = 3;

	private static final int TIMER = 273;

	// Handle同步处理消息
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case TIMER:

				// 用消息带来的秒数：界面线程晚到时，计时线程的 time 可能已经越过 1
				welcome_timer.setText(msg.arg1 + "s");

				// Trace: time starts at 3, and the worker posts 2 after one second and 1 after
				// two, so the home screen opens about two seconds in. The later 0 message only
				// updates the text, and isFinishing prevents a second navigation after skip.
				if (msg.arg1 == 1 && !isFinishing()) {
					initActivity();
					finish();
				}

				break;
			}
		}

	};

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.fenrazo_open_ad_layout);

		// 获取传递过来的参数
		src = getIntent().getStringExtra("src");
		url = getIntent().getStringExtra("url");
		welcome_image = (ImageView) findViewById(R.id.welcome_image);
		ViewSetting.setViewSize(welcome_image, 900, 0);

		FenraZoApp.loadPhoto(this, welcome_image, src, 960, 540, R.drawable.default_image);

		welcome_timer = (TextView) findViewById(R.id.welcome_timer);
		ViewSetting.setViewSize(welcome_timer, 30, 60);
		ViewSetting.setTextSize(welcome_timer, 20);
		ViewSetting.setViewRightMargin(welcome_timer, 10, 1);
		ViewSetting.setViewTopMargin(welcome_timer, 10, 1);
		textView_desc = (TextView) findViewById(R.id.textView_desc);
		welcome_pass = (TextView) findViewById(R.id.welcome_pass);
		ViewSetting.setViewSize(welcome_pass, 70, 170);
		ViewSetting.setViewRightMargin(welcome_pass, 20, 1);
		ViewSetting.setTextSize(welcome_pass, 24);

		new Thread(new Runnable() {

			@Override
			public void run() {
				do {
					try {
						Thread.sleep(1000);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// After skip sets time to -1, the next wake-up makes it -2, nothing is posted
					// and the loop ends.
					time = time - 1;
					if (time >= 0)
						handler.obtainMessage(TIMER, time, 0).sendToTarget();
				} while (time > 0);
			}
		}).start();
	}

	@Override
	protected void loadNetWork() {

	}

	@Override
	protected void onListener() {
		welcome_pass.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				time = -1;
				initActivity();
				finish();
			}
		});
		this.welcome_image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// 作为启动界面打开时没有广告链接
				if (url == null)
					return;
				// Hands the ad link to whichever activity handles ACTION_VIEW for that URI.
				Intent intent = new Intent(Intent.ACTION_VIEW);
				Uri content_url = Uri.parse(url);
				intent.setData(content_url);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void close() {

	}

	/**
	 * 初始化主界面
	 * */
	private void initActivity() {
		Intent intent = new Intent(this, HomeIndicatorActivity.class);
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		HomeIndicatorActivity.optionVar(2);
		startActivity(intent);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		PlayerService.stopService();
	}
}
