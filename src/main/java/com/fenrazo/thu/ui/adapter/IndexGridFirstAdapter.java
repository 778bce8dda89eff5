/*
 * Builds the cells of a grid menu. Each cell shows an icon and a label picked by position from one
 * of two parallel sets, chosen by the type given to the constructor. The cell count also comes
 * from the constructor, not from the arrays, so it must not exceed the length of the set in use. A
 * shared static flag controls the prompt marker on the sixth cell, and every cell whose position
 * differs from FirstClickActivity.selectIndex is hidden.
 */
package com.fenrazo.thu.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrazo.thu.R;
import com.fenrazo.thu.activity.FirstClickActivity;
import com.fenrazo.thu.activity.home.SquareLayout;

public class IndexGridFirstAdapter extends BaseAdapter {
	private Context mContext;
	private String[] names;
	private String[] names2;
	/**
	 * Icons for type 1, matched by position with the names from R.array.index_item.
	 */
	private static int[] indexImages = {
		R.drawable.index_ranking,
		R.drawable.index_player,
		R.drawable.index_space,
		R.drawable.index_near_by,
		R.drawable.bottom_home_friends,
		R.drawable.index_contact,
		R.drawable.index_plant,
		R.drawable.index_new_square,
		R.drawable.index_setting};
	private static int[] indexColors = {
		R.color.index_nearby,
		R.color.index_ranking,
		R.color.index_square,
		R.color.index_player,
		R.color.index_donate,
		R.color.index_setting,
		R.color.index_space,
		R.color.index_contact,
		R.color.index_plant};
	/**
	 * Icons for every other type, matched with R.array.player_item. It has six entries, so it
	 * covers positions 0 to 5.
	 */
	private static int[] indexImages2 = {
		R.drawable.player_my_song,
		R.drawable.player_my_album,
		R.drawable.player_purchase_log,
		R.drawable.player_collect_song,
		R.drawable.player_collect_album,
		R.drawable.player_local_song
	};
	private static int[] indexColors2 = {
		R.color.index_nearby,
		R.color.index_ranking,
		R.color.index_player,
		R.color.index_donate,
		R.color.index_plant,
		R.color.index_contact,};
	private int size = 0;
	private int type;
	/**
	 * Static, so one value is shared by all instances, and getView reads it each time it binds a
	 * cell.
	 */
	public static boolean isHaveSummary = false;

	/**
	 * size becomes getCount. For example, type 2 with size 7 would read indexImages2[6] and throw
	 * ArrayIndexOutOfBoundsException.
	 */
	public IndexGridFirstAdapter(Context context, int type, int size) {
		mContext = context;
		names = context.getResources().getStringArray(R.array.index_item);
		names2 = context.getResources().getStringArray(R.array.player_item);
		this.size = size;
		this.type = type;
	}

	@Override
	public int getCount() {
		return size;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GViewHolder holder = null;
		// New cells are inflated and their child views cached in a holder stored as the tag;
		// recycled views reuse that holder.
		if (convertView == null) {
			holder = new GViewHolder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_index_gridview, null, false);
			holder.relIndexItem = (SquareLayout) convertView
					.findViewById(R.id.relIndexItem);
			holder.imgItem = (ImageView) convertView.findViewById(R.id.imgItem);
			holder.textItem = (TextView) convertView.findViewById(R.id.textItem);
			holder.promptItem = (ImageView) convertView
					.findViewById(R.id.promptItem);
			convertView.setTag(holder);
		} else {
			holder = (GViewHolder) convertView.getTag();
		}
		// Type 1 selects the first icon and name set; any other value selects the second.
		if (1 == type) {
			holder.imgItem.setImageResource(indexImages[position]);
			holder.textItem.setText(names[position]);
		} else {
			holder.imgItem.setImageResource(indexImages2[position]);
			holder.textItem.setText(names2[position]);
		}
		// Only position 5 is touched: its prompt is shown when the flag is set and removed
		// otherwise.
		if (isHaveSummary) {
			if (position == 5)
				holder.promptItem.setVisibility(View.VISIBLE);
		} else {
			if (position == 5)
				holder.promptItem.setVisibility(View.GONE);
		}
		// INVISIBLE rather than GONE, so hidden cells keep their place in the grid.
		if (position != FirstClickActivity.selectIndex) {
			convertView.setVisibility(View.INVISIBLE);
		}

		return convertView;
	}

	public static class GViewHolder {
		private SquareLayout relIndexItem;
		private ImageView imgItem;
		private TextView textItem;
		private ImageView promptItem;
	}

}
