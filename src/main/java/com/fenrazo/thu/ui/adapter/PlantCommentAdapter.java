/*
 * Builds a list with a header row, one row per NewComment and a footer row, all produced by one
 * shared CommentLayout. Each get*_view call returns a view for the given convertView, and the
 * setter calls that follow fill the view just returned, so every setter must come after its
 * matching get call. The last comment row hides its divider line.
 */
package com.fenrazo.thu.ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

import com.fenrazo.thu.R;
import com.fenrazo.thu.model.NewComment;
import com.fenrazo.thu.ui.CommentLayout;

import java.util.List;

/**
 * 录音棚：评论(用户，时间，内容)
 */
public class PlantCommentAdapter extends BaseAdapter {

	private CommentLayout commentLayout;
	private List<NewComment> list;
	private Context context;

	public PlantCommentAdapter(Context context, List<NewComment> list) {
		commentLayout = new CommentLayout(context);
		this.list = list;
		this.context = context;
	}

	public List<NewComment> getList() {
		return list;
	}

	/**
	 * Replaces the backing list; getCount reads the new list's size from then on.
	 */
	public void setList(List<NewComment> list) {
		this.list = list;
	}

	@Override
	public int getCount() {
		// Two extra rows are added for the header and the footer. With 3 comments the count is 5:
		// position 0 is the header, positions 1 to 3 are comments and position 4 is the footer; an
		// empty list gives only header and footer.
		return list.size() + 2;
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
		View header_view;
		if (position == 0) {
			header_view = commentLayout.getHeader_view(convertView);
			// 顶部
			commentLayout.setHeaderImage(R.drawable.new_plant_comment);
			commentLayout.setHeaderCommentCount(225);
			commentLayout.setHeaderCommentText("我来说两句");
			commentLayout.setHeaderCommentTextColor(0);
		} else if (position == this.getCount() - 1) {
			header_view = commentLayout.getFooter_view(convertView);
		} else {
			// Position is shifted down by one because position 0 is the header, so position 1
			// shows list item 0.
			header_view = commentLayout.getBody_view(convertView);
			// 评论布局
			commentLayout.setBodyUserIcon(list.get(position - 1).getUser_icon());
			commentLayout.setBodyUserName(list.get(position - 1).getUser_name());
			commentLayout
					.setBodyCommentTime(list.get(position - 1).getTime());
			commentLayout.setBodyCommentContent(list.get(position - 1)
					.getContent());

			// getCount() - 2 is the last comment row, 3 with three comments, and only that row
			// hides the divider line.
			if (position == this.getCount() - 2) {
				commentLayout.setCommentLineShow(false);
			} else {
				commentLayout.setCommentLineShow(true);
			}
		}
		// Views without layout parameters get WRAP_CONTENT AbsListView parameters so the ListView
		// can measure them.
		if (null == header_view.getLayoutParams()) {
			AbsListView.LayoutParams p = new AbsListView.LayoutParams(
					AbsListView.LayoutParams.WRAP_CONTENT,
					AbsListView.LayoutParams.WRAP_CONTENT);
			header_view.setLayoutParams(p);
		}
		return header_view;
	}

}
