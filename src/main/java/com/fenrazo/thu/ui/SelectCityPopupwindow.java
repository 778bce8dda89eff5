/*
 * Shows a full-screen popup with three linked wheels for picking a province, city and area from
 * AreaService data. On OK it writes the chosen text to a Button or TextView and saves the codes
 * and sex choice in the UserInfo preferences. Scrolling cascades downward: a province scroll
 * reloads the city and area wheels, a city scroll reloads the area wheel, and an area scroll only
 * records the area. The selected codes and titles live in fields shared by the listeners and the
 * OK handler.
 */
package com.fenrazo.thu.ui;

import android.content.Context;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrazo.thu.R;
import com.fenrazo.thu.model.Area;
import com.fenrazo.thu.service.AreaService;
import com.fenrazo.thu.ui.wheel.widget.OnWheelScrollListener;
import com.fenrazo.thu.ui.wheel.widget.WheelView;
import com.fenrazo.thu.ui.wheel.widget.adapters.ArrayWheelAdapter;
import com.fenrazo.thu.utils.DbLoader;
import com.fenrazo.thu.utils.SharedUtils;
import com.lidroid.xutils.util.LogUtils;

import java.util.List;

public class SelectCityPopupwindow extends PopupWindow {
	
	private CustomPopupupWindow popupwindow;
	private Button btnLocation;
	/**
	 * Static, so init reads whichever view the most recently constructed instance stored here.
	 */
	private static View contentView;
	private WheelView wheelViewProvince;
	private WheelView wheelViewCity;
	private WheelView wheelViewArea;

	/**
	 * Codes of the current selection. init resets them to 0, and the scroll listeners overwrite
	 * them with Area ids; the OK handler saves them as they stand.
	 */
	private int province_code;
	private int city_code;
	private int area_code;
	private List<Area> provinceList;
	private List<Area> citieList;
	private List<Area> areaList;
	
	/**
	 * Titles of the current selection. They stay null until the province wheel first finishes a
	 * scroll, and the OK handler only builds location text once all three are set.
	 */
	private String provinceString;
	private String cityString;
	private String areaString;
	
	private String[] pArray;
	private String[] cArray;
	private String[] aArray;
	private Context context;
	private Button btnGetCity;
	private TextView textView;
	private RelativeLayout sex_all;
	private RelativeLayout sex_man;
	private RelativeLayout sex_woman;
	private String sex = "all";
	private boolean isNullArea = false;
	/**
	 * Selects which province list the wheel shows. When false, the first province entry is hidden
	 * and every wheel index is shifted by one.
	 */
	private boolean isSameCityAcitvity = false;//标示是否从同城页面过来的

