/*
 * Shows the device's JPEG and PNG images in a grid, lets the user narrow it to one folder, and
 * returns the chosen file paths to the caller under SELECTED_LIST_RESULT. Worker threads scan
 * MediaStore or a single folder and post the result to the main-thread handler as ALLGRID_OK or
 * CURRENTGRID_OK. The handler then binds or refreshes the grid and folder adapters. The selection
 * starts from the launching intent and is updated by the grid adapter's callback, by the preview
 * screen's result, or by a camera capture through the CropHandler callbacks.
 */
package com.fenrazo.thu.picture;

import android.annotation.SuppressLint;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrazo.thu.BaseActivity;
import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.crop.CropHandler;
import com.fenrazo.thu.crop.CropHelper;
import com.fenrazo.thu.crop.CropParams;
import com.fenrazo.thu.picture.adapter.PictureGridAdapter;
import com.fenrazo.thu.picture.adapter.PictureListAdapter;
import com.fenrazo.thu.utils.ViewSetting;
import com.lidroid.xutils.util.LogUtils;

import java.io.File;
import java.io.FilenameFilter;
import java.net.URI;
import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;

/**
 * 本地相册
 *
 */
public class PictureActivity extends BaseActivity implements CropHandler{
	
	/**
	 * Request and result codes for startActivityForResult. PICTUREGALLEYREQUEST shares 273 with
	 * CURRENTGRID_OK, which causes no clash because one is a request code and the other a message
	 * code.
	 */
	public static final int PICTUREGALLEYREQUEST = 273;
	public static final int PICTUREGALLEYRESULT = 274;
	public static final int SELECTEDDIRREQUEST = 275;
	public static final int SELECTEDDIRRESULT = 276;
	public static final int SELECTED_LIST_REQUEST = 277;
	public static final int SELECTED_LIST_RESULT = 278;

	private GridView picture_grid_view;
	private ListView picture_list_view;
	private RelativeLayout picture_relayout;//点击相册布局
	private TextView picture_name_btn;//相册按钮上的文字
	private TextView picture_num;//相册文本框上的文字
	private FrameLayout picture_list_flayout;//相册列表布局
	/**
	 * Message codes that the worker threads send to handler.
	 */
	private static final int ALLGRID_OK = 272;
	private static final int CURRENTGRID_OK = 273;
	/**
	 * allGrid holds every scanned image, newest first. currentGrid holds the list last shown for
	 * one folder.
	 */
	private ArrayList<Picture> allGrid, currentGrid;
	/**
	 * Index 0 is an extra "所有" entry. After it comes one entry per distinct folder, in the order
	 * folders were first met. Positions from the folder list and from PictureDirActivity index
	 * into this list.
	 */
	private ArrayList<Picture> dirList;// 为list从绑定适配器
	private PictureGridAdapter pictureGridAdapter;
	private PictureListAdapter pictureListAdapter;
	private CropParams mCropParams;

	private ArrayList<String> selectdList;//被选中的图片

	private final int MAX_COUNT = 5;

