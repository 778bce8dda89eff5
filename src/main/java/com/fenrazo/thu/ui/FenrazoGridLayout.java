/*
 * Builds a home-screen section with a header (title, optional icons, a "more" label and a play
 * checkbox) over either a horizontal strip of cards or a grid of recommended songs in rows of
 * three. Callers choose the section kind with setType and then pass one data list through a
 * setter. The setter keeps the list in a field and rebuilds the cards, picking the item layout by
 * type. Each card's click listener reads its tag as an index into the stored list and opens a
 * space, album or song screen. The checkboxes start or stop playback through PlayerService and use
 * a flag in FenraZoApp and the checkbox held by HomeFragment to hand the "current play box"
 * between sections.
 */
package com.fenrazo.thu.ui;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.activity.home.fragment.HomeFragment;
import com.fenrazo.thu.activity.home.model.SchoolPlayer;
import com.fenrazo.thu.activity.player.AlbumDetailActivity;
import com.fenrazo.thu.activity.player.NewSongDetailActivity;
import com.fenrazo.thu.activity.player.PlayerService;
import com.fenrazo.thu.activity.space.NewMySpaceActivity;
import com.fenrazo.thu.model.Top10_Music_item;
import com.fenrazo.thu.model.Top10_User_item;
import com.fenrazo.thu.model.Top99_Songs;
import com.fenrazo.thu.model.Top99_Users;
import com.fenrazo.thu.utils.ViewSetting;
import com.lidroid.xutils.util.LogUtils;

import java.util.List;

/**
 * setType and initData compare mostly against the raw numbers of the constants below, so a new
 * section kind needs matching branches in both methods.
 */
public class FenrazoGridLayout extends RelativeLayout {
	/** 音乐 */
	public static final int MUSIC = 1;
	/** 歌手 */
	public static final int USER = 2;
	/** 专辑 */
	public static final int ALBUM = 3;
	/** 名校歌手赛 */
	public static final int SCHOOL_PLAYER = 4;
	/** 音乐排行 */
	public static final int RANKING_MUSIC = 5;
	/** 用户排行 */
	public static final int RANKING_USER = 6;
	/** 推荐 */
	public static final int RECOMMEND = 7;
	/** 播放选择框变化监听 **/
	private static onCheckBoxChangeLisener onCheckBoxChangeLisener;
	/** view **/
	private View view,itmeView;
	/** 标题头部 **/
	private RelativeLayout relayout_header,relayout_parten;
	/** 头部标题 **/
	private TextView textView_title;
	/** 左边图片 **/
	private ImageView imageView_left;
	/** 更多标题 **/
	private TextView textView_more;
	/** 右边图片 **/
	private ImageView imageView_right;
	/** 布局管理器 **/
	private LayoutInflater flater;
	/** 内容区域 **/
	private LinearLayout llayout_content,llayout_recommend;
	/** 横向滚动条 **/
	private HorizontalScrollView scrollview;
	/** 音乐数据集合 **/
	private List<Top10_Music_item> musics;
	/** 音乐数据集合，排行专用 **/
	private List<Top99_Songs> top99_songs;
	/** 歌手pager实体集合 **/
	private List<Top10_User_item> users;
	/** 歌手实体集合，排行专用 **/
	private List<Top99_Users> top99_users;
	/** 名校歌手赛对象 **/
	private SchoolPlayer schoolPlayer;
	/** 音乐播放控件 **/
	private CheckBox playing_checkBox;
	/** 上下文 **/
	private Context context;
	/** 学校名称 **/
	private TextView textView_schoolName;
	/** 类别 **/
	private int type = 0;

	/**
	 * Both constructors store the context for later inflation and intents, then build the view
	 * tree right away, so every view field is set before any setter can run.
	 */
	public FenrazoGridLayout(Context context) {
		super(context);
		this.context = context;
		initView(context);
	}

