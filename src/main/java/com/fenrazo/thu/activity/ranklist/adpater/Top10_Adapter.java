/*
 * Backs a grid of top-ten entries in one of three modes: songs, albums or users. A caller must
 * pick the mode with Top10_Music, Top10_Album or Top10_User before the grid asks for data, because
 * every count, item and view call reads the flag those methods set. Song and album modes share one
 * list of music items, while user mode reads its own list. getView fills a cached holder with a
 * title and thumbnail, then stores the row's item on the image so a tap opens the matching detail
 * or user-space screen.
 */
package com.fenrazo.thu.activity.ranklist.adpater;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.activity.player.AlbumDetailActivity;
import com.fenrazo.thu.activity.player.SongDetailActivity;
import com.fenrazo.thu.activity.space.UserSpaceActivity;
import com.fenrazo.thu.model.Top10_Music_item;
import com.fenrazo.thu.model.Top10_User_item;
import com.fenrazo.thu.utils.NewHttpUtils_2;

import java.util.List;

public class Top10_Adapter extends BaseAdapter {
	private List<Top10_User_item> users;
	private List<Top10_Music_item> musics;
	private ViewHolder vh;
	private Activity context;
	/**
	 * Holds "music", "album" or "user". Any value other than "user" makes the adapter read the
	 * musics list.
	 */
	private String flag=null;
	
	public void Top10_Music(List<Top10_Music_item> list,Activity context) {
		this.musics = list;
		this.context=context;
		flag="music";
	}
	public void Top10_User(List<Top10_User_item> list,Activity context) {
		this.users = list;
		this.context=context;
		flag="user";
	}
	/**
	 * Reuses the musics field, so whichever of the music or album setters ran last decides the
	 * list shown.
	 */
	public void Top10_Album(List<Top10_Music_item> list,Activity context) {
		this.musics = list;
		this.context=context;
		flag="album";
	}
	public int getCount() {
		// Only "user" mode counts users; song and album modes both count musics.
		return flag.equals("user")?users.size():musics.size();
	}
	
	
	public Object getItem(int position) {
		return flag.equals("user")?users.get(position):musics.get(position);
	}

	public long getItemId(int position) {
		return position;
	}
	
	public View getView(int position, View convertView, ViewGroup parent) {
		// A recycled view already carries its holder in its tag, so the findViewById lookups run
		// only once for each new view.
		if (convertView == null) {
			convertView = View.inflate(context, R.layout.gridview_top10_item, null);
			vh = new ViewHolder();
			vh.title = (TextView)convertView.findViewById(R.id.textView_title);
			vh.photo = (ImageView) convertView.findViewById(R.id.imageView_photo);
			convertView.setTag(vh);
		} else {
			vh = (ViewHolder) convertView.getTag();
		}
		if(!flag.equals("user")){
			vh.title.setText(musics.get(position).getTitle());
			NewHttpUtils_2.imageThumb(vh.photo, R.drawable.default_music,100,100, musics.get(position).getIcon());
			// Recycled rows are rebound to other positions, so the click handler reads the item
			// from the tag rather than capturing the position.
			vh.photo.setTag(musics.get(position));
			vh.photo.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					if(flag.equals("album")){
						//专辑
						Intent it=new Intent(context,AlbumDetailActivity.class);
						// The id reaches the detail screen through the application-wide store
						// under "albumId", not as an intent extra; the song branch uses "musicId".
						FenraZoApp.store("albumId",((Top10_Music_item)v.getTag()).getId());
						context.startActivity(it);
					}else{
						Intent it=new Intent(context,SongDetailActivity.class);
						FenraZoApp.store("musicId",((Top10_Music_item)v.getTag()).getId());
						context.startActivity(it);
					}
				}
			});
		}else{
			vh.title.setText(users.get(position).getNickname());
			//如果获取不到图片就加载一个默认的图片
			NewHttpUtils_2.imageThumb(vh.photo, R.drawable.default_user,100,100, users.get(position).getIcon());
			vh.photo.setTag(users.get(position));
			vh.photo.setOnClickListener(new OnClickListener() {
				public void onClick(View v) {
					Intent intent=new Intent(context,UserSpaceActivity.class);
					// Unlike the music branches, the user id travels as an intent extra under
					// "uid".
					intent.putExtra("uid", ((Top10_User_item)v.getTag()).getUid());
					context.startActivity(intent);
				}
			});
		}
		return convertView;
	}
	
	/**
	 * Caches the two child views of one grid cell so that rebinding skips the lookups.
	 */
	class ViewHolder{
		private TextView title;
		private ImageView photo;
	}

}
