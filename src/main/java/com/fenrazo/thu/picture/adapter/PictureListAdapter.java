/*
 * List adapter for picture folders. Each row shows a thumbnail loaded from a Picture's image path,
 * the name of its parent folder and its count in parentheses. It also holds a current Picture that
 * callers read or replace. If none is set when row 0 is first bound, the first entry becomes the
 * current one.
 */
package com.fenrazo.thu.picture.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.picture.Picture;
import com.fenrazo.thu.utils.ViewSetting;

import java.util.List;

public class PictureListAdapter extends BaseAdapter {
	private Context context;
	private List<Picture> list;
	/**
	 * The current entry. It is set through setPicture or taken from row 0 in getView.
	 */
	private Picture picture;
	class ViewHolder {
		ImageView picture_dir_item_image, current_dit_checkd;
		TextView picture__dir_item_name, picture__dir_item_count;
		View dir_line;

	}
	
	public PictureListAdapter(List<Picture> list, Context context) {
		this.list = list;
		this.context = context;
	}
	
	public Picture getPicture() {
		return picture;
	}

	public void setPicture(Picture picture) {
		this.picture = picture;
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView,
			ViewGroup parent) {
		// Sets the default lazily, and only while nothing is set and row 0 is being bound.
		if (picture == null && position == 0) {
			picture=(Picture) list.get(position);
		}
		ViewHolder holder;
		// New rows are inflated and sized once; reused rows get their holder back from the tag.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.picture_list_dir_item, null);
			holder = new ViewHolder();
			holder.picture_dir_item_image = (ImageView) convertView
					.findViewById(R.id.picture_dir_item_image);
			holder.picture__dir_item_name = (TextView) convertView
					.findViewById(R.id.picture__dir_item_name);
			holder.picture__dir_item_count = (TextView) convertView
					.findViewById(R.id.picture__dir_item_count);
			holder.current_dit_checkd = (ImageView) convertView
					.findViewById(R.id.current_dit_checkd2);
			holder.dir_line = convertView.findViewById(R.id.dir_line);
			ViewSetting.setViewSize(holder.picture_dir_item_image, 140, 140);
			ViewSetting.setTextSize(holder.picture__dir_item_name, 28);
			ViewSetting.setTextSize(holder.picture__dir_item_count, 28);

			ViewSetting.setViewSize(holder.dir_line, 1, 0);

			convertView.setTag(holder);

		} else {
			holder = (ViewHolder) convertView.getTag();

		}
		// Loaded on every bind so a reused row shows its own folder's image.
		FenraZoApp.loadPhoto(context, list
				.get(position).getImage_path(), holder.picture_dir_item_image);

		holder.picture__dir_item_name.setText(list.get(position)
				.getParent_path_name());
		// A count of 12 is shown as "(12)".
		holder.picture__dir_item_count.setText("(" + list.get(position)
				.getCount() + ")");

		// Only a freshly inflated row lacks layout params, so the row size is set once, not on
		// reuse.
		if (convertView.getLayoutParams() == null) {
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT,
					AbsListView.LayoutParams.WRAP_CONTENT);
			convertView.setLayoutParams(lp);
			ViewSetting.setViewSize(convertView, 120, 0);

		}
		return convertView;
	}
}
