/*
 * Grid adapter that shows a list of image paths as thumbnails, with their checkboxes hidden, so it
 * only lets the user view them. Tapping a thumbnail wraps every path in a Picture and starts
 * PictureGalleryActivity for a result with request code 273, opening at the tapped index.
 */
package com.fenrazo.thu.picture.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.fenrazo.thu.R;
import com.fenrazo.thu.picture.Picture;
import com.fenrazo.thu.picture.PictureGalleryActivity;
import com.fenrazo.thu.utils.ViewSetting;

import java.util.ArrayList;
import java.util.List;

public class PhotoAdapter extends BaseAdapter {
	private Activity context;
	private List<String> photo_list;

	public PhotoAdapter(Activity context, List<String> photo_list) {
		this.context = context;
		this.photo_list = photo_list;
	}

	@Override
	public int getCount() {
		// A null list yields an empty grid instead of failing.
		return photo_list == null ? 0 : photo_list.size();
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
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Only a new row is inflated and sized; a reused row brings its ViewHolder back through
		// the tag.
		if (convertView == null) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.picture_grid_item_layout, null);
			viewHolder.picture_img = (ImageView) convertView
					.findViewById(R.id.picture_img);

			viewHolder.picture_check = (CheckBox) convertView
					.findViewById(R.id.picture_check);

			ViewSetting.setViewSize(viewHolder.picture_img, 160, 160);
			ViewSetting.setViewLeftMargin(viewHolder.picture_img, 5, 1);
			ViewSetting.setViewTopMargin(viewHolder.picture_img, 5, 1);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Glide.with(context).load(photo_list.get(position))
				.error(R.drawable.default_image).into(viewHolder.picture_img);
		// Cleared on every bind, since this grid is for viewing only.
		viewHolder.picture_check.setVisibility(View.GONE);
		// The listener is set again on every bind so the captured position matches the row now
		// shown, not the one the view first held.
		viewHolder.picture_img.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				Intent intent = new Intent(context,
						PictureGalleryActivity.class);
				intent.putExtra("allList", getPictureList());
				intent.putExtra("position", position);
				// The result goes to the hosting Activity's onActivityResult with request code
				// 273.
				context.startActivityForResult(intent,273);

			}
		});
		// The row was inflated with a null parent and so has no layout params; wrap_content list
		// params are supplied once.
		if (convertView.getLayoutParams() == null) {
			AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT,
					AbsListView.LayoutParams.WRAP_CONTENT);

			convertView.setLayoutParams(lp);
		}
		return convertView;
	}

	class ViewHolder {
		ImageView picture_img;
		CheckBox picture_check;
	}

	/**
	 * Builds a new list on each tap, one Picture per path with only its image path set.
	 */
	private ArrayList<Picture> getPictureList() {
		ArrayList<Picture> picture_list = new ArrayList<Picture>();
		Picture picture;
		for (int i = 0; i < photo_list.size(); i++) {
			picture = new Picture();
			picture.setImage_path(photo_list.get(i));
			picture_list.add(picture);
		}
		return picture_list;
	}

}
