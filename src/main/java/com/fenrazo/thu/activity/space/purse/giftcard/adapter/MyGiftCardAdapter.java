/*
 * Binds GiftCard records to item_giftcard rows: card number, face value with type and remaining
 * count, and purchase time formatted from Unix seconds.
 */
package com.fenrazo.thu.activity.space.purse.giftcard.adapter;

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
 * 我的礼品卡：卡号、面值、类型、剩余张数、购买时间
 */
public class MyGiftCardAdapter extends BaseAdapter {

	private List<GiftCard> list;
	private LayoutInflater layoutInflater;

	public MyGiftCardAdapter(Context context, List<GiftCard> list) {
		this.list = list;
		layoutInflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// No null check here, so the list passed in must be non-null.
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
		// Only "V" shows as a virtual card; any other type shows as physical.
		GiftCard giftCard = list.get(position);
		((TextView) convertView.findViewById(R.id.tv_giftcard_name)).setText("卡号：" + giftCard.getCardId());
		((TextView) convertView.findViewById(R.id.tv_giftcard_value)).setText(giftCard.getFaceValue() + "元"
				+ ("V".equals(giftCard.getCardType()) ? "虚拟卡" : "实体卡") + "  剩余" + giftCard.getSurplus() + "张");
		((TextView) convertView.findViewById(R.id.tv_giftcard_date)).setText(new SimpleDateFormat("yyyy-MM-dd HH:mm")
				.format(new Date(Long.parseLong(giftCard.getDate()) * 1000)));
		return convertView;
	}
}
