/*
 * Builds an edit-profile screen in code: a scroll of rows prefilled from LocalUserService's
 * current user, followed by a save button. Each row is a UserSettingLayout that holds a label, a
 * value view and an optional arrow. Plain text rows get a MaxLengthWatcher, while the address and
 * birthday rows turn their field non-focusable and fill it from a city picker or date picker
 * dialog. Saving checks the nickname, packs the text fields and the sex switch into a parameter
 * map with nested address and education JSON objects, and posts it. Tapping the avatar starts a
 * gallery crop through CropHelper; the cropped image is previewed, uploaded, and reverted to the
 * server icon if the upload fails.
 */
package com.fenrazo.thu.activity.space;

import android.annotation.SuppressLint;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.Selection;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.fenrazo.thu.BaseActivity;
import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.city.CityPicker;
import com.fenrazo.thu.crop.CropHandler;
import com.fenrazo.thu.crop.CropHelper;
import com.fenrazo.thu.crop.CropParams;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.ui.CircleImageView;
import com.fenrazo.thu.ui.button.SettingButton;
import com.fenrazo.thu.utils.DateUtils;
import com.fenrazo.thu.utils.NewHttpUtils;
import com.fenrazo.thu.utils.ViewSetting;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements CropHandler so CropHelper can report crop results back and ask this activity to start
 * intents; mCropParams is the one parameter object both sides share.
 */
