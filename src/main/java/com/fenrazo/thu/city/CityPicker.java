/*
 * Two NumberPicker wheels side by side for province and city, both filled from AreaService. The
 * provinces are the children of parent id 0. The cities are reloaded as the children of the
 * selected province whenever the province wheel changes. A wheel with no entries is hidden, and
 * getCity_string joins the selected titles.
 */
package com.fenrazo.thu.city;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.fenrazo.thu.model.Area;
import com.fenrazo.thu.service.AreaService;

import java.util.ArrayList;
import java.util.List;

/**
 * 省、市两个滚轮，数据取自本地地区表（AreaService）
 */
public class CityPicker extends LinearLayout {

	private NumberPicker provincePicker;
	private NumberPicker cityPicker;
	private List<Area> provinces = new ArrayList<Area>();
	private List<Area> cities = new ArrayList<Area>();

	public CityPicker(Context context) {
		super(context);
		init(context);
	}

	public CityPicker(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	private void init(Context context) {
		setOrientation(HORIZONTAL);
		setGravity(Gravity.CENTER);
		provincePicker = new NumberPicker(context);
		cityPicker = new NumberPicker(context);
		// Blocking focus on the pickers' children keeps their inner text field from taking focus,
		// so values change by scrolling.
		provincePicker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
		cityPicker.setDescendantFocusability(FOCUS_BLOCK_DESCENDANTS);
		// Zero width with weight 1 gives each wheel half of the row.
		addView(provincePicker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		addView(cityPicker, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
		provincePicker.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				// newVal can be used as an index into provinces because fill set the picker's
				// range to 0..size-1.
				cities = load(provinces.get(newVal).getId());
				fill(cityPicker, cities);
			}
		});
		// Top-level areas are those whose parent id is 0.
		provinces = load(0);
		fill(provincePicker, provinces);
		if (!provinces.isEmpty()) {
			cities = load(provinces.get(0).getId());
		}
		fill(cityPicker, cities);
	}

	/**
	 * Never returns null, because a null list or a RuntimeException from the area service becomes
	 * an empty list.
	 */
	private static List<Area> load(Integer parentId) {
		try {
			List<Area> list = AreaService.getSubNodeBy(parentId);
			return list == null ? new ArrayList<Area>() : list;
		} catch (RuntimeException e) {
			// 地区表不可用时不显示滚轮
			return new ArrayList<Area>();
		}
	}

	private static void fill(NumberPicker picker, List<Area> areas) {
		// Cleared first so that the new min and max are never paired with the previous title
		// array, for example an old list of 3 titles with a new maximum of 9.
		picker.setDisplayedValues(null);
		if (areas.isEmpty()) {
			picker.setVisibility(View.GONE);
			return;
		}
		String[] titles = new String[areas.size()];
		for (int i = 0; i < titles.length; i++) {
			titles[i] = areas.get(i).getTitle();
		}
		picker.setMinValue(0);
		picker.setMaxValue(titles.length - 1);
		picker.setDisplayedValues(titles);
		// Each fill resets the selection to the first entry, so picking a province always selects
		// its first city.
		picker.setValue(0);
		picker.setVisibility(View.VISIBLE);
	}

	/** 选中的“省 市” */
	public String getCity_string() {
		// Empty provinces give "", and a province without cities gives only its own title, for
		// example "A" instead of "A B".
		if (provinces.isEmpty()) {
			return "";
		}
		String city = provinces.get(provincePicker.getValue()).getTitle();
		if (!cities.isEmpty()) {
			city = city + " " + cities.get(cityPicker.getValue()).getTitle();
		}
		return city;
	}
}
