/*
 * Shows the comments of one album in a list view and lets the viewer report a comment. Each row
 * holds the commenter's avatar, a sex icon, nickname, highlighted content and date, cached in a
 * ViewHolder on the row's tag. Clicking the report icon builds a ReportQuery from three values:
 * the clicked comment, the album id given to the constructor and the local user id. The query is
 * parked in the app-wide store under ReportActivity's simple name, so it travels by that key
 * rather than inside the intent, and the activity is started.
 */
package com.fenrazo.thu.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.activity.setting.ReportActivity;
import com.fenrazo.thu.model.AlbumComment;
import com.fenrazo.thu.model.dto.ReportQuery;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.utils.TextHighlight;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class AlbumCommentAdapter extends BaseAdapter {

	private Context context;
	/**
	 * Album the comments belong to; it is sent as the report's object id.
	 */
	private String albumId;
	private LayoutInflater layoutInflater;
	private List<AlbumComment> list;

	public AlbumCommentAdapter(Context context, String albumId, List<AlbumComment> list) {
		this.context = context;
		this.albumId = albumId;
		this.layoutInflater = LayoutInflater.from(this.context);
		this.list = list;
	}

	@Override
	public int getCount() {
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
		AlbumComment r = list.get(position);
		
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.item_album_comment,null);
			viewHolder = new ViewHolder();
			viewHolder.avatar = (ImageView) convertView.findViewById(R.id.avatar);
			viewHolder.sex = (ImageView) convertView.findViewById(R.id.sex);
			viewHolder.name = (TextView) convertView.findViewById(R.id.name);
			viewHolder.content = (TextView) convertView.findViewById(R.id.content);
			viewHolder.tdate = (TextView) convertView.findViewById(R.id.date);
			viewHolder.report = (ImageView) convertView.findViewById(R.id.iv_report);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}

		ImageLoader.getInstance().displayImage(r.getUser().getIcon(),viewHolder.avatar,FenraZoApp.getImageOptions(R.drawable.default_user));
		// Comparing from the constant side means a null sex is treated like any non-male value and
		// shows the female icon.
		if("male".equals(r.getUser().getSex())){
			viewHolder.sex.setImageResource(R.drawable.male);
		}else{
			viewHolder.sex.setImageResource(R.drawable.female2);
		}
		
		// The row position is written onto the report icon every time the row is bound, so a
		// recycled view reports the comment it now shows rather than the one it was first made
		// for.
		viewHolder.report.setTag(position);
		viewHolder.report.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The index comes from the clicked view's tag, and the comment is looked up again
				// through getItem at click time.
				Integer index = (Integer) v.getTag();
				AlbumComment r = (AlbumComment) getItem(index);
				if(r != null){
					
					ReportQuery query = ReportQuery.buildAlbum();
					query.setCommentId(r.getCommentId());
					query.setUid(LocalUserService.getUid());
					query.setObjectId(albumId);
					
					FenraZoApp.store(ReportActivity.class.getSimpleName(), query);
					Intent intent = new Intent(context, ReportActivity.class);
					// The context may be a non-Activity context, and starting an activity from one
					// requires the new-task flag.
					intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
					context.startActivity(intent);
				}
			}
		});
		
		viewHolder.name.setText(r.getUser().getNickName());
		// The SPANNABLE buffer lets TextHighlight add spans over the text between bracket pairs.
		// The LinkMovementMethod set below makes clickable spans respond to taps.
		viewHolder.content.setText(r.getContent(),TextView.BufferType.SPANNABLE);
		TextHighlight th = new TextHighlight(context);
		th.textHighlightFace(viewHolder.content,"[","]");
		viewHolder.content.setMovementMethod(LinkMovementMethod.getInstance());
		
		viewHolder.tdate.setText(r.getCreateDate());
		return convertView;
	}

	class ViewHolder {
		private ImageView avatar;
		private ImageView sex;
		private TextView name;
		private TextView content;
		private TextView tdate;
		private ImageView report;
	}

}
