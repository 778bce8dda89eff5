/*
 * Shows a user's groups for GroupManagementActivity and lets each group be renamed or deleted from
 * a small menu dialog. Tapping a row's icon opens a NewGroupDialog placed next to that icon, and
 * the dialog reports the choice to RenameListenser. A rename opens a GroupDialog to ask for the
 * new title, then RenameGroupNameTask sends it. A delete runs DeleteGroupTask. Both tasks run on
 * AsyncTask.THREAD_POOL_EXECUTOR and report back in onPostExecute, where a success updates the
 * shared list or model and redraws it, and a failure shows the server message in a toast.
 */
package com.fenrazo.thu.ui.adapter;

import android.content.Context;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrazo.thu.R;
import com.fenrazo.thu.activity.space.GroupManagementActivity;
import com.fenrazo.thu.model.UserGroup;
import com.fenrazo.thu.service.FriendService;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.ui.GroupDialog;
import com.fenrazo.thu.ui.NewGroupDialog;
import com.fenrazo.thu.utils.DensityUtil;
import com.fenrazo.thu.utils.Result;
import com.fenrazo.thu.utils.StringUtils;

import java.util.ArrayList;
import java.util.List;

public class GroupAdapter extends BaseAdapter{
	private GroupManagementActivity context;
	private LayoutInflater layoutInflater;
	private List<UserGroup> list;
	
	public GroupAdapter(GroupManagementActivity context){
		this.context = context;
		layoutInflater = LayoutInflater.from(this.context);
		// Starts empty and is filled only through addItemList, so getCount never sees a null list
		// here.
		this.list=new ArrayList<UserGroup>(0);
	}
	
	/**
	 * Appends to the list without notifying, so callers must call notifyDataSetChanged afterwards
	 * for the rows to appear; this also applies to clear.
	 */
	public void addItemList(List<UserGroup> list){
		this.list.addAll(list);
	}
	
