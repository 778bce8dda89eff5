/*
 * Binds Notifications.News entries to item_notify_contacts rows, reusing each row's holder. A row
 * shows a title line taken from the entry's object or subject, the entry's assert text, and its
 * ctime formatted as a local date and time. Each row is tagged with the subject id and title and
 * with the object or subject that the row stands for, so the list's click handler can read them
 * from the row.
 */
package com.fenrazo.thu.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.fenrazo.thu.R;
import com.fenrazo.thu.model.Notifications;
import com.lidroid.xutils.util.LogUtils;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * 接受消息
 */
public class NotificationAdapter extends BaseAdapter {

	private Context context;
	private LayoutInflater layoutInflater;
	private List<Notifications.News> list;

	public NotificationAdapter(Context context, List<Notifications.News> list) {
		this.context = context;
		layoutInflater = LayoutInflater.from(this.context);
		this.list = list;
	}

	@Override
	public int getCount() {
		// A null list yields no rows instead of failing.
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		ViewHolder viewHolder = null;

		if (convertView == null) {
			convertView = layoutInflater.inflate(
					R.layout.item_notify_contacts, null);
			viewHolder = new ViewHolder();
			viewHolder.newsObject = (TextView) convertView
					.findViewById(R.id.news_object);
			viewHolder.newsObjectText = (TextView) convertView
					.findViewById(R.id.news_object_text);
			viewHolder.newsObjectBody = (TextView) convertView
					.findViewById(R.id.news_object_body);
			viewHolder.newsObjectData = (TextView) convertView
					.findViewById(R.id.news_object_data);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		Notifications.News notify = list.get(position);
		LogUtils.e("消息返回的数据:" + notify.toString());
		// For follow_user the subject title fills the first line and the second is cleared; if an
		// object is present the next block overrides both lines and the tag_object tag with the
		// object title and object.
		if ("follow_user".equals(notify.getType())) {
			viewHolder.newsObject.setText(notify.getSubject().getTitle());
			viewHolder.newsObjectText.setText("");
			convertView.setTag(R.id.tag_object, list.get(position).getSubject());
		}
		if (notify.getObject() != null) {
			viewHolder.newsObject.setText(notify.getObject().getTitle());
			viewHolder.newsObjectText.setText(notify.getSubject().getTitle());
			convertView.setTag(R.id.tag_object, list.get(position).getObject());
		}
		viewHolder.newsObjectBody.setText(notify.getAssert_());
		// ctime counts seconds and Date expects milliseconds, so a ctime of 60 becomes 60000 ms.
		Long comment_date = Long.valueOf(list.get(position).getCtime());
		// The pattern is formatted in the device's default time zone.
		String date = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
				.format(new Date(comment_date * 1000));
		viewHolder.newsObjectData.setText(date);

		if (notify.getType().equals("praise_album")) {
		}
		// getSubject() is dereferenced for every entry, so each notification must carry a subject.
		convertView
				.setTag(R.id.tag_first, list.get(position).getSubject().getId());
		convertView.setTag(R.id.tag_second, list.get(position).getSubject()
				.getTitle());

		return convertView;
	}

	class ViewHolder {
		private TextView newsObject, newsObjectText, newsObjectBody,
				newsObjectData;
	}
}
