/*
 * Collects a newly registered user's avatar, nickname and gender and submits them as a profile
 * update. Tapping the avatar opens a gallery pick with cropping enabled. CropHelper routes the
 * result back through the CropHandler callbacks, and onPhotoCropped shows the image, uploads it
 * and stores the server's returned id in photo_id. flag is true only while that upload runs, so
 * the finish button can tell "still uploading" apart from "no avatar yet". Submission goes ahead
 * only once photo_id is set and the nickname passes its checks. On success the local user info is
 * refreshed and the screen closes.
 */
package com.fenrazo.thu.activity.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrazo.thu.BaseActivity;
import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.crop.CropHandler;
import com.fenrazo.thu.crop.CropHelper;
import com.fenrazo.thu.crop.CropParams;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.ui.CircleImageView;
import com.fenrazo.thu.utils.NewHttpUtils;
import com.fenrazo.thu.utils.ViewSetting;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册完善个人资料
 */
public class NewRegistNextActivity extends BaseActivity implements CropHandler {

	/**
	 * Read once, when the activity instance is created; it is used both as a request parameter and
	 * in the update path.
	 */
	private String uid = LocalUserService.getUid();

	private RelativeLayout relayout_nickname, relayout_sex;
	private ImageView imageView_nickname, imageView_sex;
	private EditText editText_nickname;
	private CircleImageView circleImageView_head;
	private RadioButton redio_male, redio_female;

	/**
	 * Set true just before the avatar upload starts and reset to false in both upload callbacks.
	 */
	private boolean flag = false;

