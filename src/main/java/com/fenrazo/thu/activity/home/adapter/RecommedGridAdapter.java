/*
 * Feeds a grid of song cells from a list of Top99_Songs, each cell showing a photo, title, artist
 * and a play checkbox. getView inflates a cell only when no recycled view is offered, sizes its
 * children once at that point, and keeps their references in a ViewHolder stored as the view's
 * tag, so recycled cells go straight to binding. Data is written into a cell only while the grid's
 * isOk flag is set.
 */
package com.fenrazo.thu.activity.home.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.model.Top99_Songs;
import com.fenrazo.thu.ui.FenrazoGridView;
import com.fenrazo.thu.utils.ViewSetting;
import com.lidroid.xutils.util.LogUtils;

import java.util.List;

public class RecommedGridAdapter extends BaseAdapter {

	/**
	 * Holds the holder of the cell being bound in the current getView call; every call overwrites
	 * it, so it is not tied to any one position.
	 */
	private ViewHolder vh;
	private Context context;
	private List<Top99_Songs> top99_songs;
	private FenrazoGridView gridView;

	public RecommedGridAdapter(Context context, List<Top99_Songs> top99_songs,
			FenrazoGridView gridView) {
		this.context = context;
		this.top99_songs = top99_songs;
		this.gridView = gridView;
	}

	@Override
	public int getCount() {
		return top99_songs.size();
	}

	@Override
	public Object getItem(int position) {
		return top99_songs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		LogUtils.e("Adper执行：卡顿原因");
		// Sizes and margins are applied here, once per inflated cell, so recycled cells keep their
		// earlier layout and only need new data.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.layout_ranking_itme,
					null);
			vh = new ViewHolder();
			vh.imageView_photo = (ImageView) convertView
					.findViewById(R.id.imageView_photo);
			ViewSetting.setViewSize(vh.imageView_photo, 180, 180);
			vh.textView_title = (TextView) convertView
					.findViewById(R.id.textView_title);
			vh.textView_title.getLayoutParams().width = ViewSetting
					.getWidth(180);
			ViewSetting.setTextSize(vh.textView_title, 26);
			ViewSetting.setViewTopMargin(vh.textView_title, 10, 1);
			vh.textView_desc = (TextView) convertView
					.findViewById(R.id.textView_desc);
			vh.textView_desc.getLayoutParams().width = ViewSetting
					.getWidth(200);
			ViewSetting.setTextSize(vh.textView_desc, 24);
			vh.checkBox_play = (CheckBox) convertView
					.findViewById(R.id.checkBox_play);
			ViewSetting.setViewButtomMargin(vh.checkBox_play, 10, 1);
			ViewSetting.setViewRightMargin(vh.checkBox_play, 10, 1);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}

		// When isOk is false the cell is returned without binding, so a recycled cell still shows
		// the item it held before and a new cell shows the layout defaults.
		if (gridView.isOk) {
			Top99_Songs top99_Song = top99_songs.get(position);
			vh.textView_title.setText(top99_Song.getTitle());
			vh.textView_desc.setText(top99_Song.getArtist());
			FenraZoApp.loadPhoto(context, vh.imageView_photo,
					top99_Song.getIcon(), 180, 180);
		}
		return convertView;
	}

	class ViewHolder {
		public CheckBox checkBox_play;
		public ImageView imageView_photo;
		public TextView textView_title;
		public TextView textView_desc;

	}
}
