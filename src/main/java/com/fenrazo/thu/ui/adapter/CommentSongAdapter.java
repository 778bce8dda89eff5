/*
 * Shows songs as icon, title and artist rows. Views are reused through a ViewHolder, and the icon
 * is loaded asynchronously with a default placeholder.
 */
package com.fenrazo.thu.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.model.Music;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 评论录音棚/机构时可选的歌曲列表（在该处录制、尚未评论过的歌曲）
 */
public class CommentSongAdapter extends BaseAdapter {

	private Context context;
	private List<Music> musics = new ArrayList<Music>();

	public CommentSongAdapter(Context context) {
		this.context = context;
	}

	public void addMusicList(List<Music> list) {
		// A null list is ignored; otherwise the songs are appended after the existing ones.
		if (list != null) {
			musics.addAll(list);
		}
	}

	@Override
	public int getCount() {
		return musics.size();
	}

	@Override
	public Object getItem(int position) {
		return musics.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflating against the parent without attaching it gives the row the layout
			// parameters from its XML.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_comment_song, parent, false);
			holder = new ViewHolder();
			holder.iv_song_icon = (ImageView) convertView
					.findViewById(R.id.iv_song_icon);
			holder.tv_song_title = (TextView) convertView
					.findViewById(R.id.tv_song_title);
			holder.tv_song_artist = (TextView) convertView
					.findViewById(R.id.tv_song_artist);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Music music = musics.get(position);
		// The placeholder covers a recycled row until the new icon arrives.
		ImageLoader.getInstance().displayImage(music.getIcon(),
				holder.iv_song_icon,
				FenraZoApp.getImageOptions(R.drawable.default_music));
		// A null title or artist becomes an empty string, so a recycled row never keeps the
		// previous song's text.
		holder.tv_song_title.setText(music.getTitle() == null ? "" : music
				.getTitle());
		holder.tv_song_artist.setText(music.getArtist() == null ? "" : music
				.getArtist());
		return convertView;
	}

	private static class ViewHolder {
		private ImageView iv_song_icon;
		private TextView tv_song_title;
		private TextView tv_song_artist;
	}
}
