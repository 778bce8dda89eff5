/*
 * Feeds a ListView with rows for one of six kinds of item held in one generic list: users, songs,
 * albums, wishes, and two user rankings. searchType, fixed at construction, picks both the row
 * layout that getView inflates and the model class the list is cast to, so the list's elements
 * must match it. type then varies labels, rank numbers and the visibility of the per-row action
 * icon within that kind. Each row is recycled through a holder kept as the view's plain tag, while
 * the keyed tags tag_first and tag_second carry a kind label and the item's id, or for wishes the
 * WishInfo itself. clear and addList change the list without notifying observers.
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
import com.fenrazo.thu.model.User;
import com.fenrazo.thu.model.WishInfo;
import com.fenrazo.thu.service.LocalUserService;
import com.fenrazo.thu.ui.RoundImageView;
import com.fenrazo.thu.utils.Result;
import com.fenrazo.thu.utils.StringUtils;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class SupportListAdapter<T> extends BaseAdapter {

	private LayoutInflater inflater;
	private Context context;
	private List<T> list;
	private View.OnClickListener listener;
	/**
	 * Variant within a kind: for users 1 shows rank numbers and hides the action icon; for songs 0
	 * hides it when logged out, 1 to 4 hide it, and 2 to 4 add stats and a rank; for albums 1
	 * makes it invisible; for the info ranking 1 and 2 pick the label prefix.
	 */
	private int type = 0;
	/**
	 * Kind of row, 1 to 6 as listed in getView; user rows unless a constructor sets it.
	 */
	private int searchType = 1;

	/**
	 * Starts with an empty list to be filled through addList; type stays 0 and no listener is set,
	 * so action icons get a null click listener.
	 */
	public SupportListAdapter(Context context, int search) {
		super();
		inflater = LayoutInflater.from(context);
		this.context = context;
		list = new ArrayList<T>(0);
		this.searchType = search;
	}

	/**
	 * Takes both the list and searchType from the Result and keeps the returned list object
	 * itself, so clear and addList below change that same list.
	 */
	public SupportListAdapter(Context context, Result<List<T>> userList,
			int type, View.OnClickListener listener) {
		super();
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.list = userList.getReturnObj();
		this.searchType = userList.getSearchType();
		this.type = type;
		this.listener = listener;
	}

	/**
	 * Same as the four-argument form with type left at 0.
	 */
	public SupportListAdapter(Context context, Result<List<T>> userList,
			View.OnClickListener listener) {
		super();
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.list = userList.getReturnObj();
		this.searchType = userList.getSearchType();
		this.listener = listener;
	}

	/**
	 * Uses the given list object directly, with searchType passed in rather than read from a
	 * Result.
	 */
	public SupportListAdapter(Context context, List<T> userList, int type,
			View.OnClickListener listener, int searchtype) {
		super();
		inflater = LayoutInflater.from(context);
		this.context = context;
		this.list = userList;
		this.searchType = searchtype;
		this.type = type;
		this.listener = listener;
	}

	/**
	 * Neither clear nor addList calls notifyDataSetChanged, so the caller has to for the ListView
	 * to redraw.
	 */
	public void clear() {
		this.list.clear();
	}

	public void addList(List<T> lst) {
		this.list.addAll(lst);
	}

	@Override
	public int getCount() {
		return this.list.size();
	}

	@Override
	public Object getItem(int position) {
		return this.list.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Position doubles as the id, so ids shift after clear or addList.
		return position;
	}
	/**
	 * Runs in two passes: the first inflates or recycles the row and its holder for searchType,
	 * the second casts the list to the matching model and fills that holder. Binding for each kind
	 * sits in a try that only logs, so a failing field leaves the rest of the row as it was; the
	 * keyed tags are set after the try. CutPasteId is suppressed because several layouts share ids
	 * such as imgItemUserListSex and imgUserRanking.
	 */
	@SuppressLint("CutPasteId")
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		SupportListAdapter.ViewHolder viewHolder = null;
		SupportListAdapter<T>.ViewHolderWish viewHolderWish = null;
		SupportListAdapter<T>.ViewHolderInfor viewHolderInfor = null;
		SupportListAdapter<T>.ViewHolderFlower viewHolderFlower = null;

		// searchType picks the row layout: 1 user, 2 music, 3 album, 4 wish, 5 flower ranking, 6 info ranking
		switch (searchType) {
		case 1:
		case 2:
		case 3:
			// The holder is stored as the plain tag so a recycled view skips every findViewById
			// call below.
			if (convertView == null) {
				viewHolder = new ViewHolder();
				convertView = inflater.inflate(R.layout.item_user_list, null);
				viewHolder.imgItemUserListPhoto = (ImageView) convertView
						.findViewById(R.id.imgItemUserListPhoto);
				viewHolder.imgItemUserListType = (ImageView) convertView
						.findViewById(R.id.imgItemUserListType);
				viewHolder.imgItemUserListSex = (ImageView) convertView
						.findViewById(R.id.imgItemUserListSex);
				viewHolder.imgItemUserListLocation = (ImageView) convertView
						.findViewById(R.id.imgItemUserListLocation);
				viewHolder.imgItemUserListAbout = (ImageView) convertView
						.findViewById(R.id.imgItemUserListAbout);
				viewHolder.textItemUserListName = (TextView) convertView
						.findViewById(R.id.textItemUserListName);
				viewHolder.textItemUserListLocation = (TextView) convertView
						.findViewById(R.id.textItemUserListLocation);
				viewHolder.textItemUserListLocation02 = (TextView) convertView
						.findViewById(R.id.textItemUserListLocation02);
				viewHolder.textItemUserListDes = (TextView) convertView
						.findViewById(R.id.textItemUserListDes);
				viewHolder.textItemUserListFollower = (TextView) convertView
						.findViewById(R.id.textItemUserListFollower);
				viewHolder.textListOrder = (TextView) convertView
						.findViewById(R.id.textListOrder);
				convertView.setTag(viewHolder);
			} else {
				// A recycled view is assumed to come from this same kind; searchType is fixed per
				// adapter, so every row uses one layout.
				viewHolder = (SupportListAdapter.ViewHolder) convertView.getTag();
			}
			break;
		case 4:
			if (convertView == null) {
				viewHolderWish = new ViewHolderWish();
				convertView = inflater.inflate(R.layout.item_support_list, null);
				viewHolderWish.imgItemWishListPhoto = (ImageView) convertView
						.findViewById(R.id.imgItemWishListPhoto);
				// Bound to the name view of item_support_list; getView writes the formatted wish
				// date into it.
				viewHolderWish.textItemWishSurplusDay = (TextView) convertView
						.findViewById(R.id.textItemWishListName);
				viewHolderWish.textItemWishListOwner = (TextView) convertView
						.findViewById(R.id.textItemWishListOwner);
				viewHolderWish.progressBarWishList = (ProgressBar) convertView
						.findViewById(R.id.progressBarWishList);
				viewHolderWish.textItemWishGiftNum = (TextView) convertView
						.findViewById(R.id.tvgiftnum);
				viewHolderWish.imgItemUserListSex = (ImageView) convertView
						.findViewById(R.id.imgItemUserListSex);
				convertView.setTag(viewHolderWish);

			} else {
				viewHolderWish = (SupportListAdapter<T>.ViewHolderWish) convertView
						.getTag();
			}
			break;
		case 5:
			if (convertView == null) {
				viewHolderFlower = new ViewHolderFlower();
				convertView = inflater.inflate(
						R.layout.item_user_ranking_flower, null);
				viewHolderFlower.imgUserRanking = (RoundImageView) convertView
						.findViewById(R.id.imgUserRanking);
				viewHolderFlower.textUserRankingFlower = (TextView) convertView
						.findViewById(R.id.textUserRankingFlower);
				viewHolderFlower.textUserRankingName = (TextView) convertView
						.findViewById(R.id.textUserRankingName);
				viewHolderFlower.textUserRankingFlowerNum = (TextView) convertView
						.findViewById(R.id.textUserRankingFlowerNum);

				convertView.setTag(viewHolderFlower);
			} else {
				viewHolderFlower = ((SupportListAdapter<T>.ViewHolderFlower) convertView
						.getTag());
			}
			break;
		case 6:
			if (convertView == null) {
				viewHolderInfor = new ViewHolderInfor();
				convertView = inflater.inflate(
						R.layout.item_user_ranking_infor, null);
				viewHolderInfor.imgUserRanking = (RoundImageView) convertView
						.findViewById(R.id.imgUserRanking);
				viewHolderInfor.textUserRankingIndex = (TextView) convertView
						.findViewById(R.id.textUserRankingIndex);
				viewHolderInfor.textUserRankingName = (TextView) convertView
						.findViewById(R.id.textUserRankingName);
				viewHolderInfor.textUserRankingInfor = (TextView) convertView
						.findViewById(R.id.textUserRankingInfor);

				convertView.setTag(viewHolderInfor);
			} else {
				viewHolderInfor = ((SupportListAdapter<T>.ViewHolderInfor) convertView
						.getTag());
			}
			break;
		default:
			break;
		}

		switch (searchType) {
		case 1:
			// The cast is unchecked: with type erasure a list of another model fails only when an
			// element is read as User.
			List<User> userList = (List<User>) this.list;
			try {
				String pic = userList.get(position).getIcon();
				ImageLoader.getInstance().displayImage(
						pic,
						viewHolder.imgItemUserListPhoto,
						FenraZoApp.getImageOptions(R.drawable.default_user));
				viewHolder.textItemUserListName.setText(userList
						.get(position).getNickName());
				viewHolder.textItemUserListLocation.setText(userList
						.get(position).getLocation());
				viewHolder.textItemUserListDes.setText(userList.get(
						position).getIntro());
				// The User rides on the action icon's tag, so the shared listener can tell which
				// row's icon was clicked.
				viewHolder.imgItemUserListAbout.setTag(userList.get(position));
				// A null flower count shows 0 rather than leaving the recycled row's old count.
				if (userList.get(position).getFlowerNum() != null) {
					viewHolder.textItemUserListFollower.setText(userList
							.get(position).getFlowerNum().toString());
				} else {
					viewHolder.textItemUserListFollower.setText("0");
				}
				viewHolder.imgItemUserListSex.setVisibility(View.VISIBLE);
				viewHolder.imgItemUserListLocation.setVisibility(View.VISIBLE);
				// Any sex other than exactly "male", including null, shows the female icon;
				// calling equals on the literal avoids a null check.
				if ("male".equals(userList.get(
						position).getSex())) {
					viewHolder.imgItemUserListSex
							.setImageResource(R.drawable.male);
				} else {

					viewHolder.imgItemUserListSex
							.setImageResource(R.drawable.female);
				}
				// Ranked list: position 0 shows "1", position 9 shows "10".
				if(1 == type){
					viewHolder.imgItemUserListAbout.setVisibility(View.GONE);
					viewHolder.textItemUserListFollower.setVisibility(View.VISIBLE);
					viewHolder.textItemUserListDes.setText(userList.get(
							position).getIntro());
					viewHolder.textListOrder.setPadding(10, 10, 10, 10);
					viewHolder.textListOrder.setText((position + 1) + "");
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Keyed tags are stored apart from the plain tag, so the holder returned by getTag()
			// stays intact.
			convertView.setTag(R.id.tag_first, "user");
			convertView.setTag(R.id.tag_second, userList.get(position).getUid());
			viewHolder.imgItemUserListAbout.setOnClickListener(listener);


			break;
		case 2:
			// Zeroes the sex icon's width, since songs share the user layout but have no sex.
			setWidth(viewHolder);
			List<Music> songList = (List<Music>) this.list;

			try {
				String pic = songList.get(position).getIcon();
				ImageLoader.getInstance().displayImage(
						pic,
						viewHolder.imgItemUserListPhoto,
						FenraZoApp
								.getImageOptions(R.drawable.default_music));
				viewHolder.textItemUserListName.setText(songList.get(
						position).getTitle());
				viewHolder.textItemUserListLocation.setText(songList.get(
						position).getArtist());

				//如果原唱有值，显示
				if (!StringUtils.isBlank(songList.get(
						position).getOriginal())) {
					viewHolder.textItemUserListLocation02.setText("原唱："+songList.get(
							position).getOriginal());
				} else {
					// Cleared when blank so a recycled row does not keep the previous song's
					// original singer.
					viewHolder.textItemUserListLocation02.setText("");
				}
				viewHolder.imgItemUserListAbout
				.setTag(songList.get(position));
				// Type 0 hides the action icon for guests only; for logged-in users it keeps
				// whatever visibility the row already has.
				if (0 == type
						&& !LocalUserService.isLogin()) {
					viewHolder.imgItemUserListAbout
					.setVisibility(View.GONE);
				}
				if(1 == type){
					viewHolder.imgItemUserListAbout.setVisibility(View.GONE);
				}
				// Example: play count 12 and 3 votes give " 播放数:12  赞数:3"; a null play count shows
				// 0, and zero votes leave the vote part out.
				if(2 == type){
					viewHolder.imgItemUserListAbout.setVisibility(View.GONE);
					Music music = songList.get(position);
					StringBuilder sb = new StringBuilder();
					if(music.getPlayNum()!=null)
						sb.append(" 播放数:"+music.getPlayNum());
					else
						sb.append(" 播放数:0");

					if(music.getVoteNum()>0)
						sb.append("  赞数:"+music.getVoteNum());
					viewHolder.textItemUserListDes.setText(sb.toString());
					viewHolder.textListOrder.setPadding(10, 10, 10, 10);
					viewHolder.textListOrder.setText((position + 1) + "");
				}
				// Like type 2 plus the sale count, but without the null check on the play count;
				// type 4 below puts the sale count first.
				if(3 == type){
					viewHolder.imgItemUserListAbout.setVisibility(View.GONE);
					Music music = songList.get(position);
					StringBuilder sb = new StringBuilder();
					sb.append(" 播放数:"+music.getPlayNum());
					if(music.getVoteNum()>0)
						sb.append("  赞数:"+music.getVoteNum());
					sb.append("  销售数:"+music.getSaleNum());
					viewHolder.textItemUserListDes.setText(sb.toString());
					viewHolder.textListOrder.setPadding(10, 10, 10, 10);
					viewHolder.textListOrder.setText((position + 1) + "");
				}
				if(4 == type){
					viewHolder.imgItemUserListAbout.setVisibility(View.GONE);
					Music music = songList.get(position);
					StringBuilder sb = new StringBuilder();
					sb.append("  销售数:"+music.getSaleNum());
					sb.append(" 播放数:"+music.getPlayNum());
					if(music.getVoteNum()>0)
						sb.append("  赞数:"+music.getVoteNum());
					viewHolder.textItemUserListDes.setText(sb.toString());
					viewHolder.textListOrder.setPadding(10, 10, 10, 10);
					viewHolder.textListOrder.setText((position + 1) + "");
				}

			} catch (Exception e) {
				e.printStackTrace();
			}
			convertView.setTag(R.id.tag_first, "music");
			convertView.setTag(R.id.tag_second, songList.get(position)
					.getMusicId());
			viewHolder.imgItemUserListAbout.setOnClickListener(listener);

			break;
		case 3:
			setWidth(viewHolder);
			List<Album> albumList = (List<Album>) this.list;
			try {
				String pic = albumList.get(position).getIcon();
				ImageLoader.getInstance().displayImage(
						pic,
						viewHolder.imgItemUserListPhoto,
						FenraZoApp
								.getImageOptions(R.drawable.default_album));
				viewHolder.textItemUserListName.setText(albumList.get(
						position).getTitle());
				viewHolder.textItemUserListLocation.setText(albumList.get(
						position).getOwner().getNickName());
				viewHolder.imgItemUserListType
						.setImageResource(R.drawable.album_type01);
				viewHolder.textItemUserListDes.setText("");
				viewHolder.imgItemUserListAbout.setTag(albumList.get(position));
			} catch (Exception e) {
				e.printStackTrace();
			}
			// INVISIBLE, unlike GONE elsewhere, keeps the icon's space in the layout.
			if (type == 1) {
				viewHolder.imgItemUserListAbout.setVisibility(View.INVISIBLE);
			}
			convertView.setTag(R.id.tag_first, "album");
			convertView.setTag(R.id.tag_second, albumList.get(position)
					.getAlbumId());
			viewHolder.imgItemUserListAbout.setOnClickListener(listener);
			break;

		case 4:
			List<WishInfo> wishList = (List<WishInfo>) this.list;
			try {

				// A null element leaves the holder untouched, but the wish tags below are still
				// set.
				WishInfo wishinfo = (WishInfo) wishList.get(position);

				if (wishinfo != null) {
					String pic = wishinfo.geticon();
					ImageLoader.getInstance()
							.displayImage(
									pic,
									viewHolderWish.imgItemWishListPhoto,
									FenraZoApp
											.getImageOptions(R.drawable.default_user));
					viewHolderWish.textItemWishListOwner.setText(wishinfo
							.getsponsorName());
					SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
					// the date is given in seconds; append "000" for milliseconds
					Long lcc_time = Long.valueOf(wishinfo.getdate()
							+ "000");
					// Formats in the device's default time zone. Example: a date of 86400 becomes
					// "86400000" ms, shown as 1970-01-02 in a UTC zone; a non-numeric date makes
					// Long.valueOf throw, which the catch logs.
					viewHolderWish.textItemWishSurplusDay.setText(sdf
							.format(new Date(lcc_time)));

					// The amount is shown with the yuan suffix 元.
					viewHolderWish.textItemWishGiftNum.setText(wishinfo
							.getmoney() + "元");
					if ("male".equals(
							wishinfo.getgender())) {
						viewHolderWish.imgItemUserListSex
								.setImageResource(R.drawable.male);
					} else {

						viewHolderWish.imgItemUserListSex
								.setImageResource(R.drawable.female);
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}

			convertView.setTag(R.id.tag_first, "wish");
			// Wish rows carry the whole WishInfo as the second tag instead of an id, and their
			// holder has no action icon or listener.
			convertView.setTag(R.id.tag_second, wishList.get(position));
			break;
			
		case 5:
			List<User> userListRanking = (List<User>) this.list;

			try {
				String pic = userListRanking.get(position).getIcon();
				ImageLoader.getInstance().displayImage(
						pic,
						viewHolderFlower.imgUserRanking,
						FenraZoApp
								.getImageOptions(R.drawable.default_user));
				// Rank is position plus one, so the first row reads "1".
				viewHolderFlower.textUserRankingFlower
						.setText((position + 1) + "");
				viewHolderFlower.textUserRankingName
						.setText(userListRanking.get(position).getNickName());
				viewHolderFlower.textUserRankingFlowerNum
						.setText(userListRanking.get(position)
								.getFlowerNum().toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
			convertView.setTag(R.id.tag_first, "user");
			convertView.setTag(R.id.tag_second, userListRanking.get(position).getUid());
			break;
		case 6:
			List<User> userListRanking2 = (List<User>) this.list;

			try {
				String pic = userListRanking2.get(position).getIcon();
				ImageLoader.getInstance().displayImage(
						pic,
						viewHolderInfor.imgUserRanking,
						FenraZoApp
								.getImageOptions(R.drawable.default_user));
				viewHolderInfor.textUserRankingIndex
						.setText((position + 1) + "");
				viewHolderInfor.textUserRankingName
						.setText(userListRanking2.get(position).getNickName());
				StringBuilder sb = new StringBuilder();
				// Type 1 prefixes the sale number with a purchase-count label, type 2 with a
				// sales-volume label; any other type shows the bare number.
				if(0!=type){
					if(1==type){
						sb.append("购买数： ");
					}else if(2==type){
						sb.append("销售量： ");
					}
				}
				sb.append(userListRanking2.get(position).getSaleNum());
				viewHolderInfor.textUserRankingInfor
				.setText(sb.toString());
			} catch (Exception e) {
				e.printStackTrace();
			}
			convertView.setTag(R.id.tag_first, "user");
			convertView.setTag(R.id.tag_second, userListRanking2.get(position).getUid());
			break;
		default:
			break;
		}

		// For a searchType outside 1 to 6 neither switch touches the row, so the incoming
		// convertView, possibly null, is returned.
		return convertView;

	}

	/**
	 * Holder for item_user_list, shared by user, song and album rows.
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
		private TextView textItemUserListDes;
		private TextView textItemUserListFollower;
		private TextView textListOrder;
	}

	/**
	 * Holder for item_user_ranking_infor rows (searchType 6).
	 */
	public class ViewHolderInfor {
		private RoundImageView imgUserRanking;
		private TextView textUserRankingName;
		private TextView textUserRankingIndex;
		private TextView textUserRankingInfor;
	}

	
	/**
	 * Holder for item_user_ranking_flower rows (searchType 5).
	 */
	public class ViewHolderFlower {
		private RoundImageView imgUserRanking;
		private TextView textUserRankingName;
		private TextView textUserRankingFlower;
		private TextView textUserRankingFlowerNum;
	}

	
	/**
	 * Holder for item_support_list rows (searchType 4).
	 */
	public class ViewHolderWish {
		private ImageView imgItemWishListPhoto;
		private TextView textItemWishSurplusDay;
		private TextView textItemWishPersion;
		private TextView textItemWishStyle;
		private TextView textItemWishListOwner;
		private ProgressBar progressBarWishList;
		private TextView textItemWishGiftNum;
		private TextView textItemWishListPer;
		private ImageView imgItemUserListSex;
	}

	/**
	 * Sets the sex icon's width to zero, which hides it while keeping it in the RelativeLayout, so
	 * views placed relative to it still find it. The cast needs the icon's parent to be a
	 * RelativeLayout, or a ClassCastException is thrown.
	 */
	private void setWidth(ViewHolder viewHolder) {
		RelativeLayout.LayoutParams lParams = (RelativeLayout.LayoutParams) viewHolder.imgItemUserListSex
				.getLayoutParams();
		lParams.width = 0;
		viewHolder.imgItemUserListSex.setLayoutParams(lParams);
		lParams = (RelativeLayout.LayoutParams) viewHolder.imgItemUserListSex
				.getLayoutParams();
		lParams.width = 0;
		viewHolder.imgItemUserListSex.setLayoutParams(lParams);
	}

}
