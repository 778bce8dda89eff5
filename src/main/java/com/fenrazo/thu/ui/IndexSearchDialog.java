/*
 * Builds a four-button popup menu from a layout and routes each button tap to one callback of an
 * optional listener. The constructor inflates the layout, looks up the views and then wires the
 * click handlers, so the views exist before any handler or setter touches them. Every button
 * closes the dialog first and then notifies the listener if one is set. setBackgroundSetting
 * passes its three values straight to the background view that frames the menu.
 */
package com.fenrazo.thu.ui;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.Button;

import com.fenrazo.thu.R;

public class IndexSearchDialog extends Dialog {

	/**
	 * Callback set for the menu: each tap runs exactly one method, the one matching the button
	 * pressed.
	 */
	public interface OnSelectSearchMenuListener {
		public void selectMusic();

		public void selectPeople();

		public void selectAlbum();

		public void selectCancel();
	}

	private RoundAndIndicatorView indicatorView;
	private Button btnMusic;
	private Button btnPeople;
	private Button btnAlbum;
	private Button btnCancel;
	private OnSelectSearchMenuListener listener;

	/**
	 * The order matters here: findView must run after setContentView, and viewSetting after
	 * findView, or the lookups and the click wiring would meet null views.
	 */
	public IndexSearchDialog(Context context) {
		super(context, R.style.menudialog);
		setContentView(R.layout.dialog_search_menu);
		setCanceledOnTouchOutside(true);
		findView();
		viewSetting();
	}

	private void findView() {
		indicatorView = (RoundAndIndicatorView) findViewById(R.id.rv_backgroundview);
		btnMusic = (Button) findViewById(R.id.btn_first_button);
		btnPeople = (Button) findViewById(R.id.btn_second_button);
		btnAlbum = (Button) findViewById(R.id.btn_third_button);
		btnCancel = (Button) findViewById(R.id.btn_fifth_button);
	}

	private void viewSetting() {

		btnMusic.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The dialog is dismissed before the callback runs, and with no listener set a tap
				// only closes the dialog.
				dismiss();
				if (listener != null) {
					listener.selectMusic();
				}
			}
		});

		btnPeople.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (listener != null) {
					listener.selectPeople();
				}
			}
		});

		btnAlbum.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (listener != null) {
					listener.selectAlbum();
				}
			}
		});

		btnCancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if (listener != null) {
					listener.selectCancel();
				}
			}
		});

	}

	public void setOnSelectSearchMenuListener(OnSelectSearchMenuListener listener) {
		this.listener = listener;
	}

	public void setBackgroundSetting(boolean isTriangleDown, String backgroundColor, float offset) {
		indicatorView.setTriangleDown(isTriangleDown);
		indicatorView.setBackgroundColor(backgroundColor);
		indicatorView.setTriangleOffset(offset);
	}

}
