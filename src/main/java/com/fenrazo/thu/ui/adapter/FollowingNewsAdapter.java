/*
 * Renders a feed of FollowingNews entries from a list that is held by reference and can be swapped
 * with setList. getView ignores convertView: each call inflates a fresh row and fills it with the
 * poster's avatar and sex icon, a label and large image chosen by the entry type, the name, a
 * formatted date and the title. It also fills the comment and vote counts, showing "0" when a
 * count is null. Because rows are never reused, no state from one entry can leak into another row.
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
import com.fenrazo.thu.model.FollowingNews;
import com.fenrazo.thu.utils.DateUtils;
import com.fenrazo.thu.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

public class FollowingNewsAdapter extends BaseAdapter {
	private Context context;
	private LayoutInflater layoutInflater;
	/**
	 * May be null; getCount then reports 0, so getView is not called.
	 */
	private List<FollowingNews> list;

	public FollowingNewsAdapter(Context context, List<FollowingNews> list) {
		super();
		this.context = context;
		layoutInflater = LayoutInflater.from(this.context);
		this.list = list;
	}
	

	public List<FollowingNews> getList() {
		return list;
	}



	/**
	 * Replaces the reference only; the caller must notify the list view for the new data to
	 * appear.
	 */
	public void setList(List<FollowingNews> list) {
		this.list = list;
	}



	@Override
	public int getCount() {
		return list != null ? list.size() : 0 ;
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
		final FollowingNews fNews = list.get(position);
		// A new view is built and every child is looked up on each call; the holder is tagged onto
		// the view but never read back in this class.
		View view = layoutInflater.inflate(R.layout.item_following_news, null);
		ViewHolder viewHolder = new ViewHolder();
		viewHolder.smallImg = (ImageView) view.findViewById(R.id.small_icon);
		viewHolder.sexImg = (ImageView) view.findViewById(R.id.sex_icon);
		viewHolder.bigImg = (ImageView) view.findViewById(R.id.big_icon);
		viewHolder.userName = (TextView) view.findViewById(R.id.user_name);
		viewHolder.pubTime = (TextView) view.findViewById(R.id.pubtime);
		viewHolder.songName = (TextView) view.findViewById(R.id.song_name);
		viewHolder.commentCnt = (TextView) view.findViewById(R.id.comment_cnt);
		viewHolder.praiseCnt = (TextView) view.findViewById(R.id.praise_cnt);
		viewHolder.newsType = (TextView) view.findViewById(R.id.news_type);
		view.setTag(viewHolder);
		
		// A blank avatar URL hides the small image rather than loading a placeholder.
		if(StringUtils.isBlank(fNews.getUser().getIcon())){
			viewHolder.smallImg.setVisibility(View.GONE);
		}else{
			ImageLoader.getInstance().displayImage(fNews.getUser().getIcon(), viewHolder.smallImg, FenraZoApp.getImageOptions(R.drawable.default_user));
		}

		// Only "male" selects the male icon; null or any other value shows the female icon.
		if("male".equals(fNews.getUser().getSex())){
			viewHolder.sexImg.setImageResource(R.drawable.male4);
		}else{
			viewHolder.sexImg.setImageResource(R.drawable.female4);
		}
		
		// "song" and "music" share one label and the album placeholder, and "photo" uses the image
		// placeholder. Any other type leaves the label and the large image exactly as the layout
		// inflated them.
		if("album".equals(fNews.getType())){
			viewHolder.newsType.setText("发布专辑");
			ImageLoader.getInstance().displayImage(fNews.getIcon(), viewHolder.bigImg, FenraZoApp.getImageOptions(R.drawable.default_album));
		}else if("song".equals(fNews.getType()) || "music".equals(fNews.getType())){
			viewHolder.newsType.setText("发布歌曲");
			ImageLoader.getInstance().displayImage(fNews.getIcon(), viewHolder.bigImg, FenraZoApp.getImageOptions(R.drawable.default_album));
		}else if ("photo".equals(fNews.getType())) {
			viewHolder.newsType.setText("发布图片");
			ImageLoader.getInstance().displayImage(fNews.getIcon(), viewHolder.bigImg, FenraZoApp.getImageOptions(R.drawable.default_image));
		}

		viewHolder.userName.setText(fNews.getUser().getNickName());
		
		viewHolder.pubTime.setText(DateUtils.getSimpleDateyyyy_hh_mmOrhh_mm(fNews.getDate()));
		viewHolder.songName.setText(fNews.getTitle());
		
		String cmt = null ; 
		// A null count shows "0"; otherwise its string form is shown, so 7 becomes "7".
		if(fNews.getCommentNum() == null){
			cmt = "0";
		}else{
			cmt = "" + fNews.getCommentNum();
		}
		viewHolder.commentCnt.setText(cmt);
		
		String vote = null ; 
		if(fNews.getVoteNum() == null){
			vote = "0";
		}else{
			vote = "" + fNews.getVoteNum();
		}
		viewHolder.praiseCnt.setText(vote);
		return view;
	}
	
	class ViewHolder{
		private ImageView smallImg;
		private ImageView sexImg;
		private ImageView bigImg;
		private TextView userName;
		private TextView pubTime;
		private TextView songName;
		private TextView commentCnt;
		private TextView praiseCnt;
		private TextView newsType;
	}

}
