/*
 * Shows a user's songs and albums in two sections of one layout. initView inflates the layout and
 * sets labels, sizes and the upload hint depending on whether the space is the viewer's own.
 * loadNetWork then requests the first page of songs and of albums for uid. Each success callback
 * reveals its section and fills its container through a new MusicItemView, and onResume asks the
 * last one created to refresh its player state.
 */
package com.fenrazo.thu.activity.space.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrazo.thu.BaseFragment;
import com.fenrazo.thu.R;
import com.fenrazo.thu.activity.space.model.MyAlbumEntity;
import com.fenrazo.thu.activity.space.model.MyMusicEntity;
import com.fenrazo.thu.activity.space.view.MusicItemView;
import com.fenrazo.thu.utils.NewHttpUtils;
import com.fenrazo.thu.utils.ViewSetting;
import com.lidroid.xutils.util.LogUtils;

import java.util.HashMap;
import java.util.Map;

/**
 * 用户作品
 */
public class SpaceMusicFragment extends BaseFragment{
	
	private View view;
	private TextView textView_myWork,textView_upWork,textView_album;//我的作品、我要制作
	private LinearLayout llayout_music,llayout_album;
	private RelativeLayout relayout_music,relayout_album;
	/**
	 * Holds whichever MusicItemView a success callback created last, so onResume refreshes only
	 * that one.
	 */
	private MusicItemView musicView;
	private ImageView imageView_noData;
	private String uid;
	/**
	 * Set once in the constructor; initView uses it to choose between own-space labels with an
	 * upload hint and the visitor labels.
	 */
	private Boolean isMySpace;
	
	/**
	 * The user id goes into both request paths and into each MusicItemView; isMySpace is boxed
	 * into the Boolean field.
	 */
	public SpaceMusicFragment(String uid,boolean isMySpace) {
		this.uid = uid;
		this.isMySpace = isMySpace;
	}
	@Override
	protected void loadNetWork() {
		
		 // Both requests share this map, so each asks for page 1 with at most six items.
		 final Map<String, String> params = new HashMap<String, String>();
		 params.put("page", "1");
		 params.put("page_size", "6");
		 newHttp.getObject( 
				 300,
				 MyMusicEntity.class,
				 params,
				 String.format("http://api3.music.example/user/%s/song/list",uid),
				 new NewHttpUtils.onReuslt<MyMusicEntity>() {
				
				@Override
				public void onLoadCatch(String response) {
					
				}
 
				@Override
				public void onSuccess(MyMusicEntity result) {
					
					// A null or empty song list only shows the no-data image and leaves the music
					// section at its layout visibility.
					if(result.getSongs() != null && result.getSongs().size() >0){
						relayout_music.setVisibility(View.VISIBLE);
						imageView_noData.setVisibility(View.GONE);
						musicView = new MusicItemView(getActivity(),llayout_music,uid);
						musicView.setMusic(result.getSongs());
					}else{
						imageView_noData.setVisibility(View.VISIBLE);
					}
					
				}
 
				@Override
				public void onFaild(int errCord, String errMsg) {
					
					
				}
		});
		
		newHttp.getObject( 
				300,
				MyAlbumEntity.class,
				params,
				String.format("http://api3.music.example/user/%s/album/list",uid),
				new NewHttpUtils.onReuslt<MyAlbumEntity>() {
			
				@Override
				public void onLoadCatch(String response) {

				}

				@Override
				public void onSuccess(MyAlbumEntity result) {
					LogUtils.i("用户专辑结果：" + result);
					// Unlike the song case, an empty album list leaves the no-data image
					// untouched.
					if(result.getAlbums() != null && result.getAlbums().size() > 0){
						relayout_album.setVisibility(View.VISIBLE);
						musicView = new MusicItemView(getActivity(),llayout_album,uid);
						musicView.setAlbum(result.getAlbums());
					}
				}

				@Override
				public void onFaild(int errCord, String errMsg) {
					LogUtils.i("用户专辑结果：失败" + errCord);
				}
		});
	}

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		view =  inflater.inflate(R.layout.fragment_sapce_music, container,false);
		imageView_noData = (ImageView)view.findViewById(R.id.imageView_noData);
		// Kept hidden until the song request finds no songs.
		imageView_noData.setVisibility(View.GONE);
		relayout_music = (RelativeLayout)view.findViewById(R.id.relayout_music);
		ViewSetting.setViewSize(relayout_music, 60, 0);
		relayout_album = (RelativeLayout)view.findViewById(R.id.relayout_album);
		ViewSetting.setViewSize(relayout_album, 60, 0);
		ViewSetting.setViewTopMargin(relayout_album, 20, 1);
		textView_myWork = (TextView)view.findViewById(R.id.textView_myWork);
		ViewSetting.setTextSize(textView_myWork, 30);
		ViewSetting.setViewLeftMargin(textView_myWork, 20, 1);
		textView_upWork = (TextView)view.findViewById(R.id.textView_upWork);
		textView_album = (TextView)view.findViewById(R.id.textView_album);
		ViewSetting.setTextSize(textView_album, 30);
		ViewSetting.setViewLeftMargin(textView_album, 20, 1);
		ViewSetting.setViewTopMargin(imageView_noData, 120, 1);
		
		// isMySpace is a Boolean field and is unboxed here.
		if (isMySpace) {
			ViewSetting.setTextSize(textView_upWork, 26);
			ViewSetting.setViewRightMargin(textView_upWork, 20, 1);
			ViewSetting.setViewSize(imageView_noData, 183, 507);
			textView_upWork.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					Toast.makeText(getActivity(), "由于录音棚作品wav文件一般不小于20M，请到电脑端乐享音乐官网上传作品。", Toast.LENGTH_LONG).show();
				}
			});
		}else{
			textView_upWork.setVisibility(View.GONE);
			textView_myWork.setText("Ta的作品");
			textView_album.setText("Ta的专辑");
			imageView_noData.setBackgroundResource(R.drawable.img_noupdate_music);
			ViewSetting.setViewSize(imageView_noData, 115, 232);
		}
		// The success callbacks pass these containers to MusicItemView, so they must be set before
		// a response is handled.
		llayout_music = (LinearLayout)view.findViewById(R.id.llayout_music);
		llayout_album = (LinearLayout)view.findViewById(R.id.llayout_album);
		return view;
	}

	@Override
	protected void onListener() {
		
	}

	@Override
	protected void close() {
		
		
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// musicView stays null until a song or album request succeeds with a non-empty list.
		if(musicView != null) musicView.updatePlayerState();//更新状态
	}
}
