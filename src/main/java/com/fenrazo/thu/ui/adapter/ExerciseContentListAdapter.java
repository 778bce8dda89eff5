/*
 * Backs a list of Schedules rows: callers fill or empty the internal list with the add and clear
 * methods, and getView binds the title, a status label, the step and a date range into a recycled
 * row whose child views are cached in a ViewHolder tag. Tapping a row's info icon opens an
 * ExerciseInfoDialog placed beside the icon, with its position and background picked by which half
 * of the screen the icon sits in. The dialog is filled with six text fields of that row's
 * schedule. None of the list-changing methods here call notifyDataSetChanged, so callers must do
 * it after changing the list.
 */
package com.fenrazo.thu.ui.adapter;

import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrazo.thu.R;
import com.fenrazo.thu.model.Schedules;
import com.fenrazo.thu.ui.ExerciseInfoDialog;
import com.fenrazo.thu.utils.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class ExerciseContentListAdapter extends BaseAdapter {
	private Context context;
	/**
	 * Rows in display order; getCount, getItem and the click handler all index into this list with
	 * the position getView received.
	 */
	private List<Schedules> accountFlowList;
	private Schedules menuUser;
	private String showStr;
	/**
	 * Overwritten with each position passed to getView; within this class it is only written.
	 */
	int currentPosition;
	
	public ExerciseContentListAdapter(Context context) {
		super();
		this.context = context;
		accountFlowList = new ArrayList<Schedules>(0);
	}

	public void addExerciseContentList(List<Schedules> list) {
		// Appends in order; a null argument throws NullPointerException from addAll, unlike
		// ExerciseUserGridAdapter.addUserList, which ignores null.
		this.accountFlowList.addAll(list);
	}

	public void addExerciseContent(Schedules accountFlows) {
		this.accountFlowList.add(accountFlows);
	}

	public void clear() {
		accountFlowList.clear();
	}

	@Override
	public int getCount() {
		return accountFlowList.size();
	}

	@Override
	public Object getItem(int position) {
		return accountFlowList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		currentPosition = position;
		if (convertView==null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.item_exercise_content, null);
			viewHolder = new ViewHolder();
			
			viewHolder.tvDate = (TextView)convertView.findViewById(R.id.tv_date);
			viewHolder.tvName = (TextView) convertView.findViewById(R.id.tv_name);
			viewHolder.tvStep = (TextView) convertView.findViewById(R.id.tv_step);
			viewHolder.tvStatus = (TextView)convertView.findViewById(R.id.tv_status);
			viewHolder.ivAbout = (ImageView) convertView.findViewById(R.id.img_about);
			
			// Storing the holder as the plain tag lets a recycled view skip the findViewById
			// lookups above.
			convertView.setTag(viewHolder);
			
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Schedules schedules = (Schedules)getItem(position);
		
		viewHolder.tvName.setText(schedules.getTitle());
		
		String status = schedules.getstatus();
		// Each of the four known status strings maps to a fixed label; any other status leaves
		// whatever text the recycled view already shows, and a null status throws
		// NullPointerException.
		if(status.equals("prepare")){
			viewHolder.tvStatus.setText("筹备中");
		}else if(status.equals("progressing")){
			viewHolder.tvStatus.setText("进行中");
		}else if(status.equals("cancel")){
			viewHolder.tvStatus.setText("已取消");
		}else if(status.equals("finished")){
			viewHolder.tvStatus.setText("已结束");
		}
		
		
		
		viewHolder.tvStep.setText(schedules.getstep());
		// Begin A and end B give the text "A ~ B".
		String date = schedules.getBeginDate()+" ~ "+schedules.getEndDate();
		viewHolder.tvDate.setText(date);
		
		// Keyed tags sit beside the plain tag, so setting them does not replace the ViewHolder
		// stored above.
		convertView.setTag(R.id.tag_first, accountFlowList.get(position).getTitle());
		convertView.setTag(R.id.tag_second, accountFlowList.get(position).getId());
		
		// A new listener is attached on every bind and captures the final position, so a tap reads
		// the schedule last bound to this row.
		viewHolder.ivAbout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				//弹窗显示说明信息
				menuUser = (Schedules)v.getTag();
				ExerciseInfoDialog actionDialog = new ExerciseInfoDialog(context);
				// The dialog's own attribute object is read, changed and written back, so its
				// other window settings stay as they are.
				WindowManager.LayoutParams params =  actionDialog.getWindow().getAttributes();
				actionDialog.getWindow().setGravity(Gravity.LEFT | Gravity.TOP);
				int [] location = new int[2];
				v.getLocationInWindow( location);
				int x = location[0];
				int y = location[1];
				params.x = x + DensityUtil.dip2px(120);
				actionDialog.getWindow().setAttributes(params);
				
				WindowManager wm = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
				int height = wm.getDefaultDisplay().getHeight(); 
				// The icon's window y is compared with half the display height: with a height of
				// 1920, y = 500 takes the first branch (y minus dip2px(10), first flag false), and
				// y = 1200 takes the second (y minus dip2px(120), flag true).
				if(y < height/2){
					params.y = y - DensityUtil.dip2px(10);
					actionDialog.setBackgroundSetting(false, "#CC5BA83E", 80.0f);
				}else{
					params.y = y - DensityUtil.dip2px(120);
					actionDialog.setBackgroundSetting(true,"#CC5BA83E", 80.0f);
				}
				// The dialog receives these by array index in the order rule, area, source, place,
				// works rule and pass rule, so reordering them moves the texts between slots.
				String strAbout[] = new String[6];
				strAbout[0] = accountFlowList.get(position).getrule();
				strAbout[1] = accountFlowList.get(position).getarea();
				strAbout[2] = accountFlowList.get(position).getsource();
				strAbout[3] = accountFlowList.get(position).getplace();
				strAbout[4] = accountFlowList.get(position).getworksRule();
				strAbout[5] = accountFlowList.get(position).getpassRule();
				actionDialog.setTextView(strAbout);
				actionDialog.show();
			}
		});
		
		return convertView;
	}

	class ViewHolder {
		private TextView tvDate;
		private TextView tvName;
		private TextView tvStatus;
		private TextView tvStep;
		private ImageView ivAbout;
	}
}
