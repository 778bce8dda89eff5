/*
 * Binds and controls a title bar included in an activity's layout. loadTitle has to run first: it
 * looks up the back area, the centered title and the right icon and text views, makes back close
 * the activity and sets up the right side from its third argument; every other title method uses
 * those lookups. The search bar is a separate path: LoadSearchTitle binds the back button, type
 * selector and input box that the search getters and setters need.
 */
package com.fenrazo.thu.ui;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrazo.thu.R;
import com.fenrazo.thu.utils.ViewSetting;

/**
 * 标题栏：绑定界面里 include 进来的 layout_title（左侧返回、中间标题、右侧图标或文字按钮），
 * 搜索界面则绑定 layout_search_title（返回、搜索类型选择、输入框）
 */
public class FenraZoTitle {

	/** loadTitle 的第三个参数为此值时显示右侧文字按钮，为 0 时右侧不显示，其它值为右侧图标的资源 id */
	public static final int RIGHT_TEXT = 200;

	private Activity activity;

	private View titleLayout;
	private View leftLayout;
	private TextView titleText;
	private View rightLayout;
	private ImageView rightView;
	private TextView rightTextView;

	private View searchContentView;
	private TextView searchSelectText;
	private EditText searchEdit;

	public FenraZoTitle(Activity activity) {
		this.activity = activity;
	}

	/**
	 * 返回键：默认关闭当前界面
	 */
	private OnClickListener finishListener = new OnClickListener() {

		@Override
		public void onClick(View v) {
			activity.finish();
		}
	};

	/**
	 * 加载标题栏
	 * 
	 * @param titleLayout 界面中的标题栏布局
	 * @param title 标题
	 * @param rightIconRes 0 不显示右侧按钮，RIGHT_TEXT 显示右侧文字按钮，其它为右侧图标
	 */
	public void loadTitle(View titleLayout, String title, int rightIconRes) {
		this.titleLayout = titleLayout;
		leftLayout = titleLayout.findViewById(R.id.relayout_left_back);
		// Assumes the layout holds all five ids; a missing one leaves a null field, and the next
		// call on it throws.
		titleText = (TextView) titleLayout.findViewById(R.id.title_textView_center);
		rightLayout = titleLayout.findViewById(R.id.relayout_right_photo);
		rightView = (ImageView) titleLayout.findViewById(R.id.imageView_right);
		rightTextView = (TextView) titleLayout.findViewById(R.id.ok_textView_right);

		leftLayout.setOnClickListener(finishListener);
		setTitile(title);

		// Both right-side controls are reset before choosing, so RIGHT_TEXT shows only the text
		// button and 0 leaves both hidden.
		rightLayout.setVisibility(View.INVISIBLE);
		rightTextView.setVisibility(View.GONE);
		if (rightIconRes == RIGHT_TEXT) {
			rightTextViewVisible();
		} else if (rightIconRes != 0) {
			setRightViewSrc(rightIconRes);
			rightViewVisible();
		}
	}

	public void setTitile(String title) {
		titleText.setText(title == null ? "" : title);
	}

	/** 标题栏背景色（颜色值） */
	public void setBackGround(int color) {
		titleLayout.setBackgroundColor(color);
	}

	/** 替换返回键的点击事件 */
	public void setLeftListener(OnClickListener listener) {
		leftLayout.setOnClickListener(listener);
	}

	/** 返回键的左边距（设计稿像素） */
	public void setLeftViewMargin(int margin) {
		// The back area's parent has to give MarginLayoutParams, or this cast throws
		// ClassCastException.
		ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) leftLayout.getLayoutParams();
		params.leftMargin = ViewSetting.getWidth(margin);
		leftLayout.setLayoutParams(params);
	}

	/*---------------------右侧图标---------------------*/

	public void rightViewVisible() {
		rightLayout.setVisibility(View.VISIBLE);
	}

	public void rightViewInvisible() {
		// INVISIBLE, not GONE, so the area keeps its space in the layout.
		rightLayout.setVisibility(View.INVISIBLE);
	}

	/** 右侧图标（作为背景设置，动画资源可经 getRightViewBackground 取出） */
	public void setRightViewSrc(int res) {
		rightView.setBackgroundResource(res);
	}

	public Drawable getRightViewBackground() {
		return rightView.getBackground();
	}

	/** 右侧图标的大小（设计稿像素） */
	public void setRigthtViewSize(int width, int height) {
		ViewGroup.LayoutParams params = rightView.getLayoutParams();
		params.width = ViewSetting.getWidth(width);
		// The height goes through getWidth too, so both sides use the same conversion.
		params.height = ViewSetting.getWidth(height);
		rightView.setLayoutParams(params);
	}

	public void setRightViewOnClickListener(OnClickListener listener) {
		// Clicks are taken by the whole right area, not only the icon.
		rightLayout.setOnClickListener(listener);
	}

	/*---------------------右侧文字按钮---------------------*/

	public void rightTextViewVisible() {
		rightTextView.setVisibility(View.VISIBLE);
	}

	public void setRightTextViewText(String text) {
		rightTextView.setText(text);
	}

	/** 文字颜色（颜色资源 id） */
	public void setRightTextViewTextColor(int colorRes) {
		rightTextView.setTextColor(activity.getResources().getColor(colorRes));
	}

	/** 文字颜色（颜色选择器资源 id，随按下、不可用等状态变化） */
	public void setRightTextViewTextDrawableColor(int colorStateListRes) {
		rightTextView.setTextColor(activity.getResources().getColorStateList(colorStateListRes));
	}

	@SuppressWarnings("deprecation")
	public void setRightTextViewBackground(Drawable background) {
		rightTextView.setBackgroundDrawable(background);
	}

	public void setRightTextViewClickable(boolean clickable) {
		// Disabling also lets a color state list show its disabled color.
		rightTextView.setClickable(clickable);
		rightTextView.setEnabled(clickable);
	}

	public void setRightTextViewOnClickListener(OnClickListener listener) {
		rightTextView.setOnClickListener(listener);
	}

	/*---------------------搜索标题栏---------------------*/

	/**
	 * 加载搜索标题栏（界面布局中 include 的 layout_search_title）
	 */
	public void LoadSearchTitle(final Activity activity) {
		// Uses the passed activity, not the field, both to find the views and to finish.
		activity.findViewById(R.id.search_title_back).setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				activity.finish();
			}
		});
		searchContentView = activity.findViewById(R.id.search_title_content);
		searchSelectText = (TextView) activity.findViewById(R.id.search_title_select);
		searchEdit = (EditText) activity.findViewById(R.id.search_title_edit);
	}

	/** 输入的搜索内容 */
	public String getSearchContnt() {
		// Returns the input without leading or trailing spaces, so blank input gives an empty
		// string; needs LoadSearchTitle first.
		return searchEdit.getText().toString().trim();
	}

	/** 搜索框（类型选择弹窗在其下方弹出） */
	public View getSearchContentBackgroundView() {
		return searchContentView;
	}

	public void setSearchSelectText(String text) {
		searchSelectText.setText(text);
	}

	public void setSearchSelectOnClickListener(OnClickListener listener) {
		searchSelectText.setOnClickListener(listener);
	}
}
