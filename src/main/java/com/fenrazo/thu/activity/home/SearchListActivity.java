/*
 * Shows one kind of search result in a pull-to-refresh list: users, songs, albums or wishes,
 * chosen by the "searchType" extra. For user, song and album results, "from_where" 1 queries
 * SearchService with the keyword and current page. Any other value reads a ready list the app
 * stored under "list_ranking". Each search AsyncTask stores its first successful Result in a field
 * whose list then backs the shared adapter; later pulls either replace that list in place (header
 * pull, page 0) or append to it (footer pull, next page). Clicking a row's button records the
 * clicked view and a type code in the fields `view` and `type`, and initDialog and its three
 * action callbacks read those fields later. That is why both fields are assigned before any dialog
 * is built.
 */
package com.fenrazo.thu.activity.home;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrazo.thu.BaseActivity_2;
import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.activity.contact.ChatActivity;
import com.fenrazo.thu.activity.donate.DonateDetailActivity;
import com.fenrazo.thu.activity.player.SongDetailActivity;
import com.fenrazo.thu.activity.space.UserSpaceActivity;
import com.fenrazo.thu.activity.player.AlbumDetailActivity;
import com.fenrazo.thu.activity.share.oneKeyShare.ShareTask;
import com.fenrazo.thu.model.Album;
import com.fenrazo.thu.model.FollowingState;
import com.fenrazo.thu.model.Music;
import com.fenrazo.thu.model.User;
import com.fenrazo.thu.model.Wish;
import com.fenrazo.thu.model.dto.SearchAlbumQuery;
import com.fenrazo.thu.model.dto.SearchSongQuery;
import com.fenrazo.thu.model.dto.SearchUserQuery;
import com.fenrazo.thu.model.dto.SearchWishQuery;
import com.fenrazo.thu.service.AlbumService;
import com.fenrazo.thu.service.FriendService;
import com.fenrazo.thu.service.GiftService;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.service.MusicService;
import com.fenrazo.thu.service.SearchService;
import com.fenrazo.thu.service.UserService;
import com.fenrazo.thu.ui.ListActionDialog;
import com.fenrazo.thu.ui.LoadingDailog;
import com.fenrazo.thu.ui.adapter.UserListAdapter;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshBase;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshListView;
import com.fenrazo.thu.utils.DensityUtil;
import com.fenrazo.thu.utils.StringUtils;

import java.util.List;

/**
 * Serves as its own refresh listener for both pull directions and as the click listener for the
 * back button.
 */
