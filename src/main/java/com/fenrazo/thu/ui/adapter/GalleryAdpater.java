/*
 * Supplies IPhoto images to an adapter view, loading each getPic URL through Universal Image
 * Loader with a loading placeholder. An optional OnClickImageItem listener receives showItem with
 * the position each time a position is bound, and click when any image is tapped. The data list
 * can be replaced with change, which does not notify the view.
 */
package com.fenrazo.thu.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.model.IPhoto;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class GalleryAdpater extends BaseAdapter {

	private static final String TAG = "GalleryAdpater";
	private List<IPhoto> urlList;
	private Context context;
	private OnClickImageItem clickImageListener;// 点击监听

	public GalleryAdpater(Context context, List<IPhoto> models) {
		this.context = context;
		// A null list becomes an empty one here, so getCount works before any data arrives.
		this.urlList = models == null ? new ArrayList<IPhoto>(0) : models;
	}

	/**
	 * 改变数据集的方法
	 * 
	 * @param models
	 *            :图片数据
	 */
	public void change(List<IPhoto> models) {
		// Stored as given, with no null substitution: after change(null), getCount throws
		// NullPointerException.
		this.urlList = models;
	}

	@Override
	public int getCount() {
		return urlList.size();
	}

	@Override
	public Object getItem(int position) {
		return this.urlList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View view, ViewGroup viewGroup) {
		final ViewHolder viewHolder;
		if (view == null) {
			LayoutInflater inflater = (LayoutInflater) context
					.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			view = inflater.inflate(R.layout.item_gallery_image, null);
			viewHolder = new ViewHolder();
			viewHolder.image = (ImageView) view
					.findViewById(R.id.iv_image_item);
			view.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) view.getTag();
		}

		// Fires on every getView call, so a position can be reported more than once and in
		// whatever order the view binds its cells.
		if (clickImageListener != null) {
			clickImageListener.showItem(position);
		}
		viewHolder.image.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener is checked at tap time, so one set after binding still receives
				// clicks; click carries no position.
				if (clickImageListener != null) {
					clickImageListener.click();
				}
			}
		});

		IPhoto model = (IPhoto) getItem(position);
		String imageUrl = model.getPic();
		ImageLoader.getInstance().displayImage(imageUrl, viewHolder.image,
				FenraZoApp.getImageOptions(R.drawable.img_loading_image));
		return view;
	}

	private class ViewHolder {
		private ImageView image;
	}

	/**
	 * 接口-点击图片监听
	 */
	public interface OnClickImageItem {
		public void click();

		public void showItem(int position);
	}

	/**
	 * 设置图片点击监听
	 * 
	 * @param clickImageListener
	 */
	public void setOnClickImageItem(OnClickImageItem clickImageListener) {
		// Passing null stops both callbacks, since each call site checks for null first.
		this.clickImageListener = clickImageListener;
	}
}
