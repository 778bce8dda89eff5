/*
 * Shows a popup of three tappable rows, each with an icon and a title, and reports a tap on a row
 * to an optional listener. The constructor inflates the layout, caches the rows, icons and titles,
 * and then attaches click handlers. Callers can then fill the rows through setImageView or the
 * single-row setters, hide the first or second row, and pass indicator settings to the background
 * view. Each row tap dismisses the dialog before calling action01, action02 or action03.
 */
package com.fenrazo.thu.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fenrazo.thu.R;

public class ListActionDialog extends Dialog {

	private RoundAndIndicatorView indicatorView;
	private LinearLayout linDialogAction01;
	private LinearLayout linDialogAction02;
	private LinearLayout linDialogAction03;
	private ImageView imgView01;
	private ImageView imgView02;
	private ImageView imgView03;
	private TextView textView01;
	private TextView textView02;
	private TextView textView03;
	private OnUserActionListener listener;

	public ListActionDialog(Context context) {
		super(context, R.style.menudialog);
		setContentView(R.layout.dialog_list_action);
		setCanceledOnTouchOutside(true);
		findView();
		viewSetting();
	}

	private void findView() {
		indicatorView = (RoundAndIndicatorView) findViewById(R.id.rv_backgroundview);
		linDialogAction01 = (LinearLayout) findViewById(R.id.linDialogAction01);
		linDialogAction02 = (LinearLayout) findViewById(R.id.linDialogAction02);
		linDialogAction03 = (LinearLayout) findViewById(R.id.linDialogAction03);
		imgView01 = (ImageView) findViewById(R.id.imgView01);
		imgView02 = (ImageView) findViewById(R.id.imgView02);
		imgView03 = (ImageView) findViewById(R.id.imgView03);
		textView01 = (TextView) findViewById(R.id.textView01);
		textView02 = (TextView) findViewById(R.id.textView02);
		textView03 = (TextView) findViewById(R.id.textView03);
	}

	private void viewSetting() {

		// The listener is read at tap time, so a listener set after the handlers are attached
		// still receives later taps; while it is null a tap only dismisses.
		linDialogAction01.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				if (listener != null) {
					listener.action01();
				}
			}
		});

		linDialogAction02.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				if (listener != null) {
					listener.action02();
				}
			}
		});

		linDialogAction03.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				if (listener != null) {
					listener.action03();
				}
			}
		});
	}

	public void setOnUserActionListener(OnUserActionListener listener) {
		this.listener = listener;
	}

	public void setBackgroundSetting(boolean isTriangleDown, String backgroundColor, float offset) {
		indicatorView.setTriangleDown(isTriangleDown);
		indicatorView.setBackgroundColor(backgroundColor);
		indicatorView.setTriangleOffset(offset);
	}

	public interface OnUserActionListener {

		void action01();

		void action02();

		void action03();

	}

	/**
	 * Both arrays need at least three entries, and indexes 0 to 2 fill rows one to three while
	 * extra entries are ignored. A shorter array throws ArrayIndexOutOfBoundsException partway
	 * through, leaving the rows before it already changed.
	 */
	public void setImageView(int[] imge, String[] titles) {
		imgView01.setImageResource(imge[0]);
		imgView02.setImageResource(imge[1]);
		imgView03.setImageResource(imge[2]);

		textView01.setText(titles[0]);
		textView02.setText(titles[1]);
		textView03.setText(titles[2]);
	}

	public void setTitle1(String title) {
		textView01.setText(title);
	}

	/**
	 * GONE hides the whole first row, icon and title together, and the remaining rows close up the
	 * space.
	 */
	public void goneImageView01() {
		linDialogAction01.setVisibility(View.GONE);
	}

	public void goneImageView02() {
		linDialogAction02.setVisibility(View.GONE);
	}

	/**
	 * This is a pixel size only when the layout gives a fixed width; match_parent or wrap_content
	 * yields their negative constants instead.
	 */
	public int getDialogWidth() {

		return indicatorView.getLayoutParams().width;
	}

	public void setText02(String content){
		textView02.setText(content);
	}
}
