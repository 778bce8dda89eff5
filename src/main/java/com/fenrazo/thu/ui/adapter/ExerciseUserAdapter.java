/*
 * Shows a ranked list of PlayerListInfo.Players taken from the list passed to the constructor,
 * which is held by reference. When a row is first inflated, its view sizes, margins and text sizes
 * are set once through ViewSetting. On every bind, the avatar is loaded through
 * FenraZoApp.loadPhoto and the rank text and badge are derived from the position. The name, work
 * title, play and sale counts and vote count are then filled in. Rank comes only from the list
 * index, so the list must already be sorted in ranking order.
 */
package com.fenrazo.thu.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.model.PlayerListInfo;
import com.fenrazo.thu.utils.ViewSetting;

import java.util.List;

public class ExerciseUserAdapter extends BaseAdapter{
	private Context context;
	private LayoutInflater layoutInflater;
	/**
	 * May be null: getCount then returns 0, so getItem and getView are never asked for a row.
	 */
	private List<PlayerListInfo.Players> playerList ; 
	
	public ExerciseUserAdapter(Context text, List<PlayerListInfo.Players> playerList) {
		this.layoutInflater = LayoutInflater.from(text);
		this.context = text;
		this.playerList = playerList;
	}

	@Override
	public int getCount() {
		return playerList == null ? 0 : playerList.size();
	}

	@Override
	public Object getItem(int position) {
		return playerList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// The ViewSetting sizing runs only when a view is first inflated, and recycled views keep
		// it, so any per-row sizing change must go here.
		if(convertView == null){
			convertView = layoutInflater.inflate(R.layout.item_user_exercise, null);
			viewHolder = new ViewHolder();
			
			viewHolder.player_icon = (ImageView) convertView.findViewById(R.id.player_icon);
			ViewSetting.setViewSize(viewHolder.player_icon,120,120);
			ViewSetting.setViewMargin(viewHolder.player_icon, 20, 20, 20, 0, 1);
			
			viewHolder.degree_textView = (TextView) convertView.findViewById(R.id.degree_textView);
			ViewSetting.setViewSize(viewHolder.degree_textView,22,60);
			ViewSetting.setTextSize(viewHolder.degree_textView, 18);
			ViewSetting.setViewTopMargin(viewHolder.degree_textView, 10, 1);
			
			viewHolder.player_name = (TextView) convertView.findViewById(R.id.player_name);
			ViewSetting.setTextSize(viewHolder.player_name, 28);
			ViewSetting.setViewSize(viewHolder.player_name, 0, 360);
			ViewSetting.setViewButtomMargin(viewHolder.player_name, 5, 2);
			
			viewHolder.player_song = (TextView) convertView.findViewById(R.id.player_song);
			ViewSetting.setTextSize(viewHolder.player_song, 26);
			ViewSetting.setViewSize(viewHolder.player_song, 0, 360);
			ViewSetting.setViewButtomMargin(viewHolder.player_song, 5, 2);
			
			viewHolder.player_play_count = (TextView) convertView.findViewById(R.id.player_play_count);
			ViewSetting.setTextSize(viewHolder.player_play_count, 26);
			
			viewHolder.player_sale_count = (TextView) convertView.findViewById(R.id.player_sale_count);
			ViewSetting.setTextSize(viewHolder.player_sale_count, 26);
			ViewSetting.setViewLeftMargin(viewHolder.player_sale_count, 12, 2);
			
			viewHolder.player_vote_count = (TextView) convertView.findViewById(R.id.player_vote_count);
			ViewSetting.setTextSize(viewHolder.player_vote_count, 28);
			ViewSetting.setViewRightMargin(viewHolder.player_vote_count, 12, 1);
			
			viewHolder.imageView_line = (ImageView) convertView.findViewById(R.id.imageView_line);
			ViewSetting.setViewSize(viewHolder.imageView_line, 2, 0);
			ViewSetting.setViewTopMargin(viewHolder.imageView_line, 5, 1);
			
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		PlayerListInfo.Players player = (PlayerListInfo.Players)getItem(position);
		
		FenraZoApp.loadPhoto(context, viewHolder.player_icon, player.getIcon(),120,120, R.drawable.default_user);
		// Rank is the list index plus one, so position 0 shows "NO.1" and position 9 shows
		// "NO.10".
		viewHolder.degree_textView.setText("NO." + (position + 1));
		
		// Positions 0, 1 and 2 get their own badge backgrounds, and every later position shares
		// nomber_four. Each branch sets a background, so a recycled row never keeps the badge of
		// its earlier position.
		if(position == 0){
			viewHolder.degree_textView.setBackgroundResource(R.drawable.nomber_one);
		}else if(position == 1){
			viewHolder.degree_textView.setBackgroundResource(R.drawable.nomber_two);
		}else if(position == 2){
			viewHolder.degree_textView.setBackgroundResource(R.drawable.nomber_three);
		}else{
			viewHolder.degree_textView.setBackgroundResource(R.drawable.nomber_four);
		}
		
		viewHolder.player_name.setText(player.getReal_name());
		// getWork() is dereferenced three times here; a player with no work throws
		// NullPointerException.
		viewHolder.player_song.setText(player.getWork().getTitle());
		viewHolder.player_play_count.setText("播放: " + player.getWork().getPlay_count());
		viewHolder.player_sale_count.setText("下载: " +player.getWork().getSale_count());
		// The vote count is joined to the suffix with no space, so 15 gives "15票".
		viewHolder.player_vote_count.setText(player.getVote_count()+"票");
		
		// Inflating with a null parent attaches no layout params, so each bind gives the row
		// explicit AbsListView params: full width and content height.
		AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,AbsListView.LayoutParams.WRAP_CONTENT);
		convertView.setLayoutParams(layoutParams);
		
		return convertView;
	}

	class ViewHolder{
		private ImageView player_icon ;
		private TextView degree_textView;
		private TextView player_name;
		private TextView player_song;
		private TextView player_play_count;
		private TextView player_sale_count;
		private TextView player_vote_count;
		private ImageView imageView_line ;
	}
}
