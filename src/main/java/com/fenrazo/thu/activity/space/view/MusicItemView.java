/*
 * Builds up to five rows in a caller-supplied LinearLayout for either the user's songs or their
 * albums, depending on which setter is called. Song rows have a play CheckBox that keeps one
 * shared checked box in HomeFragment and starts, resumes or stops PlayerService. Each song's box
 * is stored by music id so that updatePlayerState can later match every box to the player's
 * current track. When the list has more than five entries, a "查看全部" footer is added.
 */
package com.fenrazo.thu.activity.space.view;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.activity.home.fragment.HomeFragment;
import com.fenrazo.thu.activity.player.NewSongDetailActivity;
import com.fenrazo.thu.activity.player.PlayerService;
import com.fenrazo.thu.activity.player.AlbumListActivity;
import com.fenrazo.thu.activity.space.MusicListActivity;
import com.fenrazo.thu.activity.space.model.MyAlbumEntity;
import com.fenrazo.thu.activity.space.model.MyMusicEntity;
import com.fenrazo.thu.utils.ViewSetting;
import com.lidroid.xutils.util.LogUtils;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 我的音乐--界面
 */
public class MusicItemView {

	private Context context;
	/**
	 * True after setMusic and false after setAlbum. The listeners read this field when they fire,
	 * not when they are created.
	 */
	private boolean type;
	public LinearLayout llayout_parten;
	public List<MyAlbumEntity.MyAlbum> myAlbumList;
	public List<MyMusicEntity.MyMusic> myMusicList;
	/**
	 * Maps each music id to the play box of its row. It is filled only in song mode, and a
	 * duplicate id keeps the box of the later row.
	 */
	public Map<String, CheckBox> checkBoxMap = new HashMap<String, CheckBox>();
	private String uid;

	public MusicItemView(Context context, LinearLayout llayout_parten,
			String uid) {
		this.uid = uid;
		this.context = context;
		this.llayout_parten = llayout_parten;
	}

	public void setMusic(List<MyMusicEntity.MyMusic> myMusicList) {
		this.myMusicList = myMusicList;
		int lenght = 5;
		// Caps the rows at five. For example, 8 songs give 5 rows plus the footer, while 3 songs
		// give 3 rows and no footer. Rows are appended without clearing the parent first.
		if (myMusicList.size() <= 5) {
			lenght = myMusicList.size();
		}
		type = true;
		initView(lenght);
	}

	public void setAlbum(List<MyAlbumEntity.MyAlbum> myAlbumList) {
		this.myAlbumList = myAlbumList;
		int lenght = 5;
		if (myAlbumList.size() <= 5) {
			lenght = myAlbumList.size();
		}
		type = false;
		initView(lenght);
	}

