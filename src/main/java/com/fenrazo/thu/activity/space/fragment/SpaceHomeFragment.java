/*
 * Builds the info section of a user space page: a vertical list of label/value rows for zodiac
 * sign, signature, region, school and department, followed by a bottom area holding an empty-state
 * image or an edit button. isShowContent rebuilds all of it, reading the stored local user when
 * the host reports the user's own space, or the passed user otherwise. Clicking the edit button
 * opens the settings screen and sets a flag. The next onResume then posts a delayed REFRESH_UI
 * message, whose handler rebuilds the rows and refreshes name, sex and photo in the host's head
 * fragment. The host activity must be a NewMySpaceActivity, since initView and the handler both
 * cast to it.
 */
package com.fenrazo.thu.activity.space.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrazo.thu.BaseFragment;
import com.fenrazo.thu.R;
import com.fenrazo.thu.activity.space.NewMySpaceActivity;
import com.fenrazo.thu.activity.space.NewUserSettingActivity;
import com.fenrazo.thu.model.NewUser;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.utils.DateUtils;
import com.fenrazo.thu.utils.ViewSetting;

public class SpaceHomeFragment extends BaseFragment {
	/**
	 * Row labels in display order; isShowContent matches each by exact string, so changing one
	 * here requires changing its comparison below.
	 */
	private String titles[] = { "星座", "个性签名", "地区", "学校", "院系" };
	private LinearLayout view;
	private Button button;
	LinearLayout btnLayout;
	/**
	 * Set when the edit button opens the settings screen and cleared at the end of isShowContent;
	 * onResume refreshes only while it is true.
	 */
	private boolean isClick = false;
	private boolean isMySapce;
	public static final int REFRESH_UI = 1;
	/**
	 * Bound to the looper of the thread that constructs the fragment; REFRESH_UI rebuilds the rows
	 * from the local user and pushes nickname, sex and photo to the head fragment.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case REFRESH_UI:
				// Passing null is enough because refresh only happens in own space, where the user
				// argument is ignored.
				isShowContent(null);
				((NewMySpaceActivity) getActivity()).getHeadFragment()
						.freshName(LocalUserService.getUser().getNickname());
				((NewMySpaceActivity) getActivity()).getHeadFragment()
						.freshSex(LocalUserService.getUser().getSex());
				((NewMySpaceActivity) getActivity()).getHeadFragment()
						.freshPhoto();
				break;
			}
		}

	};

	@Override
	protected void loadNetWork() {

	}

	@SuppressLint("NewApi")
	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// Only empty containers are made here; isShowContent fills them. -1/-2 are MATCH_PARENT
		// width and WRAP_CONTENT height.
		view = new LinearLayout(getActivity());
		view.setOrientation(LinearLayout.VERTICAL);
		view.setBackgroundColor(getResources().getColor(R.color.White));
		view.setLayoutParams(new LinearLayout.LayoutParams(-1, -2));

		// The button and its container are created once and reused on every rebuild.
		button = new Button(getActivity());
		btnLayout = new LinearLayout(getActivity());

		isMySapce = ((NewMySpaceActivity) getActivity()).getIsMyspace();

		return view;
	}

	@SuppressLint("NewApi")
	public void isShowContent(NewUser user) {

		// Clearing first keeps repeated calls from stacking rows, and detaches btnLayout so it can
		// be added again at the end.
		view.removeAllViews();

		String birthday = "";
		String intro = "";
		String address = "";
		String college = "";
		String department = "";

		// In own space the values always come from the stored local user; this branch expects it
		// to have address and education objects.
		if (isMySapce) {

			birthday = LocalUserService.getUser().getBirthday();
			intro = LocalUserService.getUser().getIntro();
			address = LocalUserService.getUser().getAddress().getAddress();
			college = LocalUserService.getUser().getEducation().getCollege();
			department = LocalUserService.getUser().getEducation()
					.getDepartment();

		} else {

			// A null user leaves every value empty, so all rows are hidden and the empty-state
			// image appears.
			if (user != null) {
				birthday = user.getBirthday();
				intro = user.getIntro();
				address = user.getAddress().getAddress();
				college = user.getEducation().getCollege();
				department = user.getEducation().getDepartment();
			}

		}

		for (int i = 0; i < titles.length; i++) {

			SpaceHomeLayout spaceHomeLayout = new SpaceHomeLayout(getActivity());
			spaceHomeLayout.setLeftText(titles[i]);

			if (titles[i].equals("星座")) {
				// Empty or the string "-28800" hides the row; any other value must be numeric, as
				// parseInt throws NumberFormatException otherwise. Only month and day from the
				// returned array are used.
				if (birthday != null && !birthday.equals("")
						&& !birthday.equals("-28800")) {

					int[] dates = DateUtils.getYYMMDD(Integer
							.parseInt(birthday));
					int month = dates[1];
					int day = dates[2];
					spaceHomeLayout.setRightText(getConstellation(month, day));

				} else {
					// 8 is View.GONE; hidden rows are skipped by the visibility check below.
					spaceHomeLayout.setVisibility(8);
				}
			}

			if (titles[i].equals("个性签名")) {

				if (intro != null && !intro.equals("")) {
					spaceHomeLayout.setRightText(intro);
				} else {
					spaceHomeLayout.setVisibility(8);
				}

			}

			if (titles[i].equals("地区")) {
				if (address != null && !address.equals("")) {
					spaceHomeLayout.setRightText(address);
				} else {
					spaceHomeLayout.setVisibility(8);
				}

			}

			if (titles[i].equals("学校")) {
				if (college != null && !college.equals("")) {
					spaceHomeLayout.setRightText(college);
				} else {
					spaceHomeLayout.setVisibility(8);
				}
			}

			if (titles[i].equals("院系")) {
				if (department != null && !department.equals("")) {
					spaceHomeLayout.setRightText(department);
				} else {
					spaceHomeLayout.setVisibility(8);
				}
			}

			// Only visible rows are added, so the child count checked below equals the number of
			// filled-in fields.
			if (spaceHomeLayout.getVisibility() == View.VISIBLE) {
				view.addView(spaceHomeLayout);
			}

		}

		// btnLayout is reused; clearing it also detaches the button, which is added to it again
		// below.
		btnLayout.removeAllViews();
		btnLayout.setBackgroundColor(getResources().getColor(
				R.color.Background));
		btnLayout.setOrientation(LinearLayout.VERTICAL);
		btnLayout.setGravity(Gravity.CENTER);
		btnLayout.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));

		// btnLayout has not been added back yet, so zero here means every field was empty.
		if (view.getChildCount() == 0) {
			ImageView imageview = new ImageView(getActivity());
			if (isMySapce) {
				imageview.setBackgroundResource(R.drawable.my_user_space_info_null);
			} else {
				imageview
						.setBackgroundResource(R.drawable.other_user_space_info_null);
			}
			LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(-2, -2);
			btnLayout.addView(imageview, layoutParams);
		}

		if (isMySapce) {
			button.setBackground(getResources().getDrawable(
					R.drawable.fenrazo_ok_btn_background));
			button.setTextColor(getResources().getColorStateList(
					R.drawable.fenrazo_ok_btn_text_color));
			button.setText("编辑我的信息");
			button.setGravity(Gravity.CENTER);
			Drawable drawable = getResources().getDrawable(
					R.drawable.upload_btn_backgroud);
			// setCompoundDrawables draws with the drawable's own bounds, so they must be set
			// before that call.
			drawable.setBounds(ViewSetting.getWidth(5), 0,
					drawable.getMinimumWidth(), drawable.getMinimumHeight());
			button.setCompoundDrawables(drawable, null, null, null);
			button.setCompoundDrawablePadding(ViewSetting.getWidth(1));

			ViewSetting.setTextSize(button, 28);
			ViewSetting.setViewSize(button, 70, 300);

			btnLayout.addView(button);
			ViewSetting.setViewTopMargin(button, 20, 2);

		}

		view.addView(btnLayout);

		// Cleared after a rebuild so a later onResume does not refresh again unless the button is
		// clicked.
		isClick = false;

	}

	@Override
	public void onResume() {
		// Only a resume following an edit-button click in own space triggers a refresh, posted 999
		// ms later.
		if (isClick && isMySapce) {
			handler.sendEmptyMessageDelayed(REFRESH_UI, 999);
		}
		super.onResume();
	}

	/**
	 * The index starts at month and drops by one when the day is on or before that month's edge
	 * day. Example: 3 March gives idx 3, 3 <= 20 so idx 2, "双鱼座"; 25 December gives idx 12, 25 >
	 * 21, and 12 % 12 = 0 wraps to "魔羯座". A month outside 1–12 throws
	 * ArrayIndexOutOfBoundsException on the edge lookup.
	 */
	public static String getConstellation(int month, int day) {
		String[] constellationArr = { "魔羯座", "水瓶座", "双鱼座", "白羊座", "金牛座",
				"双子座", "巨蟹座", "狮子座", "处女座", "天秤座", "天蝎座", "射手座" };
		// Edge day per month, indexed by month - 1; days up to and including it still belong to
		// the previous sign.
		int[] constellationEdgeDay = { 20, 18, 20, 20, 20, 21, 22, 22, 22, 22,
				21, 21 };
		int idx = month;
		if (day <= constellationEdgeDay[month - 1]) {
			idx -= 1;
		}
		if (idx >= 0) {
			return constellationArr[idx % 12]; // 12 月 22 日以后是魔羯座
		} else {
			return constellationArr[11];
		}
	}

