/*
 * Builds the player's now-playing screen and keeps it in step with the shared player. `initView`
 * inflates the layout and sizes the cover, title, buttons and text from the screen height. It then
 * registers this fragment as the player's info listener and hands the player the time labels and
 * seek bar. If nothing is queued, it starts the static `songs` list from index 0. The play
 * checkbox, the previous/next/mode taps and seek-bar releases become `PlayerService` commands. A
 * check-switch flag in `FenraZoApp` keeps checkbox changes made in code from being sent as
 * commands.
 */
package com.fenrazo.thu.activity.player.fragment;

import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.fenrazo.thu.BaseFragment;
import com.fenrazo.thu.FenraZoApp;
import com.fenrazo.thu.R;
import com.fenrazo.thu.activity.player.Player;
import com.fenrazo.thu.activity.player.PlayerService;
import com.fenrazo.thu.model.Music;
import com.fenrazo.thu.model.Top99_Songs;
import com.fenrazo.thu.utils.NewHttpUtils_2;

import java.util.List;

/**
 * Receives track changes from the player through `updateMusicInfo` and button taps through
 * `onClick`.
 */
public class PlayingFragment extends BaseFragment implements Player.onUpdateInfoListener,View.OnClickListener{
	
	private RelativeLayout relayout_music;//音乐界面
	private LinearLayout lilayout_title;//歌曲信息界面
	private TextView textView_musicName,textView_musicSinger,textView_type,textView_type2;
	private TextView textView_currentTime,textView_allTime;
	private CheckBox checkBox_play;
	private ImageView imageButton_last,imageButton_next;
	private ImageView imageView_mode;
	private ImageView imageView_musicPhoto;
	private SeekBar seekBar_progress;
	/**
	 * Last seek target, computed as the duration scaled by the seek bar's fraction.
	 */
	private int position;
	private ImageView imageView_anim;//标题栏的播放动画图标
  

	
	/**
	 * Static list that is passed to the player when the playing list is empty, so it must be
	 * assigned before this view is built.
	 */
	public static List<Top99_Songs> songs;
	@Override
	public void updateMusicInfo(Music music) {
		textView_musicName.setText(music.getTitle());//歌曲名称
		// Missing original or artist values print as empty text instead of "null"; the performer
		// is appended after four spaces on the same line.
		textView_musicSinger.setText("原唱：" + (null == music.getOriginal() ? "" : music.getOriginal()));//原唱者
		textView_musicSinger.append("    演唱："+(null == music.getArtist() ? "" : music.getArtist()));//演唱者
		// The encoding and bitrate labels show fixed text and are not read from the track.
		textView_type.setText("编码:MP3");//编码
		textView_type2.setText("码率:192Kbps");//码率
		String pic = music.getIcon(); 
		FenraZoApp.loadPhoto(this.getActivity(), imageView_musicPhoto, pic, 500, 500);
	}

	
	//设置标题栏的播放动画图标
	public void setAnim(ImageView imageView) {
		this.imageView_anim = imageView;
	}

	@Override
	protected void loadNetWork() {}

	@SuppressWarnings("deprecation")
	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		//得到View
		View v = inflater.inflate(R.layout.fragment_playing, null);
		
		//音乐界面
		relayout_music = (RelativeLayout)v.findViewById(R.id.relayout_music);
		//歌曲信息界面
		lilayout_title = (LinearLayout) v.findViewById(R.id.lilayout_title);
		//封面ImageView
		imageView_musicPhoto = (ImageView) v.findViewById(R.id.imageView_musicPhoto);
		//播放按钮CheckBox
		checkBox_play = (CheckBox) v.findViewById(R.id.checkBox_play);
		//上一首按钮
		imageButton_last = (ImageView) v.findViewById(R.id.imageButton_last);
		//下一首按钮
		imageButton_next = (ImageView) v.findViewById(R.id.imageButton_next);
		//歌名TextView
		textView_musicName = (TextView) v.findViewById(R.id.textView_musicName);
		//演唱者TextView
		textView_musicSinger = (TextView) v.findViewById(R.id.textView_musicSinger);
		//播放模式ImageView
		imageView_mode = (ImageView) v.findViewById(R.id.imageView_mode);
		//编码TextView
		textView_type = (TextView) v.findViewById(R.id.textView_type);
		//码率TextView
		textView_type2 = (TextView) v.findViewById(R.id.textView_type2);
		//进度Bar
		seekBar_progress = (SeekBar) v.findViewById(R.id.seekBar_progress);
		//设置拖动事件
		seekBar_progress.setOnSeekBarChangeListener(new SeekBarChangeEvent());
		//当前时间
		textView_currentTime = (TextView) v.findViewById(R.id.textView_currentTime);
		//总时间
		textView_allTime = (TextView) v.findViewById(R.id.textView_allTime);
		
