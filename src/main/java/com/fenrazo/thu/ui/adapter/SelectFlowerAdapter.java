package com.fenrazo.thu.ui.adapter;

import android.content.Context;

import com.fenrazo.thu.model.Gift;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择要购买的鲜花：货架上的礼品，显示“描述/￥价格”
 */
public class SelectFlowerAdapter extends BuyFlowerAdapter {

	private List<Gift> gifts;

	public SelectFlowerAdapter(Context context) {
		this(context, new ArrayList<Gift>());
	}

	private SelectFlowerAdapter(Context context, List<Gift> gifts) {
		super(context, gifts);
		this.gifts = gifts;
	}

	public void addGiftList(List<Gift> giftList) {
		gifts.addAll(giftList);
	}
}
