package com.fenrazo.thu.activity.home;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 选择头像界面的头像网格：每格显示一个系统默认头像
 */
public class HeadPicAdapter extends BaseAdapter {

	private Context context;
	private List<String> urls;

	public HeadPicAdapter(Context context, List<String> urls) {
		this.context = context;
		this.urls = urls;
	}

	@Override
	public int getCount() {
		return urls == null ? 0 : urls.size();
	}

	@Override
	public Object getItem(int position) {
		return urls.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_head_pic, parent, false);
			holder = new ViewHolder();
			holder.iv_head_pic = (ImageView) convertView
					.findViewById(R.id.iv_head_pic);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		ImageLoader.getInstance().displayImage(urls.get(position),
				holder.iv_head_pic,
				FenraZoApp.getImageOptions(R.drawable.default_user));
		return convertView;
	}

	private static class ViewHolder {
		private ImageView iv_head_pic;
	}
}
