/*
 * Renders each row of a list view as one of six kinds of item, picked once by searchType: user,
 * song, album, wish, flower ranking and info ranking. getView works in two passes: the first
 * inflates a layout or reuses a recycled row and keeps a kind-specific holder in the row's plain
 * tag. The second casts the generic list to the matching model type, fills the holder's views, and
 * stores a kind string and identifier in the row's keyed tags. type picks the variant within a
 * kind, and flag hides the per-row "about" button.
 */
package com.fenrazo.thu.ui.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.model.Album;
import com.fenrazo.thu.model.Music;
import com.fenrazo.thu.model.Top99_Users;
import com.fenrazo.thu.model.User;
import com.fenrazo.thu.model.Wish;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.ui.RoundImageView;
import com.fenrazo.thu.utils.NewHttpUtils_2;
import com.fenrazo.thu.utils.Result;
import com.fenrazo.thu.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class UserListAdapter<T> extends BaseAdapter {
	/**
	 * Variant within a kind, default 0. For users, 1 gives a numbered ranking. For songs, 0 to 4
	 * change the description and the about button. For albums, 1 hides the button. For info
	 * rankings, 0, 1 and 2 pick which count is shown.
	 */
	private int type=0;
	// 1 user, 2 music, 3 album, 4 wish, 5 flower ranking, 6 info ranking
	private int searchType=1;
	/**
	 * When true, getView hides the about image in user, song and album rows; changed only through
	 * setFlag.
	 */
	private boolean flag=false;
	private LayoutInflater inflater;
	private Context context;
	/**
	 * Backing rows. The Result constructors use the list object returned by getReturnObj, so clear
	 * and addList change that same list.
	 */
	private List<T> list;
	/**
	 * Attached to the about image in user, song and album rows; that image's tag holds the row's
	 * model object, so the listener can tell which item was tapped.
	 */
	private View.OnClickListener listener;
	/**
	 * Cached views of item_user_list, shared by the user, song and album kinds; textListOrder is
	 * only filled for the numbered variants.
	 */
	private class ViewHolder {
		private ImageView imgItemUserListPhoto;
		private ImageView imgItemUserListType;
		private ImageView imgItemUserListSex;
		private ImageView imgItemUserListLocation;
		private ImageView imgItemUserListAbout;
		private TextView textItemUserListName;
		private TextView textItemUserListLocation;
		private TextView textItemUserListLocation02;
		private TextView textItemUserListFollower;
		private TextView textItemUserListDes;
		private TextView textListOrder;
	}
	/**
	 * Cached views of item_wish_list, used when searchType is 4.
	 */
	public class ViewHolderWish {
		private ImageView imgItemWishListPhoto;
		private TextView textItemWishSurplusDay;
		private TextView textItemWishStyle;
		private TextView textItemWishListOwner;
		private TextView textItemWishListPer;
		private TextView textItemWishGiftNum;
		private TextView textItemWishPersion;
		private ProgressBar progressBarWishList;
		private ImageView imgItemUserListSex;
	}
	/**
	 * Cached views of item_user_ranking_flower, used when searchType is 5.
	 */
	public class ViewHolderFlower {
		private RoundImageView imgUserRanking;
		private TextView textUserRankingFlowerNum;
		private TextView textUserRankingName;
		private TextView textUserRankingFlower;
	}
	/**
	 * Cached views of item_user_ranking_info, used when searchType is 6.
	 */
	public class ViewHolderInfor {
		private RoundImageView imgUserRanking;
		private TextView textUserRankingIndex;
		private TextView textUserRankingName;
		private TextView textUserRankingInfor;
	}
	/**
	 * Starts with an empty growable list, so rows arrive later through addList; stype fixes the
	 * row kind for the adapter's lifetime.
	 */
	public UserListAdapter(Context context,int stype) {
		super();
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.list = new ArrayList<T>(0);
		searchType = stype;
	}
	/**
	 * Takes the rows and the row kind from the Result, plus the variant and the about-button
	 * listener.
	 */
	public UserListAdapter(Context context,Result<List<T>> userList,int type,View.OnClickListener l) {
		super();
		this.context = context;
		this.list = userList.getReturnObj();
		this.searchType=userList.getSearchType();
		this.type=type;
		this.listener=l;
	}

	/**
	 * Same as the constructor above, but the variant stays 0.
	 */
	public UserListAdapter(Context context,Result<List<T>> userList,View.OnClickListener l) {
		super();
		this.context = context;
		this.list = userList.getReturnObj();
		this.searchType=userList.getSearchType();
		this.listener=l;
	}
	/**
	 * Rows and row kind are given directly rather than read from a Result.
	 */
	public UserListAdapter(Context context,List<T> userList, int type,View.OnClickListener l,int searchtype) {
		super();
		this.context = context;
		this.list = userList;
		this.searchType=searchtype;
		this.type=type;
	}
	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

	/**
	 * Only changes the data; the list view redraws once notifyDataSetChanged is called, as with
	 * any BaseAdapter.
	 */
	public void clear() {
		list.clear();
	}

	/**
	 * Appends after the existing rows, so paging keeps earlier results; duplicates are not
	 * filtered.
	 */
	public void addList(List<T> lst) {
		list.addAll(lst);
	}

	@Override
	public int getCount() {
		// Returns 0 for an empty list, otherwise the list size.
		return list.isEmpty() ? 0 : list.size();
	}

	@Override
	public Object getItem(int position) {
		return list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position itself serves as the id, so ids are not stable when rows are inserted or
		// removed.
		return position;
	}
	@Override
	@SuppressLint("CutPasteId")
	public View getView(int position, View convertView, ViewGroup parent) {
		// Only the holder that matches searchType is set. Casting a recycled row's tag back is
		// sound because searchType has no setter, so every row this adapter gets back was built
		// for the same kind.
		ViewHolder viewholder = null;
		ViewHolderWish viewholderWish = null;
		ViewHolderFlower viewholderFlower = null;
		ViewHolderInfor viewholderInfor = null;
		switch (searchType) {
		case 1:
		case 2:
		case 3:
			// With no recycled row, the layout is inflated and its views are looked up once into a
			// holder stored with setTag(Object). The keyed tags set later are stored apart and do
			// not replace the holder.
			if (convertView == null) {
				viewholder = new ViewHolder();
				convertView = View.inflate(context, R.layout.item_user_list,null);
				viewholder.imgItemUserListPhoto = (ImageView) convertView.findViewById(R.id.imgItemUserListPhoto);
				viewholder.imgItemUserListType = (ImageView) convertView.findViewById(R.id.imgItemUserListType);
				viewholder.imgItemUserListSex = (ImageView) convertView.findViewById(R.id.imgItemUserListSex);
				viewholder.imgItemUserListLocation = (ImageView) convertView.findViewById(R.id.imgItemUserListLocation);
				viewholder.imgItemUserListAbout = (ImageView) convertView.findViewById(R.id.imgItemUserListAbout);
				viewholder.textItemUserListName = (TextView) convertView.findViewById(R.id.textItemUserListName);
				viewholder.textItemUserListLocation = (TextView) convertView.findViewById(R.id.textItemUserListLocation);
				viewholder.textItemUserListLocation02 = (TextView) convertView.findViewById(R.id.textItemUserListLocation02);
				viewholder.textItemUserListDes = (TextView) convertView.findViewById(R.id.textItemUserListDes);
				viewholder.textItemUserListFollower = (TextView) convertView.findViewById(R.id.textItemUserListFollower);
				viewholder.textListOrder = (TextView)convertView.findViewById(R.id.textListOrder);
				convertView.setTag(viewholder);
			} else {
				viewholder = (ViewHolder) convertView.getTag();
			}
			break;
		case 4:
			if (convertView == null) {
				viewholderWish = new ViewHolderWish();
				convertView = View.inflate(context, R.layout.item_wish_list, null);
				viewholderWish.imgItemWishListPhoto = (ImageView) convertView.findViewById(R.id.imgItemWishListPhoto);
				viewholderWish.textItemWishSurplusDay = (TextView) convertView.findViewById(R.id.textItemWishListName);
				viewholderWish.textItemWishStyle=(TextView)convertView.findViewById(R.id.tv_style);
				viewholderWish.textItemWishListOwner = (TextView) convertView.findViewById(R.id.textItemWishListOwner);
				viewholderWish.textItemWishListPer = (TextView) convertView.findViewById(R.id.textItemWishListPer);
				viewholderWish.progressBarWishList = (ProgressBar) convertView.findViewById(R.id.progressBarWishList);				
				viewholderWish.textItemWishGiftNum = (TextView)convertView.findViewById(R.id.tvgiftnum);
				viewholderWish.textItemWishPersion = (TextView)convertView.findViewById(R.id.tvpersiontnum);
				viewholderWish.imgItemUserListSex = (ImageView) convertView.findViewById(R.id.imgItemUserListSex);
				convertView.setTag(viewholderWish);
			} else {
				viewholderWish = (ViewHolderWish) convertView.getTag();
			}
			break;
		case 5:
			if (convertView == null){
				viewholderFlower = new ViewHolderFlower();
				convertView = View.inflate(context, R.layout.item_user_ranking_flower, null);
				viewholderFlower.imgUserRanking = (RoundImageView) convertView.findViewById(R.id.imgUserRanking);
				viewholderFlower.textUserRankingFlower = (TextView) convertView.findViewById(R.id.textUserRankingFlower );
				viewholderFlower.textUserRankingName = (TextView) convertView.findViewById(R.id.textUserRankingName);
				viewholderFlower.textUserRankingFlowerNum = (TextView) convertView.findViewById(R.id.textUserRankingFlowerNum);
				convertView.setTag(viewholderFlower);
			} else {
				viewholderFlower = (ViewHolderFlower) convertView.getTag();
			}
			break;
		case 6:
			if (convertView == null) {
				viewholderInfor = new ViewHolderInfor();
				convertView = View.inflate(context, R.layout.item_user_ranking_infor, null);
				viewholderInfor.imgUserRanking = (RoundImageView) convertView.findViewById(R.id.imgUserRanking);
				viewholderInfor.textUserRankingIndex = (TextView) convertView.findViewById(R.id.textUserRankingIndex);
				viewholderInfor.textUserRankingName = (TextView) convertView.findViewById(R.id.textUserRankingName);
				viewholderInfor.textUserRankingInfor = (TextView) convertView.findViewById(R.id.textUserRankingInfor);
				convertView.setTag(viewholderInfor);
			} else {
				viewholderInfor = (ViewHolderInfor) convertView.getTag();
			}
			break;
		default:
			break;
		}
		switch (searchType) {
		case 1:
			// Unchecked cast; it relies on the caller having supplied User rows whenever
			// searchType is 1.
			List<User> userList = (List<User>) list;
			// A failure while binding is printed and the partly filled row is still returned, so
			// one bad item does not end the whole list.
			try {
				String pic = userList.get(position).getIcon();
				ImageLoader.getInstance().displayImage(pic, viewholder.imgItemUserListPhoto,FenraZoApp.getImageOptions(R.drawable.default_user));
				viewholder.textItemUserListName.setText(userList.get(position).getNickName());
				// A null or empty location shows fixed placeholder text, so a recycled row never
				// keeps the previous user's location.
				if(userList.get(position).getLocation()==null||userList.get(position).getLocation().length()<=0){
					viewholder.textItemUserListLocation.setText("保密");
				}else{
					viewholder.textItemUserListLocation.setText(userList.get(position).getLocation());
				}
				if(userList.get(position).getIntro()==null||userList.get(position).getIntro().length()<=0){
					viewholder.textItemUserListDes.setText("Ta很懒，没写介绍文字");
				}else{
					viewholder.textItemUserListDes.setText(userList.get(position).getIntro());
				}
				// Gives the click listener the User shown in this row.
				viewholder.imgItemUserListAbout.setTag(userList.get(position));
				if (userList.get(position).getFlowerNum()!=null) {
					viewholder.textItemUserListFollower.setText(userList.get(position).getFlowerNum().toString());
				}else {
					viewholder.textItemUserListFollower.setText("0");
				}
				viewholder.imgItemUserListSex.setVisibility(View.VISIBLE);
				viewholder.imgItemUserListLocation.setVisibility(View.VISIBLE);
				// Any sex value other than "male", including null, shows the female icon, because
				// equals is called on the literal.
				if ("male".equals(userList.get(position).getSex())) {
					viewholder.imgItemUserListSex.setImageResource(R.drawable.male);
				} else {
					viewholder.imgItemUserListSex.setImageResource(R.drawable.female);
				}
				if (flag) {
					viewholder.imgItemUserListAbout.setVisibility(View.GONE);
				}
				// Numbered user ranking: the order label is position + 1, so the first row shows
				// "1". The description is rewritten with the raw intro, which here skips the
				// placeholder.
				if (1==type) {
					viewholder.imgItemUserListAbout.setVisibility(View.GONE);
					viewholder.textItemUserListFollower.setVisibility(View.VISIBLE);
					viewholder.textItemUserListDes.setText(userList.get(position).getIntro());
					viewholder.textListOrder.setPadding(10, 10, 10, 10);
					viewholder.textListOrder.setText((position+1)+"");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// The kind string and uid let click handlers on the whole row tell which entity was
			// tapped without the holder.
			convertView.setTag(R.id.tag_first, "user");
			convertView.setTag(R.id.tag_second,  userList.get(position).getUid());
			viewholder.imgItemUserListAbout.setOnClickListener(listener);
			break;
		case 2:
			// Song rows reuse the user layout, so the sex icon is collapsed to width 0.
			setWidth(viewholder);
			List<Music> songList = (List<Music>) list;
			try {
				String pic = songList.get(position).getIcon();
				ImageLoader.getInstance().displayImage(pic, viewholder.imgItemUserListPhoto,FenraZoApp.getImageOptions(R.drawable.default_music));
				viewholder.textItemUserListName.setText(songList.get(position).getTitle());
				viewholder.textItemUserListLocation.setText(songList.get(position).getArtist());
				// The original-singer line appears only when non-blank; otherwise it is cleared so
				// recycled text does not linger.
				if(!StringUtils.isBlank(songList.get(position).getOriginal())){
					viewholder.textItemUserListLocation02.setText("原唱："+songList.get(position).getOriginal());
				}else{
					viewholder.textItemUserListLocation02.setText("");
				}
				if (flag) {
					viewholder.imgItemUserListAbout.setVisibility(View.GONE);
				}
				viewholder.imgItemUserListAbout.setTag(songList.get(position));
				// In the default variant, users who are not logged in see no about button on
				// songs.
				if(type == 0 && !LocalUserService.isLogin()){
					viewholder.imgItemUserListAbout.setVisibility(View.GONE);
				}
				if (1==type) {
					viewholder.imgItemUserListAbout.setVisibility(View.GONE);
				}
				// Numbered song list. The play count falls back to 0 when null, and the like count
				// is added only above 0; for example, 12 plays and 0 likes give just the play
				// part.
				if (2==type) {
					viewholder.imgItemUserListAbout.setVisibility(View.GONE);
					Music song=songList.get(position);
					StringBuilder des=new StringBuilder();
					if (song.getPlayNum()!=null) {
						des.append(" 播放数:"+song.getPlayNum());
					}else {
						des.append(" 播放数:0");
					}
					if (song.getVoteNum()>0) {
						des.append("  赞数:"+song.getVoteNum());
					}
					viewholder.textItemUserListDes.setText(des.toString());
					viewholder.textListOrder.setPadding(10, 10, 10, 10);
					viewholder.textListOrder.setText((position+1)+"");
				}
				// Like the variant above, with the sale count added at the end; the play count is
				// appended as returned.
				if (3==type) {
					viewholder.imgItemUserListAbout.setVisibility(View.GONE);
					Music song=songList.get(position);
					StringBuilder des=new StringBuilder();
					des.append(" 播放数:"+song.getPlayNum());
					if (song.getVoteNum()>0) {
						des.append("  赞数:"+song.getVoteNum());
					}
					des.append("  销售数:"+song.getSaleNum());
					viewholder.textItemUserListDes.setText(des.toString());
					viewholder.textListOrder.setPadding(10, 10, 10, 10);
					viewholder.textListOrder.setText((position+1)+"");
				}
				// Puts the sale count first, then plays and likes.
				if (4==type) {
					viewholder.imgItemUserListAbout.setVisibility(View.GONE);
					Music song=songList.get(position);
					StringBuilder des=new StringBuilder();
					des.append("  销售数:"+song.getSaleNum());
					des.append(" 播放数:"+song.getPlayNum());
					if (song.getVoteNum()>0) {
						des.append("  赞数:"+song.getVoteNum());
					}
					viewholder.textItemUserListDes.setText(des.toString());
					viewholder.textListOrder.setPadding(10, 10, 10, 10);
					viewholder.textListOrder.setText((position+1)+"");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			convertView.setTag(R.id.tag_first, "music");
			convertView.setTag(R.id.tag_second, songList.get(position).getMusicId());
			viewholder.imgItemUserListAbout.setOnClickListener(listener);
			break;
		case 3:
			setWidth(viewholder);
			List<Album> albumList = (List<Album>) list;
			try {
				String pic = albumList.get(position).getIcon();
				ImageLoader.getInstance().displayImage(pic, viewholder.imgItemUserListPhoto,FenraZoApp.getImageOptions(R.drawable.default_album));
				viewholder.textItemUserListName.setText(albumList.get(position).getTitle());
				// The second line shows the album owner's nickname; a missing owner ends up in the
				// catch.
				viewholder.textItemUserListLocation.setText(albumList.get(position).getOwner().getNickName());
				// Album rows show a fixed type icon in place of any per-item one.
				viewholder.imgItemUserListType.setImageResource(R.drawable.album_type01);
				viewholder.textItemUserListDes.setText("");
				viewholder.imgItemUserListAbout.setTag(albumList.get(position));
			} catch (Exception e) {
				e.printStackTrace();
			}
			if(flag)viewholder.imgItemUserListAbout.setVisibility(View.GONE);
			// INVISIBLE keeps the button's space in the layout, unlike GONE, so column alignment
			// is kept.
			if (type==1) viewholder.imgItemUserListAbout.setVisibility(View.INVISIBLE);
			convertView.setTag(R.id.tag_first, "album");
			convertView.setTag(R.id.tag_second, albumList.get(position).getAlbumId());
			viewholder.imgItemUserListAbout.setOnClickListener(listener);
			break;
		case 4:
			List<Wish> wishList = (List<Wish>) list;
			try {
				// The photo and owner name are set only when the wish has a user.
				if (wishList.get(position).getUser()!=null) {					
					String pic = wishList.get(position).getUser().getIcon();
					ImageLoader.getInstance().displayImage(pic, viewholderWish.imgItemWishListPhoto,FenraZoApp.getImageOptions(R.drawable.default_user));
					viewholderWish.textItemWishListOwner.setText(wishList.get(position).getUser().getNickName());
				}
				// Remaining days are wrapped in fixed text before and after.
				viewholderWish.textItemWishSurplusDay.setText("剩" + wishList.get(position).getsurplusDay() + "天");
				// Category ids "6" and "8" each get their own label and text color; any other id
				// hides the label.
				if (wishList.get(position).getCategoryId().equals("6")){
					viewholderWish.textItemWishStyle.setVisibility(View.VISIBLE);
					viewholderWish.textItemWishStyle.setText("录制单曲");
					viewholderWish.textItemWishStyle.setTextColor(0xFF00AA00);					
					
				}else if (wishList.get(position).getCategoryId().equals("8")){
					viewholderWish.textItemWishStyle.setVisibility(View.VISIBLE);
					viewholderWish.textItemWishStyle.setText("录制专辑");
					viewholderWish.textItemWishStyle.setTextColor(0xFF0000AA);
				}else{
					viewholderWish.textItemWishStyle.setVisibility(View.GONE);
				}
				
				viewholderWish.progressBarWishList.setProgress((int) (wishList.get(position).getCurrentMoney() / wishList.get(position).getExpectMoney() * 100));
				// Funded share as a percentage with one decimal; for example, expected 200 and
				// current 50 give "25.0%". The color switches once the ratio reaches 1.
				double expected = wishList.get(position).getExpectMoney();
				double curr = wishList.get(position).getCurrentMoney();
				viewholderWish.textItemWishListPer.setText(String.format("%.1f%%", (100 * curr / expected)));
				if (curr / expected < 1) {
					viewholderWish.textItemWishListPer.setTextColor(0xFF077F00);
				} else {
					viewholderWish.textItemWishListPer.setTextColor(0xFFFE0007);
				}
				// The max is set before the progress because ProgressBar clamps progress to the
				// current max. For the example above, the bar gets max 200 and progress 50, with
				// both values cut to int.
				viewholderWish.progressBarWishList.setMax((int)expected);
				viewholderWish.progressBarWishList.setProgress((int)curr);
				viewholderWish.textItemWishGiftNum.setText(wishList.get(position).getgiftNum());
				viewholderWish.textItemWishPersion.setText(wishList.get(position).getsponsorCount());
				if ("male".equals(wishList.get(position).getUser().getSex())) {
					viewholderWish.imgItemUserListSex.setImageResource(R.drawable.male);
				} else {
					viewholderWish.imgItemUserListSex.setImageResource(R.drawable.female);
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			convertView.setTag(R.id.tag_first, "wish");
			// Wish rows keep the whole Wish in the second tag rather than an id.
			convertView.setTag(R.id.tag_second, wishList.get(position));
			break;
		case 5:
			List<Top99_Users> userListRanking = (List<Top99_Users>)list;
			try {
				String pic = userListRanking.get(position).getIcon();
				// The icon loads as a 400x400 thumbnail, with the default user image as the
				// placeholder.
				NewHttpUtils_2.imageThumb(viewholderFlower.imgUserRanking, R.drawable.default_user, 400,400,pic);
				// The rank label is position + 1, so the list order is the ranking order.
				viewholderFlower.textUserRankingFlower.setText((position+1)+"");
				viewholderFlower.textUserRankingName.setText(userListRanking.get(position).getNickname());
				System.out.println("鲜花数量："+userListRanking.get(position).toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
			convertView.setTag(R.id.tag_first, "user");
			convertView.setTag(R.id.tag_second,  userListRanking.get(position).getId());
			break;
		case 6:
			List<Top99_Users> userListRanking02 = (List<Top99_Users>)list;
			try {
				String pic = userListRanking02.get(position).getIcon();
				NewHttpUtils_2.imageThumb(viewholderInfor.imgUserRanking, R.drawable.default_user, 400,400,pic);
				viewholderInfor.textUserRankingIndex.setText((position+1)+"");
				viewholderInfor.textUserRankingName.setText(userListRanking02.get(position).getNickname());
				StringBuilder sb = new StringBuilder();
				// type picks which count follows the label: 0 flowers, 1 purchases, 2 sales. Any
				// other value leaves the text empty.
				if (type == 0){
					sb.append("鲜花数： ");
					sb.append(userListRanking02.get(position).getFlower_count());
				}else if (type == 1){
					sb.append("购买数： ");
					sb.append(userListRanking02.get(position).getBuy_count());
				}else if (type ==2){
					sb.append("销售量： ");
					sb.append(userListRanking02.get(position).getSale_count());
				}
				viewholderInfor.textUserRankingInfor.setText(sb.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
			convertView.setTag(R.id.tag_first, "user");
			convertView.setTag(R.id.tag_second,  userListRanking02.get(position).getId());
			break;
		default:
			break;
		}

		return convertView;
	}
	// collapses the sex icon, which songs and albums don't use
	private void setWidth(ViewHolder viewholder) {
		// Width 0 is written into the icon's existing RelativeLayout params and passed back
		// through setLayoutParams, which requests a new layout. Recycled rows keep this width,
		// which is harmless because every row of a song or album adapter is collapsed the same
		// way.
		RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) viewholder.imgItemUserListSex.getLayoutParams();
		viewholder.imgItemUserListSex.getLayoutParams();
		lParams.width=0;
		viewholder.imgItemUserListSex.setLayoutParams(lParams);
		RelativeLayout.LayoutParams lParams02 = (RelativeLayout.LayoutParams) viewholder.imgItemUserListSex.getLayoutParams();
		viewholder.imgItemUserListLocation.getLayoutParams();
		lParams02.width=0;
		viewholder.imgItemUserListSex.setLayoutParams(lParams02);
	}
}
