/*
 * Holds the current user's playlists and can refresh them from the server. loadPlayList sends a
 * GET with the user id and parses the reply into a separate PlayList. It then replaces this
 * instance's list with that reply's contents and reports through the OnOperation callback. A state
 * of "OK" means success; a network error or a non-OK reply goes to onFalid.
 */
package com.fenrazo.thu.model;

import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.utils.OldHttpUtils;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 用户的歌单列表
 * json : {"state":"OK","playlist":[{"playlistId":"1","title":"..."}]}
 */
public class PlayList extends BaseJson {

	private List<Play> playlist;

	public List<Play> getPlaylist() {
		if (playlist == null) {
			playlist = new ArrayList<Play>();
		}
		return playlist;
	}

	public void setPlaylist(List<Play> playlist) {
		this.playlist = playlist;
	}

	/**
	 * 加载当前登录用户的歌单
	 * @param oldHttp 请求工具
	 * @param operation 加载完成(onReulst)或失败(onFalid)的回调
	 */
	public void loadPlayList(OldHttpUtils oldHttp, final OnOperation operation) {
		String uid = LocalUserService.getUid();
		// Without a logged-in user no request is sent, and failure is reported at once on the
		// calling thread.
		if (uid == null) {
			operation.onFalid();
			return;
		}
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", uid);
		oldHttp.Objectrequest(PlayList.class, oldHttp.GET, params,
				String.format("http://api2.musicapp.example/user/%s/playlist", uid),
				new OldHttpUtils.onResult<PlayList>() {

					@Override
					public void onSuccess(PlayList result) {
						// A null result and a non-OK state are treated alike: the old list is kept
						// and failure is reported.
						if (result != null && result.isOk()) {
							// Clearing and then adding in place keeps the same list object, so
							// anyone already holding getPlaylist() sees the new items.
							getPlaylist().clear();
							getPlaylist().addAll(result.getPlaylist());
							operation.onReulst();
						} else {
							LogUtils.e("歌单加载出错：" + result);
							operation.onFalid();
						}
					}

					@Override
					public void onFaild(int errCord, String errMsg) {
						LogUtils.e("歌单加载失败：" + errCord + ":" + errMsg);
						operation.onFalid();
					}
				});
	}

	@Override
	public String toString() {
		return "PlayList [state=" + getState() + ", playlist=" + playlist + "]";
	}

	/**
	 * 歌单
	 */
	public static class Play {
		private String playlistId;
		private String title;

		public String getPlaylistId() {
			return playlistId;
		}

		public void setPlaylistId(String playlistId) {
			this.playlistId = playlistId;
		}

		public String getTitle() {
			return title;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		@Override
		public String toString() {
			return "Play [playlistId=" + playlistId + ", title=" + title + "]";
		}
	}

}
