/*
 * Hosts a web-based activity page in a WebView and links the page's links and scripts to native
 * screens. Intent extras read in preGetActivityData supply the title, page URL, IDs and music
 * details. Link clicks go to NewWebViewClient, which reads a type from underscore-separated
 * segments and opens the player list or prize screen, or closes the page. When a page finishes
 * loading, user, music and free-vote data are pushed in through javascript: URLs. The free-vote
 * count comes from shared preferences or from the vote endpoint, and it is also handed to
 * HomeFragment.
 */
package com.fenrazo.thu.activity.square;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.baidu.mobstat.StatService;
import com.fenrazo.thu.BaseActivity;
import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.activity.home.fragment.HomeFragment;
import com.fenrazo.thu.activity.prize.PrizeActivity;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.utils.NewHttpUtils;
import com.fenrazo.thu.utils.SharedUtils;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.util.LogUtils;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * H5活动页
 */
public class EventDetailsPage extends BaseActivity {
	/**
	 * Format template filled in order with activityId, schedule_id and the current uid.
	 */
	private static final String VOTE_COUNT_NUMBER = "http://api.voteservice.example:8080/activity/%s/schedule/%s/%s/state";
	/**
	 * Static so the static setSignInNumber can reach the page; it holds the view of the most
	 * recently created page.
	 */
	private static WebView webView;
	/**
	 * Lets the first short URL seen by shouldOverrideUrlLoading fall through to parsing; later
	 * short URLs stop right after their reload.
	 */
	private boolean isFirst = true;
	private String headStr;
	private String cataUrl;
	private String contentType;
	private String title;
	private String musicName;
	private String musicUrl;
	private String musicComposer;
	private String musicLyricist;
	private String schedule_id;
	private String schedule_state;
	private String activityId;
	/**
	 * Extra request headers sent with every loadUrl call made by this class.
	 */
	private Map<String, String> map;
	/**
	 * Last known free-vote count, either read from preferences or parsed from the server reply.
	 */
	private int total_free_count;

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_exercisecatalogue);
		// Must run first, because headStr and cataUrl are used just below.
		preGetActivityData();
		showLoading();
		fenraZoTitle.loadTitle(findViewById(R.id.icd_ranking_head), headStr, 0);
		// The title bar's back arrow works like the hardware back key in onKeyDown: it steps back
		// through the WebView history and finishes only when there is none.
		fenraZoTitle.setLeftListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (webView.canGoBack()) {
					webView.goBack();
				} else {
					finish();
				}
			}
		});
		PackageManager pm = this.getPackageManager();
		PackageInfo pi = null;
		try {
			pi = pm.getPackageInfo(this.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		String localversionName = pi.versionName;
		// Sent as a header named USER_AGENT; the WebView's real User-Agent setting is left
		// unchanged.
		map = new HashMap<String, String>();
		map.put("USER_AGENT", "ai dou koutest/" + localversionName
				+ "(Android;Android4.0)");
		webView = (WebView) findViewById(R.id.wbExercise);
		LogUtils.e(cataUrl + "ai dou koutest/" + localversionName
				+ "(Android;Android4.0)");
		webView.getSettings().setJavaScriptEnabled(true);
		// JavaScript is switched on before the stats bridge is bound and before the first page
		// load.
		StatService.bindJSInterface(this, webView);
		// The first load adds enter=1 to the query; shouldOverrideUrlLoading adds it again when it
		// reloads short URLs.
		webView.loadUrl(cataUrl + "?enter=1", map);
		webView.setWebViewClient(new NewWebViewClient());
		webView.setWebChromeClient(new NewWebChomeClient(
				new OpenFileChooserCallBack() {
					public void openFileChooserCallBack(
							ValueCallback<Uri> uploadMsg, String acceptType) {
						// Keeps the callback so onActivityResult can hand the picked image, or
						// null, back to the page's file input.
						mUploadMsg = uploadMsg;
						Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
						intent.addCategory(Intent.CATEGORY_OPENABLE);
						intent.setType("image/*");
						intent.putExtra("return-data", true);
						startActivityForResult(intent, REQUEST_CODE_IMAGE_CAPTURE);
					}
				}));
	}

	private ValueCallback<Uri> mUploadMsg;

	/**
	 * Lets the activity, which owns startActivityForResult, serve file-input requests raised
	 * inside the chrome client.
	 */
	public interface OpenFileChooserCallBack {
		void openFileChooserCallBack(ValueCallback<Uri> uploadMsg,
				String acceptType);
	}

	public class NewWebChomeClient extends WebChromeClient {

		private OpenFileChooserCallBack mOpenFileChooserCallBack;

		/**
		 * Cancelling the result and returning true suppresses the page's alert dialogs: no dialog
		 * is shown and the script continues.
		 */
		@Override
		public boolean onJsAlert(WebView view, String url, String message,
				JsResult result) {
			result.cancel();
			return true;
		}

		public NewWebChomeClient(OpenFileChooserCallBack openFileChooserCallBack) {
			mOpenFileChooserCallBack = openFileChooserCallBack;
		}

		/**
		 * None of the three openFileChooser overloads overrides a public WebChromeClient method;
		 * the one- and three-argument forms both funnel into this one.
		 */
		@SuppressWarnings("unused")
		public void openFileChooser(ValueCallback<Uri> uploadMsg,
				String acceptType) {
			mOpenFileChooserCallBack.openFileChooserCallBack(uploadMsg,
					acceptType);
		}

		@SuppressWarnings("unused")
		public void openFileChooser(ValueCallback<Uri> uploadMsg) {
			openFileChooser(uploadMsg, "");
		}

		@SuppressWarnings("unused")
		public void openFileChooser(ValueCallback<Uri> uploadMsg,
				String acceptType, String capture) {
			openFileChooser(uploadMsg, acceptType);
		}
	}

	/**
	 * Ties the image-picker result in onActivityResult to the request started in the chooser
	 * callback.
	 */
	private final static int REQUEST_CODE_IMAGE_CAPTURE = 9029;

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK: {
			if (webView.canGoBack()) {
				webView.goBack();
			} else {
				finish();
			}
			return true;
		}
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		// A cancelled or failed pick still delivers null, so the page's pending file input is
		// released rather than left waiting.
		if (RESULT_OK != resultCode) {
			if (null != mUploadMsg) {
				mUploadMsg.onReceiveValue(null);
			}
			return;
		}
		switch (requestCode) {
		case REQUEST_CODE_IMAGE_CAPTURE:
			try {
				// data.getData() gives the content URI of the chosen image; any exception is
				// printed and the callback is not called.
				if (null != mUploadMsg) {
					Uri sourcePath = data.getData();
					mUploadMsg.onReceiveValue(sourcePath);
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			break;
		default:
			break;
		}
	}

	private class NewWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, final String url) {
			try {
				// The URL is decoded before splitting, so encoded underscores and colons also act
				// as separators.
				final String string = URLDecoder.decode(url, "UTF-8");
				LogUtils.e(">>>>>>>>>>>>>>>>>>>>>string:" + string.toString());
				LogUtils.e("url:" + url);
				final String[] strArray = string.split("_");
				// Under five segments, the URL is reloaded with enter=1 and the headers, because
				// index 4 could not be read anyway.
				if (strArray.length < 5) {
					webView.loadUrl(url + "?enter=1", map);
					if (!isFirst) {
						return true;
					}
					isFirst = false;
				}
				// Segment 0 is skipped. Each later segment is split on a colon, and its value
				// loses its last character: for example, "type:drawprize;" becomes "drawprize".
				// Only segments 1 and 4 are kept.
				for (int i = 1; i < strArray.length; i++) {
					final String[] str = strArray[i].split(":");
					if (str.length < 2 || str[1].length() == 0) {
						continue;
					}
					final String substring = str[1].substring(0,
							str[1].length() - 1);
					if (i == 1) {
						contentType = substring;
					}
					if (i == 4) {
						title = substring;
					}
				}
				// contentType is a field, so a value parsed from an earlier URL still applies when
				// this URL gave none for segment 1.
				if (contentType != null) {
					LogUtils.e("H5数据:strArray.length" + strArray.length
							+ "contentType:" + contentType);

					// Only this comparison skips trim, so surrounding spaces match the other two
					// types but not this one.
					if (contentType.equals("activityplayerlist")) {
						Intent intent = new Intent(EventDetailsPage.this,
								ExerciseActivity.class);
						intent.putExtra("activity_id", activityId);
						intent.putExtra("schedule_id", schedule_id);
						intent.putExtra("schedule_state", schedule_state);
						intent.putExtra("title", headStr);
						startActivity(intent);
						return true;
					} else if (contentType.trim().equals("drawprize")) {
						Intent intent = new Intent(EventDetailsPage.this,
								PrizeActivity.class);
						intent.putExtra("activity_id", activityId);
						intent.putExtra("schedule_id", schedule_id);
						intent.putExtra("title", headStr);
						startActivity(intent);
						return true;
					} else if (contentType.trim().equals(
							"activitycopyrightdispute")) {
						finish();
						return true;
					}
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			// Every path returns true, so the WebView never follows a link on its own; only the
			// loadUrl calls above navigate.
			return true;
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			super.onPageFinished(view, url);
			String phone = "";
			String txt = "";
			// Picks the hint text: a stored mobile number (not the literal "null") means a
			// logged-in user with a phone, a uid alone means a logged-in user without one, and no
			// uid means a guest.
			if (LocalUserService.getUid() != null
					&& LocalUserService.getUser() != null
					&& LocalUserService.getUser().getMobile() != null
					&& !LocalUserService.getUser().getMobile()
							.equals("null")) {
				txt="若想更换手机号，请先退出登陆!";
				phone = LocalUserService.getUser().getMobile();
			}else{
				if (LocalUserService.getUid() != null) {
					txt = "请填写手机号";
				}else{
					txt = "由于您还未登录,报名成功后将用此手机号为您注册成为爱豆蔻音乐会员,手机号码将为您的初使密码,请您及时更改。";
				}
			}
			// txt is one of the fixed strings above and is not escaped; phone is escaped, and
			// stays empty when unknown.
			webView.loadUrl("javascript:inputInfo(\"" + txt + "\", \"" + escapeJs(phone)
					+ "\")");
			webView.loadUrl("javascript:singName(\"" + escapeJs(musicName) + "\", \""
					+ escapeJs(musicUrl) + "\",\"" + escapeJs(musicComposer) + "\",\""
					+ escapeJs(musicLyricist) + "\")");
			// A cached positive count is shown directly; zero or less triggers a server query in
			// sign_in_number.
			total_free_count = new SharedUtils("free_count").getInt("total_free_count");
			LogUtils.e("查询出来的免费票数:" + total_free_count);
			if (total_free_count > 0) {
				setSignInNumber(total_free_count);
			} else {
				sign_in_number();
			}
			// closeLoading is skipped once the activity is finishing.
			if (!isFinishing()) {
			closeLoading();
			}

		}
	}

	private void preGetActivityData() {
		Intent intent = getIntent();
		headStr = intent.getStringExtra("title");
		activityId = intent.getStringExtra("id");
		schedule_id = intent.getStringExtra("schedule_id");
		schedule_state = intent.getStringExtra("schedule_state");
		cataUrl = intent.getStringExtra("url");
		musicName = intent.getStringExtra("musicName");
		musicUrl = intent.getStringExtra("musicUrl");
		musicComposer = intent.getStringExtra("musicComposer");
		musicLyricist = intent.getStringExtra("musicLyricist");
	}

	@Override
	protected void loadNetWork() {
	}

	@Override
	protected void onListener() {
	}

	/**
	 * Only when finishing: loading about:blank and swapping in an empty layout detach the page
	 * before the activity goes away.
	 */
	@Override
	protected void close() {
		if (isFinishing()) {
			webView.stopLoading();
			webView.loadUrl("about:blank");
			setContentView(new FrameLayout(this));
		}
	}

	/**
	 * pauseTimers and resumeTimers apply to every WebView in the process, not just this one.
	 */
	@Override
	protected void onPause() {
		super.onPause();
		webView.pauseTimers();
	}

	@Override
	protected void onResume() {
		super.onResume();
		webView.resumeTimers();
	}

	/**
	 * 免费投票机会查询
	 */
	private void sign_in_number() {
		// A guest, or an empty uid, gets no query, so the page's vote count is never set.
		if (LocalUserService.getUid() == null
				|| LocalUserService.getUid().equals("")) {
			return;
		}
		// 清空请求缓存
		HttpUtils.sHttpCache.clear();
		// The uid is sent both as a parameter and in the URL path.
		Map<String, String> params = new HashMap<String, String>();
		params.put("current_uid", LocalUserService.getUid());
		LogUtils.e("检查用户是否有免费投票机会接口："
				+ String.format(VOTE_COUNT_NUMBER, activityId,
						schedule_id, LocalUserService.getUid())
				+ "传递的参数uid:" + LocalUserService.getUid());
		if (!isFinishing()) {
			newHttp.getSecurityString(300, params,
					String.format(VOTE_COUNT_NUMBER, activityId,
							schedule_id, LocalUserService.getUid()),
					new NewHttpUtils.onReuslt<String>() {
						@Override
						public void onLoadCatch(String json) {
						}

						@Override
						public void onFaild(int errCord, String errMsg) {
							LogUtils.e("查询errCord:" + errCord + "errMsg:"
									+ errMsg);
						}

						@Override
						public void onSuccess(final String result) {
							// The reply is parsed only inside the isok branch of
							// FenraZoApp.resultOk. There the count is shown, then stored as a
							// string under the same key that onPageFinished reads.
							FenraZoApp.resultOk(new FenraZoApp.onOptions() {

								@Override
								public void isok() {
									try {
										if (result != null) {
											JSONObject object = new JSONObject(
													result);
											total_free_count = object
													.getInt("total_free_count");
											LogUtils.e("查询total_free_count:"
													+ total_free_count);
											setSignInNumber(total_free_count);
											SharedUtils shared = new SharedUtils(
													"free_count");
											shared.setString("total_free_count", total_free_count
													+ "", true);
										}

									} catch (Exception e) {
										e.printStackTrace();
									}
								}

								@Override
								public void isNO() {
								}

							});

						}

					});
		}
	}

	/**
	 * Static so other code can push a count without an instance. The page gets getInfo(nickname,
	 * number) only when a nickname and view exist, while HomeFragment gets the number every time.
	 */
	public static void setSignInNumber(int number) {
		if (LocalUserService.getUser().getNickname() != null) {
			if (webView != null) {
				webView.loadUrl("javascript:" + "getInfo(\""
						+ escapeJs(LocalUserService.getUser().getNickname()) + "\",\""
						+ number + "\")");
			}
		}
		HomeFragment.setSignInNumber(number);
	}

	/**
	 * 转义后放入 JS 双引号字符串中
	 */
	private static String escapeJs(String value) {
		// Null becomes the text null, so the JavaScript side receives the string "null" rather
		// than a null value.
		if (value == null) {
			return "null";
		}
		// Backslashes are doubled first so the backslashes added after them are not escaped again.
		// For example, a"b becomes a\"b.
		return value.replace("\\", "\\\\").replace("\"", "\\\"")
				.replace("\n", "\\n").replace("\r", "\\r");
	}

}
