/*
 * Binds a list of Songs to album rows that show a zero-prefixed track number, a title and a play
 * CheckBox. getView recycles rows through a ViewHolder, puts the row position in the CheckBox tag,
 * and checks the box only when that song's id matches PlayerService.playingMusic and the service
 * is playing. FenraZoApp's check switch is raised around these programmatic setChecked calls, and
 * the shared listener skips changes while it is raised, so only user taps start a song or call
 * PlayerService.startService(1).
 */
package com.fenrazo.thu.activity.space.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.activity.player.PlayerService;
import com.fenrazo.thu.model.Songs;
import com.fenrazo.thu.utils.ViewSetting;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AlbumAdapter extends BaseAdapter{

	private List<Songs> songs;
	private Context context;
	/**
	 * Holds whichever row was bound last; it is reassigned on every getView call.
	 */
	private ViewHolder vh;
	/**
	 * Play state per position; getView overwrites each entry before reading it, so an entry only
	 * mirrors the service state at the time of the last bind.
	 */
	private Map<Integer,Boolean> playerMap = new HashMap<Integer,Boolean>();
	/**
	 * CheckBox supplied by the caller from outside the list; it is unchecked here when the user
	 * stops a row.
	 */
	private CheckBox  checkBox_play;
	
	public AlbumAdapter(Context context,List<Songs> songs,CheckBox checkBox_play) {
		super();
		this.context=context;
		this.songs=songs;
		this.checkBox_play=checkBox_play;
	}

	@Override
	public int getCount() {
		return songs.size();
	}

	@Override
	public Object getItem(int position) {
		return songs.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		if (convertView==null) {
			convertView = View.inflate(context, R.layout.layout_album_music, null);
			vh=new ViewHolder();
			vh.textView_no=(TextView) convertView.findViewById(R.id.textView_no);
			ViewSetting.setTextSize(vh.textView_no, 24);
			ViewSetting.setViewMargin(vh.textView_no, 20, 0, 30, 0, 1);
			vh.textView_title=(TextView) convertView.findViewById(R.id.textView_title);
			ViewSetting.setTextSize(vh.textView_title, 30);
			vh.checkBox_play=(CheckBox) convertView.findViewById(R.id.checkBox_play);
			ViewSetting.setViewSize(vh.checkBox_play, 40, 40);
			ViewSetting.setViewRightMargin(vh.checkBox_play, 40, 1);
			vh.view_height=convertView.findViewById(R.id.view_height);
			// Attached once per inflated view, so the song index is read from the tag set on each
			// bind rather than from the captured position, which would be stale once the view is
			// recycled.
			vh.checkBox_play.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if (!FenraZoApp.istCheckSwitch()) {
						int id=(Integer) buttonView.getTag();
						if (isChecked) {
							PlayerService.playerSong(songs.get(id));
							PlayerService.getPlayer().changeCurrent();
							// Rebinds all rows so each one compares its song with PlayerService
							// again and updates its box.
							AlbumAdapter.this.notifyDataSetChanged();
						}else{
							PlayerService.startService(1);
							checkBox_play.setChecked(false);
						}
					}
				}
			});
			ViewSetting.setViewSize(vh.view_height, 90, 0);
			convertView.setTag(vh);
		}else{
			vh=(ViewHolder) convertView.getTag();
		}
		vh.checkBox_play.setTag(position);
		// The prefix is always a single zero, so position 0 shows 01 and position 11 shows 012.
		vh.textView_no.setText("0"+(position+1));
		vh.textView_title.setText(songs.get(position).getTitle());
		if (!playerMap.containsKey(position)) {
			playerMap.put(position, false);
		}
		if (songs.get(position).getId().equals(PlayerService.playingMusic.getMusicId())) {
			if (PlayerService.isPlaying()) {
				playerMap.put(position, true);
			}else{
				playerMap.put(position, false);
			}
		}else{
			playerMap.put(position, false);
		}
		
		if (playerMap.get(position)) {
			FenraZoApp.setCheckSwitch(true);
			vh.checkBox_play.setChecked(true);
		}else{
			FenraZoApp.setCheckSwitch(true);
			vh.checkBox_play.setChecked(false);
		}
		FenraZoApp.setCheckSwitch(false);
		return convertView;
	}
	
	class ViewHolder{
		TextView textView_no,textView_title;
		CheckBox checkBox_play;
		View view_height;
	}

}
