/*
 * Wraps an Android MediaPlayer to play tracks from the shared playing list in PlayerService, using
 * a saved local file when one exists and otherwise the track's remote URL. playUrl prepares a
 * track on a background thread that locks the Player, onPrepared starts it, and onCompletion moves
 * on to the next track through PlayerService. A Timer ticks every second and, while music plays
 * and the seek bar isn't held, posts to a Handler that moves the seek bar and writes
 * minutes:seconds times. Loop, random and current are exclusive modes set by the change methods
 * and read by playLast and playNext.
 */
package com.fenrazo.thu.activity.player;

import android.annotation.SuppressLint;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.MediaPlayer.OnBufferingUpdateListener;
import android.media.MediaPlayer.OnCompletionListener;
import android.media.MediaPlayer.OnErrorListener;
import android.media.MediaPlayer.OnPreparedListener;
import android.os.Handler;
import android.os.Message;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenrazo.thu.activity.home.fragment.HomeFragment;
import com.fenrazo.thu.comm.HttpUrl;
import com.fenrazo.thu.model.Music;
import com.fenrazo.thu.utils.DownLoadUtils;
import com.lidroid.xutils.util.LogUtils;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.Timer;
import java.util.TimerTask;

public class Player implements OnBufferingUpdateListener,
		OnCompletionListener, OnPreparedListener, Serializable, OnErrorListener {

	private static final long serialVersionUID = 1L;
	protected static final String TAG = "Player";
	private onUpdateInfoListener listener;
	private SeekBar seekBar;
	private TextView textNowPlayTime, textTotalPlayTime;
	/**
	 * Message code the handler treats as a failed preparation; code 0 instead means refresh the
	 * progress views.
	 */
	private static final int PLAY_FAILD = 4;
	private int listType = 1;

	private boolean loop = true;

	/**
	 * 缓冲进度
	 */
	public int buff_progress = 0;

	/**
	 * 播放器对象
	 */
	public MediaPlayer mediaPlayer;
	/**
	 * 播放单曲需要用的一些参数
	 */
	private int playingIndex = -1; // -1表示没有歌曲正在播放
	private boolean random = false;
	private boolean current = false;
	private Timer mTimer = new Timer();
	/**
	 * Replaced by each playUrl or stop call, so it only points at the most recent worker thread.
	 */
	private static Thread thread;
	/**
	 * Set as a side effect of isLocalMusic and read right after by playUrl.
	 */
	private String localUrl;
	public boolean isLocalMusic = false;

	public Player() {
		try {
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnBufferingUpdateListener(this);
			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.setOnCompletionListener(this);
			mediaPlayer.setOnErrorListener(this);
			// The first tick runs at once, then every 1000 ms.
			mTimer.schedule(timerTask, 0, 1000);
		} catch (Exception e) {
			e.printStackTrace();
		}
	};

	/**
	 * 每秒刷新播放进度
	 */

	TimerTask timerTask = new TimerTask() {
		@Override
		public void run() {
			// Locking on the Player keeps the tick from reading mediaPlayer while a playUrl or
			// stop thread resets or releases it.
			synchronized (Player.this) {
			if (mediaPlayer == null)
				return;
			if (seekBar == null)
				return;
			// Skipping updates while the bar is pressed keeps a user's drag from being
			// overwritten.
			if (mediaPlayer.isPlaying() && seekBar.isPressed() == false) {
				// The timer thread can't touch views, so it posts to the handler, which runs on
				// the thread that built the Player.
				handler.sendEmptyMessage(0);
			}
			}

		}
	};
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			// A failed load unchecks the home screen play box so it doesn't show playing.
			if (msg.what == PLAY_FAILD) {
				if (HomeFragment.getCheckBoxPlay() != null) {
					HomeFragment.getCheckBoxPlay().setChecked(false);
				}
				return;
			}
			if (mediaPlayer == null)
				return;
			if (mediaPlayer.isPlaying()) {
				int position = mediaPlayer.getCurrentPosition();
				int duration = mediaPlayer.getDuration();

				if (duration > 0 && seekBar != null) {
					// Scales position into the bar's range, e.g. max 100, position 30000 ms,
					// duration 120000 ms gives 25.
					long pos = seekBar.getMax() * position / duration;
					seekBar.setProgress((int) pos);
					int nowSeconds = position / 1000 % 60;
					int totalSeconds = duration / 1000 % 60;

					// Position 65000 ms gives 1 minute and 5 seconds, shown as "1:05" with the
					// zero pad.
					textNowPlayTime.setText(position / 1000 / 60
							+ ":"
							+ (nowSeconds >= 10 ? nowSeconds : ("0" + nowSeconds)));

					textTotalPlayTime.setText(duration / 1000 / 60
							+ ":"
							+ (totalSeconds >= 10 ? totalSeconds
									: ("0" + totalSeconds)));
				}
			}

		};

	};

	public void upData(Music music) {
		if (listener != null) {
			listener.updateMusicInfo(music);
		}

	}

	public void play() {
		if (mediaPlayer != null) {
			mediaPlayer.start();
		}
	}

	public void playUrl(final Music music) {
		LogUtils.e("播放下一首：" + music);
		// prepare blocks, so loading runs off the caller's thread under the Player lock.
		thread = new Thread() {
			@Override
			public void run() {
				synchronized (Player.this) {
				// 来电或停止播放后播放器已释放
				if (mediaPlayer == null) {
					// stop leaves mediaPlayer null, so a fresh player is built here.
					initMediaPlayer();
				}
				if (mediaPlayer.isPlaying()) {
					mediaPlayer.pause();
				}
				try {
					// reset returns the player to idle, needed before setDataSource from any
					// state.
					mediaPlayer.reset();
					isLocalMusic = isLocalMusic(DownLoadUtils
							.getUidFilename(music));
					if (isLocalMusic) {
						mediaPlayer.setDataSource(localUrl);
					} else {
						// songURL is preferred and fileURL is the fallback; if both are null no
						// source is set and prepare fails in the idle state, landing in the
						// IllegalStateException branch.
						if (music.getSongURL() == null) {
							if (music.getfileURL() != null) {
								mediaPlayer.setDataSource(music.getfileURL());
							}
						} else {
							mediaPlayer.setDataSource(music.getSongURL());
						}
					}
					mediaPlayer.prepare();
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (SecurityException e) {
					e.printStackTrace();
				} catch (IllegalStateException e) {
					e.printStackTrace();
				} catch (IOException e) {
					// Only I/O failures are reported to the UI; the other branches just log.
					handler.sendEmptyMessage(PLAY_FAILD);
					e.printStackTrace();

				}
				}

			}
		};
		thread.start();
	}

	public void pause() {
		if (mediaPlayer != null) {
			if (this.mediaPlayer.isPlaying()) {
				this.mediaPlayer.pause();
			} else {
				// When not playing the player is reset to idle, so playing again needs a new
				// playUrl.
				this.mediaPlayer.reset();
			}

		}
	}

	public void start() {
		if (mediaPlayer != null) {
			mediaPlayer.start();
		}

	}

	public void stop() {
		// Stop and release run on a worker thread under the lock; afterwards mediaPlayer is null
		// until playUrl rebuilds it.
		thread = new Thread() {
			@Override
			public void run() {
				synchronized (Player.this) {
				if (mediaPlayer != null) {
					mediaPlayer.stop();
					mediaPlayer.release();
					mediaPlayer = null;
				}
				}
			}
		};
		thread.start();
	}

	@Override
	public void onPrepared(MediaPlayer mp) {
		// Starts playback once the player reports it is prepared, so playUrl never calls start
		// itself.
		mp.start();
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		playNext();
	}

	public void playLast() {
		if (PlayerService.playingList.size() == 0) {
			return;
		}

		if (random) {
			// With 4 tracks and a draw of 0.5, 0.5 * 5 - 1 = 1.5 truncates to index 1.
			playingIndex = (int) (Math.random()
					* (PlayerService.playingList.size() + 1) - 1);
		}
		// The change methods keep the modes exclusive, so at most one branch runs; in current mode
		// neither does and playingIndex is reused, replaying the same track.
		if (loop) {
			playingIndex = PlayerService.playingList
					.indexOf(PlayerService.playingMusic) - 1;
			// Stepping back from the first track wraps to the last, and a playingMusic missing
			// from the list (indexOf -1) gives -2, which also wraps to size - 1.
			if (playingIndex < 0) {
				playingIndex = PlayerService.playingList.size() - 1;
			}
		}

		try {

			// The catch absorbs a null listener or a bad index so the service is still asked to
			// play.
			listener.updateMusicInfo(PlayerService.playingList
					.get(playingIndex));
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (seekBar != null) {
			seekBar.setProgress(0);
		}

		PlayerService.startService(0,
				PlayerService.playingList.get(playingIndex), null);

	}

	public void playNext() {
		if (PlayerService.playingList.size() == 0) {
			return;
		}

		if (random) {
			playingIndex = (int) (Math.random()
					* (PlayerService.playingList.size() + 1) - 1);
		}
		if (loop) {

			playingIndex = PlayerService.playingList
					.indexOf(PlayerService.playingMusic) + 1;
			// With 5 tracks, stepping on from index 4 wraps to 0; a playingMusic missing from the
			// list (indexOf -1) gives 0.
			if (playingIndex >= PlayerService.playingList.size()) {
				playingIndex = 0;
			}
		}

		try {

			listener.updateMusicInfo(PlayerService.playingList
					.get(playingIndex));
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (seekBar != null) {
			seekBar.setProgress(0);
		}

		PlayerService.startService(0,
				PlayerService.playingList.get(playingIndex), null);
	}

	// 歌曲缓冲完毕前，记录已缓冲bar的值
	@Override
	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		if (this.seekBar != null) {
			// The percent is kept in buff_progress so it can be read after the bar is set.
			this.seekBar.setSecondaryProgress(percent);
			buff_progress = percent;
		}
	}

	public boolean getIsPlaying() {
		return this.mediaPlayer.isPlaying();
	}

	public void setSeekbar(SeekBar seekBar) {
		this.seekBar = seekBar;

	}

	public void setPlayTimeTextView(TextView textNowPlayTime,
			TextView textTotalPlayTime) {
		this.textNowPlayTime = textNowPlayTime;
		this.textTotalPlayTime = textTotalPlayTime;

	}

	/**
	 * Rebuilds the player after stop released it, registering buffering, prepared and completion
	 * callbacks.
	 */
	public void initMediaPlayer() {
		try {

			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnBufferingUpdateListener(this);
			mediaPlayer.setOnPreparedListener(this);
			mediaPlayer.setOnCompletionListener(this);

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public void setPlayingIndex(int index) {
		this.playingIndex = index;
	}

	public boolean isPlaying() {
		return this.mediaPlayer.isPlaying();
	}

	public boolean isCurrent() {
		return current;
	}

	public boolean isLoop() {
		return loop;

	}

	public boolean isRandom() {
		return random;

	}

	/**
	 * Each change method sets one mode and clears the other two.
	 */
	public boolean changeRandom() {
		random = true;
		loop = false;
		current = false;
		return random;
	}

	public boolean changeLoop() {
		loop = true;
		random = false;
		current = false;
		return loop;
	}

	public boolean changeCurrent() {
		loop = false;
		random = false;
		current = true;
		return current;
	}

	public interface onUpdateInfoListener {
		public void updateMusicInfo(Music music);
	}

	interface onPlayNextListener {
		public void PlayNext(Music music, String filePath);
	}

	interface onPlayNumListener {
		public void PlayNum(String num);
	}

	public void setLisener(onUpdateInfoListener listener) {
		this.listener = listener;
	}

	public void takeListener() {
		// Pushes the service's current track to the listener, e.g. to refresh a newly shown
		// screen.
		listener.updateMusicInfo(PlayerService.playingMusic);
	}

	public int getListType() {
		return listType;
	}

	public void setListType(int type) {
		listType = type;
	}

	public int getIndex() {
		return playingIndex;
	}

	public boolean isLocalMusic(String name) {
		// The path is SAVE_SDKURL joined with the name and is kept in localUrl for playUrl.
		localUrl = HttpUrl.SAVE_SDKURL + name;
		File file = new File(localUrl);
		boolean flag = file.exists();
		LogUtils.d("路径：" + localUrl);
		LogUtils.d("音乐文件是否存在：" + flag);
		return flag;
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		LogUtils.e("播放器发生错误, what:" + what + "  extra:" + extra);
		// Resets and reloads the same track; returning true marks the error handled, so
		// MediaPlayer does not also call onCompletion and skip ahead.
		mp.reset();
		playUrl(PlayerService.playingMusic);
		return true;
	}
}