	public void clear(){
		list.clear();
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

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// Inflates and looks up the row's views once, then keeps them in the row's tag so a
		// recycled row skips the findViewById calls.
		if (convertView == null)
		{
			convertView = layoutInflater.inflate(R.layout.item_group, null);
			viewHolder = new ViewHolder();
			viewHolder.groupName = (TextView) convertView.findViewById(R.id.group);
			viewHolder.choiceImg = (ImageView) convertView.findViewById(R.id.choice_icon);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		final UserGroup userGroup = list.get(position);
		viewHolder.groupName.setText(userGroup.getGroupTitle());
		
		// The group goes in the icon's tag so the click handler reads the group this recycled row
		// is bound to now, not the one it was first created for.
		viewHolder.choiceImg.setTag(userGroup);
		viewHolder.choiceImg.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View v) {
				final NewGroupDialog actionDialog = new NewGroupDialog(context);
				actionDialog.setUserGroup((UserGroup)v.getTag());
				android.view.WindowManager.LayoutParams params =  actionDialog.getWindow().getAttributes();
				actionDialog.getWindow().setGravity(Gravity.TOP | Gravity.LEFT );
				int coord[] = new int[2];
				v.getLocationInWindow(coord);
				int x = coord[0];
				int y = coord[1];
				// With TOP|LEFT gravity, params.x and params.y are offsets from the window's
				// top-left corner, so the menu's left edge is placed at the icon's left plus the
				// dip2px(10) offset.
				params.x = x+DensityUtil.dip2px(10);
				actionDialog.getWindow().setAttributes(params);
				
				// place the menu next to the icon, flipped upwards in the lower half of the screen
				WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
				 int height = wm.getDefaultDisplay().getHeight();
				// Example: on a display 1920 px high, an icon at y=1200 is not below 960, so the
				// else branch sets params.y to 1200 - dip2px(120) and passes true to
				// setBackgroundSetting.
				if(y<height/2){
					params.y = y-DensityUtil.dip2px(10);
					actionDialog.setBackgroundSetting(false, "#CC5BA83E", 40);
				} else {
					params.y = y-DensityUtil.dip2px(120);
					actionDialog.setBackgroundSetting(true, "#CC5BA83E", 40);
				}
				actionDialog.show();
				// The listener is attached after show; the dialog calls it only later, when the
				// user picks rename or delete.
				actionDialog.setListener(new RenameListenser());
			}
		});
		return convertView;
	}
	
	/**
	 * Receives the menu choice for the group that was in the tapped icon's tag.
	 */
	class RenameListenser implements NewGroupDialog.RenameListener{

		@Override
		public void onClickRename(UserGroup userGroup) {
			GroupDialog groupDialog = new GroupDialog(context);
			groupDialog.setTitle(context.getString(R.string.rename_group_title));
			groupDialog.setRightButtonText(context.getString(R.string.confirm));
			// The group travels inside RenameGroupListener so the confirm callback knows which
			// group to rename.
			groupDialog.setOnGroupListener(new RenameGroupListener(userGroup));
			groupDialog.show();
		}
		
		@Override
		public void onClickDelete(UserGroup userGroup) {
			new DeleteGroupTask().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, userGroup);
		}
	}
	
	/**
	 * Keeps the group from doInBackground so onPostExecute can remove that same object from the
	 * list.
	 */
	class DeleteGroupTask extends AsyncTask<UserGroup, Void, Result<Void>> {
		private UserGroup userGroup;
		
		@Override
		protected Result<Void> doInBackground(UserGroup... params) {
			userGroup=(UserGroup) params[0];
			return FriendService.groupDelete(userGroup.getGroupId(), LocalUserService.getUid());
		}

		@Override
		protected void onPostExecute(Result<Void> result) {
			super.onPostExecute(result);
			// On failure the row stays in the list and only the server message is shown.
			if(!result.isSuccess()){
				Toast.makeText(context, result.getMsg(), Toast.LENGTH_SHORT).show();
			} else {
				// Runs on the UI thread in onPostExecute, so it is safe to change the adapter's
				// list here and redraw.
				list.remove(userGroup);
				notifyDataSetChanged();
			}
		}
	}
	
	/**
	 * GroupDialog reports the entered text through createNewGroup; here that text is used as the
	 * new title, and blank input sends no request.
	 */
	class RenameGroupListener implements GroupDialog.OnEnterGroupListener {
		private UserGroup userGroup;
		
		public RenameGroupListener(UserGroup userGroup) {
			this.userGroup = userGroup;
		}

		@Override
		public void createNewGroup(String groupName) {
			if (!StringUtils.isBlank(groupName)) {
				new RenameGroupNameTask(userGroup).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, groupName);
			}
		}
	}
	
	/**
	 * Updates the model before the request is sent and puts the old title back if the server
	 * rejects it.
	 */
	class RenameGroupNameTask extends AsyncTask<String, Void, Result<Void>> {
		private UserGroup userGroup;
		private String oldName;
		
		public RenameGroupNameTask(UserGroup userGroup) {
			this.userGroup = userGroup;
		}
		
		@Override
		protected Result<Void> doInBackground(String... params) {
			String newName = params[0];
			// Saves the current title before overwriting it, because onPostExecute needs it to
			// undo the change on failure.
			oldName = userGroup.getGroupTitle();
			String uid = LocalUserService.getUid();
			userGroup.setGroupTitle(newName);
			return FriendService.groupUpdate(userGroup.getGroupId(), uid, newName);
		}

		@Override
		protected void onPostExecute(Result<Void> result) {
			super.onPostExecute(result);
			if(!result.isSuccess()){
				Toast.makeText(context, result.getMsg(), Toast.LENGTH_SHORT).show();
				// Puts the saved title back so the model matches the server again after a rejected
				// rename.
				userGroup.setGroupTitle(oldName);
			} else {
				notifyDataSetChanged();
			}
		}
		
	}
	
	class ViewHolder {
		private TextView groupName;
		private ImageView choiceImg;
	}
}
