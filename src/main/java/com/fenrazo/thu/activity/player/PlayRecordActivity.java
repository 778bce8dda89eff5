/*
 * Shows the play history from PlayListData as a list without refresh. Tapping an entry plays that
 * song and opens its detail screen. The base class's lifecycle hooks set up the view and the click
 * handling, and loadNetWork and close are left empty.
 */
package com.fenrazo.thu.activity.player;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.fenrazo.thu.BaseActivity;
import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.activity.player.adapter.PlayRecordAdapter;
import com.fenrazo.thu.activity.player.data.PlayListData;
import com.fenrazo.thu.model.Music;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshBase;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshListView;

import java.util.List;

public class PlayRecordActivity extends BaseActivity {
	private PullToRefreshListView listView;
	private PlayRecordAdapter dap;
	private List<Music> musicList;
	private PlayListData musicData;
	
	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.pull_list);
		fenraZoTitle.loadTitle(findViewById(R.id.relayout_title), "播放记录",0);
		listView = (PullToRefreshListView) findViewById(R.id.listView);
		// Pull-to-refresh is disabled, so the list is read only once, here.
		listView.setMode(PullToRefreshBase.Mode.DISABLED);
		musicData = new PlayListData(this);
		// The adapter and the click handler share this one list, so indexes in the handler match
		// the rows.
		musicList = musicData.getMusicList();
		dap = new PlayRecordAdapter(this,musicList);
		listView.setAdapter(dap);
	}

	@Override
	protected void loadNetWork() {
		
	}
	
	@Override
	protected void onListener() {
		listView.setOnItemClickListener(new  AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position minus one gives the list index. The song is played with a null list,
				// not the whole history.
				PlayerService.startService(0, musicList.get(position-1), null);
				Intent it = new Intent(PlayRecordActivity.this, NewSongDetailActivity.class);
				// The song's id is stored under "musicId" before NewSongDetailActivity starts.
				FenraZoApp.getInstance().store("musicId", musicList.get(position-1).getMusicId());
				startActivity(it);
			}
		});
	}

	@Override
	protected void close() {
		
	}
}
