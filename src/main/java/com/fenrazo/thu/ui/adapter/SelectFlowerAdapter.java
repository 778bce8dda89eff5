/*
 * Lists gifts for purchase, one text row each with the gift's intro followed by "/￥" and its
 * price. The adapter owns its list and addGiftList appends to it. The row's TextView is kept as
 * the view tag, so recycled rows skip the lookup.
 */
package com.fenrazo.thu.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenrazo.thu.R;
import com.fenrazo.thu.model.Gift;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择要购买的鲜花（鲜花货架）
 */
public class SelectFlowerAdapter extends BaseAdapter {

	private List<Gift> gifts = new ArrayList<Gift>();
	private Context context;

	public SelectFlowerAdapter(Context context) {
		this.context = context;
	}

	/**
	 * Appends rather than replaces, so two calls show both batches, and null is ignored. This
	 * method does not call notifyDataSetChanged; the caller has to.
	 */
	public void addGiftList(List<Gift> giftList) {
		if (giftList != null) {
			gifts.addAll(giftList);
		}
	}

	@Override
	public int getCount() {
		return gifts.size();
	}

	@Override
	public Object getItem(int position) {
		return gifts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView tv;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_buy_flower, null);
			tv = (TextView) convertView.findViewById(R.id.groupItem);
			convertView.setTag(tv);
		} else {
			tv = (TextView) convertView.getTag();
		}
		Gift gift = gifts.get(position);
		// For intro "Rose" and price 5 the row reads "Rose/￥5".
		tv.setText(gift.getIntro() + "/￥" + gift.getPrice());
		return convertView;
	}
}
