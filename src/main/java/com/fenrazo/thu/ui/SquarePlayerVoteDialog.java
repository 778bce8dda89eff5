/*
 * Builds a no-title vote dialog entirely in code: a vertical layout shows the caller's remaining
 * ticket count, the song and the singer, a minus/number/plus row for choosing how many votes to
 * cast, and cancel/confirm buttons. The chosen count lives only in the EditText. The plus button
 * and a TextWatcher keep it at or below ticketNumber, and the minus button keeps it at 1 or more.
 * Cancel and confirm report to the OnclickVote listener and then dismiss. That listener must be
 * set through setButtonVoteClickLinster before either button is tapped, because onClick calls it
 * without a check.
 */
package com.fenrazo.thu.ui;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.text.Editable;
import android.text.Html;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.utils.ViewSetting;

public class SquarePlayerVoteDialog extends Dialog implements
		android.view.View.OnClickListener {

	/**
	 * These ids are given to the views with setId and matched in onClick's switch, so they must
	 * stay distinct from each other.
	 */
	private final int BUTTON_JIAN_ID = 1;
	private final int BUTTON_ADD_ID = 2;
	private final int BUTTON_VOTE_ID = 4;
	private final int BUTTON_CANCEL_ID = 3;
	private LinearLayout linearLayout;
	private TextView des_text_frist;
	private TextView des_text_second;
	private TextView des_text_third;
	private EditText eidtText_count;
	private LinearLayout button_group;
	private TextView button_sure;
	private Window window;
	/**
	 * Set only through setButtonVoteClickLinster; onClick calls it directly on cancel and confirm.
	 */
	OnclickVote listener;
	/**
	 * The upper bound for the vote count, used by both the plus button and the TextWatcher clamp.
	 */
	private int ticketNumber;

	// 投票按钮点击监听器
	public interface OnclickVote {

		/**
		 * Receives the parsed count from the field when confirm is tapped with non-empty text.
		 */
		abstract void isTrueVote(int voteCount);

		abstract void isCancelVote();
	}

	/**
	 * userTicketNumber is both shown in the first line and kept as the vote ceiling; songName and
	 * singerName are only displayed.
	 */
	public SquarePlayerVoteDialog(Context context, int userTicketNumber,
			String songName, String singerName) {

		super(context);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.ticketNumber = userTicketNumber;
		window = getWindow();
		// 去掉Dialog标题栏
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		// With a transparent window background, only the layout's own background drawable is
		// visible around the content.
		window.setBackgroundDrawableResource(R.color.transparent);
		// 设置触摸外部不会dismiss
		setCanceledOnTouchOutside(false);

		linearLayout = new LinearLayout(context);
		linearLayout.setOrientation(LinearLayout.VERTICAL);
		linearLayout.setBackgroundResource(R.drawable.dialog_style_donate);
		setContentView(linearLayout);

		des_text_frist = new TextView(context);
		// The count is wrapped in a font tag so Html.fromHtml renders it in its own colour inside
		// the sentence.
		String newMessageInfo = "您还剩余" + "<font color='#e30084'>"
				+ userTicketNumber + "</font>" + "票" + "，给歌曲:";
		des_text_frist.setText(Html.fromHtml(newMessageInfo));
		des_text_frist.setGravity(Gravity.CENTER_HORIZONTAL);
		linearLayout.addView(des_text_frist);
		ViewSetting.setViewTopMargin(des_text_frist, 32, 2);
		ViewSetting.setTextSize(des_text_frist, 30);

		des_text_second = new TextView(context);
		des_text_second.setText("《" + songName + "》");
		des_text_second.setGravity(Gravity.CENTER_HORIZONTAL);
		linearLayout.addView(des_text_second);
		ViewSetting.setViewTopMargin(des_text_second, 30, 2);
		ViewSetting.setTextSize(des_text_second, 36);

		des_text_third = new TextView(context);
		des_text_third.setText("演唱:" + singerName);
		des_text_third.setGravity(Gravity.CENTER_HORIZONTAL);
		linearLayout.addView(des_text_third);
		ViewSetting.setViewTopMargin(des_text_third, 13, 2);
		ViewSetting.setTextSize(des_text_third, 30);

		LinearLayout countLayout = new LinearLayout(context);
		LinearLayout.LayoutParams countLayoutParamas = new LinearLayout.LayoutParams(
				ViewSetting.getWidth(282), ViewSetting.getHeight(58));
		countLayoutParamas.topMargin = ViewSetting.getWidth(30);
		countLayoutParamas.gravity = Gravity.CENTER_HORIZONTAL;

		ImageView imageView_jian = new ImageView(context);

		imageView_jian.setId(BUTTON_JIAN_ID);
		LinearLayout.LayoutParams jianLayouParams = new LinearLayout.LayoutParams(
				ViewSetting.getWidth(91), ViewSetting.getHeight(58));
		imageView_jian.setBackgroundResource(R.drawable.bg_buy_jian_button);
		countLayout.addView(imageView_jian, jianLayouParams);
		imageView_jian.setOnClickListener(this);

		eidtText_count = new EditText(context);

		eidtText_count.setPadding(0, FenraZoApp.dip2px(0.5f), 0, 0);
		// The initial value is set before the TextWatcher is attached, so this assignment is not
		// checked against ticketNumber.
		eidtText_count.setText("1");
		eidtText_count.setTextColor(context.getResources().getColor(
				R.color.White));
		eidtText_count.setGravity(Gravity.CENTER);
		// 使用数字键盘
		eidtText_count.setInputType(InputType.TYPE_CLASS_NUMBER);
		eidtText_count.setBackgroundColor(Color.parseColor("#007aff"));
		LinearLayout.LayoutParams countParams = new LinearLayout.LayoutParams(
				ViewSetting.getWidth(96), ViewSetting.getHeight(58));
		countLayout.addView(eidtText_count, countParams);
		eidtText_count.setSelection(eidtText_count.getText().length());
		// Caps input at three characters, so a typed count can be at most 999 before the clamp
		// below applies.
		InputFilter[] inputFilters = { new InputFilter.LengthFilter(3) };
		eidtText_count.setFilters(inputFilters);

		eidtText_count.addTextChangedListener(new TextWatcher() {

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
					int count) {
				// Strips a leading zero typed at the start. For example, clearing "1" and typing
				// "0" leaves the field empty again, so the count never starts with 0.
				if (start == 0) {
					if (s.length() > 0) {
						if (s.toString().substring(0, 1).equals("0")) {
							eidtText_count.getText().delete(0, 1);
						}
					}
				}
				// An empty field counts as 0 here, which never exceeds ticketNumber, so the user
				// can clear the field without triggering the toast.
				String blance = s.toString().equals("") ? "0" : s.toString();
				if (Integer.valueOf(blance) > ticketNumber) {
					FenraZoApp.toast("请您输入有效投票数!");
					// With ticketNumber 20, typing "50" shows the toast and replaces the text with
					// "20". The replacement re-enters this watcher, but 20 is not greater than 20,
					// so it stops there.
					eidtText_count.setText(ticketNumber + "");
				}

			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,
					int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});

		ImageView imageView_add = new ImageView(context);

		imageView_add.setId(BUTTON_ADD_ID);
		LinearLayout.LayoutParams addLayouParams = new LinearLayout.LayoutParams(
				ViewSetting.getWidth(91), ViewSetting.getHeight(58));

		imageView_add.setBackgroundResource(R.drawable.bg_buy_add_button);
		countLayout.addView(imageView_add, addLayouParams);
		imageView_add.setOnClickListener(this);
		linearLayout.addView(countLayout, countLayoutParamas);

		button_group = new LinearLayout(context);
		button_group.setOrientation(LinearLayout.HORIZONTAL);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
				ViewSetting.getWidth(560), ViewSetting.getHeight(64));

		params.topMargin = ViewSetting.getHeight(44);
		params.bottomMargin = ViewSetting.getHeight(33);

		// Two bordered white backgrounds are built here: the pink-bordered one goes on confirm and
		// the gray-bordered one on cancel.
		GradientDrawable drawable_pink = new GradientDrawable();
		drawable_pink.setShape(GradientDrawable.RECTANGLE);
		drawable_pink.setStroke(2, Color.parseColor("#e30084")); // 边框粗细及颜色
		drawable_pink.setColor(Color.parseColor("#FFFFFF"));// 填充色

		GradientDrawable drawable_gray = new GradientDrawable();
		drawable_gray.setShape(GradientDrawable.RECTANGLE);
		drawable_gray.setStroke(2, Color.parseColor("#88000000")); // 边框粗细及颜色
		drawable_gray.setColor(Color.parseColor("#FFFFFF"));// 填充色

		TextView button_phone = new TextView(context);

		button_phone.setText("取消");
		button_phone.setGravity(Gravity.CENTER);
		button_phone.setTextColor(Color.parseColor("#88000000"));
		ViewSetting.setTextSize(button_phone, 28);

		button_phone.setBackground(drawable_gray);
		button_phone.setId(BUTTON_CANCEL_ID);
		button_phone.setOnClickListener(this);

		LinearLayout.LayoutParams button_phone_params = new LinearLayout.LayoutParams(
				ViewSetting.getWidth(258), ViewSetting.getHeight(60));

		button_phone_params.gravity = Gravity.LEFT;
		// Both buttons have weight 1, so any spare width in the horizontal group is split equally
		// between them.
		button_phone_params.weight = 1;
		button_phone_params.leftMargin = ViewSetting.getWidth(20);
		button_phone_params.rightMargin = ViewSetting.getWidth(20);
		button_group.addView(button_phone, button_phone_params);

		button_sure = new TextView(context);
		button_sure.setText("确定");
		button_sure.setId(BUTTON_VOTE_ID);
		ViewSetting.setTextSize(button_sure, 28);
		button_sure.setTextColor(Color.parseColor("#e30084"));
		button_sure.setGravity(Gravity.CENTER);

		button_sure.setBackground(drawable_pink);

		LinearLayout.LayoutParams button_sure_params = new LinearLayout.LayoutParams(
				ViewSetting.getWidth(258), ViewSetting.getHeight(60));

		button_sure_params.gravity = Gravity.RIGHT;
		button_sure_params.weight = 1;
		button_sure_params.rightMargin = ViewSetting.getWidth(20);
		button_sure_params.leftMargin = ViewSetting.getWidth(20);
		button_group.addView(button_sure, button_sure_params);
		button_sure.setOnClickListener(this);

		linearLayout.addView(button_group, params);
	}

	@Override
	public void onClick(View v) {

		// Every branch reads the current count back from the EditText; no separate counter field
		// is kept.
		switch (v.getId()) {

		case BUTTON_JIAN_ID:
			// An empty field is left unchanged by minus. Otherwise the value drops by one but not
			// below 1, so "1" becomes 0 and is raised back to 1.
			if (!eidtText_count.getText().toString().equals("")) {
				int intCount = Integer.valueOf(eidtText_count.getText()
						.toString()) - 1;

				if (intCount < 1) {
					intCount = 1;
				}
				eidtText_count.setText(Integer.toString(intCount));
				// Moves the cursor to the end of the new text so further typing appends to it.
				eidtText_count.setSelection(eidtText_count.getText().length());
			}
			break;

		case BUTTON_ADD_ID:

			String stringCount = eidtText_count.getText().toString();
			// Unlike minus, plus treats an empty field as 0, so the first tap on an empty field
			// writes "1" when ticketNumber is at least 1.
			if (stringCount.equals("")) {
				stringCount = "0";
			}

			// Increments only while below ticketNumber. With ticketNumber 5, a field showing "5"
			// stays at "5".
			if (Integer.valueOf(stringCount) < ticketNumber) {
				int i = Integer.valueOf(stringCount) + 1;
				eidtText_count.setText(Integer.toString(i));
				eidtText_count.setSelection(eidtText_count.getText()
						.length());
			}
			break;

		case BUTTON_CANCEL_ID:
			// The listener is told first and the dialog is dismissed afterwards.
			listener.isCancelVote();
			dismiss();
			break;

		case BUTTON_VOTE_ID:
			String ticket = eidtText_count.getText().toString().trim();
			// An empty entry shows a toast and leaves the dialog open without calling the
			// listener.
			if (ticket.equals("")) {
				FenraZoApp.toast("请您输入有效投票数!");
				break;
			}
			// The count passed on is the trimmed field text parsed as an integer. The dialog
			// closes only after the listener returns.
			listener.isTrueVote(Integer.valueOf(ticket));
			this.dismiss();
			break;
		}
	}

	/**
	 * Replaces any earlier listener. Cancel and confirm both depend on this having been called.
	 */
	public void setButtonVoteClickLinster(OnclickVote listener) {
		this.listener = listener;
	}

}
