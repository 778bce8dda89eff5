/*
 * Shows the comments on a wish, taken from a Result wrapper, as rows with avatar, sex icon,
 * nickname, highlighted text, date and a report button. A tap on an avatar is passed to an outside
 * listener, with the commenter's uid in the avatar's tag. A tap on the report button builds a
 * ReportQuery for the comment and wish, stores it in the app-wide store under ReportActivity's
 * simple name and then starts ReportActivity, so the query is in place before the activity opens.
 * Rows are recycled through a ViewHolder kept as the row tag.
 */
package com.fenrazo.thu.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.activity.setting.ReportActivity;
import com.fenrazo.thu.model.WishComment;
import com.fenrazo.thu.model.dto.ReportQuery;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.ui.RoundImageView;
import com.fenrazo.thu.utils.Result;
import com.fenrazo.thu.utils.TextHighlight;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class DonateDetailCommentAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater layoutInflater;
	private List<WishComment> comments;
	/**
	 * Called directly on each avatar tap, so it must be set through setOnAvartarClickListener
	 * before rows can be tapped.
	 */
	private OnAvartarClickListener listener;
	/**
	 * Sent as the object id of every report made from this list.
	 */
	private String wishId;
	
	public DonateDetailCommentAdapter(Context context,Result<List<WishComment>> comments,String wishId){
		this.context = context;
		layoutInflater = LayoutInflater.from(this.context);
		// Only the wrapped list is kept; the Result itself is dropped.
		this.comments = comments.getReturnObj();
		this.wishId = wishId;
	}

	@Override
	public int getCount() {
		return comments.size();
	}

	@Override
	public Object getItem(int position) {
		return comments.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = layoutInflater.inflate(R.layout.donate_detail_comment_item, null);
			viewHolder = new ViewHolder();
			viewHolder.avatar = (RoundImageView) convertView.findViewById(R.id.img_avator);
			viewHolder.sex = (ImageView) convertView.findViewById(R.id.sex_icon);
			viewHolder.name = (TextView) convertView.findViewById(R.id.user_name);
			viewHolder.content = (TextView) convertView.findViewById(R.id.comment_content);
			viewHolder.tdate = (TextView) convertView.findViewById(R.id.make_date);
			viewHolder.imgAbuse=(ImageView)convertView.findViewById(R.id.imgAbuse);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		// The cat drawable stands in while the avatar loads or if it fails.
		ImageLoader.getInstance().displayImage(comments.get(position).getUser().getIcon(), 
				viewHolder.avatar,FenraZoApp.getImageOptions(R.drawable.cat));
		// Only the exact string "male" picks the male icon; any other value, null included, gets
		// female2.
		if("male".equals(comments.get(position).getUser().getSex())){
			viewHolder.sex.setImageResource(R.drawable.male);
		}else{
			viewHolder.sex.setImageResource(R.drawable.female2);
		}
		// The uid on the tag is how the listener knows whose avatar was tapped, because it
		// receives only the view.
		viewHolder.avatar.setTag(comments.get(position).getUser().getUid());
		viewHolder.avatar.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				listener.OnAvartarClick(v);
			}
		});
		viewHolder.name.setText(comments.get(position).getUser().getNickName());
		viewHolder.content.setText(comments.get(position).getContent(),
				TextView.BufferType.SPANNABLE);
		TextHighlight th = new TextHighlight(context);
		th.textHighlightFace(viewHolder.content, "[", "]");
		// LinkMovementMethod makes clickable spans inside the comment text respond to taps.
		viewHolder.content.setMovementMethod(LinkMovementMethod.getInstance());
		viewHolder.tdate.setText(comments.get(position).getDate());

		// The comment rides on the button's tag so the handler reads the comment this row
		// currently shows, even after the row is recycled.
		viewHolder.imgAbuse.setTag(comments.get(position));
		viewHolder.imgAbuse.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				try {
				WishComment mWishComment=(WishComment)v.getTag();

				// A missing tag shows a centred short toast and opens nothing.
				if(mWishComment!=null){
					Intent intent;
					ReportQuery mReportQuery=ReportQuery.buildWish();
					mReportQuery.setCommentId(mWishComment.getCommentId());
					mReportQuery.setObjectId(wishId);
					mReportQuery.setUid(LocalUserService.getUid());
					// Stored before the activity starts, under the key that activity's simple name
					// gives, so it can fetch the query when it opens.
					FenraZoApp.getInstance().store(
							ReportActivity.class.getSimpleName(),
							mReportQuery);
					intent = new Intent(context, ReportActivity.class);
					context.startActivity(intent);

				}else{
					Toast toast=Toast.makeText(context, "获取评论信息失败!", Toast.LENGTH_SHORT);
					toast.setGravity(Gravity.CENTER, 0, 0);
					toast.show();
				}
				} catch (Exception e) {
					// Any failure while building or launching the report is only printed; the tap
					// then does nothing more.
					e.printStackTrace();
				}
			}
		});
		return convertView;
	}
	
	class ViewHolder{
		private RoundImageView avatar;
		private ImageView imgAbuse;
		private ImageView sex;
		private TextView name;
		private TextView content;
		private TextView tdate;
	}
	
	public void setOnAvartarClickListener(OnAvartarClickListener listener){
		this.listener = listener;
	}
	/**
	 * Lets the screen that owns the list decide what an avatar tap does.
	 */
	public interface OnAvartarClickListener{
		void OnAvartarClick(View v);
	}
}
