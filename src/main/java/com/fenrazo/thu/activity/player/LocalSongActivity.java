/*
 * Lists the songs kept on the device and plays one when it is tapped. initData has DownLoadUtils
 * fill musics, keeps the entries that getLocalMusic accepts, deletes the rest, reverses the kept
 * list and binds it to the adapter. The title bar's right icon animates only while PlayerService
 * reports playing. This state is set once in initView and set again whenever a result comes back
 * from NewPlayerActivity.
 */
package com.fenrazo.thu.activity.player;

import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import cn.trinea.android.common.util.ToastUtils;

import com.fenrazo.thu.BaseActivity_2;
import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.activity.player.adapter.LocalMusicAdapter;
import com.fenrazo.thu.model.Music;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshListView;
import com.fenrazo.thu.utils.DownLoadUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class LocalSongActivity extends BaseActivity_2 {

	private LocalMusicAdapter adapter;
	private AnimationDrawable anim;
	private PullToRefreshListView listview_music;
	/**
	 * Raw entries from DownLoadUtils.updateMusics. They are only read once, during filtering in
	 * initData.
	 */
	private List<Music> musics = new ArrayList<Music>();
	/**
	 * The filtered, reversed list. The adapter, the click handler and PlayerService all use this
	 * same list object.
	 */
	private List<Music> localMusics = new ArrayList<Music>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The theme is set before setContentView so that the inflated layout picks up its style.
		setTheme(R.style.StyledIndicators);
		setContentView(R.layout.activity_localload_list);
		fenraZoTitle.loadTitle(findViewById(R.id.icd_ranking_head), "本地歌曲",0);
		// initView must run first, because initData uses listview_music and the click handler uses
		// anim.
		initView();
		initData();
	}

	private void initView() {
		listview_music = (PullToRefreshListView) findViewById(R.id.listview_music);
		fenraZoTitle.setRightViewSrc(R.anim.playing);
		// The right view's background is cast to AnimationDrawable. That cast only works because
		// setRightViewSrc has just set it from R.anim.playing.
		anim = (AnimationDrawable) fenraZoTitle.getRightViewBackground();
		fenraZoTitle.setRightViewOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				Intent it = new Intent(getApplicationContext(),
						NewPlayerActivity.class);
				// The current song is stored under "music" before the player screen starts.
				FenraZoApp.getInstance().store("music",
						PlayerService.playingMusic);
				it.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivityForResult(it, 1);
			}
		});
		// The starting icon state follows PlayerService: it animates and shows while playing, and
		// stops and hides otherwise.
		if(PlayerService.isPlaying()){
			anim.start();
			fenraZoTitle.rightViewVisible();
		}else{
			anim.stop();
			fenraZoTitle.rightViewInvisible();
		}
	}

	private void initData() {
		DownLoadUtils.updateMusics(musics);
		for (Music m : musics) {
			// Entries that getLocalMusic rejects are removed through deleteMusic instead of being
			// shown.
			if (!DownLoadUtils.getLocalMusic(m)) {
				DownLoadUtils.deleteMusic(m);
			} else {
				localMusics.add(m);
			}
		}
		// Reversing puts the last kept entry first, so [A, B, C] is shown as C, B, A.
		Collections.reverse(localMusics);
		adapter = new LocalMusicAdapter(localMusics, FenraZoApp.getInstance());
		listview_music.setAdapter(adapter);
		listview_music.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				anim.start();
				fenraZoTitle.rightViewVisible();
				// The click position is one higher than the list index. Position 1 maps to
				// localMusics.get(0).
				Music song = localMusics.get(arg2 - 1);
				ToastUtils.show(FenraZoApp.getInstance(), "正在播放:"
						+ (song.getTitle() == null ? "" : song.getTitle()));
				// The whole filtered list goes to the service along with the tapped song.
				PlayerService.startService(0, song, localMusics);
			}
		});
	}
	
	@Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The request code is not checked, so any return re-syncs the playing icon with the
		// service state.
		if(PlayerService.isPlaying()){
			anim.start();
			fenraZoTitle.rightViewVisible();
		}else{
			anim.stop();
			fenraZoTitle.rightViewInvisible();
		}
	}
}
