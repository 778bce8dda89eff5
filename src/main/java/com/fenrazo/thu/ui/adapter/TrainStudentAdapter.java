/*
 * Backs a list view of users, where each row shows an avatar, a sex icon, a nickname and an intro,
 * and is inflated once and then reused through a ViewHolder kept in the row's tag. The list passed
 * in is held by reference, and addUserList appends to it while clear empties it. Neither of them
 * calls notifyDataSetChanged, so refreshing the view is left to the caller.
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
import com.fenrazo.thu.model.User;
import com.fenrazo.thu.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class TrainStudentAdapter extends BaseAdapter {
	private List<User> list;
	private Context context;
	private LayoutInflater layoutInflater;

	public TrainStudentAdapter(Context context, List<User> userList) {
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
	 * A null batch is ignored; otherwise the users are appended after the existing rows.
	 */
	public void addUserList(List<User> users) {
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
					R.layout.item_train_student_list, null);
			viewHolder = new ViewHolder();
			assert convertView != null;
			viewHolder.imgStudentPhoto = (ImageView) convertView
					.findViewById(R.id.imgStudentPhoto);
			viewHolder.imgStudentSex = (ImageView) convertView
					.findViewById(R.id.imgStudentSex);
			viewHolder.textStudentName = (TextView) convertView
					.findViewById(R.id.textStudentName);
			viewHolder.textStudentDes = (TextView) convertView
					.findViewById(R.id.textStudentDes);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		User user = (User) getItem(position);
		// The avatar loads asynchronously, with options built around the default_user drawable.
		ImageLoader.getInstance().displayImage(user.getIcon(),
				viewHolder.imgStudentPhoto,
				FenraZoApp.getImageOptions(R.drawable.default_user));
		// Only the exact value "female" picks female4; blank or any other value falls back to
		// male4.
		if (!StringUtils.isBlank(user.getSex()) && "female".equals(user.getSex())) {
			viewHolder.imgStudentSex.setBackgroundResource(R.drawable.female4);
		} else {
			viewHolder.imgStudentSex.setBackgroundResource(R.drawable.male4);
		}
		
		// Blank names and intros set empty text explicitly, so a recycled row never keeps the
		// previous user's values.
		if (!StringUtils.isBlank(user.getNickName())) {
			viewHolder.textStudentName.setText(user.getNickName());
		} else {
			viewHolder.textStudentName.setText("");
		}
		if (!StringUtils.isBlank(user.getIntro())) {
			viewHolder.textStudentDes.setText(user.getIntro());
		} else {
			viewHolder.textStudentDes.setText("");
		}
		return convertView;
	}

	class ViewHolder {
		private ImageView imgStudentPhoto;
		private ImageView imgStudentSex;
		private TextView textStudentName;
		private TextView textStudentDes;
	}
}
