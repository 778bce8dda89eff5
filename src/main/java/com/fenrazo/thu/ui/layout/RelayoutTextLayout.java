/*
 * Builds a white, fixed-height row entirely in code, with a left label, a right-aligned value and
 * a thin divider along the bottom. initView creates the three child views and positions them with
 * RelativeLayout rules. Each public setter changes one of those three children: its text, colour,
 * click listener or the divider's visibility. The setters rely on initView having run, and the
 * only constructor calls it.
 */
package com.fenrazo.thu.ui.layout;

import android.content.Context;
import android.support.annotation.IdRes;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrazo.thu.R;
import com.fenrazo.thu.utils.ViewSetting;

/**
 * Row with a left label, a right value and a bottom divider line.
 */

public class RelayoutTextLayout extends RelativeLayout {

	/**
	 * Kept so that initView and the colour setters can create views and resolve colour resources.
	 */
	private Context	context;

	private TextView	text_name, text_info;
	private View		line;

	
	public RelayoutTextLayout(Context context) {
		super(context);
		this.context = context;
		initView();
	}

	public void initView() {
		// The row's height comes from ViewSetting.getWidth(80) rather than a fixed pixel value.
		LayoutParams layoutParams4 = new LayoutParams(
				LayoutParams.MATCH_PARENT, ViewSetting.getWidth(80));
		this.setLayoutParams(layoutParams4);

		ViewSetting.setViewLeftPadding(this, 20);
		this.setBackgroundColor(context.getResources().getColor(R.color.White));

		text_name = new TextView(context);
		text_name.setTextColor(context.getResources().getColor(R.color.Mark));
		ViewSetting.setTextSize(text_name, 26);

		text_info = new TextView(context);
		text_info
				.setTextColor(context.getResources().getColor(R.color.new_black_color));
		ViewSetting.setTextSize(text_info, 28);

		line = new View(context);
		line.setBackgroundColor(context.getResources().getColor(R.color.Line));

		LayoutParams layoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT,
				LayoutParams.WRAP_CONTENT);
		layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);

		LayoutParams layoutParams2 = new LayoutParams(
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		layoutParams2.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);

		LayoutParams layoutParams3 = new LayoutParams(
				LayoutParams.WRAP_CONTENT, ViewSetting.getWidth(2));
		layoutParams3.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);

		this.addView(text_name, layoutParams);
		this.addView(text_info, layoutParams2);
		this.addView(line, layoutParams3);

		// The margins are set after the addView calls, once each child has RelativeLayout params.
		ViewSetting.setViewTopMargin(text_name, 20, 1);
		ViewSetting.setViewTopMargin(text_info, 20, 1);
		ViewSetting.setViewTopMargin(line, 20, 1);
		ViewSetting.setViewRightMargin(text_info, 20, 1);
	}

	public void setLeftText(String text) {
		// The colon is appended here. For example, setLeftText("Name") shows "Name:", and a null
		// argument shows "null:".
		text_name.setText(text + ":");
	}

	public void setRightText(String text) {
		text_info.setText(text);
	}

	/**
	 * The argument is resolved with getColor, so a colour resource is expected here.
	 */
	public void setLeftColor(@IdRes int id) {
		text_name.setTextColor(context.getResources().getColor(id));
	}

	public void setRightColor(@IdRes int id) {
		text_info.setTextColor(context.getResources().getColor(id));
	}
	
	/**
	 * Despite its name, this method sets a ColorStateList as the value's text colour, so the
	 * colour can change with the view's state; it sets no drawable.
	 */
	public void setRightDrawable(@IdRes int id) {
		text_info.setTextColor(context.getResources().getColorStateList(id));
	}

	public void setLeftClickLisener(OnClickListener onClickListener) {
		text_name.setOnClickListener(onClickListener);
	}

	public void setRightClickLisener(OnClickListener onClickListener) {
		text_info.setOnClickListener(onClickListener);
	}

	public void showLine() {
		line.setVisibility(View.VISIBLE);
	}

	/**
	 * INVISIBLE keeps the divider's space, so the row height does not change when the line is
	 * hidden.
	 */
	public void hideLine() {
		line.setVisibility(View.INVISIBLE);
	}

}
