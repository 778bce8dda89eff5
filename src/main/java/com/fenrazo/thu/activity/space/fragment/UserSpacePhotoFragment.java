/*
 * Shows a user's photos as a three-column grid inside a pull-to-refresh scroll view, paging
 * through a remote photo list. getPhotoList fetches the current page; page 1 rebuilds the whole
 * grid through initContentView with pending uploads first, and later pages append cells through
 * dataChangedContentView, which continues from the shared position counter and current row. In the
 * owner's own space the grid starts with an extra add cell, so cell index i shows photos[i-1].
 * Picked or camera images become local placeholders while they upload; each finished upload lowers
 * update_size, and at zero the list reloads from page 1.
 */
package com.fenrazo.thu.activity.space.fragment;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;

import com.fenrazo.thu.BaseFragment;
import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.activity.space.fragment.entity.PhotoEntity;
import com.fenrazo.thu.activity.space.fragment.entity.PhotoEntity.Photo;
import com.fenrazo.thu.crop.CropHandler;
import com.fenrazo.thu.crop.CropHelper;
import com.fenrazo.thu.crop.CropParams;
import com.fenrazo.thu.picture.PictureActivity;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshBase;
import com.fenrazo.thu.ui.refresh.library.PullToRefreshScrollView;
import com.fenrazo.thu.utils.NewHttpUtils;
import com.fenrazo.thu.utils.ViewSetting;
import com.lidroid.xutils.exception.HttpException;
import com.lidroid.xutils.http.ResponseInfo;
import com.lidroid.xutils.http.callback.RequestCallBack;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class UserSpacePhotoFragment extends BaseFragment implements CropHandler {

	private View view;

	private Context context;

	/**
	 * Replaced by the constructor argument, so the grid always shows the uid passed in.
	 */
	private String uid = LocalUserService.getUid();

	private LinearLayout my_spcae_photo_null_layout;

	private ImageView user_scpace_null_iamge;

	private Button user_space_null_btn;

	private PullToRefreshScrollView user_photo_view;

	private LinearLayout user_photo_content_view;

	private PhotoEntity photoEntity;

	private Boolean isMySpace = false;

	/**
	 * One-based page index: pull-down resets it to 1 and pull-up increments it before each fetch.
	 */
	private int page = 1;
	
	/**
	 * Row currently being filled; a new row is started at every cell index divisible by three.
	 */
	private LinearLayout hro_linearLayout = null;
	
	/**
	 * Index of the last cell added, kept so that dataChangedContentView can continue the numbering
	 * initContentView left off.
	 */
	private int position = 0;

	/**
	 * photos backs the grid; update_photos holds placeholders whose upload has not yet succeeded,
	 * and update_size counts uploads still waiting for a callback.
	 */
	private ArrayList<Photo> photos;
	private ArrayList<Photo> update_photos;
	private int update_size;

	private CropParams mCropParams;

	public UserSpacePhotoFragment(String uid, boolean isMySpace) {
		this.uid = uid;
		this.isMySpace = isMySpace;
	}

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view = inflater.inflate(R.layout.user_space_photo_layout, null);
		context = getActivity();

		my_spcae_photo_null_layout = (LinearLayout) view.findViewById(R.id.my_spcae_photo_null_layout);
		user_scpace_null_iamge = (ImageView) view.findViewById(R.id.user_scpace_null_iamge);
		user_space_null_btn = (Button) view.findViewById(R.id.user_space_null_btn);
		ViewSetting.setViewTopMargin(user_space_null_btn, 10, 2);

		user_photo_view = (PullToRefreshScrollView) view.findViewById(R.id.user_photo_view);
		user_photo_content_view = (LinearLayout) view.findViewById(R.id.user_photo_content_view);
		user_photo_view.setVerticalScrollBarEnabled(false);
		user_photo_view.setBackgroundColor(getResources().getColor(R.color.White));
		user_photo_view.setPadding(0, 0, 0, 0);
		user_photo_view.setMode(PullToRefreshBase.Mode.BOTH);
		// Stays hidden until initContentView first makes it visible.
		user_photo_view.setVisibility(View.INVISIBLE);
		
		mCropParams = new CropParams(context);
		update_photos = new ArrayList<Photo>();
		
		return view;
	}

	@Override
	protected void loadNetWork() {
		getPhotoList();
	}

	public void getPhotoList() {
		Map<String, String> parms = new HashMap<String, String>();
		parms.put("page", page+"");
		parms.put("page_size", getPageSize());
		newHttp.getObject(300, PhotoEntity.class, parms,
				String.format("http://api.photo-service.example/user/%s/photo/list", uid),
				new NewHttpUtils.onReuslt<PhotoEntity>() {

					public void onSuccess(PhotoEntity t) {
						photoEntity = t;
						// A null response is treated as an empty page.
						if (photoEntity == null) {
							photoEntity = new PhotoEntity();
						}
						// Page 1 starts a fresh list, so a pull-down refresh replaces rather than
						// appends.
						if (page == 1) {
							photos = new ArrayList<PhotoEntity.Photo>();
						}
						// An empty later page only shows a toast and stops the refresh spinner,
						// leaving the grid as it was.
						if (page > 1 && photoEntity.getPhotos().size() == 0) {
							FenraZoApp.toast("没有更多数据了");
							user_photo_view.onRefreshComplete();
							
						} else {
							if (page == 1) {// 上传中的照片只排在第一页前面
								photos.addAll(update_photos);
							}
							photos.addAll(photoEntity.getPhotos());
							if (page == 1) {
								initContentView();
							} else {
								dataChangedContentView(photoEntity.getPhotos());
							}
						}
					}

					public void onFaild(int errCord, String errMsg) {
						LogUtils.e("errCord:" + errCord);
						LogUtils.e("errMsg:" + errMsg);
					}
					
					public void onLoadCatch(String cacheJson) {
					}
				});
	}

	public void showPhotoIsNullLayout() {
		my_spcae_photo_null_layout.setVisibility(View.VISIBLE);
		setPhotoIsMyOrOhter();
		user_photo_view.setVisibility(View.GONE);
	}

	public void gonePhotoIsNullLayout() {
		my_spcae_photo_null_layout.setVisibility(View.GONE);
		setPhotoIsMyOrOhter();
		user_photo_view.setVisibility(View.VISIBLE);
	}

	@SuppressWarnings("deprecation")
	public void setPhotoIsMyOrOhter() {

		// The owner gets a clickable upload button; for other users only the empty-state image
		// changes and the button is hidden.
		if (isMySpace) {
			user_space_null_btn.setText("   上传美照，认识更多朋友    ");
			user_space_null_btn.setBackgroundResource(R.drawable.fenrazo_ok_btn_background);
			user_space_null_btn.setTextColor(getResources().getColorStateList(R.drawable.fenrazo_ok_btn_text_color));
			user_scpace_null_iamge.setBackgroundResource(R.drawable.my_user_space_photos_null);
			user_space_null_btn.setClickable(true);
		} else {
			user_scpace_null_iamge.setBackgroundResource(R.drawable.other_user_space_photos_null);
			user_space_null_btn.setVisibility(View.INVISIBLE);
		}

	}

	@Override
	protected void onListener() {

		user_photo_view.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {

			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				page = 1;
				getPhotoList();
			}

			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				page++;
				getPhotoList();
			}

		});
		if (isMySpace) {
			user_space_null_btn.setOnClickListener(new View.OnClickListener() {

				public void onClick(View v) {
					Intent intent = new Intent(context, PictureActivity.class);
					startActivityForResult(intent, 277);
				}
			});
		}
	}

	/**
	 * With the owner's add cell, 20 photos give 21 cells on the first page, seven full rows of
	 * three; later pages add 21 cells, so rows stay full.
	 */
	public String getPageSize() {
		if (page == 1) {
			return isMySpace ? "20" : "21";
		} else {
			return isMySpace ? "21" : "21";
		}
	}

	protected void close() {
	}
	
	/**
	 * Camera capture with cropping off and compression on; onCompressed then uploads the resulting
	 * file.
	 */
	public void toCamera(){
		mCropParams.refreshUri();
		mCropParams.enable = false;
		mCropParams.compress = true;
		Intent intent = CropHelper.buildCameraIntent(mCropParams);
		startActivityForResult(intent, 128);
	}
	
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		
		// The picker returns a "selectdList" of local paths; a missing list is treated as empty.
		if (resultCode == 278) {
			
			ArrayList<String> selectdList;
			if(data.getStringArrayListExtra("selectdList") == null){
				selectdList = new ArrayList<String>();
			}else{
				selectdList = data.getStringArrayListExtra("selectdList");
			}
			
			// Counted before any upload starts, because each upload callback decrements
			// update_size through upload_reFresh.
			update_size += selectdList.size();
			
			for (int i = 0; i < selectdList.size(); i++) {
				String path = selectdList.get(i);
				uploadPhoto(path);
			}
			
			// Redraws so the new placeholders, already inserted at the front of photos, appear at
			// once.
			if(update_size != 0){
				initContentView();
			}

		}else if(resultCode == 1){
			
			// The gallery returns its photo list; a different size from the local list means
			// photos changed there, so the grid reloads from page 1.
			ArrayList<PhotoEntity.Photo> photos = (ArrayList<Photo>) data.getSerializableExtra("photos");

			if(this.photos.size() != photos.size()){
				page = 1;
				getPhotoList();
			}
			
		} else {
			// All other results go to CropHelper, which reports back through the CropHandler
			// callbacks below.
			CropHelper.handleResult(this, requestCode, resultCode, data);
		}

	}

	public void onPhotoCropped(Uri uri) {

	}

	@Override
	public void onCompressed(Uri uri) {
		uploadPhoto(uri.getPath());
	}

	@Override
	public void onCancel() {
	}

	@Override
	public void onFailed(String message) {
	}

	@Override
	public CropParams getCropParams() {
		return mCropParams;
	}

	@Override
	public void handleIntent(Intent intent, int requestCode) {
		// Lets CropHelper launch its intents from this fragment so the results return to
		// onActivityResult here.
		startActivityForResult(intent, requestCode );
	}
	
	@Override
	public void onDestroy() {
		// delete cache pictures
		CropHelper.clearCacheDir();
		super.onDestroy();
	}

	/**
	 * Discards every cell and rebuilds the grid from photos. For example, an owner with 4 photos
	 * gets 5 cells: cells 0 to 2 in the first row, 3 and 4 in the second, leaving position at 4.
	 */
	public void initContentView() {

		if(photos == null){
			photos = new ArrayList<PhotoEntity.Photo>();
		}
		
		user_photo_content_view.removeAllViews();
		// The empty layout is shown only for an empty first page.
		if(page == 1 && photos.size() == 0){
			showPhotoIsNullLayout();
		}else{
			gonePhotoIsNullLayout();
		}
		
		user_photo_view.onRefreshComplete();
		int size = 0;
		if (isMySpace) {
			size = photos.size() + 1;
		} else {
			size = photos.size();
		}
		position = 0;
		
		for (int i = 0; i < size; i++) {
			position = i;
			if(i % 3 == 0){
				hro_linearLayout = new LinearLayout(context);
				user_photo_content_view.addView(hro_linearLayout);
			}
			hro_linearLayout.addView(getChildView(position));
		}
		if(user_photo_view.getVisibility() == View.INVISIBLE){
			user_photo_view.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * position still holds the last index, so it is incremented before use. After a first page of
	 * 21 cells position is 20; the next photo becomes cell 21, and 21 % 3 == 0 starts a new row.
	 */
	public void dataChangedContentView(ArrayList<PhotoEntity.Photo> current_photos){
		
		for(int i=0; i<current_photos.size(); i++){
			position++;
			if(position % 3 == 0){
				hro_linearLayout = new LinearLayout(context);
				user_photo_content_view.addView(hro_linearLayout);
			}
			hro_linearLayout.addView(getChildView(position));
		}
		user_photo_view.onRefreshComplete();
	}

	/**
	 * For the owner, cell 0 is the add image and cell i shows photos[i-1]; for others cell i shows
	 * photos[i].
	 */
	private View getChildView(final int position) {

		View convertView = LayoutInflater.from(context).inflate( R.layout.space_photo_item, null);
		ImageView photo_image = (ImageView) convertView.findViewById(R.id.photo_image);
		RelativeLayout loading_layout = (RelativeLayout) convertView.findViewById(R.id.loading_layout);
		ImageView load_image = (ImageView) convertView.findViewById(R.id.load_image);
		ViewSetting.setViewSize(load_image, 50, 50);
		ViewSetting.setViewSize(convertView, 205, 210);
		ViewSetting.setViewTopPadding(convertView, 5);
		ViewSetting.setViewLeftPadding(convertView, 5);
		
		if (isMySpace) {
			if (position == 0) {
				FenraZoApp.loadPhoto(context, R.drawable.space_add_photo, photo_image);
			} else {
				// A photo without an id is a placeholder still uploading, so its loading overlay
				// stays visible; placeholders flagged locally load their path without a target
				// size.
				if(photos.get(position-1).getId() != null){
					if(photos.get(position-1).isFlag()){
						FenraZoApp.loadPhoto(context, photos.get(position-1).getSquare_src(), photo_image);
					}else{
						FenraZoApp.loadPhoto(context, photo_image , photos.get(position-1).getSquare_src(), 205, 205);
					}
					loading_layout.setVisibility(View.GONE);
				}else{
					FenraZoApp.loadPhoto(context, photos.get(position-1).getSquare_src(), photo_image);
					loading_layout.setVisibility(View.VISIBLE);
					FenraZoApp.loadPhoto(context, R.drawable.space_loding, load_image);
				}
			}
		} else {
			FenraZoApp.loadPhoto(context,  photo_image, photos.get(position).getSquare_src(), 205, 205);
		}

		AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
				AbsListView.LayoutParams.WRAP_CONTENT, AbsListView.LayoutParams.WRAP_CONTENT);

		convertView.setLayoutParams(layoutParams);
		ViewSetting.setViewSize(convertView, 210, 210);
		
		convertView.setOnClickListener(new View.OnClickListener() {
			
			public void onClick(View v) {
				// The add cell opens the picker; photo cells open the gallery at the photo's index
				// in photos, and only the owner waits for its result so edits there can trigger a
				// reload.
				if (isMySpace) {
					if(position == 0){
						Intent intent = new Intent(context, PictureActivity.class);
						startActivityForResult(intent, 277);
					}else{
						Intent intent = new Intent(context, UserSpaceGalleryActivity.class);
						intent.putExtra("position", position - 1);
						intent.putExtra("photos", photos);
						intent.putExtra("isMySpace",isMySpace);
						startActivityForResult(intent, 0);
					}
				} else {
					Intent intent = new Intent(context, UserSpaceGalleryActivity.class);
					intent.putExtra("position", position);
					intent.putExtra("photos", photos);
					intent.putExtra("isMySpace",isMySpace);
					startActivity(intent);
				}
			}
		});
		return convertView;
	}

	private void uploadPhoto(String path) {
		// Builds a placeholder from the local path, with ctime in seconds, flagged as local and
		// with no id yet.
		final PhotoEntity.Photo photo = new Photo();
		photo.setSrc(path);
		photo.setSquare_src(path);
		photo.setCtime((int) (new Date().getTime() / 1000));
		photo.setFlag(true);

		update_photos.add(photo);
		// Inserted at the front so new uploads appear first, matching how page 1 puts
		// update_photos before fetched photos.
		photos.add(0, photo);
		if(!getActivity().isFinishing()){
			newHttp.upLoadPhoto(path, "photo", new RequestCallBack<String>() {
				@Override
				public void onSuccess(ResponseInfo<String> arg0) {
					try {
						JSONObject object = new JSONObject(arg0.result);
						String state = object.optString("state");
						LogUtils.e( "result:" + arg0.result);
						// Only the "OK" state counts as success; the returned id makes the cell
						// drop its loading overlay on the next redraw.
						if(state.equals("OK")){
							String photo_id = object.optString("id");
							photo.setId(photo_id);

							update_photos.remove(photo);
							upload_reFresh();
							CropHelper.clearCacheDir();
						}else{
							FenraZoApp.toast("图片上传失败了,请重新上传");
							photos.remove(photo);
							update_photos.remove(photo);
							upload_reFresh();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
	
				@Override
				public void onFailure(HttpException error, String msg) {
					FenraZoApp.toast("图片上传失败了,请重新上传");
					photos.remove(photo);
					update_photos.remove(photo);
					upload_reFresh();
				}
			});
		}

	}

	/**
	 * Called once per finished upload. With 3 selected images update_size is 3: the first two
	 * completions just redraw, and the third reaches 0, clears photos and reloads page 1 from the
	 * server.
	 */
	public void upload_reFresh() {
		update_size--;
		if (update_size <= 0) {
			photos.clear();
			page = 1;
			getPhotoList();
		} else {
			initContentView();
		}
	}

}
