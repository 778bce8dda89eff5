/*
 * Feeds a strip of photo thumbnails where one position is marked as selected by showing its
 * view_select overlay. Tapping a thumbnail takes the position stored on that row's overlay, marks
 * it selected and passes it to the registered listener. setSelected updates the overlays on the
 * row views already cached in allViews without rebinding them, and getView applies the same
 * selection rule when a row is bound.
 */
package com.fenrazo.thu.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.model.IPhoto;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class HSVAdapter extends BaseAdapter {

	private int currentSelectedId;

	private Context context;
	private List<IPhoto> photoList;
	private OnImageSelectLinstener selectedListener;
	
	/**
	 * One slot per photo, sized when the adapter is built, which holds the last view bound at each
	 * position; photoList must not grow after construction, or allViews[location] goes out of
	 * range.
	 */
	private View[] allViews;

	public HSVAdapter(Context context, List<IPhoto> photoList) {
		this.context = context;
		this.photoList = photoList == null ? new ArrayList<IPhoto>(0) : photoList;
		// The first photo starts out selected.
		currentSelectedId = 0;
		allViews = new View[this.photoList.size()];
	}

	@Override
	public int getCount() {
		return photoList.size();
	}

	@Override
	public long getItemId(int location) {
		return location;
	}

	@Override
	public View getView(int location, View view, ViewGroup group) {
		ViewHolder holder;
		if (view == null) {
			view = LayoutInflater.from(context).inflate(R.layout.item_hsv, null);
			holder = new ViewHolder();
			holder.image = (ImageView) view.findViewById(R.id.iv_luanch_image);
			holder.view = view.findViewById(R.id.view_select);
			holder.index = location;
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		allViews[location] = view;
		IPhoto photo = (IPhoto) getItem(location);
		String imageUrl = photo.getPic();
		ImageLoader.getInstance().displayImage(imageUrl, holder.image, FenraZoApp.getImageOptions(R.drawable.img_loading_image));
		// The overlay carries its position so the click handler can recover it from the tapped
		// image's parent.
		holder.view.setTag(location);
		holder.image.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (selectedListener != null) {
					// This assumes the image's parent is a RelativeLayout that also holds
					// view_select; otherwise the cast fails.
					RelativeLayout r = (RelativeLayout) v.getParent();
					View view = (View) r.findViewById(R.id.view_select);
					currentSelectedId = (Integer) view.getTag();
					setSelected(currentSelectedId);
					selectedListener.selected(currentSelectedId);
				}
			}
		});

		// Rebinding re-applies the overlay state, so a recycled row shows the overlay only if its
		// new position is the selected one.
		int visible = currentSelectedId == location ? View.VISIBLE : View.INVISIBLE;
		holder.view.setVisibility(visible);
		return view;
	}

	class ViewHolder {
		ImageView image;
		View view;
		int index;
	}

	@Override
	public Object getItem(int index) {
		if (index >= 0 && index < photoList.size()) {
			return photoList.get(index);
		}
		return null;
	}

	/**
	 * Example: with rows cached for indexes 0, 1 and 2, setSelected(2) hides the overlays of 0 and
	 * 1 and shows the one for 2. Slots for rows not yet bound are null and are skipped.
	 */
	public void setSelected(int selectId) {
		for (View view : allViews) {
			if(view != null){
				ViewHolder holder = (ViewHolder) view.getTag();
				if(holder != null && holder.index != selectId){
					holder.view.setVisibility(View.INVISIBLE);
				}
				if(holder != null && holder.index == selectId){
					holder.view.setVisibility(View.VISIBLE);
				}
			}
		}
		currentSelectedId = selectId;
	}

	public void setOnImageSelectedListener(OnImageSelectLinstener listener) {
		selectedListener = listener;
	}

	public interface OnImageSelectLinstener {
		void selected(int location);
	}
}
