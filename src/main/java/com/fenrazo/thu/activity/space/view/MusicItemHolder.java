/*
 * Inflates the music item layout, stores its child views in public fields and resizes their
 * padding, view sizes and text sizes through ViewSetting so callers can fill and attach the row.
 */
package com.fenrazo.thu.activity.space.view;

import android.content.Context;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrazo.thu.R;
import com.fenrazo.thu.utils.ViewSetting;

/**
 * 我的音乐-item视图
 */
public class MusicItemHolder {

	public RelativeLayout relayout_head;
	public ImageView imageView_phone;
	public CheckBox checkBox_play;
	public TextView textView_title;
	public TextView textView_desc;
	public View view_line;
	public View view;

	public MusicItemHolder(Context context, boolean isLine) {
		// With a null context nothing is inflated and every field, including view, stays null, so
		// callers must check view before using it.
		if (context != null) {
			view = View.inflate(context, R.layout.layout_space_music_item, null);

			relayout_head = (RelativeLayout) view
					.findViewById(R.id.relayout_head);
			// The numbers given to ViewSetting here and below are passed as they stand; their unit
			// is decided inside ViewSetting.
			ViewSetting.setViewPadding(relayout_head, 20);

			imageView_phone = (ImageView) view.findViewById(R.id.imageView_phone);
			ViewSetting.setViewSize(imageView_phone, 100, 100);

			checkBox_play = (CheckBox) view
					.findViewById(R.id.checkBox_play);
			ViewSetting.setViewSize(checkBox_play, 48, 48);

			textView_title = (TextView) view.findViewById(R.id.textView_title);
			ViewSetting.setTextSize(textView_title, 30);

			textView_desc = (TextView) view.findViewById(R.id.textView_desc);
			ViewSetting.setTextSize(textView_desc, 26);

			view_line = view.findViewById(R.id.view_line);
			// The divider is resized to 2 by 500 only when isLine is true; otherwise it keeps the
			// size set in the layout file.
			if (isLine)
			ViewSetting.setViewSize(view_line, 2, 500);
		}
	}

}
