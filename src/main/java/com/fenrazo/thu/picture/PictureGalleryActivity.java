/*
 * Opens a swipeable full-size view of the pictures passed in the "allList" extra, starting at the
 * "position" extra, which defaults to 0. getPhotoList turns each Picture into a PhotoEntity.Photo
 * whose source is its image path, and that list drives a SpacePhotoGarlleyAdapter on the
 * GalleryViewPager. The header shows the "title" extra, or "图片" when it is missing or empty.
 */
package com.fenrazo.thu.picture;

import android.os.Bundle;

import com.fenrazo.thu.BaseActivity;
import com.fenrazo.thu.R;
import com.fenrazo.thu.activity.space.fragment.entity.PhotoEntity;
import com.fenrazo.thu.picture.gallery.GalleryViewPager;
import com.fenrazo.thu.picture.gallery.SpacePhotoGarlleyAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * 相册查看大图
 *
 */
public class PictureGalleryActivity extends BaseActivity {
	
	private GalleryViewPager picture_gallery;
	private ArrayList<Picture> allList;
	
	private int position;
	private String title;
	private SpacePhotoGarlleyAdapter filePagerAdapter;

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.picture_gallery_layout);
		allList = (ArrayList<Picture>) getIntent().getSerializableExtra("allList");
		position = getIntent().getIntExtra("position", 0);
		title = getIntent().getStringExtra("title");
		if(title == null || title.equals("")){
			title = "图片";
		}
		picture_gallery = (GalleryViewPager) findViewById(R.id.picture_gallery);
		filePagerAdapter  = new SpacePhotoGarlleyAdapter(PictureGalleryActivity.this, getPhotoList());
		picture_gallery.setAdapter(filePagerAdapter);
		// Runs after setAdapter so the pager already has pages to move to. For example, position 3
		// opens on the fourth picture.
		picture_gallery.setCurrentItem(position);
		
		fenraZoTitle.loadTitle(findViewById(R.id.icd_ranking_head), title, 0);
		fenraZoTitle.setLeftViewMargin(20);
		
	}
	
	/**
	 * Builds photos in allList order so their indexes match position. allList is read without a
	 * null check, so the extra must be present.
	 */
	public List<PhotoEntity.Photo> getPhotoList(){
		List<PhotoEntity.Photo> list = new ArrayList<PhotoEntity.Photo>();
		for (int i = 0; i < allList.size(); i++) {
			PhotoEntity.Photo photo = new PhotoEntity.Photo();
			photo.setFlag(true);
			photo.setSrc(allList.get(i).getImage_path());
			list.add(photo);
		}
		return list;
	}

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
