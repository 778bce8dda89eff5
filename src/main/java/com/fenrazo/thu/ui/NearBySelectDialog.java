/*
 * Presents a menu of three options plus a cancel entry, and keeps the chosen option in the shared
 * static AccountManagerActivity.index as 1, 2 or 3. On construction it inflates the layout, caches
 * the views, wires the click handlers and highlights the option matching the stored index. A tap
 * on any entry first runs changeBackGround, which restyles all three options so only the tapped
 * one is highlighted and its number is recorded. It then calls the matching listener method; the
 * dialog itself does not dismiss on these taps.
 */
package com.fenrazo.thu.ui;

import android.app.Activity;
import android.app.Dialog;
import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrazo.thu.R;
import com.fenrazo.thu.activity.setting.AccountManagerActivity;

public class NearBySelectDialog extends Dialog {

	private TextView cancelTextView, allUser, onlyBoy, onlyGril;
	private ImageView allIcon, maleIcon, femaleIcon;
	private RelativeLayout firstSelect, secondSelect, thirdSelect;
	RoundAndIndicatorView indicatorView;
	OnClickMenuListener listener;

	/**
	 * changeBG must come last, after findViews has filled the fields it styles.
	 */
	public NearBySelectDialog(Activity context) {
		super(context, R.style.menudialog);
		setContentView(R.layout.nearby_dialog);
		setCanceledOnTouchOutside(true);
		findViews();
		viewSetting();
		changeBG();
	}

	private void findViews() {
		allUser = (TextView) findViewById(R.id.allUser);
		onlyBoy = (TextView) findViewById(R.id.onlyBoy);
		onlyGril = (TextView) findViewById(R.id.onlyGril);
		allIcon = (ImageView) findViewById(R.id.allIcon);
		maleIcon = (ImageView) findViewById(R.id.maleIcon);
		femaleIcon = (ImageView) findViewById(R.id.femaleIcon);
		thirdSelect = (RelativeLayout) findViewById(R.id.thirdSelect);
		firstSelect = (RelativeLayout) findViewById(R.id.firstSelect);
		secondSelect = (RelativeLayout) findViewById(R.id.secondSelect);
		cancelTextView = (TextView) findViewById(R.id.cancelTextView);
		indicatorView = (RoundAndIndicatorView) findViewById(R.id.rv_backgroundview);
		indicatorView.hiddenTriangle(false);
		indicatorView.setMargin(0);
	}

	private void viewSetting() {
		firstSelect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				changeBackGround(v.getId());
				if (listener != null) {
					listener.onClickFirstBtn();
				}
			}
		});

		secondSelect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				changeBackGround(v.getId());
				if (listener != null) {
					listener.onClickSecondBtn();
				}
			}
		});

		thirdSelect.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeBackGround(v.getId());
				if (listener != null) {
					listener.onClickMoreBtn();
				}
			}
		});

		// Cancel's id matches none of the three options, so this tap resets all three to the
		// unselected look and leaves AccountManagerActivity.index unchanged.
		cancelTextView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				changeBackGround(v.getId());
				if (listener != null) {
					listener.onClickCancleBtn();
				}
			}
		});

	}

	public void setOnClickMenuListener(OnClickMenuListener listener) {
		this.listener = listener;
	}

	public void setBackgroundSetting(boolean isTriangleDown, float offset) {
		indicatorView.setTriangleDown(isTriangleDown);
		indicatorView.setTriangleOffset(offset);
	}

	/**
	 * Highlights one option from a sex value: the first branch matches "", "male" matches the
	 * second option and "female" the third. Any other string changes nothing and null throws.
	 * Unlike a tap, it neither records the index nor resets the other options.
	 */
	public void setBackgroundSetting(String sex) {
		if (sex.equals("")) {
			allIcon.setBackgroundResource(R.drawable.all_icon);
			allUser.setTextColor(Color.parseColor("#e30083"));
		} else if (sex.equals("male")) {
			maleIcon.setBackgroundResource(R.drawable.male_icon);
			onlyBoy.setTextColor(Color.parseColor("#e30083"));
		} else if (sex.equals("female")) {
			femaleIcon.setBackgroundResource(R.drawable.female_icon);
			onlyGril.setTextColor(Color.parseColor("#e30083"));
		}
	}

	/**
	 * Only adds the highlight for the stored index. It relies on the layout's default look for the
	 * other options and does nothing for an index outside 1 to 3.
	 */
	public void changeBG() {
		if (AccountManagerActivity.index == 1) {
			allIcon.setBackgroundResource(R.drawable.all_icon);
			allUser.setTextColor(Color.parseColor("#e30083"));
		}
		if (AccountManagerActivity.index == 2) {
			maleIcon.setBackgroundResource(R.drawable.male_icon);
			onlyBoy.setTextColor(Color.parseColor("#e30083"));
		}
		if (AccountManagerActivity.index == 3) {
			femaleIcon.setBackgroundResource(R.drawable.female_icon);
			onlyGril.setTextColor(Color.parseColor("#e30083"));
		}
	}

	/**
	 * All three helpers always run. Each one either highlights its own option and stores its
	 * number, or restores the dimmed icon and semi-transparent white text (#aaFFFFFF is ARGB). For
	 * example, tapping secondSelect sets index to 2 and dims the first and third options.
	 */
	public void changeBackGround(int id) {
		allUserBackGround(id);
		onlyManBackGround(id);
		onlyGrilBackground(id);
	}

	private void allUserBackGround(int id) {
		if (id == R.id.firstSelect) {
			AccountManagerActivity.index = 1;
			allIcon.setBackgroundResource(R.drawable.all_icon);
			allUser.setTextColor(Color.parseColor("#e30083"));
		} else {
			allIcon.setBackgroundResource(R.drawable.all_icon2);
			allUser.setTextColor(Color.parseColor("#aaFFFFFF"));
		}
	}

	private void onlyManBackGround(int id) {
		if (id == R.id.secondSelect) {
			AccountManagerActivity.index = 2;
			maleIcon.setBackgroundResource(R.drawable.male_icon);
			onlyBoy.setTextColor(Color.parseColor("#e30083"));
		} else {
			maleIcon.setBackgroundResource(R.drawable.male_icon2);
			onlyBoy.setTextColor(Color.parseColor("#aaFFFFFF"));
		}
	}

	private void onlyGrilBackground(int id) {
		if (id == R.id.thirdSelect) {
			AccountManagerActivity.index = 3;
			femaleIcon.setBackgroundResource(R.drawable.female_icon);
			onlyGril.setTextColor(Color.parseColor("#e30083"));
		} else {
			femaleIcon.setBackgroundResource(R.drawable.female_icon2);
			onlyGril.setTextColor(Color.parseColor("#aaFFFFFF"));
		}
	}

	public interface OnClickMenuListener {
		void onClickFirstBtn();

		void onClickSecondBtn();

		void onClickMoreBtn();

		void onClickCancleBtn();
	}

}
