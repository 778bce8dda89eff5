/*
 * Binds a list of albums into rows of item_my_song. Each row shows the album's cover, loaded
 * through ImageLoader with default_album as the placeholder, a fixed type icon and the title. The
 * download icon is hidden when isGongPoint is set. Otherwise it gets the caller's single shared
 * click listener, and the row's album is placed in the icon's tag so that listener can tell which
 * album was tapped.
 */
package com.fenrazo.thu.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.model.Album;
import com.fenrazo.thu.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class MyAlbumAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * Public and read directly on every call, so a caller that changes it must call
	 * notifyDataSetChanged; a null list makes getCount throw.
	 */
	public List<Album> albums;
	/**
	 * One listener is shared by every row's download icon.
	 */
	private View.OnClickListener listener;
	private boolean isGongPoint = false;

	/**
	 * Holds the row's views after the first lookup so a recycled row reuses them through the
	 * view's tag.
	 */
	public static class GViewHolder {
		private RelativeLayout relItemHistoryListPhoto;
		private ImageView imgItemHistoryListPhoto;
		private ImageView imgItemHistoryListType;
		private ImageView imgItemHistoryDownload;
		private TextView textItemHistoryListName;
		private TextView textItemHistoryListName02;
	}
	
	public MyAlbumAdapter(Context mContext, List<Album> albums, View.OnClickListener listener,boolean isGongpoint) {
		this.mContext = mContext;
		this.albums = albums;
		this.listener = listener;
		this.isGongPoint = isGongpoint;
	}
	@Override
	public int getCount() {
		return albums.size();
	}

	@Override
	public Object getItem(int position) {
		return albums.get(position);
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
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_my_song, null, false);
			holder.relItemHistoryListPhoto = (RelativeLayout)convertView.findViewById(R.id.relItemHistoryListPhoto);
			holder.imgItemHistoryListPhoto = (ImageView)convertView.findViewById(R.id.imgItemHistoryListPhoto);
			holder.imgItemHistoryListType = (ImageView)convertView.findViewById(R.id.imgItemHistoryListType);
			holder.imgItemHistoryDownload = (ImageView)convertView.findViewById(R.id.imgItemHistoryDownload);
			holder.textItemHistoryListName = (TextView)convertView.findViewById(R.id.textItemHistoryListName);
			holder.textItemHistoryListName02 = (TextView)convertView.findViewById(R.id.textItemHistoryListName02);
			convertView.setTag(holder);
		} else {
			holder = (GViewHolder) convertView.getTag();
		}
		// Every row gets the same type icon, whatever the album.
		holder.imgItemHistoryListType.setImageResource(R.drawable.album_type01);
		String pic = albums.get(position).getIcon();
		ImageLoader.getInstance().displayImage(pic, holder.imgItemHistoryListPhoto, FenraZoApp.getImageOptions(R.drawable.default_album));
		if(!StringUtils.isBlank(albums.get(position).getTitle())) {
			holder.textItemHistoryListName.setText(albums.get(position).getTitle());
		}
		// The flag is fixed when the adapter is built, so either every row hides the download icon
		// or every row wires it.
		if(isGongPoint) {
			holder.imgItemHistoryDownload.setVisibility(View.GONE);
		}else{
			holder.imgItemHistoryDownload.setOnClickListener(listener);
			// The album is stored in the tag so the shared listener can read it from the clicked
			// view.
			holder.imgItemHistoryDownload.setTag(albums.get(position));
		}
		return convertView;
	}

}
