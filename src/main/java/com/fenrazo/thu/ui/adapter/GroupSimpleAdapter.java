/*
 * Lists user groups for choosing one. A tick marks the row at selectIndex.
 */
package com.fenrazo.thu.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrazo.thu.R;
import com.fenrazo.thu.model.UserGroup;

import java.util.ArrayList;
import java.util.List;

/** 关注时选择分组的列表 */
public class GroupSimpleAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater;
	private List<UserGroup> list = new ArrayList<UserGroup>();
	/**
	 * A value of -1 means no row is ticked. Any index outside the list has the same effect.
	 */
	private int selectIndex = -1;

	public GroupSimpleAdapter(Context context) {
		layoutInflater = LayoutInflater.from(context);
	}

	public void addGroupList(List<UserGroup> groupList) {
		list.addAll(groupList);
	}

	public void setSelectIndex(int selectIndex) {
		// This does not refresh the list, so the caller must call notifyDataSetChanged().
		this.selectIndex = selectIndex;
	}

	@Override
	public int getCount() {
		return list.size();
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
		if (convertView == null)
			convertView = layoutInflater.inflate(R.layout.item_group_simple, null);
		((TextView) convertView.findViewById(R.id.group)).setText(list.get(position).getGroupTitle());
		((ImageView) convertView.findViewById(R.id.choice_icon)).setVisibility(position == selectIndex ? View.VISIBLE : View.INVISIBLE);
		return convertView;
	}
}
