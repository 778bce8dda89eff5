/*
 * Shows one paged top-99 ranking as a pull-to-refresh list and opens a song or album detail screen
 * when a row is tapped. loadData requests a page for the ranking type given at construction,
 * filtered by song type and by a date range chosen from the time type. Its success callback hands
 * the result to loadMore, which replaces or extends the shared songs or albums list, then rebinds
 * the adapter and calls update to attach or refresh it. pageCount is shared state: pull-down
 * resets it to 1, pull-up raises it, and failed, empty or repeated song pages lower it again.
 */
package com.fenrazo.thu.activity.ranklist.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.Toast;

import com.fenrazo.thu.BaseFragment_2;
import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.activity.player.AlbumDetailActivity;
import com.fenrazo.thu.activity.player.NewSongDetailActivity;
import com.fenrazo.thu.activity.ranklist.adpater.Top99_Adapter;
import com.fenrazo.thu.model.Top99;
import com.fenrazo.thu.model.Top99_Album;
import com.fenrazo.thu.model.Top99_Songs;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshBase;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshListView;
import com.fenrazo.thu.utils.NewHttpUtils_2;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class Top99_Fragment extends BaseFragment_2 {
	/**
	 * Page number sent with each request; 1 means the list is rebuilt rather than appended to.
	 */
	private int pageCount = 1;
	private String datetype;
	private int timeType;
	private String songType;
	private View view;
	private PullToRefreshListView listv;
	private Top99_Adapter dap;
	private Top99 top99;
	private List<Top99_Songs> songs = new ArrayList<>();
	private List<Top99_Album> albums = new ArrayList<>();

	/**
	 * Values for datetype, used as the last path segment of the request URL; PRAISE_ALBUMS selects
	 * the album list, SALE_SONGS and every other value the song list.
	 */
	public final static String SALE_SONGS = "sale_songs";
	public final static String H24_SONGS = "24h_songs";
	public final static String LAST_SONGS = "last_songs";
	public final static String PRAISE_SONGS = "praise_songs";
	public final static String HOT_SONGS = "hot_songs";
	public final static String PRAISE_ALBUMS = "praise_albums";
	public final static String RECOMMEND_SONGS = "recommend_songs";

	/**
	 * Values for timeType that choose the begin/end date pair in loadData; ALL sends no dates.
	 */
	public final static int WEEK = 0;
	public final static int MONTH = 1;
	public final static int SEASON = 2;
	public final static int YEAR = 3;
	public final static int ALL = 4;

	/**
	 * The lint check is silenced because the fragment has no no-argument constructor; the three
	 * arguments live only in fields, not in the arguments Bundle.
	 */
	@SuppressLint("ValidFragment")
	public Top99_Fragment(String datetype, int timeType, String songType) {
		this.datetype = datetype;
		this.timeType = timeType;
		this.songType = songType;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_top99, container, false);
		init();
		return view;
	}

	private void init() {
		dap = new Top99_Adapter();
		listv = (PullToRefreshListView) view.findViewById(R.id.listv);
		// BOTH enables pull-down (reload the first page) and pull-up (fetch the next page).
		listv.setMode(PullToRefreshBase.Mode.BOTH);
		listv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				getIntent(arg2);
			}
		});
		listv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				String label = DateUtils.formatDateTime(
						FenraZoApp.getInstance(), System.currentTimeMillis(),
						DateUtils.FORMAT_SHOW_TIME
								| DateUtils.FORMAT_SHOW_DATE
								| DateUtils.FORMAT_ABBREV_ALL);

				refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(label);
				// The header is shown on a pull-down, so that gesture restarts at page 1; a
				// pull-up from the footer asks for the next page.
				if (listv.isHeaderShown()) {
					pageCount = 1;
				} else {
					pageCount++;
				}
				loadData();
			}
		});
		loadData();
	}

	private void loadData() {
		String url = String.format("http://api3.musicsite.example/search/top99/%s", datetype);
		Map<String, String> params = new HashMap<>();
		params.put("song_type", songType);
		params.put("page_size", "10");
		params.put("page", String.valueOf(pageCount));
		// A timeType outside 0..4 falls through like ALL, so no date bounds are sent.
		switch (timeType) {
		case WEEK:
			params.put("begin_date",
					String.valueOf(com.fenrazo.thu.utils.DateUtils.getWeekFirstDay()));
			params.put("end_date", String.valueOf(com.fenrazo.thu.utils.DateUtils.getWeekLastDay()));
			break;
		case MONTH:
			params.put("begin_date",
					String.valueOf(com.fenrazo.thu.utils.DateUtils.getFirstDayOfMonth()));
			params.put("end_date", String.valueOf(com.fenrazo.thu.utils.DateUtils.getLastDayOfMonth()));
			break;
		case SEASON:
			params.put("begin_date",
					String.valueOf(com.fenrazo.thu.utils.DateUtils.getFirstDateOfSeason()));
			params.put("end_date", String.valueOf(com.fenrazo.thu.utils.DateUtils.getLastDateOfSeason()));
			break;
		case YEAR:
			params.put("begin_date",
					String.valueOf(com.fenrazo.thu.utils.DateUtils.getCurrentYearFirstDay()));
			params.put("end_date",
					String.valueOf(com.fenrazo.thu.utils.DateUtils.getCurrentYearLastDay()));
			break;
		case ALL:
			break;
		}
		NewHttpUtils_2.getObject(300, Top99.class, params, url, new NewHttpUtils_2.onReuslt<Top99>() {

			@Override
			public void onSuccess(final Top99 result) {
				FenraZoApp.resultOk(new FenraZoApp.onOptions() {
					
					@Override
					public void isok() {
						// Kept in a field because loadMore and update read it after this callback
						// returns.
						top99 = result;
						// The adapter is given the list after loadMore, because a first page
						// replaces the list object and the adapter must see the new reference; the
						// last argument picks a display mode: 1 for albums, 2 for sale songs, 0
						// for other song types.
						if (datetype.equals(PRAISE_ALBUMS)) {
							loadMore(PRAISE_ALBUMS);
							dap.setAlbum(albums, getActivity(), 1);
							update(PRAISE_ALBUMS);
						} else if (datetype.equals(SALE_SONGS)) {
							loadMore(SALE_SONGS);
							dap.setSons(songs, getActivity(), 2);
							update(SALE_SONGS);
						} else {
							// Every other song ranking shares the SALE_SONGS merge and update
							// path.
							loadMore(SALE_SONGS);
							dap.setSons(songs, getActivity(), 0);
							update(SALE_SONGS);
						}
						listv.onRefreshComplete();
					}
					
					@Override
					public void isNO() {
						
					}
				});
			}
			

			@Override
			public void onFaild(int errCord, String errMsg) {
				// Undoes the increment made for a pull-up, so the same page is requested next
				// time; page 1 is never lowered.
				if (pageCount > 1) {
					pageCount--;
				}
				listv.onRefreshComplete();
			}
		});
	}

	// position 0 is taken by the pull-to-refresh header
	private void getIntent(int position) {
		// The id goes through FenraZoApp.store rather than Intent extras, so it has to be stored
		// before startActivity.
		if (datetype.equals(PRAISE_ALBUMS)) {
			Intent it = new Intent(getActivity(), AlbumDetailActivity.class);
			FenraZoApp.store("albumId", albums.get(position - 1).getId());
			startActivity(it);
		} else {
			Intent it = new Intent(getActivity(), NewSongDetailActivity.class);
			FenraZoApp.store("musicId", songs.get(position - 1).getId());
			startActivity(it);
		}

	}

	private void update(String type) {
		if (type.equals(SALE_SONGS)) {
			// Page 1 attaches the adapter anew; later pages only notify it, and a null song list
			// from the server means no page arrived, so the counter steps back.
			if (pageCount == 1) {
				listv.setAdapter(dap);
			} else {
				if (top99.getSongs() != null) {
					dap.notifyDataSetChanged();
				} else {
					pageCount--;
				}
			}

		} else if (type.equals(PRAISE_ALBUMS)) {
			if (pageCount == 1) {
				listv.setAdapter(dap);
			} else {
				if (top99.getAlbums() != null) {
					dap.notifyDataSetChanged();
				} else {
					pageCount--;
				}
			}
		}

	}

	/**
	 * Merges top99 into the shared lists: page 1 replaces the list with the server's list, and
	 * later pages append to it.
	 */
	private void loadMore(final String type) {
		FenraZoApp.resultOk(new FenraZoApp.onOptions() {
			
			@Override
			public void isok() {
				if (type.equals(SALE_SONGS)) {
					if (pageCount == 1) {
						songs = top99.getSongs();
					} else {
						if (songs != null) {
							// containsAll relies on the element classes' equals. When every item
							// of the new page is already present, the page is treated as the end
							// of the data: the counter steps back and a toast is shown.
							if (!songs.containsAll(top99.getSongs())) {
								songs.addAll(top99.getSongs());
							} else {
								pageCount--;
								Toast.makeText(getActivity(), "没有更多数据了", Toast.LENGTH_SHORT).show();
							}
						}
					}
				} else if (type.equals(PRAISE_ALBUMS)) {
					if (pageCount == 1) {
						albums = top99.getAlbums();
					} else {
						if (albums != null) {
							// The same repeat check for albums, which here only shows the toast.
							if (!albums.containsAll(top99.getAlbums())) {
								albums.addAll(top99.getAlbums());
							} else {
								Toast.makeText(getActivity(), "没有更多数据了", Toast.LENGTH_SHORT).show();
							}
						}
					}
				}
			}
			
			@Override
			public void isNO() {
				
			}
		});
	}

	@Override
	protected void lazyLoad() {
		loadData();
	}

}
