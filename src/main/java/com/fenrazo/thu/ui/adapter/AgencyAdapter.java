/*
 * Binds a list of Studio records to rows of a list view, one inflated item layout per studio.
 * getView reuses recycled rows through a ViewHolder stored as the row's tag. It then fills the
 * icon, loaded asynchronously by Universal Image Loader with a default placeholder, along with the
 * name, the labelled phone and address, and the star rating.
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

public class AgencyAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater layoutInflater;
	private List<Studio> list = null;

	public AgencyAdapter(Context context, List<Studio> list) {
		this.context = context;
		this.layoutInflater = LayoutInflater.from(this.context);
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list reports zero rows, so the list view never asks getView or getItem for a
		// position.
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
		ViewHolder viewHolder;
		// Child views are looked up only when a row is first inflated. Recycled rows get their
		// holder back from the tag, which avoids repeated findViewById calls.
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.item_training_agency,null);
			viewHolder = new ViewHolder();
			viewHolder.avatorImg = (ImageView) convertView.findViewById(R.id.agency_item_imageView);
			viewHolder.agencyName = (TextView) convertView.findViewById(R.id.agency_item_nameText);
			viewHolder.telphone = (TextView) convertView.findViewById(R.id.agency_item_telText);
			viewHolder.address = (TextView) convertView.findViewById(R.id.agency_item_addressText);
			viewHolder.ratingBar = (RatingBar) convertView.findViewById(R.id.agency_item_ratingBar);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		Studio r = list.get(position);
		ImageLoader.getInstance().displayImage(r.getIcon(),viewHolder.avatorImg,FenraZoApp.getImageOptions(R.drawable.default_image));
		viewHolder.agencyName.setText(r.getName());
		viewHolder.telphone.setText("电话："+r.getTel());
		viewHolder.address.setText("地址："+r.getAddress());
		// getStar returns a boxed number, which is converted here to the float the rating bar
		// takes.
		viewHolder.ratingBar.setRating(r.getStar().floatValue());
		return convertView;
	}

	class ViewHolder {
		private ImageView avatorImg;
		private TextView agencyName;
		private TextView telphone;
		private TextView address;
		private RatingBar ratingBar;
	}

}
