/*
 * Wires a song action bar in an activity to dialogs and server requests for the current Music. The
 * actions are add (to favourites or to a playlist), praise, comment, download and, on the details
 * screen, share. The constructor takes the given song or falls back to PlayerService.playingMusic.
 * initView then finds the buttons in the activity's layout, sizes them and registers this object
 * as their click listener. onClick checks the activity's clickSwitch, the placeholder id "000" and
 * a logged-in uid before it dispatches. Each server request goes through one shared OldHttpUtils,
 * shows the activity's loading indicator and closes it in both its success and failure callbacks.
 */
package com.fenrazo.thu.ui.navigation;

import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import cn.sharesdk.onekeyshare.ShareInstance;

import com.fenrazo.thu.BaseActivity;
import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.activity.home.LoginActivity;
import com.fenrazo.thu.activity.player.PlayListDialog;
import com.fenrazo.thu.activity.player.PlayerService;
import com.fenrazo.thu.model.BaseJson;
import com.fenrazo.thu.model.Music;
import com.fenrazo.thu.model.PlayList;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.ui.CommentEditView;
import com.fenrazo.thu.ui.dialog.BuyMuiscDialog;
import com.fenrazo.thu.ui.dialog.SelectDialog;
import com.fenrazo.thu.utils.OldHttpUtils;
import com.fenrazo.thu.utils.ViewSetting;
import com.lidroid.xutils.util.LogUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.Map;

public class Music_Navigation implements View.OnClickListener {

	private BaseActivity activity;
	private RelativeLayout relayout_function;
	private ImageButton imageButton_add, imageButton_praise, imageButton_comment, imageButton_download, imageButton_share;
	private SelectDialog dialog;

	/**
	 * onClick reads this without a null check, so it must be non-null before a button is tapped;
	 * setMusic can replace it at any time.
	 */
	private Music music;
	private PlayList playList;

	/**
	 * Set to 108 for the player and 77 for details, and used as the right margin of add, praise,
	 * comment and share; download gets no margin.
	 */
	private int margin;

	private OldHttpUtils oldHttp;
	/**
	 * Forwarded unchanged to CommentEditView; it stays null if setOnOptionReuslt is never called.
	 */
	private FenraZoApp.onOptionResult onResult;

	/**
	 * These values choose the layout variant in initView. Any other type leaves margin at 0 and
	 * the share button unbound.
	 */
	public static final int MUSICPLAYER = 1;
	public static final int MUSICDETIALS = 2;

	private int type;

	public Music_Navigation(BaseActivity activity, int type, Music music) {
		this.activity = activity;
		if (music != null) {
			this.music = music;
		} else {
			this.music = PlayerService.playingMusic;
		}
		this.type = type;
		initView();
	}

	public void setOnOptionReuslt(FenraZoApp.onOptionResult onresult) {
		this.onResult = onresult;
	}

	public void setMusic(Music music) {
		this.music = music;
	}

	private void initView() {
		// For MUSICPLAYER the share button is never looked up or registered, so the share case in
		// onClick can only fire on the details screen.
		if (type == MUSICPLAYER) {
			margin = 108;
		} else if (type == MUSICDETIALS) {
			margin = 77;
			imageButton_share = (ImageButton) activity.findViewById(R.id.imageButton_share);
			imageButton_share.setVisibility(View.VISIBLE);
			ViewSetting.setViewSize(imageButton_share, 70, 42);
			ViewSetting.setViewRightMargin(imageButton_share, margin, 1);
			imageButton_share.setOnClickListener(this);
		}

		relayout_function = (RelativeLayout) activity.findViewById(R.id.relayout_function);
		ViewSetting.setViewSize(relayout_function, 88, 0);
		imageButton_add = (ImageButton) activity.findViewById(R.id.imageButton_add);

		ViewSetting.setViewSize(imageButton_add, 70, 63);
		ViewSetting.setViewRightMargin(imageButton_add, margin, 1);

		imageButton_praise = (ImageButton) activity.findViewById(R.id.imageButton_praise);
		ViewSetting.setViewSize(imageButton_praise, 70, 42);
		ViewSetting.setViewRightMargin(imageButton_praise, margin, 1);

		imageButton_comment = (ImageButton) activity.findViewById(R.id.imageButton_comment);
		ViewSetting.setViewSize(imageButton_comment, 70, 43);
		ViewSetting.setViewRightMargin(imageButton_comment, margin, 1);

		imageButton_download = (ImageButton) activity.findViewById(R.id.imageButton_download);
		ViewSetting.setViewSize(imageButton_download, 70, 42);

		imageButton_add.setOnClickListener(this);
		imageButton_praise.setOnClickListener(this);
		imageButton_comment.setOnClickListener(this);
		imageButton_download.setOnClickListener(this);

		oldHttp = new OldHttpUtils();
		// This one PlayList is reused by every showPlayList call, and loadPlayList refills it.
		playList = new PlayList();
	}

