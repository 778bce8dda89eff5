/*
 * A dialog that lists playlists and reports which one was picked. Tapping a row dismisses the
 * dialog and passes that row's playlist id to the listener registered with
 * setOnPlayListDialogItemClickListener. The listener must therefore be set before the user can
 * tap.
 */
package com.fenrazo.thu.activity.player;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.fenrazo.thu.R;
import com.fenrazo.thu.model.PlayList;
import com.fenrazo.thu.ui.adapter.PlaylistAdapter;

import java.util.List;

public class PlayListDialog extends Dialog{
	
	private ListView mListView;
	private PlaylistAdapter mPlaylistAdapter;
	private OnPlayListDialogItemClick listener;
	
	public interface OnPlayListDialogItemClick{
		public void OnSlectItem(String playlistId);
	}
	
	public PlayListDialog(Context context,List<PlayList.Play> playList){
		// Applies the menudialog style, and closes when the user touches outside the dialog.
		super(context, R.style.menudialog);
		setContentView(R.layout.dialog_playlist);
		setCanceledOnTouchOutside(true);
		mListView = (ListView) findViewById(R.id.listPlaylistDialog);
		// The adapter gets mode 1 and a click listener with an empty body.
		mPlaylistAdapter = new PlaylistAdapter(context, playList, new android.view.View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				
			}
		}, 1);
		mListView.setAdapter(mPlaylistAdapter);
		mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {
				// The dialog is dismissed first, then the listener runs.
				dismiss();
				// This is a plain ListView, so the click position is used as the adapter index
				// with no offset.
				listener.OnSlectItem(((PlayList.Play) mPlaylistAdapter.getItem(arg2)).getPlaylistId());
			}
		});
	}
	
	public void setOnPlayListDialogItemClickListener(OnPlayListDialogItemClick listener){
		this.listener = listener;
	}

}
