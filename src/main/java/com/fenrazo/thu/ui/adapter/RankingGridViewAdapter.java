/*
 * Fills a grid with nearby users' avatars and nicknames from a caller-owned list. Rows are reused
 * through a ViewHolder.
 */
package com.fenrazo.thu.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.activity.ranklist.model.NearByEntity;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 附近的歌手：头像和昵称的宫格
 */
public class RankingGridViewAdapter extends BaseAdapter {

	private Context context;
	private List<NearByEntity.NearByUser> users;

	public RankingGridViewAdapter(Context context, List<NearByEntity.NearByUser> users) {
		this.context = context;
		this.users = users;
	}

	@Override
	public int getCount() {
		// A null list counts as empty, so the grid shows no cells instead of failing.
		return users == null ? 0 : users.size();
	}

	@Override
	public Object getItem(int position) {
		return users.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_ranking_grid, parent, false);
			holder = new ViewHolder();
			holder.imgRankingGridIcon = (ImageView) convertView.findViewById(R.id.imgRankingGridIcon);
			holder.textRankingGridName = (TextView) convertView.findViewById(R.id.textRankingGridName);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		NearByEntity.NearByUser user = users.get(position);
		// The avatar loads asynchronously, with default_user as the placeholder while loading.
		// This also stops a recycled cell from showing the previous user's image.
		ImageLoader.getInstance().displayImage(user.getIcon(), holder.imgRankingGridIcon,
				FenraZoApp.getImageOptions(R.drawable.default_user));
		// The nickname is set as returned, without the null-to-empty step the other adapters use.
		holder.textRankingGridName.setText(user.getNickname());
		return convertView;
	}

	private class ViewHolder {
		private ImageView imgRankingGridIcon;
		private TextView textRankingGridName;
	}
}
