/*
 * Feeds a list view with one row per Reward showing an avatar, the reward title, the owner's
 * nickname and how many times it was rewarded. Each inflated row gets a ViewHolder stored as its
 * tag, so the child lookups run once per row and recycled rows only rebind text and image. A null
 * list shows as empty.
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
import com.fenrazo.thu.model.Reward;

import java.util.List;

/**
 * 求打赏的艺人列表：头像、打赏名称、昵称、被打赏次数
 */
public class RewardListAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater layoutInflater;
	/**
	 * Held by reference, so edits the caller makes to this list appear after notifyDataSetChanged.
	 */
	private List<Reward> rewards;

	public RewardListAdapter(Context context, List<Reward> rewards) {
		this.context = context;
		this.layoutInflater = LayoutInflater.from(context);
		this.rewards = rewards;
	}

	@Override
	public int getCount() {
		return rewards == null ? 0 : rewards.size();
	}

	@Override
	public Object getItem(int position) {
		return rewards.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.item_reward_list, null);
			holder = new ViewHolder();
			holder.imgRewardIcon = (ImageView) convertView.findViewById(R.id.imgRewardIcon);
			holder.textRewardTitle = (TextView) convertView.findViewById(R.id.textRewardTitle);
			holder.textRewardUser = (TextView) convertView.findViewById(R.id.textRewardUser);
			holder.textRewardCount = (TextView) convertView.findViewById(R.id.textRewardCount);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Reward reward = rewards.get(position);
		holder.textRewardTitle.setText(reward.getTitle());
		// Both branches set the nickname and the avatar, so a recycled row never keeps the
		// previous reward's user.
		if (reward.getUser() != null) {
			holder.textRewardUser.setText(reward.getUser().getNickName());
			FenraZoApp.loadPhoto(context, holder.imgRewardIcon, reward.getUser().getIcon(), 100, 100, R.drawable.default_user);
		} else {
			holder.textRewardUser.setText("");
			holder.imgRewardIcon.setImageResource(R.drawable.default_user);
		}
		// A null count reads as 0, giving "已获打赏0次"; otherwise the count's string form is inserted
		// between the two fixed parts.
		holder.textRewardCount.setText("已获打赏" + (reward.getRewardCount() == null ? "0" : reward.getRewardCount()) + "次");
		return convertView;
	}

	/**
	 * Caches the four child views found when the row was first inflated.
	 */
	class ViewHolder {
		ImageView imgRewardIcon;
		TextView textRewardTitle;
		TextView textRewardUser;
		TextView textRewardCount;
	}
}
