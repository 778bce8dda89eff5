/*
 * Reads a free-form reward amount and passes it, with the incoming title, uid, identification and
 * tuid extras, to RewardPayActivity. When that payment screen returns RESULT_OK, this screen
 * returns RESULT_OK to its own caller and finishes.
 */
package com.fenrazo.thu.activity.square.reward;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.fenrazo.thu.BaseActivity_2;
import com.fenrazo.thu.R;

/**
 * 其他金额打赏
 */
public class OtherMoneyRewardActivity extends BaseActivity_2 {

	private EditText editPayOtherMoney;
	private Button btnPayOther;
	/**
	 * Request code that onActivityResult matches to recognise the result of the RewardPayActivity
	 * launch.
	 */
	private final int result_code = 10220;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_other_money_reward);
		fenraZoTitle.loadTitle(findViewById(R.id.icd_ranking_head), "打赏", 0);
		initView();
	}

	/**
	 * 初始化控件
	 * */
	private void initView(){
		editPayOtherMoney = (EditText) findViewById(R.id.editPayOtherMoney);
		btnPayOther = (Button) findViewById(R.id.btnPayOther);
		getIntent().getStringExtra("tuid");
		btnPayOther.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = null;
				intent = new Intent(getApplicationContext(),
						RewardPayActivity.class);
				intent.putExtra("title", getIntent().getStringExtra("title"));
				float money;
				try {
					// The field text must parse as a float, such as "12.5"; empty or non-numeric
					// text makes the click return without opening the payment screen or showing
					// any message.
					money = Float.parseFloat(editPayOtherMoney.getText().toString());
				} catch (NumberFormatException e) {
					return;
				}
				// Stored as a float extra, so the receiver has to read it with the float accessor.
				intent.putExtra("money", money);
				intent.putExtra("uid", getIntent().getStringExtra("uid"));
				intent.putExtra("identification", getIntent().getStringExtra("identification"));
				intent.putExtra("tuid", getIntent().getStringExtra("tuid"));
				startActivityForResult(intent,result_code);
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Other request codes and non-OK results leave this screen open.
		if(RESULT_OK==resultCode&&requestCode==result_code){
			setResult(RESULT_OK);
			finish();
		}
	}
}
