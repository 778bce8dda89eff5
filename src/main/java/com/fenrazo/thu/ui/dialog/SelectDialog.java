/*
 * Builds a small popup that lists one single-line text row per given name, with thin dividers
 * between rows and a triangle pointer image, placed at the bottom-left of the screen without
 * dimming what lies behind. Row margins, text size and heights are scaled through ViewSetting. The
 * window's width is fixed only on the first pre-draw, from the measured width of the row with the
 * most characters plus both side margins; its height comes from the row count. Callers then pick
 * the pointer side, attach per-row click listeners and show or dismiss it.
 */
package com.fenrazo.thu.ui.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.LinearLayout.LayoutParams;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.utils.ViewSetting;

import java.util.ArrayList;
import java.util.List;

public class SelectDialog {

	private Dialog dialog ;
	private LinearLayout llayout_bg;
	private ImageView imageView_triangle;
	private WindowManager. LayoutParams lp;
	/**
	 * Design units passed through ViewSetting.getWidth, used for each row's and divider's side
	 * margins and again when the window width is computed.
	 */
	private int leftMargin = 20 ,rightMargin = 20 ;
	private int position;
	/**
	 * Holds only the text rows, in the same order as name, so textViews.get(i) shows name[i];
	 * dividers are not stored here.
	 */
	private List<TextView> textViews = new ArrayList<TextView>();

	private String[] name ;

	public SelectDialog(Context context,String[] name){
		this.name = name;
		initDialog(context);
	}

	private void initDialog(Context context)
	{
		dialog  = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);// 去掉标题
		dialog.setContentView(R.layout.dialog_layout_selsect);
		// 获得DIALOG对象后获得该对象的窗口对象
		Window window = dialog.getWindow();// 获得dialog的window窗口
		lp = window.getAttributes();// 获得窗口属性
		window.setBackgroundDrawableResource(R.color.transparent);


		lp.dimAmount = 0.0f;//去背景模糊（蒙灰层）
		window.setGravity(Gravity.LEFT | Gravity.BOTTOM); // 设置窗口位置
		lp.x = ViewSetting.getWidth(20); // 新位置X坐标
		lp.y = ViewSetting.getHeight(88); // 新位置Y坐标

		imageView_triangle = (ImageView) dialog.findViewById(R.id.imageView_triangle);
		ViewSetting.setViewSize(imageView_triangle,10 ,20);
		ViewSetting.setViewLeftMargin(imageView_triangle,20,1);
		llayout_bg  = (LinearLayout) dialog.findViewById(R.id.llayout_bg);