	/**
	 * 加载内容数据
	 */
	private void initView(int lenght) {
		for (int i = 0; i < lenght; i++) {
			boolean isLine = false;
			// isLine is false only for the last row.
			if (i != (lenght - 1)) {
				isLine = true;
			}
			MusicItemHolder itmeView = new MusicItemHolder(context, isLine);

			// The row index is stored as a tag so the shared click listener can find its list
			// entry.
			itmeView.view.setTag(i);
			
			if (type) {
				itmeView.textView_title.setText(myMusicList.get(i).getTitle());
				FenraZoApp.loadPhoto(context, itmeView.imageView_phone,
						myMusicList.get(i).getIcon(), 100, 100,
						R.drawable.default_music);

				itmeView.textView_desc.setText("演唱："
						+ myMusicList.get(i).getArtist() + "       原唱："
						+ myMusicList.get(i).getOriginal_singer());
				itmeView.checkBox_play.setTag(i);
				// This check runs before the listener is attached below, so pre-checking the
				// current track does not trigger playback.
				if (PlayerService.playingMusic.getMusicId().equals(
						myMusicList.get(i).getId())) {
					itmeView.checkBox_play.setChecked(true);
				}
				checkBoxMap.put(myMusicList.get(i).getId(),
						itmeView.checkBox_play);
				itmeView.checkBox_play
						.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
							@Override
							public void onCheckedChanged(CompoundButton arg0,
									boolean arg1) {
								int postion = (Integer) arg0.getTag();
								LogUtils.e("播放歌曲对象"
										+ String.valueOf(myMusicList
												.get(postion)));
								if (arg1) {
									// Only one box in the app is meant to stay checked. Checking
									// this box unchecks the previously shared box and makes this
									// one the shared box.
									if (HomeFragment.getCheckBoxPlay() == null) {
										HomeFragment
												.setCheckBoxPlay((CheckBox) arg0);
									} else if (HomeFragment.getCheckBoxPlay() != arg0) {
										HomeFragment.getCheckBoxPlay()
												.setChecked(false);
										HomeFragment
												.setCheckBoxPlay((CheckBox) arg0);
										HomeFragment.getCheckBoxPlay()
												.setChecked(arg1);
									}
									// If the row is already the player's track, startService(2) is
									// called. Otherwise the player is given the new id. Unchecking
									// the box calls startService(1).
									if (PlayerService.playingMusic.getMusicId()
											.equals(
													myMusicList.get(postion)
															.getId())) {
										PlayerService
												.startService(2);
									} else {
										PlayerService.player(myMusicList.get(
												postion).getId());
									}
								} else {
									PlayerService
											.startService(1);
								}

							}
						});

			} else {
				// Album rows have no play box and no description line.
				itmeView.checkBox_play.setVisibility(View.GONE);

				itmeView.textView_title.setText(myAlbumList.get(i).getTitle());
				FenraZoApp.loadPhoto(context, itmeView.imageView_phone,
						myAlbumList.get(i).getIcon(), 100, 100,
						R.drawable.default_music);
				itmeView.textView_desc.setVisibility(View.GONE);
			}
			itmeView.view.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (type) {
						Intent it = new Intent(context,
								NewSongDetailActivity.class);
						// Song clicks pass the id through FenraZoApp.store, while album clicks
						// pass the id and title as Intent extras.
						FenraZoApp.store("musicId",
								myMusicList.get((Integer) v.getTag()).getId());
						context.startActivity(it);
					} else {
						Intent it = new Intent(context, AlbumListActivity.class);
						it.putExtra("albumId", myAlbumList
								.get((Integer) v.getTag()).getId());
						it.putExtra("title", myAlbumList.get(
								(Integer) v.getTag()).getTitle());
						context.startActivity(it);
					}
				}
			});

			llayout_parten.addView(itmeView.view);
		}

		int len = 0;
		// The size of the full list, not the number of rows shown, decides whether the footer
		// appears.
		if (type) {
			len = myMusicList.size();
		} else {
			len = myAlbumList.size();
		}

		if (len > 5) {
			RelativeLayout relayout_more = new RelativeLayout(context);
			TextView textView_more = new TextView(context);
			textView_more.setTextColor(context.getResources().getColor(
					R.color.c6C6C6C));
			ViewSetting.setTextSize(textView_more, 26);
			textView_more.setText("查看全部");
			RelativeLayout.LayoutParams textView_more_params = new RelativeLayout.LayoutParams(
					RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
			textView_more_params.addRule(RelativeLayout.CENTER_HORIZONTAL);
			textView_more_params.addRule(RelativeLayout.CENTER_VERTICAL);
			relayout_more.addView(textView_more, textView_more_params);

			llayout_parten.addView(relayout_more);
			ViewSetting.setViewSize(relayout_more, 88, 0);

			relayout_more.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// In album mode the footer is shown but tapping it does nothing.
					if (type) {
						Intent it = new Intent(context, MusicListActivity.class);
						it.putExtra("uid", uid);
						context.startActivity(it);
					}
				}
			});
		}
	}

	/**
	 * Checks the box whose key equals the player's current music id only while PlayerService is
	 * playing, and unchecks every other box. setCheckSwitch is true only around the call that
	 * checks the box. A box whose checked state changes here also runs its listener from initView.
	 */
	public void updatePlayerState() {
		Iterator<Map.Entry<String, CheckBox>> entries = checkBoxMap.entrySet()
				.iterator();
		while (entries.hasNext()) {
			Map.Entry<String, CheckBox> item = entries.next();
			if (item.getKey().equals(PlayerService.playingMusic.getMusicId())) {
				if (PlayerService.isPlaying()) {
					FenraZoApp.setCheckSwitch(true);
					item.getValue().setChecked(true);
				} else {
					item.getValue().setChecked(false);
				}

				FenraZoApp.setCheckSwitch(false);
			} else {
				item.getValue().setChecked(false);
			}
		}
	}
}
