/*
 * Lets the user pick one of two organization types, enter a name and phone, and post a join
 * application. initView inflates the layout, sizes each view through ViewSetting and preselects a
 * radio button from the intent's "type" extra. onListener wires the submit button: getStudioType
 * maps the checked radio to "recorder" or "cocah", and isNullToast checks all three values. Only
 * when every check passes is a form request sent through the inherited oldHttp, with a loading
 * indicator shown until a callback arrives.
 */
package com.fenrazo.thu.activity.plant.recording.room;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.fenrazo.thu.BaseActivity;
import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.utils.OldHttpUtils;
import com.fenrazo.thu.utils.ViewSetting;
import com.lidroid.xutils.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class NewJoinRecordingActivity extends BaseActivity {

	private TextView studio_type;
	private RadioButton radio_recorder;
	private RadioButton radio_cocah;
	private TextView new_reco_name;
	private EditText new_reco_name_edit;
	private TextView new_reco_phone;
	private EditText new_reco_phone_edit;
	private TextView new_sub_join_btn;

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.new_join_recording_layout);
		studio_type = (TextView) findViewById(R.id.studio_type);
		radio_recorder = (RadioButton) findViewById(R.id.radio_recorder);
		radio_cocah = (RadioButton) findViewById(R.id.radio_cocah);
		new_reco_name = (TextView) findViewById(R.id.new_reco_name);
		new_reco_name_edit = (EditText) findViewById(R.id.new_reco_name_edit);
		new_reco_phone = (TextView) findViewById(R.id.new_reco_phone);
		new_reco_phone_edit = (EditText) findViewById(R.id.new_reco_phone_edit);
		new_sub_join_btn = (TextView) findViewById(R.id.new_sub_join_btn);

		// 设置位置
		ViewSetting.setViewSize(studio_type, 70, 0);
		ViewSetting.setViewLeftMargin(studio_type, 50, 2);
		ViewSetting.setViewTopMargin(studio_type, 20, 2);
		ViewSetting.setTextSize(studio_type, 28);

		ViewSetting.setViewSize(radio_recorder, 70, 200);
		ViewSetting.setTextSize(radio_recorder, 26);
		ViewSetting.setViewLeftMargin(radio_recorder, 40, 2);
		ViewSetting.setViewRightMargin(radio_recorder, 20, 2);
		ViewSetting.setViewTopMargin(radio_recorder, 20, 2);

		ViewSetting.setViewSize(radio_cocah, 70, 200);
		ViewSetting.setTextSize(radio_cocah, 26);
		ViewSetting.setViewLeftMargin(radio_cocah, 20, 2);
		ViewSetting.setViewRightMargin(radio_cocah, 40, 2);
		ViewSetting.setViewTopMargin(radio_cocah, 20, 2);

		ViewSetting.setViewLeftMargin(new_reco_name, 20, 2);
		ViewSetting.setViewTopMargin(new_reco_name, 20, 2);
		ViewSetting.setViewRightMargin(new_reco_name, 20, 2);
		ViewSetting.setViewSize(new_reco_name, 33, 0);
		ViewSetting.setTextSize(new_reco_name, 24);
		
		ViewSetting.setViewSize(new_reco_name_edit, 80, 0);
		ViewSetting.setViewLeftPadding(new_reco_name_edit, 20);
		ViewSetting.setViewRightPadding(new_reco_name_edit, 20);
		ViewSetting.setTextSize(new_reco_name_edit, 28);

		
		ViewSetting.setViewLeftMargin(new_reco_phone, 20, 2);
		ViewSetting.setViewTopMargin(new_reco_phone, 20, 2);
		ViewSetting.setViewRightMargin(new_reco_phone, 20, 2);
		ViewSetting.setViewSize(new_reco_phone, 33, 0);
		ViewSetting.setTextSize(new_reco_phone, 24);
		
		ViewSetting.setViewSize(new_reco_phone_edit, 90, 0);
		ViewSetting.setViewLeftPadding(new_reco_phone_edit, 20);
		ViewSetting.setViewRightPadding(new_reco_phone_edit, 20);
		ViewSetting.setTextSize(new_reco_phone_edit, 28);
		
		ViewSetting.setViewLeftMargin(new_sub_join_btn, 20, 2);
		ViewSetting.setViewTopMargin(new_sub_join_btn, 20, 2);
		ViewSetting.setViewRightMargin(new_sub_join_btn, 20, 2);
		ViewSetting.setViewSize(new_sub_join_btn, 64, 0);
		ViewSetting.setTextSize(new_sub_join_btn, 30);
		
		// 加载标题
		fenraZoTitle.loadTitle(findViewById(R.id.icd_ranking_head), "合作加盟", 0);
		fenraZoTitle.setLeftViewMargin(20);

		// getStringExtra gives null when the extra is absent, and mapping it to an empty string
		// keeps equals from throwing. A missing extra therefore selects the recorder option, as
		// does any value other than "train".
		String type = getIntent().getStringExtra("type");
		type = (type == null ? "" : type);
		if (type.equals("train")) {
			// 代表是点击了 培训学校加盟
			radio_cocah.setChecked(true);
		} else {
			// 默认就是录音棚加盟
			radio_recorder.setChecked(true);
		}
	}

	@Override
	protected void loadNetWork() {

	}

	@Override
	protected void onListener() {
		new_sub_join_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				String title = new_reco_name_edit.getText().toString();
				String studioType = getStudioType();
				String phone = new_reco_phone_edit.getText().toString();

				// isNullToast returns "" after toasting the first missing value and "1" when all
				// are present, so isNull on its result gates the request. For example, title "A"
				// with an empty phone toasts the phone prompt and nothing is sent.
				if (!isNull(isNullToast(title, studioType, phone))) {
					// Shows the raw type string, such as "recorder", before sending.
					FenraZoApp.toast(studioType);
					// Skips the request if the activity is already finishing, so no loading
					// indicator is shown on a closing window.
					if (!isFinishing()) {
						showLoading();
						Map<String, String> params = new HashMap<String, String>();
						params.put("title", title);
						params.put("studioType", studioType);
						params.put("phone", phone);
						oldHttp.SecureStringRequest(100,params, "http://api2.service.example/studio2/apply",
								new OldHttpUtils.onResult<String>() {

									@Override
									public void onSuccess(String result) {
										// Success is an exact match on the whole response body. A
										// response with extra spaces or fields, such as {"state":
										// "OK"}, falls to the failure toast and the screen stays
										// open.
										String ok = "{\"state\":\"OK\"}";
										closeLoading();
										if (result.equals(ok)) {
											FenraZoApp.toast("合作成功");
											finish();
										} else {
											FenraZoApp.toast("提交失败，请稍后重试");
										}
									}

									@Override
									public void onFaild(int errCord,
											String errMsg) {
										// Transport failures only close the loading indicator and
										// log; the user gets no toast and the form stays filled.
										closeLoading();
										LogUtils.e("errCord:" + errCord);
										LogUtils.e("errMsg:" + errMsg);
									}
								});
					}
				}
			}
		});
	}

	/**
	 * 检测数据是否为空
	 * 
	 * @param str 要检测的文本
	 * @return 为 null 或空串时返回 true
	 */
	public boolean isNull(String str) {
		// Whitespace-only text does not count as empty here, so "  " passes validation.
		return str == null || str.equals("");
	}

	/**
	 * 校验输入，缺少内容时提示并返回空串，全部填写时返回 "1"
	 */
	public String isNullToast(String title, String studioType, String phone) {
		// Checks run in the order title, type, phone and stop at the first missing one, so each
		// tap shows at most one toast.
		if ((isNull(title))) {
			FenraZoApp.toast("请填写机构名称");
			return "";
		} else if (isNull(studioType)) {
			FenraZoApp.toast("发生了不可预知的错误");
			return "";
		} else if (isNull(phone)) {
			FenraZoApp.toast("请填写联系您的电话");
			return "";
		}
		return "1";
	}

	/**
	 * 获取选中的机构类型
	 * 
	 * @return 未选中时返回空串
	 */
	public String getStudioType() {
		String studioType = "";
		// The recorder option is tested first, so it wins if both were checked; if neither is
		// checked, the result is an empty string.
		if (radio_recorder.isChecked()) {
			studioType = "recorder";
		} else if (radio_cocah.isChecked()) {
			studioType = "cocah";
		}
		return studioType;
	}

	@Override
	protected void close() {

	}

}
