/*
 * Lists user groups by title for filtering. The selection tick shared with GroupSimpleAdapter's
 * row layout is always hidden here.
 */
package com.fenrazo.thu.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenrazo.thu.R;
import com.fenrazo.thu.model.UserGroup;

import java.util.ArrayList;
import java.util.List;

/** 特别关心页按分组筛选的列表 */
public class ChooseGroupAdapter extends BaseAdapter {
	private LayoutInflater layoutInflater;
	private List<UserGroup> list = new ArrayList<UserGroup>();

	public ChooseGroupAdapter(Context context) {
		layoutInflater = LayoutInflater.from(context);
	}

	public void addItem(UserGroup group) {
		// Groups only accumulate, because nothing removes them. The caller must call
		// notifyDataSetChanged() for the list to show new entries.
		list.add(group);
	}

	public void addItemList(List<UserGroup> groups) {
		list.addAll(groups);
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
		// The tick is hidden on every bind, so a recycled row never shows it.
		convertView.findViewById(R.id.choice_icon).setVisibility(View.GONE);
		return convertView;
	}
}
