/*
 * Shows a screen of seven ranking rows, each a tappable header above a horizontally scrolling
 * strip of cover images with numbered titles. The first time the view is created, an AsyncTask
 * fetches a Top10 object through TopService for the singType given to the constructor, and a
 * loading dialog shows while it runs. On success, loadRankingData walks the seven lists in a fixed
 * order and calls initRankingView once per list, which appends a header, a strip and a divider to
 * listRanking. Tapping a header opens a full-list screen, and tapping an image stores the song or
 * album id in the application store before opening a detail screen.
 */
package com.fenrazo.thu.activity.search;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.activity.player.AlbumDetailActivity;
import com.fenrazo.thu.activity.player.SongDetailActivity;
import com.fenrazo.thu.model.Album;
import com.fenrazo.thu.model.Music;
import com.fenrazo.thu.model.Top10;
import com.fenrazo.thu.service.TopService;
import com.fenrazo.thu.ui.LoadingDailog;
import com.fenrazo.thu.ui.RoundImageView;
import com.fenrazo.thu.utils.Result;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;
import java.util.List;

/**
 * The lint check is turned off because the only constructor takes arguments instead of the
 * no-argument form the framework expects for fragments.
 */
@SuppressLint("ValidFragment")
public class RankingFragment extends Fragment implements OnClickListener {

	private View view;
	private int searchType;
	/**
	 * Holds the current row number, 1 to 7. loadRankingData sets it before each initRankingView
	 * call, which copies it into the header's view tag, and a header click overwrites it with the
	 * number of the tapped row.
	 */
	private int tag;
	private Top10 listtTop10;
	private String singType ;
	/**
	 * Stays -1 until a header is tapped, then holds the list code sent as the top99_name extra.
	 */
	private int top99_name = -1;
	private Activity parentActivity;
	private int tabType;
	private LinearLayout listRanking;
	private LoadingDailog lgLoading;
	/**
	 * Guards initView so the fetch and the row building run once per fragment instance, even when
	 * onCreateView is called again.
	 */
	private Boolean isFrist = true;
	
	public RankingFragment(Activity parentActivity , int tabType,String singType){
		this.parentActivity = parentActivity;
		this.singType = singType;
		this.tabType = tabType;
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The inflated view is cached across onCreateView calls, so rows built on the first pass
		// are kept.
		if (view == null) {
			view = inflater.inflate(R.layout.fragment_ranking, container, false);
		}
		// A cached view may still be attached to its previous container, and adding a child that
		// already has a parent throws, so it is detached before being returned.
		ViewGroup parent = (ViewGroup) view.getParent();
		if (parent != null) {
			parent.removeView(view);
		}
		if(isFrist){
			initView(view);
			isFrist = false;
		}
		return view;
	}

	private void initView(View view) {
		listRanking = (LinearLayout) view.findViewById(R.id.listRanking);
		
		// Runs on the thread pool executor rather than the default serial one, so this fetch does
		// not queue behind other AsyncTasks.
		new RankingTop10Task().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
	}

	class RankingTop10Task extends AsyncTask<Void, Void, Result<Top10>> {

		@Override
		protected void onPreExecute() {
			// If the dialog cannot be created or shown, lgLoading is left null and the later
			// dismiss steps skip it.
			try {
				lgLoading = new LoadingDailog(parentActivity);
				lgLoading.show();
			} catch (Exception ex) {
				lgLoading = null;
			}
		}

		@Override
		protected Result<Top10> doInBackground(Void... params) {
			
			// Runs off the UI thread. The Result carries a success flag, the Top10 payload and a
			// message used on failure.
			return TopService.top10_search(singType);
		}

		@Override
		protected void onPostExecute(Result<Top10> result) {
			super.onPostExecute(result);
			try {
				if (lgLoading != null) {
					if (lgLoading.isShowing())
						lgLoading.dismiss();
				}
			} catch (Exception ex) {
				lgLoading = null;
			}
			// On failure a toast shows the message, but only while the fragment is still attached;
			// after detachment the result is dropped silently.
			if (result.isSuccess()) {
				loadRankingData(result.getReturnObj());
			} else if (getActivity() != null) {
				Toast.makeText(getActivity().getApplicationContext(),
						result.getMsg(), Toast.LENGTH_SHORT).show();
			}
		}
	}