		//获得歌名的layoutParams以调整位置
		ViewGroup.LayoutParams musicTitleParams = lilayout_title.getLayoutParams();
		DisplayMetrics metric = new DisplayMetrics();
		this.getActivity().getWindowManager().getDefaultDisplay().getMetrics(metric);
	
		// Space left for content is the screen height minus 44, 66 and 40 dp; every size below is
		// a share of it.
		int height = metric.heightPixels-NewHttpUtils_2.dip2px(44)-NewHttpUtils_2.dip2px(66)-NewHttpUtils_2.dip2px(40);
		// `height/10` is integer division before the fractional multiply. For example, a height of
		// 1470 gives 147 * 1.2 = 176 px for the title block.
		musicTitleParams.height = (int)(height/10*1.2);
		textView_musicName.setTextSize(0,(float)(musicTitleParams.height/10*3.5));
		textView_musicSinger.setTextSize(0,(float)(musicTitleParams.height/10*2.5));
		// The encoding and bitrate labels reuse the singer's pixel size, so these lines must
		// follow the singer's size being set.
		textView_type.setTextSize(0,textView_musicSinger.getTextSize());
		textView_type2.setTextSize(0,textView_musicSinger.getTextSize());
		
		//调高度
		ViewGroup.LayoutParams musicLayoutParams = relayout_music.getLayoutParams();
		// With a height of 1470, the music area is 588 px tall and 940 px wide (1.6 times the
		// height, truncated).
		musicLayoutParams.height = height/10*4;
		musicLayoutParams.width = (int)((musicLayoutParams.height)*1.6);
		//调图片大小
		ViewGroup.LayoutParams musicPhotoParams = imageView_musicPhoto.getLayoutParams();
		// The cover is inset from the music area by 5 dp in height and 12 dp in width, so it is a
		// little narrower than it is tall.
		musicPhotoParams.height = musicLayoutParams.height-NewHttpUtils_2.dip2px(5);
		musicPhotoParams.width =musicLayoutParams.height-NewHttpUtils_2.dip2px(12);
		//获得Play按钮的LayoutParams
		ViewGroup.LayoutParams musicPlayParams = checkBox_play.getLayoutParams();
		// The play button is square. With a height of 1470 it is 264 px, the previous/next buttons
		// are 88 px tall and 156 px wide, and the mode icon is 44 px tall.
		musicPlayParams.height = (int)(height/10*1.8);
	    musicPlayParams.width = musicPlayParams.height;
	    
	    //获得上一首按钮LayoutParams
	    ViewGroup.LayoutParams musicLastParams = imageButton_last.getLayoutParams();
	    musicLastParams.height = musicPlayParams.height/3;
	    musicLastParams.width = (int)(musicLastParams.height*1.78);
	    
	    //获得下一首按钮LayoutParams
	    ViewGroup.LayoutParams musicNextParams = imageButton_next.getLayoutParams();
	    musicNextParams.height = musicPlayParams.height/3;
	    musicNextParams.width = (int)(musicNextParams.height*1.78);
	    
	    //获得播放模式按钮LayoutParams
	    ViewGroup.LayoutParams layoutParams = imageView_mode.getLayoutParams();
	    layoutParams.height=musicNextParams.height/2;
	    
	    //播放监听器
	    PlayerService.getPlayer().setLisener(this);
	    //对监听器进行赋值
	    PlayerService.getPlayer().takeListener();
	    //设置 显示当前时间和总共时间的控件
	    PlayerService.getPlayer().setPlayTimeTextView(textView_currentTime, textView_allTime);
	    //设置 进度条控件
	    PlayerService.getPlayer().setSeekbar(seekBar_progress);
	    
