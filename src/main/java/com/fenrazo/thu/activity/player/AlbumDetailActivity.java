/*
 * Shows one album's details and a paged comment list, with buttons to comment, favorite, like,
 * share, open the track list or return to the home page. initView reads the album id from
 * FenraZoApp's store, builds the comment adapter, shows the loading indicator and runs the detail
 * task and the first comment-page task in parallel on the thread pool. The detail task fills the
 * album field and calls setElemens, and until it succeeds onClick ignores every tap. GetDataTask
 * fetches comment pages: type 1 restarts from page 0, type 2 moves to the next page, and both
 * append to the shared listItem behind the adapter. Both loading tasks end through
 * FenraZoApp.resultOk and call closeLoading, which only hides the indicator from its second call
 * on.
 */
package com.fenrazo.thu.activity.player;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.format.DateUtils;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.onekeyshare.ShareInstance;

import com.fenrazo.thu.BaseActivity;
import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.FenraZoApp.onOptions;
import com.fenrazo.thu.R;
import com.fenrazo.thu.activity.home.LoginActivity;
import com.fenrazo.thu.activity.space.NewMySpaceActivity;
import com.fenrazo.thu.model.Album;
import com.fenrazo.thu.model.AlbumComment;
import com.fenrazo.thu.service.AlbumService;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.ui.adapter.AlbumCommentAdapter;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshBase;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshBase.OnRefreshListener;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshListView;
import com.fenrazo.thu.utils.Result;
import com.fenrazo.thu.utils.StringUtils;
import com.fenrazo.thu.utils.TimeUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 描述:专辑详情(就是听单 )
 * 
 * 
 */

public class AlbumDetailActivity extends BaseActivity implements OnClickListener {
	private TextView textActivityTitle;
	private LinearLayout bottom_index;
	private LinearLayout bottom_nearby;
	private LinearLayout bottom_ranking;
	private LinearLayout bottom_contact;
	private LinearLayout bottom_plant;
	private ImageView avatar;
	private TextView songer;
	private TextView songnum;
	private TextView songstyle;
	private TextView zannums;
	private TextView shoucangnums;
	private TextView bofangnums;
	private TextView lasttime;
	/**
	 * Number of comments requested per page, so page 0 returns the first five, page 1 the next
	 * five, and so on.
	 */
	public static final int PAGESIZE = 5;
	private String albumId;
	/**
	 * Zero-based index of the last comment page requested; GetDataTask resets it to 0 for a reload
	 * and increments it before loading more.
	 */
	private int page = 0;
	private PullToRefreshListView mPullRefreshListView;
	private AlbumCommentAdapter adapter;
	/**
	 * Backing list shared with the adapter; reload tasks clear it and every successful page is
	 * appended to it on the UI thread.
	 */
	private List<AlbumComment> listItem;
	/**
	 * Request code used when launching the comment screen; onActivityResult reloads comments only
	 * when this code comes back with RESULT_OK.
	 */
	private static final int SCANNIN_GREQUEST_CODE = 1;
	private Album album;
	private RelativeLayout albumlistBtn;

	/**
	 * Looks up views from activity_album_detail, so it must run after setContentView; the five
	 * bottom bars and the track-list row all route to onClick.
	 */
	private void findResources() {
		textActivityTitle = (TextView) findViewById(R.id.title_textView_center);
		bottom_index = (LinearLayout) findViewById(R.id.bottom_index);
		bottom_nearby = (LinearLayout) findViewById(R.id.bottom_nearby);
		bottom_ranking = (LinearLayout) findViewById(R.id.bottom_ranking);
		bottom_contact = (LinearLayout) findViewById(R.id.bottom_contact);
		bottom_plant = (LinearLayout) findViewById(R.id.bottom_plant);
		avatar = (ImageView) findViewById(R.id.avatar);
		songer = (TextView) findViewById(R.id.songer);
		songnum = (TextView) findViewById(R.id.songnum);
		lasttime = (TextView) findViewById(R.id.lasttime);
		songstyle = (TextView) findViewById(R.id.songstyle);
		zannums = (TextView) findViewById(R.id.zannums);
		shoucangnums = (TextView) findViewById(R.id.shoucangnums);
		bofangnums = (TextView) findViewById(R.id.bofangnums);
		albumlistBtn = (RelativeLayout) findViewById(R.id.albumlist);
		mPullRefreshListView = (PullToRefreshListView) findViewById(R.id.comment_lists);

		bottom_index.setOnClickListener(this);
		bottom_nearby.setOnClickListener(this);
		bottom_ranking.setOnClickListener(this);
		bottom_contact.setOnClickListener(this);
		bottom_plant.setOnClickListener(this);
		albumlistBtn.setOnClickListener(this);

	}

