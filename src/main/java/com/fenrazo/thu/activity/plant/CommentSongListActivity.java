/*
 * Lists the songs of the stored store that the current user may comment on, lets the user select
 * several by tapping, and then opens CommentActivity. GetCommentSongTask fetches the songs with
 * the store id and user id and hands them to the adapter. Tapping a row toggles its music id in
 * the choosedMusic set. getView colours each row from that same set, so the highlight shown
 * matches the selection. The set and the title are passed on through FenraZoApp, and an OK result
 * from CommentActivity is passed back to the caller before finishing.
 */
package com.fenrazo.thu.activity.plant;

import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.Toast;

import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.model.Music;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.service.StudioService;
import com.fenrazo.thu.ui.adapter.CommentSongAdapter;
import com.fenrazo.thu.utils.Result;

import java.util.HashSet;
import java.util.List;

public class CommentSongListActivity extends Activity {
	// 页面标题
	private String title;
	// 返回按钮
	private ImageButton backBtn;
	// 存储已经选择的歌曲id
	private HashSet<String> choosedMusic;
	// 存放可评论的歌曲
	private ListView songsList;
	// 完成选择
	private Button chooseBtn;
	// 列表适配器
	private CommentSongAdapter adapter;
	
	// 请求码
	private final int REQUEST = 0x0001;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_comment_song_list);
		findResource();
		setEvent();
		
		// The store id was put in the shared store by CommentListActivity just before it started
		// this screen.
		String storeId = (String) FenraZoApp.getObject("storeid");
		String uid = LocalUserService.getUid();
		new GetCommentSongTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, storeId, uid);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (resultCode == Activity.RESULT_OK) {
			if (requestCode == REQUEST) {
				setResult(Activity.RESULT_OK);
				finish();
			}
		}
	}

	/**
	 * 获取类中资源对象
	 * 
	 */
	private void findResource() {
		this.backBtn = (ImageButton) findViewById(R.id.ibBack);
		this.chooseBtn = (Button) findViewById(R.id.finish_choose);
		this.songsList = (ListView) findViewById(R.id.list_songs);
		// The title was stored by the caller, and it is stored again under the same key when
		// CommentActivity is opened.
		this.title = (String) FenraZoApp.withdraw("title");
		
	}

	/**
	 * 设置类中事件
	 * 
	 */
	private void setEvent() {
		backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				onBackPressed();
			}
		});
		// The set is created before the listeners and the adapter that read it are installed.
		this.choosedMusic = new HashSet<String>(0);
		this.chooseBtn.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// With no song selected, only a toast is shown.
				if(!choosedMusic.isEmpty()){
					FenraZoApp.store("songsList", choosedMusic);
					FenraZoApp.store("title", title);
					Intent intent=new Intent(getApplicationContext(), 
							CommentActivity.class);
					startActivityForResult(intent, REQUEST);
				}else{
					Toast.makeText(getApplicationContext(), "请选择评论的歌曲", Toast.LENGTH_SHORT).show();
				}
			}
		});
		
		this.songsList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int pos,
					long id) {
				Music item = (Music) (adapter.getItem(pos));
				String songId = item.getMusicId();
				// Each tap toggles the song. For example, tapping the same row twice adds its id
				// and then removes it, and the row goes lightgray and then back to setting_bg.
				if(CommentSongListActivity.this.choosedMusic.
						contains(songId)){
					CommentSongListActivity.this.choosedMusic.remove(songId);
					view.setBackgroundColor(getResources().
							getColor(R.color.setting_bg));
				}else{
					CommentSongListActivity.this.choosedMusic.add(songId);
					view.setBackgroundColor(getResources().
							getColor(R.color.lightgray));
				}
			}
		});
		// getView is overridden because list rows are reused. Without it, a recycled row could
		// keep the colour of a different song.
		adapter = new CommentSongAdapter(getApplicationContext()) {
			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				View row = super.getView(position, convertView, parent);
				Music music = (Music) getItem(position);
				boolean chosen = CommentSongListActivity.this.choosedMusic
						.contains(music.getMusicId());
				// The colour is chosen from the selection set on every bind, not from the row's
				// previous state.
				row.setBackgroundColor(CommentSongListActivity.this.getResources()
						.getColor(chosen ? R.color.lightgray : R.color.setting_bg));
				return row;
			}
		};
		songsList.setAdapter(adapter);
	}

	private class GetCommentSongTask extends AsyncTask<String, Void, Result<List<Music>>>{

		@Override
		protected Result<List<Music>> doInBackground(String... params) {
			// The parameters come in the order passed at launch: store id first, then user id.
			String id = params[0];
			String uid = params[1];
			return StudioService.getUnMusicList(id, uid);
		}
		
		@Override
		protected void onPostExecute(Result<List<Music>> result) {
			super.onPostExecute(result);
			if(result.isSuccess()){
				List<Music> musics = result.getReturnObj();
				// The fetched songs are handed to the adapter, and the list is then told to
				// redraw.
				CommentSongListActivity.this.adapter.addMusicList(musics);
				CommentSongListActivity.this.adapter.notifyDataSetChanged();
			}else{
				Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
			}
		}
		
	}
}
