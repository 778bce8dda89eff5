/*
 * Binds a list of Music items to rows inflated from item_my_song and keeps each row's looked-up
 * views in a holder stored as the row's tag. Row data and related views are attached as tags so
 * that the click listeners passed in by the caller can reach the song, the checkbox and the
 * progress bar from the clicked view alone. The first listener goes to the operation area and the
 * second to the delete button. The cover opens the song detail screen after storing the song id
 * through FenraZoApp.store. The type value and the flag set by setFlag only decide whether the
 * delete button is shown and the download button hidden.
 */
package com.fenrazo.thu.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.activity.player.NewSongDetailActivity;
import com.fenrazo.thu.model.Music;

import java.io.Serializable;
import java.util.List;

/**
 * 歌曲Adapter
 */
public class MySongAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * getCount returns this list's size and getView indexes it directly, so it must not be null
	 * and positions follow its order.
	 */
	public List<Music> songs;
	/**
	 * A value of 2 makes the delete button visible in every row; the three-argument constructor
	 * leaves it at -1.
	 */
	private int type = -1;
	/**
	 * Once setFlag sets this to true nothing in this class resets it, so every row drawn
	 * afterwards hides its download button.
	 */
	private boolean flag = false;

	private View.OnClickListener listener, listener1, listener2;

	/**
	 * listener is attached to each row's operation area and listener1 to its delete button.
	 */
	public MySongAdapter(int type, Context mContext, List<Music> songs,
			View.OnClickListener listener, View.OnClickListener listener1) {
		super();
		this.mContext = mContext;
		this.songs = songs;
		this.listener = listener;
		this.listener1 = listener1;
		this.type = type;
	}

	public MySongAdapter(int type, Context mContext, List<Music> songs,
			View.OnClickListener listener, View.OnClickListener listener1,
			View.OnClickListener listener2) {
		super();
		this.mContext = mContext;
		this.songs = songs;
		this.listener = listener;
		this.listener1 = listener1;
		this.type = type;
		this.listener2 = listener2;
	}

	/**
	 * Leaves type at -1 and listener1 null, so the delete button stays as the layout defines it
	 * and gets a null click listener.
	 */
	public MySongAdapter(Context mContext, List<Music> songs,
			View.OnClickListener listener) {
		super();
		this.mContext = mContext;
		this.songs = songs;
		this.listener = listener;
	}

	public void setFlag() {
		flag = true;
	}

	@Override
	public int getCount() {
		return songs.size();
	}

	/**
	 * Holds one row's views so a reused row skips the findViewById lookups; it is stored as the
	 * row's plain tag and read back in getView.
	 */
	public class GViewHolder implements Serializable {
		private RelativeLayout relItemHistoryListPhoto, point_relativelayout; // 封面,操作
		private ImageView imgItemHistoryListPhoto, imgItemHistoryDownload; // 封面,下载按钮
		private TextView textItemHistoryListName, textItemHistoryListName02, textItemHistoryListName03; // 歌曲名字，歌曲播放
		public CheckBox down_checkbox;
		private ProgressBar progressBar;
		private Button imgItemHistoryDelete; // 删除按钮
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
	public View getView(int position, final View convertView2, ViewGroup parent) {

		GViewHolder holder;
		View convertView = convertView2;

		if (convertView == null) {
			holder = new GViewHolder();
			// Passing parent with false applies the XML layout parameters without attaching the
			// row, which the ListView does itself.
			convertView = LayoutInflater.from(mContext).inflate(
					R.layout.item_my_song, parent, false);
			// 封面
			holder.relItemHistoryListPhoto = (RelativeLayout) convertView
					.findViewById(R.id.relItemHistoryListPhoto);

			holder.imgItemHistoryListPhoto = (ImageView) convertView // 封面
					.findViewById(R.id.imgItemHistoryListPhoto);
			holder.imgItemHistoryDownload = (ImageView) convertView // 下载
					.findViewById(R.id.imgItemHistoryDownload);
			holder.textItemHistoryListName = (TextView) convertView // 歌名
					.findViewById(R.id.textItemHistoryListName);
			holder.textItemHistoryListName02 = (TextView) convertView // 演唱、原唱
					.findViewById(R.id.textItemHistoryListName02);
			holder.textItemHistoryListName03 = (TextView) convertView // 播放数
					.findViewById(R.id.textItemHistoryListName03);
			holder.down_checkbox = (CheckBox) convertView
					.findViewById(R.id.down_checkbox);
			holder.progressBar = (ProgressBar) convertView
					.findViewById(R.id.progressBar);
			holder.imgItemHistoryDelete = (Button) convertView
					.findViewById(R.id.imgItemHistoryDelete);
			holder.point_relativelayout = (RelativeLayout) convertView
					.findViewById(R.id.point_relativelayout);
			convertView.setTag(holder);
			convertView.setTag(R.id.tag_convertview, "100");

		} else {
			holder = (GViewHolder) convertView.getTag();
		}

		// Held as a final local so the cover click listener created below uses this row's song
		// even after the row is reused.
		final Music song = songs.get(position);
		FenraZoApp.loadPhoto(mContext, holder.imgItemHistoryListPhoto,
				song.getIcon(), 500, 500);

		// 歌曲名称
		holder.textItemHistoryListName.setText(songs.get(position).getTitle());
		// 演唱、原唱
		holder.textItemHistoryListName02.setText("演唱:"
				+ songs.get(position).getArtist() + "  原唱："
				+ songs.get(position).getOriginal());
		// When the play number is null this text is not touched, so a reused row keeps whatever
		// counts it showed before.
		if (songs.get(position).getPlayNum() != null)
			holder.textItemHistoryListName03.setText("播放数:"
					+ songs.get(position).getPlayNum() + "  赞数："
					+ songs.get(position).getVoteNum());

		// The download image carries the song URL under tag_second, the title under tag_first and
		// the music id as its plain tag, so a handler can read all three from the clicked view.
		holder.imgItemHistoryDownload.setTag(R.id.tag_second, songs
				.get(position).getSongURL());
		holder.imgItemHistoryDownload.setTag(R.id.tag_first, songs
				.get(position).getTitle());
		holder.imgItemHistoryDownload.setTag(songs.get(position).getMusicId());
		holder.imgItemHistoryDelete.setTag(R.id.tag_first, songs.get(position)
				.getMusicId());

		// The tags form a chain: the operation area holds the Music and the checkbox, and the
		// checkbox holds its row and progress bar, so listener can reach the progress bar from the
		// clicked view.
		holder.point_relativelayout.setTag(R.id.tag_object, songs.get(position));
		holder.down_checkbox.setTag(R.id.tag_convertview, convertView);
		holder.down_checkbox.setTag(R.id.tag_progressbar, holder.progressBar);
		holder.point_relativelayout.setTag(R.id.tag_checkbox,
				holder.down_checkbox);
		holder.point_relativelayout.setOnClickListener(listener);
		holder.imgItemHistoryDelete.setOnClickListener(listener1);
		holder.imgItemHistoryListPhoto.setTag(R.id.tag_first,
				String.valueOf(position));
		holder.imgItemHistoryListPhoto.setTag(R.id.tag_second,
				songs.get(position));
		// Any change of the checked state, on or off, hides the progress bar taken from the
		// checkbox's tag_progressbar tag set above.
		holder.down_checkbox
				.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						ProgressBar progressBar = (ProgressBar) buttonView
								.getTag(R.id.tag_progressbar);
						progressBar.setVisibility(View.GONE);
					}
				});

		holder.relItemHistoryListPhoto.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// A null id shows a centred toast instead of opening the detail screen.
				if (song.getMusicId() != null) {
					FenraZoApp.store("musicId", song.getMusicId());
					Intent intent = new Intent(mContext,
							NewSongDetailActivity.class);
					mContext.startActivity(intent);
				} else {
					Toast toast = Toast.makeText(mContext, "获取歌曲id失败!",
							Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			}
		});
		// 2代表显示删除按钮
		if (2 == type) {
			holder.imgItemHistoryDelete.setVisibility(View.VISIBLE);
		}

		// flag为true时不显示下载按钮
		if (flag) {
			holder.imgItemHistoryDownload.setVisibility(View.GONE);
		}
		return convertView;
	}

}
