/*
 * A fragment that registers a user from a phone number or an email, a password, a nickname, a sex
 * and an optional head picture. The constructor's type picks the account kind. The Sign-up button
 * and the Enter key on the account or password field both hide the keyboard, start a UserReg task
 * and show a loading dialog. The task builds a User, calls UserService.register off the UI thread,
 * and hands its result to FenraZoApp.resultOk. On success the fragment finishes the host activity
 * and opens XiaomiActivity; otherwise it shows a message. The public static pic_url is cleared in
 * initView and drawn in onResume, so a value set while another screen is open appears on return.
 */
package com.fenrazo.thu.activity.home;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.Toast;

import com.fenrazo.thu.BaseFragment_2;
import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.activity.prize.XiaomiActivity;
import com.fenrazo.thu.model.User;
import com.fenrazo.thu.service.UserService;
import com.fenrazo.thu.ui.LoadingDailog;
import com.fenrazo.thu.utils.Result;
import com.fenrazo.thu.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

@SuppressLint("ValidFragment")
public class SignUp extends BaseFragment_2 {
	private EditText editSignUpAcount, editSignUpCode, nickName;
	private Button btnSignUpCode, btnSignUp;
	/**
	 * 0 registers by phone and any other value by email, but initView only sets a hint for 0 and
	 * 1.
	 */
	private int type = 0;
	private Boolean isCodeVisible = false;// 密码不可见
	private View view;
	/**
	 * The URL of the chosen head picture. When it is null or empty, the registration carries no
	 * icon and onResume shows the default image.
	 */
	public static String pic_url;
	private ImageView iv_img_head;
	private Button btnSelPic;
	private RadioButton rd1;
	/**
	 * A new dialog is assigned on each submission, and onPostExecute dismisses whichever dialog
	 * the field holds at that moment.
	 */
	private LoadingDailog mLoadingDailog;