	private void loadRankingData(Top10 list) {
		listtTop10 = list;
		List<String> icons = new ArrayList<String>();
		List<String> titles = new ArrayList<String>();
		// Rows are built in loop order 1 to 7, so they appear top to bottom in that order, and
		// each case sets tag before calling initRankingView. A null song list skips its row
		// entirely, while a null album list still produces a header with an empty strip of size 0.
		for (int i = 1; i <= 7; i++) {
			icons.clear();
			titles.clear();
			switch (i) {
			case 1: // 热卖歌曲
				searchType = 2;
				tag = 1;
				List<Music> list1 = list.getHotSongs();
				if (list1 == null) {
					continue;
				}
				for (int k = 0; k < list1.size(); k++) {
					icons.add(list1.get(k).getIcon());
					// Titles are numbered from 1, so the first song titled X is shown as "1.X".
					titles.add((k+1) + "." + list1.get(k).getTitle());
				}
				// The type argument picks which Top10 list initRankingView reads ids from. It
				// differs from tag for the first rows: hot songs use tag 1 but type 3, and latest
				// songs use tag 2 but type 1.
				initRankingView(list1.size(), icons, titles, "热卖歌曲",3,list);
				break;
			case 2: // 最新发布
				searchType = 2;
				tag = 2;
				List<Music> list2 = list.getLastsongs();
				if (list2 == null) {
					continue;
				}
				for (int k = 0; k < list2.size(); k++) {
					icons.add(list2.get(k).getIcon());
					titles.add((k+1) + "." + list2.get(k).getTitle());
				}
				initRankingView(list2.size(), icons, titles, "最新发布",1,list);
				break;
			case 3: // 编辑推荐
				searchType = 2;
				tag = 3;
				List<Music> list3 = list.getRecommendsongs();
				if (list3 == null) {
					continue;
				}
				for (int k = 0; k < list3.size(); k++) {
					icons.add(list3.get(k).getIcon());
					titles.add((k+1) + "." + list3.get(k).getTitle());
				}
				initRankingView(list3.size(), icons, titles, "编辑推荐",2,list);
				break;
			case 4: // 最赞单曲
				searchType = 2;
				tag = 4;
				List<Music> list4 = list.getVotesongs();
				if (list4 == null) {
					continue;
				}
				for (int k = 0; k < list4.size(); k++) {
					icons.add(list4.get(k).getIcon());
					titles.add((k+1) + "." + list4.get(k).getTitle());
				}
				initRankingView(list4.size(), icons, titles, "最赞单曲",4,list);
				break;
			case 5: // 最热单曲
				searchType = 2;
				tag = 5;
				List<Music> list5 = list.getPlaysongs();
				if (list5 == null) {
					continue;
				}
				for (int k = 0; k < list5.size(); k++) {
					icons.add(list5.get(k).getIcon());
					titles.add((k+1) + "." + list5.get(k).getTitle());
				}
				initRankingView(list5.size(), icons, titles, "最热单曲",5,list);
				break;
			case 6: // 24H热播榜
				searchType = 2;
				tag = 6;
				List<Music> list6 = list.getDays();
				if (list6 == null) {
					continue;
				}
				for (int k = 0; k < list6.size(); k++) {
					icons.add(list6.get(k).getIcon());
					titles.add((k+1) + "." + list6.get(k).getTitle());
				}
				initRankingView(list6.size(), icons, titles, "24h 热播榜",6,list);
				break;
			case 7: // 最赞专辑
				searchType = 3;
				tag = 7;
				List<Album> list7 = list.getVotealbums();
				if (list7 == null) {
					initRankingView(0, icons, titles, "最赞专辑",7,list);
					continue;
				}
				for (int k = 0; k < list7.size(); k++) {
					icons.add(list7.get(k).getIcon());
					titles.add((k+1) + "." + list7.get(k).getTitle());
				}
				initRankingView(list7.size(), icons, titles, "最赞专辑",7,list);
				break;
			default:
				break;
			}
		}
	}

