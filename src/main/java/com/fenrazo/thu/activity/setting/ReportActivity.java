/*
 * Sends a report for content described by a ReportQuery that initView takes from the app-wide
 * store under the key "ReportActivity", the class's simple name. If none is found the screen
 * closes. Otherwise the commit button builds the reason from the checked radio button, adds the
 * trimmed description when present, fills in the local uid when the query has none and runs
 * ReportTask, which closes the screen only on success.
 */
package com.fenrazo.thu.activity.setting;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.fenrazo.thu.BaseActivity;
import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.model.dto.ReportQuery;
import com.fenrazo.thu.service.BinService;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.utils.Result;
import com.fenrazo.thu.utils.StringUtils;

/**
 * 举报：举报的对象（照片、专辑、歌曲评论、心愿评论……）由打开本界面的地方放在
 * FenraZoApp.store("ReportActivity", ReportQuery) 中，用户选择原因后提交到服务器
 */
public class ReportActivity extends BaseActivity {

	private ReportQuery query;
	private RadioGroup rgReason;
	private EditText etDesc;
	private Button btnCommit;

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_report);
		fenraZoTitle.loadTitle(findViewById(R.id.icd_ranking_head), "举报", 0);
		rgReason = (RadioGroup) findViewById(R.id.rg_report_reason);
		etDesc = (EditText) findViewById(R.id.et_report_desc);
		btnCommit = (Button) findViewById(R.id.btn_report_commit);
		query = (ReportQuery) FenraZoApp.withdraw(ReportActivity.class
				.getSimpleName());
	}

	@Override
	protected void loadNetWork() {
		// finish only schedules the close, so the click handler still checks query for null
		// itself.
		if (query == null) {
			FenraZoApp.toast("没有找到要举报的内容");
			finish();
		}
	}

	@Override
	protected void onListener() {
		btnCommit.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (query == null || clickSwitch) {
					return;
				}
				// With no option checked the id is -1, for which findViewById returns null,
				// leading to the prompt below.
				RadioButton checked = (RadioButton) findViewById(rgReason
						.getCheckedRadioButtonId());
				if (checked == null) {
					FenraZoApp.toast("请选择举报原因");
					return;
				}
				String reason = checked.getText().toString();
				String desc = etDesc.getText().toString().trim();
				// Example: option "spam" with description "ads" gives "spam：ads"; a blank
				// description leaves just "spam".
				if (desc.length() > 0) {
					reason = reason + "：" + desc;
				}
				query.setReason(reason);
				// A uid already set by the caller is kept; only a blank one is replaced.
				if (StringUtils.isBlank(query.getUid())) {
					query.setUid(LocalUserService.getUid());
				}
				new ReportTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		});
	}

	@Override
	protected void close() {

	}

	class ReportTask extends AsyncTask<Void, Void, Result<Void>> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			showLoading();
		}

		@Override
		protected Result<Void> doInBackground(Void... params) {
			return BinService.report(query);
		}

		@Override
		protected void onPostExecute(final Result<Void> result) {
			super.onPostExecute(result);
			closeLoading();
			FenraZoApp.resultOk(new FenraZoApp.onOptions() {

				@Override
				public void isok() {
					// Failure keeps the query and the chosen reason on screen for another try; the
					// server message is preferred over the default text.
					if (result.isSuccess()) {
						FenraZoApp.toast("举报成功，我们会尽快核实处理，谢谢！");
						finish();
					} else if (!StringUtils.isBlank(result.getMsg())) {
						FenraZoApp.toast(result.getMsg());
					} else {
						FenraZoApp.toast("举报失败，请稍后重试！");
					}
				}

				@Override
				public void isNO() {
					FenraZoApp.toast("举报出错了！");
				}
			});
		}
	}
}
