/*
 * A login screen that signs a user in either with an account and password or through ShareSDK
 * authorization with QQ Zone, WeChat or Sina Weibo. Password login posts to the sign_in endpoint
 * and handles the JSON reply inline. Third-party login copies the platform profile into
 * mWithOpenID and hands it to LoginByTask, which chains UserInfoTask and PushServerTask. All paths
 * share the static User holder, persist it through LocalUserService, and register push ids for the
 * user's uid. The static AccountManagerActivity.index remembers the last login option tapped, so
 * changeBG can highlight it the next time the screen opens.
 */
package com.fenrazo.thu.activity.home;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.InputType;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;

import com.fenrazo.thu.BaseActivity_2;
import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.activity.setting.AccountManagerActivity;
import com.fenrazo.thu.service.MyPushMessageReceiver;
import com.fenrazo.thu.model.User;
import com.fenrazo.thu.model.dto.Status;
import com.fenrazo.thu.model.dto.WithOpenID;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.service.PushServer;
import com.fenrazo.thu.service.UserService;
import com.fenrazo.thu.ui.LoadingDailog;
import com.fenrazo.thu.utils.OldHttpUtils;
import com.fenrazo.thu.utils.Result;
import com.fenrazo.thu.utils.SharedUtils;
import com.fenrazo.thu.utils.StringUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户登录界面
 *
 */
public class LoginActivity extends BaseActivity_2 implements View.OnClickListener {
	private static final String TAG = "Login";
	private Button btn_login;
	private EditText editLoginAccount, editLoginPsd;
	private Button backButton;
	private TextView textActivityTitle;
	private TextView textActivityGetPassword;
	private ImageView imgLoginByQQ;
	private ImageView imgLoginByWX;
	private ImageView imgLoginByWeibo;
	private LoadingDailog mLoadingDailog;
	private ImageView btn_sign_up;

