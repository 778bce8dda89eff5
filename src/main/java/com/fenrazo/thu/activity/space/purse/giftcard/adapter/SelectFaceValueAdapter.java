/*
 * Backs a list of gift cards for sale: callers append cards with addGiftList, and each row shows
 * the card's goods name and its face value after the yuan sign. A recycled row view is reused when
 * one is passed in, and a new one is inflated otherwise.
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

import java.util.ArrayList;
import java.util.List;

/**
 * 在售礼品卡的面值
 */
public class SelectFaceValueAdapter extends BaseAdapter {

	/**
	 * Starts empty and only grows, because addGiftList appends, so calling it twice with the same
	 * cards lists them twice.
	 */
	private List<GiftCard> list = new ArrayList<GiftCard>();
	private LayoutInflater layoutInflater;

	public SelectFaceValueAdapter(Context context) {
		layoutInflater = LayoutInflater.from(context);
	}

	/**
	 * Does not notify observers, so if the adapter is already attached the caller must call
	 * notifyDataSetChanged after adding.
	 */
	public void addGiftList(List<GiftCard> giftList) {
		list.addAll(giftList);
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
			convertView = layoutInflater.inflate(R.layout.item_select_giftcard, null);
		}
		GiftCard giftCard = list.get(position);
		((TextView) convertView.findViewById(R.id.tv_giftcard_name)).setText(giftCard.getGoods_name());
		((TextView) convertView.findViewById(R.id.tv_giftcard_value)).setText("￥" + giftCard.getFaceValue());
		return convertView;
	}
}