	public SelectCityPopupwindow(Context context, 
			Button btnGetCity) {
		contentView = LayoutInflater.from(context).inflate(R.layout.cities_layout, null);
		this.context = context;
		this.btnGetCity = btnGetCity;
		init();
	}
	public SelectCityPopupwindow(Context context, 
			TextView btnGetCity) {
		contentView = LayoutInflater.from(context).inflate(R.layout.cities_layout, null);
		this.context = context;
		this.textView = btnGetCity;
		init();
	}
	/**
	 * This flag must be set before init(), because init reads it to decide whether the first
	 * province is hidden. The sex rows are found in the caller's view rather than the inflated
	 * layout.
	 */
	public SelectCityPopupwindow(Context context, 
			TextView btnGetCity,View contentView) {
	    this.context = context;
		this.textView = btnGetCity;
		SelectCityPopupwindow.contentView = contentView;
		isSameCityAcitvity = true;
		sex_all = (RelativeLayout) contentView.findViewById(R.id.sex_all);
		sex_man = (RelativeLayout) contentView.findViewById(R.id.sex_man);
		sex_woman = (RelativeLayout) contentView.findViewById(R.id.sex_woman);
		init();
		// Each sex row highlights itself, turns the other two off and stores all, male or female
		// in sex, which OK later saves.
		sex_all.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sex_all.setBackgroundDrawable(v.getResources().getDrawable(R.drawable.dia_sel_on));
				sex_man.setBackgroundDrawable(v.getResources().getDrawable(R.drawable.dia_sel_off));
				sex_woman.setBackgroundDrawable(v.getResources().getDrawable(R.drawable.dia_sel_off));
				sex = "all";
			}
		});
		sex_man.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sex_all.setBackgroundDrawable(v.getResources().getDrawable(R.drawable.dia_sel_off));
				sex_man.setBackgroundDrawable(v.getResources().getDrawable(R.drawable.dia_sel_on));
				sex_woman.setBackgroundDrawable(v.getResources().getDrawable(R.drawable.dia_sel_off));
				sex = "male";
			}
		});
		sex_woman.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				sex_all.setBackgroundDrawable(v.getResources().getDrawable(R.drawable.dia_sel_off));
				sex_man.setBackgroundDrawable(v.getResources().getDrawable(R.drawable.dia_sel_off));
				sex_woman.setBackgroundDrawable(v.getResources().getDrawable(R.drawable.dia_sel_on));
				sex = "female";
			}
		});
	}
	
	private void init() {
		setContentView(contentView);
		setWidth(LayoutParams.MATCH_PARENT);
		setHeight(LayoutParams.MATCH_PARENT);
		setFocusable(true);
		// A colour value of zero is fully transparent, so only the content view's own drawing
		// shows.
		ColorDrawable dw = new ColorDrawable(0x00);
		setBackgroundDrawable(dw);

		wheelViewProvince = (WheelView) contentView.findViewById(R.id.province);
		wheelViewCity = (WheelView) contentView.findViewById(R.id.city);
		wheelViewArea = (WheelView) contentView.findViewById(R.id.area);
		btnLocation = (Button) contentView.findViewById(R.id.btnOK);
		city_code = 0;
		province_code = 0;
		area_code = 0;
		if(province_code==0&&city_code==0&&area_code==0){
			isNullArea = true;
		}
		// Runs before the AreaService queries below.
		DbLoader.init(context);
		provinceList = AreaService.getProvinces();
		if(isSameCityAcitvity){
			pArray = new String[provinceList.size()];
			for(int i=0;i<provinceList.size();i++){
				pArray[i]=provinceList.get(i).getTitle();
			}
		}else{
			// Skips provinceList index 0. For example, with 35 provinces the wheel holds 34
			// titles, and wheel item 0 shows provinceList[1].
			pArray = new String[provinceList.size()-1];
			for(int i=0;i<provinceList.size()-1;i++){
				pArray[i]=provinceList.get(i+1).getTitle();
			}
		}
		wheelViewProvince.setViewAdapter(new ProviceCityAreaAdapter(context, pArray, 0));
		if(!isNullArea){
			for(int i=0;i<provinceList.size();i++){
				if(provinceList.get(i).getId()==province_code){
					wheelViewProvince.setCurrentItem(i);
				}
			}
		}else{
			wheelViewProvince.setCurrentItem(0);
		}
		
		wheelViewProvince.addScrollingListener(privinceScrollListener);
		btnLocation.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// All three titles must be non-null. This only holds after the province wheel has
				// finished at least one scroll, which fills all three.
				boolean isNotNull = (provinceString!=null)&
						(cityString!=null)&(areaString!=null );
				if(isNotNull){
					// A title equal to the literal 不限 becomes empty. For example, province 不限,
					// city X and area Y give " X Y".
					String showLocationString = 
							((provinceString.equals("不限"))?"":(provinceString))+" "+cityString+" "+
							((areaString.equals("不限"))?"":areaString);
					if(btnGetCity!=null){
						btnGetCity.setText(showLocationString);
					}else{
						textView.setText(showLocationString);
						
					}
				}
				// The codes are saved even when no text was built, so they may still be the 0
				// values set in init.
				new SharedUtils("UserInfo").setString("sex", sex, true);
				new SharedUtils("UserInfo").setInt("city_code", city_code);
				new SharedUtils("UserInfo").setInt("area_code", area_code);
				new SharedUtils("UserInfo").setInt("province_code", province_code);
				// In same-city mode setCustomPopupwindow must have been called first, since
				// customView is invoked here. The text then shows the area title, or a sex label
				// when no area was chosen.
				if(isSameCityAcitvity){
					popupwindow.customView();
					if(areaString!=null){
						textView.setText(areaString);
					}else{
						textView.setText(sex.equals("male")?"  男    ":(sex.equals("female")?"  女    ":"  不限  "));
					}
				}
				dismiss();
			}
		});

		contentView.setFocusable(false);
		contentView.setFocusableInTouchMode(false);
		update();
	}

	public void show(View v) {
		showAtLocation(v, Gravity.CENTER, 0, 0);
	}
	
	OnWheelScrollListener privinceScrollListener = new OnWheelScrollListener() {
		@Override
		public void onScrollingStarted(WheelView wheel) {
		}

		@Override
		public void onScrollingFinished(WheelView wheel) {
			// Maps the wheel index back to provinceList. In the shifted mode, item 3 reads
			// provinceList[4].
			int currentItem = wheel.getCurrentItem();
			if(isSameCityAcitvity){
				province_code = provinceList.get(currentItem).getId();
				provinceString = provinceList.get(currentItem).getTitle();
			}else{
				province_code = provinceList.get(currentItem+1).getId();
				provinceString = provinceList.get(currentItem+1).getTitle();
			}

			citieList = AreaService.getSubNodeBy(province_code);
			cArray = new String[citieList.size()];
			for (int i = 0; i < citieList.size(); i++) {
				cArray[i] = citieList.get(i).getTitle();
				LogUtils.d("cArray[i]:"+cArray[i]);
			}
			wheelViewCity.setViewAdapter(new ProviceCityAreaAdapter(context, cArray, 0));  
			wheelViewCity.setCurrentItem(0);
			// Assumes the province has at least one city; get(0) on an empty list throws
			// IndexOutOfBoundsException.
			city_code = citieList.get(0).getId();
			cityString = citieList.get(0).getTitle();
			//更新城市滚动监听事件
			wheelViewCity.addScrollingListener(cityScrollListener);
			//根据默认城市更新地区数据
			areaList = AreaService.getSubNodeBy(city_code);
			// The area wheel is rebuilt from the default first city, so area_code and areaString
			// always match what the wheel shows.
			aArray = new String[areaList.size()];
			for (int i = 0; i < areaList.size(); i++) {
				aArray[i] = areaList.get(i).getTitle();
			}
			wheelViewArea.setViewAdapter(new ProviceCityAreaAdapter(context, aArray, 0));
			wheelViewArea.setCurrentItem(0);
			wheelViewArea.addScrollingListener(areaScrollListener);
			area_code = areaList.get(0).getId();
			areaString = areaList.get(0).getTitle();
		}
	};
	OnWheelScrollListener cityScrollListener = new OnWheelScrollListener() {
		@Override
		public void onScrollingStarted(WheelView wheel) {
		}
		@Override
		public void onScrollingFinished(WheelView wheel) {
			int currentItem = wheel.getCurrentItem();
			// citieList is only set by the province listener, so this depends on a province scroll
			// having happened first.
			city_code = citieList.get(currentItem).getId();
			cityString = citieList.get(currentItem).getTitle();
			areaList = AreaService.getSubNodeBy(city_code);
			aArray = new String[areaList.size()];
			for (int i = 0; i < areaList.size(); i++) {
				aArray[i] = areaList.get(i).getTitle();
			}
			wheelViewArea.setViewAdapter(new ProviceCityAreaAdapter(context, aArray, 0));
			wheelViewArea.setCurrentItem(0);
			area_code = areaList.get(0).getId();
			areaString = areaList.get(0).getTitle();
			//更新地区滚动监听事件
			wheelViewArea.addScrollingListener(areaScrollListener);
		}
	};
	
	OnWheelScrollListener areaScrollListener = new OnWheelScrollListener() {
		@Override
		public void onScrollingStarted(WheelView wheel) {
		}
		
		@Override
		public void onScrollingFinished(WheelView wheel) {
			int currentItem = wheel.getCurrentItem();
			// Only records the area; nothing lower in the cascade depends on it.
			area_code = areaList.get(currentItem).getId();
			areaString = areaList.get(currentItem).getTitle();
		}
	};
	/**
	 * Adapter for provinces, cities and areas
	 */
	public class ProviceCityAreaAdapter extends ArrayWheelAdapter<String> {

		/**
		 * The current argument is not passed to the base adapter; selection is set on the wheel
		 * with setCurrentItem instead.
		 */
		public ProviceCityAreaAdapter(Context context, String[] items, int current) {
			super(context, items);
		}

		@Override
		public View getItem(int index, View cachedView, ViewGroup parent) {
			View view = super.getItem(index, cachedView, parent);
			return view;
		}
		
		@Override
		protected void configureTextView(TextView view) {
			// Base styling is applied first, so the sans-serif typeface overrides whatever it set.
			super.configureTextView(view);
			view.setTypeface(Typeface.SANS_SERIF);
		}

		public void setCurrentValue(int currentValue) {
		}
	}
	/**
	 * Callback run from the OK handler in same-city mode, before the text view is updated and the
	 * popup dismissed.
	 */
	public interface CustomPopupupWindow{
		public void customView();
	}
	public void setCustomPopupwindow(CustomPopupupWindow popupwindow){
		this.popupwindow =  popupwindow;
	}
}