	/**
	 * One row: a horizontal label/value line with a divider view beneath it.
	 */
	public class SpaceHomeLayout extends LinearLayout {

		private TextView textView;
		private TextView editText;
		private View line;
		private Context context;

		public SpaceHomeLayout(Context context) {
			super(context);
			this.context = context;
			setOrientation(LinearLayout.VERTICAL);
			init();
		}

		private void init() {

			LinearLayout layout = new LinearLayout(context);
			layout.setGravity(Gravity.CENTER_VERTICAL);
			layout.setOrientation(HORIZONTAL);
			layout.setMinimumHeight(ViewSetting.getWidth(70));

			textView = new TextView(context);
			ViewSetting.setTextSize(textView, 28);
			ViewSetting.setViewSize(textView, 70, 160);
			textView.setGravity(Gravity.CENTER_VERTICAL);
			textView.setTextColor(getResources().getColor(R.color.Line));

			editText = new TextView(context);
			editText.setBackgroundColor(getResources().getColor(
					R.color.transparent));
			ViewSetting.setTextSize(editText, 28);
			ViewSetting.setViewSize(editText, 0, 400);
			editText.setGravity(Gravity.CENTER_VERTICAL);

			line = new View(context);
			ViewSetting.setViewSize(line, 2, 0);
			line.setBackgroundColor(getResources().getColor(R.color.Line));

			layout.addView(textView);
			layout.addView(editText);
			addView(layout);
			addView(line);

			ViewSetting.setViewLeftMargin(textView, 40, 2);
			ViewSetting.setViewLeftMargin(line, 40, 2);
		}

		/**
		 * Trims the text, so a null argument would throw; isShowContent passes only constant
		 * labels and non-empty values.
		 */
		public void setLeftText(String text) {

			textView.setText(text.trim());
		}

		public void setRightText(String text) {

			editText.setText(text.trim());

		}

	}

	@Override
	protected void onListener() {

		button.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(getActivity(),
						NewUserSettingActivity.class);
				// Started through the host activity, so the result for request code 1 goes to the
				// activity, not this fragment; the refresh relies on isClick and onResume instead.
				getActivity().startActivityForResult(intent, 1);
				isClick = true;
			}

		});

	}

	@Override
	protected void close() {
		// Drops any pending delayed refresh so it does not run after close.
		handler.removeMessages(REFRESH_UI);
	}

}
