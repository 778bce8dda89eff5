/*
 * Shows income or expense rows as name, signed amount and time, drawn from one of two sources.
 * When a typed flow list has been set, it is used. Otherwise the adapter falls back to string rows
 * built from AccountFlow entries, which fill only the amount. row() turns either source into the
 * three display strings.
 */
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
	/**
	 * This flag picks the sign for every row. With false, a money value of "12.00" is shown as
	 * "-12.00".
	 */
	private boolean isPositive = true; // 收入为正，支出为负
	/**
	 * This is the fallback source, used only while flows is null.
	 */
	private List<String[]> rows = new ArrayList<String[]>();
	/** 收支列表（SaleDesc.Flows 或 RewardDesc.Data），调用方往里加了下一页，notifyDataSetChanged() 即显示 */
	private List<?> flows;

	public FinanceFramgeAdapter(Context context, boolean isPositive) {
		this(context);
		this.isPositive = isPositive;
	}

	public FinanceFramgeAdapter(Context context) {
		inflater = LayoutInflater.from(context);
	}

	public void clear() {
		// This empties only the fallback rows; a flow list that has been set stays in use.
		rows.clear();
	}

	public void addAccountFlowList(List<AccountFlow> flows) {
		for (AccountFlow flow : flows) {
			// Only the amount is known here, so the name and time columns are left empty.
			rows.add(new String[] { "", flow.getMoney(), "" });
		}
	}

	public void setSaleDescList(List<SaleDesc.Flows> flows) {
		// The caller's list is stored by reference, not copied, so later additions to it appear
		// after notifyDataSetChanged().
		this.flows = flows;
	}

	public void setDonateDescList(List<DonateDesc.Flows> flows) {
		setSaleDescList(flows);
	}

	public void setRewardDescList(List<RewardDesc.Data> data) {
		this.flows = data;
	}

	private String[] row(int position) {
		if (flows == null) {
			return rows.get(position);
		}
		Object flow = flows.get(position);
		// Reward entries are recognised by type; any other element is read as a SaleDesc.Flows.
		if (flow instanceof RewardDesc.Data) {
			RewardDesc.Data d = (RewardDesc.Data) flow;
			return new String[] { d.getProject(), d.getMoney(), d.getCtime() };
		}
		SaleDesc.Flows f = (SaleDesc.Flows) flow;
		// A flow with no linked object shows an empty name.
		return new String[] { f.getObject() == null ? "" : f.getObject().getTitle(), f.getMoney(), f.getTimeDate() };
	}

	@Override
	public int getCount() {
		return flows == null ? rows.size() : flows.size();
	}

	@Override
	public Object getItem(int position) {
		return row(position);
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
		String[] row = row(position);
		((TextView) convertView.findViewById(R.id.tv_giftcard_name)).setText(row[0]);
		((TextView) convertView.findViewById(R.id.tv_giftcard_value)).setText((isPositive ? "+" : "-") + row[1]);
		((TextView) convertView.findViewById(R.id.tv_giftcard_date)).setText(row[2]);
		return convertView;
	}
}