	/**
	 * Created during construction on the main thread, so messages from the scan threads are
	 * handled there and may touch views.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
			case ALLGRID_OK:// 查找所有图片
				// The first ALLGRID_OK binds a new adapter. Later ones, such as choosing "所有"
				// again, only swap back to allGrid.
				if (pictureGridAdapter == null) {
					pictureGridAdapter = new PictureGridAdapter(allGrid, selectdList, PictureActivity.this, new PictureGridAdapter.OnCheckdChangeListener() {
						@Override
						public void onChanged(ArrayList<String> selectdList2) {
							selectdList = selectdList2;
							setRightText();
						}
					});
					picture_grid_view.setAdapter(pictureGridAdapter);
				} else {
					pictureGridAdapter.setList(allGrid);
					pictureGridAdapter.notifyDataSetChanged();
				}
				picture_num.setText(allGrid.size()+"张");
				picture_name_btn.setText("所有");
				
				// The folder adapter is built once, and only if the scan found at least one image.
				if (pictureListAdapter == null && dirList != null && allGrid != null && dirList.size() > 0 && allGrid.size() > 0) {
					dirList.get(0).setCount(allGrid.size());
					pictureListAdapter = new PictureListAdapter(dirList, FenraZoApp.getInstance());
					picture_list_view.setAdapter(pictureListAdapter);
				}
				
				break;
			case CURRENTGRID_OK:// 查找选中的某一个文件夹下的所有图片
				// A folder view needs the grid adapter created by an earlier ALLGRID_OK.
				if (pictureGridAdapter == null) {
					FenraZoApp.toast("出现了不可预知的错误");
				} else {
					int position = msg.arg1;
					currentGrid = (ArrayList<Picture>) msg.obj;
					pictureGridAdapter.setList(currentGrid);
					pictureGridAdapter.notifyDataSetChanged();
					// arg1 is the dirList index of the chosen folder, so its name labels the
					// button.
					picture_name_btn.setText(dirList.get(position).getParent_path_name());
					picture_num.setText(currentGrid.size()+"张");
				}
				break;
			default:
				break;
			}
		}
	};

	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.picture_layout);
		mCropParams = new CropParams(this);
		picture_grid_view = (GridView) findViewById(R.id.picture_grid_view);
		picture_relayout = (RelativeLayout) findViewById(R.id.picture_relayout2);
		picture_name_btn = (TextView) findViewById(R.id.picture_name_btn);
		picture_num = (TextView) findViewById(R.id.picture_num);

		// 整体布局
		picture_relayout.setAlpha(70);
		////////////针对分辨率调整尺寸
		ViewSetting.setViewSize(picture_relayout, 90, 0);//高度为90
		ViewSetting.setViewSize(picture_name_btn, 90, 0);
			ViewSetting.setTextSize(picture_name_btn, 28);
			ViewSetting.setViewLeftPadding(picture_name_btn, 20);
			ViewSetting.setViewRightPadding(picture_name_btn, 20);
			ViewSetting.setViewLeftMargin(picture_name_btn, 20, 1);			
		ViewSetting.setViewSize(picture_num, 90, 0);
			ViewSetting.setTextSize(picture_num, 28);
			ViewSetting.setViewRightMargin(picture_num, 20, 1);
			
		//选择列表
			picture_list_flayout = (FrameLayout) findViewById(R.id.picture_list_flayout);
			picture_list_view = (ListView) findViewById(R.id.picture_list_view);
		///////////padding
			ViewSetting.setViewTopPadding(picture_list_flayout, 20);
			ViewSetting.setViewLeftPadding(picture_list_flayout, 20);
			ViewSetting.setViewRightPadding(picture_list_flayout, 20);
			ViewSetting.setViewButtomPadding(picture_list_flayout, 110);
		//////////////////size 850/*去掉做左边和做右边的间隔剩下的距离*/
			ViewSetting.setViewSize(picture_list_flayout, 850, 0);
			
			/////////标题栏
			fenraZoTitle.loadTitle(findViewById(R.id.icd_ranking_head), "选择照片", 0);	
			fenraZoTitle.setLeftViewMargin(20);
			fenraZoTitle.rightTextViewVisible();
			fenraZoTitle.setRightTextViewBackground(null);

