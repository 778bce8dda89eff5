/*
 * Downloads a purchased song from the BuyHistoryAdapter list to a per-user file and keeps three
 * records in step with it. These are the Music object's progress and state, the song table through
 * DatabaseManager, and the per-position flag in the BuyHistoryAdapter preferences file.
 * downLoadMusic saves position, resolves the URL and target file, and starts an xUtils download.
 * The download's callbacks update progress, write or roll back those records, and refresh the list
 * adapter. The static helpers query, list and delete those records and files, with file names
 * keyed by the current uid through getUidFilename.
 */
package com.fenrazo.thu.utils;

import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.activity.player.data.DatabaseManager;
import com.fenrazo.thu.comm.HttpUrl;
import com.fenrazo.thu.model.Music;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.ui.adapter.BuyHistoryAdapter;
import com.lidroid.xutils.HttpUtils;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.HttpHandler;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 已购歌曲的下载：文件保存在 HttpUrl.SAVE_SDKURL 下（文件名带上当前用户的 uid），
 * 下载记录保存在本地数据库的 song 表中（loadstate 为 1 表示已下载完成）
 */
public class DownLoadUtils {

	/** 下载完成 */
	public static final int STATE_DOWNLOADED = 1;

	/** 正在下载的歌曲在已购列表（BuyHistoryAdapter）中的位置 */
	public int position;

	/**
	 * 下载已购列表中第 position 首歌曲，进度写回 Music 并刷新列表
	 * 
	 * @return 下载任务，可用来取消；取不到歌曲或地址时返回 null
	 */
	public HttpHandler<File> downLoadMusic(int position) {
		// Saved before validation so removeHandler and resetDownState in the callbacks act on this
		// position. A second call on the same instance overwrites it, so an instance should run
		// one download at a time.
		this.position = position;
		List<Music> musics = BuyHistoryAdapter.getMusicList();
		// No list, or a position out of range, returns null without touching the preference flag.
		if (musics == null || position < 0 || position >= musics.size()) {
			return null;
		}
		final Music music = musics.get(position);
		String url = music.getSongURL();
		if (StringUtils.isBlank(url)) {
			// Falls back to the file URL when the song URL is blank.
			url = music.getfileURL();
		}
		if (StringUtils.isBlank(url)) {
			FenraZoApp.toast("获取歌曲地址失败！");
			// Clears this position's flag in the preferences file before giving up.
			resetDownState();
			return null;
		}
		final File target = new File(getLocalPath(music));
		File dir = target.getParentFile();
		if (dir != null && !dir.exists()) {
			// mkdirs also creates any missing parents, such as the save folder on the first
			// download.
			dir.mkdirs();
		}
		HttpUtils http = new HttpUtils();
		return http.download(url, target.getAbsolutePath(),
				new RequestCallBack<File>() {

					@Override
					public void onLoading(long total, long current,
							boolean isUploading) {
						// The int casts truncate counts above Integer.MAX_VALUE bytes, about 2 GB.
						music.setMax((int) total);
						music.setProgress((int) current);
						// Every progress tick refreshes the whole list.
						notifyList();
					}

					@Override
					public void onSuccess(ResponseInfo<File> responseInfo) {
						music.loadSongState = STATE_DOWNLOADED;
						// Setting max and progress both to 100 shows a full bar, whatever byte
						// counts were used while loading.
						music.setMax(100);
						music.setProgress(100);
						DatabaseManager db = new DatabaseManager(FenraZoApp
								.getInstance());
						try {
							// Deleting any earlier record for this id before add keeps one row per
							// song.
							db.deleteOldSong(music.getMusicId());
							// Example: 5,242,880 bytes become "5.00M" through getSize, stored with
							// the current time from getTime.
							db.add(music, getSize(target.length()), getTime());
						} finally {
							// closeDB in finally releases the database even if delete or add
							// throws.
							db.closeDB();
						}
						// Drops this position's task from the adapter's handler map, since the
						// download is finished.
						removeHandler();
						notifyList();
						FenraZoApp.toast("《" + (music.getTitle() == null ? "" : music.getTitle()) + "》下载完成");
					}

					@Override
					public void onFailure(HttpException error, String msg) {
						LogUtils.e("歌曲下载失败：" + msg);
						if (target.exists()) {
							// Deleting the partial file keeps getLocalMusic from reporting the
							// song as present.
							target.delete();
						}
						music.loadSongState = 0;
						music.setProgress(0);
						removeHandler();
						resetDownState();
						notifyList();
						FenraZoApp.toast("下载失败，请稍后重试！");
					}
				});
	}

