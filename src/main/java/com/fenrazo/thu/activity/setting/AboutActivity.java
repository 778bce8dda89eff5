/*
 * Shows an about screen with a label holding the app's version name, a titled header, and a button
 * that hands the licence address, read from a string resource, to any app that can view it.
 */
package com.fenrazo.thu.activity.setting;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.fenrazo.thu.BaseActivity_2;
import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;

public class AboutActivity extends BaseActivity_2 {

	private TextView textView_verstion;
	private Button btnLicence;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_about);

		textView_verstion = (TextView) findViewById(R.id.textView_verstion);
		// The version label is built once at creation, so it shows the version name at that
		// moment.
		textView_verstion.setText("爱豆蔻Android版 V" + FenraZoApp.getVerName());
		fenraZoTitle.loadTitle(findViewById(R.id.icd_ranking_head), "关于", 0);

		btnLicence = (Button) findViewById(R.id.btn_licence);
		btnLicence.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				Intent it = new Intent("android.intent.action.VIEW");
				it.setData(Uri.parse(getResources().getString(
						R.string.fenrazo_licence)));
				startActivity(it);
			}
		});
	}
}
