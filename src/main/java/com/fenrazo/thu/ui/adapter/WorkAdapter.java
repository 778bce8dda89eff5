/*
 * Binds a studio's works to list rows: a cover image loaded through Universal Image Loader, the
 * title, a singer line, and an original-singer line shown only when that value is not blank. Rows
 * are recycled with a ViewHolder kept in the view tag. A null list counts as empty.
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
import com.fenrazo.thu.model.Studio;
import com.fenrazo.thu.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

/**
 * 录音棚 / 培训机构的作品列表：封面、歌名、演唱者、原唱
 */
public class WorkAdapter extends BaseAdapter {

	private Context context;
	private List<Studio.Works> works;

	public WorkAdapter(Context context, List<Studio.Works> works) {
		this.context = context;
		this.works = works;
	}

	@Override
	public int getCount() {
		return works == null ? 0 : works.size();
	}

	@Override
	public Object getItem(int position) {
		return works.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			// Inflating with the parent but attachToRoot false applies the row root's XML layout
			// params while leaving it to the list to add the view.
			convertView = LayoutInflater.from(context).inflate(
					R.layout.item_work, parent, false);
			holder = new ViewHolder();
			holder.iv_work_photo = (ImageView) convertView
					.findViewById(R.id.iv_work_photo);
			holder.tv_work_title = (TextView) convertView
					.findViewById(R.id.tv_work_title);
			holder.tv_work_singer = (TextView) convertView
					.findViewById(R.id.tv_work_singer);
			holder.tv_work_original = (TextView) convertView
					.findViewById(R.id.tv_work_original);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		Studio.Works work = works.get(position);
		// default_music is passed to the image options used for this cover.
		ImageLoader.getInstance().displayImage(work.getPhoto(),
				holder.iv_work_photo,
				FenraZoApp.getImageOptions(R.drawable.default_music));
		// Null title and name become empty text; without the guard, string concatenation would
		// show "演唱：null".
		holder.tv_work_title.setText(work.getTitle() == null ? "" : work
				.getTitle());
		holder.tv_work_singer.setText("演唱："
				+ (work.getName() == null ? "" : work.getName()));
		// Visibility is set in both branches, so a recycled row that was hidden for one work
		// reappears for the next work that has an original singer.
		if (StringUtils.isBlank(work.getOriginal())) {
			holder.tv_work_original.setVisibility(View.GONE);
		} else {
			holder.tv_work_original.setVisibility(View.VISIBLE);
			holder.tv_work_original.setText("原唱：" + work.getOriginal());
		}
		return convertView;
	}

	private static class ViewHolder {
		private ImageView iv_work_photo;
		private TextView tv_work_title;
		private TextView tv_work_singer;
		private TextView tv_work_original;
	}
}
