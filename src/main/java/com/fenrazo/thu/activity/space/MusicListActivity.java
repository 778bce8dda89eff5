/*
 * Shows a pull-to-refresh list of one user's songs, fetched page by page for the "uid" passed in
 * the launching intent. Pulling down reloads the first page, pulling up fetches the next one, and
 * both go through loadData, whose callbacks either replace the list and adapter or append to them.
 * Tapping a row stores that song's id app-wide and opens the song detail screen.
 */
package com.fenrazo.thu.activity.space;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenrazo.thu.BaseActivity;
import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.activity.player.NewSongDetailActivity;
import com.fenrazo.thu.activity.space.adapter.MusicListAdapter;
import com.fenrazo.thu.activity.space.model.MyMusicEntity;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshBase;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshListView;
import com.fenrazo.thu.utils.NewHttpUtils;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MusicListActivity extends BaseActivity {
	private String uid;
	private PullToRefreshListView listView;
	private List<MyMusicEntity.MyMusic> songs;
	private MusicListAdapter dap;
	/**
	 * One-based page number shared by loadData and its callbacks: reset to 1 on refresh, raised by
	 * one on each load-more.
	 */
	private int page=1;

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.pull_list);
		fenraZoTitle.loadTitle(findViewById(R.id.relayout_title), "全部单曲", 0);
		uid = getIntent().getStringExtra("uid");
		listView = (PullToRefreshListView) findViewById(R.id.listView);

		// BOTH enables pull-down and pull-up, which onListener routes to loadData(true) and
		// loadData(false).
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		showLoading();
		loadData(true);

	}

	@Override
	protected void loadNetWork() {

	}

	@Override
	protected void onListener() {
		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadData(true);

			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				loadData(false);
			}
		});
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {

				Intent it = new Intent(MusicListActivity.this, NewSongDetailActivity.class);

				// The song id goes to the detail screen through FenraZoApp.store under "musicId",
				// not as an intent extra; the row index is shifted down by one to index songs.
				FenraZoApp.store("musicId", songs.get(position - 1).getId());
				startActivity(it);
			}
		});
	}
	@Override
	protected void close() {

	}
	/**
	 * Example: starting from page 1, two pull-ups request pages 2 and 3, and a pull-down requests
	 * page 1 again.
	 */
	public void loadData(final boolean flag) {
		if(flag)                         page=1;
		else                            page++;
		if (uid != null) {
			Map<String, String> params = new HashMap<String, String>();
			params.put("page",page+"");
			params.put("page_size", "20");
			newHttp.getObject(300, MyMusicEntity.class, params,
					String.format("http://api3.songhub.example/user/%s/song/list", uid), new NewHttpUtils.onReuslt<MyMusicEntity>() {
						@Override
						public void onSuccess(MyMusicEntity result) {
							closeLoading();
							listView.onRefreshComplete();
							// A null or empty page leaves the shown list unchanged.
							if (result.getSongs() != null && result.getSongs().size() > 0) {
								// songs is null when load-more succeeds before any page has
								// loaded, so it builds a fresh adapter instead of appending.
								if(flag || songs == null){
									songs = result.getSongs();
									dap = new MusicListAdapter(songs, MusicListActivity.this);
									listView.setAdapter(dap);
								}else {
									songs.addAll(result.getSongs());
									dap.notifyDataSetChanged();
								}
							}
						}

						@Override
						public void onFaild(int errCode, String errMsg) {
							// Undoes the increment so the next pull-up asks for the same page
							// again.
							page--;
							listView.onRefreshComplete();
							closeLoading();
						}

						@Override
						public void onLoadCatch(String noJson) {

						}
					});
		}
	}

}
