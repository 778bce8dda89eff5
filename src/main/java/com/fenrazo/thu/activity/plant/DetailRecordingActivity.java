/*
 * Shows a studio's details, taken from the launching Intent, and lets the user open a map for that
 * studio. onCreate inflates the layout, looks up the views, attaches click handlers, then fills
 * the views from Intent extras. The map handler reads the name and studioId fields only when
 * clicked, so displayInfo can fill them even though it runs after setEvent.
 */
package com.fenrazo.thu.activity.plant;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrazo.thu.R;

public class DetailRecordingActivity extends Activity {
	// 返回按钮
	private ImageButton backBtn;
	// 琴房名称
	private TextView titleText;
	// 琴房名称
	private String name;
	// 地址
	private TextView addressText;
	// 营业时间
	private TextView businessTimeText;
	// 电话
	private TextView telphoneText;
	// 交通信息
	private TextView trafficText;
	// 琴房Id
	private String studioId;
	// 显示地图的按钮
	private RelativeLayout rlShowMap;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_recording_detail);
		// Views must be looked up before setEvent attaches listeners to them, or those calls would
		// hit null fields.
		findResource();
		setEvent();
		displayInfo();
	}

	/**
	 * 获取界面中组件资源
	 * 
	 */
	private void findResource() {
		this.backBtn = (ImageButton) findViewById(R.id.ibBack);
		this.titleText = (TextView) findViewById(R.id.reTitle);
		this.addressText = (TextView) findViewById(R.id.address);
		this.businessTimeText = (TextView) findViewById(R.id.business_time);
		this.telphoneText = (TextView) findViewById(R.id.telphone);
		this.trafficText = (TextView) findViewById(R.id.traffic_info);
		this.rlShowMap = (RelativeLayout) findViewById(R.id.rlShowMap);
	}

	/**
	 * 设置界面中组件资源事件
	 * 
	 */
	private void setEvent() {
		this.backBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View view) {
				onBackPressed();
			}
		});

		rlShowMap.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View view) {
				Intent intent = new Intent();
				// Forwards the values displayInfo stored, so a missing extra is passed on as null.
				intent.putExtra("name", name);
				intent.putExtra("studioId", studioId);
				intent.setClass(getApplicationContext(), PlantMapActivity.class);
				startActivity(intent);
			}
		});
	}

	/**
	 * 展示琴房信息
	 * 
	 */
	private void displayInfo() {
		studioId = getIntent().getStringExtra("studioId");
		name = getIntent().getStringExtra("name");
		// Names longer than 10 characters are cut to their first 11: a 15-character name shows 11
		// characters, while a name of 10 characters or fewer, or a null name, is set as it is.
		if(name != null && name.length() > 10){
			titleText.setText(name.substring(0, 11));
		}else{
			this.titleText.setText(name);
		}
		this.addressText.setText(getIntent().getStringExtra("address"));
		this.businessTimeText
				.setText(getIntent().getStringExtra("bussiness_time"));
		this.telphoneText.setText(getIntent().getStringExtra("telephone"));
		this.trafficText.setText(getIntent().getStringExtra("traffic_info"));
	}
}
