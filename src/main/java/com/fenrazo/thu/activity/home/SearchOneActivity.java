/*
 * Runs a keyword search over users, songs or albums and shows the hits in a pull-to-refresh list
 * whose rows open the matching detail screen. Pressing enter calls searchList, which picks
 * searchUser, searchMusic or searchAlbum by category code; each of these queries SearchService on
 * a new thread and posts the outcome to handler, which updates the list on the main thread. A
 * popup sets the category through changeChoose. Pull-down reloads page 0 and pull-up asks for the
 * next page. The worker threads, the refresh listener and the handler all share the fields type,
 * page and last_type.
 */
package com.fenrazo.thu.activity.home;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup.LayoutParams;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrazo.thu.BaseActivity;
import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.FenraZoApp.onOptions;
import com.fenrazo.thu.R;
import com.fenrazo.thu.activity.donate.DonateDetailActivity;
import com.fenrazo.thu.activity.player.AlbumDetailActivity;
import com.fenrazo.thu.activity.player.NewSongDetailActivity;
import com.fenrazo.thu.activity.space.NewMySpaceActivity;
import com.fenrazo.thu.model.Album;
import com.fenrazo.thu.model.Music;
import com.fenrazo.thu.model.User;
import com.fenrazo.thu.model.Wish;
import com.fenrazo.thu.model.dto.SearchAlbumQuery;
import com.fenrazo.thu.model.dto.SearchSongQuery;
import com.fenrazo.thu.model.dto.SearchUserQuery;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.service.SearchService;
import com.fenrazo.thu.ui.adapter.UserListAdapter;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshBase;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshBase.OnRefreshListener2;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshListView;
import com.fenrazo.thu.utils.Result;
import com.fenrazo.thu.utils.ViewSetting;

import java.util.List;

public class SearchOneActivity extends BaseActivity {
	
	private ImageView back_btn;
	private PullToRefreshListView search_list;
	private RelativeLayout back_layout;
	private UserListAdapter userListAdapter;
	/**
	 * Most recent page returned for each category; the handler casts msg.obj into the field that
	 * matches msg.arg1.
	 */
	private Result<List<User>> listResult_user;
	private Result<List<Music>> listResult_music;
	private Result<List<Album>> listResult_ablum;
	/**
	 * Labels for the category picker; the label for category code n sits at index n - 1.
	 */
	private String[] names;
	
	private PopupWindow search_choose_pop;
	private TextView choose_user,choose_music,choose_album;
	
	/**
	 * 无搜索结果
	 */
	private static final int MSG_NULL = 0x123;
	
