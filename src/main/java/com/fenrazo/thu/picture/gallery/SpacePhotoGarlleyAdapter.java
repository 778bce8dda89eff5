/*
 * Shows each photo of a list as a full-screen zoomable page. For every position, instantiateItem
 * builds a FileTouchImageView and loads the photo from a remote or a local source according to the
 * photo's flag. setPrimaryItem passes the current page's inner image view to the GalleryViewPager.
 * Tapping any page finishes the hosting activity.
 */
package com.fenrazo.thu.picture.gallery;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import com.fenrazo.thu.activity.space.fragment.entity.PhotoEntity;
import com.fenrazo.thu.picture.touchView.FileTouchImageView;

import java.util.List;

public class SpacePhotoGarlleyAdapter extends BasePagerAdapter {

	private Context context;

	public SpacePhotoGarlleyAdapter(Context ctx, List<PhotoEntity.Photo> resources) {
		super(ctx, resources);
		// Kept so the click handler can cast it to Activity, so the adapter must be built with an
		// Activity context.
		this.context = ctx;
	}

	public void setList(List<PhotoEntity.Photo> ls) {
		super.setList(ls);
	}

	@Override
	public void setPrimaryItem(ViewGroup container, int position, Object object) {
		super.setPrimaryItem(container, position, object);
		((GalleryViewPager) container).mCurrentView = ((FileTouchImageView) object).getImageView();
	}

	@Override
	public Object instantiateItem(ViewGroup collection, final int position) {
		FileTouchImageView iv = new FileTouchImageView(mContext);
		iv.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				((Activity)context).finish();
			}
		});
		// A false flag loads the source as a network URL and a true flag loads it as a local path.
		if (!mResources.get(position).isFlag()) {
			iv.setUrl(mResources.get(position).getSrc());
		}else{
			iv.setLocalUrl(mResources.get(position).getSrc());
		}
		iv.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

		// The page is inserted at child index 0 of the pager.
		collection.addView(iv, 0);
		return iv;
	}
}