public class SearchListActivity extends BaseActivity_2 implements
		PullToRefreshBase.OnRefreshListener<ListView>, View.OnClickListener {
	private ImageButton backButton ;
	private TextView textActivityTitle;
    /**
     * A header pull reloads from page 0 and a footer pull loads the next page; onRefresh tells the
     * two apart with isHeaderShown.
     */
    private PullToRefreshListView listSearchList;
	/**
	 * After the first successful album load, this Result's list is the adapter's data and later
	 * loads change it in place.
	 */
	private com.fenrazo.thu.utils.Result<List<Album>> album;
    /**
     * 1 user, 2 song, 3 album, 4 wish, matching the switch cases; a missing extra gives -1, which
     * matches no case, so nothing loads.
     */
    private int searchType ;
    /**
     * Chat target, taken from the tag of the clicked row view.
     */
    private User to;
    /**
     * Page number sent with each live query. It starts at 0, is reset to 0 by a header pull and
     * grows by one per footer pull; after two footer pulls it is 2.
     */
    private int page = 0;
    /**
     * Search keyword from the intent, or the fixed "1" when from_where is not 1.
     */
    private String searchKey="";
    /**
     * Stays true until the first onRefresh; while true, every successful search builds a new
     * adapter instead of merging into the old list.
     */
    private boolean FirstTime=true;
    /**
     * onRefresh sets this and isRefreshing together, so after any pull exactly one of them is
     * true; tasks use them to choose append or replace.
     */
    private boolean isLoading = false;
    private boolean isRefreshing = false;
    /**
     * 1 means a live keyword search; any other value makes the user, song and album tasks use the
     * stored "list_ranking" list.
     */
    private int from_where = 1;
	/**
	 * A single adapter field serves all four result kinds; it is created on the first load and
	 * told to redraw after each in-place list change.
	 */
	private UserListAdapter userListAdapter;
	private com.fenrazo.thu.utils.Result<List<User>> user;
	private com.fenrazo.thu.utils.Result<List<Music>> music;
    private com.fenrazo.thu.utils.Result<List<Wish>> wish;
	/**
	 * Last row button clicked; its tag holds the User, Music or Album that the dialog actions cast
	 * and use.
	 */
	private View view;
	//type=1为user，type=2为Music，type=3为Album
    private int type;
	/**
	 * Loading dialog shown while the follow state of a clicked user is fetched; FollowStateTask
	 * dismisses it.
	 */
	private LoadingDailog mLoadingDailog;
	/**
	 * Loading dialog for search requests; each request makes a new one, and the search task's
	 * onPostExecute dismisses it.
	 */
	private LoadingDailog mLoadingDailog1;
    /**
     * Popup of row actions, rebuilt on every initDialog call.
     */
    private ListActionDialog actionDialog;

    @Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before initView, because initView looks up views by id.
		setContentView(R.layout.activity_search_list);
		initView();
	}

	// 初始化控件

	private void initView() {
		// Reads the intent extras, wires the listeners and starts the first search with the
		// loading dialog shown.
		backButton=(ImageButton)findViewById(R.id.ibBack);
		textActivityTitle=(TextView)findViewById(R.id.tvTitle);
		// Title text reads "site-wide search".
		textActivityTitle.setText("全站搜索");
		backButton.setOnClickListener(this);
		// -1 when the extra is absent, which leaves the switch below at its default.
		searchType = getIntent().getIntExtra("searchType", -1);
        from_where = getIntent().getIntExtra("from_where",1);
        // Only a live search needs a real keyword; the other mode sets a non-blank placeholder so
        // the blank check below passes and the tasks read the stored list instead.
        if (from_where == 1){
        searchKey = getIntent().getStringExtra("searchKey");
        }else{
            searchKey = "1";
        }
		listSearchList = (PullToRefreshListView)findViewById(R.id.listSearchList);
		listSearchList.setOnRefreshListener(this);
        //判断传输过来的字符串是否为空
        if(StringUtils.isBlank(searchKey)){
            // Message reads "keyword transfer error!"; no task starts and no loading dialog is
            // shown, so the list stays empty.
            Toast.makeText(getApplicationContext(),"关键字传输错误！",Toast.LENGTH_SHORT).show();
        }else{
        //根据不同的搜索类型调用不同的异步任务，跳转的页面当然也不一样
        switch (searchType){
               // Each case shows the loading dialog before starting its task, because that task's
               // onPostExecute dismisses it. The keyword arrives as params[0].
               // THREAD_POOL_EXECUTOR lets the request run alongside other tasks instead of
               // waiting on the serial executor.
               case 1 :
                   mLoadingDailog1 = new LoadingDailog(this);
                   mLoadingDailog1.setTitle("加载中...");
                   mLoadingDailog1.show();
                   new SearchUserTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,searchKey);
                   break;
               case 2 :
                   mLoadingDailog1 = new LoadingDailog(this);
                   mLoadingDailog1.setTitle("加载中...");
                   mLoadingDailog1.show();
                   new SearchSongTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,searchKey);
                   break;
               case 3 :
                   mLoadingDailog1 = new LoadingDailog(this);
                   mLoadingDailog1.setTitle("加载中...");
                   mLoadingDailog1.show();
                   new SearchAlbumTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,searchKey);
                   break;
               case 4 :
                   mLoadingDailog1 = new LoadingDailog(this);
                   mLoadingDailog1.setTitle("加载中...");
                   mLoadingDailog1.show();
                   new SearchWishTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,searchKey);
                   break;
               // Any other searchType, such as the -1 default, starts no search.
               default:
                       break;
            }
        }
       //listview的监听事件（心愿详情随其模块加入构建，按类名打开）
        listSearchList.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            // Opens a detail screen for the tapped row, using the two tags the row view carries.
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view1, int i, long l) {
                // tag_first holds a kind string: "user", "music", "album" or "wish"; rows with any
                // other kind string do nothing on tap.
                String tag = (String) view1.getTag(R.id.tag_first);
                // The app object serves as a shared store for the ids handed to the song and album
                // detail screens, which get no intent extras here.
                FenraZoApp app = FenraZoApp.getInstance();
                if (tag.equals("user")) {
                    String uid = (String) view1.getTag(R.id.tag_second);
                    // A user row's tag_second is a uid string, sent as the "uid" extra.
                    Intent intent = new Intent(SearchListActivity.this, UserSpaceActivity.class);
                    intent.putExtra("uid", uid);
                    SearchListActivity.this.startActivity(intent);
                } else if (tag.equals("music")) {
                    String uid = (String) view1.getTag(R.id.tag_second);
                    Intent intent = new Intent(SearchListActivity.this, SongDetailActivity.class);
                    // A song id is stored under "musicId" before the detail screen starts, so that
                    // screen can find it when it opens.
                    app.store("musicId", uid);
                    SearchListActivity.this.startActivity(intent);

                } else if (tag.equals("album")) {
                    String uid = (String) view1.getTag(R.id.tag_second);
                    Intent intent = new Intent(SearchListActivity.this, AlbumDetailActivity.class);
                    // An album id is stored under "albumId" before starting, the same way as for
                    // songs.
                    app.store("albumId", uid);
                    SearchListActivity.this.startActivity(intent);
                }else if(tag.equals("wish")){
                    // For wish rows tag_second is the Wish object itself; putExtra with it
                    // compiles only if Wish is Serializable or Parcelable.
                    Wish wish = (Wish)view1.getTag(R.id.tag_second);
                    Intent intent = new Intent(SearchListActivity.this , DonateDetailActivity.class);
                    intent.putExtra("wish",wish);
                    SearchListActivity.this.startActivity(intent);
                }
            }

        });
    }

    //点击后出现的对话框
    private void initDialog(String title1) {
        // Places the action popup next to the clicked row button in `view`, so `view` must be set
        // before this call. title1 is the label of the first action. Gravity TOP|LEFT makes
        // params.x and params.y offsets from the window's top-left corner.
        actionDialog = new ListActionDialog(this);
        WindowManager.LayoutParams params = actionDialog.getWindow().getAttributes();
        actionDialog.getWindow().setGravity(Gravity.TOP | Gravity.LEFT);
        int[] location = new int[2];
        // Fills location with the view's x and y in window pixels.
        view.getLocationInWindow(location);
        int x = location[0];
        int y = location[1];
        // The popup starts 10dp to the right of the button's left edge.
        params.x = x + DensityUtil.dip2px(10f);
        actionDialog.getWindow().setAttributes(params);

        WindowManager wm = (WindowManager) getSystemService(Context.WINDOW_SERVICE);
        // Full display height in pixels, used to check which half of the screen the button is on.
        int height = wm.getDefaultDisplay().getHeight();
        //判断y的位置，设置popuwindow的位置
        if (y < (height / 2)){//上半屏
            // Upper half: the popup sits 10dp above the button's top edge. On a 1920px display a
            // button at y=300 is in the upper half and gives params.y = 300 - dip2px(10). At
            // y=1500 the else branch gives 1500 - dip2px(120).
            params.y = y - DensityUtil.dip2px(10);
            // The first argument differs between the two halves; the colour and size are the same.
            actionDialog.setBackgroundSetting(false,"#CC5BA83E",80f);
        }else{
            params.y = y - DensityUtil.dip2px(120f);
            actionDialog.setBackgroundSetting(true,"#CC5BA83E",80f);
        }
        // Only user rows get icons and labels here: title1 (follow or unfollow), "send flower" and
        // "chat".
        if(1 == type){
            actionDialog.setImageView(new int[]{R.drawable.bottom_friend_wt, R.drawable.praise_wt,
                    R.drawable.bottom_chat_wt}, new String[]{title1, "送花", "聊天"});
        }
        // The callbacks read `view` and `type` when a button is pressed, not when the dialog is
        // built.
        actionDialog.setOnUserActionListener(new ListActionDialog.OnUserActionListener() {
            @Override
            public void action01() {
                // First action: needs a logged-in user, otherwise opens login. It then toggles
                // follow for a user, or collect for a song or album.
                if(LocalUserService.getUid() == null){
                    //登录的判断
                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                    startActivity(intent);
                    return ;
                }
                if(1 == type){
                    new UpFollowStateTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,((User) view.getTag()).getUid());
                }else if (2 == type){
                    new UpCollectSongStateTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,((Music) view.getTag()).getMusicId());
                }else{
                    new UpCollectAlbumStateTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,((Album) view.getTag()).getAlbumId());
                }
            }

            @Override
            public void action02() {
                // Second action: needs a login, then sends a flower to a user or likes a song or
                // album.
                if(LocalUserService.getUid() == null){
                    //登录的判断
                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                    startActivity(intent);
                    return ;
                }
                if (1 == type) {
                    new SendFlowerTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,((User) view.getTag()).getUid());
                } else if (2 == type) {
                    new LikeSongTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ((Music) view.getTag()).getMusicId());
                } else {
                    new LikeAlbumTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ((Album) view.getTag()).getAlbumId());
                }
            }

            @Override
            public void action03() {
                // Third action: chat for user rows, share for songs and albums. Chat needs a login
                // and refuses the user's own row ("you can't chat with yourself!").
                if(1 == type){
                    if (LocalUserService.getUid() == null) {
                        Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                        startActivity(intent);
                    } else {
                        to = (User) view.getTag();
                        if (LocalUserService.getUid().equals(to.getUid())) {
                            Toast toast = Toast.makeText(getApplicationContext(), "您不能和自己聊天!", Toast.LENGTH_SHORT);
                            toast.setGravity(Gravity.CENTER, 0, 0);
                            toast.show();
                        } else {
                            // Fetches the logged-in user's own profile; GetUserInfoTask then opens
                            // the chat with that profile as sender and `to` as receiver.
                            new GetUserInfoTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, LocalUserService.getUid());
                        }
                    }
                }else if (2 == type){
                    // Song share passes title, song URL, icon and artist.
                    ShareTask.build(getApplicationContext(), "song", ((Music) view.getTag()).getTitle(), ((Music) view.getTag()).getSongURL(),
                            ((Music) view.getTag()).getIcon(),((Music) view.getTag()).getArtist()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }else{
                    // Album share passes the genre in the fourth argument, where the song share
                    // passes its URL.
                    ShareTask.build(getApplicationContext(), "album", ((Album) view.getTag()).getTitle(), ((Album) view.getTag()).getGenre(),
                            ((Album) view.getTag()).getIcon(),((Album) view.getTag()).getArtist()).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
                }
            }
        });
        actionDialog.show();
    }

	// 下拉刷新及上拉加载更多

	@Override
	public void onRefresh(PullToRefreshBase<ListView> refreshView) {
		
		// Header pull: page 0 and replace mode. Footer pull: next page and append mode. After the
		// first load (page 0), one footer pull asks for page 1 and appends it; a header pull then
		// resets to page 0 and replaces the list. Clearing FirstTime sends the tasks down their
		// merge branch.
		if (listSearchList.isHeaderShown()) {
            FirstTime=false;
            isRefreshing = true;
            isLoading = false;
            page = 0;
		} else {
            FirstTime = false;
            isRefreshing = false;
            isLoading = true;
			page++;
		}
        // Same dispatch as in initView, re-running the current kind of search with the updated
        // page.
        switch (searchType){
            case 1 :
                mLoadingDailog1 = new LoadingDailog(this);
                mLoadingDailog1.setTitle("加载中...");
                mLoadingDailog1.show();
                new SearchUserTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,searchKey);
                break;
            case 2 :
                mLoadingDailog1 = new LoadingDailog(this);
                mLoadingDailog1.setTitle("加载中...");
                mLoadingDailog1.show();
                new SearchSongTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,searchKey);
                break;
            case 3 :
                mLoadingDailog1 = new LoadingDailog(this);
                mLoadingDailog1.setTitle("加载中...");
                mLoadingDailog1.show();
                new SearchAlbumTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,searchKey);
                break;
            case 4 :
                mLoadingDailog1 = new LoadingDailog(this);
                mLoadingDailog1.setTitle("加载中...");
                mLoadingDailog1.show();
                new SearchWishTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,searchKey);
                break;
            default:
                break;
        }
	}
	@Override
	public void onClick(View v) {
		// Only the back button is handled; it closes this screen.
		switch (v.getId()) {
		case R.id.ibBack:
			SearchListActivity.this.finish();
			break;
		}
	}
	/**
	 * Toggles the follow relation between the logged-in user and params[0], the clicked user's
	 * uid. Success shows a centred long toast with the dialog_success layout; failure shows the
	 * server's message.
	 */
	class UpFollowStateTask extends AsyncTask<String, Void, com.fenrazo.thu.utils.Result<Void>> {
		@Override
		protected com.fenrazo.thu.utils.Result<Void> doInBackground(String... params) {
			return FriendService.upFollowingState(LocalUserService.getUid(), params[0]);
		}
		@Override
		protected void onPostExecute(com.fenrazo.thu.utils.Result<Void> result) {
			super.onPostExecute(result);
			if(result.isSuccess()){
				Toast toast = new Toast(SearchListActivity.this);  
                toast.setGravity(Gravity.CENTER, 0, 0);  
                View convertView = LayoutInflater.from(SearchListActivity.this).inflate(  
                        R.layout.dialog_success, null);  
                ImageView imageCodeProject = (ImageView) convertView  
                        .findViewById(R.id.imgSuccess);  
                
                // The layout params are read and set back unchanged; the cast needs imgSuccess to
                // sit inside a RelativeLayout, or it throws ClassCastException.
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageCodeProject  
                        .getLayoutParams();  
        
                imageCodeProject.setLayoutParams(layoutParams);  
                toast.setDuration(Toast.LENGTH_LONG); 
                toast.setView(convertView); 
                toast.show(); 
			}else{
				Toast toast = Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		}
	}
	
	/**
	 * Toggles collect for a song by music id for the logged-in user.
	 */
	class UpCollectSongStateTask extends AsyncTask<String, Void, com.fenrazo.thu.utils.Result<Void>> {
		@Override
		protected com.fenrazo.thu.utils.Result<Void> doInBackground(String... params) {
			return MusicService.favUpdate(LocalUserService.getUid(), params[0]);
		}
		@Override
		protected void onPostExecute(com.fenrazo.thu.utils.Result<Void> result) {
			super.onPostExecute(result);
			// Success shows "operation succeeded!", failure shows the server message.
			Toast toast = Toast.makeText(getApplicationContext(), result.isSuccess() ? "操作成功!" : result.getMsg(), Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}

	/**
	 * Toggles collect for an album by album id, with the same toasts as the song version.
	 */
	class UpCollectAlbumStateTask extends AsyncTask<String, Void, com.fenrazo.thu.utils.Result<Void>> {
		@Override
		protected com.fenrazo.thu.utils.Result<Void> doInBackground(String... params) {
			return AlbumService.favoriteChange(LocalUserService.getUid(), params[0]);
		}
		@Override
		protected void onPostExecute(com.fenrazo.thu.utils.Result<Void> result) {
			super.onPostExecute(result);
			Toast toast = Toast.makeText(getApplicationContext(), result.isSuccess() ? "操作成功!" : result.getMsg(), Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}
	/**
	 * Fetches whether the logged-in user follows params[0], then opens the action dialog. With no
	 * login it builds a local Result with state "NO" and makes no network call. Its only caller
	 * starts it only when a login exists.
	 */
	class FollowStateTask extends AsyncTask<String, Void, com.fenrazo.thu.utils.Result<FollowingState>> {
		@Override
		protected com.fenrazo.thu.utils.Result<FollowingState> doInBackground(String... params) {
			com.fenrazo.thu.utils.Result<FollowingState> result  ;
            if(LocalUserService.getUid() == null){
                result = new com.fenrazo.thu.utils.Result<FollowingState>();
                FollowingState state = new FollowingState();
                state.setState("NO");
                result.setReturnObj(state);
            }else{
                result = FriendService.followingState(LocalUserService.getUid(), params[0]);
            }
            return result;
        }
		@Override
		protected void onPostExecute(com.fenrazo.thu.utils.Result<FollowingState> result) {
			super.onPostExecute(result);
			// The loading dialog is dismissed before the success check, so it closes on failure as
			// well; a failed result opens no dialog.
			mLoadingDailog.dismiss();
			if(result.isSuccess()){
				FollowingState follow = result.getReturnObj();
				// "NO" labels the first action "follow"; any other state labels it "unfollow".
				if (follow.getState().equals("NO")) {
                    initDialog("关注");
                } else {
                    initDialog("取消关注");
                }
			}
		}
	}

	/**
	 * Sends a flower from the logged-in user to params[0].
	 */
	class SendFlowerTask extends AsyncTask<String, Void, com.fenrazo.thu.utils.Result<Void>> {
		@Override
		protected com.fenrazo.thu.utils.Result<Void> doInBackground(String... params) {
			return GiftService.sendFlower(LocalUserService.getUid(), params[0]);
		}
		@Override
		protected void onPostExecute(com.fenrazo.thu.utils.Result<Void> result) {
			super.onPostExecute(result);
			String msg = result.getMsg();
			// The server message is kept for failures and replaced with "flower sent!" on success.
			if(result.isSuccess()) msg = "送花成功!";
			Toast toast = Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}
	/**
	 * Likes a song by music id; the success and failure toasts match UpFollowStateTask.
	 */
	class LikeSongTask extends AsyncTask<String, Void, com.fenrazo.thu.utils.Result<Void>> {
		@Override
		protected com.fenrazo.thu.utils.Result<Void> doInBackground(String... params) {
			return MusicService.vote(LocalUserService.getUid(), params[0]);
		}
		@Override
		protected void onPostExecute(com.fenrazo.thu.utils.Result<Void> result) {
			super.onPostExecute(result);
			if(result.isSuccess()){
				Toast toast = new Toast(SearchListActivity.this);
                toast.setGravity(Gravity.CENTER, 0, 0);
                View convertView = LayoutInflater.from(getApplicationContext()).inflate(
                        R.layout.dialog_success, null);
                ImageView imageCodeProject = (ImageView) convertView
                        .findViewById(R.id.imgSuccess);

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageCodeProject
                        .getLayoutParams();

                imageCodeProject.setLayoutParams(layoutParams);
                toast.setDuration(Toast.LENGTH_LONG);
                toast.setView(convertView);
                toast.show();
			}else{
				Toast toast = Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		}
	}

	/**
	 * Likes an album by album id; the success and failure toasts match UpFollowStateTask.
	 */
	class LikeAlbumTask extends AsyncTask<String, Void, com.fenrazo.thu.utils.Result<Void>> {
		@Override
		protected com.fenrazo.thu.utils.Result<Void> doInBackground(String... params) {
			return AlbumService.vote(LocalUserService.getUid(), params[0]);
		}
		@Override
		protected void onPostExecute(com.fenrazo.thu.utils.Result<Void> result) {
			super.onPostExecute(result);
			if(result.isSuccess()){
				Toast toast = new Toast(SearchListActivity.this);
                toast.setGravity(Gravity.CENTER, 0, 0);
                View convertView = LayoutInflater.from(getApplicationContext()).inflate(
                        R.layout.dialog_success, null);
                ImageView imageCodeProject = (ImageView) convertView
                        .findViewById(R.id.imgSuccess);

                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageCodeProject
                        .getLayoutParams();

                imageCodeProject.setLayoutParams(layoutParams);
                toast.setDuration(Toast.LENGTH_LONG);
                toast.setView(convertView);
                toast.show();
			}else{
				Toast toast = Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		}
	}
	/**
	 * Loads a user profile by uid; action03 passes the logged-in uid, so the result is the sender
	 * for the chat.
	 */
	class GetUserInfoTask extends AsyncTask<String, Void, com.fenrazo.thu.utils.Result<User>> {
		@Override
		protected com.fenrazo.thu.utils.Result<User> doInBackground(String... params) {
			return UserService.info(params[0]);
		}
		@Override
		protected void onPostExecute(com.fenrazo.thu.utils.Result<User> result) {
			super.onPostExecute(result);
			if (result.isSuccess()) {
				if (result.getReturnObj() != null) {
					// The chat target is read again from the tag of the last clicked view.
					to = (User)view.getTag();
					Intent intent = new Intent(getApplicationContext(), ChatActivity.class);
					Bundle bundle = new Bundle();
					// Both users go into the bundle as Serializable under "from_user" and
					// "to_user".
					bundle.putSerializable("from_user", result.getReturnObj());
					bundle.putSerializable("to_user", to);
					intent.putExtras(bundle);
					startActivity(intent);
				} else {
					// A success with no user object shows "the server has no data for this user,
					// please contact the administrator!".
					Toast toast = Toast.makeText(getApplicationContext(),"服务器没有该user数据，请与管理员联系!",Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
			} else {
				Toast toast = Toast.makeText(getApplicationContext(),result.getMsg(),Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		}
	}

    /**
     * Loads one page of albums, or the stored list, and merges it into the album Result.
     */
    class SearchAlbumTask extends AsyncTask<String,Void,com.fenrazo.thu.utils.Result<List<Album>>>{
        @Override
        protected com.fenrazo.thu.utils.Result<List<Album>> doInBackground(String... params) {
            com.fenrazo.thu.utils.Result<List<Album>> albumList ;
            if (1 == from_where){
                String keyword = params[0];
                SearchAlbumQuery mSearchAlbumQuery = new SearchAlbumQuery();
                mSearchAlbumQuery.setKeyword(keyword);
                // The page field is read when the background work runs, after onRefresh has
                // already changed it.
                mSearchAlbumQuery.setPage(page);
                albumList = SearchService.albums(mSearchAlbumQuery);
            }else {
                albumList = new com.fenrazo.thu.utils.Result<List<Album>>();
                albumList.setSuccess(true);
                List<Album> list = null;
                // The stored list is cast without a check, so whatever was stored under
                // "list_ranking" must hold albums when searchType is 3.
                list = (List<Album>) FenraZoApp.withdraw("list_ranking");
                albumList.setReturnObj(list);
            }
            return albumList;
        }
        @Override
        protected void onPostExecute(com.fenrazo.thu.utils.Result<List<Album>> result){
            super.onPostExecute(result);
            mLoadingDailog1.dismiss();
            if (result.isSuccess()) {
                // The first success, or any success while album is still null, keeps this Result
                // as the backing data and stamps searchType on it before it reaches the adapter.
                if(FirstTime || album == null){
                    result.setSearchType(searchType);
                    album=result;
                    userListAdapter = new UserListAdapter<Album>(SearchListActivity.this,album,  new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Records the clicked button and type 3 before initDialog, which reads
                            // both.
                            view = v;
                            type = 3;
                            initDialog("关注");
                            String albumId = ((Album)v.getTag()).getAlbumId();
                        }
                    });
                    listSearchList.setAdapter(userListAdapter);
                    listSearchList.onRefreshComplete();
                    // An empty first page shows "no search results".
                    if(album.getReturnObj().size() <= 0) Toast.makeText(getApplicationContext(), "无搜索结果", Toast.LENGTH_SHORT).show();
                }else{
                    // Later loads change the first Result's list in place, so the existing adapter
                    // only needs a redraw. If page 0 held 20 albums and page 1 returns 5, the list
                    // has 25 rows after the footer pull.
                    if(isRefreshing){
                        album.getReturnObj().clear();
                        album.getReturnObj().addAll(result.getReturnObj());
                        userListAdapter.notifyDataSetChanged();
                        listSearchList.onRefreshComplete();
                    }
                    if(isLoading){
                        album.getReturnObj().addAll(result.getReturnObj());
                        userListAdapter.notifyDataSetChanged();
                        listSearchList.onRefreshComplete();
                    }
                }
            }else {
                Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    //搜索歌曲
    class SearchSongTask extends AsyncTask<String,Void,com.fenrazo.thu.utils.Result<List<Music>>> {

        @Override
        protected com.fenrazo.thu.utils.Result<List<Music>> doInBackground(String... params) {
            com.fenrazo.thu.utils.Result<List<Music>> musicList;
            if (1 == from_where) {
                String keyword = params[0];
                SearchSongQuery mSearchSongQuery = new SearchSongQuery();
                mSearchSongQuery.setKeyword(keyword);
                mSearchSongQuery.setPage(page);
                musicList = SearchService.songs(mSearchSongQuery);
            } else {
                musicList = new com.fenrazo.thu.utils.Result<List<Music>>();
                musicList.setSuccess(true);
                List<Music> sssList = null;
                // The stored list must hold Music when searchType is 2, because the cast is
                // unchecked.
                sssList= (List<Music>) FenraZoApp.withdraw("list_ranking");
                musicList.setReturnObj(sssList);
            }
            return musicList;
        }

        @Override
        protected void onPostExecute(com.fenrazo.thu.utils.Result<List<Music>> result) {
            super.onPostExecute(result);
            mLoadingDailog1.dismiss();
            if (result.isSuccess()) {
                if(FirstTime || music == null){
                    result.setSearchType(searchType);
                    music=result;
                    userListAdapter = new UserListAdapter<Music>(SearchListActivity.this,music,  new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // Records the clicked button and type 2 before initDialog reads them.
                            view = v;
                            type = 2;
                            initDialog("关注");
                            Boolean isFav = ((Music)v.getTag()).isFav();
                        }
                    });
                    listSearchList.setAdapter(userListAdapter);
                    listSearchList.onRefreshComplete();
                    if(music.getReturnObj().size() <= 0) Toast.makeText(getApplicationContext(), "无搜索结果", Toast.LENGTH_SHORT).show();
                }else{
                    // Replace on a header pull, append on a footer pull, as in the album task.
                    if(isRefreshing){
                        music.getReturnObj().clear();
                        music.getReturnObj().addAll(result.getReturnObj());
                        userListAdapter.notifyDataSetChanged();
                        listSearchList.onRefreshComplete();
                    }
                    if(isLoading){
                        music.getReturnObj().addAll(result.getReturnObj());
                        userListAdapter.notifyDataSetChanged();
                        listSearchList.onRefreshComplete();
                    }
                }
            }else {
                Toast.makeText(getApplicationContext(),result.getMsg(),Toast.LENGTH_SHORT).show();
            }
        }
    }
    /**
     * Loads one page of users, or the stored list, with the same first-load and merge rules.
     */
    class SearchUserTask extends AsyncTask<String,Void,com.fenrazo.thu.utils.Result<List<User>>>{
        @Override
        protected com.fenrazo.thu.utils.Result<List<User>> doInBackground(String... params) {
            com.fenrazo.thu.utils.Result<List<User>> userList ;
            if (1 == from_where){
                String keyword = params[0];
                SearchUserQuery mSearchUserQuery = new SearchUserQuery();
                // The current uid is sent only when logged in.
                if(LocalUserService.getUid() != null) mSearchUserQuery.setCurrentUid(LocalUserService.getUid());
                mSearchUserQuery.setKeyword(keyword);
                mSearchUserQuery.setPage(page);
                userList = SearchService.users(mSearchUserQuery);
            }else {
                userList = new com.fenrazo.thu.utils.Result<List<User>>();
                userList.setSuccess(true);
                userList.setReturnObj((List<User>) FenraZoApp.withdraw("list_ranking"));
            }
            return userList;
        }
        @Override
        protected void onPostExecute(com.fenrazo.thu.utils.Result<List<User>> result) {
            super.onPostExecute(result);
            mLoadingDailog1.dismiss();
            if (result.isSuccess()) {
                if(FirstTime || user == null){
                    result.setSearchType(searchType);
                   user=result;
                   userListAdapter = new UserListAdapter<User>(SearchListActivity.this,user,  new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            // A row button needs a login. Once logged in, the loading dialog is
                            // shown and FollowStateTask fetches the follow state, which decides
                            // the first action's label before the dialog opens.
                            if (LocalUserService.getUid() == null) {
                                // 登录的判断

                                Intent intent = new Intent(SearchListActivity.this, LoginActivity.class);
                                startActivity(intent);
                            } else {
                                view = v;
                                type = 1;
                                mLoadingDailog = new LoadingDailog(SearchListActivity.this);
                                mLoadingDailog.setTitle("loading...");
                                mLoadingDailog.show();
                                new FollowStateTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, ((User)v.getTag()).getUid());
                            }
                        }
                    });
                    listSearchList.setAdapter(userListAdapter);
                    listSearchList.onRefreshComplete();
                    if(user.getReturnObj().size() <= 0) Toast.makeText(getApplicationContext(), "无搜索结果", Toast.LENGTH_SHORT).show();
                }else{
                    // Replace on a header pull, append on a footer pull, as in the album task.
                    if(isRefreshing){
                        user.getReturnObj().clear();
                        user.getReturnObj().addAll(result.getReturnObj());
                        userListAdapter.notifyDataSetChanged();
                        listSearchList.onRefreshComplete();
                    }
                    if(isLoading){
                           user.getReturnObj().addAll(result.getReturnObj());
                           userListAdapter.notifyDataSetChanged();
                           listSearchList.onRefreshComplete();
                    }
                }
            }else {
                Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Always runs a live search with the keyword and page, whatever from_where is.
     */
    class SearchWishTask extends AsyncTask<String,Void,com.fenrazo.thu.utils.Result<List<Wish>>> {
        @Override
        protected com.fenrazo.thu.utils.Result<List<Wish>> doInBackground(String... params) {
            String keyword = params[0];
            SearchWishQuery mSearchWishQuery = new SearchWishQuery();
            mSearchWishQuery.setKeyword(keyword);
            mSearchWishQuery.setPage(page);
            return SearchService.wish(mSearchWishQuery);
        }

        @Override
        protected void onPostExecute(com.fenrazo.thu.utils.Result<List<Wish>> result) {
            super.onPostExecute(result);
            mLoadingDailog1.dismiss();
            if (result.isSuccess()) {
                if(FirstTime || wish == null){
                    result.setSearchType(searchType);
                    wish=result;
                    // The row-button listener here does nothing, so wish rows open no action
                    // dialog; tapping a row opens the wish detail screen instead.
                    userListAdapter = new UserListAdapter<Wish>(SearchListActivity.this,wish,  new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                        }
                    });
                    listSearchList.setAdapter(userListAdapter);
                    listSearchList.onRefreshComplete();
                    if(wish.getReturnObj().size() <= 0) Toast.makeText(getApplicationContext(), "无搜索结果", Toast.LENGTH_SHORT).show();
                }else{
                    // Replace on a header pull, append on a footer pull, as in the other search
                    // tasks.
                    if(isRefreshing){
                        wish.getReturnObj().clear();
                        wish.getReturnObj().addAll(result.getReturnObj());
                        userListAdapter.notifyDataSetChanged();
                        listSearchList.onRefreshComplete();
                    }
                    if(isLoading){
                        wish.getReturnObj().addAll(result.getReturnObj());
                        userListAdapter.notifyDataSetChanged();
                        listSearchList.onRefreshComplete();
                    }
                }
            }else {
                Toast.makeText(getApplicationContext(), result.getMsg(), Toast.LENGTH_SHORT).show();
            }
        }
    }

}
