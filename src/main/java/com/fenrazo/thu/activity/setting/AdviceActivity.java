/*
 * Collects feedback text and posts it, tagged with the Android release and device model, to a
 * feedback endpoint through the shared request helper. A send is refused when the text is blank
 * and skipped while the inherited clickSwitch flag is true. A loading indicator covers the request
 * and is closed on both success and failure. Only a successful reply closes the screen.
 */
package com.fenrazo.thu.activity.setting;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.fenrazo.thu.BaseActivity;
import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.model.NewBaseModel;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.utils.OldHttpUtils;
import com.fenrazo.thu.utils.ViewSetting;
import com.lidroid.xutils.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

public class AdviceActivity extends BaseActivity {
	private Button button_send;
	private EditText editText_suggest;
	private StringBuilder commitSb;

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_advice);
			fenraZoTitle.loadTitle(findViewById(R.id.icd_ranking_head), "意见反馈", 0);
		editText_suggest = (EditText) findViewById(R.id.editText_suggest);
		ViewSetting.setViewSize(editText_suggest, 240, 600);
		button_send = (Button) findViewById(R.id.button_send);
		ViewSetting.setViewSize(button_send, 64, 600);
	}

	@Override
	protected void loadNetWork() {

	}

	@Override
	protected void onListener() {
		button_send.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Trimming makes whitespace-only input count as empty, yet the untrimmed text is
				// what gets sent.
				if(editText_suggest.getText().toString().trim().equals(""))
				{
					FenraZoApp.toast("内容不能为空！");
				}
				else
				{
					if(!clickSwitch)
					{
						commitSb=new StringBuilder();
						// The message format is Android<release>-<model>:<text>, so release 13,
						// model Pixel 7 and text slow give Android13-Pixel 7:slow.
						commitSb.append("Android").append(android.os.Build.VERSION.RELEASE).append("-");
						commitSb.append(android.os.Build.MODEL).append(":");
						commitSb.append(editText_suggest.getText().toString());
						Map<String, String> params = new HashMap<String, String>();
						params.put("msg", commitSb.toString());
						params.put("uid", LocalUserService.getUid());
						params.put("type", "1");
						showLoading();
						oldHttp.SecureObjectRequest(NewBaseModel.class, 100, params, "http://api2.musicsite.example/bin/feedback", new OldHttpUtils.onResult<NewBaseModel>() {
							
							@Override
							public void onSuccess(NewBaseModel result) {
								closeLoading();
								if(result.isSuccess())
								{
									FenraZoApp.toast("反馈意见成功");
									finish();
								}
								else
								{
									// On a rejected reply the server's state string is shown and
									// the screen stays open, so the text can be sent again.
									FenraZoApp.toast(result.getState());
								}
							}
							
							@Override
							public void onFaild(int errCord, String errMsg) {
								// A failure is only logged and not shown to the user, and the
								// screen stays open.
								LogUtils.i("连接服务器失败，请稍后重试");
								closeLoading();
							}
						});
					}
				}
				
			}
		});
	}

	@Override
	protected void close() {

	}

}
