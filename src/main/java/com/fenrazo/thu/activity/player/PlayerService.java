/*
 * A started, unbound Android service that drives one shared static Player from commands sent
 * through its static helpers. Callers use startService, which stores a command code in the static
 * Lable, sets the static isPlaying flag and updates the shared playingMusic and playingList before
 * starting the service. onStartCommand then reads Lable, dispatches to the player and notifies two
 * static checkbox listeners. The player helpers turn several song models into Music entries in
 * playingList before calling startService. A phone-state listener registered in onCreate stops
 * playback during calls and restarts it once the line is idle.
 */
package com.fenrazo.thu.activity.player;

import android.app.Service;
import android.content.Intent;
import android.media.AudioManager;
import android.os.IBinder;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.widget.CheckBox;

import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.activity.home.fragment.HomeFragment;
import com.fenrazo.thu.activity.home.model.SchoolPlayer;
import com.fenrazo.thu.activity.player.data.PlayListData;
import com.fenrazo.thu.activity.space.model.MyMusicEntity;
import com.fenrazo.thu.model.Music;
import com.fenrazo.thu.model.Songs;
import com.fenrazo.thu.model.Top10_Music_item;
import com.fenrazo.thu.model.Top99_Songs;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.ui.FenrazoGridLayout;
import com.fenrazo.thu.utils.OldHttpUtils_2;
import com.lidroid.xutils.util.LogUtils;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class PlayerService extends Service implements Player.onPlayNextListener {

	/**
	 * Set while a call interrupts playback, and cleared once playback restarts after the call.
	 */
	private boolean mResumeAfterCall = false;
	/**
	 * Created lazily the first time a logged-in user plays a track, then reused.
	 */
	private PlayListData playListData;

	public interface OnRefreshCheckBoxLisener {
		void refreshBox();
	}

	private static OnRefreshCheckBoxLisener refreshCheckBoxLisener;

	public static OnRefreshCheckBoxLisener getRefreshCheckBoxLisener() {
		return refreshCheckBoxLisener;
	}

	public static void setRefreshCheckBoxLisener(OnRefreshCheckBoxLisener refreshCheckBoxLisener) {
		PlayerService.refreshCheckBoxLisener = refreshCheckBoxLisener;
	}

	/**
	 * PLAY and MUSIC share the value 0, so startService(PLAY) is dispatched as the MUSIC case in
	 * onStartCommand.
	 */
	public static final int SONGS = 9;
	public static final int MUSIC = 0;
	public static final int PAUSE = 1;
	public static final int START = 2;
	public static final int LAST = 3;
	public static final int NEXT = 4;
	public static final int STOP = 5;
	public static final int PLAY = 0;

	/**
	 * Command code written by startService and read by onStartCommand; only the most recent value
	 * is seen when the service handles a start.
	 */
	private static int Lable;
	/**
	 * Shared by all callers through getPlayer; onDestroy sets it to null so the next getPlayer
	 * call builds a new one.
	 */
	private static Player player;

	public static Player getPlayer() {
		if (player == null) {
			player = new Player();
		}
		return player;
	}

	/**
	 * The flag set by startService for each command, not a query of the player's own state.
	 */
	private static boolean isPlaying = false;

	/**
	 * Holds "000" as the music id marks a placeholder that is never added to playingList or
	 * played.
	 */
	public static Music playingMusic = new Music();
	public static List<Music> playingList = new ArrayList<Music>();
    public static List<Top99_Songs> songs = new ArrayList<Top99_Songs>();
	public static List<Top10_Music_item> music_itme = new ArrayList<Top10_Music_item>();
	public static List<SchoolPlayer.Players> platers = new ArrayList<SchoolPlayer.Players>();
	public static List<Songs> newSongs = new ArrayList<Songs>();


	/**
	 * When the phone rings while the ringer volume is 0, playback is left running; only an audible
	 * ring or an off-hook call stops it.
	 */
	private PhoneStateListener mPhoneStateListener = new PhoneStateListener() {
		@Override
		public void onCallStateChanged(int state, String incomingNumber) {
			if (state == TelephonyManager.CALL_STATE_RINGING) {
				AudioManager vidurl = (AudioManager) getSystemService(AUDIO_SERVICE);
				int ringvolume = vidurl.getStreamVolume(AudioManager.STREAM_RING);
				if (ringvolume > 0) {
					// Equivalent to playing || mResumeAfterCall, so a flag set when the phone rang
					// survives the following off-hook state even though the player was already
					// stopped.
					mResumeAfterCall = getPlayer().getIsPlaying() ? true : mResumeAfterCall ? true : false;

					try {
						getPlayer().stop();
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			} else if (state == TelephonyManager.CALL_STATE_OFFHOOK) {
				mResumeAfterCall = getPlayer().getIsPlaying() ? true : mResumeAfterCall ? true : false;
				try {
					getPlayer().stop();
				} catch (Exception e) {
					e.printStackTrace();
				}
			} else if (state == TelephonyManager.CALL_STATE_IDLE) {
				if (mResumeAfterCall) {
					try {
						getPlayer().start();
					} catch (Exception e) {
						e.printStackTrace();
					}
					// Cleared after one restart, so a later idle state without an interrupting
					// call does not start playback.
					mResumeAfterCall = false;
				}
			}
		}
	};

	public PlayerService() {
	}

	@Override
	public void onCreate() {
		super.onCreate();
		// Creates the shared player as soon as the service exists.
		getPlayer();
		TelephonyManager tmgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		tmgr.listen(mPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
	}

	@Override
	public IBinder onBind(Intent intent) {
		// Returning null means clients can only start this service, never bind to it.
		return null;
	}

	@Override
	public int onStartCommand(Intent intent, int flage, int startId) {
		switch (Lable) {
			case MUSIC :
				// All playback work for MUSIC runs inside the isok callback; isNO does nothing.
				FenraZoApp.resultOk(new FenraZoApp.onOptions() {
					@Override
					public void isok() {
						if (!playingMusic.getMusicId().equals("000")) {
							// indexOf compares by Music.equals and gives -1 when playingMusic is
							// not in the list, unlike isContains, which compares ids.
							getPlayer().setPlayingIndex(playingList.indexOf(playingMusic));
							getPlayer().playUrl(playingMusic);
							//添加到播放历史记录
							if(LocalUserService.isLogin()) {
								if (playListData == null) {
									playListData = new PlayListData(getBaseContext());
								}
								playListData.addMusic(playingMusic);
							}
							// Reports the play to the server with the user id and a millisecond
							// timestamp; the reply is only logged and failures are ignored.
							Map<String, String> params = new HashMap<>();
							params.put("uid", LocalUserService.getUid());
							params.put("timestamp", Long.toString(new Date().getTime()));
							OldHttpUtils_2.SecureStringRequest(200, params,
									String.format("http://api2.music-app.example/song/%s/play", playingMusic.getMusicId()),
									new OldHttpUtils_2.onResult<String>() {
										@Override
										public void onSuccess(String result) {
											LogUtils.i("歌曲数量结果：" + result);
										}

										@Override
										public void onFaild(int errCord, String errMsg) {

										}
									});
						}
					}

					@Override
					public void isNO() {

					}
				});

				break;
			case PAUSE :
				getPlayer().pause();
				break;
			case START :
				getPlayer().start();
				break;
			case LAST :
				// With an empty queue, only the index is reset to 0; nothing plays and no checkbox
				// is updated.
				if (playingList.size() == 0) {
					getPlayer().setPlayingIndex(0);
				} else {
					getPlayer().playLast();
					updateCheckBoxState();
				}
				break;
			case NEXT :
				if (playingList.size() == 0) {
					getPlayer().setPlayingIndex(0);
				} else {
					getPlayer().playNext();
					updateCheckBoxState();
				}
				break;
			case STOP :
				getPlayer().stop();
				break;
			case SONGS :
				break;
		}
		// Passes the isPlaying value set by startService, so listeners see the requested state
		// even before the player reacts.
		if (FenrazoGridLayout.getOnCheckBoxChangeLisener() != null) {
			FenrazoGridLayout.getOnCheckBoxChangeLisener().onchange(isPlaying);
		}
		//刷新按钮状态
		if (getRefreshCheckBoxLisener() != null) {
			getRefreshCheckBoxLisener().refreshBox();
		}
		// START_STICKY asks the system to recreate the service after it is killed.
		return START_STICKY;
	}

	@Override
	public void onDestroy() {
		// The player is stopped and dropped, and the call listener is removed with LISTEN_NONE, so
		// no call can restart playback after destruction.
		getPlayer().stop();
		player = null;
		TelephonyManager tmgr = (TelephonyManager) getSystemService(TELEPHONY_SERVICE);
		tmgr.listen(mPhoneStateListener, PhoneStateListener.LISTEN_NONE);
	}

	@Override
	public void PlayNext(final Music music, String songId) {

		new Thread() {
			public void run() {
				getPlayer().playUrl(music);
			}

			;
		}.start();

	}

	public static void startService(int lable) {
		// Reuses the current playingMusic and leaves playingList unchanged.
		startService(lable, playingMusic, null);
	}

	public static void startService(int lable, Music music, List<Music> list) {
		Intent intent = new Intent(FenraZoApp.getInstance(), PlayerService.class);
		// Lable and isPlaying must be set before the intent is sent, because onStartCommand reads
		// them; SONGS leaves isPlaying as it was.
		Lable = lable;
		switch (Lable) {
			case PLAY :
				isPlaying = true;
				break;
			case PAUSE :
				isPlaying = false;
				break;
			case START :
				isPlaying = true;
				break;
			case LAST :
				isPlaying = true;
				break;
			case NEXT :
				isPlaying = true;
				break;
			case STOP :
				isPlaying = false;
				break;
			case SONGS :
				break;
		}
		if (music != null) {
			playingMusic = music;
		}
		if (list != null) {
			// The queue is replaced only when it lacks some of the new items; for example, a queue
			// [A,B,C] given [A,B] is kept as it is.
			if (!playingList.containsAll(list)) {
				playingList.clear();
				playingList.addAll(list);
			}
		}
		// The current track is appended when no queued entry has the same id, unless its id is the
		// "000" placeholder.
		if (!isContains(playingMusic)) {
			if (!playingMusic.getMusicId().equals("000")) {
				playingList.add(playingMusic);
				LogUtils.d("添加音乐成功>>>>>>:" + "playingList:" + playingList.size());
			} else {
				LogUtils.d("歌曲信息是空的>>>>>>:" + "music:" + playingMusic);
			}
		} else {
			LogUtils.d("音乐已经存在内存中" + playingList.size());
		}
		FenraZoApp.getInstance().startService(intent);
	}

	public static void stopService() {
		Intent intent = new Intent(FenraZoApp.getInstance(), PlayerService.class);
		FenraZoApp.getInstance().stopService(intent);
	}

	public static boolean isPlaying() {
		return isPlaying;
	}

	/**
	 * Matches by music id only, so two Music objects with the same id count as the same track.
	 */
	private static boolean isContains(Music music) {
		for (Music music1 : playingList) {
			if (music1.getMusicId().equals(music.getMusicId())) {
				return true;
			}
		}
		return false;
	}

	public static boolean isContains(String musicId) {
		for (Music music : playingList) {
			if (music.getMusicId().equals(musicId)) {
				return true;
			}
		}
		return false;
	}

	/**
	 * Returns the first queued entry with this id, or null when none matches.
	 */
	public static Music getMusic(String musicId) {
		for (Music music : playingList) {
			if (music.getMusicId().equals(musicId)) {
				return music;
			}
		}
		return null;
	}

	/**
	 * Rebuilds the queue only when songs lacks some of mSongs, then keeps the caller's list itself
	 * as songs; position must index into mSongs.
	 */
	public static void player(List<Top99_Songs> mSongs, int position, boolean flag) {
		if (!songs.containsAll(mSongs)) {
			songs = mSongs;
			playingList.clear();
			int size = mSongs.size();
			for (int i = 0; i < size; i++) {
				Music music = new Music();
				music.setMusicId(mSongs.get(i).getId());
				music.setSongURL(mSongs.get(i).getSrc());
				music.setTitle(mSongs.get(i).getTitle());
				music.setIcon(mSongs.get(i).getIcon());
				music.setArtist(mSongs.get(i).getArtist());
				music.setOriginal(mSongs.get(i).getOriginal_singer());
				// Carries the row's checkbox so that updateCheckBoxState can toggle it later.
				music.setCheckBox(mSongs.get(i).getCheckBox());
				playingList.add(music);
			}
		}
		if (mSongs.size() != 0) {
			// When flag is true the chosen track is started; when false it only becomes
			// playingMusic, taking the result of getMusic even when that is null.
			if (flag) {
				startService(PlayerService.MUSIC, getMusic(mSongs.get(position).getId()), null);
			} else {
				playingMusic = getMusic(mSongs.get(position).getId());
			}
		}

	}

	public static void player(List<Top10_Music_item> mMusic_itme) {
		// An empty argument passes containsAll, so it takes the START branch and get(0) is never
		// reached with an empty list.
		if (!music_itme.containsAll(mMusic_itme)) {
			music_itme = mMusic_itme;
			playingList.clear();
			int size = music_itme.size();
			for (int i = 0; i < size; i++) {
				Music music = new Music();
				music.setMusicId(music_itme.get(i).getId());
				music.setSongURL(music_itme.get(i).getSrc());
				music.setTitle(music_itme.get(i).getTitle());
				music.setIcon(music_itme.get(i).getIcon());
				music.setArtist(music_itme.get(i).getArtist());
				// Top-10 items carry no original singer, so a fixed placeholder text is stored.
				music.setOriginal("未知");
				playingList.add(music);
			}
			// A newly loaded list always starts from its first item.
			startService(PlayerService.MUSIC, getMusic(mMusic_itme.get(0).getId()), null);
		} else {
			startService(START);
		}
	}

	public static void playerPlayers(List<SchoolPlayer.Players> mPlayers) {
		// As with the top-10 list, an empty or already queued player list just resumes through
		// START.
		if (!platers.containsAll(mPlayers)) {
			platers = mPlayers;
			playingList.clear();
			int size = mPlayers.size();
			for (int i = 0; i < size; i++) {
				Music music = new Music();
				music.setMusicId(mPlayers.get(i).getId());
				// The song URL and title come from each player's work.
				music.setSongURL(mPlayers.get(i).getWork().getSrc());
				music.setTitle(mPlayers.get(i).getWork().getTitle());
				music.setIcon(mPlayers.get(i).getIcon());
				music.setArtist(mPlayers.get(i).getReal_name());
				music.setOriginal("未知");
				playingList.add(music);
			}
			startService(PlayerService.MUSIC, getMusic(mPlayers.get(0).getId()), null);
		} else {
			startService(START);
		}
	}

	public static void playerSong(Songs song) {

		Music music = new Music();
		music.setMusicId(song.getId());
		music.setSongURL(song.getSrc());
		music.setTitle(song.getTitle());
		music.setIcon(song.getIcon());
		music.setArtist(song.getArtist());
		music.setOriginal(song.getOriginal_singer());
		// Choosing the track that is already current resumes it with START instead of restarting
		// it with MUSIC.
		if (song.getId().equals(playingMusic.getMusicId())) {
			startService(START, music, null);
		} else {
			startService(PlayerService.MUSIC, music, null);
		}

	}

	public static void playerMyMusic(MyMusicEntity.MyMusic song) {

		Music music = new Music();
		music.setMusicId(song.getId());
		music.setSongURL(song.getSrc());
		music.setTitle(song.getTitle());
		music.setIcon(song.getIcon());
		music.setArtist(song.getArtist());
		music.setOriginal(song.getOriginal_singer());
		// Same rule as playerSong: the current track resumes and any other one starts.
		if (song.getId().equals(playingMusic.getMusicId())) {
			startService(START, music, null);
		} else {
			startService(PlayerService.MUSIC, music, null);
		}

	}

	public static void playerSongs(List<Songs> songs) {
		if (!newSongs.containsAll(songs)) {
			 // clear() empties the list object passed in by the previous call before newSongs is
			 // pointed at the new one.
			 newSongs.clear();
			newSongs = songs;
			playingList.clear();
			int size = songs.size();
			for (int i = 0; i < size; i++) {
				Music music = new Music();
				music.setMusicId(songs.get(i).getId());
				music.setSongURL(songs.get(i).getSrc());
				music.setTitle(songs.get(i).getTitle());
				music.setIcon(songs.get(i).getIcon());
				music.setArtist(songs.get(i).getArtist());
				music.setOriginal(songs.get(i).getOriginal_singer());
				playingList.add(music);
			}
			startService(PlayerService.MUSIC, getMusic(songs.get(0).getId()), null);
		} else {
			startService(START);
		}
	}

	public static void player(final String musicId) {
		// Set before any lookup, so isPlaying reads true even while the info request is still
		// pending.
		isPlaying = true;
		// A track that is not queued is fetched by id from the server, and the returned JSON is
		// read into a new Music.
		if (!isContains(musicId)) {
			OldHttpUtils_2.StringRequest(300, String.class, null, String.format("http://api2.music-app.example/song/%s/info", musicId),
					new OldHttpUtils_2.onResult<String>() {

						@Override
						public void onSuccess(final String result) {
							LogUtils.e("result:" + result);
								FenraZoApp.resultOk(new FenraZoApp.onOptions() {
									@Override
									public void isok() {
										Music music = new Music();
										try {
											music.readFrom(new JSONObject(result));
										} catch (JSONException e) {

											e.printStackTrace();
										}
										startService(PlayerService.MUSIC, music, null);
									}

									@Override
									public void isNO() {

									}
								});

						}

						@Override
						public void onFaild(int errCord, String errMsg) {
							// A failed request shows a retry toast and leaves playback untouched.
							FenraZoApp.toast("连接服务器失败，请稍后重试！");
						}
					});
		} else {
			// A queued track is played from the existing entry without a server request.
			startService(PlayerService.MUSIC, getMusic(musicId), null);
		}

	}

	/**
	 * 刷新排行榜按钮状态
	 */
	public static void updateCheckBoxState() {
		// Works only for tracks whose Music carries a checkbox, and expects HomeFragment to
		// already hold a non-null checkbox.
		CheckBox checkBox = playingMusic.getCheckBox();
		if (checkBox != null) {
			if (isPlaying) {
				// The check switch is set true around these changes and reset to false afterwards.
				// When playing, the old checkbox is unchecked and this track's checkbox is checked
				// and stored as HomeFragment's current one.
				FenraZoApp.setCheckSwitch(true);
				HomeFragment.getCheckBoxPlay().setChecked(false);
				checkBox.setChecked(true);
				HomeFragment.setCheckBoxPlay(checkBox);
			} else {
				FenraZoApp.setCheckSwitch(true);
				HomeFragment.getCheckBoxPlay().setChecked(false);
			}
			FenraZoApp.setCheckSwitch(false);
		}
	}

}
