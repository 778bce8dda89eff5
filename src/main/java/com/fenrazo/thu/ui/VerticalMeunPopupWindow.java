/*
 * Popup that lists the given Music items through PlayListPopupwindowAdapter, under a header icon
 * and a label. The constructor inflates the layout, sizes the header views with ViewSetting
 * helpers, and wires a cancel button that closes the popup. It then applies the converted width
 * and height. show anchors the popup below a view.
 */
package com.fenrazo.thu.ui;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fenrazo.thu.R;
import com.fenrazo.thu.activity.player.adapter.PlayListPopupwindowAdapter;
import com.fenrazo.thu.model.Music;
import com.fenrazo.thu.utils.ViewSetting;

import java.util.List;

public class VerticalMeunPopupWindow extends PopupWindow {

	private ImageView icon_down;
	private TextView song_st;
	private ListView listView_songs;
	/**
	 * The width and height are passed through ViewSetting.getWidth and getHeight before use, so
	 * they are not applied as raw pixels.
	 */
	public VerticalMeunPopupWindow(Activity context,int width,int height,List<Music> musics){
		super();
		View view =LayoutInflater.from(context).inflate(R.layout.popupwindow_menu, null);//获取popupwindow的界面
		setContentView(view);	//设置布局，大小等
		icon_down=(ImageView)view.findViewById(R.id.imageView_down);
		ViewSetting.setViewSize(icon_down, 21, 40, 2);
		song_st=(TextView)view.findViewById(R.id.textView_songStyle);
		ViewSetting.setTextSize(song_st,30);
		ViewSetting.setViewButtomMargin(song_st, 20, 2);
		ViewSetting.setViewTopMargin((song_st), 20, 2);
		listView_songs=(ListView)view.findViewById(R.id.listView_songs);
		
		listView_songs.setAdapter(new PlayListPopupwindowAdapter(context, musics));
		
		// buttonCacel is the field declared at the end of the class.
		buttonCacel=(Button)view.findViewById(R.id.button_cacel);
		buttonCacel.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				VerticalMeunPopupWindow.this.dismiss();
				
			}
		});
		this.setWidth(ViewSetting.getWidth(width));
		this.setHeight(ViewSetting.getHeight(height));
		this.setFocusable(true);
		this.setTouchable(true);
		// The popup is focusable and accepts outside touches, so it takes input while shown.
		this.setOutsideTouchable(true);
	}
	public void show(View view){
		// Opens the popup just below the anchor view, aligned to its left edge.
		showAsDropDown(view);
	}
	private Button buttonCacel;

}
