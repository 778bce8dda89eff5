/*
 * Lists received flowers with the sender's avatar, nickname, a message and the receive time.
 * Missing sender, nickname or message fall back to fixed Chinese texts, and numeric timestamps are
 * formatted.
 */
package com.fenrazo.thu.ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.model.Gift;
import com.fenrazo.thu.model.User;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * 收到的鲜花：送花人的头像、昵称、礼物说明和收到的时间
 */
public class ReceivedFlowerAdapter extends BaseAdapter {

	private Context context;
	private List<Gift> gifts;

	public ReceivedFlowerAdapter(Context context, List<Gift> gifts) {
		this.context = context;
		this.gifts = gifts;
	}

	@Override
	public int getCount() {
		// A null list counts as empty.
		return gifts == null ? 0 : gifts.size();
	}

	@Override
	public Object getItem(int position) {
		return gifts.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_received_flower, parent, false);
			holder = new ViewHolder();
			holder.iv_flower_user_icon = (ImageView) convertView
					.findViewById(R.id.iv_flower_user_icon);
			holder.tv_flower_user_name = (TextView) convertView
					.findViewById(R.id.tv_flower_user_name);
			holder.tv_flower_intro = (TextView) convertView
					.findViewById(R.id.tv_flower_intro);
			holder.tv_flower_date = (TextView) convertView
					.findViewById(R.id.tv_flower_date);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Gift gift = gifts.get(position);
		User user = gift.getUser();
		// These defaults apply when the gift has no user: no icon URL and the name "匿名用户". A user
		// with a null nickname keeps the default name but still supplies an icon.
		String icon = null;
		String name = "匿名用户";
		if (user != null) {
			icon = user.getIcon();
			if (user.getNickName() != null) {
				name = user.getNickName();
			}
		}
		// A null icon is passed to the loader as is, with default_user set in the display options.
		ImageLoader.getInstance().displayImage(icon, holder.iv_flower_user_icon,
				FenraZoApp.getImageOptions(R.drawable.default_user));
		holder.tv_flower_user_name.setText(name);
		// A null message falls back to the fixed text "送给您一朵鲜花".
		holder.tv_flower_intro.setText(gift.getIntro() == null ? "送给您一朵鲜花"
				: gift.getIntro());
		holder.tv_flower_date.setText(formatDate(gift.getReceiveDate()));
		return convertView;
	}

	/**
	 * 时间为秒数时转成 yyyy-MM-dd HH:mm，否则原样显示
	 */
	private static String formatDate(String date) {
		if (date == null) {
			return "";
		}
		// Only strings of 9 to 13 digits are treated as timestamps; anything else, such as a
		// string that is already formatted, is returned unchanged.
		if (date.matches("\\d{9,13}")) {
			long time = Long.parseLong(date);
			// Up to 10 digits are read as seconds and multiplied by 1000; 11 to 13 digits are
			// taken as milliseconds already. For example, "1500000000" becomes 1500000000000 ms.
			if (date.length() <= 10) {
				time = time * 1000;
			}
			// The Locale is fixed, so the digits and separators do not change with the device's
			// language setting.
			return new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA)
					.format(new Date(time));
		}
		return date;
	}

	private static class ViewHolder {
		private ImageView iv_flower_user_icon;
		private TextView tv_flower_user_name;
		private TextView tv_flower_intro;
		private TextView tv_flower_date;
	}
}
