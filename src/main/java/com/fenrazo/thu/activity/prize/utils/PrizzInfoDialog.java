/*
 * Shows a prize dialog that the user cannot dismiss by touch, with the prize name appended to its
 * text. Its confirm button either opens a URL from the prize body or starts the address screen,
 * then dismisses the dialog. The back key still closes it through a key listener, and close() lets
 * the owner cancel it later, but only after init() has created it.
 */
package com.fenrazo.thu.activity.prize.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.activity.prize.model.Prize;
import com.fenrazo.thu.activity.space.purse.PurseAddressActivity;

public class PrizzInfoDialog {
	private Dialog dialog;
	private TextView textView_prize;

	public void init(final Context context, final Prize prize,final String name) {
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(R.layout.dialog_prizee);
		dialog.setCancelable(false);
		textView_prize = (TextView) dialog.findViewById(R.id.textView_prize);
		// Appends to the text already set by the layout rather than replacing it.
		textView_prize.setText(textView_prize.getText()+name);
		
		Button button_commit = (Button) dialog.findViewById(R.id.button_commit);
		button_commit.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only this exact prize name takes the URL path; every other name goes to the
				// address screen.
				if (name.equals("苏宁易购优惠卷")) {
					Intent it = new Intent("android.intent.action.VIEW");
					if (prize.getBody().getUrl() != null) {
						it.setData(Uri.parse(prize.getBody().getUrl()));
						context.startActivity(it);
					}else {
						FenraZoApp.toast("数据错误,请联系客服查询！");
					}
				}else {
					Intent it = new Intent(context,PurseAddressActivity.class);
					context.startActivity(it);
				}
				// Runs after either branch, including the toast for a null URL, so a tap closes
				// the dialog whichever branch ran.
				dialog.dismiss();
			}
		});
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog1, int keyCode, KeyEvent event) {
				// setCancelable(false) blocks the default back handling, so back is caught here
				// and cancels the dialog by hand; returning false leaves the event unconsumed.
				if(keyCode == KeyEvent.KEYCODE_BACK){
					dialog.cancel();
				}
				return false;
			}
		});
		dialog.show();
	}
	
	public void close(){
		if (dialog != null) {
			dialog.cancel();
		}
	}
}