	@Override
	public void onClick(View v) {
		// While the activity's clickSwitch is set, every tap is ignored.
		if (!activity.clickSwitch) {
			// An id of "000" marks a song with no information, so the action is replaced by a
			// toast.
			if ((music.getMusicId()).equals("000")) {
				FenraZoApp.toast("当前没有歌曲信息！");
			} else if (LocalUserService.getUid() == null) {
				Intent it = new Intent(activity, LoginActivity.class);
				activity.startActivity(it);
			} else {
				switch (v.getId()) {
				case R.id.imageButton_add:
					String[] playName = new String[] { "我的收藏", "播放列表" };
					dialog = new SelectDialog(activity, playName);
					dialog.setTriangle(70, true);
					// Key 1 runs collection and key 2 opens the playlist picker; both then close
					// the selector.
					dialog.setOnClickListener(1, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							collection();
							dialog.closeDialog();
						}
					});
					dialog.setOnClickListener(2, new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							showPlayList();
							dialog.closeDialog();
						}
					});
					dialog.showDialog(false);
					break;
				case R.id.imageButton_praise:
					LogUtils.e("赞歌曲的music.getMusicId():" + music.getMusicId());
					praiseMusic(music.getMusicId());
					break;
				case R.id.imageButton_comment:
					CommentEditView commentEditView = new CommentEditView(activity, music.getMusicId(), "0", onResult);
					commentEditView.show();
					break;
				case R.id.imageButton_share:
					shareMusic();
					break;
				case R.id.imageButton_download:
					// Download opens BuyMuiscDialog for the current song; it makes no direct
					// request.
					BuyMuiscDialog buyDialog = new BuyMuiscDialog(activity, music);
					buyDialog.show();
					break;
				default:
					break;
				}
			}
		}
	}

	/**
	 * Public, so it repeats the clickSwitch and uid checks. When the uid is null, the loading
	 * indicator is shown but no request is made.
	 */
	public void showPlayList() {
		if (!activity.clickSwitch) {
			activity.showLoading();
			if (LocalUserService.getUid() != null) {
				playList.loadPlayList(oldHttp, new BaseJson.OnOperation() {

					@Override
					public void onReulst() {
						activity.closeLoading();
						// FenraZoApp.resultOk picks either the isok or the isNO branch. Only isok
						// builds the dialog from the list that loadPlayList just filled.
						FenraZoApp.resultOk(new FenraZoApp.onOptions() {

							@Override
							public void isok() {
								PlayListDialog playListDialog = new PlayListDialog(activity, playList.getPlaylist());
								playListDialog.setOnPlayListDialogItemClickListener(new PlayListDialog.OnPlayListDialogItemClick() {

									@Override
									public void OnSlectItem(String listid) {
										// music is read when an item is picked, so a setMusic call
										// between loading and picking changes which song is added.
										addPlayList(listid, music.getMusicId());
									}
								});
								playListDialog.show();
							}

							@Override
							public void isNO() {

							}
						});
					}

					@Override
					public void onFalid() {
						activity.closeLoading();
					}
				});
			}
		}
	}

	/**
	 * Sends uid, action "add" and songId, with the list id filling the %s path segment before
	 * /manage.
	 */
	public void addPlayList(String listId, String musicId) {
		activity.showLoading();
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", LocalUserService.getUid());
		params.put("action", "add");
		params.put("songId", musicId);
		oldHttp.SecureObjectRequest(BaseJson.class, 200, params, String.format("http://api2.musicapp.example/playlist/%s/manage", listId), new OldHttpUtils.onResult<BaseJson>() {
			@Override
			public void onSuccess(final BaseJson result) {
				activity.closeLoading();
				FenraZoApp.resultOk(new FenraZoApp.onOptions() {

					@Override
					public void isok() {
						// Inside the ok branch, result.isOk() separates a song the server accepted
						// from a refusal, whose state text is shown as the toast.
						if (result.isOk()) {
							FenraZoApp.toast("添加成功!");
						} else {
							FenraZoApp.toast(result.getState());
						}
					}

					@Override
					public void isNO() {
						FenraZoApp.toast("添加失败!");
					}
				});
			}

			@Override
			public void onFaild(int errCord, String errMsg) {
				activity.closeLoading();
				FenraZoApp.toast("网络连接失败，请重试！");
			}
		});
	}

	/**
	 * Unlike collection, this takes the song id as an argument and sends only the uid as a
	 * parameter.
	 */
	public void praiseMusic(String musicid) {
		activity.showLoading();

		Map<String, String> params = new HashMap<String, String>();

		params.put("uid", LocalUserService.getUid());

		oldHttp.SecureObjectRequest(BaseJson.class, 200, params, String.format("http://api2.musicapp.example/song/%s/vote", musicid), new OldHttpUtils.onResult<BaseJson>() {
			@Override
			public void onSuccess(final BaseJson result) {
				activity.closeLoading();
				FenraZoApp.resultOk(new FenraZoApp.onOptions() {
					@Override
					public void isok() {
						if (result.isOk()) {
							FenraZoApp.toast("赞成功！");
						} else {
							FenraZoApp.toast(result.getState());
						}
					}

					@Override
					public void isNO() {
						FenraZoApp.toast("赞歌曲出错了!");
					}
				});
			}

			@Override
			public void onFaild(int errCord, String errMsg) {
				FenraZoApp.toast("赞歌曲失败了,请重试!");
				activity.closeLoading();
			}

		});

	}

	public void collection() {
		activity.showLoading();
		Map<String, String> params = new HashMap<String, String>();
		params.put("uid", LocalUserService.getUid());
		// The timestamp is the current time in milliseconds since the epoch, written as a decimal
		// string.
		params.put("timestamp", Long.toString(new Date().getTime()));
		// Uses the music field's id for the path, so it acts on whatever song setMusic last set.
		oldHttp.SecureObjectRequest(BaseJson.class, 200, params, String.format("http://api2.musicapp.example/song/%s/favorite/update", music.getMusicId()), new OldHttpUtils.onResult<BaseJson>() {

			@Override
			public void onSuccess(final BaseJson result) {
				activity.closeLoading();
				FenraZoApp.resultOk(new FenraZoApp.onOptions() {
					@Override
					public void isok() {
						if (result.isOk()) {
							FenraZoApp.toast("收藏成功！");
						} else {
							FenraZoApp.toast(result.getState());
						}
					}

					@Override
					public void isNO() {
						FenraZoApp.toast("收藏歌曲出错了!");
					}
				});
			}

			@Override
			public void onFaild(int errCord, String errMsg) {
				activity.closeLoading();
				FenraZoApp.toast("收藏歌曲失败了,请重试!");
			}
		});
	}

	/**
	 * Unlike onClick, this checks music for null first; a placeholder id gives a toast instead of
	 * sharing.
	 */
	public void shareMusic() {
		if (music != null) {
			if (!(music.getMusicId()).equals("000")) {
				LogUtils.e("分享歌曲music.getTitle():" + music.getTitle() + "music.getSongURL():" + music.getSongURL() + "music.getIcon():" + music.getIcon() + "music.getArtist():"
						+ music.getArtist() + "music.getMusicId():" + music.getMusicId());
				// Passes the activity, the type tag "song", title, song URL, the icon resolved
				// through FenraZoApp.getLoadUrl with 250 and 250, artist and id to the share
				// builder.
				ShareInstance.getInstance().build(activity, "song", music.getTitle(), music.getSongURL(), FenraZoApp.getLoadUrl(music.getIcon(), 250, 250), music.getArtist(), music.getMusicId());
			} else {
				FenraZoApp.toast("获取歌曲信息失败，请稍后重试！");
			}
		}
	}

}
