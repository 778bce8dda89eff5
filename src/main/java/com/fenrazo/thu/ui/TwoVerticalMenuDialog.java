/*
 * Bottom-sheet style menu dialog showing up to three stacked buttons and an optional title over a
 * RoundAndIndicatorView background. Each constructor sets the layout, stores the item count, then
 * calls findView before viewSetting, because the click wiring needs the buttons that findView
 * looks up. The count picks one of three layouts for the title, the "more" button, the triangle
 * and the background height. Every button click dismisses the dialog and then notifies the
 * optional OnClickMenuListener. The other public methods only restyle views after construction.
 */
package com.fenrazo.thu.ui;

import android.annotation.TargetApi;
import android.app.Dialog;
import android.content.Context;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrazo.thu.R;
import com.fenrazo.thu.utils.DensityUtil;

@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
public class TwoVerticalMenuDialog extends Dialog {
	public Button btnFirst, btnSecond,moreBtn;
	 public TextView tvTitle;
	 OnClickMenuListener listener;
	 RoundAndIndicatorView indicatorView;
	 private int count;

	public TwoVerticalMenuDialog(Context context) {
		super(context, R.style.menudialog);
		setContentView(R.layout.dialog_select_friends_type);
		setCanceledOnTouchOutside(true);
		// With no count given, the count is 0, so findView takes the two-button layout with the
		// title shown.
		count = 0;
		findView();
		viewSetting();
	}

	public TwoVerticalMenuDialog(Context context,int count) {
		super(context, R.style.menudialog);
		setContentView(R.layout.dialog_select_friends_type);
		setCanceledOnTouchOutside(true);
		this.count = count;
		findView();
		viewSetting();
	}

	/**
	 * Must run after setContentView, since every lookup reads the inflated layout. The count is
	 * read here, so it has to be assigned before this call.
	 */
	private void findView(){
		tvTitle=(TextView)findViewById(R.id.tv_title);
		btnFirst = (Button) findViewById(R.id.btn_first_button);
		btnSecond = (Button) findViewById(R.id.btn_second_button);
		indicatorView = (RoundAndIndicatorView)findViewById(R.id.rv_backgroundview);
		moreBtn = (Button)findViewById(R.id.btn_more_button);
		tvTitle.setVisibility(View.GONE);
		RelativeLayout.LayoutParams relativeParam = (RelativeLayout.LayoutParams) indicatorView.getLayoutParams();
		// This is the default height of 200dp for the indicator, and it holds for counts above 3,
		// where no branch changes it.
		relativeParam.height = DensityUtil.dip2px(200);
		// Covers 0, 1, 2 and negative counts. The third button is hidden, the title is shown, the
		// triangle is hidden, and a 20dp margin is used.
		if (count <= 2) {
			moreBtn.setVisibility(View.GONE);
			RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) indicatorView.getLayoutParams();
			relativeParams.height = DensityUtil.dip2px(200);
			tvTitle.setVisibility(View.VISIBLE);
			indicatorView.setLayoutParams(relativeParams);
			indicatorView.hiddenTriangle(true);
			indicatorView.setMargin(DensityUtil.dip2px(20));
		} else  if (count <= 3) {
			View whiteLine = findViewById(R.id.frist_line);
			whiteLine.setVisibility(View.GONE);
			indicatorView.hiddenTriangle(false);
			indicatorView.setMargin(0);
			RelativeLayout.LayoutParams relativeParams = (RelativeLayout.LayoutParams) indicatorView.getLayoutParams();
			relativeParams.height = DensityUtil.dip2px(170);
			moreBtn.setVisibility(View.VISIBLE);
		}else {
			indicatorView.hiddenTriangle(false);
			indicatorView.setMargin(0);
			moreBtn.setVisibility(View.VISIBLE);
		}
	}
	private void viewSetting(){
		btnFirst.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				// The dialog is dismissed before the null check, so a click still closes the
				// dialog when no listener is set.
				if(listener!=null){
					listener.onClickFirstBtn();
				}

			}
		});

		btnSecond.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if(listener!=null){
					listener.onClickSecondBtn();
				}
			}
		});

		moreBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if(listener!=null){
					listener.onClickMoreBtn();
				}
			}
		});
	}
	public void setTitle(String content){
		tvTitle.setText(content);
	}
	public void setFirstBtnText(String content){
		btnFirst.setText(content);
	}
	public void setSecondBtnText(String content){
		btnSecond.setText(content);
	}
	public void setMoreBtnText(String content) {moreBtn.setText(content);}
	public interface OnClickMenuListener {
		public void onClickFirstBtn();
		public void onClickSecondBtn();
		public void onClickMoreBtn();
	}
	public void setOnClickMenuListener(OnClickMenuListener listener) {
		this.listener = listener;
	}

	/**
	 * 设置三角形的方向、背景颜色和位置
	 * @param isTriangleDown 三角形是否朝下
	 * @param color 高亮区域颜色
	 * @param offset 从左边开始0~1
	 */
	public void setBackgroundSetting(boolean isTriangleDown,String color,float offset){
		indicatorView.setTriangleDown(isTriangleDown);
		indicatorView.setBackgroundColor(color);
		indicatorView.setTriangleOffset(offset);
	}

	/**
	 * Paints all three buttons black, puts a sized icon to the right of the second button, and
	 * puts a female icon above the "more" button.
	 */
	public void setButtonStyle() {
		btnFirst.setBackgroundColor(Color.parseColor("#000000"));
		btnSecond.setBackgroundColor(Color.parseColor("#000000"));
		moreBtn.setBackgroundColor(Color.parseColor("#000000"));

		Resources res = this.getContext().getResources();
		Drawable maleDrawable = res.getDrawable(R.drawable.male3);
		// setCompoundDrawables uses these bounds as given, so this icon is drawn 49 by 40 pixels.
		// The top icon below takes its intrinsic size instead.
		maleDrawable.setBounds(1, 0, 50, 40);// 依次为左、上、右、下边界

		Drawable femaleDrawable = res.getDrawable(R.drawable.female3);

		btnSecond.setCompoundDrawables(null, null, maleDrawable, null);//只放右边
		btnSecond.setCompoundDrawablePadding(-1000);
		moreBtn.setCompoundDrawablesWithIntrinsicBounds(null, femaleDrawable, null, null);//只放上边
	}


}
