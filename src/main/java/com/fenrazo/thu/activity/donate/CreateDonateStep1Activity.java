/*
 * Runs the first step of creating a donation project: a form for the project name, type, target
 * amount, public or private collection, collection period, region and cover picture. On start, two
 * background tasks fetch the type list and the user's saved edit status. Whichever finishes second
 * lets selectWishType pick the saved type, and setUI fills the form and locks or unlocks it. The
 * region comes from a popup of three linked wheels whose scroll listeners write tentative ids,
 * which are copied into the *_code fields only on OK. The cover is uploaded by a crop-and-resize
 * task or chosen from the user's album, and either path sets isUPIcon before SubmitWish can run.
 */
package com.fenrazo.thu.activity.donate;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.DatePickerDialog.OnDateSetListener;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnKeyListener;
import android.view.View.OnTouchListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.activity.plant.GalleryActivity;
import com.fenrazo.thu.activity.space.UserPhotoActivity;
import com.fenrazo.thu.crop.CropActivity;
import com.fenrazo.thu.model.Area;
import com.fenrazo.thu.model.Categorie;
import com.fenrazo.thu.model.WishEditStatus;
import com.fenrazo.thu.service.AreaService;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.service.WishService;
import com.fenrazo.thu.ui.LoadingDailog;
import com.fenrazo.thu.ui.wheel.widget.OnWheelScrollListener;
import com.fenrazo.thu.ui.wheel.widget.WheelView;
import com.fenrazo.thu.ui.wheel.widget.adapters.ArrayWheelAdapter;
import com.fenrazo.thu.utils.ImageCompressUtil;
import com.fenrazo.thu.utils.ImageTools;
import com.fenrazo.thu.utils.Result;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class CreateDonateStep1Activity extends Activity implements  OnClickListener{

	private Button btnBack;
	private TextView nextStep;
	private Spinner spinner;
	/**
	 * Filled by GetWishType as parallel arrays: wishTypeTitles[i] is shown in the spinner and
	 * wishTypeIds[i] is the id sent for that row.
	 */
	private String[] wishTypeTitles;
	private String[] wishTypeIds;
	private ArrayAdapter<String> adapter;
	private WheelView wvProvince;	
	private WheelView wvCity;
	private WheelView wvArea;
	private LinearLayout rlLocation;//地区选择包裹
	private int height;
	private int width;
	private Button btnLocation;
	//三个选择是否全为零
	private boolean isNullArea = false;
	
	/**
	 * Written by SpinnerSelectedListener and stays null until the spinner reports a selection;
	 * SubmitWish sends it as the type.
	 */
	private String currentWishTypeId; //当前选中的心愿类别ID
	/**
	 * cityS, provinceS and areaS hold the titles of the wheel entries last settled on; the OK
	 * button joins them for btnGetCity's label.
	 */
	private String cityS; //当前选中的市
	private String provinceS;//当前选中的省
	private String areaS;//当前选中的区
	/**
	 * city, province and area are the popup's tentative ids, rewritten on every wheel stop. They
	 * only become the submitted values when OK copies them into city_code, province_code and
	 * area_code.
	 */
	private int city;//市对应的ID
	private int province;//省对应的ID
	private int area;//区域对应的ID
	private WishEditStatus wishEditStatus; //编辑捐助项目的状态信息
	/**
	 * End date as a string of whole seconds, set by the date picker or loaded from a saved status.
	 * It is submitted only when rd6 (pick a date) is checked.
	 */
	String dateStr;
	//选择地区之后获得的
	private Button btnGetCity;
	private EditText editdemoname;
	private EditText editmoney;
	private EditText editday;
	private RadioButton rd3,rd4,rd5,rd6;
	private CheckBox cbfriend;
	private TextView dayStr,dayInfo;
	private LinearLayout ll_01,ll_02;
	/**
	 * city_code, province_code and area_code are what SubmitWish sends. They stay 0 until OK is
	 * pressed in the region popup or setUI loads saved codes.
	 */
	private int city_code; //市的ID
	private int province_code;
	//选择的地区的ID，如城市，街道等
	private int area_code;
	private LoadingDailog loadingDailog;

	//本地上传按钮，从图库选择按钮
	private Button btnSelPic1;
	private Button btnSelPic2;
	private CheckBox cbrule;
	private ImageView icon;
	private TextView tv_rule;

	private final int ONE_K = 1024;
	private final int ONE_M = ONE_K * ONE_K;
	/**
	 * 2 * 1024 * 1024 = 2,097,152 bytes, the upper bound checked by datasException.
	 */
	private final int MAX_AVATAR_SIZE = ONE_M * 2;

	/**
	 * SPACE is written into GalleryActivity.ShowType before opening the album; ICON is passed to
	 * CompressUpdateIcon.
	 */
	public static int SPACE = 1;
	public static int ICON = 2;
	/**
	 * Set true only after a cover upload or album pick succeeds. The next button needs it, or an
	 * existing cover in the saved status, before submitting.
	 */
	private boolean isUPIcon;

	//上传头像时 的编码
	public static final int REQ_CODE_PHOTO_CROP = 102;
	public static final int RESULT_OK = 3;
	public static final int REQ_CODE_LOCALE_BG = 202;
	/**
	 * REQ_CODE_PHOTO_CROP and REQ_CODE_LOCALE_BG tie each started activity to its branch in
	 * onActivityResult.
	 */
	public static final int PHOTO_OK = 10;

	public static final int REQUEST=1;
	/**
	 * Album picture URL handed from onActivityResult to SubmitIconURL, then cleared once that task
	 * finishes.
	 */
	private String imgUrl;

	/**
	 * Wires views and listeners, sets the default radio choices, then starts the two loading
	 * tasks; the form fills in asynchronously when they return.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_create_donate_step1);
		// Keeps the soft keyboard hidden when the screen first opens, even though the form has
		// text fields.
		getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);;
		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(this);
		nextStep = (TextView) findViewById(R.id.textnext);
		nextStep.setOnClickListener(this);
		
		rlLocation = (LinearLayout) findViewById(R.id.rlLocation);
		btnLocation = (Button) findViewById(R.id.btnOK);
		btnGetCity=(Button) findViewById(R.id.btnGetCity);
		editdemoname=(EditText) findViewById(R.id.editdemoname);
		editmoney=(EditText) findViewById(R.id.editmoney);
		editday=(EditText) findViewById(R.id.editday);
		spinner = (Spinner) findViewById(R.id.Spinner01);
		//添加选择事件监听器
		spinner.setOnItemSelectedListener(new SpinnerSelectedListener());
		spinner.setVisibility(View.VISIBLE);
		
		//监听选择项目周期时间的事件
		editday.setOnTouchListener(new OnTouchListener() {
			// Acts only on ACTION_DOWN while rd6 is checked, opening a date picker preset to
			// today. Returning false lets the EditText still handle the touch normally.
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					if(rd6.isChecked()){
					Calendar calendar = Calendar.getInstance();
					OnDateSetListener dateListener = new OnDateSetListener() {
						public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
							// The picker's month is zero-based, so a picked month of 0 is shown as
							// "1".
							editday.setText(new StringBuilder().append(year).append("-").append(month + 1).append("-").append(dayOfMonth));
							 // The deprecated Date constructor takes years since 1900 and a
							 // zero-based month, giving local midnight of the picked day.
							 Date date1= new Date((year-1900),month,dayOfMonth); 
							 String timestamp1=String.valueOf(date1.getTime()); 
							 // Keeps the first ten digits of the millisecond value, which for any
							 // 13-digit value is whole seconds: "1234567890123" becomes
							 // "1234567890".
							 dateStr =timestamp1.substring(0,10).toString();
						}
					};
					DatePickerDialog dialog = new DatePickerDialog(CreateDonateStep1Activity.this, dateListener, calendar.get(Calendar.YEAR), calendar
							.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
					dialog.show();
					}
					break;
				}
				return false;
			}
		});

		icon = (ImageView) findViewById(R.id.iv_pic);

		ll_01 = (LinearLayout) findViewById(R.id.ll_01);
		ll_02 = (LinearLayout) findViewById(R.id.ll_02);
		
		btnSelPic1 = (Button) findViewById(R.id.btnSelPic1);
		btnSelPic1.setOnClickListener(this);
		btnSelPic2 = (Button) findViewById(R.id.btnSelPic2);
		btnSelPic2.setOnClickListener(this);
		
		cbfriend=(CheckBox) findViewById(R.id.cbfriend);
		dayStr = (TextView) findViewById(R.id.dayStr);
		dayInfo = (TextView) findViewById(R.id.dayInfo);
		//点击选择地区全局弹窗和数据库读取地址信息
		btnGetCity.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Toggles the soft keyboard with HIDE_NOT_ALWAYS so it gets out of the way before
				// the full-screen region popup opens.
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.toggleSoftInput(0,InputMethodManager.HIDE_NOT_ALWAYS);
				PopupWindow popupW = makePopupWindow(CreateDonateStep1Activity.this);
				int[] xy = new int[2];
				rlLocation.getLocationOnScreen(xy);
				popupW.showAtLocation(rlLocation, Gravity.CENTER, 0, 0);
			}
		});
		
		rd3=(RadioButton) findViewById(R.id.rb3);
		rd4=(RadioButton) findViewById(R.id.rb4);
		// Public collection (rd3) is the default, so ll_01 and ll_02 start in whatever state the
		// layout gives them until setgroup or setUI runs.
		rd3.setChecked(true);
		rd3.setOnClickListener(this);
		rd4.setOnClickListener(this);
		
		//设定选择网络日期与手动输入日期的逻辑
		rd5=(RadioButton) findViewById(R.id.rb5);
		rd6=(RadioButton) findViewById(R.id.rb6);
		// A number of days (rd5) is the default period mode; rd6 switches editday to a picked end
		// date.
		rd5.setChecked(true);
		rd5.setOnClickListener(this);
		rd6.setOnClickListener(this);
		

		cbrule = (CheckBox) findViewById(R.id.cbrule);

		tv_rule = (TextView) findViewById(R.id.tv_rule);
		//TextView设置下划线
		tv_rule.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG); ;
		tv_rule.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent it = new Intent(Intent.ACTION_VIEW);
				// Opens the licence address from the string resource with ACTION_VIEW, leaving it
				// to whatever app handles that URI.
				it.setData(Uri.parse(CreateDonateStep1Activity.this.getResources().getString(R.string.fenrazo_licence)));
				startActivity(it);
			}
		});
		
		// Both tasks run in parallel on the thread pool, so either may finish first. GetWishType
		// and WishEditState each call selectWishType when the other's data is already present.
		new GetWishType().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
		new WishEditState().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btnBack:
			onBackPressed();
			break;
		case R.id.textnext:
			// Until WishEditState succeeds, wishEditStatus is null and the next button does
			// nothing.
			if(wishEditStatus==null){
				break;
			}
			if(wishEditStatus.getisCanEdit()){
				// A cover is required: either uploaded in this session (isUPIcon) or already
				// present as a non-empty coverIcon in the saved status.
				if(!isUPIcon&&(wishEditStatus.getcoverIcon()==null||wishEditStatus.getcoverIcon().length()<=0)){
					Toast.makeText(getApplicationContext(), "请上传封面", 0).show();
				}else{
					new SubmitWish().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);					
				}
			}else{
				// When the status does not allow editing, the form is read-only and the button
				// moves straight to step two without submitting.
				Intent intent = new Intent(this, CreateDonateStep2Activity.class);//跳入下一个界面
				finish();
				startActivity(intent);
			}
			break;
		case R.id.btnSelPic1://本地上传
			getLocalImage(REQ_CODE_LOCALE_BG);
			break;
		case R.id.btnSelPic2://相册图库
			// GalleryActivity reads this static to know how it was opened; onActivityResult resets
			// it to 0 after request 22 returns.
			GalleryActivity.ShowType=SPACE;
			Intent intent = new Intent(this, UserPhotoActivity.class);
			intent.putExtra("uid", LocalUserService.getUid());
			// Request code 22 matches the album branch in onActivityResult, which reads the chosen
			// URL from GalleryActivity's statics rather than from the result intent.
			startActivityForResult(intent, 22);
			break;
			

		case R.id.rb3:
			// rd3 and rd4 both route to setgroup, which reads whichever is now checked.
			setgroup();
			break;
			
		case R.id.rb4:
			setgroup();
			break;

		case R.id.rb5:
			// The field means days under rd5 and a date under rd6, so switching modes clears it to
			// avoid sending one kind of value as the other.
			editday.setText("");
			setDayInfo();
			break;

		case R.id.rb6:
			editday.setText("");
			setDayInfo();
			break;
		
			
		default:
			break;
		}
	}


	/**
	 * Tries a MediaStore ACTION_PICK first. If starting it throws, it falls back to
	 * ACTION_GET_CONTENT for any image, and a second failure is ignored, so no picker opens.
	 */
	private void getLocalImage(int reqCode){
	    try{      
	        Intent intent = new Intent(Intent.ACTION_PICK, null);
	        intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
	        startActivityForResult(intent, reqCode);
	    }catch(Exception e){           
	        try{
	            Intent intent = new Intent();
	            intent.setType("image/*");
	            intent.setAction(Intent.ACTION_GET_CONTENT);
	            startActivityForResult(intent, reqCode);
	        }catch(Exception e1){
	        }
	    }
	}

	//选择所展现的信息
	private void setgroup(){
		// Private collection (rd4) shows the extra sections ll_01 and ll_02; public collection
		// hides them.
		if(rd3.isChecked()){
			ll_01.setVisibility(View.GONE);
			ll_02.setVisibility(View.GONE);
		}else{
			ll_01.setVisibility(View.VISIBLE);
			ll_02.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Shows dayStr and the short hint for the days mode; in date mode it hides dayStr and adds
	 * that the next three days cannot be chosen.
	 */
	private void setDayInfo(){
		if(rd5.isChecked()){
			dayStr.setVisibility(View.VISIBLE);
			dayInfo.setText("建议募集周期在20-30天左右");
		}else{
			dayStr.setVisibility(View.GONE);
			dayInfo.setText("项目审核需要3天，最近3日不可选择，建议募集周期在20-30天左右。");
		}
	}

	/**
	 * Builds the region popup. It fills the province wheel from AreaService and preselects the
	 * saved province. The city and area wheels stay unfilled until the province wheel finishes a
	 * scroll. OK publishes the tentative ids.
	 */
	private PopupWindow makePopupWindow(Context cx) {//弹出的地区选择框
		View contentView = LayoutInflater.from(this).inflate(R.layout.cities_layout, null);
		final PopupWindow window = new PopupWindow(contentView, LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT, true);
		window.setAnimationStyle(R.style.PopupAnimation);
		window.showAtLocation(rlLocation, Gravity.CENTER, 0, 0);
		
		wvProvince = (WheelView)contentView.findViewById(R.id.province);
		wvCity = (WheelView)contentView.findViewById(R.id.city);
		wvArea = (WheelView)contentView.findViewById(R.id.area);
		btnLocation = (Button)contentView.findViewById(R.id.btnOK);
		
		//加载数据前判断是否为空
		if(province==0&&city==0&&area==0){
			// Set when all three tentative ids are 0, meaning no region was picked yet, so the
			// province wheel starts at the first entry.
			isNullArea = true;
		}
		
		// pArray mirrors provinces index for index, so wheel position i means provinces.get(i).
		provinces=AreaService.getProvinces();
		pArray = new String[provinces.size()];
			for(int i=0;i<provinces.size();i++){
			pArray[i]=provinces.get(i).getTitle();
				}
		ProviceCityAreaAdapter provinceAdapter =new ProviceCityAreaAdapter(this,pArray,0); 
			wvProvince.setViewAdapter(provinceAdapter);
			//如果选择的地点为空默认为第一个
			if(isNullArea){
				wvProvince.setCurrentItem(0);
			}else{	
				for(int i=0;i<provinces.size();i++){
				// Moves the wheel to the entry whose id equals the tentative province; if none
				// matches, the wheel keeps its default position.
				if(provinces.get(i).getId()==province){wvProvince.setCurrentItem(i);}
			}
		}
		// Only this listener fills the city and area wheels, so a user who never scrolls the
		// province wheel leaves them empty.
		wvProvince.addScrollingListener(privinceScrollListener);
		
		btnLocation.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						// provinceS is set only by a province scroll, so pressing OK before any
						// scroll just closes the popup and keeps the previous selection.
						if(provinceS == null){
							window.dismiss();
							return;
						}
						//展示区域
						StringBuilder str = new StringBuilder();
						if(provinceS != null){
							str.append(String.valueOf(provinceS));
							}
						if(cityS != null){
							str.append(String.valueOf(cityS));
						}
						if(areaS != null){
							str.append(areaS);
						}
						// Titles are joined with no separator, for example a province, city and
						// area title shown back to back.
						btnGetCity.setText(str.toString());
						window.dismiss();
						//添加区域id
						city_code=city;
						// Copying here makes the tentative wheel ids the ones SubmitWish will
						// send; closing any other way leaves the *_code fields unchanged.
						province_code=province;
						area_code=area;
					}	
		});
		
		window.setWidth(width);
	    window.setHeight(height);
		window.setFocusable(true);
		window.setTouchable(true);
		
		contentView.setFocusable(true);
		contentView.setFocusableInTouchMode(true);
		
		contentView.setOnKeyListener(new OnKeyListener() {
			
			@Override
			public boolean onKey(View v, int keyCode, KeyEvent event) {
				// The back key closes the popup; returning false still passes the event on.
				if (keyCode == KeyEvent.KEYCODE_BACK) {
					if(window != null){
						window.dismiss();
					}
				}
				return false;
			}
		});

		window.update();
		return window;
	}
	
	/**
	 * Requires wishEditStatus to be set, and is called from WishEditState after a successful
	 * fetch. It toggles whether the controls can be used from getisCanEdit, then copies each
	 * non-null saved field into the form.
	 */
	public void setUI(){
		//规则复选框不可点击
		cbrule.setClickable(false);
		if(!wishEditStatus.getisCanEdit()){
			spinner.setClickable(false);
			rd3.setClickable(false);
			rd4.setClickable(false);
			rd5.setClickable(false);
			rd6.setClickable(false);
			editdemoname.setFocusable(false);
			editmoney.setFocusable(false);
			editday.setFocusable(false);
			btnGetCity.setClickable(false);
			btnSelPic1.setClickable(false);
			btnSelPic2.setClickable(false);
			cbfriend.setClickable(false);
		}else{
			spinner.setClickable(true);
			rd3.setClickable(true);
			rd4.setClickable(true);
			rd5.setClickable(true);
			rd6.setClickable(true);
			editdemoname.setFocusable(true);
			editdemoname.setFocusableInTouchMode(true);	
			editmoney.setFocusable(true);
			editmoney.setFocusableInTouchMode(true);
			editday.setFocusable(true);
			editday.setFocusableInTouchMode(true);
			btnGetCity.setClickable(true);
			btnSelPic1.setClickable(true);
			btnSelPic2.setClickable(true);
		}
		
		// Works only if the type list has already arrived; otherwise GetWishType makes the same
		// call when it finishes.
		selectWishType();
		if(wishEditStatus.getproperty()!=null){
			// setChecked does not go through onClick, so the rd4 branch shows ll_01 and ll_02
			// itself instead of relying on setgroup.
			if(wishEditStatus.getproperty().equals("公开募集")){rd3.setChecked(true);}
			else{rd4.setChecked(true);
				ll_01.setVisibility(View.VISIBLE);
				ll_02.setVisibility(View.VISIBLE);
			}
		}
		if(wishEditStatus.getmoney()!=null){
		// The saved amount is parsed as a double and truncated for display: "150.75" shows as
		// "150".
		double money = Double.parseDouble(wishEditStatus.getmoney());
		editmoney.setText(String.valueOf((int)money));
		}
		if(wishEditStatus.getname()!=null){
		editdemoname.setText(wishEditStatus.getname());
		}
		if (wishEditStatus.getprovince() != null) {
			StringBuilder locationStr = new StringBuilder();
			String codeStr = wishEditStatus.getprovince();
			Area local;
			if (codeStr != null) {
				// Saved codes are numeric strings; a non-numeric value would make parseInt throw.
				// Each parsed code is also stored in its *_code field, so an unchanged form
				// resubmits the saved region.
				int code = Integer.parseInt(codeStr);
				province_code = code;
				// A code with no matching area still sets its *_code field but adds nothing to the
				// label.
				local = AreaService.getNodeById(code);
				if (local != null) {
					locationStr.append(local.getTitle());
				}
			}
			codeStr = wishEditStatus.getcity();
			if (codeStr != null) {
				int code = Integer.parseInt(codeStr);
				city_code = code;
				local = AreaService.getNodeById(code);
				if (local != null) {
					locationStr.append(local.getTitle());
				}
			}

			codeStr = wishEditStatus.getarea();
			if (codeStr != null) {
				int code = Integer.parseInt(codeStr);
				area_code = code;
				local = AreaService.getNodeById(code);
				if (local != null) {
					locationStr.append(local.getTitle());
				}
			}
			btnGetCity.setText(locationStr.toString());
		}
		
		if(wishEditStatus.getcoverIcon()!=null){
			System.out.println(wishEditStatus.getcoverIcon());
			ImageLoader.getInstance().displayImage(wishEditStatus.getcoverIcon(),
					icon,
					FenraZoApp.getImageOptions(R.drawable.default_space_icon));
		}
		
		//如果时间周期是网络周期
		if (wishEditStatus.getendTimeType() != null && wishEditStatus.getendTimeData() != null) {
		// Type "0" means the saved value is a number of days, shown as is. Any other type means a
		// seconds timestamp to be shown as a date.
		if(wishEditStatus.getendTimeType().equals("0")){
			rd5.setChecked(true);
			dayStr.setVisibility(View.VISIBLE);
			editday.setText(wishEditStatus.getendTimeData());
		}else{
			rd6.setChecked(true);
			dayStr.setVisibility(View.GONE);
			SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
			// Appending "000" turns seconds into milliseconds: "1234567890" becomes 1234567890000
			// before formatting as yyyy-MM-dd.
			Long  lcc_time =Long.valueOf(wishEditStatus.getendTimeData()+"000"); 
			editday.setText(sdf.format(new Date(lcc_time)));
			// Keeping the seconds string means resubmitting without picking a new date sends the
			// same end time.
			dateStr = wishEditStatus.getendTimeData();
		}
		}
	}

	/**
	 * Branches on the request code only; resultCode is not checked, so a cancelled pick arrives
	 * with null data and each branch skips it.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Decodes the full picked image and hands it to CompressUpdateIcon without cropping.
		if (requestCode == 12) {
			if (data != null) {
				Uri selectedImageUri = data.getData();
				if (selectedImageUri != null) {
					try {
						Bitmap bitMap = BitmapFactory
								.decodeStream(getContentResolver().openInputStream(selectedImageUri));

						if (bitMap != null) {
							new CompressUpdateIcon(ICON,bitMap).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
						}
					} catch (FileNotFoundException e) {
						e.printStackTrace();
					}
				}
			}
		}else if (requestCode == 22) {//相册图库选择的照片
			// Album picks return through GalleryActivity's static fields; only a non-empty URL
			// triggers a submit.
			if(GalleryActivity.ToPicUrl!=null&&GalleryActivity.ToPicUrl.length()>0){
				imgUrl = GalleryActivity.ToPicUrl;
				new SubmitIconURL().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
			// The statics are cleared after every return so a later visit cannot reuse a previous
			// pick.
			GalleryActivity.ToPicUrl=null;
			GalleryActivity.ToPicId=null;
			GalleryActivity.ShowType=0;
		} else if (requestCode == REQ_CODE_LOCALE_BG) {
			// A local pick goes on to cropping, and the cropped result comes back under
			// REQ_CODE_PHOTO_CROP.
			readLocalImage(data);
		} else if (requestCode == REQ_CODE_PHOTO_CROP) {
			readCropImage(data);
		}
	}


	private void readLocalImage(Intent data) {
		if (data != null) {
			Uri uri = data.getData();
			if (uri != null) {
				// duplicatePath is null, so preCrop derives the path itself from the picked URI.
				startPhotoCrop(uri, null, REQ_CODE_PHOTO_CROP);
			}
		}
	}

	private void readCropImage(Intent data) {
		if (data != null) {
			// CropActivity returns the cropped image's location in the "crop_image_url" extra, not
			// in getData.
			Uri uri = data.getParcelableExtra("crop_image_url");

			Bitmap photo = getBitmap(uri);
			if (photo != null) {

				ByteArrayOutputStream baos = new ByteArrayOutputStream();
				photo.compress(Bitmap.CompressFormat.JPEG, 100, baos);
					// The decoded cropped bitmap is uploaded by CompressUpdateIcon, which resizes
					// it and later shows it as the cover.
					new CompressUpdateIcon(ICON,photo).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
			}
		}
	}

	/**
	 * Returns true for null or empty data and for anything over MAX_AVATAR_SIZE: 2,097,152 bytes
	 * passes, 2,097,153 does not.
	 */
	private boolean datasException(byte[] datas){
		if(datas==null || datas.length<=0){
			return true;
		}
		if(datas.length > MAX_AVATAR_SIZE){
			return true;
		}
		return false;
	}
	
	private void startPhotoCrop(Uri uri, String duplicatePath, int reqCode) {
		// Run for its side effect: getDuplicateUri passes the source path to rotateImage before
		// the crop screen opens.
		preCrop(uri, duplicatePath);
		Intent intent = new Intent(this,CropActivity.class);
		intent.putExtra("image_url", uri);
		// CropActivity receives the original URI under "image_url"; its result comes back with
		// reqCode.
		startActivityForResult(intent, reqCode);
	}

	/**
	 * Picks the one-argument getDuplicateUri, which looks up the path, when no path is given;
	 * otherwise uses the given path.
	 */
	private Uri preCrop(Uri uri, String duplicatePath) {
		if (duplicatePath == null) {
			uri = getDuplicateUri(uri);
		} else {
			uri = getDuplicateUri(uri, duplicatePath);
		}
		return uri;
	}

	private String getUriString(Uri uri) {
		String imgPath = null;
		if (uri != null) {
			String uriString = uri.toString();
			if (uriString.startsWith("file")) {
				imgPath = uriString.substring(7, uriString.length());
			} else {

				Cursor cursor = getContentResolver().query(uri, null, null, null, null);
				cursor.moveToFirst();
				imgPath = cursor.getString(1);
			}
		}
		return imgPath;
	}

	/**
	 * Returns null when no stream can be opened or decoding fails, and readCropImage then skips
	 * the upload.
	 */
	private Bitmap getBitmap(Uri uri) {

		Bitmap bitmap = null;
		InputStream is = null;
		try {
			is = getInputStream(uri);
			// getInputStream returns null for a missing file, and decodeStream on a null stream
			// yields a null bitmap.
			bitmap = BitmapFactory.decodeStream(is);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
				}
			}
		}
		return bitmap;
	}

	private Uri getDuplicateUri(Uri uri) {
		String uriString = getUriString(uri);
		return getDuplicateUri(uri, uriString);
	}

	private Uri getDuplicateUri(Uri uri, String uriString) {
		// Replaces every dot in the path: "/sdcard/a.jpg" becomes "/sdcard/a_duplicate.jpg", and a
		// dot in a folder name is replaced as well.
		String duplicatePath = uriString.replace(".", "_duplicate.");

		rotateImage(uriString);

		// Only a URI to the derived path is built; nothing is written to that file here.
		return Uri.fromFile(new File(duplicatePath));
	}

	/**
	 * Reads the EXIF orientation. For 90, 180 or 270 it writes that same value back and saves the
	 * EXIF data; other values leave the file untouched. Read or write errors are printed and
	 * ignored.
	 */
	private void rotateImage(String uriString) {
		try {
			ExifInterface exifInterface = new ExifInterface(uriString);
			int attr = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION,ExifInterface.ORIENTATION_NORMAL);

			if (attr == ExifInterface.ORIENTATION_ROTATE_90 || attr == ExifInterface.ORIENTATION_ROTATE_180 || attr == ExifInterface.ORIENTATION_ROTATE_270) {
				String value = String.valueOf(attr);
				exifInterface.setAttribute(ExifInterface.TAG_ORIENTATION, value);
				exifInterface.saveAttributes();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	private InputStream getInputStream(Uri mUri) throws IOException {
		InputStream stream = null;
		try {
			// File URIs are opened by path directly and all others through the content resolver. A
			// FileNotFoundException is swallowed, so callers get null.
			stream = mUri.getScheme().equals("file") ? new FileInputStream(mUri.getPath()) : getContentResolver().openInputStream(mUri);
		} catch (FileNotFoundException e) {
		}
		return stream;
	}

	/**
	 * Resizes a cover bitmap, writes it as a file and uploads it while the shared loading dialog
	 * is shown. On success the resized image becomes the displayed cover and isUPIcon is set.
	 */
	class CompressUpdateIcon extends AsyncTask<Void, Void, Result<Void> >{

		private Bitmap bitmap;
		private int type;
		public CompressUpdateIcon(int type,Bitmap bitmap) {
			this.type = type;
			this.bitmap = bitmap;
		}

		@Override
		protected void onPreExecute() {
			// The dialog is kept in the activity field, so the latest task that starts owns it and
			// any task may dismiss it.
			loadingDailog = new LoadingDailog(CreateDonateStep1Activity.this);
			loadingDailog.setTitle("上传中...");
			loadingDailog.show();
		}

		@Override
		protected Result<Void> doInBackground(Void... params) {
			Result<Void> result;
			try {
				// 按比例等比压缩
				Bitmap scaleBitMap = ImageCompressUtil.compressBySize(bitmap, 400, 400);
				// The original is recycled and the field is replaced, so onPostExecute shows the
				// resized bitmap, not the freed one.
				bitmap.recycle();
				bitmap = scaleBitMap;
				
				// Files go to a fenraZo folder on external storage, each named by the current
				// millisecond time so uploads do not overwrite one another.
				String path = Environment.getExternalStorageDirectory() + "/fenraZo/";
				// 判断目录是否存在，不存在先创建目录
				File folder = new File(path);
				if (!folder.exists()) {
					folder.mkdirs();
				}
				// 定义上传文件名
				String filepath = path + System.currentTimeMillis() + ".png";

				ImageTools.saveBitmap(scaleBitMap, filepath);
				// The upload reads the saved file by path, so saving must finish first.
				result = WishService.iconUpdate(LocalUserService.getUid(),filepath);
			} catch (Exception e) {
				// Any failure in resizing, saving or uploading becomes a failed Result with a
				// compress-failed message for the toast.
				result = new Result<Void>();
				result.setSuccess(false);
				result.setMsg("压缩图片失败");
			}

			return result;
		}

		@Override
		protected void onPostExecute(Result<Void> result) {
			super.onPostExecute(result);

			if (result.isSuccess()) {
				Toast.makeText(CreateDonateStep1Activity.this, "修改成功!", Toast.LENGTH_SHORT).show();
				icon.setImageBitmap(bitmap);
				isUPIcon = true;
			} else {
				Toast.makeText(CreateDonateStep1Activity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
			}

			// Dismisses only if the dialog is still showing, since it may already have been
			// closed.
			if (loadingDailog != null && loadingDailog.isShowing()) {
				loadingDailog.dismiss();
			}
		}

	}


	/**
	 * Selects the spinner row whose id equals the saved type; with duplicate ids the last match
	 * wins. Does nothing until both the status type and the id list exist.
	 */
	private void selectWishType() {
		if(wishEditStatus.gettype()!=null&&wishTypeIds!=null){
			for(int i=0;i<wishTypeIds.length;i++){
				if(wishEditStatus.gettype().equals(wishTypeIds[i])){
				spinner.setSelection(i);
				}
			}
		}
	}

	/**
	 * Loads the wish types in the background and fills the spinner. A null list leaves the spinner
	 * unchanged, and a failed Result shows its message.
	 */
	class GetWishType extends AsyncTask<String, Void, Result<List<Categorie>>> {

		@Override
		protected Result<List<Categorie>> doInBackground(String... params) {
			return WishService.getWishType();
		}

		@Override
		protected void onPostExecute(Result<List<Categorie>> result) {
			super.onPostExecute(result);

			if (result.isSuccess()) {
				List<Categorie> list = result.getReturnObj();
				if (list != null) {
					wishTypeTitles=null;
					// Both arrays are sized from the same list, so titles and ids stay aligned by
					// index.
					wishTypeTitles = new String[list.size()];
					wishTypeIds = new String[list.size()];
					for (int i = 0; i < list.size(); i++) {
						wishTypeTitles[i] = list.get(i).getTitle();
						wishTypeIds[i] = list.get(i).getCategoryId();
					}
					// 将可选内容与ArrayAdapter连接起来
					adapter = new ArrayAdapter<String>(CreateDonateStep1Activity.this, R.layout.item_spinner_simple, wishTypeTitles);
					// 设置下拉列表的风格
					adapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
					// 将adapter 添加到spinner中
					spinner.setAdapter(adapter);
					// 心愿的编辑信息先到时，类别此时才能选上
					if (wishEditStatus != null) {
						// Covers the case where the edit status arrived first and setUI could not
						// select the type then.
						selectWishType();
					}
				}
			}else{
				// Duration 0 is Toast.LENGTH_SHORT.
				Toast.makeText(getApplicationContext(), result.getMsg(), 0).show();
			}
		}
	}
	
	class SpinnerSelectedListener implements OnItemSelectedListener{
		@Override
		public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
			// Maps the spinner position straight to wishTypeIds, relying on the adapter having
			// been built from the matching wishTypeTitles.
			currentWishTypeId = wishTypeIds[position];
		}
		@Override
		public void onNothingSelected(AdapterView<?> arg0) {
			
		}
	}
	
	class WishEditState extends AsyncTask<String, Void, Result<WishEditStatus>>{

		@Override
		protected Result<WishEditStatus> doInBackground(String... arg0) {
			// "1" is the same serial number that SubmitWish sends, so this loads the project that
			// step submits.
			return WishService.getWishEditStatus(LocalUserService.getUid(),"1");
		}

		@Override
		protected void onPostExecute(Result<WishEditStatus> result) {
			super.onPostExecute(result);
			if(result.isSuccess()){
					// Stored before setUI runs, because setUI and later clicks read it from the
					// field.
					wishEditStatus = result.getReturnObj();
					setUI();
			}else{
				Toast.makeText(getApplicationContext(), result.getMsg(), 0).show();
			}
		}
		
	}

	//提交从图库选中的封面图片地址
	class SubmitIconURL extends AsyncTask<Void, Void, Result<Void>>{
		/**
		 * Sends the album URL captured in imgUrl; an exception becomes a failed Result with a
		 * submit-failed message.
		 */
		@Override
		protected Result<Void> doInBackground(Void... params) {
			Result<Void> result = null;
			try {
				System.out.println("选中的图片地址" + imgUrl);
				result = WishService.submitIconUrl(LocalUserService.getUid(), imgUrl);
			} catch (Exception e) {
				result = new Result<Void>();
				result.setSuccess(false);
				result.setMsg("提交失败");
			}
			return result;
		}

		@Override
		protected void onPostExecute(Result<Void> result) {
			super.onPostExecute(result);
			if(result.isSuccess()){
				Toast.makeText(CreateDonateStep1Activity.this, "修改成功!", Toast.LENGTH_SHORT).show();
				// On success the cover is loaded from the submitted URL itself, with the default
				// icon as placeholder.
				ImageLoader.getInstance().displayImage(imgUrl,
						icon,
						FenraZoApp.getImageOptions(R.drawable.default_space_icon));
				isUPIcon = true;
			}else{
				Toast.makeText(CreateDonateStep1Activity.this, result.getMsg(), Toast.LENGTH_SHORT).show();
			}
			// Cleared whatever the outcome, so a later album pick always supplies a fresh value.
			imgUrl = null;
			if (loadingDailog != null && loadingDailog.isShowing()) {
				loadingDailog.dismiss();
			}
		}
	}

	/**
	 * Posts the whole form, then on success finishes this screen and opens step two. On failure it
	 * stays here and shows the server message.
	 */
	class SubmitWish extends AsyncTask<String, Void, Result<Void>>{
		@Override
		protected Result<Void> doInBackground(String... arg0) {
			// Sends the days text when rd5 is checked, otherwise the seconds string dateStr; "1"
			// for public (rd3) or "2" for private. Region codes are sent as strings and are "0"
			// when never set.
			return WishService.submitWishEditStatus(
					LocalUserService.getUid(),//uid
					"1",//serial  Number
					editdemoname.getText().toString(),//wish	name
					rd5.isChecked()?editday.getText().toString():dateStr,//date
					rd3.isChecked()?"1":"2",//property
					currentWishTypeId,//类别ID--subwish	Type
					String.valueOf(city_code),//cityCode
					String.valueOf(area_code),//areaCode
					String.valueOf(province_code),//provinceCode
					editmoney.getText().toString()//amount
					);
		}

		@Override
		protected void onPostExecute(Result<Void> result) {
			super.onPostExecute(result);
			if(result.isSuccess()){
				Intent intent = new Intent(getApplicationContext(), CreateDonateStep2Activity.class);//跳入下一个界面
				// Finishing first takes this screen off the back stack, so back from step two does
				// not return to it.
				finish();
				startActivity(intent);
			}else{
				Toast.makeText(getApplicationContext(), result.getMsg(), 0).show();
			}
		}
	}
	
	/**
	 * Wheel adapter for the region popup that shows each title in a sans-serif face. It records
	 * the last index drawn in currentItem.
	 */
	public class ProviceCityAreaAdapter extends ArrayWheelAdapter<String> {
		// Current item & value
		private int currentItem;
		/**
		 * currentValue keeps the constructor's current index, or a later setCurrentValue value;
		 * the shown wheels always pass 0.
		 */
		private int currentValue;
	      
	      /**
	       * Constructor
	       * @param context the current context
	       * @param items the items
	       * @param current the index of current value
	       */
		public ProviceCityAreaAdapter(Context context, String[] items, int current) {
			super(context, items);
			this.currentValue = current;
		}

	public void setCurrentValue(int value) {
			this.currentValue = value;
		}
		
		/**
		 * 使用无衬线字体显示文字.
		 * 
		 * @param view
		 *            tv.
		 */
		protected void configureTextView(TextView view) {
			super.configureTextView(view);
			Typeface font = Typeface.SANS_SERIF;
			view.setTypeface(font);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			// Records the last index the wheel asked to draw before the base class builds the
			// view.
			currentItem = index;
			return super.getItem(index, cachedView, parent);
		}

}
	/**
	 * <b>私有变量</b>
	 */
	private List<Area> provinces;//省
	/**
	 * pArray, cArray and aArray mirror provinces, cities and areas index for index, so a wheel
	 * position maps to the same position in the list.
	 */
	private String[] pArray;
	private List<Area> cities;//市
	private String[] cArray;
	private List<Area> areas;//区
	private String[] aArray;
	/**
	 * <b>滚动状态监听</b>
	 */
	OnWheelScrollListener privinceScrollListener = new OnWheelScrollListener(){

		@Override
		public void onScrollingStarted(WheelView wheel) {				
		}

		// When the province wheel stops, it stores that province, reloads its cities and resets
		// the city wheel to entry 0. It then reloads the first city's areas and resets that wheel
		// too. Each province must have at least one city and each such city an area, because
		// get(0) is read.
		@Override
		public void onScrollingFinished(WheelView wheel) {
			int n_privince = wheel.getCurrentItem();
			// The wheel's current index is valid for provinces because the province adapter was
			// built from pArray.
			int code = provinces.get(n_privince).getId();
			province = code;
			provinceS = provinces.get(n_privince).getTitle();
			cities=AreaService.getSubNodeBy(code);
			
			//获取市列表
			cArray = new String[cities.size()];
			for(int i=0;i<cities.size();i++){
				cArray[i]=cities.get(i).getTitle();
			}
			ProviceCityAreaAdapter cityAdapter = 
					new ProviceCityAreaAdapter(CreateDonateStep1Activity.this,cArray,0); 
				// A new adapter replaces the city list, and the city id and title are reset to its
				// first entry to match wheel position 0.
				wvCity.setViewAdapter(cityAdapter);
				wvCity.setCurrentItem(0);
				//更新市的ID
				city=cities.get(0).getId();
				cityS=cities.get(0).getTitle();
				// The city and area listeners are added again on each province stop.
				wvCity.addScrollingListener(cityScrollListener);
				
			//获取区列表
			areas=AreaService.getSubNodeBy(city);
			// Areas are loaded from the first city's id, which was stored in city just above.
			aArray = new String[areas.size()];
			for(int i=0;i<areas.size();i++){
				aArray[i]=areas.get(i).getTitle();
			}
			ProviceCityAreaAdapter areaAdapter = 
					new ProviceCityAreaAdapter(CreateDonateStep1Activity.this,aArray,0); 
				wvArea.setViewAdapter(areaAdapter);
				wvArea.setCurrentItem(0);
				wvArea.addScrollingListener(areaScrollListener);
				//更新区的ID
				area=areas.get(0).getId();
				areaS=areas.get(0).getTitle();
		}
		};

		/**
		 * When the city wheel stops, it stores that city and reloads its areas, resetting the area
		 * wheel, id and title to the first entry. The province is left as it was.
		 */
		OnWheelScrollListener cityScrollListener = new OnWheelScrollListener(){			
			@Override
			public void onScrollingStarted(WheelView wheel) {	
			}

			@Override
			public void onScrollingFinished(WheelView wheel) {
				int n_city = wheel.getCurrentItem();
				int code = cities.get(n_city).getId();
				city = code;
				cityS = cities.get(n_city).getTitle();
				areas=AreaService.getSubNodeBy(code);
				aArray = new String[areas.size()];
				for(int i=0;i<areas.size();i++){
					aArray[i]=areas.get(i).getTitle();
				}
				ProviceCityAreaAdapter areaAdapter = 
						new ProviceCityAreaAdapter(CreateDonateStep1Activity.this,aArray,0); 
					wvArea.setViewAdapter(areaAdapter);
					wvArea.setCurrentItem(0);
					// Resetting area here keeps the tentative id in line with the wheel position 0
					// just set.
					area = areas.get(0).getId();
					areaS = areas.get(0).getTitle();
					wvArea.addScrollingListener(areaScrollListener);
			}};
				
		/**
		 * When the area wheel stops, it stores that area's id and title; it does not reload
		 * anything else.
		 */
		OnWheelScrollListener areaScrollListener = new OnWheelScrollListener(){
			@Override
			public void onScrollingStarted(WheelView wheel) {			
			}
			@Override
			public void onScrollingFinished(WheelView wheel) {
				// The index refers to areas as last loaded by the province or city listener, which
				// also built the adapter this wheel shows.
				int n_area = wheel.getCurrentItem();
				int code = areas.get(n_area).getId();
				area = code;
				areaS = areas.get(n_area).getTitle();
			}
			};
}
