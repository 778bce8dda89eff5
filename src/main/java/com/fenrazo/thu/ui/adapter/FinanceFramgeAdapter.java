package com.fenrazo.thu.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenrazo.thu.R;
import com.fenrazo.thu.activity.space.purse.model.DonateDesc;
import com.fenrazo.thu.activity.space.purse.model.RewardDesc;
import com.fenrazo.thu.activity.space.purse.model.SaleDesc;
import com.fenrazo.thu.model.AccountFlow;

import java.util.ArrayList;
import java.util.List;

/**
 * 收支明细：每行为项目、金额、时间
 */
public class FinanceFramgeAdapter extends BaseAdapter {

	private LayoutInflater inflater;
	private boolean isPositive = true; // 收入为正，支出为负
	private List<String[]> rows = new ArrayList<String[]>();

	public FinanceFramgeAdapter(Context context, boolean isPositive) {
		this(context);
		this.isPositive = isPositive;
	}

	public FinanceFramgeAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public void clear() {
		rows.clear();
	}

	public void addAccountFlowList(List<AccountFlow> flows) {
		for (AccountFlow flow : flows) {
			rows.add(new String[] { "", flow.getMoney(), "" });
		}
	}

	public void setSaleDescList(List<SaleDesc.Flows> flows) {
		rows.clear();
		for (SaleDesc.Flows flow : flows) {
			rows.add(new String[] { flow.getObject() == null ? "" : flow.getObject().getTitle(), flow.getMoney(),
					flow.getTimeDate() });
		}
	}

	public void setDonateDescList(List<DonateDesc.Flows> flows) {
		setSaleDescList(flows);
	}

	public void setRewardDescList(List<RewardDesc.Data> data) {
		rows.clear();
		for (RewardDesc.Data d : data) {
			rows.add(new String[] { d.getProject(), d.getMoney(), d.getCtime() });
		}
	}

	@Override
	public int getCount() {
		return rows.size();
	}

	@Override
	public Object getItem(int position) {
		return rows.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_giftcard, null);
		}
		String[] row = rows.get(position);
		((TextView) convertView.findViewById(R.id.tv_giftcard_name)).setText(row[0]);
		((TextView) convertView.findViewById(R.id.tv_giftcard_value)).setText((isPositive ? "+" : "-") + row[1]);
		((TextView) convertView.findViewById(R.id.tv_giftcard_date)).setText(row[2]);
		return convertView;
	}
}
