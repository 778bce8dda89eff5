/*
 * Binds account detail records to rows built from the item_giftcard layout: the project name, the
 * amount prefixed with ￥, and the ctime string shown as given.
 */
package com.fenrazo.thu.activity.space.purse.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenrazo.thu.R;
import com.fenrazo.thu.activity.space.purse.model.AcountDesc;

import java.util.List;

/**
 * 账户明细：项目、金额、时间
 */
public class AcountDesc_Adapter extends BaseAdapter {

	private List<AcountDesc.Data> list;
	private LayoutInflater inflater;

	public AcountDesc_Adapter(List<AcountDesc.Data> list, Context context) {
		this.list = list;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null list counts as zero rows, so getItem and getView are not called.
		return list == null ? 0 : list.size();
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
		// Rows are recycled but use no holder, so the three findViewById calls run on every bind.
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_giftcard, null);
		}
		AcountDesc.Data data = list.get(position);
		((TextView) convertView.findViewById(R.id.tv_giftcard_name)).setText(data.getProject());
		((TextView) convertView.findViewById(R.id.tv_giftcard_value)).setText("￥" + data.getMoney());
		((TextView) convertView.findViewById(R.id.tv_giftcard_date)).setText(data.getCtime());
		return convertView;
	}
}
