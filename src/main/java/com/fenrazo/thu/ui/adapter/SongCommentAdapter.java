/*
 * Builds song comment rows through one shared CommentLayout, which prepares each row view and is
 * then filled with avatar, nickname, time, content and a report action. Items of either comment
 * type are told apart with instanceof, and both paths go through the helpers setUser and
 * setReport. The musicId given at construction goes into every report query.
 */
package com.fenrazo.thu.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.fenrazo.thu.R;
import com.fenrazo.thu.activity.player.model.SongCommentsList;
import com.fenrazo.thu.activity.space.NewMySpaceActivity;
import com.fenrazo.thu.model.MusicComment;
import com.fenrazo.thu.model.User;
import com.fenrazo.thu.model.dto.ReportQuery;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.ui.CommentLayout;

import java.util.List;

/**
 * 歌曲评论列表：头像（点击进入评论者的空间）、昵称、时间、内容、举报。
 * 列表项为新接口的 SongCommentsList.Comments，旧界面传入的是 MusicComment，两种都可显示。
 * 每一行用 R.id.tag_object 挂着该条评论，供点击回复时取出。
 */
public class SongCommentAdapter extends BaseAdapter {

	private Context context;
	private String musicId;
	private List<?> listItem;
	/**
	 * One instance serves every row: getView calls getBody_view for the current position first,
	 * and only then the setBody* setters.
	 */
	private CommentLayout commentBody;

	public SongCommentAdapter(Context context, String musicId, List<?> listItem) {
		this.context = context;
		this.musicId = musicId;
		this.listItem = listItem;
		commentBody = new CommentLayout(context);
	}

	@Override
	public int getCount() {
		return listItem == null ? 0 : listItem.size();
	}

	@Override
	public Object getItem(int position) {
		return listItem.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View body_view = commentBody.getBody_view(convertView);
		Object item = listItem.get(position);
		body_view.setTag(R.id.tag_object, item);
		// For items of any other type, getView sets none of the user, time, content or report
		// fields.
		if (item instanceof SongCommentsList.Comments) {
			SongCommentsList.Comments comments = (SongCommentsList.Comments) item;
			SongCommentsList.Comments.Commenter commenter = comments.getCommentator();
			if (commenter != null) {
				setUser(commenter.getIcon(), commenter.getNickname(), commenter.getId());
			} else {
				// With no commenter, the icon is null, the name blank and the avatar click
				// listener removed.
				setUser(null, "", null);
			}
			commentBody.setBodyCommentTime(comments.getComment_date());
			commentBody.setBodyCommentContent(comments.getBody());
			setReport(comments.getId());
		} else if (item instanceof MusicComment) {
			MusicComment comment = (MusicComment) item;
			User user = comment.getUser();
			if (user != null) {
				setUser(user.getIcon(), user.getNickName(), user.getUid());
			} else {
				setUser(null, "", null);
			}
			// A null creation date is shown as an empty string.
			commentBody.setBodyCommentTime(comment.getCreateDate() == null ? ""
					: comment.getCreateDate());
			commentBody.setBodyCommentContent(comment.getContent());
			setReport(comment.getCommentId());
		}
		// Params are set only when the view has none, and AbsListView params are used because the
		// list is the parent.
		if (body_view.getLayoutParams() == null) {
			body_view.setLayoutParams(new AbsListView.LayoutParams(
					ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.WRAP_CONTENT));
		}
		return body_view;
	}

	/**
	 * 评论者头像、昵称，点击头像进入其空间
	 */
	private void setUser(String icon, String name, final String uid) {
		commentBody.setBodyUserIcon(icon);
		commentBody.setBodyUserName(name == null ? "" : name);
		commentBody.setBodyUserNameColor(R.color.fenrazo_style);
		// Clearing the listener stops a recycled row from opening the previous commenter's space.
		if (uid == null) {
			commentBody.setBodyUserClickListener(null);
			return;
		}
		commentBody.setBodyUserClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, NewMySpaceActivity.class);
				// The space screen receives the commenter id under the "uid" extra.
				intent.putExtra("uid", uid);
				context.startActivity(intent);
			}
		});
	}

	/**
	 * 举报这条评论
	 */
	private void setReport(String commentId) {
		// Each bind builds a new song report query holding this comment's id, the uid
		// LocalUserService returns at bind time and this adapter's musicId.
		ReportQuery reportQuery = ReportQuery.buildSong();
		reportQuery.setCommentId(commentId);
		reportQuery.setUid(LocalUserService.getUid());
		reportQuery.setObjectId(musicId);
		commentBody.setBodyCommentReportClickLisener(reportQuery);
	}
}
