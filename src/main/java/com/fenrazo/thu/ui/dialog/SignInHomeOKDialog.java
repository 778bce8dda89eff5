/*
 * Shows a sign-in success popup that the user can't cancel: the constructor stores today's and
 * tomorrow's ticket counts, and onCreate inflates the layout, sizes and spaces its views through
 * ViewSetting, writes both counts into the two message lines, and makes the dismiss text close the
 * dialog.
 */
package com.fenrazo.thu.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrazo.thu.R;
import com.fenrazo.thu.utils.ViewSetting;

/**
 * @Description 首页签到成功Dialog
 */
public class SignInHomeOKDialog extends Dialog {

	private LinearLayout sign_home_ok_layout;

	private ImageView sign_home_ok_image;
	private TextView sign_home_ok,sign_home_next,sign_home_dismiss;
    
	private View view_line;
	
	private String today_number, next_number;

	public SignInHomeOKDialog(Context context, String today_number, String next_number) {
		super(context, R.style.Idoukoudialog);
		this.today_number = today_number;
		this.next_number = next_number;
		// Back presses and outside taps don't close it, so tapping the dismiss text is how the
		// user closes the dialog.
		this.setCancelable(false);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.sign_home_ok_layout);
		sign_home_ok_layout = (LinearLayout) findViewById(R.id.sign_home_ok_layout);
		sign_home_ok_image = (ImageView) findViewById(R.id.sign_home_ok_image);
        sign_home_ok=(TextView)findViewById(R.id.sign_home_ok);
        sign_home_next=(TextView)findViewById(R.id.sign_home_next);
		view_line=findViewById(R.id.view_line);
        sign_home_dismiss=(TextView)findViewById(R.id.sign_home_dismiss);

        // Runs after setContentView and the view lookups, since each of these calls needs a view
        // that is already found.
        ViewSetting.setViewSize(sign_home_ok_layout, 820, 600);
		ViewSetting.setViewSize(sign_home_ok_image, 600, 600);
		ViewSetting.setViewTopMargin(sign_home_ok, 30, 2);
		ViewSetting.setTextSize(sign_home_ok, 30);
		ViewSetting.setViewTopMargin(sign_home_next, 10, 2);
		ViewSetting.setTextSize(sign_home_next, 30);
		
		ViewSetting.setViewTopMargin(view_line, 30, 2);
		ViewSetting.setViewSize(view_line, 1, 0);
		
		ViewSetting.setViewTopMargin(sign_home_dismiss, 15, 2);
		ViewSetting.setTextSize(sign_home_dismiss, 30);
		
		
        // The counts are concatenated as given, so a null count shows up as the text null.
        sign_home_ok.setText("签到成功!   今天获得"+today_number+"张票! ");
        sign_home_next.setText("明天再来还可获得"+next_number+"张票。");
        
		
		sign_home_dismiss.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View arg0) {
				// The guard stops dismiss from running when the dialog is no longer showing.
				if (isShowing()) {
					dismiss();
				}
			}
		});
	}

	

}
