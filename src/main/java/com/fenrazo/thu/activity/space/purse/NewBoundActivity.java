/*
 * Binds an Alipay account as the user's payee. initView pre-fills the form and the status line
 * from the bound_alipay_account store read through SharedUtils. loadNetWork refreshes that store
 * from the server without leaving the page. The button checks login and input, then runs
 * BoundTask. On success BoundTask saves what was sent, sets RESULT_OK and calls
 * loadBoundAlipay(true), which stores the server's copy (including qrcode and url) and closes the
 * page. The loading dialog opened on click stays up through both requests on success and is closed
 * on failure or in done().
 */
package com.fenrazo.thu.activity.space.purse;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrazo.thu.BaseActivity;
import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.activity.home.LoginActivity;
import com.fenrazo.thu.activity.space.purse.model.BoundAlipay;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.service.RewardService;
import com.fenrazo.thu.utils.OldHttpUtils;
import com.fenrazo.thu.utils.Result;
import com.fenrazo.thu.utils.SharedUtils;
import com.fenrazo.thu.utils.StringUtils;
import com.lidroid.xutils.util.LogUtils;

import java.util.HashMap;

/**
 * 绑定支付宝：填写收款名称和支付宝账号，提交后生成收款二维码（/reward/{uid}/seek），
 * 再从 /account2/{uid}/check/alibind 取回绑定信息存入 bound_alipay_account（ali、title、qrcode、url）
 */
public class NewBoundActivity extends BaseActivity {

	/**
	 * Store name for the bound account, written under the keys ali, title, qrcode and url.
	 */
	private static final String BOUND_ALIPAY = "bound_alipay_account";

	private TextView textView_bound_current;
	private EditText editText_bound_title, editText_bound_account;
	private Button button_bound;

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_new_bound);
		fenraZoTitle.loadTitle(findViewById(R.id.icd_ranking_head), "绑定支付宝", 0);
		textView_bound_current = (TextView) findViewById(R.id.textView_bound_current);
		editText_bound_title = (EditText) findViewById(R.id.editText_bound_title);
		editText_bound_account = (EditText) findViewById(R.id.editText_bound_account);
		button_bound = (Button) findViewById(R.id.button_bound);

		SharedUtils sharedUtils = new SharedUtils(BOUND_ALIPAY);
		// Values saved by an earlier bind pre-fill the form; showBound shows the not-bound text
		// when ali is blank.
		String ali = sharedUtils.getString("ali", false);
		String title = sharedUtils.getString("title", false);
		showBound(ali);
		if (!StringUtils.isBlank(title)) {
			editText_bound_title.setText(title);
		}
		if (!StringUtils.isBlank(ali)) {
			editText_bound_account.setText(ali);
		}
	}

	@Override
	protected void loadNetWork() {
		// Only a logged-in user is looked up; finish is false, so the page stays open after the
		// refresh.
		if (LocalUserService.getUid() != null) {
			loadBoundAlipay(false);
		}
	}

	@Override
	protected void onListener() {
		button_bound.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (clickSwitch) {
					return;
				}
				// Without a login the button opens LoginActivity instead of submitting.
				if (LocalUserService.getUid() == null) {
					startActivity(new Intent(NewBoundActivity.this, LoginActivity.class));
					return;
				}
				String title = editText_bound_title.getText().toString().trim();
				String ali = editText_bound_account.getText().toString().trim();
				// Checks run in order: title, then blank account, then account format; the first
				// failure shows a toast and stops.
				if (StringUtils.isBlank(title)) {
					FenraZoApp.toast("请输入收款名称");
					return;
				}
				if (StringUtils.isBlank(ali)) {
					FenraZoApp.toast("请输入支付宝账号");
					return;
				}
				if (!isAlipayAccount(ali)) {
					FenraZoApp.toast("请输入正确的支付宝账号（手机号或邮箱）");
					return;
				}
				showLoading();
				// Parameter order uid, title, account must match params[0], params[1] and
				// params[2] in BoundTask.
				new BoundTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
						LocalUserService.getUid(), title, ali);
			}
		});
	}

	@Override
	protected void close() {

	}

	/** 支付宝账号是手机号或邮箱 */
	private static boolean isAlipayAccount(String ali) {
		return ali.matches("1\\d{10}") || ali.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
	}

	private void showBound(String ali) {
		if (StringUtils.isBlank(ali)) {
			textView_bound_current.setText("尚未绑定支付宝账号");
		} else {
			textView_bound_current.setText("当前绑定：" + ali);
		}
	}

	/**
	 * 提交绑定：收款名称 + 支付宝账号
	 */
	class BoundTask extends AsyncTask<String, Void, Result<Void>> {

		private String title;
		private String ali;

		@Override
		protected Result<Void> doInBackground(String... params) {
			// Title and account are kept in fields so onPostExecute can save exactly what was
			// submitted.
			title = params[1];
			ali = params[2];
			return RewardService.seek(params[0], title, ali);
		}

		@Override
		protected void onPostExecute(Result<Void> result) {
			super.onPostExecute(result);
			// Loading is not closed here because loadBoundAlipay(true) closes it and finishes the
			// page once its request ends.
			if (result != null && result.isSuccess()) {
				SharedUtils sharedUtils = new SharedUtils(BOUND_ALIPAY);
				sharedUtils.setString("ali", ali, false);
				sharedUtils.setString("title", title, false);
				showBound(ali);
				FenraZoApp.toast("绑定成功");
				setResult(RESULT_OK);
				loadBoundAlipay(true);
			} else {
				// On failure no follow-up request runs, so loading is closed here and the form
				// stays open for another try.
				closeLoading();
				FenraZoApp.toast(result == null || StringUtils.isBlank(result.getMsg()) ? "绑定失败，请稍后再试" : result.getMsg());
			}
		}
	}

	/**
	 * 取回绑定的支付宝信息并保存，finish 为 true 时随后关闭本页
	 */
	private void loadBoundAlipay(final boolean finish) {
		oldHttp.Objectrequest(BoundAlipay.class, 100, new HashMap<String, String>(),
				String.format("http://api2.musicapp.example/account2/%s/check/alibind", LocalUserService.getUid()),
				new OldHttpUtils.onResult<BoundAlipay>() {

					@Override
					public void onSuccess(BoundAlipay boundAlipay) {
						// The store is overwritten only when the server returns a non-blank
						// account; otherwise the values saved by BoundTask stay.
						if (boundAlipay != null && !StringUtils.isBlank(boundAlipay.getAli())) {
							SharedUtils sharedUtils = new SharedUtils(BOUND_ALIPAY);
							sharedUtils.setString("ali", boundAlipay.getAli(), false);
							sharedUtils.setString("title", boundAlipay.getTitle(), false);
							sharedUtils.setString("qrcode", boundAlipay.getQrcode(), false);
							sharedUtils.setString("url", boundAlipay.getUrl(), false);
							showBound(boundAlipay.getAli());
						}
						done();
					}

					@Override
					public void onFaild(int errCord, String errMsg) {
						LogUtils.e("获取支付宝账号接口errCord:" + errCord + "errMsg:" + errMsg);
						done();
					}

					// Runs on success and on failure, so a finishing call closes the page even
					// when the lookup fails; with finish false it does nothing.
					private void done() {
						if (finish) {
							closeLoading();
							finish();
						}
					}
				});
	}
}
