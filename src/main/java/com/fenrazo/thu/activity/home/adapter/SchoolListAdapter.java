/*
 * Lists Square_Activity.Activities entries as rows that pair a title with an icon, using the
 * layout item_school_list. A row is inflated and sized only when no recycled view is given, and
 * its views are kept in a ViewHolder set as the view's tag. Each getView call then writes just the
 * entry's title. The icon is never changed per row, so every row shows what the layout gives it.
 */
package com.fenrazo.thu.activity.home.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrazo.thu.R;
import com.fenrazo.thu.model.Square_Activity;
import com.fenrazo.thu.utils.ViewSetting;

import java.util.List;

public class SchoolListAdapter extends BaseAdapter {

	private ViewHolder vh;
	private Context context;
	private List<Square_Activity.Activities> bannerImgList;

	public SchoolListAdapter(Context context,
			List<Square_Activity.Activities> bannerImgList) {
		this.context = context;
		this.bannerImgList = bannerImgList;
	}

	@Override
	public int getCount() {
		return bannerImgList.size();
	}

	@Override
	public Object getItem(int position) {
		return bannerImgList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_school_list, null);
			vh = new ViewHolder();
			vh.textView_title = (TextView) convertView
					.findViewById(R.id.textView_title);
			ViewSetting.setTextSize(vh.textView_title, 30);
			ViewSetting.setViewLeftMargin(vh.textView_title, 20, 1);
			ViewSetting.setViewButtomPadding(vh.textView_title, 30);
			ViewSetting.setViewTopMargin(vh.textView_title, 30, 1);
			ViewSetting.setViewRightMargin(vh.textView_title, 50, 1);
			vh.imageView_icon = (ImageView) convertView
					.findViewById(R.id.imageView_icon);
			ViewSetting.setViewRightMargin(vh.imageView_icon, 20, 1);
			ViewSetting.setViewSize(vh.imageView_icon, 24, 14);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		// position indexes straight into bannerImgList, so getCount and getItem must see the same
		// list, and getItemId simply returns the position.
		Square_Activity.Activities activities = bannerImgList.get(position);
		vh.textView_title.setText(activities.getTitle());

		return convertView;
	}

	class ViewHolder {

		TextView textView_title;
		ImageView imageView_icon;

	}
}
