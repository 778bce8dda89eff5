/*
 * Grid adapter for choosing pictures. Cell 0 is a camera tile, and cells 1..n show list entries at
 * index position-1. Each picture cell has a checkbox. A marked picture is darkened with a
 * translucent black filter and its path is kept in selectdList, up to five paths. Each bind
 * rebuilds the checkbox, tint and flag from selectdList. Each toggle that is accepted passes the
 * list to the OnCheckdChangeListener.
 */
package com.fenrazo.thu.picture.adapter;

import android.app.Activity;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.picture.Picture;
import com.fenrazo.thu.utils.ViewSetting;

import java.util.ArrayList;
import java.util.List;

public class PictureGridAdapter extends BaseAdapter {
	/**
	 * Cap on selected paths; a new check beyond it is undone with a toast.
	 */
	private final int MAX_COUNT=5;
	private Activity context;
	/**
	 * Changed in place by the click handler, so whoever passed this list in sees the changes.
	 */
	private ArrayList<String> selectdList;
	private ArrayList<Picture> list;
	private OnCheckdChangeListener onCheckdChangeListener;
	public PictureGridAdapter(ArrayList<Picture> list, ArrayList<String> selectdList,
			Activity context,OnCheckdChangeListener onCheckdChangeListener) {
		setList(list);
		this.context = context;
		this.onCheckdChangeListener=onCheckdChangeListener;
		this.selectdList = selectdList;
		
		
	}

	public List<Picture> getList() {
		return list;
	}

	public void setList(ArrayList<Picture> list) {
		this.list = list;
	}

	public ArrayList<String> getSelectdList() {
		return selectdList;
	}

	public void setSelectdList(ArrayList<String> selectdList) {
		this.selectdList = selectdList;
	}

	@Override
	public int getCount() {
		// One extra cell for the camera tile: 8 pictures give 9 cells.
		return list.size() + 1;
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		// A reused view that is a bare ImageView has no ViewHolder tag, so a new row is inflated
		// instead.
		if (convertView == null || (convertView instanceof ImageView)) {
			viewHolder = new ViewHolder();
			convertView = LayoutInflater.from(context).inflate(
					R.layout.picture_grid_item_layout, null);
			viewHolder.picture_img = (ImageView) convertView
					.findViewById(R.id.picture_img);
			viewHolder.picture_check = (CheckBox) convertView
					.findViewById(R.id.picture_check);

			ViewSetting.setViewSize(viewHolder.picture_check, 160, 160);
			ViewSetting.setViewButtomPadding(viewHolder.picture_check, 110);
			
			ViewSetting.setViewSize(viewHolder.picture_img, 160, 160);
			ViewSetting.setViewLeftMargin(viewHolder.picture_img, 5, 1);
			ViewSetting.setViewTopMargin(viewHolder.picture_img, 5, 1);
			
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		// Cell 0 is the camera tile; its checkbox is made INVISIBLE, so it keeps its space but
		// can't be seen.
		if (position == 0) { // 相机
			Glide.with(context).load(R.drawable.go_camera)
					.error(R.drawable.default_image)
					.into(viewHolder.picture_img);
			viewHolder.picture_check.setVisibility(View.INVISIBLE);
		} else {
			// Shifts past the camera tile: cell 1 shows list index 0.
			final int pictureIndex=position-1;
			viewHolder.picture_check.setVisibility(View.VISIBLE);
			Glide.with(context).load(list.get(pictureIndex).getImage_path())
					.error(R.drawable.default_image)
					.into(viewHolder.picture_img);
			final String str=list.get(pictureIndex).getImage_path();
			final ImageView imageView=viewHolder.picture_img;
			
			// Cells 3, 7, 11 and so on (every fourth) get a right margin and the rest get 0; both
			// branches set it because views are reused.
			if(((position+1))%4==0){
				ViewSetting.setViewRightMargin(viewHolder.picture_img, 5, 1);
			}else{
				ViewSetting.setViewRightMargin(viewHolder.picture_img, 0, 1);
			}
			final CheckBox checkBox=viewHolder.picture_check;
			
			viewHolder.picture_check
			.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					// The box has already toggled, so unchecked means a removal: the tint is
					// cleared and the path is dropped.
					if (!checkBox.isChecked()) {
						imageView.setColorFilter(null);
						if(selectdList!=null&&selectdList.contains(str)){
							selectdList.remove(str);
						}
					}
					// Checking a new picture with five selected is undone and the listener is not
					// called; a removal lowers the count first and so reaches the else branch.
					if(selectdList!=null&&selectdList.size()>=MAX_COUNT){
						FenraZoApp.toast("你最多只能选"+MAX_COUNT+"张照片");
						checkBox.setChecked(false);
					}else{
						// A false flag marks a new pick: the cell is tinted and the path added
						// once.
						if (!list.get(pictureIndex).getFlag()) {
							imageView.setColorFilter(Color.parseColor("#77000000"));
							if(selectdList!=null&&!selectdList.contains(str)){
								selectdList.add(str);
							}
						}
						list.get(pictureIndex).setFlag(
								!list.get(pictureIndex).getFlag());
						// The listener gets the same shared list, not a copy.
						if(onCheckdChangeListener!=null){
							onCheckdChangeListener.onChanged(selectdList);
						}
					}
					
				}
			});
			// Binding sets the flag from selectdList, so a stale flag from a reused view can't
			// survive into the next click.
			if (selectdList!=null&&selectdList.contains(str)) {
				viewHolder.picture_img.setColorFilter(Color.parseColor("#77000000"));
				viewHolder.picture_check.setChecked(true);
				list.get(pictureIndex).setFlag(true);
			} else {
				viewHolder.picture_img.setColorFilter(null);
				viewHolder.picture_check.setChecked(false);
				list.get(pictureIndex).setFlag(false);
			}
			
			// Rows inflated here have no layout params, so wrap_content list params are set once.
			if (convertView.getLayoutParams() == null) {
				AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.WRAP_CONTENT,
						AbsListView.LayoutParams.WRAP_CONTENT);

				convertView.setLayoutParams(lp);
			}
		}
		return convertView;
	}

	class ViewHolder {
		ImageView picture_img;
		CheckBox picture_check;
	}

	/**
	 * Called after each toggle that is accepted, with the adapter's selectdList.
	 */
	public interface OnCheckdChangeListener{
		void onChanged(ArrayList<String> selectdList);
	}
}
