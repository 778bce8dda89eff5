/*
 * Full-screen pager over a user's photos passed in the launching Intent, opened at a given
 * position, with a delete icon only on the viewer's own space. The page listener keeps position in
 * step with the pager and updates the counter. The delete icon slides in a confirm bar, and
 * confirming sends a delete request for the current photo. On success the photo is removed from
 * the shared list and the adapter is refreshed. Every exit returns the possibly shortened list as
 * PHOTO_RESULT under the extra photos.
 */
package com.fenrazo.thu.activity.space.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrazo.thu.BaseActivity;
import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.activity.space.fragment.entity.PhotoEntity;
import com.fenrazo.thu.picture.gallery.BasePagerAdapter;
import com.fenrazo.thu.picture.gallery.GalleryViewPager;
import com.fenrazo.thu.picture.gallery.SpacePhotoGarlleyAdapter;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.utils.NewHttpUtils;
import com.fenrazo.thu.utils.ViewSetting;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class UserSpaceGalleryActivity extends BaseActivity {
	public static final int PHOTO_REQUEST = 0x00;

	/**
	 * Result code that setResult and finish send back with the photo list.
	 */
	public static final int PHOTO_RESULT = 0x01;

	private GalleryViewPager picture_gallery;

	private SpacePhotoGarlleyAdapter spacePhotoAdapter;

	/**
	 * The adapter, the counter and delete all use this list; delete removes entries in place, and
	 * the same list is returned to the caller.
	 */
	private ArrayList<PhotoEntity.Photo> photos;

	/**
	 * Index of the shown photo: it starts from the Intent extra (default 0), is updated by
	 * onItemChange and is the index delete acts on.
	 */
	private int position;

	private TextView count_text_view;

	private RelativeLayout pictrue_delete_layout;

	private RelativeLayout pictrue_determine_delete_layout;

	private Button dis_delete_btn;

	private Button determine_delete_btn;

	private ImageView image_delete;

	/**
	 * Read once when the activity object is built; used both in the delete path and as
	 * current_uid.
	 */
	private String uid = LocalUserService.getUid();
    private boolean isMySpace;

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.space_picture__gallery_layout);
		position = getIntent().getIntExtra("position", 0);
		// The caller must put an ArrayList of PhotoEntity.Photo under photos, since setText reads
		// its size right away.
		photos = (ArrayList<PhotoEntity.Photo>) getIntent().getSerializableExtra("photos");
        isMySpace = getIntent().getBooleanExtra("isMySpace",false);
		picture_gallery = (GalleryViewPager) findViewById(R.id.picture_gallery);
		pictrue_delete_layout = (RelativeLayout) findViewById(R.id.pictrue_delete_layout);
		count_text_view = (TextView) findViewById(R.id.count_text_view);
		image_delete = (ImageView) findViewById(R.id.image_delete);
		ViewSetting.setTextSize(count_text_view, 32);
		ViewSetting.setViewSize(pictrue_delete_layout, 100, 0);

		pictrue_determine_delete_layout = (RelativeLayout) findViewById(R.id.pictrue_determine_delete_layout);
		dis_delete_btn = (Button) findViewById(R.id.dis_delete_btn);
		determine_delete_btn = (Button) findViewById(R.id.determine_delete_btn);

		ViewSetting.setViewSize(pictrue_determine_delete_layout, 100, 0);
		ViewSetting.setViewSize(dis_delete_btn, 80, 270);
		ViewSetting.setTextSize(dis_delete_btn, 32);
		ViewSetting.setViewLeftMargin(dis_delete_btn, 20, 1);
		ViewSetting.setViewSize(determine_delete_btn, 80, 270);
		ViewSetting.setTextSize(determine_delete_btn, 32);
		ViewSetting.setViewRightMargin(determine_delete_btn, 20, 1);

		spacePhotoAdapter = new SpacePhotoGarlleyAdapter(this, photos);
		picture_gallery.setAdapter(spacePhotoAdapter);
		picture_gallery.setCurrentItem(position);
		setText(position);
        // Only the own space keeps the delete icon; the confirm bar listeners are still attached
        // in onListener.
        if(! isMySpace){
            image_delete.setVisibility(View.GONE);
        }

	}

	@Override
	protected void loadNetWork() {

	}
	
	@Override
	protected void onListener() {

		image_delete.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showDeleteLayout();

			}
		});

		dis_delete_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				hideDeleteLayout();
			}
		});

		determine_delete_btn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Map<String, String> params = new HashMap<String, String>();
				params.put("current_uid", uid);
				// Targets the photo at the current position, as last set by onItemChange.
				String photo_id = photos.get(position).getId();
				String url = String.format("http://api3.music.example:8080/user/%s/photo/%s/delete",uid,photo_id);
				LogUtils.e("url:" + url);
				newHttp.getSecurityString(400, params, url, new NewHttpUtils.onReuslt<String>() {

					@Override
					public void onLoadCatch(String response) {

					}

					@Override
					public void onSuccess(String result) {
						// Removes by index. An emptied list closes the screen with the empty list;
						// otherwise the adapter gets the shortened list and the confirm bar slides
						// away.
						photos.remove(position);
						if(photos.size() == 0){
							FenraZoApp.toast("图片删完了去上传点吧");
							setResult();
						}else{
							spacePhotoAdapter.setList(photos);
							hideDeleteLayout();
						}

					}

					@Override
					public void onFaild(int errCord, String errMsg) {
						LogUtils.e("errCord:" + errCord);
						LogUtils.e("errMsg:" + errMsg);
					}
				});

			}
		});
		spacePhotoAdapter.setOnItemChangeListener(new BasePagerAdapter.OnItemChangeListener() {

			@Override
			public void onItemChange(int currentPosition) {
				position = currentPosition;
				String photo_id = photos.get(position).getId();
				// A photo without an id makes the delete icon unclickable, since the request path
				// needs that id.
				if (photo_id == null) {
					image_delete.setClickable(false);
				} else {
					image_delete.setClickable(true);
				}
				setText(currentPosition);
				hideDeleteLayout();
			}
		});
	}

	/**
	 * Swaps the bars: the confirm bar becomes visible and slides up into place while the plain bar
	 * becomes invisible and slides down.
	 */
	private void showDeleteLayout() {
		pictrue_determine_delete_layout.setVisibility(View.VISIBLE);
		pictrue_delete_layout.setVisibility(View.INVISIBLE);

		pictrue_determine_delete_layout.setAnimation(moveToViewLocation());
		pictrue_delete_layout.setAnimation(moveToViewBottom());

	}


	/**
	 * Moves from the view's place down by its own height (toY 1.0 relative to itself) over 500 ms.
	 */
	public static TranslateAnimation moveToViewBottom() {
		TranslateAnimation mHiddenAction = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
				Animation.RELATIVE_TO_SELF, +1.0f);
		mHiddenAction.setDuration(500);
		return mHiddenAction;
	}

	/**
	 * Reverse of moveToViewBottom: starts one own height lower and ends in place.
	 */
	public static TranslateAnimation moveToViewLocation() {
		TranslateAnimation mHiddenAction = new TranslateAnimation(
				Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF,
				0.0f, Animation.RELATIVE_TO_SELF, +1.0f,
				Animation.RELATIVE_TO_SELF, 0.0f);
		mHiddenAction.setDuration(500);
		return mHiddenAction;
	}

	private void hideDeleteLayout() {
		// Acts only while the confirm bar is showing, so page changes and cancel replay no
		// animation when it is already hidden.
		if (pictrue_determine_delete_layout.getVisibility() == View.VISIBLE
				&& pictrue_delete_layout.getVisibility() == View.INVISIBLE) {

			pictrue_determine_delete_layout.setVisibility(View.INVISIBLE);
			pictrue_delete_layout.setVisibility(View.VISIBLE);

			pictrue_determine_delete_layout.setAnimation(moveToViewBottom());
			pictrue_delete_layout.setAnimation(moveToViewLocation());

		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean ret;

		switch (keyCode) {
		// Back returns the list through setResult instead of the default handling and consumes the
		// key.
		case KeyEvent.KEYCODE_BACK:
			setResult();
			ret = true;
			break;
		default:
			ret = super.onKeyDown(keyCode, event);
			break;
		}
		return ret;

	}
	
	/**
	 * No-argument overload: sets PHOTO_RESULT with the list, then closes.
	 */
	public void setResult() {
		Intent intent = new Intent();
		intent.putExtra("photos", photos);
		setResult(PHOTO_RESULT, intent);
		finish();
	}

	@Override
	public void finish() {
		// Sets the same result again, so every way of closing hands back the current list.
		setResult(PHOTO_RESULT, new Intent().putExtra("photos", photos));
		super.finish();
	}


	private void setText(int position) {
		// Shows a one-based counter: integer addition runs first, so position 2 of 5 photos gives
		// 3/5.
		count_text_view.setText(position + 1 + "/" + photos.size());
	}


	@Override
	protected void close() {
		
	}

}
