/*
 * Lists the user's gift cards, one row per card, showing the card id and the remaining balance
 * after "余额￥". It uses the same row layout as the face-value adapter, so only the texts differ.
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

import java.util.List;

/**
 * 选择礼品卡：卡号与余额
 */
public class SelectGiftCardAdapter extends BaseAdapter {

	/**
	 * The caller's list is kept by reference, so changes the caller makes show up after
	 * notifyDataSetChanged.
	 */
	private List<GiftCard> list;
	private LayoutInflater layoutInflater;

	public SelectGiftCardAdapter(Context context, List<GiftCard> list) {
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
			// The row is inflated with a null parent, so the layout parameters of the row's root
			// are not applied by the list.
			convertView = layoutInflater.inflate(R.layout.item_select_giftcard, null);
		}
		GiftCard giftCard = list.get(position);
		((TextView) convertView.findViewById(R.id.tv_giftcard_name)).setText(giftCard.getCardId());
		((TextView) convertView.findViewById(R.id.tv_giftcard_value)).setText("余额￥" + giftCard.getBalance());
		return convertView;
	}
}
