/*
 * Shows one paged ranking list whose kind is fixed by the number passed to the constructor: values
 * 3 to 6 fetch song rankings and 7 fetches album rankings, while the row click handler also
 * accepts 12 for user rows. Loading runs through AsyncTask subclasses that read the shared page
 * and topType fields on a worker thread. On the UI thread each task either builds a new
 * UserListAdapter or changes the list that adapter already wraps. Pull gestures set page and the
 * isRefreshing/isLoading flags before a new task starts, and onPostExecute reads those flags to
 * decide between replacing and appending rows.
 */
package com.fenrazo.thu.activity.search.fragment;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.activity.player.AlbumDetailActivity;
import com.fenrazo.thu.activity.player.SongDetailActivity;
import com.fenrazo.thu.activity.space.UserSpaceActivity;
import com.fenrazo.thu.model.Album;
import com.fenrazo.thu.model.Music;
import com.fenrazo.thu.model.User;
import com.fenrazo.thu.model.Wish;
import com.fenrazo.thu.service.TopService;
import com.fenrazo.thu.ui.adapter.UserListAdapter;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshBase;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshListView;
import com.fenrazo.thu.utils.Result;

import java.util.List;

/**
 * The lint suppression lets this fragment take its ranking period and list kind through a
 * constructor instead of a Bundle of arguments.
 */
@SuppressLint("ValidFragment") 
public class RankingTop99Fragment extends Fragment implements PullToRefreshBase.OnRefreshListener<ListView>,View.OnClickListener{  
	