	private TextView textView_sex;
	private Button button_finish;
	/**
	 * Stays null until an avatar upload reports state "OK", and upLoadUserInfo refuses to submit
	 * while it is null.
	 */
	private String photo_id;

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_new_regist_next);
		fenraZoTitle.loadTitle(findViewById(R.id.layout_title), "填写基本资料", 0);

		// Must be created here, because the avatar click handler and getCropParams both use
		// mCropParams.
		mCropParams = new CropParams(this);

		circleImageView_head = (CircleImageView) findViewById(R.id.circleImageView_head);
		ViewSetting.setViewSize(circleImageView_head, 202, 202);
		ViewSetting.setViewMargin(circleImageView_head, 0, 30, 0, 30, 1);

		relayout_nickname = (RelativeLayout) findViewById(R.id.relayout_nickname);
		ViewSetting.setViewSize(relayout_nickname, 90, 0);

		imageView_nickname = (ImageView) findViewById(R.id.imageView_nickname);
		ViewSetting.setViewSize(imageView_nickname, 40, 40);
		ViewSetting.setViewMargin(imageView_nickname, 20, 0, 20, 0, 1);

		editText_nickname = (EditText) findViewById(R.id.editText_nickname);
		ViewSetting.setViewSize(editText_nickname, 0, 390);
		ViewSetting.setTextSize(editText_nickname, 30);

		relayout_sex = (RelativeLayout) findViewById(R.id.relayout_sex);
		ViewSetting.setViewSize(relayout_sex, 90, 0);

		imageView_sex = (ImageView) findViewById(R.id.imageView_sex);
		ViewSetting.setViewSize(imageView_sex, 38, 33);
		ViewSetting.setViewMargin(imageView_sex, 23, 0, 23, 0, 1);

		textView_sex = (TextView) findViewById(R.id.textView_sex);
		ViewSetting.setTextSize(textView_sex, 30);
		ViewSetting.setViewRightMargin(textView_sex, 20, 1);

		redio_male = (RadioButton) findViewById(R.id.redio_male);

		redio_female = (RadioButton) findViewById(R.id.redio_female);
		// Preselecting female matches the "female" default in upLoadUserInfo, which changes only
		// when the male button is checked.
		redio_female.setChecked(true);

		button_finish = (Button) findViewById(R.id.button_finish);
		ViewSetting.setViewSize(button_finish, 64, 0);
		ViewSetting.setTextSize(button_finish, 28);
		ViewSetting.setViewMargin(button_finish, 20, 40, 20, 20, 1);

	}

	@Override
	protected void loadNetWork() {
	}

	@Override
	protected void onListener() {
		circleImageView_head.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mCropParams.refreshUri();
				mCropParams.enable = true;
				// With compress false, onPhotoCropped displays the cropped file itself;
				// onCompressed does nothing.
				mCropParams.compress = false;
				Intent intent = CropHelper.buildGalleryIntent(mCropParams);
				// The result comes back through onActivityResult, which hands every result to
				// CropHelper.handleResult.
				startActivityForResult(intent, 127);
			}
		});
		button_finish.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				upLoadUserInfo();
			}
		});

	}

	// 提交资料
	public void upLoadUserInfo() {
		// A null photo_id has two causes: an upload still in progress (flag true) or no avatar
		// picked yet.
		if (photo_id == null) {
			if (flag) {
				FenraZoApp.toast("正在拼命上传中");
			} else {
				FenraZoApp.toast("请添加头像");
			}
		} else {
			String nick_name = editText_nickname.getText().toString();
			String sex = "female";
			// The nickname must be 1 to 14 chars by String length. For example, "小明" passes, while
			// an empty field or a 15-character name fails.
			if (nick_name.length() == 0 || nick_name.length() > 14 || nick_name.equals("")) {
				FenraZoApp.toast("请填写正确的昵称");
			} else if (nick_name.contains(" ")) {
				FenraZoApp.toast("昵称中不能包含空格");
			} else {
				if (redio_male.isChecked()) {
					sex = "male";
				}
				// The map mixes plain strings with JSONObject values: an empty address object
				// here, and an education object with empty college and department further down.
				Map<String, Object> params = new HashMap<String, Object>();
				params.put("nickname", nick_name);
				params.put("gender", sex);
				params.put("current_uid", uid);
				params.put("birthday", "0");
				JSONObject address = new JSONObject();
				params.put("address", address);
				params.put("intro", "\"\"");
				params.put("qq", "\"\"");
				params.put("weixin", "\"\"");
				params.put("weibo", "\"\"");
				LogUtils.e(address.toString());
				JSONObject jb = new JSONObject();
				try {
					jb.put("college", "");
					jb.put("department", "");
				} catch (JSONException e) {
					e.printStackTrace();
				}
				Map<String, String> map = new HashMap<String, String>();
				map.put("college", "");
				map.put("department", "");
				params.put("education", jb);
				LogUtils.e(map.toString());
				LogUtils.e(params.toString());
				// The second argument fills the uid into the request path. The result is a string
				// that is parsed for a "state" field.
				newHttp.getSecurityString(200, params,
						String.format("http://api.music.example:8080/user/%s/info/update", uid),
						new NewHttpUtils.onReuslt<String>() {
							@Override
							public void onSuccess(String result) {
								try {
									// Only state "OK" refreshes LocalUserService and finishes. If
									// the response cannot be parsed, only a stack trace is printed
									// and no toast is shown.
									if (new JSONObject(result).optString("state").equals("OK")) {
										FenraZoApp.toast("资料修改成功");
										LocalUserService.updateInfo();
										finish();
									} else {
										FenraZoApp.toast("上传资料失败了,请稍后再试");
									}
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}

							@Override
							public void onLoadCatch(String json) {
							}

							@Override
							public void onFaild(int errCord, String errMsg) {
								FenraZoApp.toast("上传资料失败了,请稍后再试");
							}

						});
			}
		}

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Because this activity is the CropHandler, CropHelper answers through onPhotoCropped,
		// onCancel, onFailed and the other callbacks below.
		CropHelper.handleResult(this, requestCode, resultCode, data);
	}

	@Override
	protected void close() {
	}

	private CropParams mCropParams;

	@SuppressLint("NewApi")
	@Override
	public void onPhotoCropped(Uri uri) {
		LogUtils.e("uri.getPath():" + uri.getPath());
		// 这个裁剪之后的文件是没有经过压缩的
		if (!mCropParams.compress) {
			FenraZoApp.loadPhoto(this, uri.getPath(), circleImageView_head);
		}
		// Raised before the upload, so a tap on finish during the upload shows the "uploading"
		// toast instead of "add avatar".
		flag = true;
		newHttp.upLoadPhoto(uri.getPath(), "icon", new RequestCallBack<String>() {
			@Override
			public void onFailure(HttpException error, String msg) {
				FenraZoApp.toast("头像上传失败了,请重新上传");
				flag = false;
				LogUtils.e("arg1:" + msg);
			}

			@Override
			public void onSuccess(ResponseInfo<String> result) {
				flag = false;
				try {
					JSONObject jsobject = new JSONObject(result.result);
					// On "OK" the returned id becomes photo_id, and a non-empty id also marks the
					// icon as updated locally. Otherwise the placeholder image is restored.
					if (jsobject.optString("state").equals("OK")) {
						photo_id = jsobject.optString("id");
						if (photo_id == null || photo_id.equals("")) {
						} else {
							LocalUserService.updateIcon(true);
						}
					} else {
						FenraZoApp.toast("头像上传失败了,请重新上传");
						FenraZoApp.loadPhoto(NewRegistNextActivity.this, R.drawable.img_upload_header,
								circleImageView_head);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

		});
	}

	// 这个裁剪之后的文件是经过压缩的
	@Override
	public void onCompressed(Uri uri) {
	}

	@Override
	public void onCancel() {
	}

	@Override
	public void onFailed(String message) {
	}

	@Override
	public void handleIntent(Intent intent, int requestCode) {
		// Lets CropHelper start its follow-up intents with its own request codes, so their results
		// also arrive in onActivityResult.
		startActivityForResult(intent, requestCode);
	}

	@Override
	public CropParams getCropParams() {
		return mCropParams;
	}

	@Override
	protected void onDestroy() {
		// Removes the crop cache files when the screen is destroyed.
		CropHelper.clearCacheDir();
		super.onDestroy();
	}

}
