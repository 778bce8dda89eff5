/*
 * Form for creating a shipping address. The save button checks the fields in order and, when all
 * pass and a user is logged in, runs NewAddressTask, which posts through
 * AccountService.newAddress. On success the page sets RESULT_OK and closes; on failure it stays
 * open with a message. loadNetWork does nothing, so no data is loaded on open.
 */
package com.fenrazo.thu.activity.space.purse;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.fenrazo.thu.BaseActivity;
import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.service.AccountService;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.utils.Result;
import com.fenrazo.thu.utils.StringUtils;

/**
 * 新建收货地址：收货人、手机号、详细地址、邮编
 */
public class ShitoAddressActivity extends BaseActivity {

	private EditText etName, etPhone, etAddress, etPostcode;
	private Button btnSave;

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_shito_address);
		fenraZoTitle.loadTitle(findViewById(R.id.icd_ranking_head), "新建收货地址", 0);
		etName = (EditText) findViewById(R.id.et_address_name);
		etPhone = (EditText) findViewById(R.id.et_address_phone);
		etAddress = (EditText) findViewById(R.id.et_address_detail);
		etPostcode = (EditText) findViewById(R.id.et_address_postcode);
		btnSave = (Button) findViewById(R.id.btn_address_save);
	}

	@Override
	protected void loadNetWork() {

	}

	@Override
	protected void onListener() {
		btnSave.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (clickSwitch) {
					return;
				}
				String name = etName.getText().toString().trim();
				String phone = etPhone.getText().toString().trim();
				String address = etAddress.getText().toString().trim();
				String postcode = etPostcode.getText().toString().trim();
				// Only the first failing check shows a toast. Login is checked last, after the
				// form. The postcode must be exactly six digits: "100000" passes, "10000" fails.
				if (StringUtils.isBlank(name)) {
					FenraZoApp.toast("请输入收货人姓名！");
				} else if (!StringUtils.isMobileNO(phone)) {
					FenraZoApp.toast("请输入正确的手机号！");
				} else if (StringUtils.isBlank(address)) {
					FenraZoApp.toast("请输入详细地址！");
				} else if (!postcode.matches("\\d{6}")) {
					FenraZoApp.toast("请输入6位邮编！");
				} else if (LocalUserService.getUid() == null) {
					FenraZoApp.toast("请先登录！");
				} else {
					// Order name, address, postcode, phone must match params[0] to params[3] as
					// passed to newAddress after the uid.
					new NewAddressTask().executeOnExecutor(
							AsyncTask.THREAD_POOL_EXECUTOR, name, address,
							postcode, phone);
				}
			}
		});
	}

	@Override
	protected void close() {

	}

	class NewAddressTask extends AsyncTask<String, Void, Result<Void>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Loading is shown on the UI thread before the background call and closed first thing
			// in onPostExecute.
			showLoading();
		}

		@Override
		protected Result<Void> doInBackground(String... params) {
			return AccountService.newAddress(LocalUserService.getUid(),
					params[0], params[1], params[2], params[3]);
		}

		@Override
		protected void onPostExecute(final Result<Void> result) {
			super.onPostExecute(result);
			closeLoading();
			// FenraZoApp.resultOk chooses between isok and isNO; isok calls result.isSuccess()
			// directly.
			FenraZoApp.resultOk(new FenraZoApp.onOptions() {

				@Override
				public void isok() {
					// RESULT_OK tells the caller a new address exists; on failure the server
					// message is shown, or a fallback when it is blank.
					if (result.isSuccess()) {
						FenraZoApp.toast("收货地址保存成功");
						setResult(RESULT_OK);
						finish();
					} else {
						FenraZoApp.toast(StringUtils.isBlank(result.getMsg()) ? "保存失败，请稍后重试！"
								: result.getMsg());
					}
				}

				@Override
				public void isNO() {
					FenraZoApp.toast("保存收货地址出错了！");
				}
			});
		}
	}
}
