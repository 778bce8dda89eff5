/*
 * Shows an activity page in a WebView and turns links tapped inside it into native screens.
 * onCreate reads the url, id and title extras, sets the header text, then loads the url with an
 * extra header that carries the app version name. NewWebViewClient then intercepts every
 * navigation. A colon-separated link either closes the screen, reloads in the WebView after a
 * login check, or is split into an action key, an id and an encoded title that choose which
 * activity to start and with which extras.
 */
package com.fenrazo.thu.activity.square;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.TextView;

import com.fenrazo.thu.R;
import com.fenrazo.thu.activity.home.LoginActivity;
import com.fenrazo.thu.activity.player.SongDetailActivity;
import com.fenrazo.thu.service.LocalUserService;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.HashMap;
import java.util.Map;

//活动首页（活动方式+活动记录）
public class ExerciseCatalogueActivity extends Activity {

	private WebView webView;
	private Button btnBack;
	private String cataUrl;
	private TextView tvHead;
	private String headStr;
	/**
	 * Forwarded only by the activityplayerinfo_id branch, as the activity_id extra.
	 */
	private String activityId;
	 /**
	  * Sent with every loadUrl call in this class, so both the first page and later reloads carry
	  * the same extra header.
	  */
	 private Map<String, String> map;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_exercisecatalogue);
		cataUrl = getIntent().getStringExtra("url");
		activityId=getIntent().getStringExtra("id");
		headStr=getIntent().getStringExtra("title");
		tvHead=(TextView)findViewById(R.id.textActivityTitle);
		tvHead.setText(headStr);
		btnBack = (Button) findViewById(R.id.btnBack);//返回
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});

		String localversionName = "";
		PackageManager pm = this.getPackageManager();
		PackageInfo packageInfo = null;
		try {

			packageInfo = pm.getPackageInfo(this.getPackageName(), 0);
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// The version name is the only dynamic part of the header value built below.
		localversionName = packageInfo.versionName;
		  map = new HashMap<String, String>();
		  // Passed to loadUrl as additional HTTP headers, so the header is literally named
		  // USER_AGENT and is separate from the WebView's own user-agent setting.
		  map.put("USER_AGENT", "ai dou kou"+"test/"+localversionName + "(Android;" + "Android4.0"+")");
		webView = (WebView) findViewById(R.id.wbExercise);
		webView.getSettings().setJavaScriptEnabled(true);
		
		webView.loadUrl(cataUrl,map);
		
		
		
		// Installed after the first load, so links the loaded page opens are routed through
		// NewWebViewClient.
		webView.setWebViewClient(new NewWebViewClient());
		
	}

	// 创建WebView对象之后，载入网页之前，设置WebView对象的WebViewClient属性
	// 对点击事件进行处理
	private class NewWebViewClient extends WebViewClient {
		

		/**
		 * Handles every link by hand and always returns true, so the WebView never follows a URL
		 * on its own.
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			String todoStr = url;
			// Segments are counted after splitting on colons: a link whose last segment is
			// goback_title closes the screen, fewer than five segments means a plain page, and
			// five or more means an in-app route.
			String[] strArray = todoStr.split(":");
			if (strArray[strArray.length - 1].equals("goback_title")) {
				finish();
			} else if(strArray.length<5){
				// Plain pages need a logged-in user; without a uid the login screen opens and the
				// current page stays.
				String uid = LocalUserService.getUid();
				if (uid == null) {
					Intent it = new Intent(getApplicationContext(), LoginActivity.class);
					ExerciseCatalogueActivity.this.startActivity(it);
				} else {
					// Reloading through loadUrl with map keeps the extra header attached, which
					// letting the WebView follow the link would not do.
					webView.loadUrl(url,map);
				}
				
			}
			else {
				// The id is the part of segment 3 before its first underscore, e.g.
				// a:b:activitytoplist_id:42_x:Top%20Ten gives id 42 and title Top Ten.
				String id = strArray[3].substring(0, strArray[3].indexOf("_"));
				if (strArray[2].equals("activityschedulelist_id")) {
					// 方案列表
					Intent it = new Intent(getApplicationContext(),
							ExerciseContentListActivity.class);
					String value = null;
					try {
						// If decoding fails the title extra is simply not set and the screen still
						// starts.
						value = URLDecoder.decode(strArray[4], "utf-8");
						it.putExtra("title", value);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					it.putExtra("id", id);
					// Type 1 and type 2 let ExerciseContentListActivity tell a schedule list apart
					// from a top list, since both branches start it.
					it.putExtra("type", 1);
					startActivity(it);

				} else if (strArray[2].equals("activityscheduleinfo_id")) {
					
					Intent it = new Intent(getApplicationContext(),
							ExerciseActivity.class);
					String value = null;
					try {
						value = URLDecoder.decode(strArray[4], "utf-8");
						it.putExtra("title", value);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					it.putExtra("type", 1);
					// Each ExerciseActivity branch passes its id under a different key
					// (scheduleId, topId, activityId) alongside its type.
					it.putExtra("scheduleId", id);
					startActivity(it);

				}

				else if (strArray[2].equals("activitytoplist_id")) {
					// top10列表
					Intent it = new Intent(getApplicationContext(),
							ExerciseContentListActivity.class);
					String value = null;
					try {
						value = URLDecoder.decode(strArray[4], "utf-8");
						it.putExtra("title", value);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					it.putExtra("id", id);
					it.putExtra("type", 2);
					startActivity(it);

				} else if (strArray[2].equals("activitytopinfo_id")) {
					// topinfo页面
					Intent it = new Intent(getApplicationContext(),
							ExerciseActivity.class);

					String value = null;
					try {
						value = URLDecoder.decode(strArray[4], "utf-8");
						it.putExtra("title", value);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					it.putExtra("type", 2);
					it.putExtra("topId", id);
					startActivity(it);
				} else if (strArray[2].equals("activityplayerlist_id")) {
					// 选手列表
					Intent it = new Intent(getApplicationContext(),
							ExerciseActivity.class);
					String value = null;
					try {
						value = URLDecoder.decode(strArray[4], "utf-8");
						it.putExtra("title", value);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					it.putExtra("type", 1);
					it.putExtra("activityId", id);
					startActivity(it);
				} else if (strArray[2].equals("activityplayerinfo_id")) {// 选手
					Intent it = new Intent(getApplicationContext(),
							UserVoteActivity.class);
					String value = null;
					try {
						value = URLDecoder.decode(strArray[4], "utf-8");
						it.putExtra("title", value);
						it.putExtra("activity_id", activityId);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}

					it.putExtra("player_id", id);
					it.putExtra("schedule_id", "0");// 链接不带赛程：0 为选手所在的赛程
					startActivity(it);
				} else if (strArray[2].equals("activityworklist_id")) {// 作品列表
					Intent it = new Intent(getApplicationContext(),
							WorksListActivity.class);
					String value = null;
					try {
						value = URLDecoder.decode(strArray[4], "utf-8");
						it.putExtra("title", value);
					} catch (UnsupportedEncodingException e) {
						e.printStackTrace();
					}
					it.putExtra("activityId", id);
					startActivity(it);
				} else if (strArray[2].equals("activityworkinfo_id")) {// 歌曲内容
					Intent it = new Intent(getApplicationContext(),
							SongDetailActivity.class);
					// Only the id is passed here; segment 4 is not decoded for this route.
					it.putExtra("id",id);
					startActivity(it);
				}
			}
			return true;
		}
	}

}
