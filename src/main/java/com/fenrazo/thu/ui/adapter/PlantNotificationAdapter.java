/*
 * Shows one notification row per entry in the url list, each built by a shared CommentLayout whose
 * setters fill the view just returned by getNotificationBody_view. The row text and image count
 * are derived from the row position, not from the urls entries. urls2 is a scratch list shared by
 * getView and the image click handler, and it is rebuilt before each use. Clicking an image opens
 * PictureGalleryActivity with the rebuilt picture list and the clicked index.
 */
package com.fenrazo.thu.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.picture.Picture;
import com.fenrazo.thu.picture.PictureGalleryActivity;
import com.fenrazo.thu.ui.CommentLayout;
import com.lidroid.xutils.util.LogUtils;

import java.util.ArrayList;
import java.util.List;

public class PlantNotificationAdapter extends BaseAdapter {

	private CommentLayout commentLayout;
	private List<String> urls;
	private Context context;
	/**
	 * Cleared and refilled for each drawn row and again on each image click, so its contents
	 * always match the row handled last.
	 */
	private List<String> urls2;

	public PlantNotificationAdapter(Context context, List<String> list) {
		commentLayout = new CommentLayout(context);
		this.context = context;
		this.urls = list;
		urls2 = new ArrayList<String>();
	}

	public void setUrls(List<String> urls) {
		this.urls = urls;
	}

	@Override
	public int getCount() {
		// A null list yields no rows instead of failing.
		return urls == null ? 0 : urls.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View notificationBody_view = commentLayout
				.getNotificationBody_view(convertView);

		commentLayout.setNotiUserIcon("");
		// The user name and content text end with the row position, and the time is a fixed value
		// in seconds.
		commentLayout.setNotiUserName("张三" + position);
		commentLayout.setNotiContent("\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a\u554a" + position);
		commentLayout.setNotiTime(1447300700);
		// 多图或者单图
		final int size;
		// The image count is position + 1 capped at 9: position 0 gives 1, position 7 gives 8, and
		// position 8 or higher gives 9.
		if (position > 7) {
			size = 9;
		} else {
			size = position + 1;
		}
		urls2.clear();
		for (int i = 0; i < size; i++) {
			urls2.add("");
		}
		commentLayout.setNotiImages(urls2, position);
		// 评论列表
		commentLayout.setCommentList(size);
		commentLayout
				.setImagesItemClickLisener(new CommentLayout.OnImagesItemClickLisener() {

					@Override
					public void onClick(View v) {
						// 当前点击的位置
						int position = (Integer) v.getTag();
						int currentPostion = (Integer) v.getTag(R.id.tag_first);
						LogUtils.e("position:" + position);
						final int size;
						if (position > 7) {
							size = 9;
						} else {
							size = position + 1;
						}
						urls2.clear();
						for (int i = 0; i < size; i++) {
							urls2.add("");
						}
						LogUtils.e("urls2.size():" + urls2.size());
						Intent intent = new Intent(
								PlantNotificationAdapter.this.context,
								PictureGalleryActivity.class);
						// Each entry becomes a Picture whose path comes from FenraZoApp.getLoadUrl
						// at 400 by 400.
						intent.putExtra("allList",
								getPictures(PlantNotificationAdapter.this.urls2));
						// 大图位置即小图点击的位置
						intent.putExtra("position", currentPostion);
						PlantNotificationAdapter.this.context
								.startActivity(intent);
					}
				});

		commentLayout.setNotiUserIconClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The toast shows the position of the row this listener was set on.
				FenraZoApp.toast("点击了通告用户头像:" + position);
			}
		});

		// Views without layout parameters get WRAP_CONTENT AbsListView parameters so the ListView
		// can measure them.
		if (null == notificationBody_view.getLayoutParams()) {
			AbsListView.LayoutParams p = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.WRAP_CONTENT,
					AbsListView.LayoutParams.WRAP_CONTENT);
			notificationBody_view.setLayoutParams(p);
		}
		return notificationBody_view;
	}

	/**
	 * Builds a new list with one Picture per url, in the same order, so list indexes match the
	 * image index passed as position.
	 */
	private ArrayList<Picture> getPictures(List<String> urls) {
		ArrayList<Picture> list = new ArrayList<Picture>();
		for (int i = 0; i < urls.size(); i++) {
			Picture picture = new Picture();
			picture.setImage_path(FenraZoApp.getLoadUrl(urls.get(i), 400, 400));
			list.add(picture);
		}
		return list;
	}

}
