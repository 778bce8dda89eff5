/*
 * Lists local songs from a list the caller supplies, inflating item_buy_history rows and reusing
 * them through a Viewholder kept as the row tag. Each bind shows the cover, title, artist and
 * original singer, hides the checkbox and shows the download layout. Tapping that layout deletes
 * the song through DownLoadUtils, removes it from the list and redraws. It then resets every
 * matching row in BuyHistoryActivity.ViewsMap so that row shows its unchecked checkbox again.
 * Tapping the cover stores the music id and opens NewSongDetailActivity.
 */
package com.fenrazo.thu.activity.player.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.activity.player.BuyHistoryActivity;
import com.fenrazo.thu.activity.player.NewSongDetailActivity;
import com.fenrazo.thu.model.Music;
import com.fenrazo.thu.utils.DownLoadUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class LocalMusicAdapter extends BaseAdapter {
	/**
	 * Shared field that getView reassigns on every call, so it only describes the row being bound
	 * in the current call.
	 */
	private Viewholder holder;
	/**
	 * This is the caller's own list; the delete click removes items from it, so the caller sees
	 * the removal too.
	 */
	private List<Music> musics;
	private Context mContext;

	public LocalMusicAdapter(List<Music> musics, Context mContext) {
		this.musics = musics;
		this.mContext = mContext;
	}

	@Override
	public int getCount() {
		return musics.isEmpty() ? 0 : musics.size();
	}

	@Override
	public Object getItem(int position) {
		return musics.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		// Only newly inflated rows look up their children. Recycled rows get the cached holder
		// back from the tag.
		if (convertView == null) {
			holder = new Viewholder();
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_buy_history, null);
			holder = new Viewholder();
			holder.progressBar = (ProgressBar) convertView
					.findViewById(R.id.proDownload);

			holder.name_text = (TextView) convertView
					.findViewById(R.id.name_text);
			holder.artist_text = (TextView) convertView
					.findViewById(R.id.artist_text);
			holder.original_text = (TextView) convertView
					.findViewById(R.id.original_text);
			holder.photo_img = (ImageView) convertView
					.findViewById(R.id.photo_img);
			holder.progress_text = (TextView) convertView
					.findViewById(R.id.progress_text);
			holder.type_text = (ImageView) convertView
					.findViewById(R.id.type_text);
			holder.down_img = (CheckBox) convertView
					.findViewById(R.id.down_checkbox);
			holder.head_relative = (RelativeLayout) convertView
					.findViewById(R.id.head_relative);
			holder.down_relative = (RelativeLayout) convertView
					.findViewById(R.id.down_relative);
			convertView.setTag(holder);
		} else {
			holder = (Viewholder) convertView.getTag();
		}
		// Declared final so the cover click listener created below captures the song bound in this
		// call.
		final Music music = musics.get(position);
		ImageLoader.getInstance().displayImage(
				music.getIcon(),
				holder.photo_img,
				FenraZoApp.getImageOptions(R.drawable.default_music));
		holder.name_text.setText(music.getTitle());
		holder.artist_text.setText(music.getArtist());
		holder.original_text.setText("原唱：" + music.getOriginal());
		// Rows are recycled, so visibility is set again on every bind instead of only when the row
		// is inflated.
		holder.down_img.setVisibility(View.GONE);
		holder.down_relative.setVisibility(View.VISIBLE);
		// The delete listener reads the song from this tag at click time, so the tag has to be set
		// on every bind.
		holder.down_relative.setTag(music);
		holder.down_relative.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Music music = (Music) v.getTag();
				DownLoadUtils.deleteMusic(music);
				// remove(Object) uses Music.equals and drops only the first match.
				// notifyDataSetChanged then redraws the list without that song.
				musics.remove(music);
				notifyDataSetChanged();
				// Walks indices 0 through size()-1 and skips null entries. Each non-null entry
				// must carry a Music as its tag. Matching is by music id, so every row with the
				// same id is reset, not just the first one found.
				for(int i=0;i<BuyHistoryActivity.ViewsMap.size();i++)
				{
					if(BuyHistoryActivity.ViewsMap.get(i)!=null)
					{
						if(music.getMusicId().equals(((Music)BuyHistoryActivity.ViewsMap.get(i).getTag()).getMusicId()))
						{
							View view=BuyHistoryActivity.ViewsMap.get(i);
							CheckBox box=(CheckBox) view.findViewById(R.id.down_checkbox);
							RelativeLayout down_relative=(RelativeLayout)view.findViewById(R.id.down_relative);
							// Puts the purchase-history row back in its pre-download state:
							// checkbox visible and unchecked, download layout hidden. This is the
							// reverse of what this adapter shows for the song.
							box.setChecked(false);
							box.setVisibility(View.VISIBLE);
							down_relative.setVisibility(View.GONE);
						}
					}
				}
			}
		});
		holder.photo_img.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {

				// A song with no id cannot be opened; instead a centred short toast appears.
				if (music.getMusicId() != null) {
					FenraZoApp.store("musicId", music.getMusicId());
					Intent intent = new Intent(mContext,
							NewSongDetailActivity.class);
					// Android requires FLAG_ACTIVITY_NEW_TASK when startActivity is called from a
					// Context that is not an Activity.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					mContext.startActivity(intent);
				} else {
					Toast toast = Toast.makeText(mContext, "获取歌曲id失败!",
							Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}

			}

		});
		return convertView;
	}

	public static class Viewholder {
		public CheckBox down_img;
		public TextView name_text;
		public TextView artist_text;
		public TextView original_text;
		public ImageView photo_img;
		public TextView progress_text;
		public ImageView type_text;
		public RelativeLayout head_relative;// 准备的布局
		public RelativeLayout down_relative;// 下载的布局
		public ImageView imgLocalPlay;
		public ProgressBar progressBar;
	}

}