	private void initRankingView(int size, List<String> icons,
			List<String> titles, String relTitle,int type,final Top10 list) {
		// When the fragment is detached, this row is not built at all, neither its header nor its
		// strip.
		if(null==getActivity()){
			return;
		}
		LayoutInflater inflater = LayoutInflater.from(
				getActivity().getApplicationContext());
		View convertView = inflater.inflate(R.layout.item_ranking, null);
		TextView textRankingTitle = (TextView) convertView
				.findViewById(R.id.textRankingTitle);
		textRankingTitle.setText(relTitle);
		listRanking.addView(convertView);
		// The tag is stored as a String because the click handler casts it back to String and
		// parses it.
		convertView.setTag(String.valueOf(tag));
		convertView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				tag = Integer.valueOf((String) v.getTag());
				// The row number selects the top99_name code and the target screen. Rows 1, 4, 5
				// and 7 open RankingTop99Activity with codes 3, 4, 5 and 7. Rows 2, 3 and 6 open
				// Top99Type1Activity with codes 1, 2 and 6.
				switch (tag) {
				case 1: // 热门歌曲
					top99_name = 3;
					Intent intent01 = new Intent(getActivity(),RankingTop99Activity.class);
					String title = "热卖歌曲";
					intent01.putExtra("top99_name", top99_name);
					intent01.putExtra("title", title);
					startActivity(intent01);
					break;
				case 2:
					// 最新发布
					top99_name = 1;
					Intent intent02 = new Intent(getActivity(),Top99Type1Activity.class);
					String title2 = "最新发布";
					intent02.putExtra("top99_name", top99_name);
					intent02.putExtra("title", title2);
					startActivity(intent02);
					break;
				case 3:
					// 编辑推荐
					top99_name = 2;
					Intent intent03 = new Intent(getActivity(),Top99Type1Activity.class);
					String title3 = "编辑推荐";
					intent03.putExtra("top99_name", top99_name);
					intent03.putExtra("title", title3);
					startActivity(intent03);
					break;
				case 4:
					// 最赞单曲
					top99_name = 4;
					Intent intent04 = new Intent(getActivity(),RankingTop99Activity.class);
					String title4 = "最赞单曲";
					intent04.putExtra("top99_name", top99_name);
					intent04.putExtra("title", title4);
					startActivity(intent04);
					break;
				case 5:
					// 最热单曲
					top99_name = 5;
					Intent intent05 = new Intent(getActivity(),RankingTop99Activity.class);
					String title5 = "最热单曲";
					intent05.putExtra("top99_name", top99_name);
					intent05.putExtra("title", title5);
					startActivity(intent05);
					break;
				case 6: 
					top99_name = 6;
					Intent intent06 = new Intent(getActivity(),Top99Type1Activity.class);
					String title6 = "24h 热播榜";
					intent06.putExtra("top99_name", top99_name);
					intent06.putExtra("title", title6);
					startActivity(intent06);
					break;
				case 7:
					// 最赞专辑
					top99_name = 7;
					Intent intent07 = new Intent(getActivity(),RankingTop99Activity.class);
					String title7 = "最赞专辑";
					intent07.putExtra("top99_name", top99_name);
					intent07.putExtra("title", title7);
					startActivity(intent07);
					break;
				default:
					break;
				}
			}
		});
		HorizontalScrollView mHorizontalScrollView = new HorizontalScrollView(
				getActivity());
		mHorizontalScrollView.setVerticalScrollBarEnabled(true);
		LinearLayout mLinearLayout = new LinearLayout(getActivity());
		mLinearLayout.setOrientation(LinearLayout.HORIZONTAL);
		// Index j walks icons and titles in step with the Top10 list chosen by type, so size must
		// equal that list's length, which is what loadRankingData passes.
		for (int j = 0; j < size; j++) {
			View scroView = inflater.inflate(R.layout.item_ranking_top, null);
			RoundImageView imgRankingTopPic = (RoundImageView) scroView
					.findViewById(R.id.imgRankingTopPic);
			// tag_first names the source list, tag_second holds the item id
			if(type==1){
				// Every branch makes the same setIsDraw call; they differ only in which list
				// supplies the id and which list name is stored under tag_first.
				imgRankingTopPic.setIsDraw();
				imgRankingTopPic.setTag(R.id.tag_second, list.getLastsongs().get(j).getMusicId());
				imgRankingTopPic.setTag(R.id.tag_first, "getLastsongs");
			}else if(type==2){
				imgRankingTopPic.setIsDraw();
				imgRankingTopPic.setTag(R.id.tag_second, list.getRecommendsongs().get(j).getMusicId());
				imgRankingTopPic.setTag(R.id.tag_first, "getRecommendsongs");
			}else if(type==3){//热门歌曲
				imgRankingTopPic.setIsDraw();
				imgRankingTopPic.setTag(R.id.tag_second, list.getHotSongs().get(j).getMusicId());
				imgRankingTopPic.setTag(R.id.tag_first, "getHotSongs");
			}else if(type==4){
				imgRankingTopPic.setIsDraw();
				imgRankingTopPic.setTag(R.id.tag_second, list.getVotesongs().get(j).getMusicId());
				imgRankingTopPic.setTag(R.id.tag_first, "getVotesongs");
			}else if(type==5){
				imgRankingTopPic.setIsDraw();
				imgRankingTopPic.setTag(R.id.tag_second, list.getPlaysongs().get(j).getMusicId());
				imgRankingTopPic.setTag(R.id.tag_first, "getPlaysongs");
			}else if(type==6){
				imgRankingTopPic.setIsDraw();
				imgRankingTopPic.setTag(R.id.tag_second, list.getDays().get(j).getMusicId());
				imgRankingTopPic.setTag(R.id.tag_first, "getDays");
			}else if(type==7){//最赞专辑
				imgRankingTopPic.setIsDraw();
				imgRankingTopPic.setTag(R.id.tag_second, list.getVotealbums().get(j).getAlbumId());
				imgRankingTopPic.setTag(R.id.tag_first, "getVotealbums");
			}
			imgRankingTopPic.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					// The list name is read back from tag_first. Each song list stores its id
					// under the musicId key and opens SongDetailActivity, while the album list
					// stores it under albumId and opens AlbumDetailActivity. The Intent carries no
					// extras, so the id reaches the detail screen only through FenraZoApp.store.
					String tag = (String) v.getTag(R.id.tag_first);
					FenraZoApp.getInstance();
					if(tag.equals("getLastsongs")){
						String list1 = (String) v.getTag(R.id.tag_second);
						FenraZoApp.store("musicId", list1);
						Intent intent01 = new Intent(getActivity(),SongDetailActivity.class);
						startActivity(intent01);
					}else if(tag.equals("getRecommendsongs")){//编辑推荐
						String list1 = (String) v.getTag(R.id.tag_second);
						FenraZoApp.store("musicId", list1);
						Intent intent01 = new Intent(getActivity(),SongDetailActivity.class);
						startActivity(intent01);
					}else if(tag.equals("getHotSongs")){//热门歌曲
						String list1 = (String) v.getTag(R.id.tag_second);
						FenraZoApp.store("musicId", list1);
						Intent intent01 = new Intent(getActivity(),SongDetailActivity.class);
						startActivity(intent01);
					}else if(tag.equals("getVotesongs")){//最赞单曲
						String list1 = (String) v.getTag(R.id.tag_second);
						FenraZoApp.store("musicId", list1);
						Intent intent01 = new Intent(getActivity(),SongDetailActivity.class);
						startActivity(intent01);
					}else if(tag.equals("getPlaysongs")){
						String list1 = (String) v.getTag(R.id.tag_second);
						FenraZoApp.store("musicId", list1);
						Intent intent01 = new Intent(getActivity(),SongDetailActivity.class);
						startActivity(intent01);
					}else if(tag.equals("getDays")){//最热二十四小时榜单
						String list1 = (String) v.getTag(R.id.tag_second);
						FenraZoApp.store("musicId", list1);
						Intent intent01 = new Intent(getActivity(),SongDetailActivity.class);
						startActivity(intent01);
					}else if(tag.equals("getVotealbums")){
						String list1 = (String) v.getTag(R.id.tag_second);
						FenraZoApp.store("albumId", list1);
						Intent intent01 = new Intent(getActivity(),AlbumDetailActivity.class);
						startActivity(intent01);
					}
				}
			});
			TextView textRankingTopTitle = (TextView) scroView
					.findViewById(R.id.textRankingTopTitle);
			int default_image_id = R.drawable.default_music;
			// The album placeholder is chosen when the item's display title contains 专辑; otherwise
			// the music placeholder is passed to getImageOptions.
			if(titles.get(j).contains("专辑")){
				default_image_id = R.drawable.default_album;
			}
			ImageLoader.getInstance().displayImage(
					icons.get(j), imgRankingTopPic,
					FenraZoApp.getImageOptions(default_image_id));
			textRankingTopTitle.setText(titles.get(j));
			mLinearLayout.addView(scroView);
		}
		mHorizontalScrollView.addView(mLinearLayout);
		// Both scroll bars of the strip are kept hidden.
		mHorizontalScrollView.setScrollbarFadingEnabled(false);
		mHorizontalScrollView.setHorizontalScrollBarEnabled(false);
		View convertView1 = inflater.inflate(R.layout.item_divider, null);
		// Each row lands in listRanking as header, strip, divider. The header was added earlier in
		// this method, so it sits above its strip.
		listRanking.addView(mHorizontalScrollView);
		listRanking.addView(convertView1);
	}

	@Override
	public void onClick(View v) {
		// Only the back button is handled here; it finishes the host activity.
		switch (v.getId()) {
		case R.id.btnBack:
			getActivity().finish();
			break;
		default:
			break;
		}
	}

	@Override
	public void onDestroy() {
		// A dialog still showing when the fragment is destroyed is dismissed so it does not stay
		// attached to a closing window, and the reference is cleared in every case.
		if (lgLoading != null)
			if (lgLoading.isShowing())
				lgLoading.dismiss();
		lgLoading = null;
		super.onDestroy();
	}
}
