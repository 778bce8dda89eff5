/*
 * Renders a one-to-one chat as a list, where each row shows either an incoming bubble on the left
 * or an outgoing one on the right. The owner sets the other party with setUser, then adds older
 * batches with addChatListFront and new messages with addChatEnd. getView compares each message's
 * sender id with that user to choose the side. Tapping an avatar opens the matching user's space
 * screen through the activity passed to the constructor.
 */
package com.fenrazo.thu.ui.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.method.LinkMovementMethod;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.activity.space.NewMySpaceActivity;
import com.fenrazo.thu.activity.space.SpaceActivity;
import com.fenrazo.thu.model.Chat;
import com.fenrazo.thu.model.User;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.utils.DateUtils;
import com.fenrazo.thu.utils.TextHighlight;
import com.fenrazo.thu.utils.ViewSetting;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ChatItemAdapter extends BaseAdapter {
	
	private Context context;
	/**
	 * The other party in the chat. It must be set with setUser before any row is drawn, since
	 * getView dereferences it for every message.
	 */
	private User toUser;
	public List<Chat> chatList;
	/**
	 * Captured once at construction, so "today" in the time display stays the construction day for
	 * the adapter's lifetime.
	 */
	private Date date;
	private Activity activity;
	
	class ViewHolder{
		private TextView tvTime;
		
		private LinearLayout llLeftLayout;
		private ImageView rivLeftImage;
		private TextView tvLeftMsg;
		
		private RelativeLayout rlRightLayout;
		private ImageView rivRightImage;
		private TextView tvRightMsg;
	}
	
	public ChatItemAdapter(Context ctx ,Activity activity){
		this.context = ctx;
		this.chatList = new ArrayList<Chat>();
		this.date = new Date();
		this.activity = activity;
	}
	
	public void setUser(User from){
		this.toUser = from;
	}
	
	/**
	 * Inserts the whole batch at index 0 in its given order, which suits prepending older history;
	 * null is ignored. Neither add method notifies the list view, so the caller must call
	 * notifyDataSetChanged.
	 */
	public void addChatListFront(List<Chat> from){
		if(from != null){
			chatList.addAll(0, from);
		}
	}
	
	public void addChatEnd(Chat chat){
		chatList.add(chat);
	}

	@Override
	public int getCount() {
		return this.chatList.size();
	}

	@Override
	public Object getItem(int pos) {
		return this.chatList.get(pos);
	}

	@Override
	public long getItemId(int pos) {
		return pos;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup group) {
		ViewHolder viewHolder = null;
		// The ViewSetting size, margin and padding tweaks run only when a row is first inflated.
		// Recycled rows keep them through the reused views, so they are not repeated on each bind.
		if(convertView == null){
			convertView = LayoutInflater.from(context).inflate(R.layout.item_chat_msg, null);
			viewHolder = new ViewHolder();
			
			viewHolder.tvTime = (TextView) convertView.findViewById(R.id.tv_chat_date);
			//left msg item
			viewHolder.llLeftLayout = (LinearLayout) convertView.findViewById(R.id.ly_left_chat_layout);
			ViewSetting.setViewTopMargin(viewHolder.llLeftLayout, 10, 2);
			
			//right msg item
			viewHolder.rlRightLayout = (RelativeLayout) convertView.findViewById(R.id.rl_right_chat_layout);
			ViewSetting.setViewTopMargin(viewHolder.rlRightLayout, 10, 2);
			
			//left msg item
			viewHolder.tvLeftMsg = (TextView) convertView.findViewById(R.id.tv_left_chat_msg);
			ViewSetting.setTextSize(viewHolder.tvLeftMsg,26);
			ViewSetting.setTextSize(viewHolder.tvTime,26);
			ViewSetting.setViewRightMargin(viewHolder.tvLeftMsg, 100, 2);
			ViewSetting.setViewPadding(viewHolder.tvLeftMsg, 10);
			ViewSetting.setViewLeftPadding(viewHolder.tvLeftMsg, 15);
			
			//right msg item
			viewHolder.tvRightMsg = (TextView) convertView.findViewById(R.id.tv_right_chat_msg);
			ViewSetting.setTextSize(viewHolder.tvRightMsg,26);
			ViewSetting.setViewLeftMargin(viewHolder.tvRightMsg, 100, 1);
			ViewSetting.setViewPadding(viewHolder.tvRightMsg, 10);
			ViewSetting.setViewRightPadding(viewHolder.tvRightMsg, 15);
			
			viewHolder.rivLeftImage = (ImageView) convertView.findViewById(R.id.riv_left_head_image);
			ViewSetting.setViewSize(viewHolder.rivLeftImage, 80, 80);
			
			//right msg item
			viewHolder.rivRightImage = (ImageView) convertView.findViewById(R.id.riv_right_head_image);
			ViewSetting.setViewSize(viewHolder.rivRightImage, 80, 80);
			
			convertView.setTag(viewHolder);
		}else{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		
		Chat chat = (Chat) this.getItem(position);
		String nowDate = DateUtils.yyyy_MM_dd(date);
		// A message whose date string starts with today's formatted date has its first ten
		// characters dropped; any other message shows the full string.
		if(chat.getDate().startsWith(nowDate)){
			viewHolder.tvTime.setText(chat.getDate().substring(10));
		}else{
			viewHolder.tvTime.setText(chat.getDate());
		}
		// A message whose sender id equals the other party's uid is incoming and shown on the
		// left; all others, including the local user's own, go right. Both layouts live in one
		// row, so the unused side is set GONE on each bind and a recycled row never shows both.
		if(toUser.getUid().equals(chat.getFrom_uid())){
			//left msg item
			viewHolder.llLeftLayout.setVisibility(View.VISIBLE);
			viewHolder.rlRightLayout.setVisibility(View.GONE);
			viewHolder.tvLeftMsg.setText(chat.getBody(),TextView.BufferType.SPANNABLE);
			TextHighlight th = new TextHighlight(context);
			th.textHighlightFace(viewHolder.tvLeftMsg,"[","]");
			viewHolder.tvLeftMsg.setMovementMethod(LinkMovementMethod.getInstance());
			
			viewHolder.rivLeftImage.setTag(toUser);
			viewHolder.rivLeftImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The left avatar opens the other party's space, passing their uid as the
					// "uid" extra.
					Intent intent = new Intent(activity, NewMySpaceActivity.class);
					intent.putExtra("uid", toUser.getUid());
					activity.startActivity(intent);
					
				}
			});
			// Avatars are requested through getLoadUrl with 100 by 100 arguments, with the default
			// user image as placeholder.
			ImageLoader.getInstance().displayImage(FenraZoApp.getLoadUrl(toUser.getIcon(),100,100),viewHolder.rivLeftImage,FenraZoApp.getImageOptions(R.drawable.default_user));
			
		}else{
			//right msg item
			viewHolder.rlRightLayout.setVisibility(View.VISIBLE);
			viewHolder.llLeftLayout.setVisibility(View.GONE);
			viewHolder.tvRightMsg.setText(chat.getBody());
			TextHighlight th = new TextHighlight(context);
			th.textHighlightFace(viewHolder.tvRightMsg,"[","]");
			viewHolder.tvRightMsg.setMovementMethod(LinkMovementMethod.getInstance());
			
			viewHolder.rivRightImage.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(activity, SpaceActivity.class);
					// The right avatar opens SpaceActivity for the local user's own uid.
					intent.putExtra("uid", LocalUserService.getUid());
					activity.startActivity(intent);
				}
			});
			ImageLoader.getInstance().displayImage(FenraZoApp.getLoadUrl(LocalUserService.getUser().getIcon(),100,100),viewHolder.rivRightImage,FenraZoApp.getImageOptions(R.drawable.default_user));
		}
		return convertView;
	}

}
