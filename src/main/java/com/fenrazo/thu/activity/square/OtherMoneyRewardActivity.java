/*
 * Lets the user type a custom amount and forwards it to RewardPayActivity for a result, along with
 * the title, uid and identification taken from this activity's own launching intent. When payment
 * reports RESULT_OK, this activity sets RESULT_OK too and finishes, passing the success back to
 * its caller.
 */
package com.fenrazo.thu.activity.square;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.fenrazo.thu.R;

//扫码时，手动输入其他金额
public class OtherMoneyRewardActivity extends Activity {

	private TextView textActivityTitle;
	private Button btnBack;
	private EditText editPayOtherMoney;
	private Button btnPayOther;
	private final int result_code = 10220;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_other_money_reward);

		initView();

	}

	private void initView() {

		textActivityTitle = (TextView) findViewById(R.id.textActivityTitle);
		textActivityTitle.setText("打赏");

		editPayOtherMoney = (EditText) findViewById(R.id.editPayOtherMoney);
		btnPayOther = (Button) findViewById(R.id.btnPayOther);

		btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();

			}
		});
		
		btnPayOther.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent it = new Intent(getApplicationContext(),
						RewardPayActivity.class);
				it.putExtra("title", getIntent().getStringExtra("title"));
				// Empty text sends no money extra. Text such as "5" sends 5.0, while unparsable
				// text such as "1.2.3" returns without starting payment.
				if (!editPayOtherMoney.getText().toString().equals("")) {
					try {
						it.putExtra("money",
								Double.parseDouble(editPayOtherMoney.getText()
										.toString()));
					} catch (NumberFormatException e) {
						return;
					}
				}

				it.putExtra("uid", getIntent().getStringExtra("uid"));
				it.putExtra("identification",getIntent().getStringExtra("identification"));
				startActivityForResult(it, result_code);
			}
		});

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// -1 is Activity.RESULT_OK; other results leave this screen open.
		if (resultCode == -1) {
			if (requestCode == result_code) {
				setResult(-1);
				finish();
			}
		}
	}
}
