/*
 * Fills a grid of square tiles, each with a background color, an icon and a label, picked by
 * position from one of two fixed sets. The constructor loads both label arrays from resources and
 * fixes the tile count. The type value chooses the set for every tile. A static flag shared by all
 * instances controls a prompt icon on the tile at position 5.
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

public class IndexGridAdapter extends BaseAdapter {

    private Context mContext;
    /**
     * Labels for type 1, loaded from the index_item string array and read by grid position.
     */
    private String[] names;
    private String[] names2;
    /**
     * Nine icons for type 1; entry i pairs with indexColors[i] and names[i].
     */
    private static int[] indexImages = new int[]{
            R.drawable.index_ranking, R.drawable.index_player, R.drawable.index_space,
            R.drawable.index_near_by, R.drawable.bottom_home_friends, R.drawable.index_contact,
            R.drawable.index_plant, R.drawable.index_new_square, R.drawable.index_setting};
    private static int[] indexColors = new int[]{
            R.color.index_nearby,R.color.index_ranking, R.color.index_square,  R.color.index_player,
            R.color.index_donate, R.color.index_setting,R.color.index_space,R.color.index_contact,
            R.color.index_plant};
    /**
     * Six icons for any type other than 1, paired by position with indexColors2 and names2.
     */
    private static int[] indexImages2 = new int[]{
            R.drawable.player_my_song, R.drawable.player_my_album, R.drawable.player_purchase_log,
            R.drawable.player_collect_song, R.drawable.player_collect_album, R.drawable.player_local_song};
    private static int[] indexColors2 = new int[]{
            R.color.index_nearby, R.color.index_ranking, R.color.index_player, R.color.index_donate,
            R.color.index_plant, R.color.index_contact};
    /**
     * 两个首页图标样式的标识(1:是首页的功能 2:音乐界面的选项)
     */
    private int type;

    /**
     * Static, so every adapter instance sees one value; it is read on each getView call.
     */
    public static boolean isHaveSummary = false;
    private int size = 0;

    /**
     * length becomes getCount, so it must not exceed the chosen set (9 for type 1, 6 otherwise) or
     * the label array, since getView indexes them directly.
     */
    public IndexGridAdapter(Context context, int type,int length) {
        super();
        this.mContext = context;
        this.names = context.getResources().getStringArray(R.array.index_item);
        this.names2 = context.getResources().getStringArray(R.array.player_item);
        this.size = length;
        this.type = type;
    }

    @Override
    public int getCount() {
        return this.size;
    }

    @Override
    public Object getItem(int position) {
        // No data object backs a tile; callers get null and work from the position.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView,  ViewGroup parent) {

        GViewHolder viewHolder;
        // Child views are looked up once per inflated tile and kept in its tag, so recycled tiles
        // skip findViewById.
        if (convertView == null) {

            viewHolder = new GViewHolder();
            convertView = LayoutInflater.from(mContext).inflate(R.layout.item_index_gridview, null,
                    false);
            viewHolder.relIndexItem = (SquareLayout) convertView.findViewById(R.id.relIndexItem);
            viewHolder.imgItem = (ImageView) convertView.findViewById(R.id.imgItem);
            viewHolder.textItem = (TextView) convertView.findViewById(R.id.textItem);
            viewHolder.promptItem = (ImageView) convertView.findViewById(R.id.promptItem);

            convertView.setTag(viewHolder);

        } else {

            viewHolder = (GViewHolder) convertView.getTag();
        }
        // Example: type 1 at position 2 uses indexColors[2], indexImages[2] and names[2].
        if (1 == type) {
            viewHolder.relIndexItem.setBackgroundColor(mContext.getResources().getColor(indexColors[position]));
            viewHolder.imgItem.setImageResource(indexImages[position]);
            viewHolder.textItem.setText(names[position]);
        } else {
            viewHolder.relIndexItem.setBackgroundColor(mContext.getResources().getColor(indexColors2[position]));
            viewHolder.imgItem.setImageResource(indexImages2[position]);
            viewHolder.textItem.setText(names2[position]);
        }
        // Only position 5 has its prompt visibility set; other tiles keep whatever the layout or
        // recycled view had.
        if (isHaveSummary) {
            if (position == 5) {
                viewHolder.promptItem.setVisibility(View.VISIBLE);
            }
        } else {
            if (position == 5) {
                viewHolder.promptItem.setVisibility(View.GONE);
            }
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
