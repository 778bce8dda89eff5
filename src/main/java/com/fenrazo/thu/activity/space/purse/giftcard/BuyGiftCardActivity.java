/*
 * Older gift-card purchase page: tapping selectBut opens a BuyGiftCardDialog for the logged-in
 * uid. The chosen face value and the button are held in public static fields.
 */
package com.fenrazo.thu.activity.space.purse.giftcard;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.fenrazo.thu.BaseActivity_2;
import com.fenrazo.thu.R;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.ui.BuyGiftCardDialog;

/**
 * 旧版购买礼品卡：选择面值（面值对话框写回 faceValue 与按钮文字）
 */
public class BuyGiftCardActivity extends BaseActivity_2 {

	/**
	 * Static, so other classes can read and write them without an instance; selectBut is
	 * reassigned in each onCreate, so it points at the newest page's view.
	 */
	public static String faceValue;
	public static TextView selectBut;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_buy_giftcard);
		fenraZoTitle.loadTitle(findViewById(R.id.icd_ranking_head), "购买礼品卡", 0);
		selectBut = (TextView) findViewById(R.id.selectBut);
		selectBut.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				new BuyGiftCardDialog(BuyGiftCardActivity.this, LocalUserService.getUid()).show();
			}
		});
	}
}
