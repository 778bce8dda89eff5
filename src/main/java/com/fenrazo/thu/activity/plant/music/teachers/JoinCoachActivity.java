/*
 * Collects a name and a phone number and sends them as a "coach" join application on the thread
 * pool. Tapping the title bar's right-hand button builds a StudioApplyJoin from buildTraining,
 * sets title, phone and category, and runs CommitCommentTask. On success the screen closes and a
 * toast says contact will follow. On failure it shows the returned message.
 */
package com.fenrazo.thu.activity.plant.music.teachers;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.fenrazo.thu.BaseActivity_2;
import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.model.dto.StudioApplyJoin;
import com.fenrazo.thu.service.StudioService;
import com.fenrazo.thu.utils.Result;

/**
 * 入驻教练页面
 */
public class JoinCoachActivity extends BaseActivity_2 {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_join_coach);
		fenraZoTitle.loadTitle(findViewById(R.id.icd_ranking_head), "合作加盟", R.drawable.btn_commit);
		// The submit control is the title bar's right-hand layout, set up by loadTitle with the
		// btn_commit drawable.
		submitBtn = (RelativeLayout) findViewById(R.id.relayout_right_photo);
		agencyName = (EditText) findViewById(R.id.agency_name);
		telphoneText = (EditText) findViewById(R.id.agency_tel);
		setEvents();
	}

	private RelativeLayout submitBtn;
	private EditText agencyName;
	private EditText telphoneText;

	private void setEvents() {

		submitBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Nothing is checked here, so empty fields are sent as empty strings.
				String name = agencyName.getText().toString();
				String telphone = telphoneText.getText().toString();
				StudioApplyJoin info = StudioApplyJoin.buildTraining();
				info.setTitle(name);
				info.setPhone(telphone);
				info.setCategory("coach");
				new CommitCommentTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, info);

			}
		});
	}

	class CommitCommentTask extends AsyncTask<StudioApplyJoin, Void, Result<Void>> {
		@Override
		protected Result<Void> doInBackground(StudioApplyJoin... info) {
			// Only the first argument is used; the click handler always passes exactly one.
			return StudioService.apply(info[0]);
		}

		@Override
		protected void onPostExecute(final Result<Void> result) {
			super.onPostExecute(result);
			FenraZoApp.resultOk(new FenraZoApp.onOptions() {
				@Override
				public void isok() {
					if (result.isSuccess()) {
						// Closing first is fine because the toast uses the application context, so
						// it still shows after this activity is gone.
						onBackPressed();
						Toast.makeText(getApplicationContext(), "我们尽快会与您联系", Toast.LENGTH_SHORT).show();
					} else {
						Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
					}
				}

				@Override
				public void isNO() {
					FenraZoApp.toast( "提交申请出错了！");
				}
			});
		}
	}
}