	private void setEvents() {
		// 下拉刷新
		mPullRefreshListView
				.setOnRefreshListener(new OnRefreshListener<ListView>() {
					@Override
					public void onRefresh(
							PullToRefreshBase<ListView> refreshView) {
						String label = DateUtils.formatDateTime(
								getApplicationContext(),
								System.currentTimeMillis(),
								DateUtils.FORMAT_SHOW_TIME
										| DateUtils.FORMAT_SHOW_DATE
										| DateUtils.FORMAT_ABBREV_ALL);
						// Update the LastUpdatedLabel
						refreshView.getLoadingLayoutProxy().setLastUpdatedLabel(
								label);
						// Pulling from the top reloads from page 0 (type 1); any other mode, such
						// as pulling up at the end, fetches the next page (type 2) and appends it.
						if (refreshView.getCurrentMode().equals(
								PullToRefreshBase.Mode.PULL_FROM_START)) {
							showLoading();
							new GetDataTask(1).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, albumId);
						} else {
							// 上拉加载下一页
							showLoading();
							new GetDataTask(2).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, albumId);
						}
					}
				});
	}

	private void setElemens() {
		// Any exception, such as a null owner or genre, skips the remaining setters, so views
		// after the failing line keep their layout text; the order of these lines decides which
		// ones get filled.
		try {
			ImageLoader.getInstance().displayImage(
					album.getIcon(),
					avatar,
					FenraZoApp
							.getImageOptions(R.drawable.default_album));

			textActivityTitle.setText(album.getTitle());
			songer.setText(album.getOwner().getNickName());

			// A missing track count is shown as "0" rather than left blank.
			if (album.getMusiccount() == null) {
				songnum.setText("0");
			} else {
				songnum.setText(album.getMusiccount().toString());

			}
			// 专辑的作者
			songer.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View arg0) {
					Intent intent = new Intent(
							AlbumDetailActivity.this.getApplicationContext(),
							NewMySpaceActivity.class);
					// Reads the owner at tap time, so it uses whatever album the field holds then.
					intent.putExtra("uid", album.getOwner().getUid());
					startActivity(intent);

				}
			});

			lasttime.setText(com.fenrazo.thu.utils.DateUtils.getSimpleDateyyyy_hh_mmOrhh_mm(album
					.getReleaseDate()));

			songstyle.setText(album.getGenre().toString());
			zannums.setText(album.getVoteNum().toString());
			shoucangnums.setText(album.getFavoriteNum().toString());
			bofangnums.setText(album.getPlayNum().toString());

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Counts closeLoading calls and is never reset; the detail task and the first comment task
	 * bring it to 2, so every later call hides the indicator at once.
	 */
	private int count = 0;
	@Override
	public void closeLoading() {
		//这里有两个任务，获取专辑详情和评论列表，两个都执行完成的时候关掉
		count++;
		if(count>=2){
			super.closeLoading();
		}
	}

	@Override
	public void onClick(View v) {
		// Every button depends on album data, so taps are ignored until GetAlbumInfpTask has
		// stored a successful result.
		if (album == null) {
			return;
		}
		if (TimeUtils.isFastDoubleClick()) {
			return;
		}
		switch (v.getId()) {
		case R.id.albumlist:
			Intent intent = new Intent(getApplicationContext(),
					AlbumListActivity.class);
			intent.putExtra("albumId", albumId);
			intent.putExtra("title", album.getTitle());
			startActivity(intent);
			break;
		case R.id.bottom_index:
			FenraZoApp.clearToIndexPage(this);
			break;
		case R.id.bottom_nearby:
			if (LocalUserService.getUid() == null) {
				Intent intent1 = new Intent(getApplicationContext(),
						LoginActivity.class);
				startActivity(intent1);
			} else {
				// Comments are allowed only for released albums: a blank flag or any value other
				// than "yes" in any letter case shows a toast and stops here.
				if(StringUtils.isBlank(album.getIsReleased()) || !"YES".equals(album.getIsReleased().toUpperCase())){
					Toast.makeText(getApplicationContext(), "未发布专辑，不可以评论", Toast.LENGTH_SHORT).show();
					return;
				}
				Intent intent1 = new Intent(getApplicationContext(),
						AlbumCommentActivity.class);
				// The album id and title go into FenraZoApp's store before the comment screen
				// starts; request code 1 brings its result back to onActivityResult.
				FenraZoApp.store("album_id", albumId);
				FenraZoApp.store("title",textActivityTitle.getText());
				startActivityForResult(intent1, 1);
			}
			break;
		case R.id.bottom_ranking:
			// Favoriting needs a logged-in user; without a uid the login screen opens instead of
			// running the task.
			if (LocalUserService.getUid() == null) {
				Intent intent1 = new Intent(this, LoginActivity.class);
				startActivity(intent1);
			} else {
				// 收藏专辑
				new UpCollectAlbumStateTask().executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, new String[]{});
			}

			break;
		case R.id.bottom_contact:
			// 专辑点赞
			if (LocalUserService.getUid() == null) {
				Intent intent1 = new Intent(this, LoginActivity.class);
				startActivity(intent1);
			}else{
				// 专辑点赞
				new AlbumLikeTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, new String[]{});
			}
			
			break;
		case R.id.bottom_plant:
			// 分享
			if (album != null) {
				// Shares the album title, a web page address built from albumId, the icon and the
				// artist through ShareInstance.
				ShareInstance.getInstance().build(this,
						"album",
						album.getTitle(),
						"http://www.share-site.example/album/" + albumId,
						album.getIcon(),
						album.getArtist());
			}
			break;
		}

	}

	/*
	 * 评论页面返回
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case SCANNIN_GREQUEST_CODE:
			// Only RESULT_OK from the comment screen triggers a fresh type 1 reload so the new
			// comment appears; any other result leaves the list unchanged.
			switch (resultCode) {
			case RESULT_OK:// 评论提交成功
				// 刷新列表
				showLoading();
				new GetDataTask(1).executeOnExecutor(
						AsyncTask.THREAD_POOL_EXECUTOR, albumId);
				break;
			}
			break;
		}
	}

	/**
	 * 收藏专辑任务
	 */
	class UpCollectAlbumStateTask extends
			AsyncTask<String, Void, Result<Void>> {
		@Override
		protected Result<Void> doInBackground(String... params) {
			// Runs off the UI thread and sends the current user's uid with this albumId; the
			// returned Result is shown in onPostExecute.
			return AlbumService.favoriteChange(LocalUserService.getUid(),
					albumId);
		}

		@Override
		protected void onPostExecute(final Result<Void> result) {
			super.onPostExecute(result);
			FenraZoApp.resultOk(new onOptions() {

				@Override
				public void isok() {
					// Success shows a centered fixed message, failure shows the message carried in
					// the Result.
					if (result.isSuccess()) {
						Toast toast = Toast
								.makeText(getApplicationContext(), "已收藏",
										Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					} else {
						Toast toast = Toast.makeText(getApplicationContext(),
								result.getMsg(), Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}
				}

				@Override
				public void isNO() {
				}
			});

		}
	}

	class AlbumLikeTask extends AsyncTask<String, Void, Result<Void>> {
		@Override
		protected Result<Void> doInBackground(String... params) {
			// Same flow as the favorite task but calls AlbumService.vote; nothing here updates
			// zannums, so the count on screen stays as loaded.
			return AlbumService.vote(LocalUserService.getUid(), albumId);
		}

		@Override
		protected void onPostExecute(final Result<Void> result) {
			super.onPostExecute(result);
			FenraZoApp.resultOk(new onOptions() {
				
				@Override
				public void isok() {
					if (result.isSuccess()) {
						Toast toast = Toast.makeText(getApplicationContext(),
								"赞", Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					} else {
						Toast toast = Toast.makeText(getApplicationContext(),
								result.getMsg(), Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}
				}
				
				@Override
				public void isNO() {
				}
			});
		}
	}

	private class GetAlbumInfpTask extends
			AsyncTask<String, Void, Result<Album>> {
		@Override
		protected Result<Album> doInBackground(String... params) {
			// Ignores its parameters and reads the albumId field, which initView sets before
			// starting this task.
			return AlbumService.info(albumId);
		}
		@Override
		protected void onPostExecute(final Result<Album> result) {
			super.onPostExecute(result);
			FenraZoApp.resultOk(new onOptions() {
				
				@Override
				public void isok() {
					// Counts toward the two calls closeLoading waits for, whether or not the
					// request succeeded.
					closeLoading();
					if (result.isSuccess()) {
						album = (Album) result.getReturnObj();
						setElemens();
					} else {
						Toast.makeText(getApplicationContext(), result.getMsg(),
								Toast.LENGTH_SHORT).show();
					}
					
				}
				
				@Override
				public void isNO() {
				}
			});
			
		}
	}

	// 获取评论列表任务
	private class GetDataTask extends
			AsyncTask<String, Void, Result<List<AlbumComment>>> {
		private int type;

		public GetDataTask(int type) {
			this.type = type;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the UI thread before the request, so page is settled when doInBackground
			// reads it: the first load asks for page 0, one pull-up then asks for page 1.
			if (type == 1) {
				page = 0;
				// Clearing here, before the fetch, removes the old comments even if the reload
				// later fails.
				listItem.clear();
				adapter.notifyDataSetChanged();
			} else if (type == 2) {
				page++;
			}
		}

		@Override
		protected Result<List<AlbumComment>> doInBackground(String... params) {
			// Takes the id from the execute argument, which shadows the field of the same name.
			String albumId = params[0];
			return AlbumService.commentList(albumId, page, PAGESIZE);
		}
		@Override
		protected void onPostExecute(final Result<List<AlbumComment>> result) {
			super.onPostExecute(result);
			FenraZoApp.resultOk(new onOptions() {
				
				@Override
				public void isok() {
					closeLoading();
					// 刷新表示完成
					mPullRefreshListView.onRefreshComplete();
					if (result.isSuccess()) {
						// Appends without checking for duplicates; a reload relies on onPreExecute
						// having cleared the list first.
						listItem.addAll(result.getReturnObj());
						adapter.notifyDataSetChanged();
					} else {
						Toast.makeText(getApplicationContext(), result.getMsg(),
								Toast.LENGTH_SHORT).show();
					}
				}
				
				@Override
				public void isNO() {
				}
			});

		}
	}

	@Override
	protected void initView(Bundle bundle) {
		// The layout must be set before findResources looks up its views.
		setContentView(R.layout.activity_album_detail);
		fenraZoTitle.loadTitle(findViewById(R.id.icd_ranking_head),"",0);
		findResources();
		setEvents();
		//初始化数据
		albumId = (String) FenraZoApp.withdraw("albumId");
		// The list and adapter must exist before GetDataTask runs, because its onPreExecute clears
		// the list and notifies the adapter.
		listItem = new ArrayList<AlbumComment>();
		adapter = new AlbumCommentAdapter(getApplicationContext(),albumId, listItem);
		mPullRefreshListView.setAdapter(adapter);
		showLoading();
		//专辑详情和评论列表两个任务并行执行
		new GetAlbumInfpTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		new GetDataTask(1).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, albumId);
	}
	
	/**
	 * Left empty; all loading for this screen starts in initView.
	 */
	@Override
	protected void loadNetWork() {
		
	}

	@Override
	protected void onListener() {
		
	}

	@Override
	protected void close() {
		
	}
}
