/*
 * Feeds a grid of photo thumbnails, one ImageView per Photo, loaded through Universal Image Loader
 * with the app's default_image options. A null list is replaced by an empty one, and rows are
 * recycled through a ViewHolder kept in the view tag.
 */
package com.fenrazo.thu.activity.space;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.model.Photo;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册管理页（UserPhotoActivity）的照片格子
 */
public class UserPhotoManageAdapter extends BaseAdapter {

	private Context context;
	private List<Photo> photos;

	public UserPhotoManageAdapter(Context context, List<Photo> photos) {
		this.context = context;
		// Null becomes an empty list, so getCount never throws. A non-null list is kept by
		// reference, so outside changes show after notifyDataSetChanged.
		this.photos = photos == null ? new ArrayList<Photo>(0) : photos;
	}

	@Override
	public int getCount() {
		return photos.size();
	}

	@Override
	public Object getItem(int position) {
		return photos.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflating against the parent with attachToRoot false keeps the item root's layout
			// params for the grid without adding the view twice.
			convertView = LayoutInflater.from(context).inflate(R.layout.item_user_photo_manage, parent, false);
			holder = new ViewHolder();
			holder.image = (ImageView) convertView.findViewById(R.id.iv_user_photo);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// A null entry passes a null URI instead of throwing, leaving the image to the loader's
		// options.
		Photo photo = photos.get(position);
		ImageLoader.getInstance().displayImage(photo == null ? null : photo.getPic(), holder.image,
				FenraZoApp.getImageOptions(R.drawable.default_image));
		return convertView;
	}

	private class ViewHolder {
		private ImageView image;
	}
}
