/*
 * Shows a list bound to a DowloadAdapter, which is created fresh each time the fragment's view is
 * built.
 */
package com.fenrazo.thu.activity.player.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.fenrazo.thu.BaseFragment_2;
import com.fenrazo.thu.R;
import com.fenrazo.thu.activity.player.adapter.DowloadAdapter;

public class DownloadFragment extends BaseFragment_2 {
	/**
	 * Static so it can be reached without the fragment instance; each onCreateView replaces it,
	 * and it is null before the first call.
	 */
	public static DowloadAdapter dap;
	private ListView lv_listview;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.fragment_finance_item2,
				container, false);
		lv_listview = (ListView) view.findViewById(R.id.lv_listview);
		dap = new DowloadAdapter(getActivity());
		lv_listview.setAdapter(dap);

		return view;
	}

	@Override
	protected void lazyLoad() {
	}

}
