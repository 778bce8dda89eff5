/*
 * Lists purchased songs and manages their downloads from each row. Each row's download choice is
 * saved in a shared-preferences file, keyed by the row position as a string, with the value "true"
 * or "false". Static maps keyed by position hold the current checkbox, progress bar and running
 * download handler, reachable through the public static fields and the last-built instance in dap.
 * Ticking a row's checkbox starts a download through DownLoadUtils and shows progress, while
 * unticking cancels it and calls DownLoadUtils.deleteMusic. destroy resets the saved flags and
 * clears all static state.
 */
package com.fenrazo.thu.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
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
import com.fenrazo.thu.activity.player.NewSongDetailActivity;
import com.fenrazo.thu.model.Music;
import com.fenrazo.thu.utils.CustomSharedPreferences;
import com.fenrazo.thu.utils.DownLoadUtils;
import com.lidroid.xutils.http.HttpHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class BuyHistoryAdapter extends BaseAdapter
{
	/**
	 * Name of the preferences file that holds each position's download flag.
	 */
	public static final String SHAREDOWN_NAME = "downState";
	public static BuyHistoryAdapter dap;
	/**
	 * When set, every row bound afterwards whose checkbox is visible and unchecked clicks itself,
	 * which starts its download.
	 */
	public static boolean isAlldown=false;
	
	private Context mContext;
	@SuppressLint("UseSparseArrays")
	private static Map<Integer, Boolean> indexMap = new HashMap<Integer, Boolean>();
	@SuppressLint("UseSparseArrays")
	public static Map<Integer, CheckBox> checkboxMap = new HashMap<Integer, CheckBox>();
	@SuppressLint("UseSparseArrays")
	private static Map<Integer, ProgressBar> progressMap = new HashMap<Integer, ProgressBar>();
	@SuppressLint("All")
	public static Map<Integer, HttpHandler<File>> handlersMap = new HashMap<Integer, HttpHandler<File>>();
	/**
	 * Static, so constructing a new adapter replaces the list seen by getMusicList and by every
	 * other user of the class.
	 */
	private static List<Music> songs;
	private CustomSharedPreferences share;
	/**
	 * Holder of the row most recently bound. The click listeners capture position and music
	 * instead, so they do not depend on it.
	 */
	private Viewholder vh;

	public BuyHistoryAdapter(Context context, List<Music> list)
	{
		mContext = context;
		songs = list;
		share = new CustomSharedPreferences(SHAREDOWN_NAME);
		dap = this;
	}

	public static List<Music> getMusicList()
	{
		return songs;
	}

	@Override
	public int getCount()
	{
		return songs.isEmpty() ? 0 : songs.size();
	}

	@Override
	public Object getItem(int position)
	{
		return songs.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent)
	{
		final Music music = songs.get(position);
		
		if (convertView == null)
		{
			convertView = View.inflate(mContext, R.layout.item_buy_history, null);
			vh = new Viewholder();
			
			vh.progressBar = (ProgressBar) convertView.findViewById(R.id.proDownload);
			vh.name_text = (TextView) convertView.findViewById(R.id.name_text);
			vh.artist_text = (TextView) convertView.findViewById(R.id.artist_text);
			vh.original_text = (TextView) convertView.findViewById(R.id.original_text);
			vh.photo_img = (ImageView) convertView.findViewById(R.id.photo_img);
			vh.progress_text = (TextView) convertView.findViewById(R.id.progress_text);
			vh.type_text = (ImageView) convertView.findViewById(R.id.type_text);
			
			vh.checkbox_down = (CheckBox) convertView.findViewById(R.id.down_checkbox);
			vh.head_relative = (RelativeLayout) convertView.findViewById(R.id.head_relative);
			vh.down_relative = (RelativeLayout) convertView.findViewById(R.id.down_relative);
			
			convertView.setTag(vh);
		} else
		{
			vh = (Viewholder) convertView.getTag();
		}
		
		// Because row views are recycled, these maps point at whichever widgets last bound each
		// position.
		checkboxMap.put(position, vh.checkbox_down);
		progressMap.put(position, vh.progressBar);
		
		String index = share.getValue(String.valueOf(position));
		// A missing key reads as an empty string here and, like "false", counts as not selected.
		if (index.equals("") || index.equals("false"))
		{
			indexMap.put(position, false);
		} else
		{
			indexMap.put(position, true);
		}
		
		vh.checkbox_down.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view)
			{
				// Seeds an absent key with "false" so the toggle below always starts from a known
				// value.
				if (!share.isContains(String.valueOf(position)))
				{
					share.inputContent(String.valueOf(position), "false");
				}
				
				final String flag = share.getValue(String.valueOf(position));
				// For example, a fresh row reads "false", so the first click stores "true", shows
				// progress and keeps the download handler. A second click reads "true", cancels
				// and drops that handler if one exists, and stores "false".
				if ("false".equals(flag))
				{
					share.inputContent(String.valueOf(position), "true");
					progressMap.get(position).setVisibility(View.VISIBLE);
					DownLoadUtils utils = new DownLoadUtils();
					utils.position = position;
					HttpHandler<File> handler = utils.downLoadMusic(position);
					handlersMap.put(position, handler);
				} else
				{
					if (handlersMap.get(position) != null)
					{
						handlersMap.get(position).cancel();
						DownLoadUtils.deleteMusic(music);
						handlersMap.remove(position);
					}
					share.inputContent(String.valueOf(position), "false");
					progressMap.get(position).setVisibility(View.GONE);
				}
				
			}
		});
		// setChecked does not fire the click listener set above, so restoring the saved state
		// starts no download.
		vh.checkbox_down.setChecked(indexMap.get(position));
		if (indexMap.get(position))
		{
			vh.progressBar.setVisibility(View.VISIBLE);
		} else
		{
			vh.progressBar.setVisibility(View.GONE);
		}
		

		//加载音乐状态
		int state = DownLoadUtils.queryState(music.getMusicId());
		// The queried state is cached on the Music object and also picks which of the row's
		// controls are shown below.
		music.loadSongState = state;
		
		// state 1: the song is already downloaded
		if (state == 1)
		{
			vh.down_relative.setVisibility(View.VISIBLE);
			vh.checkbox_down.setVisibility(View.GONE);
		} else
		{
			vh.down_relative.setVisibility(View.GONE);
			vh.checkbox_down.setVisibility(View.VISIBLE);
		}
		
    	ImageLoader.getInstance().displayImage(music.getIcon(),vh.photo_img,FenraZoApp.getImageOptions(R.drawable.default_music));
		vh.name_text.setText(music.getTitle());
		vh.artist_text.setText(music.getArtist());
		vh.original_text.setText("原唱："+music.getOriginal());
		// This is the progress bar put for this row above, filled with the song's max and current
		// progress.
		progressMap.get(position).setMax(music.getMax());
		progressMap.get(position).setProgress(music.getProgress());

		vh.down_relative.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view)
			{
				// Tapping the downloaded marker deletes the song and swaps the marker back for the
				// download checkbox.
				DownLoadUtils.deleteMusic(music);
				view.setVisibility(View.GONE);
				checkboxMap.get(position).setVisibility(View.VISIBLE);
			}
		});

		vh.photo_img.setOnClickListener(new View.OnClickListener()
		{
			public void onClick(View view)
			{
				// The detail screen receives the song id through the app store under "musicId",
				// not through the intent. Without an id, a short centred error toast is shown
				// instead.
				if (music.getMusicId() != null)
				{
					FenraZoApp.store("musicId", music.getMusicId());
					Intent intent = new Intent(mContext,NewSongDetailActivity.class);
					mContext.startActivity(intent);
				}else
				{
					Toast toast = Toast.makeText(mContext, "获取歌曲id失败!", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			}
		});
		
		//点击全部下载
		if (isAlldown)
		{
			// performClick toggles the checkbox and then runs its click listener, so the normal
			// start-download path is taken. Rows already downloaded have their checkbox hidden and
			// are skipped.
			if (!vh.checkbox_down.isChecked())
			{
				if (vh.checkbox_down.getVisibility() == View.VISIBLE)
				{
					vh.checkbox_down.performClick();
				}
			}
		}
		
		return convertView;
	}
	
	//释放资源
	public static void destroy()
	{
		// Writes "false" for keys "0" up to indexMap.size() minus one, so ticked rows start
		// unticked next time. It must run only once the list is no longer shown, since getView and
		// the row listeners use the maps it nulls.
		CustomSharedPreferences share = new CustomSharedPreferences(SHAREDOWN_NAME);
		for (int i = 0; i < indexMap.size(); i++)
		{
			share.inputContent(String.valueOf(i), "false");
		}
		share.close();
		indexMap=null;
		progressMap=null;
		checkboxMap=null;
		handlersMap=null;
		songs=null;
		dap=null;
	}

	public static class Viewholder
	{
		private ProgressBar progressBar;
		private TextView name_text;
		private TextView artist_text;
		private TextView original_text;
		private ImageView photo_img;
		private TextView progress_text;
		private ImageView type_text;
		private RelativeLayout head_relative;
		private RelativeLayout down_relative;
		private ImageView imgLocalPlay;

		private CheckBox checkbox_down;
	}
}
