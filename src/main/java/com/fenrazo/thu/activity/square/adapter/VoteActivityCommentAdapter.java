/*
 * Shows song comments as list rows through one CommentLayout helper, created in the constructor
 * and reused for every row. For each position, getView asks the helper for a body view, passing
 * the recycled view. It then pushes the commenter's icon, name, time and text, adds a click
 * handler that opens the commenter's space, and attaches a report query for the comment. If the
 * returned view has no layout params, wrap-content params are added.
 */
package com.fenrazo.thu.activity.square.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.fenrazo.thu.R;
import com.fenrazo.thu.activity.player.model.SongCommentsList;
import com.fenrazo.thu.activity.space.NewMySpaceActivity;
import com.fenrazo.thu.model.dto.ReportQuery;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.ui.CommentLayout;
import com.lidroid.xutils.util.LogUtils;

import java.util.List;

public class VoteActivityCommentAdapter extends BaseAdapter {
    private List<SongCommentsList.Comments> listItem;
    private Context context;
    private CommentLayout voteCommentBody;
    /**
     * Used as the object id of every comment's ReportQuery.
     */
    private String musicId;   //歌曲评论举报需要audio_id

    public VoteActivityCommentAdapter(Context context,String musicId, List<SongCommentsList.Comments> listItem) {
        this.musicId = musicId;
        this.context = context;
        this.listItem = listItem;
        voteCommentBody = new CommentLayout(context);
    }

    @Override
    public int getCount() {
        // No null check, so listItem must be non-null for the adapter's lifetime.
        return listItem.size();
    }

    @Override
    public Object getItem(int position) {
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        View body_view = voteCommentBody.getBody_view(convertView);

        // A null entry skips all binding; the body view is still returned, with its layout params
        // checked below.
        if (listItem.get(position) != null) {
            SongCommentsList.Comments comments = listItem.get(position);
            voteCommentBody.setBodyUserIcon(comments.getCommentator().getIcon());
            // The listener re-reads listItem by the captured final position when clicked, then
            // opens NewMySpaceActivity with the commenter's id under the "uid" extra.
            voteCommentBody.setBodyUserClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LogUtils.e("comment:"+listItem.get(position).toString()+"position:"+position);
                    Intent intent_user = new Intent(context, NewMySpaceActivity.class);
                    intent_user.putExtra("uid", listItem.get(position).getCommentator().getId());
                    context.startActivity(intent_user);
                }
            });
            voteCommentBody.setBodyUserName(comments.getCommentator().getNickname());
            voteCommentBody.setBodyUserNameColor(R.color.fenrazo_style);
            voteCommentBody.setBodyCommentTime(comments.getComment_date());
            voteCommentBody.setBodyCommentContent(comments.getBody());
            //举报
            ReportQuery reportQuery = ReportQuery.buildSong();
            reportQuery.setCommentId(comments.getId());
            reportQuery.setUid(LocalUserService.getUid());
            reportQuery.setObjectId(musicId);
            voteCommentBody.setBodyCommentReportClickLisener(reportQuery);
        }
        // Params are assigned only when missing, so a view that already has layout params keeps
        // them.
        if (body_view.getLayoutParams() == null){
            AbsListView.LayoutParams params = new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            body_view.setLayoutParams(params);
        }
        return body_view;
    }
}
