/*
 * Shows a swipeable gallery of the pictures passed in the launching Intent and lets the user tick
 * or untick each one, keeping a list of selected image paths capped at MAX_COUNT. initView reads
 * the "allList", "selectdList" and "position" extras, wraps each Picture path for the pager
 * adapter and syncs the check box to the first page shown. The listeners keep the shared position
 * field, the check box and each Picture's flag in step. The back key and both title views return
 * the selection through setPicturResult.
 */
package com.fenrazo.thu.picture;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.CheckBox;

import com.fenrazo.thu.BaseActivity;
import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.activity.space.fragment.entity.PhotoEntity;
import com.fenrazo.thu.picture.gallery.GalleryViewPager;
import com.fenrazo.thu.picture.gallery.SpacePhotoGarlleyAdapter;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class PictureSelectdGalleryActivity extends BaseActivity {
	/**
	 * Upper bound on selectdList size, enforced in the check box click handler: at most 5 paths.
	 */
	private final int MAX_COUNT = 5;
	private GalleryViewPager picture_gallery;
	private CheckBox pictrue_check;
	private ArrayList<String> selectdList;
	private SpacePhotoGarlleyAdapter filePagerAdapter;
	private ArrayList<Picture> allList;
	/**
	 * Index of the page on screen. changeCheckd and the click handler both read it, so
	 * onPageSelected sets it before calling them.
	 */
	private int position;
	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.picture_selectd_gallery_layout);
		picture_gallery = (GalleryViewPager) findViewById(R.id.picture_gallery);
		pictrue_check = (CheckBox) findViewById(R.id.pictrue_check);
		// allList must hold an entry at position, or allList.get(position) below throws.
		allList = (ArrayList<Picture>) getIntent().getSerializableExtra("allList");
		selectdList = getIntent().getStringArrayListExtra("selectdList");
		position = getIntent().getIntExtra("position", 0);
		List<PhotoEntity.Photo> photos = new ArrayList<PhotoEntity.Photo>();
		for (Picture picture : allList) {
			PhotoEntity.Photo photo = new PhotoEntity.Photo();
			photo.setFlag(true);
			photo.setSrc(picture.getImage_path());
			photos.add(photo);
		}
		filePagerAdapter = new SpacePhotoGarlleyAdapter(this, photos);
		picture_gallery.setAdapter(filePagerAdapter);
		picture_gallery.setCurrentItem(position);
		// The page-change listener handles later pages, and this call sets the check state for the
		// page shown first.
		String tempCheckString=allList.get(position).getImage_path();
		changeCheckd(tempCheckString);
		fenraZoTitle.loadTitle(findViewById(R.id.icd_ranking_head),
				position + 1 + "/" + allList.size(), 0);
		fenraZoTitle.setLeftViewMargin(20);
		fenraZoTitle.rightTextViewVisible();
		fenraZoTitle.setRightTextViewBackground(null);
		fenraZoTitle.setRightTextViewTextColor(R.drawable.picture_btn_text_color);
		
	}

	@Override
	protected void loadNetWork() {
	}

	@Override
	protected void onListener() {
		fenraZoTitle.setLeftListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setPicturResult();
			}
		});
		fenraZoTitle.setRightTextViewOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				setPicturResult();
				
			}
		});
		setRightText();
		picture_gallery.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int page) {
				position=page;
				fenraZoTitle.setTitile(position + 1+ "/" + allList.size());
				final String str = allList.get(position).getImage_path();
				changeCheckd(str);
			}

			@Override
			public void onPageScrolled(int page, float offset,
					int offsetPixels) {
			}

			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		pictrue_check.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String str = allList.get(position).getImage_path();
				// Unticking a selected path removes it first, so at the cap the user can still
				// deselect: 5 drops to 4 and the cap check below passes.
				if (!pictrue_check.isChecked()&&selectdList!=null&&selectdList.contains(str)) {
					selectdList.remove(str);
					LogUtils.e("删除了:" + str);
				}
				// With 5 paths already selected, ticking another resets the box and adds nothing.
				if(selectdList!=null&&selectdList.size()>=MAX_COUNT){
					FenraZoApp.toast("你最多只能选"+MAX_COUNT+"张照片");
					pictrue_check.setChecked(false);
					return;
				}
				// The flag still holds the state from before the click, so false means the user
				// just ticked this picture. The toggle below then brings the flag in line with the
				// box.
				if (!allList.get(position).getFlag()&&!selectdList.contains(str)) {
					selectdList .add(str);
					LogUtils.e("添加了:" + str);
				}
				allList.get(position).setFlag(!allList.get(position).getFlag());
				setRightText();

			}
		});
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean b = false;
		switch (keyCode) {
		case KeyEvent.KEYCODE_BACK:
			setPicturResult();
			b = true;
			break;
		}
		// Back is consumed once the result is set, and other keys fall through to the default
		// handling.
		return b ? b : super.onKeyDown(keyCode, event);
	}

	@SuppressLint("ResourceAsColor")
	private void setRightText() {
		// With nothing selected the right button is disabled. Otherwise it shows the count, so 3
		// selected gives "完成(3)".
		if(selectdList==null||selectdList.size()==0){
			fenraZoTitle.setRightTextViewText("完成");
			fenraZoTitle.setRightTextViewClickable(false);
			fenraZoTitle.setRightTextViewTextColor(R.color.Mark);
		}else{
			fenraZoTitle.setRightTextViewClickable(true);
			fenraZoTitle.setRightTextViewTextDrawableColor(R.drawable.picture_btn_text_color);
			String str="完成("+selectdList.size()+")";
			fenraZoTitle.setRightTextViewText(str);
		}
	}
	
	/**
	 * Returns selectdList under the same key it arrived with, using result code 274, then closes.
	 */
	public void setPicturResult() {
		 Intent intent = new Intent();
		 intent.putExtra("selectdList",selectdList);
		 setResult(274, intent);
		 finish();
	}

	@Override
	protected void close() {
	}
	
	/**
	 * Uses position, so position must already point at the page whose path is str.
	 */
	private void changeCheckd(final String str){
		if(selectdList!=null&&selectdList.contains(str)){
			pictrue_check.setChecked(true);
			allList.get(position).setFlag(true);
		}else{
			pictrue_check.setChecked(false);
			allList.get(position).setFlag(false);
		}
	}
}