		// A null extra is replaced so the adapter and setRightText always get a list.
		selectdList = getIntent().getStringArrayListExtra("selectdList");
		if (selectdList == null) {
			selectdList = new ArrayList<String>();
		}
		// Started last, because the handler writes into the views found above.
		getALLImages();//获取手机中所有图片
	}

	@Override
	protected void loadNetWork() {

	}

	@Override
	protected void onListener() {

		// 完成
		fenraZoTitle.setRightTextViewOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				setSeletedFinish();
			}
		});
		// Run once here so the button reflects any selection passed in.
		setRightText();

		// 点击 相册
		picture_relayout.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {

				Intent intent = new Intent(PictureActivity.this, PictureDirActivity.class);
				intent.putExtra("dirList", dirList);
				startActivityForResult(intent, SELECTEDDIRREQUEST);

			}
		});

		// 点击第一项拍照
		picture_grid_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Position 0 opens the camera. Other positions are ignored by this listener.
				if (position == 0) {
					mCropParams.refreshUri();
					mCropParams.enable = false;
					mCropParams.compress = true;

					Intent intent = CropHelper.buildCameraIntent(mCropParams);
					// Request 128 is not matched in onActivityResult, so it falls through to
					// CropHelper.handleResult, which reports back through this class's CropHandler
					// methods.
					startActivityForResult(intent, 128);
				}

			}
		});

		picture_list_view.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Marks the tapped folder. Entry 0 reshows allGrid without rescanning, while other
				// entries rescan that folder on disk.
				pictureListAdapter.setPicture(dirList.get(position));
				pictureListAdapter.notifyDataSetChanged();
				if (position == 0) {
					handler.sendEmptyMessage(ALLGRID_OK);
				} else {
					selected(dirList.get(position), position);
				}

			}
		});
	}

	@Override
	protected void close() {

	}
	
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if(requestCode == PICTUREGALLEYREQUEST && resultCode == PICTUREGALLEYRESULT){
			// The preview screen returns the updated selection, and the adapter is updated so its
			// checks match.
			selectdList = data.getStringArrayListExtra("selectdList");
			pictureGridAdapter.setSelectdList(selectdList);
			pictureGridAdapter.notifyDataSetChanged();
			setRightText();
		}else if(requestCode == SELECTEDDIRREQUEST && resultCode == SELECTEDDIRRESULT){
			// A missing extra defaults to 0, which is the "所有" view.
			int position = data.getIntExtra("position", 0);
			if(position == 0){
				handler.sendEmptyMessage(ALLGRID_OK);
			}else{
				selected(dirList.get(position), position);
			}
		}else{
			// Everything else, including the camera request, goes to CropHelper.
			CropHelper.handleResult(this, requestCode, resultCode, data);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	/**
	 * 设置选择按钮上的文字
	 */
	@SuppressLint("ResourceAsColor")
	private void setRightText(){
		// With no selection, the button is disabled and greyed. With three paths, for example, it
		// is enabled and reads "完成(3)".
		if (selectdList == null || selectdList.size() == 0) {
			fenraZoTitle.setRightTextViewText("完成");
			fenraZoTitle.setRightTextViewClickable(false);
			fenraZoTitle.setRightTextViewTextColor(R.color.Mark);
		} else {
			fenraZoTitle.setRightTextViewClickable(true);
			fenraZoTitle.setRightTextViewTextDrawableColor(R.drawable.picture_btn_text_color);
			String text = "完成(" + selectdList.size() + ")";
			fenraZoTitle.setRightTextViewText(text);
		}
	}


	/**
	 * 使用线程从手机中获取所有图片信息（耗时）
	 */
	private void getALLImages() {
		// 判断是否有外部存储设备sdcard
		if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			// Without mounted storage no scan runs and dirList stays null, so the folder list gets
			// no adapter.
			Toast.makeText(this, "暂无外部存储", Toast.LENGTH_SHORT).show();
			return;
		}
		
		new Thread(new Runnable() {

			public void run() {
				// Fresh lists are filled on this thread and read by the handler only after the
				// ALLGRID_OK message.
				allGrid = new ArrayList<Picture>();
				currentGrid = new ArrayList<Picture>();
				dirList = new ArrayList<Picture>();
				// Acts as a one-time flag, so "所有" is inserted once, at index 0, using the first
				// image as its cover.
				int count = 1;

				// The query sorts by DATE_MODIFIED ascending, which the reverse below turns into
				// newest first.
				Uri mImageUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
				ContentResolver mContentResolver = getContentResolver();
				// 只查询jpeg和png的图片
				Cursor mCursor = mContentResolver.query(mImageUri, null, MediaStore.Images.Media.MIME_TYPE + "=? or " + MediaStore.Images.Media.MIME_TYPE + "=?", new String[] {
						"image/jpeg", "image/png" }, MediaStore.Images.Media.DATE_MODIFIED);
				HashSet<String> dirPaths = new HashSet<String>();// 防止重复
				while (mCursor.moveToNext()) {
					// 获取图片的路径
					String path = mCursor.getString(mCursor.getColumnIndex(MediaStore.Images.Media.DATA));

					// 获取该图片的父路径名
					File parentFile = new File(path).getParentFile();
					// A path with no parent folder cannot be grouped, so the image is skipped.
					if (parentFile == null) {
						continue;
					}
					String dirPath = parentFile.getAbsolutePath();
					Picture picture = new Picture();
					picture.setParent_path(dirPath);
					picture.setImage_path(path);

					// Counts files in the folder on disk by extension, and the match is
					// case-sensitive. This runs again for each image, even when the folder was
					// already seen.
					String[] names = new File(dirPath).list(new FilenameFilter() {
								public boolean accept(File dir, String filename) {
									if (filename.endsWith(".jpg") || filename.endsWith(".png") || filename.endsWith(".jpeg")) {
										return true;
									}
									return false;
								}
							});
					picture.setCount(names == null ? 0 : names.length);

					// Keeps the leading slash. For example, "/storage/emulated/0/DCIM" gives
					// "/DCIM".
					picture.setParent_path_name(dirPath.substring(dirPath.lastIndexOf("/")));
					// Only the first image met in each folder becomes that folder's entry. Every
					// image still goes into allGrid.
					if (!dirPaths.contains(dirPath)) {
						if (count == 1) {
							Picture picture2 = new Picture();
							picture2.setParent_path(dirPath);
							picture2.setImage_path(path);
							picture2.setParent_path_name("所有");
							dirList.add(picture2);
							count++;
						}
						dirPaths.add(dirPath);
						dirList.add(picture);
					}

					allGrid.add(picture);
					// Keeps the "所有" count equal to the number of images added so far.
					dirList.get(0).setCount(allGrid.size());
				}
				// 按修改时间倒序
				Collections.reverse(allGrid);
				mCursor.close();
				handler.sendEmptyMessage(ALLGRID_OK);// 通知handler，我们扫描完毕
			}
		}).start();
	}

	/**
	 * @param picture
	 * 查询选中的文件夹下的所有图片，并加载展示
	 */
	public void selected(Picture picture, final int position) {

		// Lists the folder on disk rather than through MediaStore, so any file with a matching
		// extension appears. Each Picture carries only its path. The folder's index goes to the
		// handler in arg1 so it can label the button.
		new Thread(new Runnable() {
			
			public void run() {
				File mImgDir = new File(picture.getParent_path());
				String[] names = mImgDir.list(new FilenameFilter() {
					public boolean accept(File dir, String filename) {
						if (filename.endsWith(".jpg") || filename.endsWith(".png") || filename.endsWith(".jpeg")) {
							return true;
						}
						return false;
					}
				});
				// list returns null for a missing or unreadable folder, which gives an empty grid.
				List<String> mImgs = names == null ? new ArrayList<String>() : Arrays.asList(names);
				final ArrayList<Picture> grid = new ArrayList<Picture>();
				for (int i = 0; i < mImgs.size(); i++) {
					String image_path = picture.getParent_path() + "/" + mImgs.get(i);
					Picture picture1 = new Picture();
					LogUtils.e("image_path:"+image_path);
					picture1.setImage_path(image_path);
					grid.add(picture1);
				}

				// Reverses whatever order File.list returned.
				Collections.reverse(grid);
				
				Message message = handler.obtainMessage();
				message.arg1 = position;
				message.obj = grid;
				message.what = CURRENTGRID_OK;
				handler.sendMessage(message);
			}
		}).start();

	}
	
	/**
	 * 完成时的操作
	 */
	public void setSeletedFinish() {
		Intent intent = new Intent();
		// The caller reads the paths from the "selectdList" extra.
		intent.putStringArrayListExtra("selectdList", selectdList);
		setResult(SELECTED_LIST_RESULT, intent);
		finish();
	}

	@Override
	public void onPhotoCropped(Uri uri) {
		//暂时用不到
	}
	@Override
	public void onCompressed(Uri uri) {
		// The captured photo replaces any earlier selection rather than being added to it. If the
		// file is missing, an empty list is returned.
		selectdList = new ArrayList<String>();
		try {
			File file = toFile(new URI(uri.toString()));
			LogUtils.e("file3:"+file.exists());
			if(file.exists()){
				selectdList.add(file.getAbsolutePath());
			}else{
				LogUtils.e("文件不存在");
			}
		} catch (URISyntaxException e) {
			e.printStackTrace();
		}
		setSeletedFinish();
	}
	
	/**
	 * Converts only file: URIs and returns null otherwise. new File(URI) rejects URIs that have,
	 * for example, an authority or a query, so the fallback builds the file from the path, or from
	 * the scheme-specific part when there is no path.
	 */
	public static File toFile(URI uri) {
		if ("file".equalsIgnoreCase(uri.getScheme())) {
			try {
				return new File(uri);
			} catch (IllegalArgumentException e) {
				String path = uri.getPath();
				if (path == null) {
					path = uri.getSchemeSpecificPart();
				}
				return new File(path);
			}
		}
		return null;
	}
	
	@Override
	public void onCancel() {
	}

	@Override
	public void onFailed(String message) {
	}

	@Override
	public void handleIntent(Intent intent, int requestCode) {
		// CropHelper starts its intents through this method so their results return to
		// onActivityResult.
		startActivityForResult(intent, requestCode);
	}

	@Override
	public CropParams getCropParams() {
		// CropHelper reads the same instance that the grid click listener configures before each
		// capture.
		return mCropParams;
	}
}