	public SignUp(int type) {
		this.type = type;
	}

	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is kept across calls and detached from its old parent first, because a
		// view can only have one parent. initView still runs every time, which rebinds the
		// listeners and clears the text fields and pic_url.
		if (view == null) {
			view = inflater.inflate(R.layout.activity_signin, container, false);
		}
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		initView();
		return view;
	}

	private void initView() {
		btnSignUpCode = (Button) view.findViewById(R.id.btnSignUpCode);
		btnSignUp = (Button) view.findViewById(R.id.btnSignUp);
		editSignUpAcount = (EditText) view.findViewById(R.id.editSignUpAcount);
		editSignUpCode = (EditText) view.findViewById(R.id.editSignUpCode);
		editSignUpCode.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
				| InputType.TYPE_CLASS_TEXT);
		// Clears any picture left from an earlier visit, since the field is static and outlives
		// this fragment.
		pic_url = null;
		iv_img_head = (ImageView) view.findViewById(R.id.iv_pic);
		nickName = (EditText) view.findViewById(R.id.editSignUpNick);
		rd1 = (RadioButton) view.findViewById(R.id.rb1);
		rd1.setChecked(true);
		if (type == 0) {
			editSignUpAcount.setHint("请输入手机号");
			editSignUpCode.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
					| InputType.TYPE_CLASS_TEXT);
			editSignUpAcount.setText("");
			editSignUpCode.setText("");
		}
		if (type == 1) {
			editSignUpAcount.setHint("请输入Email");
			editSignUpAcount.setText("");
			editSignUpCode.setText("");
			editSignUpCode.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
					| InputType.TYPE_CLASS_TEXT);
		}
		btnSignUpCode.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// This flag drives both the input type and the button label, so the two stay in
				// step on each click.
				if (isCodeVisible == false) {
					editSignUpCode
							.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
					btnSignUpCode.setText("隐藏密码");
					isCodeVisible = true;
				} else {
					isCodeVisible = false;
					btnSignUpCode.setText("显示密码");
					editSignUpCode
							.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD
									| InputType.TYPE_CLASS_TEXT);
				}
			}
		});

		btnSignUp.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) FenraZoApp
						.getInstance().getSystemService(
								Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				// The dialog is created after the task starts, yet it is set before onPostExecute
				// can use it. That callback is posted to the UI thread, and this handler is
				// running on that same thread.
				new UserReg().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				mLoadingDailog = new LoadingDailog(getActivity());
				mLoadingDailog.setTitle("loading...");
				mLoadingDailog.show();
			}
		});

		View.OnKeyListener onKey = new View.OnKeyListener() {
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				boolean flag = false;
				// Returning true consumes both the down and up Enter events, so the field never
				// receives Enter as input.
				if (keyCode == KeyEvent.KEYCODE_ENTER) {
					flag = true;
					// 回车与点“注册”相同：按下时注册一次（抬起时不再重复）
					if (event.getAction() != KeyEvent.ACTION_DOWN) {
						return flag;
					}
					InputMethodManager imm = (InputMethodManager) getActivity()
							.getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getActivity().getCurrentFocus()
							.getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);
					new UserReg().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
					mLoadingDailog = new LoadingDailog(getActivity());
					mLoadingDailog.setTitle("loading...");
					mLoadingDailog.show();
				}
				return flag;
			}
		};

		editSignUpAcount.setOnKeyListener(onKey);
		editSignUpCode.setOnKeyListener(onKey);

		btnSelPic = (Button) view.findViewById(R.id.btnSelPic);
		btnSelPic.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						SelectHeadPicActivity.class);
				startActivity(intent);
			}
		});

	}

	@Override
	public void onResume() {
		super.onResume();
		// A null or empty URL falls back to the default_user drawable. Otherwise the image loader
		// fetches the URL and shows that drawable through the shared options.
		if (pic_url != null && pic_url.length() > 0) {
			ImageLoader.getInstance().displayImage(pic_url, iv_img_head,
					FenraZoApp.getImageOptions(R.drawable.default_user));
		} else {
			iv_img_head.setImageResource(R.drawable.default_user);
		}
	}

	class UserReg extends AsyncTask<Void, Void, Result<User>> {

		@Override
		protected Result<User> doInBackground(Void... params) {
			Result<User> result = new Result<User>();
			User user = new User();
			if (type == 0) {
				user.setPhone(editSignUpAcount.getText().toString());
				user.setPwd(editSignUpCode.getText().toString());
			} else {
				user.setEmail(editSignUpAcount.getText().toString());
				user.setPwd(editSignUpCode.getText().toString());
			}
			user.setNickName(nickName.getText().toString());
			// The sex is male when rd1 is checked and female in every other case. rd1 is checked
			// by default in initView.
			if (rd1.isChecked()) {
				user.setSex("male");
			} else {
				user.setSex("female");
			}
			user.defaultIcon = pic_url;
			result = UserService.register(user);

			return result;
		}

		@Override
		protected void onPostExecute(final Result<User> result) {

			super.onPostExecute(result);
			// resultOk calls back either isok or isNO, and both paths dismiss the loading dialog.
			FenraZoApp.resultOk(new FenraZoApp.onOptions() {
				@Override
				public void isok() {
					mLoadingDailog.dismiss();
					if (result.isSuccess()) {
						User user = result.getReturnObj();
						Intent intent = new Intent(getActivity(),
								XiaomiActivity.class);
						// The result is set before finish so the caller of the host activity
						// receives RESULT_OK. XiaomiActivity is then started from the fragment.
						getActivity().setResult(Activity.RESULT_OK);
						getActivity().finish();
						startActivity(intent);
					} else {
						// A blank server message shows no toast, so the failure passes silently
						// apart from the dialog closing.
						if (!StringUtils.isBlank(result.getMsg())) {
							Toast toast = Toast.makeText(getActivity()
									.getApplicationContext(), result.getMsg(),
									Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
						}
					}
				}

				@Override
				public void isNO() {
					mLoadingDailog.dismiss();
					FenraZoApp.toast("注册用户出错了！");
				}
			});
		}
	}

	/**
	 * Nothing here needs deferred loading, because all setup happens in onCreateView.
	 */
	@Override
	protected void lazyLoad() {
	}
}
