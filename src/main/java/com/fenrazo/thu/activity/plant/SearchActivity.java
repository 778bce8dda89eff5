/*
 * Collects search criteria for studios, training institutions or vocal coaches and hands them back
 * to the activity that opened it under result code 2001. onCreate reads "plant_type" from the
 * intent, and findResources uses it to pick the title and wires the confirm button. setEvents
 * makes three rows act as one sort choice and opens a city popup. onCreate also clears cached
 * region codes from the "UserInfo" preferences.
 */
package com.fenrazo.thu.activity.plant;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrazo.thu.BaseActivity_2;
import com.fenrazo.thu.R;
import com.fenrazo.thu.ui.SelectCityPopupwindow;
import com.fenrazo.thu.utils.SharedUtils;

/**
 * 录音棚或机构搜索
 */
public class SearchActivity extends BaseActivity_2 {

	private RelativeLayout mo;
	private RelativeLayout xing;
	private RelativeLayout ping;
	private EditText searchKey;
	private RelativeLayout ibOk;
	private TextView tvTitle;
	private Button btnGetCity;
	/**
	 * The "recording" default is overwritten in onCreate by the intent's "plant_type" extra before
	 * anything reads it.
	 */
	private String plant_type = "recording";
	/**
	 * Stays null until a sort row is tapped, and is returned as given in the "order" extra.
	 */
	private String order;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_plant_recording_search);

		fenraZoTitle.loadTitle(findViewById(R.id.icd_ranking_head), "", R.drawable.btn_commit);
		// This must run before findResources, which compares plant_type to choose the title text.
		plant_type = getIntent().getStringExtra("plant_type");
		findResources();
		setEvents();

		// 处理缓存
		SharedUtils sharedUtils = new SharedUtils("UserInfo");
		// The codes are removed only when all three are non-zero; for example province 5, city 0
		// and area 3 leaves every key in place.
		if (sharedUtils.getInt("province_code") != 0 && sharedUtils.getInt("city_code") != 0 && sharedUtils.getInt("area_code") != 0) {
			sharedUtils.remove("province_code");
			sharedUtils.remove("city_code");
			sharedUtils.remove("area_code");
		}
	}

	private void findResources() {
		mo = (RelativeLayout) findViewById(R.id.mo);
		ibOk = (RelativeLayout) findViewById(R.id.relayout_right_photo);
		tvTitle = (TextView) findViewById(R.id.title_textView_center);

		xing = (RelativeLayout) findViewById(R.id.xing);
		ping = (RelativeLayout) findViewById(R.id.ping);
		btnGetCity = (Button) findViewById(R.id.btnGetCity);
		searchKey = (EditText) findViewById(R.id.search_key);

		ibOk.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The launching intent is reused, so any extras it came with go back to the caller
				// along with is_search, keyword and order.
				Intent intent = getIntent();
				intent.putExtra("is_search", true);
				intent.putExtra("keyword", searchKey.getText().toString());
				intent.putExtra("order", order);
				
				setResult(2001, intent);
				finish();
			}
		});

		// A plant_type other than these three leaves the title text as loaded.
		if (plant_type.equals("recording")) {
			tvTitle.setText("搜索录音棚");
		} else if (plant_type.equals("training")) {
			tvTitle.setText("搜索培训机构");
		}else if (plant_type.equals("coach")) {
			tvTitle.setText("搜索声乐导师");
		}
	}

	private void setEvents() {
		// Each row turns itself on and the other two off, so only one row looks selected, and it
		// sets order to "default", "star" or "commentNum".
		mo.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mo.setBackgroundDrawable(getResources().getDrawable(R.drawable.dia_sel_on));
				xing.setBackgroundDrawable(getResources().getDrawable(R.drawable.dia_sel_off));
				ping.setBackgroundDrawable(getResources().getDrawable(R.drawable.dia_sel_off));
				order = "default";
			}
		});
		xing.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mo.setBackgroundDrawable(getResources().getDrawable(R.drawable.dia_sel_off));
				xing.setBackgroundDrawable(getResources().getDrawable(R.drawable.dia_sel_on));
				ping.setBackgroundDrawable(getResources().getDrawable(R.drawable.dia_sel_off));
				order = "star";
			}
		});
		ping.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				mo.setBackgroundDrawable(getResources().getDrawable(R.drawable.dia_sel_off));
				xing.setBackgroundDrawable(getResources().getDrawable(R.drawable.dia_sel_off));
				ping.setBackgroundDrawable(getResources().getDrawable(R.drawable.dia_sel_on));
				order = "commentNum";
			}
		});
		btnGetCity.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The popup is built with btnGetCity and shown over the ll_full view.
				SelectCityPopupwindow popupW = new SelectCityPopupwindow(SearchActivity.this, btnGetCity);
				popupW.show(findViewById(R.id.ll_full));

			}
		});

	}

}