	/**
	 * Zero-based page index sent to TopService; a pull-down resets it to 0 and each pull-up raises
	 * it by one.
	 */
	private int page;
	/**
	 * Only assigned in initData, so refresh tasks, which never set it, reuse the value chosen for
	 * the first load.
	 */
	private int searchType;//2：歌曲 3：专辑 5：鲜花榜
	/**
	 * True until the first pull gesture; while true, every successful result builds a fresh
	 * adapter instead of changing the stored list.
	 */
	private boolean FirstTime;
	/**
	 * Passed unchanged to every TopService call here except sc24h, which takes only the page and
	 * the page size.
	 */
	private String topType = "ttWeek";
	/**
	 * Chooses both the loader task and the screen a tapped row opens; nothing reassigns it after
	 * construction.
	 */
	private int top99_name;
	/**
	 * After any pull exactly one of these two flags is true; onPostExecute appends rows when
	 * isLoading is set and replaces them when isRefreshing is set.
	 */
	private boolean isLoading = false;// 是否正在被加载
	private boolean isRefreshing = false;
	private PullToRefreshListView listRankingTop99;
	private LinearLayout linRankingTypeLayout;
	@SuppressWarnings("rawtypes")
	private UserListAdapter userListAdapter;
	/**
	 * Each of these holds the first successful result of its type; later pages are merged into its
	 * returned list, which is the list the adapter shows.
	 */
	private com.fenrazo.thu.utils.Result<List<User>> user;
	private com.fenrazo.thu.utils.Result<List<Music>> music;
	private com.fenrazo.thu.utils.Result<List<Album>> album;
	private com.fenrazo.thu.utils.Result<List<Wish>> wish;
	/**
	 * Inflated once and handed back on later onCreateView calls, so the list keeps its adapter and
	 * rows.
	 */
	private View view; 
	/**
	 * Starts in first-load mode at page 0.
	 */
	public RankingTop99Fragment(String topType,int top_name) {
		page = 0;
		FirstTime = true;//首次进入listview
		this.topType = topType;//周 月 日
		this.top99_name = top_name;
	    
	}
	
	
	/**
	 * Loads only while no adapter exists, so a view recreated from the back stack keeps the rows
	 * already shown instead of fetching page 0 again.
	 */
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		if (userListAdapter == null) {
			initData();
		}
		//加载到listview
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_top99, container, false);
		}
		// The cached view may still be attached to the container from an earlier onCreateView;
		// detaching it first avoids the IllegalStateException Android throws when a child that
		// already has a parent is added again.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		initView();
		return view;
	}
	
	/**
	 * Runs on every onCreateView, wiring pull gestures to onRefresh and row taps to the matching
	 * detail screen.
	 */
	private void initView(){
		listRankingTop99 = (PullToRefreshListView) view.findViewById(R.id.listRankingTop99);
		listRankingTop99.setOnRefreshListener(this);
		listRankingTop99.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View v, int position,
					long id) {

				// The tapped row's id string is read from its R.id.tag_second tag.
				String tag = (String) v.getTag(R.id.tag_second);
				switch (top99_name) {
				// Song kinds put the id into the app-wide store under "musicId" and start the
				// detail screen without extras, so the store must be written before startActivity.
				case 3:
					FenraZoApp.store("musicId", tag);
					Intent straightIntent3 = new Intent(getActivity(), SongDetailActivity.class);
					startActivity(straightIntent3);
					break;
				case 4:
					FenraZoApp.store("musicId", tag);
					Intent straightIntent4 = new Intent(getActivity(), SongDetailActivity.class);
					startActivity(straightIntent4);
					break;
				case 5:
					FenraZoApp.store("musicId", tag);

					Intent straightIntent5 = new Intent(getActivity(), SongDetailActivity.class);
					startActivity(straightIntent5);
					break;
				case 6:
					FenraZoApp.store("musicId", tag);
					Intent straightIntent6 = new Intent(getActivity(), SongDetailActivity.class);
					startActivity(straightIntent6);
					break;
				case 7:
					// Albums use the same store-then-start pattern under the key "albumId".
					FenraZoApp.store("albumId", tag);
					Intent straightIntent7 = new Intent(getActivity(), AlbumDetailActivity.class);
					startActivity(straightIntent7);
					break;
				// User rows pass the id as the "uid" extra instead of using the store; a
				// top99_name with no case here makes taps do nothing.
				case 12:
					Intent straightIntent8 = new Intent(getActivity(), UserSpaceActivity.class);
					straightIntent8.putExtra("uid", tag);
					startActivity(straightIntent8);
					break;
				
				}
				
			}
		});
	}
	
	/**
	 * Starts the first load for the chosen kind and sets searchType first; a value outside 3 to 7
	 * starts no task, so the list stays empty.
	 */
	private void initData() {

		switch (top99_name) {
		case 3:
			searchType = 2;
			Top99HotSongTask task3 = new Top99HotSongTask();
			// The thread-pool executor lets this task run alongside other AsyncTasks instead of
			// waiting on the default serial queue.
			task3.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			break;
		case 4:
			searchType = 2;
			Top99VoteSongTask task4 = new Top99VoteSongTask();
			task4.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			break;
		case 5:
			searchType = 2;
			Top99PlaySongTask task5 = new Top99PlaySongTask();
			task5.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			break;
		case 6:
			searchType = 2;
			Top99H24Task task6 = new Top99H24Task();
			task6.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			break;
		case 7:
			searchType = 3;
			Top99VoteAlbumTask task7 = new Top99VoteAlbumTask();
			task7.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			break;
		}
		
	}


	/**
	 * With the header shown this is a pull-down, otherwise a pull-up at the list end. Example:
	 * after the first load page is 0; two pull-ups request pages 1 and 2 of 10 rows each,
	 * appending to 30 rows, and a pull-down then resets page to 0 and replaces all rows with that
	 * first page.
	 */
	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		// 下拉刷新listview的事件
		if (listRankingTop99.isHeaderShown()) {
			FirstTime = false;// 不是第一次
			isRefreshing = true;
			isLoading = false;
			page = 0;
			// 不是第一次。头部被展示，进行刷新操作
		} else {
			// 滑到了尾部，进行加载操作
			FirstTime = false;
			isRefreshing = false;
			isLoading = true;
			page++;
		}
		// Same dispatch as initData, started after the flags and page above are set so the task
		// reads the new values.
		switch (top99_name) {
		case 3:
			Top99HotSongTask task3 = new Top99HotSongTask();
			task3.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			break;
		case 4:
			Top99VoteSongTask task4 = new Top99VoteSongTask();
			task4.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			break;
		case 5:
			Top99PlaySongTask task5 = new Top99PlaySongTask();
			task5.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			break;
		case 6:
			Top99H24Task task6 = new Top99H24Task();
			task6.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			break;
		case 7:
			Top99VoteAlbumTask task7 = new Top99VoteAlbumTask();
			task7.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			break;
		
		}
	}


	@Override
	public void onClick(View v) {

		switch (v.getId()) {
		default:
			break;
		}

	}
	/**
	 * Fetches a page of songs from scVoteSongs; every loader below follows the same post-execute
	 * flow and differs only in the service call, the stored field and the adapter's mode number.
	 */
	class Top99VoteSongTask extends AsyncTask<String, Void, Result<List<Music>>>{  

		@Override
		protected Result<List<Music>> doInBackground(String... params) {
			// page and topType are read here on the worker thread when the task runs, with a fixed
			// page size of 10.
			return TopService.scVoteSongs(topType, page, 10);
		}

		@Override
		protected void onPostExecute(Result<List<Music>> result) {
			super.onPostExecute(result);
			// Stops the pull spinner before the detach check, so it ends even when the fragment
			// has left its activity.
			listRankingTop99.onRefreshComplete();
			// Once detached there is no context for building an adapter or showing a Toast, so the
			// result is dropped.
			if (getActivity() == null) {
				return;
			}
			if(result.isSuccess()){
				//把状态赋值，并存取
				if(FirstTime || music == null){
					result.setSearchType(searchType);
					music=result;
					userListAdapter= new UserListAdapter<Music>(getActivity(), result, 2, new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {

						}
					});
					listRankingTop99.setAdapter(userListAdapter);
				}else{
					if(isRefreshing){
						// Clearing and refilling the same list object the adapter holds lets
						// notifyDataSetChanged show the new page without a new adapter.
						music.getReturnObj().clear();
						music.getReturnObj().addAll(result.getReturnObj());
						userListAdapter.notifyDataSetChanged();
						listRankingTop99.onRefreshComplete();
					}else if(isLoading){
						// Rows are appended as returned, with no duplicate check; an empty page
						// adds nothing and leaves the list as it was.
						music.getReturnObj().addAll(result.getReturnObj());
						userListAdapter.notifyDataSetChanged();
						listRankingTop99.onRefreshComplete();
					}
				}
			}else{
				// On failure the server message is shown and the rows already on screen stay
				// untouched.
				Toast.makeText(getActivity(), result.getMsg(), Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Album variant, storing its first result in album.
	 */
	class Top99VoteAlbumTask extends AsyncTask<String, Void, Result<List<Album>>>{  

		@Override
		protected Result<List<Album>> doInBackground(String... params) {
			return TopService.scVoteAlbums(topType, page, 10);
		}

		@Override
		protected void onPostExecute(Result<List<Album>> result) {
			super.onPostExecute(result);
			listRankingTop99.onRefreshComplete();
			if (getActivity() == null) {
				return;
			}
			if(result.isSuccess()){
				//把状态赋值，并存取
				if(FirstTime || album == null){
					result.setSearchType(searchType);
					album=result;
					userListAdapter= new UserListAdapter<Album>(getActivity(), result, 1, new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {

						}
					});
					listRankingTop99.setAdapter(userListAdapter);
				}else{
					if(isRefreshing){
						album.getReturnObj().clear();
						album.getReturnObj().addAll(result.getReturnObj());
						userListAdapter.notifyDataSetChanged();
						listRankingTop99.onRefreshComplete();
					}else if(isLoading){
						album.getReturnObj().addAll(result.getReturnObj());
						userListAdapter.notifyDataSetChanged();
						listRankingTop99.onRefreshComplete();
						result.getReturnObj().size();
					}
				}
			}else{
				Toast.makeText(getActivity(), result.getMsg(), Toast.LENGTH_SHORT).show();
			}
		}
	}

	
	/**
	 * Loads from sc24h, which takes no topType, so the period given to the constructor has no
	 * effect on this list.
	 */
	class Top99H24Task extends AsyncTask<String, Void, Result<List<Music>>>{  

		@Override
		protected Result<List<Music>> doInBackground(String... params) {
			return TopService.sc24h(page, 10);
		}

		@Override
		protected void onPostExecute(Result<List<Music>> result) {
			super.onPostExecute(result);
			listRankingTop99.onRefreshComplete();
			if (getActivity() == null) {
				return;
			}
			if(result.isSuccess()){
				//把状态赋值，并存取
				if(FirstTime || music == null){
					result.setSearchType(searchType);
					music=result;
					userListAdapter= new UserListAdapter<Music>(getActivity(), result, 1, new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {

						}
					});
					listRankingTop99.setAdapter(userListAdapter);
				}else{
					if(isRefreshing){
						music.getReturnObj().clear();
						music.getReturnObj().addAll(result.getReturnObj());
						userListAdapter.notifyDataSetChanged();
						listRankingTop99.onRefreshComplete();
					}else if(isLoading){
						music.getReturnObj().addAll(result.getReturnObj());
						userListAdapter.notifyDataSetChanged();
						listRankingTop99.onRefreshComplete();
					}
				}
			}else{
				Toast.makeText(getActivity(), result.getMsg(), Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Song variant backed by scPlaySongs, sharing the music field with the other song loaders.
	 */
	class Top99PlaySongTask extends AsyncTask<String, Void, Result<List<Music>>>{  

		@Override
		protected Result<List<Music>> doInBackground(String... params) {
			return TopService.scPlaySongs(topType, page, 10);
		}

		@Override
		protected void onPostExecute(Result<List<Music>> result) {
			super.onPostExecute(result);
			listRankingTop99.onRefreshComplete();
			if (getActivity() == null) {
				return;
			}
			if(result.isSuccess()){
				//把状态赋值，并存取
				if(FirstTime || music == null){
					result.setSearchType(searchType);
					music=result;
					userListAdapter= new UserListAdapter<Music>(getActivity(), result, 2, new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
						}
					});
					listRankingTop99.setAdapter(userListAdapter);
				}else{
					if(isRefreshing){
						music.getReturnObj().clear();
						music.getReturnObj().addAll(result.getReturnObj());
						userListAdapter.notifyDataSetChanged();
						listRankingTop99.onRefreshComplete();
					}else if(isLoading){
						music.getReturnObj().addAll(result.getReturnObj());
						userListAdapter.notifyDataSetChanged();
						listRankingTop99.onRefreshComplete();
					}
				}
			}else{
				Toast.makeText(getActivity(), result.getMsg(), Toast.LENGTH_SHORT).show();
			}
		}
	}
	
	/**
	 * Song variant backed by scHotSongs; it builds its adapter with mode 4 rather than the 1 or 2
	 * the others pass.
	 */
	class Top99HotSongTask extends AsyncTask<String, Void, Result<List<Music>>>{  

		@Override
		protected Result<List<Music>> doInBackground(String... params) {
			return TopService.scHotSongs(topType, page, 10);
		}

		@Override
		protected void onPostExecute(Result<List<Music>> result) {
			super.onPostExecute(result);
			listRankingTop99.onRefreshComplete();
			if (getActivity() == null) {
				return;
			}
			if(result.isSuccess()){
				//把状态赋值，并存取
				if(FirstTime || music == null){
					result.setSearchType(searchType);
					music=result;
					userListAdapter= new UserListAdapter<Music>(getActivity(), result, 4, new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {
							
						}
					});
					listRankingTop99.setAdapter(userListAdapter);
				}else{
					if(isRefreshing){
						music.getReturnObj().clear();
						music.getReturnObj().addAll(result.getReturnObj());
						userListAdapter.notifyDataSetChanged();
						listRankingTop99.onRefreshComplete();
					}else if(isLoading){
						music.getReturnObj().addAll(result.getReturnObj());
						userListAdapter.notifyDataSetChanged();
						listRankingTop99.onRefreshComplete();
					}
				}
			}else{
				Toast.makeText(getActivity(), result.getMsg(), Toast.LENGTH_SHORT).show();
			}
		}
	}
	/**
	 * User variant backed by scFlowers, keeping its rows in the user field.
	 */
	class Top99PlayerNotesTask extends AsyncTask<String, Void, Result<List<User>>>{

		@Override
		protected Result<List<User>> doInBackground(String... params) {
			return TopService.scFlowers(topType, page, 10);
		}

		@Override
		protected void onPostExecute(Result<List<User>> result) {
			super.onPostExecute(result);
			listRankingTop99.onRefreshComplete();
			if (getActivity() == null) {
				return;
			}
			if(result.isSuccess()){
				//把状态赋值，并存取
				if(FirstTime || user == null){
					// Stamps the literal 5 instead of searchType, so this result's search type
					// does not depend on initData.
					result.setSearchType(5);
					user=result;
					userListAdapter= new UserListAdapter<User>(getActivity(), result, 1, new View.OnClickListener() {
						
						@Override
						public void onClick(View v) {

						}
					});
					listRankingTop99.setAdapter(userListAdapter);
				}else{
					if(isRefreshing){
						user.getReturnObj().clear();
						user.getReturnObj().addAll(result.getReturnObj());
						userListAdapter.notifyDataSetChanged();
						listRankingTop99.onRefreshComplete();
					}else if(isLoading){
						user.getReturnObj().addAll(result.getReturnObj());
						userListAdapter.notifyDataSetChanged();
						listRankingTop99.onRefreshComplete();
					}
				}
			}else{
				Toast.makeText(getActivity(), result.getMsg(), Toast.LENGTH_SHORT).show();
			}
			
		}
		
	}
}