	/**
	 * type is the category chosen in the popup (1 users, 2 songs, 3 albums, default 2), page is
	 * the zero-based page sent with each query, and last_type is the category the list currently
	 * shows, set when a page-0 result arrives, so pull-up keeps adding to that list even after the
	 * popup selection changes.
	 */
	private int type = 2,page = 0,last_type = 2;
	
	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_search_one_layout);
		// Sets the title bar up as a search bar; searchList later reads the keyword from it.
		fenraZoTitle.LoadSearchTitle(this);
		search_list = (PullToRefreshListView)findViewById(R.id.search_list);
		names = getResources().getStringArray(R.array.search_array);
		
		View view = getLayoutInflater().inflate(R.layout.layout_search_chooese, null);
		choose_user = (TextView)view.findViewById(R.id.choose_user);
		choose_music = (TextView)view.findViewById(R.id.choose_music);
		choose_album = (TextView)view.findViewById(R.id.choose_album);
		
		ViewSetting.setViewSize(view, 200, 160);
		ViewSetting.setViewSize(choose_user, 66, 160);
		ViewSetting.setViewSize(choose_music, 66, 160);
		ViewSetting.setViewSize(choose_album, 66, 160);
		ViewSetting.setTextSize(choose_user, 26);
		ViewSetting.setTextSize(choose_music, 26);
		ViewSetting.setTextSize(choose_album, 26);
		
		// The background drawable, together with the touchable, focusable and outside-touchable
		// settings, lets the popup take taps and close when the user touches outside it.
		search_choose_pop = new PopupWindow(view, LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		search_choose_pop.setBackgroundDrawable(getResources().getDrawable(R.drawable.pop_background));
		search_choose_pop.setTouchable(true); 
		search_choose_pop.setFocusable(true);
		search_choose_pop.setOutsideTouchable(true);
		
		// Highlights the default category; type stays 2.
		changeChoose(type);
		
		// 4 is View.INVISIBLE, so the list stays hidden until the handler gets its first non-empty
		// result and sets it to 0 (VISIBLE).
		search_list.setVisibility(4);
	}

	@Override
	protected void onListener() {
		fenraZoTitle.setSearchSelectOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the category popup just below the search field.
				search_choose_pop.showAsDropDown(fenraZoTitle.getSearchContentBackgroundView(), 0, 0);
			}
		});
		
		choose_user.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Shows the chosen label in the title bar, closes the popup and stores the
				// category code.
				fenraZoTitle.setSearchSelectText(names[0]);
				if(search_choose_pop.isShowing()){
					search_choose_pop.dismiss();
				}
				changeChoose(1);
			}
		});
		
		choose_music.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				fenraZoTitle.setSearchSelectText(names[1]);
				if(search_choose_pop.isShowing()){
					search_choose_pop.dismiss();
				}
				changeChoose(2);
			}
		});
		
		choose_album.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				fenraZoTitle.setSearchSelectText(names[2]);
				if(search_choose_pop.isShowing()){
					search_choose_pop.dismiss();
				}
				changeChoose(3);
			}
		});
		
		search_list.setOnItemClickListener(new OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,int position, long arg3) {
				// The casts expect each row to carry a kind string under tag_first and, under
				// tag_second, an id string or, for "wish", a Wish object.
				String tag = (String) arg1.getTag(R.id.tag_first);
				if(tag.equals("user")){
					String uid = (String) arg1.getTag(R.id.tag_second);
					Intent userIntent = new Intent(SearchOneActivity.this,NewMySpaceActivity.class);
					userIntent.putExtra("uid", uid);
					startActivity(userIntent);
				}else if(tag.equals("music")){
					String uid = (String) arg1.getTag(R.id.tag_second);
					Intent music_intent = new Intent(SearchOneActivity.this,NewSongDetailActivity.class);
					// The song id is passed through FenraZoApp.store under "musicId" instead of as
					// an Intent extra; albums use "albumId" the same way below.
					FenraZoApp.store("musicId", uid);
					startActivity(music_intent);
					
				}else if(tag.equals("album")){
					String uid = (String) arg1.getTag(R.id.tag_second);
					Intent album_detail_intent = new Intent(SearchOneActivity.this,AlbumDetailActivity.class);
					FenraZoApp.store("albumId", uid);
					startActivity(album_detail_intent);
					
				}else if(tag.equals("wish")){
					Wish wish = (Wish) arg1.getTag(R.id.tag_second);
					Intent donate_detail_intent = new Intent(SearchOneActivity.this,DonateDetailActivity.class);
					donate_detail_intent.putExtra("wish", wish);
					startActivity(donate_detail_intent);
				}
			}
		});
		
		search_list.setOnRefreshListener(new OnRefreshListener2<ListView>() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
				// Reloads from page 0 with the category now selected, so a changed selection takes
				// effect on pull-down. Unlike an enter key search, this shows no loading dialog.
				page = 0;
				searchList(false,type);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
				// page goes up before the query runs, and the query uses last_type so the new rows
				// match the adapter already on screen.
				page = page + 1;
				searchList(false,last_type);
			}
		});
	}
	
	@SuppressLint("HandlerLeak")
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			closeLoading();
			search_list.onRefreshComplete();
			if(msg.what == MSG_NULL){
				FenraZoApp.toast("无搜索结果");
			}else{
				// The first non-empty result reveals the list that initView left hidden.
				if(search_list.getVisibility() == 4){
					search_list.setVisibility(0);
				}
				switch(msg.arg1){
				case 1:
					listResult_user = (Result<List<User>>)msg.obj;
					if(page == 0){
						listResult_user.setSearchType(type);
						userListAdapter = new UserListAdapter<User>(SearchOneActivity.this,listResult_user,null);
						userListAdapter.setFlag(true);
						search_list.setAdapter(userListAdapter);
						page = 0;
						// Records which category the adapter now shows, for later pull-up loads.
						last_type = type;
					}else{
						userListAdapter.addList(listResult_user.getReturnObj());
						userListAdapter.notifyDataSetChanged();
					}
					break;
				case 2:
					listResult_music = (Result<List<Music>>)msg.obj;
					if(page == 0){
						listResult_music.setSearchType(type);
						userListAdapter = new UserListAdapter<Music>(SearchOneActivity.this,listResult_music,null);
						userListAdapter.setFlag(true);
						search_list.setAdapter(userListAdapter);
						page = 0;
						last_type = type;
					}else{
						userListAdapter.addList(listResult_music.getReturnObj());
						userListAdapter.notifyDataSetChanged();
					}
					break;
				case 3:
					listResult_ablum = (Result<List<Album>>)msg.obj;
					if(page == 0){
						listResult_ablum.setSearchType(type);
						userListAdapter = new UserListAdapter<Album>(SearchOneActivity.this,listResult_ablum,null);
						userListAdapter.setFlag(true);
						search_list.setAdapter(userListAdapter);
						page = 0;
						last_type = type;
					}else{
						userListAdapter.addList(listResult_ablum.getReturnObj());
						userListAdapter.notifyDataSetChanged();
					}
					break;
				}
			}
		}
	};
	@Override
	protected void loadNetWork() {}

	@Override
	protected void close() {}
	
	/**
	 * 根据键盘enter按钮事件进行搜索
	 */
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		// Only key events other than the release start a search, so one press does not also
		// trigger on key-up. Returning true consumes the event, so the enter key does not reach
		// the text field.
		if(event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() != KeyEvent.ACTION_UP){
			InputMethodManager imm = (InputMethodManager)getSystemService(INPUT_METHOD_SERVICE);
			imm.hideSoftInputFromWindow(this.getWindow().getDecorView().getWindowToken(), 0);
			
			// The loading dialog shown here is closed by the handler, whichever message it
			// receives.
			showLoading();
			// flag true resets page to 0, so the results replace the list.
			searchList(true,type);
			return true;
		}
		return super.dispatchKeyEvent(event);
	}
	
	/**
	 * Highlights the chosen option in the accent colour and turns the others white. It stores the
	 * code even when the code is outside 1–3, in which case no colours change.
	 */
	public void changeChoose(int type){
		switch(type){
		case 1:
			choose_user.setTextColor(Color.parseColor("#e30083"));
			choose_music.setTextColor(Color.WHITE);
			choose_album.setTextColor(Color.WHITE);
			break;
		case 2:
			choose_user.setTextColor(Color.WHITE);
			choose_music.setTextColor(Color.parseColor("#e30083"));
			choose_album.setTextColor(Color.WHITE);
			break;
		case 3:
			choose_user.setTextColor(Color.WHITE);
			choose_music.setTextColor(Color.WHITE);
			choose_album.setTextColor(Color.parseColor("#e30083"));
			break;
		}
		this.type = type;
	}
	
	/**
	 * 搜索方法
	 * @param flag 是否从第一页开始搜索
	 * @param type 1 人  2 歌曲  3 专辑
	 */
	public void searchList(boolean flag,final int type){
		// The keyword is read here on the calling thread and passed to the worker as a final
		// value.
		final String searchKey = fenraZoTitle.getSearchContnt();
		if(flag){
			page = 0;
		}
		// A type outside 1–3 starts no query.
		switch(type){
		case 1:
			searchUser(searchKey,type);
			break;
		case 2:
			searchMusic(searchKey,type);
			break;
		case 3:
			searchAlbum(searchKey,type);
			break;
		}
	}
	
	
	/**
	 * The query runs only if FenraZoApp.resultOk calls isok; in that case a new thread calls
	 * SearchService.users and posts the result to handler. The isNO branch shows an error toast
	 * and sends nothing to the handler.
	 */
	public void searchUser(final String searchKey,final int type){
		FenraZoApp.resultOk(new onOptions() {
			
			@Override
			public void isok() {
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						SearchUserQuery mSearchUserQuery = new SearchUserQuery();
						// The current user id is added only when a local user exists.
						if (LocalUserService.getUid() != null)
							mSearchUserQuery.setCurrentUid(LocalUserService.getUid());
						mSearchUserQuery.setKeyword(searchKey);
						// page is read when the worker thread runs, not when the search was
						// requested.
						mSearchUserQuery.setPage(page);
						// Only the user query sets a page size (15); the song and album queries
						// leave it unset.
						mSearchUserQuery.setPagesize(15);
						Result<List<User>> listResult = SearchService.users(mSearchUserQuery);
						// A null result, a null list and an empty list are all reported as
						// MSG_NULL, so the handler shows a toast and leaves the list as it is.
						if (listResult != null && listResult.getReturnObj() != null && listResult.getReturnObj().size() > 0) {
							Message msg = handler.obtainMessage();
							msg.obj = listResult;
							// arg1 carries the category so the handler knows how to cast msg.obj.
							msg.arg1 = type;
							handler.sendMessage(msg);
						} else {
							handler.sendEmptyMessage(MSG_NULL);
						}
					}
				}).start();
			}
			
			@Override
			public void isNO() {
				FenraZoApp.toast("搜用户出错了!");
			}
		});
	}

	/**
	 * Same flow as searchUser, but it queries songs through SearchService.songs with no
	 * current-user id and no page size.
	 */
	public void searchMusic(final String searchKey,final int type) {
		FenraZoApp.resultOk(new onOptions() {
			
			@Override
			public void isok() {
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						SearchSongQuery mSearchSongQuery = new SearchSongQuery();
						mSearchSongQuery.setKeyword(searchKey);
						mSearchSongQuery.setPage(page);
						Result<List<Music>> listResult = SearchService.songs(mSearchSongQuery);
						if (listResult != null && listResult.getReturnObj() != null && listResult.getReturnObj().size() > 0) {
							Message msg = handler.obtainMessage();
							msg.obj = listResult;
							msg.arg1 = type;
							handler.sendMessage(msg);
						} else {
							handler.sendEmptyMessage(MSG_NULL);
						}
					}
				}).start();
			}
			
			@Override
			public void isNO() {
				FenraZoApp.toast("搜歌出错了!");
			}
		});
		
	}
	
	/**
	 * Same flow for albums through SearchService.albums; an empty outcome also ends in MSG_NULL.
	 */
	public void searchAlbum(final String searchKey,final int type) {
		FenraZoApp.resultOk(new onOptions() {
			
			@Override
			public void isok() {
				new Thread(new Runnable() {
					
					@Override
					public void run() {
						SearchAlbumQuery mSearchAlbumQuery = new SearchAlbumQuery();
						mSearchAlbumQuery.setKeyword(searchKey);
						mSearchAlbumQuery.setPage(page);
						Result<List<Album>> listResult = SearchService
								.albums(mSearchAlbumQuery);
						if (listResult != null && listResult.getReturnObj() != null && listResult.getReturnObj().size() > 0) {
							Message msg = handler.obtainMessage();
							msg.obj = listResult;
							msg.arg1 = type;
							handler.sendMessage(msg);
						} else {
							handler.sendEmptyMessage(MSG_NULL);
						}
					}
				}).start();
			}
			
			@Override
			public void isNO() {
				FenraZoApp.toast("搜专辑出错了!");
			}
		});
	}
	

}
