/*
 * Backs a list view of users, where each row shows avatar, sex icon, name, location and a
 * shortened intro, and is inflated once and then reused through a ViewHolder kept in the row's
 * tag. Each row has an action button, shown only when the list's uid matches the logged-in user.
 * Tapping it opens a ListActionDialog near the button whose three actions call
 * FriendService.upFollowingState, send a flower or open ChatActivity. The tapped user is kept in
 * menuUser so the dialog callbacks can reach it. The two network actions run as AsyncTasks on the
 * thread pool and report back on the UI thread, where a successful follow-state change removes the
 * user from the shared list and redraws.
 */
package com.fenrazo.thu.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.activity.contact.ChatActivity;
import com.fenrazo.thu.activity.space.TakeCareUserListActivity;
import com.fenrazo.thu.model.User;
import com.fenrazo.thu.service.FriendService;
import com.fenrazo.thu.service.GiftService;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.ui.ListActionDialog;
import com.fenrazo.thu.ui.ListActionDialog.OnUserActionListener;
import com.fenrazo.thu.utils.DensityUtil;
import com.fenrazo.thu.utils.Result;
import com.fenrazo.thu.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class TakeCareUserAdapter extends BaseAdapter {

	/**
	 * Typed as the activity because it inflates rows, hosts the dialog, shows toasts and starts
	 * ChatActivity.
	 */
	private TakeCareUserListActivity context;
	private LayoutInflater layoutInflater;
	/**
	 * Held by reference, not copied: clear() and a successful follow-state change alter the
	 * caller's list, and it must not be null since getCount dereferences it.
	 */
	private List<User> userList;
	/**
	 * User whose action button was tapped last; it is set in the click listener and read later by
	 * the dialog callbacks, so a newer tap replaces the target.
	 */
	private User menuUser;
	/**
	 * Owner of the displayed list, compared with LocalUserService.getUid() to decide whether rows
	 * offer actions.
	 */
	private String uid;

	public TakeCareUserAdapter(TakeCareUserListActivity context,String uid,
			List<User> userList) {
		this.context = context;
		this.layoutInflater = LayoutInflater.from(this.context);
		this.userList = userList;
		this.uid = uid;
	}

	/**
	 * Empties the shared list without notifyDataSetChanged, so refreshing the view is left to the
	 * caller.
	 */
	public void clear() {
		userList.clear();
	}

	@Override
	public int getCount() {
		return userList.size();
	}

	@Override
	public Object getItem(int position) {
		return userList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder;

		if (convertView == null) {

			convertView = layoutInflater.inflate(
					R.layout.item_take_care_user, null);

			viewHolder = new ViewHolder();
			assert convertView != null;

			viewHolder.ivAvatar = (ImageView) convertView
					.findViewById(R.id.img_avator);
			viewHolder.ivSex = (ImageView) convertView
					.findViewById(R.id.img_sex);
			viewHolder.tvName = (TextView) convertView
					.findViewById(R.id.tv_name);
			viewHolder.tvLocation = (TextView) convertView
					.findViewById(R.id.tv_location);
			viewHolder.tvSignature = (TextView) convertView
					.findViewById(R.id.tv_desc);
			viewHolder.vabout = (View) convertView
					.findViewById(R.id.img_about);
			// Visibility is set only when a row is first inflated and recycled rows keep it, which
			// stays consistent because uid never changes for this adapter.
			if(!uid.equals(LocalUserService.getUid())){
				viewHolder.vabout.setVisibility(View.GONE);
			} 
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		User user = (User)getItem(position);
		// 用户名与签名
		if (!StringUtils.isBlank(user.getNickName())) {
			viewHolder.tvName.setText(user.getNickName());
		} else {
			viewHolder.tvName.setText("");
		}
		
		if (!StringUtils.isBlank(user.getLocation())) {
			viewHolder.tvLocation.setText(user.getLocation());
		} else {
			viewHolder.tvLocation.setText("保密");
		}
		
		if (!StringUtils.isBlank(user.getIntro())) {
			String s = user.getIntro();
			// Intros longer than 10 characters are cut to their first 9 plus an ellipsis: a
			// 12-character intro shows 9 characters and "...", while one of exactly 10 is shown
			// whole.
			if(s.length()>10){
				s = s.substring(0,9)+"...";
			}
			viewHolder.tvSignature.setText(s);
		} else {
			viewHolder.tvSignature.setText("Ta很懒，没写介绍文字");
		}

		// Any value other than "female", including blank, shows the male icon.
		if (!StringUtils.isBlank(user.getSex())
				&& "female".equals(user.getSex())) {
			viewHolder.ivSex.setBackgroundResource(R.drawable.female2);
		} else {
			viewHolder.ivSex.setBackgroundResource(R.drawable.male);
		}
		// The row's current user rides on the button's tag so the listener reads the user now
		// bound to this possibly recycled row.
		viewHolder.vabout.setTag(user);
		viewHolder.vabout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				menuUser  = (User)v.getTag();
				final ListActionDialog actionDialog = new ListActionDialog(context);
				WindowManager.LayoutParams params = actionDialog.getWindow().getAttributes();
				actionDialog.getWindow().setGravity(Gravity.TOP|Gravity.LEFT);
				int[] location = new int[2];
				v.getLocationInWindow(location);
				// The dialog is placed from the button's window position: x is moved 10dp right,
				// and y is 10dp above the button in the top half of the screen or 120dp above it
				// otherwise; e.g. with a height of 1920, y=500 is below 960 and takes the first
				// branch, and the first setBackgroundSetting argument switches with it.
				int x=location[0],y=location[1];
				params.x=x+DensityUtil.dip2px(10);
				actionDialog.getWindow().setAttributes(params);
				WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
				int height = wm.getDefaultDisplay().getHeight();
				if(y<height/2){
					params.y=y-DensityUtil.dip2px(10);
					actionDialog.setBackgroundSetting(false,"#CC5BA83E",80);
				} else {
					params.y=y-DensityUtil.dip2px(120);
					actionDialog.setBackgroundSetting(true,"#CC5BA83E",80);
				}
				// Icons and labels are parallel arrays in the order of action01, action02 and
				// action03.
				actionDialog.setImageView(new int[]{R.drawable.bottom_friend_wt,R.drawable.praise_wt,R.drawable.bottom_chat_wt}, new String[]{"取消关注","送花","聊天"});
				actionDialog.show();
				actionDialog.setOnUserActionListener(new OnUserActionListener() {

					@Override
					public void action01() {
						//取消关注
						new UpFollowStateTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
								menuUser);
					}

					@Override
					public void action02() {
						//送花
						new SendFlowerTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
								menuUser.getUid());
					}

					@Override
					public void action03() {
						// The tapped user is passed as a Serializable under the "to_user" key.
						Intent intent = new Intent(context,ChatActivity.class);
						Bundle bundle = new Bundle();
						bundle.putSerializable("to_user", menuUser);
						intent.putExtras(bundle);
						context.startActivity(intent);
					}
					
				});
			}
		});

		ImageLoader.getInstance().displayImage(user.getIcon(),
				viewHolder.ivAvatar,
				FenraZoApp.getImageOptions(R.drawable.default_user));

		return convertView;
	}

	class ViewHolder {
		private ImageView ivAvatar;
		private ImageView ivSex;
		private TextView tvName;
		private TextView tvLocation;
		private TextView tvSignature;
		private View vabout;
	}
	
	/**
	 * Runs FriendService.upFollowingState for one user and keeps that user in tempUser so
	 * onPostExecute can remove the same object from userList.
	 */
	class UpFollowStateTask extends AsyncTask<User, Void, Result<Void>> {

		private User tempUser;
		
		@Override
		protected Result<Void> doInBackground(User... params) {
			tempUser = params[0];
			String friendsUid = tempUser.getUid();
			String uid = LocalUserService.getUid();
			return FriendService.upFollowingState(uid, friendsUid);
		}

		@Override
		protected void onPostExecute(Result<Void> result) {
			super.onPostExecute(result);

			if (result.isSuccess()) {
				// remove() matches by equals(); tempUser is the very object taken from the row's
				// tag, so it finds its list entry.
				userList.remove(tempUser);
				TakeCareUserAdapter.this.notifyDataSetChanged();
			} else {
				Toast toast = Toast.makeText(context, result.getMsg(),
						Toast.LENGTH_SHORT);
				toast.setGravity(Gravity.CENTER, 0, 0);
				toast.show();
			}
		}
	}
	
	/**
	 * Sends a flower from the logged-in user to the given uid; the toast shows a fixed success
	 * text on success or the result's message on failure.
	 */
	class SendFlowerTask extends AsyncTask<String ,Void , Result<Void>>{

		@Override
		protected Result<Void> doInBackground(String... params) {
			String friendsUid = params[0];
			String uid = LocalUserService.getUid();
			return GiftService.sendFlower(uid,friendsUid);
		}
		
		@Override
		protected void onPostExecute(Result<Void> result) {
			super.onPostExecute(result);
			
			String msg = result.getMsg();
			if(result.isSuccess()){
				msg = "送花成功!";
			}
			Toast toast = Toast.makeText(context, msg,
					Toast.LENGTH_SHORT);
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
		}
	}
}
