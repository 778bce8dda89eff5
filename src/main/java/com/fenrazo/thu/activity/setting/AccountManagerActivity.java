/*
 * Account screen that shows the current user's nickname and offers two ways out: registering a new
 * account or logging in as another user. Both buttons first drop the XMPP connection if one is up.
 * initView binds the views that loadNetWork fills and onListener wires, so it must run before
 * both.
 */
package com.fenrazo.thu.activity.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrazo.thu.BaseActivity;
import com.fenrazo.thu.R;
import com.fenrazo.thu.activity.home.LoginActivity;
import com.fenrazo.thu.activity.home.SignUpFragmentActivity;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.service.XmppService;

public class AccountManagerActivity extends BaseActivity {
	private EditText etAccount;
	private Button btnRegister;
	private Button btnExchange;
	private TextView tvTitle;
	public static int index;
	/**
	 * Result code handed back to the caller only when the user leaves by registering.
	 */
	private final int RETURNCODE = 112;

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_account_manager);
		fenraZoTitle.loadTitle(findViewById(R.id.icd_ranking_head), "", 0);

		btnRegister = (Button) findViewById(R.id.btn_register);
		btnExchange = (Button) findViewById(R.id.btn_exchange);
		etAccount = (EditText) findViewById(R.id.et_accout);
		tvTitle = (TextView) findViewById(R.id.title_textView_center);

	}

	@Override
	protected void loadNetWork() {
		etAccount.setText(LocalUserService.getNickName());
		tvTitle.setText(LocalUserService.getNickName());
	}

	@Override
	protected void onListener() {
		btnRegister.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (XmppService.isConnected().isSuccess()) {
					XmppService.closeConnection();
				}
				Intent intent = new Intent(AccountManagerActivity.this,
						SignUpFragmentActivity.class);
				startActivity(intent);
				// setResult comes before finish so the caller receives 112, and this screen then
				// leaves the back stack, unlike on the login path.
				setResult(RETURNCODE);
				finish();

			}
		});
		btnExchange.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (XmppService.isConnected().isSuccess()) {
					XmppService.closeConnection();
				}
				Intent intent = new Intent(AccountManagerActivity.this,
						LoginActivity.class);
				// This screen is neither finished nor given a result here, so returning from the
				// login screen lands back on it.
				startActivity(intent);
			}
		});
	}

	@Override
	protected void close() {

	}

}
