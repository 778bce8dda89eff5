/*
 * Shows the details of one purse entry, either an account record or a reward record, picked by the
 * static type string. The type must be set before initView runs, through setType or the saved
 * state, because initData dereferences it. initView binds label/value TextView pairs and then
 * calls initData. initData reads a serialized record from the launching Intent, under a key that
 * matches the type, and fills the views inside a FenraZoApp.resultOk callback; isNO shows a toast
 * instead.
 */
package com.fenrazo.thu.activity.space.purse;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenrazo.thu.BaseActivity;
import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.activity.space.purse.model.AcountDesc;
import com.fenrazo.thu.activity.space.purse.model.RewardDesc;

public class AcountDetailsActivity extends BaseActivity {
	
	/**
	 * Static, so it is shared by all instances and survives beyond one activity; initView restores
	 * it from the bundle only when it is null.
	 */
	private static String mytype;
	/**
	 * Capitalized names hold the row labels and lowercase names the matching values; the fourth
	 * row is hidden for both record types.
	 */
	private TextView textView_money,textView_time,textView_Projec
	,textView_projec,textView_Remark,textView_remark,textView_Content4,
	textView_content4,textView_title;

	private void initData(){
		FenraZoApp.resultOk(new FenraZoApp.onOptions() {
			
			@Override
			public void isok() {
				Intent it = getIntent();
				// Each branch runs only on an exact match, so any other type leaves the layout as
				// inflated.
				if(mytype.equals("acount")){
					AcountDesc.Data acount = (AcountDesc.Data) it.getSerializableExtra("acount");
					textView_title.setText("明细详情");
					// The type's string form is placed directly before the money text, with no
					// separator.
					textView_money.setText(String.valueOf(acount.getType())+acount.getMoney());
					textView_time.setText(acount.getCtime());
					textView_Projec.setText("项目名称");
					textView_projec.setText(acount.getProject());
					textView_Content4.setVisibility(View.GONE);
					textView_content4.setVisibility(View.GONE);
					textView_Remark.setText("备注");
					textView_remark.setText(acount.getRemark());
				}
				// Unlike the account branch, this branch keeps the title set in initView.
				if(mytype.equals("reward")){
					RewardDesc.Data reward = (RewardDesc.Data) it.getSerializableExtra("reward");
					textView_Projec.setText("项目名称");
					textView_projec.setText(reward.getProject());
					textView_Content4.setVisibility(View.GONE);
					textView_content4.setVisibility(View.GONE);
					textView_Remark.setText("支持者");
					textView_remark.setText(reward.getRemark());
					textView_money.setText(String.valueOf(reward.getType())+reward.getMoney());
					textView_time.setText(reward.getCtime());
				}
			}
			
			@Override
			public void isNO() {
				FenraZoApp.toast("数据获取出错了!");
			}
		});
	}
	
	public static void setType(String type){
		mytype=type;
	}

	@Override
	protected void initView(Bundle savedInstanceState) {
		// A type already set through setType takes precedence over the saved one.
		if (savedInstanceState != null && mytype == null) {
			mytype = savedInstanceState.getString("mytype");
		}
		setContentView(R.layout.activity_acount_desc);
		fenraZoTitle.loadTitle(findViewById(R.id.icd_ranking_head), "明细详情", 0);
		textView_money = (TextView) findViewById(R.id.textView_money);
		textView_time = (TextView) findViewById(R.id.textView_content_1);
		textView_Projec = (TextView) findViewById(R.id.textView_Content_2);
		textView_projec = (TextView) findViewById(R.id.textView_content_2);
		textView_Remark = (TextView) findViewById(R.id.textView_Content_3);
		textView_remark = (TextView) findViewById(R.id.textView_content_3);
		textView_Content4 = (TextView) findViewById(R.id.textView_Content_4);
		textView_content4 = (TextView) findViewById(R.id.textView_content_4);
		textView_title = (TextView) findViewById(R.id.textActivityTitle);
		initData();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("mytype", mytype);
	}

	/**
	 * Has no body; the data comes only from the Intent extras.
	 */
	@Override
	protected void loadNetWork() {
	}

	@Override
	protected void onListener() {
	}

	@Override
	protected void close() {

	}
}