	/**
	 * Used when the view is inflated from XML; attrs only reaches the superclass, and the setup is
	 * the same as in the one-argument constructor.
	 */
	public FenrazoGridLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initView(context);
	}

	/**
	 * The listener is held in a static field, so one value is shared by every instance of this
	 * layout.
	 */
	public static onCheckBoxChangeLisener getOnCheckBoxChangeLisener() {
		return onCheckBoxChangeLisener;
	}

	public static void setOnCheckBoxChangeLisener(
			onCheckBoxChangeLisener onCheckBoxChangeLisener) {
		FenrazoGridLayout.onCheckBoxChangeLisener = onCheckBoxChangeLisener;
	}

	private void initView(Context context) {
		flater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflating with this as the root attaches gridview_layout's views under this
		// RelativeLayout, so the findViewById calls below search the children just added.
		view = flater.inflate(R.layout.gridview_layout, this);
		relayout_parten = (RelativeLayout) view.findViewById(R.id.relayout_parten);
		relayout_header = (RelativeLayout) view.findViewById(R.id.relayout_header);
		ViewSetting.setViewTopMargin(relayout_header, 10, 1);
		ViewSetting.setViewButtomMargin(relayout_header, 10, 1);
		scrollview = (HorizontalScrollView) view
				.findViewById(R.id.scrollview);
		textView_title = (TextView) view.findViewById(R.id.textView_title);
		ViewSetting.setTextSize(textView_title, 30);
		ViewSetting.setViewRightMargin(textView_title, 30, 1);
		imageView_left = (ImageView) view.findViewById(R.id.imageView_left);
		ViewSetting.setViewSize(imageView_left, 24, 24);
		ViewSetting.setViewLeftMargin(imageView_left, 20, 1);
		ViewSetting.setViewRightMargin(imageView_left, 10, 1);
		textView_more = (TextView) view.findViewById(R.id.textView_more);
		ViewSetting.setTextSize(textView_more, 24);
		imageView_right = (ImageView) view.findViewById(R.id.imageView_right);
		ViewSetting.setViewSize(imageView_right, 24, 14);
		ViewSetting.setViewRightMargin(imageView_right, 20, 1);
		ViewSetting.setViewLeftMargin(imageView_right, 10, 1);
		llayout_content = (LinearLayout) view.findViewById(R.id.llayout_content);
		textView_schoolName = (TextView) view.findViewById(R.id.textView_schoolName);
		llayout_recommend = (LinearLayout) view.findViewById(R.id.llayout_recommend);
		playing_checkBox = (CheckBox)view.findViewById(R.id.playing_checkBox);
		ViewSetting.setViewSize(playing_checkBox, 30, 30);
		// The header checkbox plays the whole section: school players for SCHOOL_PLAYER and the
		// musics list for any other type.
		playing_checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			
			@Override
			public void onCheckedChanged(CompoundButton buttonView,
					boolean isChecked) {				
				// The FenraZoApp flag is held true while this code changes other checkboxes
				// programmatically; a change that arrives while it is set does nothing here, so
				// nested callbacks are not treated as user taps.
				if(!FenraZoApp.istCheckSwitch())
				{
					if(HomeFragment.getCheckBoxPlay()!=null)
					{
						FenraZoApp.setCheckSwitch(true);
						HomeFragment.getCheckBoxPlay().setChecked(false);
					}
					if(isChecked)
					{
						//调用播放方法
						if(type==SCHOOL_PLAYER)
						{
							// With no school data yet, the box is forced back to unchecked and the
							// flag is lowered before returning, so the section never shows as
							// playing without a list.
							if(schoolPlayer==null)
							{
								buttonView.setChecked(false);
								FenraZoApp.setCheckSwitch(false);
								return;
							}
							PlayerService.playerPlayers(schoolPlayer.getPlayers());
	 					}else
						{
	 						if(musics==null)
	 						{
	 							buttonView.setChecked(false);
								FenraZoApp.setCheckSwitch(false);
								return;
	 						}
	 						// musics is filled only by setMusicList or setAlbumList. A
	 						// RANKING_MUSIC or RECOMMEND section fills top99_songs, so unless one
	 						// of those setters was also called, it takes the early return above.
	 						PlayerService.player(musics);
	 					}
	 				}else
					{
	 					// Unchecking sends command 1 to PlayerService instead of starting a new
	 					// list.
	 					PlayerService.startService(1);
	 				}
	 				// Re-applies the user's state, which the uncheck of the previously registered
	 				// box may have reversed when it was this same box.
	 				buttonView.setChecked(isChecked);
	 				// This box becomes HomeFragment's current play box, so the next box that is
	 				// checked can uncheck it. The flag is lowered last.
	 				HomeFragment.setCheckBoxPlay((CheckBox)buttonView);
	 				FenraZoApp.setCheckSwitch(false);
	 			}
	 		}
		});
	}

	/**
	 * 设置类别
	 * 
	 * @param type
	 */
	public void setType(int type) {
		// Call this before any data setter: initData chooses the card layout from type, and with
		// the default 0 no branch matches, so no cards are added.
		this.type = type;
		// The three width groups are singers (2, 6), song or album cards (1, 3, 5) and school
		// cards (4). The height argument is 0 in each case.
		if (type == 2 || type == 6) {
			ViewSetting.setViewSize(relayout_parten, 223, 0, 1);
		}
		if (type == 1 || type == 3|| type==5) {
			ViewSetting.setViewSize(relayout_parten, 329, 0, 1);
		}
		// Only the school section shows the school name row, which setSchoolPlayet later fills
		// with the activity title.
		if (type == 4) {
			ViewSetting.setViewSize(relayout_parten, 381, 0, 1);
			textView_schoolName.setVisibility(View.VISIBLE);
			ViewSetting.setViewLeftPadding(textView_schoolName, 20);
			ViewSetting.setViewSize(textView_schoolName, 50, 0, 1);
		}
		// RECOMMEND hides both header icons, the scrolling strip and the "more" label, and shows
		// the grid container that initGrideView fills.
		if(type==RECOMMEND)
		{
			setGongLeftPhoto();
			setGongRightPhoto();
			scrollview.setVisibility(View.GONE);
			textView_more.setVisibility(View.GONE);
			llayout_recommend.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * 设置标题头部布局
	 * 
	 * @param value
	 */
	public void setTitle(String value) {
		textView_title.setText(value);
	}

	/**
	 * 设置更多文字
	 * 
	 * @param value
	 */
	public void setMore(String value) {
		textView_more.setText(value);
	}

	/**
	 * 设置左边图片
	 * 
	 * @param res
	 */
	public void setLeftPhoto(int res) {
		imageView_left.setImageResource(res);
	}

	/**
	 * 隐藏图标
	 * */
	public void setGongLeftPhoto() {
		imageView_left.setVisibility(View.GONE);
		// The icon is removed from layout, so the title gets its own left margin of 20 to keep its
		// spacing from the edge.
		ViewSetting.setViewLeftMargin(textView_title, 20, 1);		
	}
	/**
	 * 设置右边图片
	 * 
	 * @param res
	 */
	public void setRightPhoto(int res) {
		imageView_right.setImageResource(res);
	}

	/**
	 * Hides the header play checkbox for sections that should not offer playback of the whole
	 * list.
	 */
	public void setGongCheckBox() {
		playing_checkBox.setVisibility(View.GONE);
	}

	/**
	 * 隐藏图标
	 * */
	public void setGongRightPhoto() {
		imageView_right.setVisibility(View.GONE);
		// Same margin change as setGongLeftPhoto, because the title may lose either neighbour.
		ViewSetting.setViewLeftMargin(textView_title, 20, 1);		
	}
	
	/**
	 * 更多点击事件
	 * 
	 * @param l
	 */
	@Override
	public void setOnClickListener(OnClickListener l) {
		// Overridden so a click listener set on this layout attaches only to the header row, which
		// makes the header act as the "more" button while card clicks stay separate.
		relayout_header.setOnClickListener(l);
	}

	/**
	 * Type of the static listener field; nothing in this class calls onchange.
	 */
	public interface onCheckBoxChangeLisener {
		public void onchange(boolean stried);
	}

	/**
	 * 设置音乐数据集合
	 * 
	 * @param items
	 */
	public void setMusicList(List<Top10_Music_item> items) {
		// A null list is ignored. An empty list is stored but does not rebuild, so cards from an
		// earlier list stay on screen.
		if (items != null) {
			musics = items;
			if (musics.size() > 0)
				initData(items.size());
		}
	}

	/**
	 * 获取音乐数据集合
	 * @return
	 */
	public List<Top10_Music_item> getMusicList()
	{
		return musics;
	}
	
	/**
	 * 设置排行音乐数据集合，除Music_item
	 * 
	 * @param items
	 */
	public void setRakinMusicList(List<Top99_Songs> items) {
		// Unlike setMusicList, an empty list still calls initData(0), which clears the strip and
		// adds nothing.
		if (items != null) {
			top99_songs = items;
			initData(items.size());
		}
	}

	/**
	 * 获取排行音乐数据集合
	 * @return
	 */
	public List<Top99_Songs> getRakinMusicList()
	{
		return top99_songs;
	}
	
	/**
	 * 设置排行用户数据集合
	 * 
	 * @param items
	 */
	public void setRankingUserList(List<Top99_Users> items) {
		// Same rules as setMusicList: null is ignored, and an empty list is stored without a
		// rebuild.
		if (items != null) {
			top99_users = items;
			if (top99_users.size() > 0)
				initData(top99_users.size());
		}
	}

	/**
	 * 获取排行用户数据
	 * @return
	 */
	public List<Top99_Users> getRankingUserList()
	{
		return top99_users;
	}
	
	/**
	 * 设置用户数据集合
	 * 
	 * @param items
	 */
	public void setUserList(List<Top10_User_item> items) {
		// An empty list clears the strip, as in setRakinMusicList.
		if (items != null) {
			users = items;
			initData(items.size());
		}
	}

	/**
	 * 设置专辑数据集合
	 * 
	 * @param items
	 */
	public void setAlbumList(List<Top10_Music_item> items) {
		// Shares the musics field with setMusicList; type decides whether clicks open an album or
		// a song.
		if (items != null) {
			musics = items;
			initData(items.size());
		}
	}

	/**
	 * 设置名校歌手赛对象
	 * 
	 * @param schoolPlayer
	 */
	public void setSchoolPlayet(final SchoolPlayer schoolPlayer) {
		// The field, school title and cards are updated only inside FenraZoApp.resultOk's isok
		// callback; the isNO path only logs and leaves the old state.
		FenraZoApp.resultOk(new FenraZoApp.onOptions() {

			@Override
			public void isok() {
				FenrazoGridLayout.this.schoolPlayer = schoolPlayer;
				textView_schoolName.setText(schoolPlayer.getActivity()
						.getTitle());
				// Build one card per player, so an empty player list just clears the strip.
				initData(schoolPlayer.getPlayers().size());
			}

			@Override
			public void isNO() {
				LogUtils.i("十佳歌手赛数据错误");
			}
		});
	}

	/**
	 * 获取名校歌手赛
	 * @return
	 */
	public SchoolPlayer getSchoolPlayer()
	{
		return schoolPlayer;
	}
	
	/**
	 * 设置推荐
	 */
	public void setRecommend(List<Top99_Songs> items)
	{
		// Stores into the same top99_songs field that the ranking setter uses. The grid is rebuilt
		// only for a non-empty list.
		if(items!=null)
		{
			top99_songs = items;
			LogUtils.e("集合数据："+top99_songs);
			if(items.size()>0)
				initGrideView();			
		}
	}
	
	/**
	 * 获取推荐
	 */
	public List<Top99_Songs> getRecommend()
	{
		return top99_songs;
	}
	
	/**
	 * 加载布局内容
	 * 
	 * @param len
	 */
	private void initData(int len) {
		// Old cards are removed first, so calling a setter again replaces the strip instead of
		// adding to it.
		llayout_content.removeAllViews();
		for (int i = 0; i < len; i++) {
			if (type == 2||type==6) {
				itmeView = View.inflate(context,
						R.layout.layout_singer_item, null);
				// The tag holds the position i, which each click listener later casts back to
				// Integer to index the list stored at click time.
				itmeView.setTag(i);
				ViewSetting.setViewLeftMargin(itmeView, 20, 2);
				// Only the last card gets a right margin, matching the left margin every card has,
				// so the strip has equal padding at both ends.
				if (i == len - 1)
					ViewSetting.setViewRightMargin(itmeView, 20, 2);
				CircleImageView circleImageView_photo = (CircleImageView) itmeView
						.findViewById(R.id.circleImageView_photo);
				circleImageView_photo.setBorderWidth(0);
				ViewSetting.setViewSize(circleImageView_photo, 120, 120);
				circleImageView_photo
						.setImageResource(R.drawable.default_user);
				TextView textView_title = (TextView) itmeView
						.findViewById(R.id.textView_title);
				textView_title.getLayoutParams().width = ViewSetting.getWidth(120);
				ViewSetting.setTextSize(textView_title, 26);
				ViewSetting.setViewTopMargin(textView_title, 10, 2);
				// Types 2 and 6 share the round-avatar layout but read different lists: users for
				// USER, top99_users for RANKING_USER.
				if (type == 2) {
					FenraZoApp.loadPhoto(context, circleImageView_photo,
							users.get(i).getIcon(), 120, 120);
					textView_title.setText(users.get(i).getNickname());
				}
				if(type==6)
				{
					FenraZoApp.loadPhoto(context, circleImageView_photo,
							top99_users.get(i).getIcon(), 120, 120);
					textView_title.setText(top99_users.get(i).getNickname());					
				}
				itmeView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent intent = new Intent(context,
								NewMySpaceActivity.class);
						// Profile ids come from getUid for USER lists but from getId for ranking
						// users; both are passed as the "uid" extra.
						if(type==USER)
						{
							intent.putExtra("uid", users.get(
									(Integer) v.getTag()).getUid());
						}else
						{
							intent.putExtra("uid", top99_users.get(
									(Integer) v.getTag()).getId());
						}					
						context.startActivity(intent);
					}
				});
				llayout_content.addView(itmeView);
			}
			if (type == 1 || type == 3||type==5) {
				itmeView = View.inflate(context,
						R.layout.layout_ranking_itme, null);
				itmeView.setTag(i);
				ViewSetting.setViewLeftMargin(itmeView, 20, 2);
				if (i == len - 1)
					ViewSetting.setViewRightMargin(itmeView, 20, 2);
				ImageView imageView_photo = (ImageView) itmeView
						.findViewById(R.id.imageView_photo);
				ViewSetting.setViewSize(imageView_photo, 200, 200);
				// Albums show the album placeholder until the icon loads; songs and ranked songs
				// show the music placeholder.
				if (type == 3)
					imageView_photo.setImageResource(R.drawable.default_album);
				else
					imageView_photo.setImageResource(R.drawable.default_music);
				TextView textView_title = (TextView) itmeView
						.findViewById(R.id.textView_title);
				textView_title.getLayoutParams().width = ViewSetting.getWidth(200);
				ViewSetting.setTextSize(textView_title, 26);
				ViewSetting.setViewTopMargin(textView_title, 10, 1);
				TextView textView_desc = (TextView) itmeView
						.findViewById(R.id.textView_desc);
				textView_desc.getLayoutParams().width = ViewSetting.getWidth(200);
				ViewSetting.setTextSize(textView_desc, 24);
				CheckBox checkBox_play = (CheckBox) itmeView.findViewById(R.id.checkBox_play);
				checkBox_play.setVisibility(GONE);
				// RANKING_MUSIC reads top99_songs; MUSIC and ALBUM both read musics.
				if (type == 5) {
					FenraZoApp.loadPhoto(context, imageView_photo, top99_songs
							.get(i).getIcon(), 200, 200);
					textView_title.setText(top99_songs.get(i).getTitle());
					textView_desc.setText(top99_songs.get(i).getArtist());
				}else
				{
					FenraZoApp.loadPhoto(context, imageView_photo, musics
							.get(i).getIcon(), 200, 200);
					textView_title.setText(musics.get(i).getTitle());
					textView_desc.setText(musics.get(i).getArtist());					
				}
				// Album cards put the id under "albumId" in FenraZoApp's store and open
				// AlbumDetailActivity; the intent itself carries no extras.
				if (type == 3) {
					itmeView.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent it = new Intent(context,
									AlbumDetailActivity.class);
							FenraZoApp.store("albumId", musics.get(
									(Integer) v.getTag()).getId());
							context.startActivity(it);
						}
					});
				} else {
					itmeView.setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							Intent it = new Intent(context,
									NewSongDetailActivity.class);
							// Song cards store "musicId" from musics for MUSIC, or from
							// top99_songs for RANKING_MUSIC.
							if(type==MUSIC)
							{
								FenraZoApp.store("musicId", musics.get(
										(Integer) v.getTag()).getId());							
							}else
							{
								FenraZoApp.store("musicId", top99_songs.get(
										(Integer) v.getTag()).getId());										
							}
							context.startActivity(it);
						}
					});
				}
				llayout_content.addView(itmeView);
			}

			// School cards reuse the ranking card layout but also show the play-count row, which
			// is hidden in the other card types.
			if (type == 4) {
				itmeView = View.inflate(context,
						R.layout.layout_ranking_itme, null);
				itmeView.setTag(i);
				ViewSetting.setViewLeftMargin(itmeView, 20, 2);
				if (i == len - 1)
					ViewSetting.setViewRightMargin(itmeView, 20, 2);
				ImageView imageView_photo = (ImageView) itmeView
						.findViewById(R.id.imageView_photo);
				ViewSetting.setViewSize(imageView_photo, 200, 200);
				FenraZoApp.loadPhoto(context, imageView_photo, schoolPlayer
						.getPlayers().get(i).getIcon(), 200, 200);
				TextView textView_title = (TextView) itmeView
						.findViewById(R.id.textView_title);
				textView_title.setText(schoolPlayer.getPlayers().get(i)
						.getWork().getTitle());
				textView_title.getLayoutParams().width = ViewSetting.getWidth(200);
				ViewSetting.setTextSize(textView_title, 26);
				ViewSetting.setViewTopMargin(textView_title, 10, 1);
				TextView textView_desc = (TextView) itmeView
						.findViewById(R.id.textView_desc);
				textView_desc.setText(schoolPlayer.getPlayers().get(i)
						.getReal_name());
				textView_desc.getLayoutParams().width = ViewSetting.getWidth(200);
				ViewSetting.setTextSize(textView_desc, 24);
				CheckBox checkBox_play = (CheckBox) itmeView.findViewById(R.id.checkBox_play);
				checkBox_play.setVisibility(GONE);				
				LinearLayout llayout_playcount = (LinearLayout) itmeView
						.findViewById(R.id.llayout_playcount);
				llayout_playcount.setVisibility(View.VISIBLE);
				ViewSetting.setViewButtomMargin(llayout_playcount, 5, 1);
				TextView textView_playcount = (TextView) itmeView
						.findViewById(R.id.textView_playcount);
				textView_playcount.setText(schoolPlayer.getPlayers().get(i)
						.getWork().getPlay_count());
				ViewSetting.setTextSize(textView_playcount, 24);
				ImageView imageView_playIcon = (ImageView) itmeView
						.findViewById(R.id.imageView_playIcon);
				ViewSetting.setViewSize(imageView_playIcon, 24, 24);
				ViewSetting.setViewLeftMargin(imageView_playIcon, 10, 2);
				ViewSetting.setViewRightMargin(imageView_playIcon, 10, 2);
				// Tapping a school card opens the song detail for that player's work and stores
				// the work's id as "musicId".
				itmeView.setOnClickListener(new OnClickListener() {

					@Override
					public void onClick(View v) {
						Intent it = new Intent(context,
								NewSongDetailActivity.class);
						FenraZoApp.store(
								"musicId",
								schoolPlayer.getPlayers()
										.get((Integer) v.getTag()).getWork()
										.getId());
						context.startActivity(it);
					}
				});
				llayout_content.addView(itmeView);
			}
		}
	}
	
	/**
	 * 推荐标签布局
	 */
	public void initGrideView()
	{
		// Number of rows is the song count divided by three, rounded up: 7 songs give 7/3 = 2 with
		// remainder 1, so 3 rows.
		int len = 0;
		if(top99_songs.size()%3==0)
			len = top99_songs.size()/3;
		else
			len = (top99_songs.size()/3)+1;		
 		llayout_recommend.removeAllViews();
		for (int i = 0; i <len; i++) {
			// index is one past the last position in row i, so index-1-2+j below simplifies to
			// i*3+j.
			final int index = (i+1)*3;
			LinearLayout layout = new LinearLayout(context);
			layout.setLayoutParams(new LinearLayout.LayoutParams(-2,-2));
			ViewSetting.setViewButtomMargin(layout, 30, 2);
			ViewSetting.setViewLeftMargin(layout, 20, 2);
			ViewSetting.setViewRightMargin(layout, 20, 2);
			layout.setOrientation(LinearLayout.HORIZONTAL);
			// Full rows hold 3 cards; the last row holds what is left: with 7 songs, row 2 holds
			// 7-2*3 = 1, and with 6 songs, row 1 holds 6-3 = 3.
			int l = i<len-1?3:top99_songs.size()-i*3;
			for (int j = 0; j < l; j++) {
				itmeView = View.inflate(context,R.layout.layout_ranking_itme, null);
				RelativeLayout relayout_parten = (RelativeLayout)itmeView.findViewById(R.id.relayout_parten);
				ViewSetting.setViewSize(itmeView, 0, 180);
				ImageView imageView_photo = (ImageView) itmeView.findViewById(R.id.imageView_photo);
				imageView_photo.setImageResource(R.drawable.default_music);
				ViewSetting.setViewSize(imageView_photo, 180, 180);
				TextView textView_title = (TextView) itmeView.findViewById(R.id.textView_title);
				textView_title.getLayoutParams().width = ViewSetting.getWidth(180);
				ViewSetting.setTextSize(textView_title, 26);
				ViewSetting.setViewTopMargin(textView_title, 10, 1);
				TextView textView_desc = (TextView) itmeView.findViewById(R.id.textView_desc);
				textView_desc.getLayoutParams().width = ViewSetting.getWidth(200);
				ViewSetting.setTextSize(textView_desc, 24);
				CheckBox checkBox_play = (CheckBox)itmeView.findViewById(R.id.checkBox_play);
				// The tag is the song's position in top99_songs; for row 2, column 0 it is
				// 3-1-2+0... rather (2+1)*3-1-2+0 = 6, the seventh song.
				checkBox_play.setTag(index-1-2+j);
				ViewSetting.setViewButtomMargin(checkBox_play, 10, 1);
				ViewSetting.setViewRightMargin(checkBox_play, 10, 1);
				final Top99_Songs top99_Song = top99_songs.get(index-1-2+j);			
				textView_title.setText(top99_Song.getTitle());
				textView_desc.setText(top99_Song.getArtist());			
				FenraZoApp.loadPhoto(context,imageView_photo, top99_Song.getIcon(), 180, 180);			
				ViewSetting.setViewSize(checkBox_play, 48, 48);
				// Each song object keeps a reference to its checkbox, so code outside this layout
				// can reach the box for that song.
				top99_Song.setCheckBox(checkBox_play);
				
				// Only the inner card area opens the song detail, which leaves taps on the
				// checkbox to control playback.
				relayout_parten.setOnClickListener(new OnClickListener() {
					
					@Override
					public void onClick(View v) {
					Intent	intent = new Intent(context,NewSongDetailActivity.class);
					FenraZoApp.store("musicId", top99_Song.getId());
						context.startActivity(intent);
					}
				});
				
				checkBox_play.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
						// Same flag guard as the header checkbox: changes made while the flag is
						// set are ignored.
						if(!FenraZoApp.istCheckSwitch())
						{
						// The position comes from the tag set when the card was built, not from
						// the captured song, and it indexes the top99_songs field as it is at tap
						// time.
						int postion = (Integer)buttonView.getTag();
					LogUtils.e("播放歌曲对象"+top99_songs.get(postion));							
	 				// On check, this box becomes HomeFragment's current play box; a different box
	 				// held before is unchecked first, and an already-registered same box is left
	 				// as is.
	 				if(isChecked)
	 				{	
	 					//调用播放方法
	 					if(HomeFragment.getCheckBoxPlay()==null)
						{
							HomeFragment.setCheckBoxPlay((CheckBox)buttonView);
						}else if(HomeFragment.getCheckBoxPlay()!=buttonView)
						{
							HomeFragment.getCheckBoxPlay().setChecked(false);
							HomeFragment.setCheckBoxPlay((CheckBox)buttonView);
						}
	 					// Plays the whole recommend list starting at this song's position, with
	 					// the third argument true.
	 					PlayerService.player(top99_songs,postion,true);	 					
	 				}else
					{
	 					// Unchecking sends the same command 1 to PlayerService as the header
	 					// checkbox does.
	 					PlayerService.startService(1);
	 				}
						}
	 			}
	 		    }
		     );	
				layout.addView(itmeView);
				// Cards after the first in a row get a left margin of 30, which spaces columns
				// without adding an outer gap before column 0.
				if(j!=0)
					ViewSetting.setViewLeftMargin(relayout_parten, 30, 2);
			}			
			llayout_recommend.addView(layout);
		}
	}
}