	    //对播放模式进行判断
	    if(PlayerService.getPlayer().isRandom()){
        	// The icon follows the player's current mode; random is tested before loop, and the
        	// current-track icon is the fallback.
        	imageView_mode.setImageResource(R.drawable.is_random);//设置随机广播图标
        }else if(PlayerService.getPlayer().isLoop()){
        	imageView_mode.setImageResource(R.drawable.is_loop);//设置全部广播图标
        }else{
        	imageView_mode.setImageResource(R.drawable.is_current);//设置列表广播图标
        }
	    // On an empty queue, the first song of `songs` is played, and the listener step is
	    // repeated after that call.
	    if (PlayerService.playingList.size()==0) {//如果当前没有正在播放的音乐
	    	PlayerService.player(songs, 0, true);//播放第一首歌曲
	    	PlayerService.getPlayer().takeListener();
	    }
		return v;
	}

	@Override
	protected void onListener() {
		imageButton_last.setOnClickListener(this);
		imageButton_next.setOnClickListener(this);
		imageView_mode.setOnClickListener(this);
		// Raising the flag here makes the checkbox listener ignore changes until `onResume` lowers
		// it.
		FenraZoApp.setCheckSwitch(true);
		checkBox_play.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
	            if(!FenraZoApp.istCheckSwitch()){
		            if(isChecked){
		    			// A checked box with progress strictly between 0 and 100 sends code 2. At
		    			// exactly 0 or 100 it sends code 0 with the current playing music.
		    			// Unchecking sends code 1.
		    			if(seekBar_progress.getProgress() != 100 && seekBar_progress.getProgress() != 0 ){
		    				PlayerService.startService(2);
		    			}else{
		    				PlayerService.startService(0, PlayerService.playingMusic,null);
		    			}
		            }else{
		    			PlayerService.startService(1);
		            }
	            }	
			}
			
		});
	}

	@Override//当Fragment显示时调用
	public void onResume() {
		super.onResume();
		//设置播放/暂停按钮
		if(PlayerService.isPlaying()){
			// The flag is raised before `setChecked(true)` so this change made in code is not
			// turned into a play command. It is lowered afterwards so later user taps are handled.
			FenraZoApp.setCheckSwitch(true);
			checkBox_play.setChecked(true);
		}else{
			checkBox_play.setChecked(false);
		}
         FenraZoApp.setCheckSwitch(false);
	}

	//上一首/下一首/播放模式的点击事件
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.imageButton_last:
			PlayerService.startService(3);
			// Re-running `onResume` after previous/next resyncs the play checkbox with the
			// player's new state.
			onResume();
			break;
		case R.id.imageButton_next:
			PlayerService.startService(4);
			onResume();
			break;
		case R.id.imageView_mode: 
			// Each tap moves the mode one step: loop to random, random to current, and anything
			// else to loop. The icon is updated to match.
			if(PlayerService.getPlayer().isLoop()){
				PlayerService.getPlayer().changeRandom();
	        	imageView_mode.setImageResource(R.drawable.is_random);//设置随机广播图标
	        }else if(PlayerService.getPlayer().isRandom()){
	           	PlayerService.getPlayer().changeCurrent();
	        	imageView_mode.setImageResource(R.drawable.is_current);//设置列表广播图标	
			}else{
				PlayerService.getPlayer().changeLoop();
	        	imageView_mode.setImageResource(R.drawable.is_loop);//设置全部广播图标	
			}
			break;
		default:
			break;
		}
	}

	@Override
	protected void close() {
	}
	
	//拖动进度条
	class SeekBarChangeEvent implements SeekBar.OnSeekBarChangeListener{
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress,boolean fromUser) {
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			
		}

		@Override//停止拖动进度条时调用
		public void onStopTrackingTouch(final SeekBar seekBar) {
			// The seek runs only from the `isok` callback; `isNO` does nothing.
			FenraZoApp.resultOk(new FenraZoApp.onOptions() {
				@Override
				public void isok() {
					if(PlayerService.getPlayer().isLocalMusic){
						// The target scales the duration by progress/max. For example, a duration
						// of 240000 with progress 50 of 100 gives 120000.
						position = PlayerService.getPlayer().mediaPlayer.getDuration() * seekBar.getProgress()/seekBar.getMax();
						//调整进度
						PlayerService.getPlayer().mediaPlayer.seekTo(position);
					}else{
						//等待开始播放后再按进度条比例调整进度
						new Thread(){
							// For non-local music, a background thread spins until the player
							// reports playing, then applies the same proportional seek. This is
							// needed because the duration is only read once playback has started.
							public void run(){
								while(!PlayerService.getPlayer().isPlaying()){}
								position = PlayerService.getPlayer().mediaPlayer.getDuration() * seekBar.getProgress()/seekBar.getMax();
								//调整进度
								PlayerService.getPlayer().mediaPlayer.seekTo(position);
							}
						}.start();
					}
				}
				
				@Override
				public void isNO() {
					
				}
			});
		}
	}
}
