/*
 * Shows a web page whose URL is handed over through a static slot. `need` stores the URL under a
 * key in FenraZoApp, and `onCreate` reads it back through `loadParams` on a fresh start, or from
 * the saved Bundle after recreation. `onCreate` then loads the URL only when it is not blank.
 */
package com.fenrazo.thu.activity.square;

import android.app.Activity;
import android.os.Bundle;
import android.webkit.WebView;

import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.utils.StringUtils;

public class GrantWebViewActivity extends Activity {

	private WebView webView;
	
	private String httpUrl;
	
	/**
	 * Stores the URL for the next instance of this activity to load.
	 */
	public static void need(String httpUrl) {
		FenraZoApp.store("grant_http_url", httpUrl);
	}
	
	/**
	 * Takes the URL stored by {@link #need(String)}.
	 */
	public void loadParams() {
		this.httpUrl = (String) FenraZoApp.withdraw("grant_http_url");
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_grant_web_view);
		if (savedInstanceState != null) {
			this.httpUrl = savedInstanceState.getString("grant_http_url");
		} else {
			this.loadParams();
		}
		this.findView();
		this.viewSetting();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saved under the same key that `onCreate` reads, so a recreated activity reloads the same
		// page without going back to FenraZoApp.
		outState.putString("grant_http_url", httpUrl);
	}

	private void findView() {
		this.webView = (WebView) findViewById(R.id.wb_webview);
	}
	
	private void viewSetting() {
		if(!StringUtils.isBlank(httpUrl)) {
			webView.loadUrl(httpUrl);
		}
	}
	
}
