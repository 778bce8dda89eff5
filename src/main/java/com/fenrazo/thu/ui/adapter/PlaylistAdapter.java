/*
 * Lists playlists by title. In manage mode each row's action icon carries its Play object as a tag
 * and calls the one shared click listener. In select mode the icon is hidden.
 */
package com.fenrazo.thu.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrazo.thu.R;
import com.fenrazo.thu.model.PlayList;

import java.util.List;

/**
 * 歌单列表：歌单名和右侧的操作按钮（按钮挂着该歌单，点击交给传入的监听）。
 * mode 为 MODE_SELECT 时用于选择歌单的对话框，不显示操作按钮。
 */
public class PlaylistAdapter extends BaseAdapter {

	/** 留声机中的歌单列表，带操作按钮 */
	public static final int MODE_MANAGE = 0;
	/** 选择歌单（加入歌单对话框），不带操作按钮 */
	public static final int MODE_SELECT = 1;

	private Context context;
	private List<PlayList.Play> playList;
	private View.OnClickListener listener;
	private int mode;

	public PlaylistAdapter(Context context, List<PlayList.Play> playList,
			View.OnClickListener listener) {
		// The mode defaults to MODE_MANAGE.
		this(context, playList, listener, MODE_MANAGE);
	}

	public PlaylistAdapter(Context context, List<PlayList.Play> playList,
			View.OnClickListener listener, int mode) {
		this.context = context;
		this.playList = playList;
		this.listener = listener;
		this.mode = mode;
	}

	@Override
	public int getCount() {
		// A null list counts as empty; getItem and getView are only called for positions below
		// this count.
		return playList == null ? 0 : playList.size();
	}

	@Override
	public Object getItem(int position) {
		return playList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_playlist, parent, false);
			holder = new ViewHolder();
			holder.tv_playlist_title = (TextView) convertView
					.findViewById(R.id.tv_playlist_title);
			holder.iv_playlist_action = (ImageView) convertView
					.findViewById(R.id.iv_playlist_action);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		PlayList.Play play = playList.get(position);
		holder.tv_playlist_title.setText(play.getTitle() == null ? "" : play
				.getTitle());
		// Visibility is set on both branches, so a recycled row always matches the current mode.
		if (mode == MODE_SELECT) {
			holder.iv_playlist_action.setVisibility(View.GONE);
		} else {
			holder.iv_playlist_action.setVisibility(View.VISIBLE);
			// Tagging the icon with its playlist lets the single shared listener find, through
			// view.getTag(), which playlist was tapped.
			holder.iv_playlist_action.setTag(play);
			holder.iv_playlist_action.setOnClickListener(listener);
		}
		return convertView;
	}

	private static class ViewHolder {
		private TextView tv_playlist_title;
		private ImageView iv_playlist_action;
	}
}
