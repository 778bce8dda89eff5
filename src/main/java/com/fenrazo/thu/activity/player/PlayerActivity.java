/*
 * A fragment screen with a grid of shortcuts to the user's song, album, purchase, collection and
 * local-song screens, and below it a list of the user's playlists. Tapping a row opens
 * PlayListActivity with type 1. The per-row listener given to PlaylistAdapter stores the tapped
 * view in the view field and opens a ListActionDialog beside it to rename, manage (type 2) or
 * delete that playlist. Create, rename and delete each call PlaylistService on
 * AsyncTask.THREAD_POOL_EXECUTOR. When FenraZoApp.resultOk reports isok and the result succeeded,
 * they reload the list through loadPlayList, which refills the shared playList field.
 */
package com.fenrazo.thu.activity.player;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrazo.thu.BaseFragment;
import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.activity.player.Player.onUpdateInfoListener;
import com.fenrazo.thu.model.BaseJson;
import com.fenrazo.thu.model.Music;
import com.fenrazo.thu.model.PlayList;
import com.fenrazo.thu.model.PlayList.Play;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.service.PlaylistService;
import com.fenrazo.thu.ui.ListActionDialog;
import com.fenrazo.thu.ui.ListActionDialog.OnUserActionListener;
import com.fenrazo.thu.ui.adapter.PlayerHomeIndexGridAdapter;
import com.fenrazo.thu.ui.adapter.PlaylistAdapter;
import com.fenrazo.thu.ui.newPlayList;
import com.fenrazo.thu.utils.DensityUtil;
import com.fenrazo.thu.utils.Result;
import com.fenrazo.thu.utils.StringUtils;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class PlayerActivity extends BaseFragment implements OnClickListener,
		onUpdateInfoListener {

	private GridView gridPlayer;
	private PlayerHomeIndexGridAdapter mIndexGridAdapter;
	private TextView newPlayList, playNotes;
	private ListView mListView;
	private PlaylistAdapter mPlaylistAdapter;
	/**
	 * Shared by the create and rename flows. Each newList callback reads the name from this field,
	 * so it holds whichever dialog was built last.
	 */
	private newPlayList dialog;
	/**
	 * The list handed to PlaylistAdapter. loadPlayList clears and refills this same instance and
	 * then calls notifyDataSetChanged.
	 */
	private List<PlayList.Play> playList;
	private Context cls;
	private View layoutView;
	private ListActionDialog actionDialog;
	/**
	 * The view whose row listener fired last, set just before initDialog. All three popup actions
	 * cast its tag to Play, so that tag must be a Play or the cast throws.
	 */
	private View view;
	/**
	 * Fetches the playlists from the server. Its getPlaylist result is copied into playList on
	 * success.
	 */
	private PlayList mPlaylist = new PlayList();

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		layoutView = inflater.inflate(R.layout.activity_player, null);
		gridPlayer = (GridView) layoutView.findViewById(R.id.gridPlayer);
		mIndexGridAdapter = new PlayerHomeIndexGridAdapter(getActivity(), 2, 6);
		gridPlayer.setAdapter(mIndexGridAdapter);
		newPlayList = (TextView) layoutView.findViewById(R.id.newPlayList);
		playNotes = (TextView) layoutView.findViewById(R.id.playNotes);
		playList = new ArrayList<Play>();
		mListView = (ListView) layoutView.findViewById(R.id.listPlayList);
		// The listener records the clicked view first because initDialog and the action callbacks
		// read it from the field rather than from a parameter.
		mPlaylistAdapter = new PlaylistAdapter(getActivity(), playList,
				new OnClickListener() {

					@Override
					public void onClick(View v) {
						view = v;
						initDialog();

					}
				});
		mListView.setAdapter(mPlaylistAdapter);
		newPlayList.setOnClickListener(this);
		// onClick below has no case for playNotes. onListener later gives playNotes its own
		// listener that opens PlayRecordActivity.
		playNotes.setOnClickListener(this);
		return layoutView;
	}

	@Override
	protected void loadNetWork() {

	}

	@Override
	protected void onListener() {
		mListView.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2,
					long arg3) {

				// The row's playlist id and title travel as extras, and type 1 marks the plain
				// open. The manage action sends type 2 to the same activity.
				Intent intent = new Intent(FenraZoApp.getInstance(),
						PlayListActivity.class);
				intent.putExtra("listid",
						((Play) mPlaylistAdapter.getItem(arg2)).getPlaylistId());
				intent.putExtra("listtitle",
						((Play) mPlaylistAdapter.getItem(arg2)).getTitle());
				intent.putExtra("type", 1);
				startActivity(intent);

			}
		});
		gridPlayer.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				// Positions 0 to 5 each start one screen, and any other position does nothing.
				// Positions 0 and 1 first pass the current user id through the target activity's
				// static need method before starting it.
				switch (position) {
				case 0:
					Intent Mysong = new Intent(FenraZoApp.getInstance(),
							MySongActivity.class);
					MySongActivity.need(LocalUserService.getUid());
					startActivity(Mysong);
					break;
				case 1:
					Intent Mya = new Intent(FenraZoApp.getInstance(),
							MyAlbumActivity.class);
					MyAlbumActivity.need(LocalUserService.getUid());
					startActivity(Mya);
					break;
				case 2:
					Intent buy = new Intent(FenraZoApp.getInstance(),
							BuyHistoryActivity.class);
					startActivity(buy);
					break;
				case 3:
					Intent csong = new Intent(FenraZoApp.getInstance(),
							CollectSongActivity.class);
					startActivity(csong);
					break;
				case 4:
					Intent calb = new Intent(FenraZoApp.getInstance(),
							CollectAlbumActivity.class);
					startActivity(calb);
					break;
				case 5:
					Intent lsong = new Intent(FenraZoApp.getInstance(),
							LocalSongActivity.class);
					startActivity(lsong);
					break;

				default:
					break;
				}
			}
		});
		playNotes.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						PlayRecordActivity.class);
				startActivity(intent);
			}
		});

	}

	@Override
	protected void close() {

	}

	/**
	 * The window gravity is set to top-left so params.x and params.y act as offsets from the
	 * window's top-left corner. For example, with the tapped view at window position (40, 600) and
	 * dip2px(10) = 20, x = 60; with dip2px(120) = 240, y = 360.
	 */
	private void initDialog() {
		cls = this.getActivity();
		actionDialog = new ListActionDialog(cls);
		WindowManager.LayoutParams params = actionDialog.getWindow()
				.getAttributes();
		actionDialog.getWindow().setGravity(Gravity.TOP | Gravity.LEFT);
		int[] location = new int[2];
		view.getLocationInWindow(location);
		int x = location[0];
		int y = location[1];
		params.x = x + DensityUtil.dip2px(10);
		actionDialog.getWindow().setAttributes(params);
		WindowManager wm = (WindowManager) cls
				.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getHeight();
		params.y = y - DensityUtil.dip2px(120);
		actionDialog.setBackgroundSetting(true, "#CC5BA83E", 80.0f);// 第二个参数表示背景颜色，第三个参数是透明度
		actionDialog.setImageView(new int[] { R.drawable.btn_rename,
				R.drawable.praise_wt, R.drawable.btn_remove }, new String[] {
				"重命名", "管理歌曲", "删除" });
		actionDialog.setOnUserActionListener(new OnUserActionListener() {
			@Override
			public void action03() {
				// Deletion asks for confirmation first. Only the positive button starts
				// DeleteTask, passing the id of the Play tagged on the stored view; the negative
				// button just dismisses.
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
				builder.setMessage("确认删除吗？");
				builder.setTitle("提示");
				builder.setPositiveButton("确定",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
								new DeleteTask()
										.executeOnExecutor(
												AsyncTask.THREAD_POOL_EXECUTOR,
												((Play) view.getTag())
														.getPlaylistId());

							}
						});
				builder.setNegativeButton("取消",
						new android.content.DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								dialog.dismiss();
							}
						});
				builder.create().show();
			}

			@Override
			public void action02() {
				Intent intent = new Intent(FenraZoApp.getInstance(),
						PlayListActivity.class);
				// Manage opens the same screen as a row tap but with type 2, using the tagged
				// Play's id and title.
				intent.putExtra("listid", ((Play) view.getTag()).getPlaylistId());
				intent.putExtra("listtitle", ((Play) view.getTag()).getTitle());
				intent.putExtra("type", 2);
				startActivity(intent);
			}

			@Override
			public void action01() {
				// Rename reuses the create dialog, with setTitle called on it. A blank name shows
				// a centered toast and starts no task. Otherwise ReNameTask gets the id and the
				// new name in that order.
				dialog = new newPlayList(getActivity());
				dialog.setTitle();
				dialog.setOnUserActionListener(new newPlayList.OnUserActionListener1() {
					@Override
					public void newList() {
						if (!StringUtils.isBlank(dialog.getName())) {
							new ReNameTask()
									.executeOnExecutor(
											AsyncTask.THREAD_POOL_EXECUTOR,
											((Play) view.getTag()).getPlaylistId(),
											dialog.getName());
						} else {
							Toast toast = Toast.makeText(FenraZoApp.getInstance(),
									"请输入列表名", Toast.LENGTH_SHORT);
							toast.setGravity(Gravity.CENTER, 0, 0);
							toast.show();
						}
					}
				});
				dialog.show();
			}
		});
		actionDialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.newPlayList:
			// Create flow: a non-blank name starts CreatPlayListTask, and a blank one only shows
			// the FenraZoApp toast.
			dialog = new newPlayList(getActivity());
			dialog.setOnUserActionListener(new newPlayList.OnUserActionListener1() {
				@Override
				public void newList() {
					if (!StringUtils.isBlank(dialog.getName())) {
						new CreatPlayListTask().executeOnExecutor(// 新建歌单
								AsyncTask.THREAD_POOL_EXECUTOR, dialog.getName());
					} else {
						FenraZoApp.toast("请输入列表名");
					}
				}
			});
			dialog.show();

			break;
		default:

			break;

		}
	}

	/**
	 * Shows the loading indicator, then loads through the inherited oldHttp. On success it
	 * replaces the list contents in place; on failure it only hides the indicator, so the previous
	 * rows stay on screen.
	 */
	public void loadPlayList() {
		showLoading();
		mPlaylist.loadPlayList(oldHttp, new BaseJson.OnOperation() {
			public void onReulst() {
				playList.clear();
				playList.addAll(mPlaylist.getPlaylist());
				mPlaylistAdapter.notifyDataSetChanged();
				closeLoading();
			}

			public void onFalid() {
				closeLoading();
			};
		});
	}

	@Override
	public void updateMusicInfo(Music music) {
	}

	/**
	 * key[0] is the playlist id. The service call runs off the main thread, and onPostExecute runs
	 * back on it. FenraZoApp.resultOk chooses the callback: isok reloads on success or toasts the
	 * server message, and isNO does nothing.
	 */
	class DeleteTask extends AsyncTask<String, Void, Result<Void>> {
		@Override
		protected Result<Void> doInBackground(String... key) {
			return PlaylistService.delete(LocalUserService.getUid(), key[0]);
		}

		@Override
		protected void onPostExecute(final Result<Void> result) {
			super.onPostExecute(result);

			FenraZoApp.resultOk(new FenraZoApp.onOptions() {
				@Override
				public void isok() {
					if (result.isSuccess()) {
						loadPlayList();
					} else {
						Toast toast = Toast.makeText(FenraZoApp.getInstance(),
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

	/**
	 * Expects exactly two arguments, playlist id then new name; with fewer, key_name[1] throws
	 * ArrayIndexOutOfBoundsException. The result is handled the same way as in DeleteTask.
	 */
	class ReNameTask extends AsyncTask<String, Void, Result<Void>> {
		@Override
		protected Result<Void> doInBackground(String... key_name) {
			return PlaylistService.rename(LocalUserService.getUid(),
					key_name[0], key_name[1]);
		}

		@Override
		protected void onPostExecute(final Result<Void> result) {
			super.onPostExecute(result);
			FenraZoApp.resultOk(new FenraZoApp.onOptions() {
				@Override
				public void isok() {
					if (result.isSuccess()) {
						loadPlayList();
					} else {
						Toast toast = Toast.makeText(FenraZoApp.getInstance(),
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

	/**
	 * name[0] is the new playlist's title. A successful result reloads the list, and a failure
	 * toasts the server message.
	 */
	class CreatPlayListTask extends AsyncTask<String, Void, Result<Void>> {
		@Override
		protected Result<Void> doInBackground(String... name) {
			return PlaylistService.create(LocalUserService.getUid(), name[0]);

		}

		@Override
		protected void onPostExecute(final Result<Void> result) {
			super.onPostExecute(result);
			FenraZoApp.resultOk(new FenraZoApp.onOptions() {
				@Override
				public void isok() {
					if (result.isSuccess()) {
						loadPlayList();
					} else {
						Toast toast = Toast.makeText(FenraZoApp.getInstance(),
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

	/**
	 * Callback from the player's update listener. It refetches the playlists and writes a log
	 * line.
	 */
	@Override
	public void updateState() {
		loadPlayList();
		LogUtils.i("留声机更新：");
	}
}
