/*
 * Fills a grid of menu cells, each with a background colour, an icon and a label looked up by
 * position. A type of 1 takes the home menu arrays; any other value takes the player menu arrays.
 * The caller's size sets the cell count, and the static isHaveSummary decides whether cell 5 shows
 * its prompt icon.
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
import com.fenrazo.thu.activity.home.SquareLayout;

/**
 * 主页菜单适配器
 * 
 */
public class PlayerHomeIndexGridAdapter extends BaseAdapter {

	private Context mContext;
	private int size = 0;
	private int type; // 1表示主页,2表示播放器
	/**
	 * Static, so one value is shared by every instance; changing it shows only on cells drawn
	 * afterwards.
	 */
	public static boolean isHaveSummary = false; // 是否显示提示

	/**
	 * Entries at the same index of the image, colour and name arrays make one cell. The home
	 * arrays have nine entries and the player arrays six, so size must not go past 9 for type 1 or
	 * 6 otherwise.
	 */
	private int[] indexImages = { R.drawable.index_ranking,
			R.drawable.index_player, R.drawable.index_space,
			R.drawable.index_near_by, R.drawable.bottom_home_friends,
			R.drawable.index_contact, R.drawable.index_plant,
			R.drawable.index_new_square, R.drawable.index_setting };
	private int[] indexColors = { R.color.index_nearby, // 主页菜单颜色
			R.color.index_ranking, R.color.index_square, R.color.index_player,
			R.color.index_donate, R.color.index_setting, R.color.index_space,
			R.color.index_contact, R.color.index_plant };

	private int[] indexImages2 = {
			R.drawable.player_my_song, R.drawable.player_my_album,
			R.drawable.player_purchase_log, // 播放器中菜单图片
			R.drawable.player_collect_song, R.drawable.player_collect_album,
			R.drawable.player_local_song };
	private int[] indexColors2 = { R.color.index_nearby, // 播放器菜单颜色
			R.color.index_ranking, R.color.index_player, R.color.index_donate,
			R.color.index_plant, R.color.index_contact };
	private String[] names;
	private String[] names2; // 播放器菜单名称

	public PlayerHomeIndexGridAdapter(Context context, int type, int size) {
		super();
		mContext = context;
		// Both name arrays are read once here, so resource changes made later are not picked up.
		names = context.getResources().getStringArray(R.array.index_item2);
		names2 = context.getResources().getStringArray(R.array.player_item);
		this.size = size;
		this.type = type;
	}

	@Override
	public int getCount() {

		// The count comes from the constructor argument, not from the array lengths.
		return size;
	}

	public static class GViewHolder {
		private SquareLayout relIndexItem; // 背景
		private ImageView imgItem,promptItem; // 图标,提示
		private TextView textItem; // 文字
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
		GViewHolder holder;
		if (convertView == null) {
			holder = new GViewHolder();
			// Inflating with a null root means the layout_* attributes of the cell's root element
			// are ignored.
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_index_gridview, null, false);
			holder.relIndexItem = (SquareLayout) convertView // 背景
					.findViewById(R.id.relIndexItem);
			holder.imgItem = (ImageView) convertView 
					.findViewById(R.id.imgItem);
			holder.textItem = (TextView) convertView
					.findViewById(R.id.textItem);
			holder.promptItem=(ImageView) convertView.findViewById(R.id.promptItem); //提示
			convertView.setTag(holder);
		} else {
			holder = (GViewHolder) convertView.getTag();
		}

		// position indexes the arrays directly, so a size larger than the chosen arrays throws
		// ArrayIndexOutOfBoundsException.
		if (1 == type) { // 主页菜单
			holder.relIndexItem.setBackgroundColor(mContext.getResources()
					.getColor(indexColors[position]));
			holder.imgItem.setImageResource(indexImages[position]);
			holder.textItem.setText(names[position]);
		} else { // 播放器菜单
			holder.relIndexItem.setBackgroundColor(mContext.getResources()
					.getColor(indexColors2[position]));
			holder.imgItem.setImageResource(indexImages2[position]);
			holder.textItem.setText(names2[position]);
		}
		
		// Only position 5, the sixth cell, is changed; every other cell keeps the prompt
		// visibility from the layout.
		if (isHaveSummary) {
			if (position == 5) {
				holder.promptItem.setVisibility(View.VISIBLE);
			}
		} else {
			if (position == 5) {
				holder.promptItem.setVisibility(View.GONE);
			}
		}

		return convertView;
	}

}
