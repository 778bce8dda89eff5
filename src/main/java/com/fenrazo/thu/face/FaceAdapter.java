/*
 * Grid adapter showing one face image per cell from a supplied face list. It reads the list at
 * each call rather than copying it, so list changes show after a refresh.
 */
package com.fenrazo.thu.face;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.fenrazo.thu.R;

import java.util.List;

public class FaceAdapter extends BaseAdapter {

	private List<Face> mFaceList;
	private LayoutInflater mInflater;
	
	public FaceAdapter(Context context, List<Face> faceList) {
		super();
		mInflater = LayoutInflater.from(context);
		this.mFaceList = faceList;
	}

	/**
	 * View holder cached in the cell's tag to avoid findViewById on reuse.
	 */
	private final class FaceItem {
        public ImageView img;
	}

	@Override
	public int getCount() {
		return mFaceList.size();
	}

	@Override
	public Object getItem(int position) {
		return mFaceList.get(position);
	}

	@Override
	public long getItemId(int position) {
		// All items share id 0, so ids cannot tell items apart.
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		FaceItem faceItem;
		
		// Inflates and tags a new cell only when no recycled view is given; otherwise it reuses
		// the holder stored in the tag.
		if (convertView == null) {
			faceItem = new FaceItem();
			convertView = mInflater.inflate(R.layout.griditem, null);
			faceItem.img = (ImageView) convertView.findViewById(R.id.itemImage);
            convertView.setTag(faceItem);
		} else {
			faceItem = (FaceItem) convertView.getTag(); 
		}
		
		Face curFace = mFaceList.get(position);
		// The face image is set as the view's background rather than its content image.
		faceItem.img.setBackgroundDrawable(curFace.getFaceDrawable());
		return convertView;
	}
}
