/*
 * Lists users with their avatar, sex icon, nickname, location and intro. Each row's menu icon
 * opens a ListActionDialog beside it with three actions: toggle following, send a flower, or open
 * a chat. The tapped user is kept in the shared field menuUser, and the dialog's callbacks read
 * it. Following and flower requests run as AsyncTasks on the thread pool. Their results are shown
 * in a ConcernDailog that a Timer dismisses after one second. A successful follow toggle flips the
 * user's local isFollowing value and redraws the list.
 */
package com.fenrazo.thu.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.activity.contact.ChatActivity;
import com.fenrazo.thu.model.User;
import com.fenrazo.thu.service.FriendService;
import com.fenrazo.thu.service.GiftService;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.ui.ConcernDailog;
import com.fenrazo.thu.ui.ListActionDialog;
import com.fenrazo.thu.utils.DensityUtil;
import com.fenrazo.thu.utils.Result;
import com.fenrazo.thu.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class MyFanUserAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater layoutInflater;
	private List<User> list;
	/**
	 * Set on every menu-icon click and read by the action callbacks, so it always refers to the
	 * most recently tapped user.
	 */
	private User menuUser;

	public MyFanUserAdapter(Context context, List<User> list) {
		this.context = context;
		layoutInflater = LayoutInflater.from(this.context);
		// Kept by reference, so addUserList and clear change the caller's list; neither one
		// notifies, so callers must call notifyDataSetChanged.
		this.list = list;
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * A null list is ignored rather than passed to addAll.
	 */
	public void addUserList(List<User> userList) {
		if (userList != null) {
			list.addAll(userList);
		}
	}

	public void clear() {
		list.clear();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.item_my_fan, null);
			viewHolder = new ViewHolder();
			assert convertView != null;
			viewHolder.imgMyFanPhoto = (ImageView) convertView.findViewById(R.id.imgMyFanPhoto);
			viewHolder.imgMyFanSex = (ImageView) convertView.findViewById(R.id.imgMyFanSex);
			viewHolder.textMyFanName = (TextView) convertView.findViewById(R.id.textMyFanName);
			viewHolder.textMyFanLocation = (TextView) convertView.findViewById(R.id.textMyFanLocation);
			viewHolder.textMyFanDes = (TextView) convertView.findViewById(R.id.textMyFanDes);
			viewHolder.imgMyFanAbout = (ImageView) convertView.findViewById(R.id.imgMyFanAbout);
			// Login state is checked only when a row is inflated; recycled rows keep the
			// visibility they were created with.
			if (!LocalUserService.isLogin()) {
				viewHolder.imgMyFanAbout.setVisibility(View.GONE);
			}
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final User user = (User) getItem(position);
		ImageLoader.getInstance().displayImage(user.getIcon(), viewHolder.imgMyFanPhoto, FenraZoApp.getImageOptions(R.drawable.default_user));
		// Only the exact value "female" picks the female icon; any other value, including blank,
		// gets the male icon.
		if (!StringUtils.isBlank(user.getSex()) && "female".equals(user.getSex())) {
			viewHolder.imgMyFanSex.setBackgroundResource(R.drawable.female4);
		} else {
			viewHolder.imgMyFanSex.setBackgroundResource(R.drawable.male4);
		}
		// Every field is set in both branches so a recycled row never keeps the previous user's
		// text.
		if (!StringUtils.isBlank(user.getNickName())) {
			viewHolder.textMyFanName.setText(user.getNickName());
		} else {
			viewHolder.textMyFanName.setText("");
		}
		if (!StringUtils.isBlank(user.getLocation())) {
			viewHolder.textMyFanLocation.setText(user.getLocation());
		} else {
			// A blank location shows a fixed placeholder text instead of an empty field.
			viewHolder.textMyFanLocation.setText("保密");
		}
		if (!StringUtils.isBlank(user.getIntro())) {
			viewHolder.textMyFanDes.setText(user.getIntro());
		} else {
			viewHolder.textMyFanDes.setText("");
		}

		viewHolder.imgMyFanAbout.setTag(user);
		viewHolder.imgMyFanAbout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				menuUser = (User) v.getTag();
				final ListActionDialog actionDialog = new ListActionDialog(context);
				android.view.WindowManager.LayoutParams params = actionDialog.getWindow().getAttributes();
				actionDialog.getWindow().setGravity(Gravity.TOP | Gravity.LEFT);
				int coord[] = new int[2];
				v.getLocationInWindow(coord);
				int x = coord[0];
				int y = coord[1];
				params.x = x + DensityUtil.dip2px(10);
				actionDialog.getWindow().setAttributes(params);

				// place the menu below the icon, or above it in the lower half of the screen
				WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
				int height = wm.getDefaultDisplay().getHeight();
				// Example: on a display 1920 px high, an icon at y=400 is above 960, so params.y =
				// 400 + dip2px(10) and setBackgroundSetting gets false; at y=1500 the menu is
				// moved up by dip2px(120) instead.
				if (y < height / 2) {
					params.y = y + DensityUtil.dip2px(10);
					actionDialog.setBackgroundSetting(false, "#CC5BA83E", 80);
				} else {
					params.y = y - DensityUtil.dip2px(120);
					actionDialog.setBackgroundSetting(true, "#CC5BA83E", 80);
				}
				String isFollowing = user.getIsFollowing();
				// Any value other than exactly "YES", including null, gets the follow label; "YES"
				// gets the unfollow label. The icons are the same in both cases.
				if (StringUtils.isBlank(isFollowing) || !isFollowing.equals("YES")) {
					actionDialog.setImageView(new int[]{R.drawable.bottom_friend_wt, R.drawable.praise_wt, R.drawable.bottom_chat_wt}, new String[]{"关注",
							"送花", "聊天"});
				} else {
					actionDialog.setImageView(new int[]{R.drawable.bottom_friend_wt, R.drawable.praise_wt, R.drawable.bottom_chat_wt}, new String[]{"取消关注",
							"送花", "聊天"});
				}
				actionDialog.setOnUserActionListener(new ListActionDialog.OnUserActionListener() {
					@Override
					public void action01() {
						// Uses menuUser rather than the row's final user, so the action applies to
						// the user whose icon opened this dialog.
						new UpFollowStateTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, menuUser);
					}

					@Override
					public void action02() {
						new SendFlowerTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, menuUser.getUid());
					}

					@Override
					public void action03() {
						Intent intent = new Intent(context, ChatActivity.class);
						Bundle bundle = new Bundle();
						// The user is passed to ChatActivity as a Serializable extra under
						// "to_user", so User must be Serializable.
						bundle.putSerializable("to_user", menuUser);
						intent.putExtras(bundle);
						context.startActivity(intent);
					}
				});
				actionDialog.show();
			}
		});
		return convertView;
	}

	/**
	 * Keeps the user from doInBackground so onPostExecute can flip that same object's follow state
	 * after the server accepts the change.
	 */
	class UpFollowStateTask extends AsyncTask<User, Void, Result<Void>> {
		private User tempUser;

		@Override
		protected Result<Void> doInBackground(User... params) {
			tempUser = (User) params[0];
			String friendsUid = tempUser.getUid();
			return FriendService.upFollowingState(LocalUserService.getUid(), friendsUid);
		}

		@Override
		protected void onPostExecute(Result<Void> result) {
			super.onPostExecute(result);
			if (result.isSuccess()) {
				final ConcernDailog concernDialog = new ConcernDailog(context);
				final Timer timer = new Timer();
				// Dismisses the dialog and cancels the Timer so its thread stops after this single
				// run.
				final TimerTask task = new TimerTask() {
					@Override
					public void run() {
						concernDialog.dismiss();
						timer.cancel();
					}
				};

				// The local state is flipped only after a successful request: "YES" becomes "NO",
				// and anything else becomes "YES".
				if ("YES".equals(tempUser.getIsFollowing())) {
					tempUser.setIsFollowing("NO");
					concernDialog.setText(context.getString(R.string.fan_cancel_concern));
				} else {
					tempUser.setIsFollowing("YES");
					concernDialog.setText(context.getString(R.string.fan_concern_success));
				}
				concernDialog.show();
				timer.schedule(task, 1000);
				// Redraws so the menu label and rows reflect the new follow state.
				notifyDataSetChanged();
			} else {
				// On failure the follow state is left unchanged and the server message is shown in
				// a centered toast.
				Toast toast = Toast.makeText(context, result.getMsg(), Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		}
	}

	/**
	 * Shows the server message on failure and a fixed success text on success, in the same
	 * one-second dialog used for following.
	 */
	class SendFlowerTask extends AsyncTask<String, Void, Result<Void>> {

		@Override
		protected Result<Void> doInBackground(String... params) {
			String friendsUid = (String) params[0];
			return GiftService.sendFlower(LocalUserService.getUid(), friendsUid);
		}

		@Override
		protected void onPostExecute(Result<Void> result) {
			super.onPostExecute(result);
			String msg = result.getMsg();
			if (result.isSuccess()) {
				msg = "送花成功!";
			}
			final ConcernDailog concernDialog = new ConcernDailog(context);
			final Timer timer = new Timer();
			final TimerTask task = new TimerTask() {
				@Override
				public void run() {
					concernDialog.dismiss();
					timer.cancel();
				}
			};
			concernDialog.setText(msg);
			concernDialog.show();
			// The dialog closes 1000 ms after it is shown.
			timer.schedule(task, 1000);
		}

	}

	class ViewHolder {
		private ImageView imgMyFanPhoto;
		private ImageView imgMyFanSex;
		private TextView textMyFanName;
		private TextView textMyFanLocation;
		private TextView textMyFanDes;
		private ImageView imgMyFanAbout;
	}
}