		// Counting from 1 makes i == 1 mark the first row and i == name.length the last; with a
		// single name both negative margins apply to the same row.
		for (int i = 1; i <= name.length;i++)
		{
			TextView textView = new TextView(context);
			textView.setSingleLine(true);
			textView.setText(name[i - 1]);
			textView.setTextColor(context.getResources().getColorStateList(R.drawable.fenrazo_ok2_btn_text_color));
			ViewSetting.setTextSize(textView,26);
			textView.setGravity(Gravity.CENTER);
			LayoutParams textViewparams = new LayoutParams(LayoutParams.WRAP_CONTENT,ViewSetting.getHeight(65));
			if(i == 1)
			{	//第一个去掉topMargin；
				textViewparams.topMargin = -FenraZoApp.dip2px(5);
			}
			if(i == name.length)
			{	//最后一个去掉bottomMargin；
				textViewparams.bottomMargin = -FenraZoApp.dip2px(5);
			}
			textViewparams.leftMargin = ViewSetting.getWidth(leftMargin) - FenraZoApp.dip2px(5);
			textViewparams.rightMargin = ViewSetting.getWidth(rightMargin) - FenraZoApp.dip2px(5);
			llayout_bg.addView(textView, textViewparams);
			textViews.add(textView);
			// Dividers go only between rows, so n names give n - 1 dividers, each two scaled units
			// tall.
			if(i < name.length)
			{
				LayoutParams viewparams = new LayoutParams(LayoutParams.WRAP_CONTENT,ViewSetting.getHeight(2));
				viewparams.leftMargin = ViewSetting.getWidth(leftMargin) - FenraZoApp.dip2px(5);
				viewparams.rightMargin = ViewSetting.getWidth(rightMargin) - FenraZoApp.dip2px(5);
				View view = new View(context);
				view.setBackgroundColor(Color.parseColor("#20ffffff"));
				llayout_bg.addView(view, viewparams);

			}
		}
		// name must hold at least one entry here, since textViews.get(position) needs a row to
		// measure.
		position = getMaxlenthIndex();
		// 按最长的一项测出宽度后再设置窗口大小
		textViews.get(position).getViewTreeObserver().addOnPreDrawListener(new ViewTreeObserver.OnPreDrawListener() {

			@Override
			public boolean onPreDraw() {
				// Removing the listener first means the window size is set once. Returning false
				// cancels this draw so the resized window is laid out before anything is drawn.
				textViews.get(position).getViewTreeObserver().removeOnPreDrawListener(this);

				lp.width = textViews.get(position).getWidth()+ ViewSetting.getWidth(leftMargin)+ ViewSetting.getWidth(rightMargin);
				// Each row counts 65 units plus 10 more, so three names give
				// ViewSetting.getHeight(205).
				lp.height = ViewSetting.getHeight((name.length*65+10));
				dialog.getWindow().setAttributes(lp);
				return false;
			}
		});
	}

	/**
	 * true puts the pointer on top and moves the list below it, clearing its ABOVE rule; false
	 * only pins the pointer to the bottom.
	 */
	public void showDialog(boolean direction)
	{

		RelativeLayout.LayoutParams imageView_triangleParams= (RelativeLayout.LayoutParams) imageView_triangle.getLayoutParams();

		if(direction ==true )
		{
			imageView_triangle.setBackgroundResource(R.drawable.ic_triangle_top);
			imageView_triangleParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
			RelativeLayout.LayoutParams llayout_bgParams= (RelativeLayout.LayoutParams) llayout_bg.getLayoutParams();
			llayout_bgParams.addRule(RelativeLayout.ABOVE, 0);
			llayout_bgParams.addRule(RelativeLayout.BELOW, R.id.imageView_triangle);
		}else{
			imageView_triangleParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
		}
		dialog.show();
	}

	public void setDloagPosition(int gravity)
	{
		dialog.getWindow().setGravity(gravity); // 设置窗口位置
	}
	public void closeDialog()
	{
		dialog.dismiss();
	}

	/**
	 * Compares character counts, not drawn widths; the strict > keeps the earliest on ties, so
	 * {"ab", "cde", "fgh"} gives 1.
	 */
	public int getMaxlenthIndex() {

		int Maxlength = 0;
		int position = 0;
		for (int i = 0; i < name.length; i++) {

				if(name[i].length() > Maxlength)
				{
					Maxlength = name[i].length();
					position = i;
				}
		}
			return position;
	}
	public int getDialogWidth()
	{
		return lp.height;
	}

	/**
	 * true sets a left margin on the pointer; false aligns it to the right edge with margin as its
	 * right margin.
	 */
	public void setTriangle(int margin, boolean direction)
	{
		if(direction == true)
		{
			ViewSetting.setViewLeftMargin(imageView_triangle,margin,1);
		}else{
			RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) imageView_triangle.getLayoutParams();
			layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
			layoutParams.rightMargin = ViewSetting.getWidth(margin);

		}

	}
	/**
	 * Changes lp only; the window picks it up when lp is next passed to setAttributes, as the
	 * pre-draw listener does.
	 */
	public void setX(int margin)
	{
		lp.x = ViewSetting.getWidth(margin);
	}
	/**
	 * index is 1-based, with 0 treated as 1, so both 0 and 1 reach the first row.
	 */
	public void setOnClickListener(int index,View.OnClickListener listener)
	{
		if(index == 0)
		{
			index = 1 ;
		}
		textViews.get(index-1).setOnClickListener(listener);
	}
}