	/**
	 * Sets the blank final REGISTER_CODE, which the sign-up click later passes as the request code
	 * to startActivityForResult.
	 */
	public LoginActivity(){
		REGISTER_CODE = 1202;
	}
	private String clientId;
	private String channelId;
	/**
	 * Written by each platform's onComplete just before LoginByTask starts, and read by that
	 * task's background thread.
	 */
	private WithOpenID mWithOpenID;
	private String passWord = "";
	private String userName = "";
	/**
	 * Blank final field, so the constructor must assign it exactly once.
	 */
	private final int REGISTER_CODE;
	private MyPushMessageReceiver messageReceiver;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		
		initView();
		// Must run after initView, because it changes the backgrounds of image views that initView
		// looks up.
		changeBG();
	}

	private void initView(){
		btn_login = (Button) findViewById(R.id.btn_login);
		editLoginAccount = (EditText) findViewById(R.id.editLoginAccount);
		editLoginPsd = (EditText) findViewById(R.id.editLoginPsd);
		backButton = (Button) findViewById(R.id.btnBack);
		textActivityTitle = (TextView) findViewById(R.id.textActivityTitle);
		textActivityGetPassword = (TextView) findViewById(R.id.textActivityGetPassword);
		imgLoginByQQ = (ImageView) findViewById(R.id.imgLoginByQQ);
		imgLoginByWX = (ImageView) findViewById(R.id.imgLoginByWX);
		imgLoginByWeibo = (ImageView) findViewById(R.id.imgLoginByWeibo);
		btn_sign_up = (ImageView) findViewById(R.id.btn_sign_up);

		imgLoginByWeibo.setOnClickListener(this);
		imgLoginByQQ.setOnClickListener(this);
		imgLoginByWX.setOnClickListener(this);

		btn_sign_up.setOnClickListener(this);
		
		btn_login.setOnClickListener(this);

		textActivityTitle.setText("登录");
		textActivityGetPassword.setVisibility(View.VISIBLE);
		textActivityGetPassword.setOnClickListener(this);
		backButton.setOnClickListener(this);

		//密碼模式
		editLoginPsd.setInputType(InputType.TYPE_CLASS_TEXT
				| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		//给EdittexT添加键盘监听事件
		View.OnKeyListener onKey = new View.OnKeyListener() {

			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// The same listener serves both fields, so Enter in either one submits the current
				// contents of both.
				if (keyCode == KeyEvent.KEYCODE_ENTER) {

					userName = editLoginAccount.getText().toString();
					passWord = editLoginPsd.getText().toString();
					//点击后自动关闭和收回键盘  
					InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(),
							InputMethodManager.HIDE_NOT_ALWAYS);

					// If either field is blank, nothing happens and no message is shown; the key
					// is still consumed.
					if (StringUtils.isBlank(userName)
							|| StringUtils.isBlank(passWord)) {
					} else {
						login(userName,passWord);
					}
					// Returning true consumes Enter, so the field does not handle the key itself.
					return true;
				}

				return false;
			}

		};

		editLoginAccount.setOnKeyListener(onKey);
		editLoginPsd.setOnKeyListener(onKey);
	}
	/**
	 * If building or showing the dialog throws, the field is set to null so the later isShowing
	 * check in UserInfoTask skips it.
	 */
	private void initLoding() {
		try {
			mLoadingDailog = new LoadingDailog(this);
			mLoadingDailog.setTitle("loading...");
			mLoadingDailog.show();
		} catch (Exception e) {
			mLoadingDailog = null;
		}
	}
	@Override
	public void onClick(View v) {
		// Runs before the switch for every click, including back and forgotten password. Those
		// clicks match none of the four icons, so all four revert to their "_o" backgrounds and
		// index keeps its value.
		changeBackGround(v.getId());
		switch (v.getId()) {
		case R.id.btnBack://返回
			finish();
			break;
		case R.id.textActivityGetPassword://找回密码
			Intent i = new Intent(LoginActivity.this, GetPasswordActivity.class);
			startActivity(i);
			break;
		case R.id.btn_login:
			// Resets the remembered option, so the next changeBG call highlights none of the
			// icons.
			AccountManagerActivity.index = 0;
			userName = editLoginAccount.getText().toString();
			passWord = editLoginPsd.getText().toString();

			if (StringUtils.isBlank(userName)
					|| StringUtils.isBlank(passWord)) {
			} else {
				login(userName,passWord);
			}
			break;
		case R.id.imgLoginByQQ://QQ第三方登录
			// The SDK is initialised before getPlatform on each tap.
			ShareSDK.initSDK(this);

			//进行授权认证
			Platform plat_qq = ShareSDK.getPlatform(this, QZone.NAME);
			plat_qq.setPlatformActionListener(new PlatformActionListener() {
				@Override
				public void onError(Platform platform, int action, Throwable throwable) {
					Log.e(TAG, "QQ协同登陆失败Platform:" + platform + "+arg1" + action + "Throwable:" + throwable);
				}

				@Override
				public void onComplete(Platform platform, int action,
						HashMap<String, Object> res) {
					Log.e(TAG, "QQ协同登陆成功Platform:" + platform + "+arg1" + action + "Throwable:" + res);
					mWithOpenID = new WithOpenID();
					// Copies the authorized user's id, nickname, gender and icon from the
					// platform's local store. The account is removed only after these values are
					// read.
					mWithOpenID.setOpenId(platform.getDb().getUserId());
					mWithOpenID.setNickname(platform.getDb().getUserName());
					mWithOpenID.setGender(platform.getDb().getUserGender());
					mWithOpenID.setIcon(platform.getDb().getUserIcon());
					mWithOpenID.setType("qzone");
					platform.removeAccount();
					new LoginByTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}

				@Override
				public void onCancel(Platform platform, int action) {
					Log.e(TAG,"QQ协同登陆关闭Platform:" + platform + "+arg1" + action);
				}
			});
			// Starts authorization and the profile request; the outcome arrives only through the
			// listener set above.
			plat_qq.showUser(null);//开始认证

			break;
		case R.id.imgLoginByWX://微信第三方登录
			ShareSDK.initSDK(this);

			final Platform plat_wechat = ShareSDK.getPlatform(this, Wechat.NAME);
			plat_wechat.SSOSetting(true);
			plat_wechat.setPlatformActionListener(new PlatformActionListener() {
				@Override
				public void onError(Platform platform, int action, Throwable throwable) {
					Log.e(TAG, "微信协同登陆失败Platform:" + platform + "+arg1" + action + "Throwable:" + throwable);

				}

				@Override
				public void onComplete(Platform platform, int action,
						HashMap<String, Object> res) {
					Log.e(TAG, "微信协同登陆成功Platform:" + platform + "+arg1" + action + "Throwable:" + res);
					mWithOpenID = new WithOpenID();
					mWithOpenID.setOpenId(platform.getDb().getUserId());
					mWithOpenID.setNickname(platform.getDb().getUserName());
					mWithOpenID.setGender(platform.getDb().getUserGender());
					mWithOpenID.setIcon(platform.getDb().getUserIcon());
					mWithOpenID.setType("weixin");
					platform.removeAccount();
					new LoginByTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}

				@Override
				public void onCancel(Platform platform, int action) {
					Log.e(TAG, "微信协同登陆失败Platform:" + platform + "+arg1" + action);

				}
			});
			plat_wechat.showUser(null);	//开始授权
			break;
		case R.id.imgLoginByWeibo://新浪第三方登录
			ShareSDK.initSDK(this);
			Platform plat_sina = ShareSDK.getPlatform(this, SinaWeibo.NAME);

			plat_sina.setPlatformActionListener(new PlatformActionListener() {
				@Override
				public void onError(Platform platform, int action, Throwable throwable) {
					Log.e(TAG, "微博协同登陆失败Platform:" + platform + "+arg1" + action + "Throwable:" + throwable);

				}

				@Override
				public void onComplete(Platform platform, int action,
						HashMap<String, Object> res) {
					Log.e(TAG, "微博协同登陆成功Platform:" + platform + "+arg1" + action + "Throwable:" + res);
					mWithOpenID = new WithOpenID();
					mWithOpenID.setOpenId(platform.getDb().getUserId());
					mWithOpenID.setNickname(platform.getDb().getUserName());
					mWithOpenID.setGender(platform.getDb().getUserGender());
					mWithOpenID.setIcon(platform.getDb().getUserIcon());
					mWithOpenID.setType("sina");
					platform.removeAccount();
					new LoginByTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				}

				@Override
				public void onCancel(Platform platform, int action) {
					Log.e(TAG, "微博协同登陆关闭Platform:" + platform + "+arg1" + action);
				}
			});

			plat_sina.showUser(null);

			break;

		case R.id.btn_sign_up://注册
			Intent registerIntent = new Intent();
			registerIntent.setClass(LoginActivity.this, SignUpFragmentActivity.class);
			// Opens the sign-up screen with request code 1202.
			startActivityForResult(registerIntent, REGISTER_CODE);
			break;

		default:
			break;

		}
	}
	/**
	 * Each helper either selects its own icon and records its index, or shows the unselected
	 * variant. For example, tapping WeChat sets index to 2 and shows btn_login_wx, while QQ, Weibo
	 * and sign-up show their "_o" images.
	 */
	public void changeBackGround(int currentID) {

		qqbackGround(currentID);
		wxbackGround(currentID);
		wbbackground(currentID);
		registbackground(currentID);

	}

	/**
	 * Restores the highlight for index 1 to 4. For 0 or any other value, the layout's default
	 * backgrounds stay.
	 */
	public void changeBG(){
		if(AccountManagerActivity.index == 1 ){
			imgLoginByQQ.setBackgroundResource(R.drawable.btn_login_qq);
		}
		if(AccountManagerActivity.index == 2){
			imgLoginByWX.setBackgroundResource(R.drawable.btn_login_wx);
		}
		if(AccountManagerActivity.index == 3){
			imgLoginByWeibo.setBackgroundResource(R.drawable.btn_login_wb);
		}
		if(AccountManagerActivity.index == 4){
			btn_sign_up.setBackgroundResource(R.drawable.btn_regist);
		}

	}

	public void qqbackGround(int currentid) {
		if (currentid == R.id.imgLoginByQQ) {

			AccountManagerActivity.index = 1;
			imgLoginByQQ.setBackgroundResource(R.drawable.btn_login_qq);
		} else {
			imgLoginByQQ.setBackgroundResource(R.drawable.btn_login_qq_o);
		}
	}

	public void wxbackGround(int currentid) {
		if (currentid == R.id.imgLoginByWX) {

			AccountManagerActivity.index = 2;
			imgLoginByWX.setBackgroundResource(R.drawable.btn_login_wx);
		} else {
			imgLoginByWX.setBackgroundResource(R.drawable.btn_login_wx_o);
		}
	}

	public void wbbackground(int currentid) {
		if (currentid == R.id.imgLoginByWeibo) {

			AccountManagerActivity.index = 3;
			imgLoginByWeibo.setBackgroundResource(R.drawable.btn_login_wb);
		} else {
			imgLoginByWeibo.setBackgroundResource(R.drawable.btn_login_wb_o);
		}
	}

	public void registbackground(int currentid) {
		if (currentid == R.id.btn_sign_up) {

			AccountManagerActivity.index = 4;
			btn_sign_up.setBackgroundResource(R.drawable.btn_regist);
		} else {
			btn_sign_up.setBackgroundResource(R.drawable.btn_regist_o);
		}
	}
	/**
	 * The user's uid must be non-null, because toString is called on it before the full record is
	 * stored.
	 */
	private void writeUserInfo(User user) {
		LocalUserService.storeUid(user.getUid().toString());
		LocalUserService.storeUserInfo(user);
	}

	//用户账号和密码登陆
	private void login(String username, String password){
		// Sends the account as "email_tel" together with the password.
		OldHttpUtils old = new OldHttpUtils();
		Map<String, String> params = new HashMap<String, String>();
		params.put("email_tel", username);
		params.put("password", password);
		old.SecureStringRequest(200, params, "https://api.service.example/user/sign_in", new OldHttpUtils.onResult<String>() {

			@Override
			public void onSuccess(String result) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					// A present state equal to "OK" parses and stores the user, starts push
					// registration and closes the screen. Any other state is shown as a toast. A
					// reply with no state is toasted raw, and malformed JSON is only printed, with
					// no message to the user.
					if (!jsonObject.isNull("state")){
						if (jsonObject.getString("state").equals("OK")){
							User user = new User();
							user.readFrom(jsonObject);
							User.setUser(user);
							writeUserInfo(User.getUser());
							new PushServerTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
							// Finishes immediately, without waiting for push registration to
							// complete.
							finish();
						}else{
							FenraZoApp.toast(jsonObject.getString("state"));
						}
					}else{
						FenraZoApp.toast(result);
					}
				}catch(JSONException e){
					e.printStackTrace();
				}

			}
			@Override
			public void onFaild(int errCord, String errMsg) {
				// Every transport failure shows the same message, and the error code and text are
				// not shown.
				FenraZoApp.toast("连接服务器失败，请稍后重试");

			}
		}) ;
	}

	//第三方登陆
	class LoginByTask extends AsyncTask<Void, Void, Result<User>>{
		@Override
		protected Result<User> doInBackground(Void... params) {
			// Runs on a background thread with the mWithOpenID filled in by the platform callback.
			return UserService.withOpenID(mWithOpenID);
		}

		@Override
		protected void onPostExecute(Result<User> result) {
			super.onPostExecute(result);
			Log.e(TAG,"协同登录返回的结果:"+String.valueOf(result.getReturnObj()));
			// Unlike password login, this path does not persist the user here; UserInfoTask writes
			// it after refreshing.
			if(result.isSuccess()){
				// The loading dialog appears only on this path, and UserInfoTask dismisses it.
				initLoding();
				User.setUser(result.getReturnObj());
				new UserInfoTask().execute();
				try {
					// Blocks the UI thread for 200 ms before starting push registration.
					// UserInfoTask uses the default serial executor, while the push task runs on
					// the thread pool.
					SystemClock.sleep(200);
					new PushServerTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				String msg = result.getMsg();
				// A blank server message is replaced with fixed text, so the toast is never empty.
				if(StringUtils.isBlank(msg)){
					msg = "错误信息为空哦";
				}
				Toast toast = Toast.makeText(getApplicationContext(),msg, Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		}
	}

	//异步登陆
	class LoginTask extends AsyncTask<String, Void, Result<User>>{

		@Override
		protected Result<User> doInBackground(String... params) {
			// Expects the account at index 0 and the password at index 1.
			String name = params[0];
			String pwd = params[1];
			return UserService.login(name, pwd);
		}

		@Override
		protected void onPostExecute(Result<User> result) {
			super.onPostExecute(result);
			if(result.isSuccess()){
				User.setUser(result.getReturnObj());
				writeUserInfo(User.getUser());
				Log.i(TAG, "LoginTaskUser.getUser():"+String.valueOf(result.getReturnObj()));
				new UserInfoTask().execute();
				try {
					SystemClock.sleep(100);
					new PushServerTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}else{
				Toast toast = Toast.makeText(getApplicationContext(),result.getMsg(), Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		}
	}
	//提交用户信息到推送服务器
	class PushServerTask extends AsyncTask<String, Void, Result<Status>>{
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Reads the stored push client and channel ids on the UI thread into activity fields,
			// which doInBackground then sends with the current uid.
			clientId = new SharedUtils("BaiduPush").getString("clientId", true);
			channelId = new SharedUtils("BaiduPush").getString("channelId", true);
		}

		@Override
		protected Result<com.fenrazo.thu.model.dto.Status> doInBackground(String... params){
			return PushServer.pushServerData(User.getUser().getUid(),clientId,channelId,"1");
		}

		@Override
		protected void onPostExecute(Result<com.fenrazo.thu.model.dto.Status> result) {
			super.onPostExecute(result);
			// Both outcomes are only logged, and login proceeds whether or not binding succeeds.
			if(result.isSuccess()){
				Log.d(TAG,"推送绑定状态result::"+result);
			}else{
				Log.d(TAG,"推送绑定状态result::"+result);
			}
		}
	}


	class UserInfoTask extends AsyncTask<Void, Void, Result<User>>{
		@Override
		protected Result<User> doInBackground(Void... params) {
			// Needs User.getUser() to be set before execution, which every caller does just before
			// starting it.
			return UserService.info(User.getUser().getUid());
		}
		@Override
		protected void onPostExecute(Result<User> result) {
			super.onPostExecute(result);
			// If the info lookup returns no user, the user set at login is kept and still written
			// locally.
			if (result.getReturnObj() != null) {
				User.setUser(result.getReturnObj());
			}
			writeUserInfo(User.getUser());
			if (mLoadingDailog != null && mLoadingDailog.isShowing()) {
				mLoadingDailog.dismiss();
			}
			setResult(RESULT_OK);
			// This second call replaces the RESULT_OK set just above, so the caller receives
			// result code 100.
			setResult(100);
			finish();
		}
	}

}
