/*
 * Keeps two download preferences as booleans in the "DownLoadInfo" store through SharedUtils, each
 * read or write opening a fresh SharedUtils on that store. isCurrentMusicAvailableDownload
 * combines those flags with the device's network state to decide whether a song download may
 * start, showing a toast for each blocking or informational case.
 */
package com.fenrazo.thu.service;

import android.content.Context;
import android.widget.Toast;

import com.fenrazo.thu.ui.adapter.BuyHistoryAdapter;
import com.fenrazo.thu.utils.NetUtils;
import com.fenrazo.thu.utils.SharedUtils;

public class UserSettingService {

	private static final String DOWNLOADATWIFI = "download_at_wifi";

	private static final String AUTODOWNLOAD = "auto_download";

	/**
	 * Returns false until setDownloadAtWifi has stored a value, because the key is checked with
	 * contain before being read.
	 */
	public static boolean isDownloadAtWifiOnly() {
		boolean flag = false;
		SharedUtils util = new SharedUtils("DownLoadInfo");
		if (util.contain(DOWNLOADATWIFI)) {
			flag = util.getBoolean(DOWNLOADATWIFI).booleanValue();
		}
		return flag;
	}

	/**
	 * Like isDownloadAtWifiOnly, defaults to false when the key has never been written.
	 */
	public static boolean isAutoDownload() {
		boolean flag = false;
		SharedUtils util = new SharedUtils("DownLoadInfo");
		if (util.contain(AUTODOWNLOAD)) {
			flag = util.getBoolean(AUTODOWNLOAD).booleanValue();
		}
		return flag;
	}

	public static void setDownloadAtWifi(boolean state) {
		new SharedUtils("DownLoadInfo").setBoolean(DOWNLOADATWIFI, state);
	}

	public static void setAutoDownload(boolean state) {
		new SharedUtils("DownLoadInfo").setBoolean(AUTODOWNLOAD, state);
	}

	/**
	 * 当下载歌曲时，通过设置参数以及网络状态等条件判断当前歌曲是否可下载
	 * 
	 * @param context
	 * @return 若返回false,点击下载时，显示警示信息
	 */
	public static boolean isCurrentMusicAvailableDownload(Context context) {
		boolean flag = false;
		// With no network the result stays false and only a warning toast is shown, whatever the
		// settings are.
		if (!NetUtils.isNetworkConnected(context)) {
			Toast.makeText(context, "当前网络不可用，请检查网络设置", Toast.LENGTH_SHORT)
					.show();
		} else if (isDownloadAtWifiOnly() && isAutoDownload()) {
			// When auto download is on, the static BuyHistoryAdapter.isAlldown flag is set and
			// false is returned, so the single download does not proceed here.
			BuyHistoryAdapter.isAlldown = true;
			Toast.makeText(context, "当前已开启仅在Wifi环境下,自动下载歌曲",
					Toast.LENGTH_SHORT).show();
		} else if (isAutoDownload()) {
			BuyHistoryAdapter.isAlldown = true;
			Toast.makeText(context, "当前已开启自动下载", Toast.LENGTH_SHORT).show();
		} else if (isDownloadAtWifiOnly()) {
			// Wifi-only without auto download returns whether Wifi is connected; the toast is
			// shown in both outcomes.
			flag = NetUtils.isWifiConnected(context);
			Toast.makeText(context, "当前已开启仅在Wifi环境下,才下载歌曲",
					Toast.LENGTH_SHORT).show();
		} else {
			// Only when both settings are off and a network is present does the download go ahead
			// unconditionally.
			flag = true;
		}
		return flag;
	}
}
