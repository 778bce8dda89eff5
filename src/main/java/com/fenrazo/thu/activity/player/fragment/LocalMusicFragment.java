/*
 * Lists the songs held in the static muiscs list and shows a toast naming a song when its row is
 * tapped. Because the list and the adapter are static, code outside the fragment can fill the list
 * and reach the adapter through getAdapter.
 */
package com.fenrazo.thu.activity.player.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenrazo.thu.BaseFragment_2;
import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.activity.player.adapter.LocalMusicAdapter;
import com.fenrazo.thu.model.Music;

import java.util.ArrayList;
import java.util.List;

public class LocalMusicFragment extends BaseFragment_2 {
	private static LocalMusicAdapter dap;
	public static List<Music> muiscs=new ArrayList<Music>();
	private ListView lv_listview;
	private View view;
	private Music song;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.fragment_finance_item2, container,
				false);
		lv_listview = (ListView) view.findViewById(R.id.lv_listview);
		// Built on the application context from FenraZoApp, over the shared static list.
		dap = new LocalMusicAdapter(muiscs,FenraZoApp.getInstance());
		lv_listview.setAdapter(dap);
		lv_listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				song=(Music) dap.getItem(arg2);
				// A null title shows as an empty string after the prefix.
				FenraZoApp.toast("正在播放:"+(song.getTitle()==null? "":song.getTitle()));
			}
		});

		return view;
	}

	@Override
	protected void lazyLoad() {
	}

	/**
	 * Returns null until onCreateView has run at least once.
	 */
	public static LocalMusicAdapter getAdapter() {
		return dap;

	}

}
