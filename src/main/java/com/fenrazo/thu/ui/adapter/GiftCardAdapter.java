/*
 * Shows gift card orders from a caller-owned list as a name, a count with sent status, and a
 * purchase time formatted from a Unix seconds value.
 */
package com.fenrazo.thu.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenrazo.thu.R;
import com.fenrazo.thu.model.GiftCard;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 礼品卡订单：商品、数量、是否已发送、购买时间
 */
public class GiftCardAdapter extends BaseAdapter {

	private List<GiftCard> list;
	private LayoutInflater layoutInflater;

	public GiftCardAdapter(Context context, List<GiftCard> list) {
		// The list is kept by reference, so the count follows whatever the caller changes in it.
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
			convertView = layoutInflater.inflate(R.layout.item_giftcard, null);
		}
		GiftCard giftCard = list.get(position);
		((TextView) convertView.findViewById(R.id.tv_giftcard_name)).setText(giftCard.getGoods_name());
		((TextView) convertView.findViewById(R.id.tv_giftcard_value)).setText(giftCard.getNum() + "张  "
				+ (giftCard.getIssended() ? "已发送" : "未发送"));
		((TextView) convertView.findViewById(R.id.tv_giftcard_date)).setText(new SimpleDateFormat("yyyy-MM-dd HH:mm")
				.format(new Date(Long.parseLong(giftCard.getDate()) * 1000)));
		return convertView;
	}
}
