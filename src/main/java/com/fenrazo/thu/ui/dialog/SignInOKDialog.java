/*
 * Shows a sign-in confirmation dialog that the user cannot cancel and that closes itself after
 * about 1.5 seconds. The constructor stores two caller-supplied strings: today's number and the
 * next number. onCreate inflates the layout, passes design values to ViewSetting for sizes,
 * margins and text sizes, and writes the two strings into their TextViews. It then starts a
 * background thread that sleeps and dismisses the dialog if it is still showing.
 */
package com.fenrazo.thu.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrazo.thu.R;
import com.fenrazo.thu.utils.ViewSetting;

public class SignInOKDialog extends Dialog{

	private RelativeLayout sign_ok_layout;
	private ImageView sign_ok_image;
	private TextView text_ok;
	private LinearLayout text_layout1;
	private TextView sign_ok_number;
	private TextView text1;
	private TextView text2;
	private LinearLayout text_layout2;
	private TextView sign_next_number;
	private TextView text3;
	private TextView text4;
	/**
	 * Held until onCreate, because the TextViews that display these strings exist only after
	 * setContentView.
	 */
	private String today_number;
	private String next_number;
	
	public SignInOKDialog(Context context,String today_number,String next_number) {
		super(context, R.style.Idoukoudialog);
		this.today_number =today_number;
		this.next_number = next_number;
		// Back presses and outside touches do not close the dialog, so in the shown code the timer
		// thread is the only thing that closes it.
		setCancelable(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sign_ok_layout);
		sign_ok_layout = (RelativeLayout) findViewById(R.id.sign_ok_layout);
		sign_ok_image = (ImageView) findViewById(R.id.sign_ok_image);
		text_ok = (TextView) findViewById(R.id.text_ok);
		text_layout1 = (LinearLayout) findViewById(R.id.text_layout1);
		sign_ok_number =(TextView) findViewById(R.id.sign_ok_number);
		text1 = (TextView) findViewById(R.id.text1);
		text2 = (TextView) findViewById(R.id.text2);
		text_layout2 =(LinearLayout) findViewById(R.id.text_layout2);
		sign_next_number = (TextView) findViewById(R.id.sign_next_number);
		text3 =(TextView) findViewById(R.id.text3);
		text4 =(TextView) findViewById(R.id.text4);
		
		//设置尺寸
		ViewSetting.setViewSize(sign_ok_layout, 430, 520);
		ViewSetting.setViewSize(sign_ok_image, 215, 550);
		ViewSetting.setViewTopMargin(text_ok, 30, 1);
		ViewSetting.setTextSize(text_ok,30);
		ViewSetting.setViewTopMargin(text_layout1, 30, 1);
		ViewSetting.setTextSize(sign_ok_number,26);
		ViewSetting.setTextSize(text1,26);
		ViewSetting.setTextSize(text2,26);
		ViewSetting.setViewTopMargin(text_layout2, 25, 1);
		ViewSetting.setTextSize(sign_next_number,26);
		ViewSetting.setTextSize(text3,26);
		ViewSetting.setTextSize(text4,26);
		sign_ok_number.setText(today_number);
		sign_next_number.setText(next_number);
		
		//定时关闭Dialog
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					Thread.sleep(1500);
					// If the dialog was dismissed elsewhere during the 1500 ms sleep, this check
					// skips the second dismiss.
					if (SignInOKDialog.this.isShowing()) {
						SignInOKDialog.this.dismiss();
					}
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			}
		}).start();
		
	}
	
	
}
