/*
 * Binds a ranking list of Top99_Users to rows showing rank, avatar, nickname and one statistic
 * chosen by the list type. Rows are recycled through a ViewHolder kept in each view's tag. The
 * rank shown is the position plus one, so the list must already be in rank order.
 */
package com.fenrazo.thu.activity.space;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenrazo.thu.R;
import com.fenrazo.thu.model.Top99_Users;
import com.fenrazo.thu.ui.RoundImageView;
import com.fenrazo.thu.utils.NewHttpUtils_2;

import java.util.List;

/**
 * 用户排行列表：名次、头像、昵称和该榜单的统计数（鲜花、购买、销售）
 */
public class UserListAdapter extends BaseAdapter {

	private Context context;
	private List<Top99_Users> users;
	/** 榜单类型，同 UserListActivity 的 type：3 买歌最多，4 卖歌最多，其余显示鲜花数 */
	private int type;

	public UserListAdapter(Context context, List<Top99_Users> users, int type) {
		this.context = context;
		this.users = users;
		this.type = type;
	}

	/**
	 * Returns the live list, so a caller can change it and then call notifyDataSetChanged.
	 */
	public List<Top99_Users> getTop99_Users() {
		return users;
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows. getItem and getView do not check for null, and the list
		// view only asks them for positions below this count.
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
		ViewHolder vh;
		// The row is inflated once and its child views are cached in the holder; a recycled row
		// reuses them without new findViewById calls.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.item_user_ranking_infor, null);
			vh = new ViewHolder();
			vh.imgUserRanking = (RoundImageView) convertView.findViewById(R.id.imgUserRanking);
			vh.textUserRankingIndex = (TextView) convertView.findViewById(R.id.textUserRankingIndex);
			vh.textUserRankingName = (TextView) convertView.findViewById(R.id.textUserRankingName);
			vh.textUserRankingInfor = (TextView) convertView.findViewById(R.id.textUserRankingInfor);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		Top99_Users user = users.get(position);
		// Loads a 60 by 60 thumbnail of the user icon, with default_user as the placeholder.
		NewHttpUtils_2.imageThumb(vh.imgUserRanking, R.drawable.default_user, 60, 60, user.getIcon());
		// Rank starts at 1: position 0 shows "1".
		vh.textUserRankingIndex.setText(String.valueOf(position + 1));
		vh.textUserRankingName.setText(user.getNickname());
		// Type 3 shows the buy count, type 4 the sales count, and any other value the flower
		// count.
		if (type == 3) {
			vh.textUserRankingInfor.setText("购买数：" + user.getBuy_count());
		} else if (type == 4) {
			vh.textUserRankingInfor.setText("销售量：" + user.getSale_count());
		} else {
			vh.textUserRankingInfor.setText("鲜花数：" + user.getFlower_count());
		}
		return convertView;
	}

	class ViewHolder {
		RoundImageView imgUserRanking;
		TextView textUserRankingIndex;
		TextView textUserRankingName;
		TextView textUserRankingInfor;
	}
}
