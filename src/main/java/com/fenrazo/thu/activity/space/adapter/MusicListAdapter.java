/*
 * Binds MyMusic entries to rows built by MusicItemHolder, showing the title, a cover image, the
 * singer and original-singer text, and a play CheckBox. The box reflects whether the entry's id
 * equals the id of PlayerService.playingMusic and the service is playing. FenraZoApp's check
 * switch is set around programmatic setChecked calls so the shared listener reacts only to user
 * taps, which either start the entry with PlayerService.playerMyMusic or call
 * PlayerService.startService(1).
 */
package com.fenrazo.thu.activity.space.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CompoundButton;

import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.activity.player.PlayerService;
import com.fenrazo.thu.activity.space.model.MyMusicEntity;
import com.fenrazo.thu.activity.space.view.MusicItemHolder;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MusicListAdapter extends BaseAdapter{

	private Context context;
	private List<MyMusicEntity.MyMusic> songs;
	/**
	 * Checked state per position; tap results are stored here, but each bind can reset them from
	 * the service state.
	 */
	private Map<Integer,Boolean> indexMap = new HashMap<Integer,Boolean>();
	private MusicItemHolder vh;
	
	public MusicListAdapter(List<MyMusicEntity.MyMusic> songs,Context context) {
		super();
		this.songs = songs;
		this.context = context;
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
	public View getView(int position, View convertView, ViewGroup parent) {
		if (convertView==null) {
			vh=new MusicItemHolder(context,true);
			convertView=vh.view;
			// Created once per holder; the tag, refreshed on each bind, supplies the current
			// position.
			vh.checkBox_play.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton buttonView,
						boolean isChecked) {
					if (!FenraZoApp.istCheckSwitch()) {
						indexMap.put((Integer) buttonView.getTag(), isChecked);
						if (isChecked) {
							PlayerService.playerMyMusic(songs.get((Integer)buttonView.getTag()));
							notifyDataSetChanged();
						}else{
							PlayerService.startService(1);
						}
					}
				}
			});
			convertView.setTag(vh);
		}else{
			vh=(MusicItemHolder) convertView.getTag();
		}
		vh.textView_title.setText(songs.get(position).getTitle());
		FenraZoApp.loadPhoto(context, vh.imageView_phone, songs.get(position).getIcon(), 100, 100, R.drawable.default_music);
		vh.textView_desc.setText("演唱："+songs.get(position).getArtist()+"       原唱："+songs.get(position).getOriginal_singer());
		vh.checkBox_play.setTag(position);
		// A stored true survives only for the current song. If the user tapped that song and the
		// service is not yet playing, the box stays checked; every other row is forced to false.
		if (!indexMap.containsKey(position)||!PlayerService.playingMusic.getMusicId().equals(songs.get(position).getId())) {
			indexMap.put(position, false);
		}
		
		if (PlayerService.isPlaying()&&PlayerService.playingMusic.getMusicId().equals(songs.get(position).getId())) {
			indexMap.put(position, true);
		}
		if (indexMap.get(position)) {
			FenraZoApp.setCheckSwitch(true);
			vh.checkBox_play.setChecked(true);
		}else{
			FenraZoApp.setCheckSwitch(true);
			vh.checkBox_play.setChecked(false);
		}
		FenraZoApp.setCheckSwitch(false);
		
		return convertView;
	}

}