public class NewUserSettingActivity extends BaseActivity implements
		CropHandler {
	private LinearLayout layout, userSettingLayout;
	private CircleImageView circleImageView_head;
	private SettingButton btn_sex;
	public static final int UPLOAD_FINISH = 0x12345;
	private ScrollView scrollView;
	private Context context;
	private EditText editText_nickname, editText_info, editText_address,
			editText_birthday, editText_college, editText_department,
			editText_QQ, editText_weixin, editText_weibo;
	private CropParams mCropParams;
	private Button save_button;
	/**
	 * Kept as a field, unlike the other rows, because the upload callbacks in onPhotoCropped put
	 * the server icon back into it.
	 */
	private UserSettingLayout settingLayout1;

	@SuppressLint("NewApi")
	@Override
	protected void initView(Bundle savedInstanceState) {
		mCropParams = new CropParams(this);
		context = this;
		layout = new LinearLayout(context);
		scrollView = new ScrollView(context);// 输入控件的父布局
		userSettingLayout = new LinearLayout(context);// 子布局
		scrollView.setVerticalScrollBarEnabled(false);
		userSettingLayout.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT,
				LinearLayout.LayoutParams.MATCH_PARENT));
		layout.setOrientation(LinearLayout.VERTICAL);
		userSettingLayout.setOrientation(LinearLayout.VERTICAL);
		userSettingLayout.setBackgroundColor(getResources().getColor(
				R.color.Background));
		setContentView(layout);

		View title = getLayoutInflater().inflate(R.layout.layout_title, null);
		fenraZoTitle.loadTitle(title, "编辑个人资料", 0);
		ViewSetting.setViewSize(title, 0, 640);
		layout.addView(title);

		// 头像设置
		circleImageView_head = new CircleImageView(context);
		// The avatar row puts the round image on the left as view1 and a TextView caption on the
		// right as view2.
		settingLayout1 = new UserSettingLayout(context, circleImageView_head,
				new TextView(context), new ImageView(context));
		// The default picture shows at once; View1SetImage replaces it when the asynchronous load
		// finishes, or restores it if the load fails.
		settingLayout1.View1SetDafaultImage();
		String icon_url = LocalUserService.getUser().getNoCacheIcon();
		settingLayout1.View1SetImage(icon_url);
		settingLayout1.View2SetText("上传头像");
		settingLayout1.View3IsShow();
		settingLayout1.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The same mCropParams object is reset on every tap. Turning compression off makes
				// onPhotoCropped show a local preview. Request code 127 comes back through
				// onActivityResult into CropHelper.
				mCropParams.refreshUri();
				mCropParams.enable = true;
				mCropParams.compress = false;// 不压缩图片
				Intent intent = CropHelper.buildGalleryIntent(mCropParams);
				startActivityForResult(intent, 127);
			}
		});
		userSettingLayout.addView(settingLayout1);
		// 昵称
		editText_nickname = new EditText(context);
		UserSettingLayout settingLayout2 = new UserSettingLayout(context,
				new TextView(context), editText_nickname, new ImageView(context));
		settingLayout2.View1SetText("昵称");
		settingLayout2.View2SetEditText(LocalUserService.getUser().getNickname());
		settingLayout2.View2SetEditHint("请输入昵称");
		settingLayout2.setFocusable(true);
		settingLayout2.setFocusableInTouchMode(true);
		// Typing is capped at 12 characters here; upLoadUserInfo separately rejects empty names,
		// names over 14 characters and names containing a space.
		settingLayout2.View2addMaxLengWatcher(new MaxLengthWatcher(12,
				editText_nickname));
		userSettingLayout.addView(settingLayout2);
		ViewSetting.setViewTopMargin(settingLayout2, 20, 2);

		// 修改性别
		btn_sex = new SettingButton(context);
		UserSettingLayout settingLayout3 = new UserSettingLayout(context,
				new TextView(context), btn_sex, new ImageView(context));
		// getSex maps only "male" to the checked state, and upLoadUserInfo reads the checked state
		// back as "male".
		settingLayout3.View2SettingButton(getSex(LocalUserService.getUser()
				.getSex()));
		settingLayout3.View1SetText("性别");
		userSettingLayout.addView(settingLayout3);

		// 地址
		editText_address = new EditText(context);
		// Declared final because the dialog's button listener writes the chosen city back into
		// this row.
		final UserSettingLayout settingLayout4 = new UserSettingLayout(context,
				new TextView(context), editText_address, new ImageView(context));
		settingLayout4.View1SetText("所在地");
		settingLayout4.View2SetEditText(LocalUserService.getUser().getAddress()
				.getAddress());
		settingLayout4.View2SetEditHint("点击选择地址");
		// The listener goes on all three child views. View3IsShow below makes the field
		// non-focusable, so a tap opens the picker instead of the keyboard. upLoadUserInfo later
		// splits this text on single spaces into province, city and area.
		settingLayout4.setLayoutOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				View view = getLayoutInflater().inflate(
						R.layout.dialog_city_picker_layout, null);
				final CityPicker citypicker = (CityPicker) view
						.findViewById(R.id.citypicker);
				final AlertDialog dialog = new AlertDialog.Builder(context)
						.setView(view)
						.setPositiveButton("确定",
								new DialogInterface.OnClickListener() {

									@Override
									public void onClick(
											DialogInterface arg0, int arg1) {
										settingLayout4.View2SetEditText(citypicker
												.getCity_string());
									}
								}).create();
				dialog.setCanceledOnTouchOutside(true);
				if (!dialog.isShowing()) {
					dialog.show();
				}
			}
		});
		settingLayout4.View3IsShow();
		userSettingLayout.addView(settingLayout4);

		editText_birthday = new EditText(context);
		final UserSettingLayout settingLayout5 = new UserSettingLayout(context,
				new TextView(context), editText_birthday, new ImageView(context));
		settingLayout5.View1SetText("生日");
		// The stored birthday string must hold a decimal integer, or Integer.parseInt throws;
		// DateUtils turns it into the text shown.
		settingLayout5.View2SetEditText(DateUtils.getBirthDay(Integer
				.parseInt(LocalUserService.getUser().getBirthday())));
		settingLayout5.View2SetEditHint("点击选择生日");
		settingLayout5.View3IsShow();
		settingLayout5.getView2().setFocusable(false);
		settingLayout5.setLayoutOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog always opens on 15 June 1995, because month index 5 is June when
				// months count from 0. The null date-set listener leaves the custom button below
				// as the only path that writes the date back.
				final DatePickerDialog dialog = new DatePickerDialog(context,
						null, 1995, 5, 15);
				dialog.setCanceledOnTouchOutside(true);
				dialog.setButton("确定", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialogInterface, int which) {
						int year = dialog.getDatePicker().getYear();
						// DatePicker months are zero-based, so 1 is added: a getMonth() of 5
						// becomes 6.
						int monthOfYear = dialog.getDatePicker().getMonth() + 1;
						int dayOfMonth = dialog.getDatePicker()
								.getDayOfMonth();
						// Example: year 1995, month 6 and day 5 give "1995-06-05". upLoadUserInfo
						// relies on this dash format when it swaps the dashes for slashes before
						// parsing.
						String text = year + "-" + getTime(monthOfYear) + "-"
								+ getTime(dayOfMonth);
						settingLayout5.View2SetEditText(text);
					}
				});
				dialog.show();
			}
		});
		userSettingLayout.addView(settingLayout5);

		editText_info = new EditText(context);
		UserSettingLayout settingLayout6 = new UserSettingLayout(context,
				new TextView(context), editText_info, new ImageView(context));
		settingLayout6.View1SetText("个性签名");
		settingLayout6.View2SetEditText(LocalUserService.getUser().getIntro());
		settingLayout6.View2SetEditHint("请亲输入个性签名");
		settingLayout6.View2addMaxLengWatcher(new MaxLengthWatcher(200,
				editText_info));
		userSettingLayout.addView(settingLayout6);

		editText_college = new EditText(context);
		UserSettingLayout settingLayout7 = new UserSettingLayout(context,
				new TextView(context), editText_college, new ImageView(context));
		settingLayout7.View1SetText("学校");
		settingLayout7.View2SetEditText(LocalUserService.getUser()
				.getEducation().getCollege());
		settingLayout7.View2SetEditHint("请输入学校");
		settingLayout7.View2addMaxLengWatcher(new MaxLengthWatcher(12,
				editText_college));
		userSettingLayout.addView(settingLayout7);

		editText_department = new EditText(context);
		UserSettingLayout settingLayout8 = new UserSettingLayout(context,
				new TextView(context), editText_department, new ImageView(
						context));
		settingLayout8.View1SetText("院系");
		settingLayout8.View2SetEditText(LocalUserService.getUser()
				.getEducation().getDepartment());
		settingLayout8.View2SetEditHint("请输入院校");
		settingLayout8.View2addMaxLengWatcher(new MaxLengthWatcher(12,
				editText_department));
		userSettingLayout.addView(settingLayout8);

		editText_QQ = new EditText(context);
		UserSettingLayout settingLayout9 = new UserSettingLayout(context,
				new TextView(context), editText_QQ, new ImageView(context));
		settingLayout9.View1SetText("QQ");
		settingLayout9.View2SetEditText(LocalUserService.getUser().getQq());
		settingLayout9.View2SetEditHint("请输入QQ号");
		settingLayout9
				.View2addMaxLengWatcher(new MaxLengthWatcher(12, editText_QQ));
		userSettingLayout.addView(settingLayout9);
		// The top margin starts a second visual group, beginning with QQ.
		ViewSetting.setViewTopMargin(settingLayout9, 20, 2);

		editText_weixin = new EditText(context);
		UserSettingLayout settingLayout10 = new UserSettingLayout(context,
				new TextView(context), editText_weixin, new ImageView(context));
		settingLayout10.View1SetText("微信");
		settingLayout10.View2SetEditText(LocalUserService.getUser().getWeixin());
		settingLayout10.View2SetEditHint("请输入微信号");
		settingLayout10.View2addMaxLengWatcher(new MaxLengthWatcher(12,
				editText_weixin));
		userSettingLayout.addView(settingLayout10);

		editText_weibo = new EditText(context);
		UserSettingLayout settingLayout11 = new UserSettingLayout(context,
				new TextView(context), editText_weibo, new ImageView(context));
		settingLayout11.View1SetText("微博");
		settingLayout11.View2SetEditText(LocalUserService.getUser().getWeibo());
		settingLayout11.View2SetEditHint("请输入微博号");
		settingLayout11.View2addMaxLengWatcher(new MaxLengthWatcher(30,
				editText_weibo));
		userSettingLayout.addView(settingLayout11);

		// Centring wrapper row for the save button, sized through ViewSetting's scaled units.
		LinearLayout llayout = new LinearLayout(context);
		llayout.setGravity(Gravity.CENTER);
		save_button = new Button(context);
		save_button.setText("保存提交");
		save_button.setGravity(Gravity.CENTER);
		save_button.setBackground(getResources().getDrawable(
				R.drawable.fenrazo_ok_btn_background));
		save_button.setTextColor(getResources().getColorStateList(
				R.drawable.fenrazo_ok_btn_text_color));
		ViewSetting.setTextSize(save_button, 28);
		ViewSetting.setViewSize(save_button, 80, 360);
		ViewSetting.setViewSize(llayout, 140, 640);
		llayout.addView(save_button);
		userSettingLayout.addView(llayout);

		scrollView.addView(userSettingLayout);
		layout.addView(scrollView);
	}

	/**
	 * Zero-pads to two digits, e.g. 7 becomes "07" and 12 stays "12"; it expects a non-negative
	 * value.
	 */
	public String getTime(int time) {
		return time < 10 ? "0" + time : time + "";
	}

	/**
	 * Only an exact "male" returns true; null, "female" and any other value return false.
	 */
	public Boolean getSex(String sex) {
		if (sex == null) {
			return false;
		} else if (sex.equals("male")) {
			return true;
		} else {
			return false;
		}
	}

	/**
	 * Nothing is fetched here; every field is prefilled from LocalUserService in initView.
	 */
	@Override
	protected void loadNetWork() {
	}

	/**
	 * Relies on initView having already created save_button; otherwise this would throw a
	 * NullPointerException.
	 */
	@Override
	protected void onListener() {
		save_button.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				upLoadUserInfo();
			}
		});
	}

	@Override
	protected void close() {
	}

	// 上传用户信息
	public void upLoadUserInfo() {
		// Validates the nickname, builds the parameter map, and posts it only when a uid is known.
		// Success with state "OK" refreshes the cached user and closes the screen with result
		// 2000.
		String nick_name = editText_nickname.getText().toString();
		// Accepts 1 to 14 characters. The space check below rejects any space, including leading
		// or trailing ones.
		if (nick_name.length() != 0 && nick_name.length() <= 14
				&& !nick_name.equals("")) {
			if (nick_name.contains(" ")) {
				FenraZoApp.toast("昵称中不能包含空格");
			} else {
				// The gender defaults to female whenever the sex switch is unchecked.
				String gender = "female";
				if (btn_sex.isChecked()) {
					gender = "male";
				}

				Map<String, Object> params = new HashMap<String, Object>();
				params.put("nickname", nick_name.trim());
				params.put("gender", gender);
				params.put("current_uid", LocalUserService.getUid());

				// Example: "1995-06-15" becomes "1995/06/15". Date(String) parses it as local
				// midnight, and dividing getTime() by 1000 sends seconds as a string.
				String birthday_text = editText_birthday.getText().toString()
						.replace("-", "/");
				Date date = new Date(birthday_text);
				params.put("birthday", date.getTime() / 1000 + "");

				String address_text = editText_address.getText().toString();
				// When the field is empty, this array keeps its five nulls. Android's
				// JSONObject.put removes a key whose value is null, so the address object is then
				// sent with no keys.
				String addresss[] = new String[5];
				if ((address_text != null) && !address_text.equals("")) {
					addresss = address_text.split(" ");
				}

				JSONObject address = new JSONObject();
				// If the text has fewer than three space-separated parts, the
				// IndexOutOfBoundsException is caught and only the keys already put remain. For
				// example, "A B" sends only province and city.
				try {
					address.put("province", addresss[0]);
					address.put("city", addresss[1]);
					address.put("area", addresss[2]);
				} catch (JSONException e1) {
					e1.printStackTrace();
				} catch (IndexOutOfBoundsException e) {

				}

				params.put("address", address);
				params.put("intro", editText_info.getText().toString().trim());
				params.put("qq", editText_QQ.getText().toString().trim());
				params.put("weixin", editText_weixin.getText().toString()
						.trim());
				params.put("weibo", editText_weibo.getText().toString().trim());

				// College and department go nested under "education" rather than as top-level
				// parameters.
				JSONObject object2 = new JSONObject();
				try {
					object2.put("college", editText_college.getText()
							.toString().trim());
					object2.put("department", editText_department.getText()
							.toString().trim());
				} catch (JSONException e) {
					e.printStackTrace();
				}

				params.put("education", object2);
				// Without a uid nothing is sent and no message is shown.
				if (LocalUserService.getUid() != null) {
					newHttp.getSecurityString(
							200,
							params,
							String.format("http://api3.app.example:8080/user/%s/info/update", LocalUserService.getUid()),
							new NewHttpUtils.onReuslt<String>() {

								@Override
								public void onSuccess(String list) {
									try {
										JSONObject object = new JSONObject(list);
										// Only a response whose "state" is "OK" counts as saved;
										// any other JSON reply shows the retry toast and keeps the
										// screen open.
										if (object.optString("state").equals(
												"OK")) {
											LocalUserService.updateInfo();
											FenraZoApp.toast("保存成功");
											// Result code 2000 tells the calling screen that the
											// profile changed.
											setResult(2000);
											finish();
										} else {
											FenraZoApp.toast("保存失败，请重试");
										}
									} catch (JSONException e) {
										e.printStackTrace();
									}
								}

								@Override
								public void onFaild(int errCord, String errMsg) {
									// A transport failure shows the same retry message as a non-OK
									// reply; onLoadCatch ignores its cached result.
									FenraZoApp.toast("保存失败，请重试");
								}

								@Override
								public void onLoadCatch(String result) {
								}
							});
				}
			}
		} else {
			FenraZoApp.toast("请填写正确的昵称");
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// Every result, including gallery request 127, goes to CropHelper, which calls back into
		// the CropHandler methods of this activity.
		CropHelper.handleResult(this, requestCode, resultCode, data);
	}

	@SuppressLint("NewApi")
	@Override
	// 上传头像
	public void onPhotoCropped(Uri uri) {
		// The avatar tap always sets compress to false, so on that path the cropped file shows at
		// once as a preview before the upload finishes.
		if (!mCropParams.compress) {
			FenraZoApp.loadPhoto(this, uri.getPath(), circleImageView_head);
		}
		// Uploads the cropped file under the form name "icon".
		newHttp.upLoadPhoto(uri.getPath(), "icon", new RequestCallBack<String>() {

			@Override
			public void onFailure(HttpException arg0, String arg1) {
				// On failure the preview is replaced with the user's current server icon, so the
				// screen does not show an image that was never saved.
				FenraZoApp.toast("上传失败，请重试");
				String icon_url = LocalUserService.getUser().getNoCacheIcon();
				settingLayout1.View1SetImage(icon_url);
				LogUtils.e("arg0:" + arg0);
				LogUtils.e("arg1:" + arg1);
			}

			@Override
			public void onSuccess(ResponseInfo<String> arg0) {
				try {
					JSONObject object = new JSONObject(arg0.result);
					if (object.optString("state").equals("OK")) {
						// The event is posted before the id check. Subscribers are notified even
						// when the reply has no id, but updateIcon runs only with a non-empty id.
						EventBus.getDefault().post("updateHeader");
						String photo_id = object.optString("id");
						if (photo_id == null || photo_id.equals("")) {
							return;
						}
						LocalUserService.updateIcon(true);
					} else {
						FenraZoApp.toast("上传失败，请重试");
						String icon_url = LocalUserService.getUser()
								.getNoCacheIcon();
						settingLayout1.View1SetImage(icon_url);
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Compressed, cancelled and failed crops leave the avatar and its row unchanged.
	 */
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
		// CropHelper chooses the request code, and the result returns through onActivityResult.
		startActivityForResult(intent, requestCode);
	}

	@Override
	public CropParams getCropParams() {
		// The same instance is changed on each avatar tap, so CropHelper always sees the latest
		// settings.
		return mCropParams;
	}

	// 点击外部隐藏键盘
	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Hides the soft keyboard when a press lands outside the focused EditText, and still lets
		// the event reach its target.
		boolean flag;
		// The keyboard is hidden before the normal dispatch, so the tapped view still receives the
		// press.
		if (ev.getAction() == MotionEvent.ACTION_DOWN) {
			View v = getCurrentFocus();
			if (isShouldHideInput(v, ev)) {
				InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
				if (imm != null) {
					imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
				}
			}
			flag = super.dispatchTouchEvent(ev);
		} else {
			// For every action other than down, this takes the same steps as the default dispatch:
			// the window first, then onTouchEvent if nothing handled it.
			if (getWindow().superDispatchTouchEvent(ev))
				flag = true;
			else
				flag = onTouchEvent(ev);
		}
		return flag;
	}

	/**
	 * 判定是否需要隐藏
	 */
	public boolean isShouldHideInput(View v, MotionEvent event) {
		// Returns true only when the focused view is an EditText and the touch lies outside its
		// window rectangle. Example: a field at left 100 and top 200, 300 wide and 50 high, spans
		// (100,200) to (400,250). A touch at (50,220) returns true.
		boolean outer = false;
		if (v != null && (v instanceof EditText)) {
			outer = true;
			int[] leftTop = { 0, 0 };
			v.getLocationInWindow(leftTop);
			int left = leftTop[0], top = leftTop[1], bottom = top + v.getHeight(), right = left
					+ v.getWidth();
			// The comparisons are strict, so a touch exactly on an edge counts as outside and
			// hides the keyboard.
			if (event.getX() > left && event.getX() < right && event.getY() > top
					&& event.getY() < bottom) {
				outer = false;
			}
		}
		return outer;
	}

	/**
	 * One settings row: a label on the left, a value view and an arrow both aligned right in a
	 * RelativeLayout, and a thin divider underneath. view3 must be an ImageView because init casts
	 * it.
	 */
	class UserSettingLayout extends LinearLayout {
		private View view1, view2, view3, line;
		private Context context;
		/**
		 * Values use this size, and labels use two less (26).
		 */
		private int TEXT_SIZE = 28;
		private RelativeLayout layout;

		public UserSettingLayout(final Context context, View view1, View view2,
				View view3) {
			super(context);
			this.context = context;
			this.view1 = view1;
			this.view2 = view2;
			this.view3 = view3;
			// Value fields are styled as flat, right-aligned text of a fixed scaled width. The
			// focus listener puts the cursor after the last character.
			if (view2 instanceof EditText) {
				view2.setBackgroundColor(getResources().getColor(
						R.color.transparent));
				((EditText) view2).setSelectAllOnFocus(true);
				((EditText) view2).setMinimumWidth(ViewSetting.getWidth(360));
				((EditText) view2).setMaxWidth(ViewSetting.getWidth(360));
				((EditText) view2).setGravity(Gravity.RIGHT);
				((EditText) view2).setTextColor(getResources().getColor(
						R.color.new_black_color));
				((EditText) view2).setBackgroundColor(getResources().getColor(
						R.color.transparent));
				((EditText) view2).setPadding(0, 0, 0, 0);
				((EditText) view2)
						.setOnFocusChangeListener(new OnFocusChangeListener() {
							@Override
							public void onFocusChange(View v, boolean hasFocus) {
								if (hasFocus) {
									((EditText) v).setSelection(((EditText) v)
											.getText().length());
								}
							}
						});
			}
			// Runs after the three views are assigned because init adds them to the layout.
			init();
		}

		private void init() {
			setBackgroundColor(getResources().getColor(R.color.White));
			setOrientation(LinearLayout.VERTICAL);
			setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT,
					LayoutParams.WRAP_CONTENT));

			layout = new RelativeLayout(context);
			layout.setLayoutParams(getParams());
			RelativeLayout.LayoutParams params1 = getParams();
			params1.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
			params1.addRule(RelativeLayout.CENTER_VERTICAL);
			RelativeLayout.LayoutParams params2 = getParams();
			params2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			params2.addRule(RelativeLayout.CENTER_VERTICAL);
			// view2 and view3 share the right edge. The 50 versus 20 right margins set below keep
			// the value to the left of the arrow.
			RelativeLayout.LayoutParams params3 = getParams();
			params3.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			params3.addRule(RelativeLayout.CENTER_VERTICAL);

			layout.addView(view1, params1);
			layout.addView(view2, params2);
			layout.addView(view3, params3);

			((ImageView) view3).setImageResource(R.drawable.right_icon);

			// By default the arrow is hidden and the field focusable; picker rows call View3IsShow
			// afterwards to reverse both.
			View3IsGone();
			addView(layout);

			ViewSetting.setViewLeftMargin(view1, 20, 1);
			ViewSetting.setViewRightMargin(view2, 50, 1);
			ViewSetting.setViewRightMargin(view3, 20, 1);

			line = new View(context);
			line.setBackgroundColor(getResources().getColor(R.color.Line));
			// The divider is 2 scaled units high and spans the full 640-unit width.
			ViewSetting.setViewSize(line, 2, 640);
			addView(line);
		}

		/**
		 * Returns new params on every call because each child gets its own alignment rules.
		 */
		public RelativeLayout.LayoutParams getParams() {
			return new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT,
					RelativeLayout.LayoutParams.WRAP_CONTENT);
		}

		/**
		 * Casts view1 to ImageView and view2 to TextView, so it suits only the avatar row.
		 */
		public void View1SetDafaultImage() {
			((ImageView) view1).setImageResource(R.drawable.default_user);
			ViewSetting.setViewSize(layout, 120, 640);
			ViewSetting.setViewSize(view1, 80, 80);
			((TextView) view2).setTextColor(getResources().getColor(
					R.color.Mark));

		}

		public void View1SetImage(String url) {
			ViewSetting.setViewSize(layout, 120, 640);
			ViewSetting.setViewSize(view1, 80, 80);
			((TextView) view2).setTextColor(getResources().getColor(
					R.color.Mark));
			// Requests a 205 by 205 version of the icon; on load failure the default picture comes
			// back.
			String loadUrl = FenraZoApp.getLoadUrl(url, 205, 205);
			FenraZoApp.loadIconToBitmap(context, loadUrl,
					new SimpleTarget<Bitmap>() {
						@Override
						public void onResourceReady(Bitmap resource,
								GlideAnimation<? super Bitmap> glideAnimation) {
							((ImageView) view1).setImageBitmap(resource);
						}

						@Override
						public void onLoadFailed(Exception e,
								Drawable errorDrawable) {
							View1SetDafaultImage();
							super.onLoadFailed(e, errorDrawable);
						}
					});
		}

		public void View1SetText(String str) {
			((TextView) view1).setText(str);
			// Label rows get a minimum height of 80 scaled units, and the label text uses the
			// smaller size.
			layout.setMinimumHeight(ViewSetting.getWidth(80));
			ViewSetting.setViewSize(layout, 0, 640);
			ViewSetting.setTextSize((TextView) view1, TEXT_SIZE - 2);
			((TextView) view1).setTextColor(getResources().getColor(
					R.color.Mark));
		}

		public void View2SetText(String str) {
			((TextView) view2).setText(str);
			ViewSetting.setTextSize((TextView) view2, TEXT_SIZE);
		}

		/**
		 * str must be non-null because its length places the cursor after the text.
		 */
		public void View2SetEditText(String str) {
			((EditText) view2).setText(str);
			ViewSetting.setTextSize((EditText) view2, TEXT_SIZE);
			((EditText) view2).setSelection(str.length());
		}

		public void View2SetEditHint(String str) {
			((EditText) view2).setHint(str);
			ViewSetting.setTextSize((EditText) view2, TEXT_SIZE);
		}

		public void View2addMaxLengWatcher(MaxLengthWatcher watcher) {
			((EditText) view2).addTextChangedListener(watcher);
		}

		/**
		 * Calling with true leaves the button checked, which upLoadUserInfo sends as "male"; false
		 * leaves it unchecked.
		 */
		public void View2SettingButton(boolean isShow) {
			((SettingButton) view2).setsexText();
			if (isShow) {
				View2SetSex(true);
			} else {
				View2SetSex(true);
				View2SetSex(false);
			}

		}

		/**
		 * Only the three children get the listener, so a tap on bare row space outside them
		 * triggers nothing.
		 */
		public void setLayoutOnClickListener(OnClickListener clickListener) {
			view1.setOnClickListener(clickListener);
			view2.setOnClickListener(clickListener);
			view3.setOnClickListener(clickListener);
		}

		public View getView1() {
			return view1;
		}

		public View getView2() {
			return view2;
		}

		public View getView3() {
			return view3;
		}

		public void View2SetSex(Boolean isChecked) {
			((SettingButton) view2).setChecked(isChecked);
		}

		public void View3IsShow() {
			// Making the field non-focusable turns a tap on it into a click, which the picker rows
			// rely on.
			view3.setVisibility(VISIBLE);
			if (view2 instanceof EditText) {
				((EditText) view2).setFocusable(false);
			}
		}

		public void View3IsGone() {
			// INVISIBLE rather than GONE keeps the arrow's space in the row.
			view3.setVisibility(INVISIBLE);
			if (view2 instanceof EditText) {
				((EditText) view2).setFocusable(true);
			}
		}
	}

	/**
	 * Trims an EditText back to maxLen characters whenever an edit makes it longer, keeping the
	 * cursor in range and warning the user.
	 */
	public class MaxLengthWatcher implements TextWatcher {

		private int maxLen = 0;
		private EditText editText = null;

		public MaxLengthWatcher(int maxLen, EditText editText) {
			this.maxLen = maxLen;
			this.editText = editText;
		}

		@Override
		public void afterTextChanged(Editable arg0) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count,
				int after) {
		}

		@Override
		public void onTextChanged(CharSequence s, int start, int before,
				int count) {
			Editable editable = editText.getText();
			int len = editable.length();
			// Example: with maxLen 12, a paste that makes 15 characters with the cursor at 15 is
			// cut to the first 12, and the cursor moves to 12.
			if (len > maxLen) {
				int selEndIndex = Selection.getSelectionEnd(editable);
				String str = editable.toString();
				String newStr = str.substring(0, maxLen);
				// setText calls onTextChanged again, but the length is now at most maxLen, so the
				// truncation does not repeat.
				editText.setText(newStr);
				editable = editText.getText();
				int newLen = editable.length();
				// The old cursor position may lie past the shortened text, so it is clamped to the
				// new length.
				if (selEndIndex > newLen) {
					selEndIndex = editable.length();
				}
				Selection.setSelection(editable, selEndIndex);
				FenraZoApp.toast("请勿超出" + maxLen + "字");
			}
		}
	}
}
