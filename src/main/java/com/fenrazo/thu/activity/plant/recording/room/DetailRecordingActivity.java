/*
 * Shows one recording studio's details, taken from the launching Intent's extras, and opens a map
 * screen for that studio. initView fills the text views from the extras and keeps studioId and
 * name in fields. onListener then passes those two values on to PlantMapActivity when the map row
 * is clicked. loadNetWork and close are empty, so this screen fetches no data itself.
 */
package com.fenrazo.thu.activity.plant.recording.room;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrazo.thu.BaseActivity;
import com.fenrazo.thu.R;
import com.fenrazo.thu.activity.plant.PlantMapActivity;

/**
 * 用来显示录音棚的详情
 */
public class DetailRecordingActivity  extends BaseActivity {

	/*录音棚的标题*/
	private TextView titleText;
	/*录音棚的地址信息*/
	private TextView addressText;
	/*电话信息*/
	private TextView telphoneText;
	/*交通信息*/
	private TextView trafficText; 
	/**
	 * Assigned in initView, so the click wiring in onListener depends on initView having run
	 * first.
	 */
	private RelativeLayout rlShowMap;
	/*营业时间*/
	private TextView businessTimeText;

	/*录音棚的ID*/
	private String studioId ;
	/**
	 * Kept in full so the map click forwards the whole name, not the shortened title.
	 */
	private String name ;
	
	@Override
	protected void initView(Bundle savedInstanceState) {
		setContentView(R.layout.activity_recording_detail);
		fenraZoTitle.loadTitle(findViewById(R.id.icd_ranking_head), "", 0);
		titleText=(TextView) findViewById(R.id.title_textView_center);
		addressText=(TextView) findViewById(R.id.address);
		telphoneText=(TextView) findViewById(R.id.telphone);
		trafficText=(TextView) findViewById(R.id.traffic_info);
		rlShowMap=(RelativeLayout) findViewById(R.id.rlShowMap);
		businessTimeText=(TextView) findViewById(R.id.business_time);
		
		studioId = getIntent().getStringExtra("studioId");
		name=getIntent().getStringExtra("name");
		// Names longer than 10 characters are cut to their first 11; a 15-character name shows 11
		// characters. A null name skips the cut and goes to setText as is.
		if(name != null && name.length()>10){
			titleText.setText(name.substring(0, 11));
		}else {
			titleText.setText(name);
		}
		
		addressText.setText(getIntent().getStringExtra("address"));
		// The extra's key is read as "bussiness_time", so the sender must use that exact spelling.
		businessTimeText.setText(getIntent().getStringExtra("bussiness_time"));
		telphoneText.setText(getIntent().getStringExtra("telephone"));
		trafficText.setText(getIntent().getStringExtra("traffic_info"));
	}
	
	@Override
	protected void loadNetWork() {
		
	}

	@Override
	protected void onListener() {
		
		rlShowMap.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent=new Intent();
				intent.putExtra("name", name);
				intent.putExtra("studioId", studioId);
				intent.setClass(getApplicationContext(), PlantMapActivity.class);
				startActivity(intent);
			}
		});
	}

	@Override
	protected void close() {
		
	}
	
}
