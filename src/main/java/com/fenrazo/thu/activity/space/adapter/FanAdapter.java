/*
 * Shows a list of users, each row with a round avatar loaded through FenraZoApp.loadPhoto and a
 * nickname. The constructor fixes which of two lists backs the adapter, the fan list or the follow
 * list, and records the choice in flag; getCount, getItem and getView all branch on it. Rows are
 * recycled through a ViewHolder that is built once per inflated view.
 */
package com.fenrazo.thu.activity.space.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.activity.space.model.FanEntity;
import com.fenrazo.thu.activity.space.model.FollowEntity;
import com.fenrazo.thu.ui.CircleImageView;
import com.fenrazo.thu.utils.ViewSetting;

import java.util.List;

/**
 * @类功能: 用户列表adapter
 */
public class FanAdapter extends BaseAdapter{

	private List<FollowEntity.FollowUser> followUserList;
	
	private List<FanEntity.FanUser> fanUserList;
	
	private Context context;
	private ViewHolder vh;
	/**
	 * True means the follow list is used and false means the fan list; only the constructors set
	 * it.
	 */
	private boolean flag=false;
	/**
	 * The two constructors differ only in parameter order, so the order of the arguments picks the
	 * mode; this one selects the fan list.
	 */
	public FanAdapter(Context context,List<FanEntity.FanUser> fanUserList) {
		this.fanUserList=fanUserList;
		this.context=context;
		this.flag=false;
	}
	
	public FanAdapter(List<FollowEntity.FollowUser> followUserList,Context context) {
		this.followUserList=followUserList;
		this.context=context;
		this.flag=true;
	}
	
	@Override
	public int getCount() {
		if (flag) {//关注
			if (followUserList!=null) {
				return followUserList.size();
			}
		}else{
			if (fanUserList!=null) {//粉丝
				return fanUserList.size();
			}
		}
		// Reached when the selected list is null, so an adapter given a null list shows no rows.
		return 0;
	}

	@Override
	public Object getItem(int position) {
		return flag?followUserList.get(position):fanUserList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView==null) {
			convertView = View.inflate(context, R.layout.layout_user_item, null);
			vh=new ViewHolder();
			vh.imageView_head=(CircleImageView) convertView.findViewById(R.id.imageView_head);
			ViewSetting.setViewSize(vh.imageView_head, 100, 100);
			vh.view_pillar=convertView.findViewById(R.id.view_pillar);
			ViewSetting.setViewSize(vh.view_pillar, 140, 0);
			vh.view_line=convertView.findViewById(R.id.view_line);
			// Sizes and margins are applied through ViewSetting only when a view is inflated;
			// recycled rows keep the values already set.
			ViewSetting.setViewSize(vh.view_line, 2, 500);
			ViewSetting.setViewMargin(vh.imageView_head, 20, 0, 20, 0, 1);
			vh.textView_title=(TextView) convertView.findViewById(R.id.textView_title);
			ViewSetting.setTextSize(vh.textView_title, 30);
			convertView.setTag(vh);
		}else{
			vh=(ViewHolder) convertView.getTag();
		}
		
		if (flag) {//关注
			FollowEntity.FollowUser followUser=followUserList.get(position);
			// Both branches use the same loader, size and fallback drawable; only the entity type
			// the icon and nickname come from differs.
			FenraZoApp.loadPhoto(context, vh.imageView_head, followUser.getIcon(), 100, 100,R.drawable.default_user);
			vh.textView_title.setText(followUser.getNickname());
		}else{//粉丝
			FanEntity.FanUser fanUser=fanUserList.get(position);
			FenraZoApp.loadPhoto(context, vh.imageView_head, fanUser.getIcon(), 100, 100,R.drawable.default_user);
			vh.textView_title.setText(fanUser.getNickname());
		}
		
		return convertView;
	}
	
	class ViewHolder{
		CircleImageView imageView_head;
		TextView textView_title;
		View view_pillar,view_line;
	}

}
