/*
 * Shows song comments by handing row layout to a single CommentLayout built in the constructor.
 * For each position, getView gets the body view from that layout (passing convertview along) and
 * fills in the commenter's icon, nickname, name colour, comment date and text. The row data is
 * taken directly from the list the caller supplies.
 */
package com.fenrazo.thu.activity.player.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.fenrazo.thu.R;
import com.fenrazo.thu.activity.player.model.SongCommentsList;
import com.fenrazo.thu.ui.CommentLayout;

import java.util.List;

public class NewPlayerRecommendAdapter extends BaseAdapter {

    private List<SongCommentsList.Comments> list;
    /**
     * Only holds the commenter of the most recently bound row.
     */
    private SongCommentsList.Comments.Commenter commentator;
    /**
     * A single instance serves every row, so each getView call has to set all the body fields
     * after getBody_view and before another row is bound.
     */
    private CommentLayout commentLayout;

    public NewPlayerRecommendAdapter(List<SongCommentsList.Comments> list, Context context) {
        this.list = list;
        commentLayout = new CommentLayout(context);
    }

    @Override
    public int getCount() {
        return list.size();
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
    public View getView(final int position, View convertview, ViewGroup parent) {
        View body_view = commentLayout.getBody_view(convertview);
        SongCommentsList.Comments comments = list.get(position);
        commentator = comments.getCommentator();
        commentLayout.setBodyUserIcon(commentator.getIcon());
        commentLayout.setBodyUserName(commentator.getNickname());
        // Passes the colour resource id, R.color.fenrazo_style, not a resolved colour value.
        commentLayout.setBodyUserNameColor(R.color.fenrazo_style);
        commentLayout.setBodyCommentTime(comments.getComment_date());
        commentLayout.setBodyCommentContent(comments.getBody());
        return body_view;
    }
}
