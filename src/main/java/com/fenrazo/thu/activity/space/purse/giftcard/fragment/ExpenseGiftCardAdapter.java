/*
 * Lists gift card spending records. Every row gets the fixed label "礼品卡消费" and the record's money
 * after the yuan sign. The list is taken by reference from the caller.
 */
package com.fenrazo.thu.activity.space.purse.giftcard.fragment;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenrazo.thu.R;
import com.fenrazo.thu.model.AccountFlow;

import java.util.List;

/**
 * 礼品卡消费记录
 */
public class ExpenseGiftCardAdapter extends BaseAdapter {

	private List<AccountFlow> list;
	private LayoutInflater layoutInflater;

	public ExpenseGiftCardAdapter(Context context, List<AccountFlow> list) {
		this.list = list;
		layoutInflater = LayoutInflater.from(context);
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
		if (convertView == null) {
			// Uses the same row layout as the service-pack list, but the date field is never set
			// here, so it shows whatever the layout gives it.
			convertView = layoutInflater.inflate(R.layout.item_giftcard, null);
		}
		((TextView) convertView.findViewById(R.id.tv_giftcard_name)).setText("礼品卡消费");
		((TextView) convertView.findViewById(R.id.tv_giftcard_value)).setText("￥" + list.get(position).getMoney());
		return convertView;
	}
}
