/*
 * Fragment for the personal book page: initView inflates its layout, applies a theme to the host
 * activity and looks up a list view and a play button, and loadNetWork requests a list of Music
 * items for the current local user. The request's result is written to the log, as is a failure.
 * onListener writes a log line, and close does nothing.
 */
package com.fenrazo.thu.activity.personal.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ListView;

import com.fenrazo.thu.BaseFragment;
import com.fenrazo.thu.R;
import com.fenrazo.thu.activity.personal.entity.Music;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.utils.NewHttpUtils;
import com.lidroid.xutils.util.LogUtils;

import java.util.List;

/**
 * 我的书本
 */
public class BookPersonalFragment extends BaseFragment {

	private View view;
	private ListView book_list;
	private ImageButton play_btn;

	private NewHttpUtils.onReuslt<List<Music>> onReuslt;

	@Override
	protected void loadNetWork() {
		LogUtils.e("执行了:" + LocalUserService.getUid());

		// Builds a per-user endpoint from LocalUserService.getUid(), passes null where extra
		// parameters would go, and asks NewHttpUtils to map the response into Music objects.
		newHttp.getList(
				300,
				Music.class,
				null,
				String.format("http://api.service.example/playlist/%s/subscribe_personal/list",
						LocalUserService.getUid()),
				new NewHttpUtils.onReuslt<List<Music>>() {
					@Override
					public void onSuccess(List<Music> result) {
						LogUtils.e(result.toString());
					}

					@Override
					public void onFaild(int errCord, String errMsg) {
						LogUtils.e("失败了");
					}

					@Override
					public void onLoadCatch(String json) {

					}
				});

	}

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// attachToRoot is false, so container only supplies layout parameters and the fragment
		// framework attaches the returned view itself.
		view = inflater.inflate(R.layout.fragment_book_personal, container,
				false);
		// The theme is applied to the whole host activity, not only to this fragment.
		getActivity().setTheme(R.style.StyledIndicators);
		// Must run after view is assigned, because init looks up its children through
		// view.findViewById.
		init();
		return view;
	}

	private void init() {
		play_btn = (ImageButton) view.findViewById(R.id.play_btn);
		book_list = (ListView) view.findViewById(R.id.book_list);
	}

	@Override
	protected void onListener() {
		LogUtils.e("执行了监听");

	}

	@Override
	protected void close() {
	}

}
