/*
 * Backs a list view of tutors, where each row shows a photo, nickname and intro, and is inflated
 * once and then reused through a ViewHolder kept in the row's tag. The list passed in is held by
 * reference, and addUserList appends to it while clear empties it. Neither of them calls
 * notifyDataSetChanged, so refreshing the view is left to the caller.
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
import com.fenrazo.thu.model.Studio.Tutor;
import com.fenrazo.thu.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class TrainCoachAdapter extends BaseAdapter {
	private List<Tutor> list;
	private Context context;
	private LayoutInflater layoutInflater;

	public TrainCoachAdapter(Context context, List<Tutor> userList) {
		this.context = context;
		this.layoutInflater = LayoutInflater.from(this.context);
		this.list = userList;
	}

	@Override
	public int getCount() {
		// A null list counts as empty here, but getItem, addUserList and clear dereference it
		// without a check.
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

	/**
	 * A null batch is ignored; otherwise the tutors are appended after the existing rows.
	 */
	public void addUserList(List<Tutor> users) {
		if (users != null) {
			this.list.addAll(users);
		}
	}

	public void clear() {
		list.clear();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = layoutInflater.inflate(
					R.layout.item_train_coach_list, null);
			viewHolder = new ViewHolder();
			assert convertView != null;
			viewHolder.imgCoachPhoto = (ImageView) convertView
					.findViewById(R.id.imgCoachPhoto);
			viewHolder.textCoachName = (TextView) convertView
					.findViewById(R.id.textCoachName);
			viewHolder.textCoachDes = (TextView) convertView
					.findViewById(R.id.textCoachDes);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Tutor user = (Tutor) getItem(position);
		// The photo loads asynchronously, with options built around the default_user drawable.
		ImageLoader.getInstance().displayImage(user.getPhoto(),
				viewHolder.imgCoachPhoto,
				FenraZoApp.getImageOptions(R.drawable.default_user));
		// Blank names and intros set empty text explicitly, so a recycled row never keeps the
		// previous tutor's values.
		if (!StringUtils.isBlank(user.getNickname())) {
			viewHolder.textCoachName.setText(user.getNickname());
		} else {
			viewHolder.textCoachName.setText("");
		}
		if (!StringUtils.isBlank(user.getIntro())) {
			viewHolder.textCoachDes.setText(user.getIntro());
		} else {
			viewHolder.textCoachDes.setText("");
		}
		return convertView;
	}

	class ViewHolder {
		private ImageView imgCoachPhoto;
		private TextView textCoachName;
		private TextView textCoachDes;
	}
}
