/*
 * Feeds a grid of User cells. Each cell shows an avatar loaded through Universal Image Loader, a
 * sex icon and a vote caption. The internal list starts empty, grows through addUserList, which
 * ignores null, and is emptied by clear. Callers must notify the grid themselves after either
 * call.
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

import java.util.ArrayList;
import java.util.List;

public class ExerciseUserGridAdapter extends BaseAdapter{
	private Context context;
	private LayoutInflater layoutInflater;
	private List<User> userList ; 
	private User menuUser ; 
	private String uid;
	
	public ExerciseUserGridAdapter(Context text,String uid) {
		this.layoutInflater = LayoutInflater.from(text);
		this.context = text;
		this.userList = new ArrayList<User>(0);
		this.uid = uid;
	}

	public void addUserList(List<User> list) {
		// A null list is skipped silently, so a failed load leaves the existing cells in place.
		if (list != null) {
			this.userList.addAll(list);
		}
	}
	
	public void clear() {
		userList.clear();
	}

	@Override
	public int getCount() {
		return userList.size();
	}

	@Override
	public Object getItem(int position) {
		return userList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if(convertView == null){
			convertView = layoutInflater.inflate(R.layout.item_square_grid, null);
			viewHolder = new ViewHolder();
			assert convertView != null;
			viewHolder.ivAvatar = (ImageView) convertView.findViewById(R.id.img_avator);
			viewHolder.ivSex =  (ImageView) convertView.findViewById(R.id.img_sex);
			viewHolder.voteNum = (TextView) convertView.findViewById(R.id.tv_desc);		
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		User user = (User)getItem(position);
		// A blank vote count sets empty text, so a recycled cell cannot keep the previous user's
		// count; "12" is shown as "12 票".
		if(!StringUtils.isBlank(user.getVoteNum())){
			viewHolder.voteNum.setText(user.getVoteNum()+" 票");	
		}else{
			viewHolder.voteNum.setText("");
		}
		// Only the exact value "female" selects the female icon; null, blank or any other value
		// shows the male icon.
		if (!StringUtils.isBlank(user.getSex()) && "female".equals(user.getSex())) {
			viewHolder.ivSex.setBackgroundResource(R.drawable.female2);
		}else{
			viewHolder.ivSex.setBackgroundResource(R.drawable.male);
		}
		// The image is loaded asynchronously, with display options that FenraZoApp.getImageOptions
		// builds from default_user.
		ImageLoader.getInstance().displayImage(user.getRealPhoto(), viewHolder.ivAvatar, FenraZoApp.getImageOptions(R.drawable.default_user));
		return convertView;
	}

	class ViewHolder{
		private ImageView ivAvatar;
		private ImageView ivSex;
		private TextView voteNum;
	}
}
