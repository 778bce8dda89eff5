/*
 * Shows each Studio as a row with its icon, its name, its address after a label, and its star
 * value on a rating bar. Rows are inflated from item_plant_recording once, and the looked-up views
 * are kept in a ViewHolder stored as the row's tag and reused. The icon is loaded through
 * Universal Image Loader's shared instance with options built by FenraZoApp.getImageOptions from
 * the default_image drawable.
 */
package com.fenrazo.thu.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.model.Studio;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 录音棚（地址）
 */
public class PlantAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater;
	private Context context;
	private List<Studio> list;

	public PlantAdapter(Context context, List<Studio> list) {
		this.context = context;
		layoutInflater = LayoutInflater.from(this.context);
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list yields no rows instead of failing.
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (convertView == null) {
			// Inflating with a null root means the layout_* attributes of the row's root element
			// are ignored, and the ListView supplies default parameters.
			convertView = layoutInflater
					.inflate(R.layout.item_plant_recording, null);
			viewHolder = new ViewHolder();
			viewHolder.imgRecording = (ImageView) convertView
					.findViewById(R.id.recording_item_imageView);
			viewHolder.textRecordingName = (TextView) convertView
					.findViewById(R.id.recording_item_nameText);
			viewHolder.textRecordingAddress = (TextView) convertView
					.findViewById(R.id.recording_item_addressText);
			viewHolder.barRecording = (RatingBar) convertView
					.findViewById(R.id.recording_item_ratingBar);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Studio s = list.get(position);

		ImageLoader
				.getInstance()
				.displayImage(
						s.getIcon(),
						viewHolder.imgRecording,
						FenraZoApp
								.getImageOptions(R.drawable.default_image));
		viewHolder.textRecordingName.setText(s.getName());
		viewHolder.textRecordingAddress.setText("地址：" + s.getAddress());
		// The star value is converted with floatValue, so every studio must have one set.
		viewHolder.barRecording.setRating(s.getStar().floatValue());
		return convertView;
	}

	/**
	 * Caches a row's four views; it is created only when a new row is inflated.
	 */
	class ViewHolder {
		private TextView textRecordingName;
		private TextView textRecordingAddress;
		private ImageView imgRecording;
		private RatingBar barRecording;
	}
}