	private void removeHandler() {
		if (BuyHistoryAdapter.handlersMap != null) {
			// Keyed by the position saved in downLoadMusic.
			BuyHistoryAdapter.handlersMap.remove(position);
		}
	}

	/** 列表中该位置恢复成“未下载” */
	private void resetDownState() {
		CustomSharedPreferences share = new CustomSharedPreferences(
				BuyHistoryAdapter.SHAREDOWN_NAME);
		// The key is the position as text, for example "3".
		share.inputContent(String.valueOf(position), "false");
		share.close();
	}

	private static void notifyList() {
		// dap is static, so this refreshes whichever adapter is currently set, and does nothing
		// before one exists.
		if (BuyHistoryAdapter.dap != null) {
			BuyHistoryAdapter.dap.notifyDataSetChanged();
		}
	}

	/**
	 * 删除本地歌曲文件和下载记录
	 */
	public static void deleteMusic(Music music) {
		if (music == null) {
			return;
		}
		File file = new File(getLocalPath(music));
		if (file.exists()) {
			file.delete();
		}
		// The in-memory state is reset even when there is no id and no database row is removed.
		music.loadSongState = 0;
		if (music.getMusicId() != null) {
			DatabaseManager db = new DatabaseManager(FenraZoApp.getInstance());
			try {
				db.deleteOldSong(music.getMusicId());
			} finally {
				db.closeDB();
			}
		}
	}

	/**
	 * 当前用户某首歌的下载状态：1 已下载，0 未下载
	 */
	public static int queryState(String musicId) {
		if (musicId == null) {
			return 0;
		}
		DatabaseManager db = new DatabaseManager(FenraZoApp.getInstance());
		try {
			Integer state = db.queryloadState(musicId);
			// A song with no row counts as 0.
			return state == null ? 0 : state;
		} finally {
			db.closeDB();
		}
	}

	/**
	 * 本地文件名：uid_歌曲id.mp3（未登录时 uid 记为 0）
	 */
	public static String getUidFilename(Music music) {
		String uid = LocalUserService.getUid();
		if (uid == null) {
			// Example: with no login and song id 42 the name is "0_42.mp3"; a null song id gives
			// "..._null.mp3".
			uid = "0";
		}
		return uid + "_" + music.getMusicId() + ".mp3";
	}

	/**
	 * 把当前用户的下载记录填进 musics
	 */
	public static void updateMusics(List<Music> musics) {
		String uid = LocalUserService.getUid();
		DatabaseManager db = new DatabaseManager(FenraZoApp.getInstance());
		try {
			for (Music m : db.query()) {
				// Only rows whose down_uid equals the current uid are appended; with no uid
				// nothing is added. musics is appended to, not cleared.
				if (uid != null && uid.equals(m.down_uid)) {
					musics.add(m);
				}
			}
		} finally {
			db.closeDB();
		}
	}

	/**
	 * 本地是否有这首歌的文件
	 */
	public static boolean getLocalMusic(Music music) {
		// Checks only the file, not the database state.
		return new File(getLocalPath(music)).exists();
	}

	private static String getLocalPath(Music music) {
		// SAVE_SDKURL is joined directly to the name, so it must end with a path separator.
		return HttpUrl.SAVE_SDKURL + getUidFilename(music);
	}

	private static String getSize(long length) {
		// Mebibytes with two decimals, for example 1,572,864 bytes gives "1.50M".
		return String.format(Locale.CHINA, "%.2fM", length / 1024f / 1024f);
	}

	private static String getTime() {
		// Local time to the minute. A new SimpleDateFormat is built per call, so this
		// non-thread-safe class is never shared.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
				.format(new Date());
	}
}
